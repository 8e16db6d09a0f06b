/*
 * Plain holder of an icon, text labels and integer layout measures.
 */
package app.filter;

import android.graphics.drawable.Drawable;

public final class MarkerStyle {
	public Drawable icon;
	public String label, colorName, title, subtitle;
	public int margin, padding, size, gravity, width, height;
}
