/*
 * Holds a normal and a selected Drawable for one item.
 */
package app.guide;

import android.graphics.drawable.Drawable;

public final class DrawablePair
{
	public Drawable normalIcon;
	public Drawable selectedIcon;
}
