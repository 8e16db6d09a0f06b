/*
 * Drives a timed tour of one start page item: it opens the item in the countries list, then clicks
 * its pictures one after another, scrolling so each one comes into view. Each run does a single
 * step and reposts itself on the handler, waiting 500 ms while the item's holder is not bound,
 * 1000 ms while images or views are not ready, 5000 ms after the first picture and 3000 ms after
 * later ones. Mode 2 walks a horizontal strip of pictures, and any other mode walks a two-column
 * grid. The chain stops once scrollIndex reaches itemCount, when a cell or picture is missing, or
 * after an exception is logged.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import app.hotel.adapters.CountryViewHolder;
import app.log.Logger2;

/** Automatically scrolls through and clicks the images of a start page item, rescheduling itself on the handler. */
@SuppressWarnings("ALL")
public final class AutoScrollRunnable implements Runnable {

	public final HotelInfoStartPageActivity activity;
	public final int pageSize;
	public final int position;
	public final int mode;
	public final int itemCount;
	public final Handler handler;
	public boolean clicked;
	/**
	 * Index of the next picture to click; it starts at pageSize, so the first pageSize pictures
	 * are passed over.
	 */
	public int scrollIndex;
	/**
	 * True until the first picture is clicked; that step waits for the views to fill and positions
	 * the scroll from the start, while later steps move on from the last position.
	 */
	public boolean initialPhase;
	public final LinearLayout container;
	/**
	 * Right edge in pixels of the picture about to be clicked in the strip; zero means not yet
	 * measured, and it is then set from the first loaded cell.
	 */
	public int pageOffset;
	/**
	 * Horizontal scroll position last animated to in mode 2.
	 */
	public int scrollTarget;
	public int scrollOffset;

	public AutoScrollRunnable(HotelInfoStartPageActivity activity, int pageSize, int position, int mode, int itemCount, Handler handler) {
		this.activity = activity;
		this.pageSize = pageSize;
		this.position = position;
		this.mode = mode;
		this.itemCount = itemCount;
		this.handler = handler;
		clicked = false;
		scrollIndex = pageSize;
		initialPhase = true;
		container = (LinearLayout) activity.findViewById(R.id.containerLL);
		pageOffset = 0;
		scrollTarget = 0;
	}

