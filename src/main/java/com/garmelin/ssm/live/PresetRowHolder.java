/*
 * Caches the icon and label views of one preset row.
 */
package com.garmelin.ssm.live;

import android.widget.ImageView;
import android.widget.TextView;

class PresetRowHolder {
    ImageView icon;
    TextView label;
}
