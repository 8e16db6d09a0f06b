/*
 * Caches one filter row's views on the row's tag, so a recycled row skips repeated lookups.
 */
package app.filter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class FilterItemHolder {
	public RelativeLayout layout;
	public TextView titleView;
	public RelativeLayout headerLayout;
	public ImageView firstImage, secondImage, thirdImage;
    public String label;
}