	@Override
	public final void run() {
		int scrollUnits = 0;
		try {
			CountryViewHolder holder = (CountryViewHolder)activity.countriesRecyclerView.findViewHolderForAdapterPosition(position);
		
			if (holder == null) {
				handler.postDelayed(AutoScrollRunnable.this, 500);
			} else {
				ViewGroup row = holder.imagesRow;

				ImageView iv = null;
				// The item itself is clicked only once, on the first run that finds its holder, so
				// later steps do not click it again.
				if (!clicked) {
					holder.itemView.callOnClick();
					clicked = true;
				}
				if (mode == 2) {
					if (initialPhase) {
						LinearLayout testRow = (LinearLayout)activity.findViewById(R.id.imagesList);
						if (testRow != null) {
							if (testRow.getChildCount() < itemCount) {
								handler.postDelayed(AutoScrollRunnable.this, 1000);
							} else {
								HorizontalScrollView imagesScrollView = (HorizontalScrollView)activity.findViewById(R.id.imagesScrollView);
								imagesScrollView.fullScroll(View.FOCUS_LEFT);
								if (scrollIndex > 1) {
									// Example: a tile dimension of 100 at density 2 with a
									// number_1 of 10 gives 400 + 10 = 410 pixels per step; with
									// scrollIndex 3 the strip scrolls to 820, plus 200 more when
									// screenSize is above zero.
									int scrollServicePixels = (int)(HotelInfoStartPageActivity.getTileDimensions()[1] * AGActionBarActivity.displayMetrics.density / 0.5f);
									int controlPixels = scrollServicePixels;
									scrollServicePixels += (int)activity.getResources().getDimension(R.dimen.number_1);
									scrollUnits = (scrollIndex - 1) * scrollServicePixels;
									if (AGActionBarActivity.screenSize > 0) {
										scrollUnits += controlPixels / 2;
									}
									ObjectAnimator scrollAnim = ObjectAnimator.ofInt(imagesScrollView, "scrollX", scrollUnits);
									scrollAnim.setDuration(800);
									scrollAnim.start();
								}
								iv = (ImageView)testRow.getChildAt(scrollIndex).findViewById(R.id.pictureIV);
								// The tag marks this click as coming from the tour rather than
								// from a touch.
								iv.setTag(R.integer.aux_image_number, "clickFromAutoScroll");
								iv.callOnClick();

								scrollIndex++;
								initialPhase = false;
								handler.postDelayed(AutoScrollRunnable.this, 5000);
							}
						} else {
							handler.postDelayed(AutoScrollRunnable.this, 1000);
						}
					} else {
						LinearLayout testRow = (LinearLayout)activity.findViewById(R.id.imagesList);
						if (scrollIndex >= itemCount) {
							return;
						}
						HorizontalScrollView imagesScrollView = (HorizontalScrollView)activity.findViewById(R.id.imagesScrollView);
						View cell = testRow.getChildAt(scrollIndex);
						if (cell == null) {
							return;
						}
						iv = (ImageView)cell.findViewById(R.id.pictureIV);
						if (iv == null) {
							return;
						}
						// Waits until the picture carries the "loaded" tag, so a click never lands
						// on an image that is still loading.
						if (iv.getTag(R.integer.load_image_number) == null || !(iv.getTag(R.integer.load_image_number) instanceof String) || !((String)iv.getTag(R.integer.load_image_number)).equals("loaded")) {
							handler.postDelayed(AutoScrollRunnable.this, 1000);
						} else {
							int cellWidth = cell.getWidth();
							if (pageOffset == 0) {
								pageOffset = (pageSize + 1) * cellWidth;
							}
							if (container.getWidth() < pageOffset + cellWidth) {
								// The net effect sets scrollTarget to pageOffset + 1.1 × cellWidth
								// − container width. With pageSize 3, cellWidth 200 and a
								// 900-pixel container, pageOffset starts at 800 and the target
								// becomes 120; the next step, at pageOffset 1000, scrolls to 320.
								scrollTarget += pageOffset + (int)(cell.getWidth() * 1.1f) - container.getWidth() - scrollTarget;
								ObjectAnimator scrollAnim = ObjectAnimator.ofInt(imagesScrollView, "scrollX", scrollTarget);
								scrollAnim.setDuration(800);
								scrollAnim.start();
							}
							pageOffset += cellWidth;

							iv.setTag(R.integer.aux_image_number, "clickFromAutoScroll");
							iv.callOnClick();

							scrollIndex++;

							handler.postDelayed(AutoScrollRunnable.this, 3000);
						}
					}

				} else {
					if (initialPhase) {
						if (row == null) {
							handler.postDelayed(AutoScrollRunnable.this, 1000);
						} else {
							if (row.getChildCount() <= 0) {
								handler.postDelayed(AutoScrollRunnable.this, 1000);
							} else {
								// Each grid row holds two pictures, so itemCount / 2 rows must
								// exist before the first click.
								if (row.getChildCount() < itemCount / 2) {
									handler.postDelayed(AutoScrollRunnable.this, 1000);
								} else {
									int rowNumber = (scrollIndex / 2);
									scrollOffset = ((LinearLayout)row.getChildAt(0)).getHeight() + (int)activity.getResources().getDimension(R.dimen.margin_3);
									boolean scroll = true;
									if (position == 0 && scrollIndex < 4) {
										scroll = false;
									}
									if (position == 1 && scrollIndex < 2) {
										scroll = false;
									}
									if (scroll) {
										int scrollDimension = (rowNumber - 1) * scrollOffset;
										if (position > 5) {
											scrollDimension = (rowNumber) * scrollOffset;
										}
										if (rowNumber > 1) {
											// Example: scrollIndex 5 at position 2, with a
											// 300-pixel row and a 20-pixel margin_3, gives
											// scrollOffset 320, rowNumber 2 and a scroll of 320 +
											// 320 + 160 = 800 pixels.
											activity.countriesRecyclerView.smoothScrollBy(0, scrollDimension + scrollOffset + scrollOffset / 2);
										} else {
											activity.countriesRecyclerView.smoothScrollBy(0, scrollOffset / 2);
										}
									}

									row = (LinearLayout)row.getChildAt(rowNumber);

									// even indexes take the first column, odd ones the second
									View cell;
									if ((scrollIndex + 2) % 2 == 0) {
										cell = row.getChildAt(0);
									} else {
										cell = row.getChildAt(1);
									}

									iv = (ImageView)cell.findViewById(R.id.pictureIV);
									if (iv == null) {
										return;
									}

									iv.setTag(R.integer.aux_image_number, "clickFromAutoScroll");
									iv.callOnClick();

									scrollIndex++;
									initialPhase = false;
									handler.postDelayed(AutoScrollRunnable.this, 5000);
								}
							}
						}
					} else {
						if (scrollIndex >= itemCount) {
							return;
						}

						LinearLayout arow = (LinearLayout)row.getChildAt(scrollIndex/2);
						View cell;
						if (arow == null) {
							cell = null;
						} else {
							// even indexes take the first column, odd ones the second
							if ((scrollIndex + 2) % 2 == 0) {
								// Only a step onto a new row (an even index) scrolls the list, by
								// that row's height plus margin_3; the second picture of a row is
								// clicked in place.
								cell = arow.getChildAt(0);
								int delta = arow.getHeight() + (int)activity.getResources().getDimension(R.dimen.margin_3);
								boolean scroll = true;
								if (position == 0 && scrollIndex < 4) {
									scroll = false;
								}
								if (position == 1 && scrollIndex < 2) {
									scroll = false;
								}
								if (scroll) {
									activity.countriesRecyclerView.smoothScrollBy(0, delta);
								}
							} else {
								cell = arow.getChildAt(1);
							}
						}

						// A missing row or cell returns without reposting, which ends the tour.
						if (cell == null) {
							return;
						}
						iv = (ImageView)cell.findViewById(R.id.pictureIV);
						if (iv == null) {
							return;
						}

						iv.setTag(R.integer.aux_image_number, "clickFromAutoScroll");
						iv.callOnClick();

						scrollIndex++;

						handler.postDelayed(AutoScrollRunnable.this, 3000);
					}
				}
			}

		} catch (Exception e) {
			// The exception is logged and nothing is reposted, so the tour stops here.
			Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
		}
	}
}
