/*
 * Writes each animation step to the stream view's dragOffset and to GLState, then clears the
 * view's animating flag; it loops without sleeping, so it holds its thread for the whole 450 ms.
 */
package com.garmelin.ssm.live;

import com.garmelin.ssm.common.GLState;

//Eases the drag offset back to zero over 450 ms.
class SwipeSettleRunnable implements Runnable {

    final LiveGLStreamView view;

    SwipeSettleRunnable(LiveGLStreamView liveGLStreamView)
    {
        view = liveGLStreamView;
    }

    public void run()
    {
        float startOffset = view.dragOffset;
        //Offsets smaller than this snap to zero.
        int snapThreshold = view.videoWidth / 100;
        long start = System.currentTimeMillis();
        for(long elapsed = System.currentTimeMillis() - start; elapsed < 450L; elapsed = System.currentTimeMillis() - start)
        {
            // factor is 1 at 0 ms, 0.5 at 150 ms (sin 30°) and reaches 0 at 450 ms (sin 90°).
            float factor = 1.0F - (float)Math.sin(Math.toRadians(elapsed / 5D));
            view.dragOffset = Math.round(factor * startOffset);
            if(Math.abs(view.dragOffset) < snapThreshold)
                view.dragOffset = 0;
            GLState.setDragOffsetX(view.dragOffset, view.videoWidth);
        }

        view.animating = false;
    }
}
