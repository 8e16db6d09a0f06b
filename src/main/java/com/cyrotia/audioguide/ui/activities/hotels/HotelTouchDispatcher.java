/*
 * One touch listener shared by many unrelated views; the type fixed at construction picks a
 * branch, and the target is cast to that branch's class. Most types set or clear a flag on their
 * target and return false, so the view still handles the touch. Types 6 and 7 pan zoomable images
 * by dragging, detect taps and consume every event. Type 2 runs a small state machine over
 * pageIndex on the offline HTML screen.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.cyrotia.audioguide.ui.adapters.hotels.TouchImageView;
import com.cyrotia.audioguide.ui.adapters.hotels.TouchImageView2;
import com.cyrotia.audioguide.ui.components.hotels.EditDayDialog;
import com.cyrotia.audioguide.ui.components.hotels.PlanningView;
import com.vontobelcoaching.guide.R;

public final class HotelTouchDispatcher implements View.OnTouchListener {
    public final int type;
    public final Object target;

    /**
     * The type must match the target's class for its branch, or the cast in onTouch throws
     * ClassCastException.
     */
    public HotelTouchDispatcher(Object obj, int i2) {
        this.type = i2;
        this.target = obj;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i2;
        int i3 = this.type;
        Object obj = this.target;
        switch (i3) {
            // Types 0 and 1 only mark their screen paused on any touch action, then return false.
            case 0:
                ((HotelInfoInformationActivity) obj).paused = true;
                return false;
            case 1:
                ((HotelInfoPOIBusinessActivity) obj).isPaused = true;
                return false;
            // DOWN moves pageIndex 2 to 1. MOVE moves 1 or 3 to 3. UP turns 3 into 2 quietly and
            // any other value into 2 with a network-unavailable toast. DOWN from a value other
            // than 2, MOVE from a value other than 1 or 3, and any other action fall through to a
            // reset to 0. So a tap from 2 goes to 1 and back to 2 with the toast, while a drag
            // goes 2, 1, 3, 2 without it.
            case 2:
                int action = motionEvent.getAction();
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_UP) {
                        if (action == MotionEvent.ACTION_MOVE) {
                            HotelInfoPOIHtmlOfflineActivity hotelInfoPOIHtmlOfflineActivity = (HotelInfoPOIHtmlOfflineActivity) obj;
                            i2 = hotelInfoPOIHtmlOfflineActivity.pageIndex;
                            if (i2 == 1 || i2 == 3) {
                                hotelInfoPOIHtmlOfflineActivity.pageIndex = 3;
                                return false;
                            }
                        }
                    } else {
                        HotelInfoPOIHtmlOfflineActivity hotelInfoPOIHtmlOfflineActivity2 = (HotelInfoPOIHtmlOfflineActivity) obj;
                        i2 = hotelInfoPOIHtmlOfflineActivity2.pageIndex;
                        if (i2 != 3) {
                            hotelInfoPOIHtmlOfflineActivity2.pageIndex = 2;
                            Toast.makeText(hotelInfoPOIHtmlOfflineActivity2, R.string.network_unavailable, Toast.LENGTH_LONG).show();
                            return false;
                        }
                        if (i2 == 3) {
                            hotelInfoPOIHtmlOfflineActivity2.pageIndex = 2;
                            return false;
                        }
                    }
                } else {
                    HotelInfoPOIHtmlOfflineActivity hotelInfoPOIHtmlOfflineActivity3 = (HotelInfoPOIHtmlOfflineActivity) obj;
                    if (hotelInfoPOIHtmlOfflineActivity3.pageIndex == 2) {
                        hotelInfoPOIHtmlOfflineActivity3.pageIndex = 1;
                        return false;
                    }
                }
                ((HotelInfoPOIHtmlOfflineActivity) obj).pageIndex = 0;
                return false;
            case 3:
                HotelInfoServicesActivity hotelInfoServicesActivity = (HotelInfoServicesActivity) obj;
                hotelInfoServicesActivity.getClass();
                // Any touch hides the offers strip and the keyboard, then drops
                // the search field's focus.
                hotelInfoServicesActivity.topOffersView.setVisibility(View.GONE);
                ((InputMethodManager) hotelInfoServicesActivity.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
                hotelInfoServicesActivity.searchEditText.clearFocus();
                return false;
            // Types 4 and 5 both cancel a pending auto shift on the start page; type 5 reaches the
            // activity through its runnable.
            case 4:
                ((HotelInfoStartPageActivity) obj).autoShiftPending = false;
                return false;
            case 5:
                ((CountryAutoScrollRunnable) obj).activity.autoShiftPending = false;
                return false;
            // The scale detector sees every event first. DOWN then records the start and last
            // points and enters drag mode 1. MOVE in mode 1 pans, and UP leaves drag mode.
            case 6:
                TouchImageView touchImageView = (TouchImageView) obj;
                touchImageView.scaleDetector.onTouchEvent(motionEvent);
                PointF pointF = new PointF(motionEvent.getX(), motionEvent.getY());
                int action2 = motionEvent.getAction();
                // getAction() is unmasked, so ACTION_POINTER_UP matches only when
                // pointer index 0 lifts.
                if (action2 != MotionEvent.ACTION_DOWN) {
                    if (action2 != MotionEvent.ACTION_UP) {
                        if (action2 != MotionEvent.ACTION_MOVE) {
                            if (action2 == MotionEvent.ACTION_POINTER_UP) {
                                touchImageView.touchMode = 0;
                            }
                        } else if (touchImageView.touchMode == 1) {
                            // Each delta is measured from the previous event's point, so every
                            // MOVE adds only the motion since the last one.
                            float f2 = pointF.x - touchImageView.lastPoint.x;
                            float f3 = pointF.y - touchImageView.lastPoint.y;
                            // An axis is locked when the scaled image fits the view on it. For
                            // example, imageWidth 400 at zoom 2 gives 800, which is at most a
                            // 1080-wide view, so x stays still.
                            if (touchImageView.imageWidth * touchImageView.currentZoom <= touchImageView.viewWidth) {
                                f2 = 0.0f;
                            }
                            if (touchImageView.imageHeight * touchImageView.currentZoom <= touchImageView.viewHeight) {
                                f3 = 0.0f;
                            }
                            // Only a nonzero vertical pan stops the parent from intercepting; when
                            // the height fits, the parent can still take the gesture.
                            if (f3 != 0.0f) {
                                touchImageView.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                            touchImageView.matrix.postTranslate(f2, f3);
                            touchImageView.fixTranslation();
                            touchImageView.lastPoint.set(pointF.x, pointF.y);
                        }
                    } else {
                        // UP lifts any intercept block a vertical MOVE set.
                        touchImageView.touchMode = 0;
                        touchImageView.getParent().requestDisallowInterceptTouchEvent(false);
                        // A tap is an UP under 3 pixels from the DOWN point on both axes; the int
                        // cast truncates, so a 2.9 pixel offset still counts.
                        int abs = (int) Math.abs(pointF.x - touchImageView.startPoint.x);
                        int abs2 = (int) Math.abs(pointF.y - touchImageView.startPoint.y);
                        if (abs < 3 && abs2 < 3) {
                            touchImageView.performClick();
                        }
                    }
                } else {
                    touchImageView.lastPoint.set(pointF);
                    touchImageView.startPoint.set(touchImageView.lastPoint);
                    touchImageView.touchMode = 1;
                }
                // The matrix is applied and the view redrawn after every event, including ones
                // only the scale detector used; returning true consumes the whole gesture.
                touchImageView.setImageMatrix(touchImageView.matrix);
                touchImageView.invalidate();
                return true;
            case 7:
                // Type 7 works like type 6 but also feeds a gesture detector, and during a pan it
                // can skip fixTranslation.
                TouchImageView2 touchImageView2 = (TouchImageView2) obj;
                touchImageView2.scaleDetector.onTouchEvent(motionEvent);
                touchImageView2.gestureDetector.onTouchEvent(motionEvent);
                PointF pointF2 = new PointF(motionEvent.getX(), motionEvent.getY());
                int action3 = motionEvent.getAction();
                if (action3 != MotionEvent.ACTION_DOWN) {
                    if (action3 != MotionEvent.ACTION_UP) {
                        if (action3 != MotionEvent.ACTION_MOVE) {
                            if (action3 == MotionEvent.ACTION_POINTER_UP) {
                                touchImageView2.touchMode = 0;
                            }
                        } else if (touchImageView2.touchMode == 1) {
                            float f4 = pointF2.x - touchImageView2.lastPoint.x;
                            float f5 = pointF2.y - touchImageView2.lastPoint.y;
                            if (touchImageView2.imageWidth * touchImageView2.currentZoom <= touchImageView2.viewWidth) {
                                f4 = 0.0f;
                            }
                            if (touchImageView2.imageHeight * touchImageView2.currentZoom <= touchImageView2.viewHeight) {
                                f5 = 0.0f;
                            }
                            if (f5 != 0.0f) {
                                touchImageView2.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                            touchImageView2.matrix.postTranslate(f4, f5);
                            int i4 = touchImageView2.orientation;
                            // fixTranslation is skipped only when noRotation is false and either
                            // orientation is 2 with aspectRatio above 1.2, or orientation is 1
                            // with aspectRatio below 0.8. For example, orientation 2 at ratio 1.5
                            // skips it, and at ratio 1.0 it runs.
                            if (((i4 != 2 || !(touchImageView2.aspectRatio > 1.2f) || touchImageView2.noRotation) && (i4 != 1 || !(touchImageView2.aspectRatio < 0.8f) || touchImageView2.noRotation))) {
                                touchImageView2.fixTranslation();
                            }
                            touchImageView2.lastPoint.set(pointF2.x, pointF2.y);
                        }
                    } else {
                        touchImageView2.touchMode = 0;
                        touchImageView2.getParent().requestDisallowInterceptTouchEvent(false);
                        int abs3 = (int) Math.abs(pointF2.x - touchImageView2.startPoint.x);
                        int abs4 = (int) Math.abs(pointF2.y - touchImageView2.startPoint.y);
                        if (abs3 < 3 && abs4 < 3) {
                            touchImageView2.performClick();
                        }
                    }
                } else {
                    touchImageView2.lastPoint.set(pointF2);
                    touchImageView2.startPoint.set(touchImageView2.lastPoint);
                    touchImageView2.touchMode = 1;
                }
                touchImageView2.setImageMatrix(touchImageView2.matrix);
                touchImageView2.invalidate();
                return true;
            // Type 8 consumes every touch without acting on it.
            case 8:
                return true;
            // Type 9 leaves the touch to the view. Any type outside 0 to 9 treats the target as a
            // PlanningView and consumes the touch.
            case 9:
                ((EditDayDialog) obj).getClass();
                return false;
            default:
                ((PlanningView) obj).getClass();
                return true;
        }
    }
}
