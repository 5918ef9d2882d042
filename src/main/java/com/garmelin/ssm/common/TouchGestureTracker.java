/*
 * Turns one touch sequence, fed in as integer positions by the caller, into a code read through
 * getGestureType. onDown starts a sequence and clears earlier state, updatePosition and
 * updatePointers track movement, the two second-pointer calls measure the finger spacing, and onUp
 * sets the final code. Code 1 is a short, nearly still touch; 3 to 6 are moves of 100 px or more
 * by direction; 7 and 8 mean the spacing grew or shrank; 9 is a down within 0.1 s of the last
 * release; 0 is none.
 */
package com.garmelin.ssm.common;

import com.garmelin.ssm.util.ElapsedTimer;

public class TouchGestureTracker {

    boolean touching;
    ElapsedTimer tapTimer;
    ElapsedTimer releaseTimer;
    /**
     * Set by a quick second down; the next down clears it, so a third quick touch does not give
     * code 9 again.
     */
    boolean doubleTapped;

    int startX;
    int startY;
    int secondStartX;
    int secondStartY;
    int currentX;
    int currentY;
    int secondCurrentX;
    int secondCurrentY;

    int gestureType;
    boolean twoFingerActive;
    public int getGestureType() {
        return this.gestureType;
    }

    public TouchGestureTracker() {
        super();
        this.touching = false;
        this.tapTimer = new ElapsedTimer();
        this.releaseTimer = new ElapsedTimer();
        this.doubleTapped = false;
        this.reset();
    }

    public void onDown(int x, int y) {
        this.touching = true;
        // reset clears gestureType first, so the 9 set below survives until onUp.
        this.reset();
        this.startX = x;
        this.startY = y;
        this.tapTimer.reset();
        if(this.doubleTapped) {
            this.doubleTapped = false;
        }
        else if(this.releaseTimer.getElapsedSeconds() < 0.1F) {
            // a new touch shortly after the last release
            this.doubleTapped = true;
            // For example, a release at time t followed by a down at t + 0.05 s gives 9, and onUp
            // keeps it.
            this.gestureType = 9;
        }
    }

    public void onSecondPointerDown(int firstX, int firstY, int secondX, int secondY) {
        this.twoFingerActive = true;
        this.startX = firstX;
        this.startY = firstY;
        this.secondStartX = secondX;
        this.secondStartY = secondY;
    }

    void reset() {
        this.twoFingerActive = false;
        this.gestureType = 0;
        this.startX = 0;
        this.startY = 0;
        this.secondStartX = 0;
        this.secondStartY = 0;
        this.currentX = 0;
        this.currentY = 0;
        this.secondCurrentX = 0;
        this.secondCurrentY = 0;
    }

    public void onUp(int x, int y) {
        // An onUp without a matching onDown only clears the code.
        if(!this.touching) {
            this.gestureType = 0;
            return;
        }

        this.touching = false;
        this.currentX = x;
        this.currentY = y;
        this.releaseTimer.reset();
        // Two-finger touches keep the code set by onSecondPointerUp.
        if(this.twoFingerActive) {
            return;
        }

        if(this.doubleTapped) {
            this.gestureType = 9;
            return;
        }

        int deltaX = this.startX - this.currentX;
        int deltaY = this.startY - this.currentY;
        // Deltas are start minus current. Start x 500 and end x 650 give deltaX -150, that is, a
        // move right, code 3. Ties between the axes count as horizontal.
        if(Math.abs(deltaX) >= 100 || Math.abs(deltaY) >= 100) {
            if(Math.abs(deltaX) >= Math.abs(deltaY)) {
                if(deltaX < 0) {
                    this.gestureType = 3;
                }
                else {
                    this.gestureType = 4;
                }
            }
            else if(deltaY < 0) {
                // A negative deltaY means the current y is greater than the start y.
                this.gestureType = 5;
            }
            else {
                this.gestureType = 6;
            }
            return;
        }

        // A move of 10 to 99 px, or a hold of 0.3 s or more, leaves the 0 set by reset in onDown.
        if(Math.abs(deltaX) >= 10 || Math.abs(deltaY) >= 10 || this.tapTimer.getElapsedSeconds() >= 0.3) {
            return;
        }

        this.gestureType = 1;
    }

    /**
     * twoFingerActive stays set, so the following onUp returns early and keeps the code chosen
     * here.
     */
    public void onSecondPointerUp(int firstX, int firstY, int secondX, int secondY) {
        this.currentX = firstX;
        this.currentY = firstY;
        this.secondCurrentX = secondX;
        this.secondCurrentY = secondY;
        int oldDeltaX = Math.abs(this.startX - this.secondStartX);
        int oldDeltaY = Math.abs(this.startY - this.secondStartY);
        int newDeltaX = Math.abs(this.currentX - this.secondCurrentX);
        int newDeltaY = Math.abs(this.currentY - this.secondCurrentY);
        // Positive values mean the spacing shrank on that axis; the axis with the larger change
        // decides.
        int deltaX = oldDeltaX - newDeltaX;
        int deltaY = oldDeltaY - newDeltaY;
        if(Math.abs(deltaX) < Math.abs(deltaY)) {
            deltaX = deltaY;
        }

        // For example, a spacing of 200 by 50 px that ends at 400 by 60 gives deltaX -200 and
        // deltaY -10. The x change wins, so the code is 7.
        if(deltaX >= 0) {
            this.gestureType = 8;
        }
        else {
            this.gestureType = 7;
        }
    }

    public void updatePosition(int x, int y) {
        this.currentX = x;
        this.currentY = y;
    }

    public void updatePointers(int firstX, int firstY, int secondX, int secondY) {
        this.currentX = firstX;
        this.currentY = firstY;
        this.secondCurrentX = secondX;
        this.secondCurrentY = secondY;
    }
}
