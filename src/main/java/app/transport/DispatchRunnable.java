/*
 * Runs one of several deferred jobs, chosen by the type fixed at construction, against an owner
 * object cast to the class that job expects: 0 prepares and requests a map frame, 1 positions a
 * draggable slider around its target, 2 steps a dotted progress bar's counter, redraws it and
 * posts w on t, 3 repeatedly calls cleanup on a j_2 owner, and any other value runs a
 * ResponseParser's database requests. Type and owner must match, since a wrong pairing fails with
 * ClassCastException when run.
 */
package app.transport;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.trncic.library.DottedProgressBar;

import okhttp3.j_2;
import app.slider.DraggableSlider;
import targetview.SliderLayoutTask;
import tg.mob.datatools.DataRequest;
import tg.mob.datatools.ObjectDbHelper;
import tg.mob.datatools.ResponseParser;
import tg.mob.datatools.ResultCode;

public final class DispatchRunnable implements Runnable {
	public final int type;
	public final Object owner;
	
	public DispatchRunnable(Object object, int type) {
		this.type = type;
		owner = object;
	}

	public final void run() {
		switch(this.type)
        {
            // VtmMapImpl posts its type 0 instance from updateMap; the rendering flag it set there
            // stays true until the map's doneFrame clears it.
            case 0: {
                ((VtmMapImpl)owner).prepareFrame();
                ((VtmMapImpl)owner).mapView.requestRender();
                break;
            }
            case 1: {
                int[] screenLocation = new int[2];
                SliderLayoutTask task = (SliderLayoutTask) this.owner;

                Rect targetBounds = task.slider.targetBounds;
                Rect bounds = task.target.bounds();
                if (bounds == null) {
                    throw new IllegalStateException("Requesting bounds that are not set! Make sure your target is ready");
                }

                // Target bounds arrive in screen coordinates and are shifted by the slider's own
                // screen position, so a target at (300, 500) over a slider at (0, 100) ends up at
                // (300, 400) in slider space.
                targetBounds.set(bounds);

                DraggableSlider locatedSlider = task.slider;
                locatedSlider.getLocationOnScreen(screenLocation);
                locatedSlider.targetBounds.offset(-screenLocation[0], -screenLocation[1]);

                // Without a bounding parent the top and bottom boundaries keep their earlier
                // values.
                if (task.boundingParent != null) {
                    WindowManager windowManager = (WindowManager)task.context.getSystemService("window");
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                    Rect visibleFrame = new Rect();
                    task.boundingParent.getWindowVisibleDisplayFrame(visibleFrame);
                    int[] parentLocation = new int[2];
                    task.boundingParent.getLocationInWindow(parentLocation);
                    if (task.fitTopToParent) {
                        visibleFrame.top = parentLocation[1];
                    }
                    if (task.fitBottomToParent) {
                        visibleFrame.bottom = (parentLocation[1] + task.boundingParent.getHeight());
                    }

                    // Clamping keeps the boundaries on the display, e.g. a visible frame from -20
                    // to 2400 on a 2340-pixel-high screen gives 0 to 2340.
                    if (task.clampToScreen) {
                        task.slider.topBoundary = Math.max(0, visibleFrame.top);
                        task.slider.bottomBoundary = Math.min(visibleFrame.bottom, displayMetrics.heightPixels);
                    } else {
                        task.slider.topBoundary = visibleFrame.top;
                        task.slider.bottomBoundary = visibleFrame.bottom;
                    }

                }

                task.slider.requestFocus();
                DraggableSlider draggableSlider = task.slider;
                draggableSlider.textBounds = draggableSlider.getTextBounds();
                draggableSlider.outerCircleCenter = draggableSlider.getOuterCircleCenterPoint();
                int[] center = draggableSlider.outerCircleCenter;
                int x = center[0];
                int y = center[1];

                Rect textBounds = draggableSlider.textBounds;
                Rect sliderBounds = draggableSlider.targetBounds;
                int i;
                int j;
                i = sliderBounds.centerX();
                j = sliderBounds.centerY();
                // The target area is a square around the target centre with half-side 1.1 times
                // targetRadius, e.g. radius 40 gives 44; the outer radius is the larger
                // maxDistance from the outer circle centre to that square or to the text bounds,
                // plus outerCirclePadding.
                int k = (int)(1.1f * draggableSlider.targetRadius);
                Rect rect = new Rect(i, j, i, j);
                rect.inset(-k, -k);
                draggableSlider.outerCircleRadius = (Math.max(DraggableSlider.maxDistance(x, y, textBounds), DraggableSlider.maxDistance(x, y, rect)) + draggableSlider.outerCirclePadding);

                // The expand animation starts only when the slider is not yet visible, so later
                // layout passes just update the geometry.
                if (!task.slider.visible)
                {
                    task.slider.dismissed = false;
                    task.slider.expandAnimation.start();
                    task.slider.visible = true;
                }
                break;
            }
            case 2: {
                DottedProgressBar progressBar = (DottedProgressBar)this.owner;
                int dotCount = progressBar.p;
                // o advances by one modulo p, cycling 0, 1, 2, 0 when p is 3; a p of 0 leaves o
                // unchanged and avoids division by zero.
                if (dotCount != 0) {
                    progressBar.o = ((1 + progressBar.o) % dotCount);
                }

                progressBar.invalidate();

                progressBar.t.postDelayed(progressBar.w, progressBar.c);
                break;
            }
            case 3:
                while (true)
                {
                    j_2 pool = (j_2)this.owner;
                    // cleanup returning -1 ends the loop, 0 runs it again at once, and a positive
                    // value is a wait in nanoseconds.
                    long l = pool.cleanup(System.nanoTime());
                    if (l == -1) {
                        break;
                    }
                    if (l > 0L) {
                        // The wait is split into milliseconds and leftover nanoseconds for
                        // Object.wait, e.g. 2,500,000 becomes wait(2, 500000); an interrupt is
                        // ignored and the loop goes on.
                        long l1 = l / 1000000L;
                        l -= l1 * 1000000L;
                        synchronized (pool) {
                            try {
                                pool.wait(l1, ((int)l));
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                }
                break;
            default: {
                Object object = this.owner;
                ResponseParser parser = (ResponseParser)object;
                Log.d("DBWorker", "run : " + parser.status + ", " + parser.getRequests().size());
                Thread.currentThread();
                // Only a parser still in NEW state is processed, so running the same task twice
                // does no extra work; it moves to START first, then straight to OKLOCAL when it
                // has no requests.
                if(parser.status==ResultCode.NEW) {
                    parser.updateStatus(ResultCode.START, null);
                    if(parser.getRequests().size()==0) {
                        parser.updateStatus(ResultCode.OKLOCAL, null);
                    }
                    else {
                        Log.d("DBWorker", "RQ size : " + parser.getRequests().size());
                        for (DataRequest rq : (Iterable<DataRequest>) parser.getRequests()) {
                            // Each request is filled and reported on its own, as OKPART or
                            // ERRPART, so one failing request does not stop the rest.
                            try {
                                ObjectDbHelper.instance.fillDataBox(rq.dataBox);
                                parser.updateStatus(ResultCode.OKPART, rq);
                            }
                            catch (Exception exc) {
                                parser.updateStatus(ResultCode.ERRPART, rq);
                                Log.d("DBWorker", "Exception!!!" + exc);
                                exc.printStackTrace();
                            }
                        }
                	}
                }
                break;
            }
            }
	}
}
