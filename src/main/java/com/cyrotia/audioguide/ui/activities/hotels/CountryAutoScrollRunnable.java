/*
 * Runs an automatic tour of the hotel start page: it clicks the country row at position, waits for
 * that row's images, clicks the images one at a time, then moves to the next country and wraps to
 * 0 after the last. Each step reschedules itself on handler after 100 ms, 500 ms, 1 s or 3 s, and
 * the loop stops once the activity's autoShiftPending is false. State between steps lives in the
 * mutable fields: position, imageIndex, the scroll offsets and clickedPositions, which marks a row
 * already clicked. Mode 2 reads images from the activity's shared horizontal imagesList, and other
 * modes read them from each row's view holder.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.hotel.adapters.CountryViewHolder;
import app.log.Logger2;
import com.vontobelcoaching.guide.R;

import java.util.HashSet;

public final class CountryAutoScrollRunnable implements Runnable {

	public final HotelInfoStartPageActivity activity;
	public final HorizontalScrollView scrollView;
	public final Handler handler;
	public final int mode;
	/**
	 * Captured once at construction, so wrapping always happens at this count even if
	 * countryGroups changes later.
	 */
	public final int itemCount;
	/**
	 * Holds the position whose row has been clicked and whose images are being stepped through; it
	 * is removed when the images finish so the row is clicked again on the next lap.
	 */
	public final HashSet clickedPositions;
	public final LinearLayout containerLayout;
	public int imageIndex, position, rowHeight, childRowHeight;
	/**
	 * Total width of the images already clicked in mode 2, compared with the container width to
	 * decide when to scroll.
	 */
	public int scrolledWidth;
	/**
	 * Absolute scrollX that mode 2 last animated to.
	 */
	public int scrollOffsetX;
	public boolean firstPass, imageLoaded;

	public CountryAutoScrollRunnable(final HotelInfoStartPageActivity activity,
			final HorizontalScrollView scrollView, final Handler handler, final int mode) {
		this.activity = activity;
		this.scrollView = scrollView;
		this.handler = handler;
		this.mode = mode;
		itemCount = activity.countryGroups.size();
		position = 0;
		imageIndex = 0;
		clickedPositions = new HashSet();
		containerLayout = activity.findViewById(R.id.containerLL);
		scrollOffsetX = 0;
		scrolledWidth = 0;
		// Fallback vertical step used to scroll an unbound row into view before any row height has
		// been measured.
		rowHeight = 100;
		childRowHeight = 0;
		firstPass = true;
		imageLoaded = true;
	}

	@Override
	public final void run() {
		try {
			// Returning without posting again is what ends the loop.
			if (!activity.autoShiftPending) {
				return;
			}
			// First visit to a position: click its row if its holder is bound, otherwise scroll
			// down one row, and in both cases retry after 100 ms.
			if (!clickedPositions.contains(position)) {
				CountryViewHolder countryHolder = (CountryViewHolder) activity.countriesRecyclerView
						.findViewHolderForAdapterPosition(position);
									if (countryHolder != null) {
											rowHeight = countryHolder.countryLayout.getHeight();
											imageIndex = 0;
											scrollOffsetX = 0;
											scrolledWidth = 0;
											// Sets the flag only if it was false; the pending
											// check below then polls until it goes back to false.
											activity.imageLoadPending.compareAndSet(false, true);
											countryHolder.itemView.setTag(R.integer.aux_image_number, "clickFromAutoScroll");
											countryHolder.itemView.callOnClick();
										// After position 3, and only while firstPass is still
										// true, the list scrolls down by the measured row height.
										if (position > 3 && firstPass) {
												activity.countriesRecyclerView.smoothScrollBy(0, rowHeight);
										}
										if (scrollView != null) {
												scrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
										}
										clickedPositions.add(position);
								} else {
									activity.countriesRecyclerView.smoothScrollBy(0, rowHeight);
								}
														handler.postDelayed(this, (100));
														return;
			}
			// here: For this position images was already auto clicked. 
			// Next check whether images are present.
			// if not wait for it for some time, but not clicked again
			if (activity.imageLoadPending.get()) {
												// Keeps polling every 500 ms without clicking again;
												// the shown code sets no limit on this wait.
												handler.postDelayed(this, 500);
												return;
									}
			// If images are present now,continue atuoclicks.
			if (mode == 2) {
				LinearLayout imagesList = activity.findViewById(R.id.imagesList);
				// Missing views end the tour outright instead of retrying.
				if (scrollView == null || imagesList == null) {
					activity.autoShiftPending = false;
					return;
				}
				int count = imagesList.getChildCount();
				if (imageIndex < count) {
					View listItem = imagesList.getChildAt(imageIndex);
					// This return and the one below do not post again, so the loop halts while
					// autoShiftPending stays true.
					if (listItem == null) {
						return;
					}
					ImageView imageView = listItem
							.findViewById(R.id.pictureIV);
					if (imageView == null) {
						return;
					}
					Object tag = imageView.getTag(R.integer.load_image_number);
					// An image not yet tagged loaded is retried after 1 s with the same
					// imageIndex.
					if (tag != null && tag instanceof String && ((String) tag).equals("loaded")) {
							int cellWidth = listItem.getWidth();
							if (imageIndex == 0) {
								scrollView.fullScroll(View.FOCUS_LEFT);
							}
							boolean shouldScroll = (containerLayout.getWidth() < scrolledWidth
									+ cellWidth);
							if (shouldScroll) {
								// Example: container 1000, scrolledWidth 900, cell 200 gives 1100
								// > 1000, so totalShiftX = 900 + 220 - 1000 = 120, and with
								// scrollOffsetX 0 the view animates to scrollX 120 over 800 ms.
								int totalShiftX = scrolledWidth
										+ (int) (listItem.getWidth() * 1.1F)
										- containerLayout.getWidth();
								// Because the animator takes an absolute target, scrollOffsetX
								// always ends equal to totalShiftX.
								int shiftX = totalShiftX - scrollOffsetX;
								scrollOffsetX += shiftX;
								ObjectAnimator animator = ObjectAnimator
										.ofInt(scrollView, "scrollX", scrollOffsetX);
								animator.setDuration(800);
								animator.start();
							}
							scrolledWidth += cellWidth;
							imageView.setTag(R.integer.aux_image_number, "clickFromAutoScroll");
							imageView.callOnClick();
							++imageIndex;												
							handler.postDelayed(this, (3000));
							return;
					} else {
							handler.postDelayed(this, (1000));
							return;
					}
				} else { // images done
					clickedPositions.remove(position);	// so we can again repeat for this pos
					// Advance to the next country, or wrap to 0 after itemCount - 1; that position
					// is not in clickedPositions, so the next run clicks its row and resets
					// imageIndex.
					if (position < itemCount - 1) {
						activity.countriesRecyclerView.scrollToPosition(position);
						++position;
					} else {
						position = 0;
						activity.countriesRecyclerView.scrollToPosition(0);
					}
																				handler.postDelayed(this, 500);
																				return;
				}
			} else {
				// When no holder is bound, or both image containers are null, control falls
				// through to the end, which clears autoShiftPending.
				CountryViewHolder countryHolder = (CountryViewHolder) activity.countriesRecyclerView
								.findViewHolderForAdapterPosition(position);
								if (countryHolder != null) {
										ViewGroup imagesList = countryHolder.imagesList;
										LinearLayout imagesRow = countryHolder.imagesRow;
										if (imagesList != null || imagesRow != null) {
											if (imagesRow != null)
												imagesRow.setOnTouchListener(new HotelTouchDispatcher(this, 5));
											// The count comes from the country's cities rather
											// than from the child views, so a child not yet
											// created yields a null listItem below.
											int count = countryHolder.country.cities.size();
										if (imageIndex < count) {	// images remaining to show
											View listItem = null;
											if (imagesList != null) {
													listItem = imagesList.getChildAt(imageIndex);
											} else {
													// each child of imagesRow holds a left and a right image
													LinearLayout helperView = (LinearLayout) imagesRow.getChildAt(imageIndex / 2);
													if (helperView != null) {
													// else continue, no problem
													if ((imageIndex + 2) % 2 == 0) { // even...
														// ...left image
														listItem = helperView.getChildAt(0);
														// The scroll step is the helper row height plus the
														// margin_3 gap.
														childRowHeight = helperView.getHeight();
														int desiredImageGap = (int) activity.getResources().getDimension(R.dimen.margin_3) ;
														childRowHeight += desiredImageGap;
														// Position 0 skips scrolling for imageIndex below 4,
														// position 1 for imageIndex below 2, and no position
														// scrolls when the last checked image was not
														// loaded.
														boolean shouldScroll = (position != 0 || imageIndex >= 4);
														shouldScroll = (position != 1 || imageIndex >= 2) && shouldScroll && imageLoaded;
														if (shouldScroll){
															// The first scroll of the first pass adds half a
															// row; for example, childRowHeight 300 gives 450.
															int scrollHeight = (imageIndex == 0 && firstPass) ? childRowHeight + (childRowHeight / 2) : childRowHeight;
															activity.countriesRecyclerView.smoothScrollBy(0, scrollHeight);
														}
														if (firstPass) firstPass = false;
													} else { // odd... right image
															listItem = helperView.getChildAt(1);
													}
												}
											}
											if (listItem == null) {			// either view or helper view is still not available
												return;
											}
											ImageView imageView = listItem.findViewById(R.id.pictureIV);
											if (imageView == null) {
												return;
											}
											Object tag = imageView.getTag(R.integer.load_image_number);
											// A false value carries into the retry, so the same
											// even image does not scroll a second time.
											imageLoaded = tag != null && tag instanceof String && ((String) tag).equals("loaded");
											if (imageLoaded){
												imageView.setTag(R.integer.aux_image_number, "clickFromAutoScroll");
												imageView.callOnClick();
												++imageIndex;
											} else {	// Wait for the image to load
												handler.postDelayed(this, (1000));
												return;
											}
											handler.postDelayed(this, (3000));
											return;
										} else { // images done
											// Clears each image's drawable and removes the helper
											// rows before moving to the next country.
											clickedPositions.remove(position);
													if (imagesRow != null){ 
														for (int i = 0; i < imagesRow.getChildCount(); ++i) {
															View helperView = imagesRow.getChildAt(i);
															ImageView imgView = helperView.findViewById(R.id.pictureIV);
															imgView.setImageDrawable(null);
															imgView.destroyDrawingCache();
														}
														imagesRow.removeAllViews();
													}
											if (position < itemCount - 1) {
												++position;
												// Only moving to position 2 or later scrolls the
												// list explicitly.
												if (position > 1)
													activity.countriesRecyclerView.scrollToPosition(position);
											} else {
												position = 0;
												activity.countriesRecyclerView.scrollToPosition(0);
											}
																			handler.postDelayed(this, 500);
																			return;
										}
									}
								}
			}
		} catch (Exception e) {
			// Any exception is logged and ends the tour.
			Logger2.logErrorWithCause(TAG, "Exception!!!", e);
			activity.autoShiftPending = false;
			return;
		}
		// fallthrough
		activity.autoShiftPending = false;
	}

	/**
	 * Log tag uses the start page activity's name.
	 */
	private static final String TAG = "HotelInfoStartPageActivity";

}
