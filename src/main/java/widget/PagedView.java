package widget;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * Horizontal pager whose pages are each one view wide.
 */
public class PagedView extends HorizontalScrollView {
    public PagedView(Context context) {
        super(context);
    }

    public void scrollToPage(int page) {
        smoothScrollTo(page * getWidth(), 0);
    }
}
