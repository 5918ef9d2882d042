package com.garmelin.ssm.common;

/**
 * Callbacks for page, state, mode and item changes, each passed as a plain int.
 */
public interface ValueListener {
    public abstract void onPageChanged(int type);

    public abstract void onStateChanged(int state);

    public abstract void onModeChanged(int mode);

    public abstract void onItemSelected(int itemId);
}
