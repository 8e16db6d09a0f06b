/*
 * Wraps a content frame so that a player event handler gets the first chance at every key event,
 * and so that a touch beginning outside the frame closes panel 0. Background resources are
 * resolved through CollectionBase before being applied.
 */
package app.clicks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.ContentFrameLayout;

import resources.CollectionBase;
import androidx.appcompat.view.ContextThemeWrapper;

public final class DialogContentLayout extends ContentFrameLayout {

	public final PlayerEventHandler delegate;

	public DialogContentLayout(final PlayerEventHandler delegate, final ContextThemeWrapper context) {
		super(context, null);
		this.delegate = delegate;
	}

	@Override
	public final boolean dispatchKeyEvent(final KeyEvent event) {
		final PlayerEventHandler delegate = (this.delegate);
		// The delegate runs first. The normal view dispatch runs only when handleKeyEvent returns
		// false, so a consumed key never reaches the child views.
		return delegate.handleKeyEvent(event) || super.dispatchKeyEvent(event);
	}

	@Override
	public final boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
		// Only the start of a gesture is checked.
		if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			// Touch coordinates are relative to this view, so anything negative or beyond the
			// width or height is outside. With the 5-pixel slop, x = -3 still counts as inside and
			// x = -6 closes the panel.
			final int x = (int) (motionEvent.getX());
			final int y = (int) (motionEvent.getY());
			// a touch outside the bounds (with a small slop) closes the panel
			if (x < -5 || y < -5
					|| x > getWidth() + 5 || y > getHeight() + 5) {
				final PlayerEventHandler delegate = this.delegate;
				delegate.closePanel(delegate.getPanel(0), true);
				// Returning true intercepts the gesture, so the children never see this
				// ACTION_DOWN.
				return true;
			}
		}
		return super.onInterceptTouchEvent(motionEvent);
	}

	@Override
	public final void setBackgroundResource(int i)  {
		final Context context = this.getContext();
		// Loads the drawable through CollectionBase rather than the default view lookup, then
		// applies it as the background.
		final Drawable backgroundDrawable = CollectionBase.getDrawable(context, i);
		setBackgroundDrawable(backgroundDrawable);
	}
}
