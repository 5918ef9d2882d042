package com.garmelin.ssm.live;

import com.garmelin.ssm.common.GLState;

//Eases the drag offset back to zero over 450 ms.
class ShakeRunnable implements Runnable {

    final LiveGLStreamView view;

    ShakeRunnable(LiveGLStreamView liveGLStreamView)
    {
        view = liveGLStreamView;
    }

    public void run()
    {
        float f = view.dragOffset;
        //Offsets smaller than this snap to zero.
        int i = view.videoWidth / 100;
        long l = System.currentTimeMillis();
        // Busy loop that recomputes until 450 ms have passed, keeping this thread occupied the
        // whole time.
        for(long l1 = System.currentTimeMillis() - l; l1 < 450L; l1 = System.currentTimeMillis() - l)
        {
            // Factor = 1 - sin(t/5 degrees). It is 1 at 0 ms, 0.5 at 150 ms, and 0 at 450 ms (90
            // degrees).
            float f1 = 1.0F - (float)Math.sin(Math.toRadians((double)l1 / 5D));
            view.dragOffset = Math.round(f1 * f);
            if(java.lang.Math.abs(view.dragOffset) < i)
                view.dragOffset = 0;
            // Pushes every intermediate offset, so the view eases rather than jumps.
            GLState.setPixelScale(view.dragOffset, view.videoWidth);
        }

        // The last offset is small but only forced to zero by the threshold check.
        view.animating = false;
    }
}
