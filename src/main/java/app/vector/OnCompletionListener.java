package app.vector;

import app.ui.ChangeCityConfirmListener;

/** A path that recorded drawing commands are replayed into. */
public interface OnCompletionListener extends ChangeCityConfirmListener {
}
