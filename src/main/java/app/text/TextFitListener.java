package app.text;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Shrinks a label's text, one pixel per layout pass, until it fits in the label's lines (or a
 * floor of a third of the start size is reached).
 */
public final class TextFitListener implements View.OnLayoutChangeListener {
    public final TextSizeHolder size;
    public final TextView textView;
    public final String text;
    private final float minimumSize;

    public TextFitListener(TextSizeHolder size, TextView textView, String text) {
        this.size = size;
        this.textView = textView;
        this.text = text;
        this.minimumSize = size.textSize / 3f;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (textView.getLayout() == null || text == null) {
            return;
        }
        int lines = textView.getLineCount();
        boolean cut = lines > textView.getMaxLines() || textView.getLayout().getEllipsisCount(Math.max(0, lines - 1)) > 0;
        if (cut && size.textSize - 1f >= minimumSize) {
            size.textSize -= 1f;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.textSize);
        }
    }
}
