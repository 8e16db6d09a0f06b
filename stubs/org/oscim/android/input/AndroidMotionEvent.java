// Stand-in for vtm-android's org.oscim.android.input.AndroidMotionEvent: hands an Android touch event to the vtm map as a vtm motion event.
package org.oscim.android.input;

import org.oscim.event.MotionEvent;

public class AndroidMotionEvent extends MotionEvent {
    private android.view.MotionEvent event;

    public MotionEvent wrap(android.view.MotionEvent event) {
        this.event = event;
        return this;
    }

    @Override
    public long getTime() {
        return event.getEventTime();
    }

    @Override
    public int getAction() {
        return event.getAction();
    }

    @Override
    public float getX() {
        return event.getX();
    }

    @Override
    public float getY() {
        return event.getY();
    }

    @Override
    public float getX(int pointer) {
        return event.getX(pointer);
    }

    @Override
    public float getY(int pointer) {
        return event.getY(pointer);
    }

    @Override
    public int getPointerCount() {
        return event.getPointerCount();
    }

    @Override
    public MotionEvent copy() {
        return new AndroidMotionEvent().wrap(android.view.MotionEvent.obtain(event));
    }

    @Override
    public void recycle() {
        event.recycle();
    }
}
