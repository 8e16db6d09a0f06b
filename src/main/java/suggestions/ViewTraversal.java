/*
 * Walks a view tree by recursion for two results. The first is the clickable views in pre-order,
 * each parent before its children and children in index order. The second is the text a view
 * shows, where a group joins its descendants' non-empty texts with single spaces.
 */
package suggestions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public final class ViewTraversal {
    private ViewTraversal() {
    }

    /** Every clickable view under root, root included, depth first. */
    public static ArrayList<View> getClickableViews(View root) {
        ArrayList<View> result = new ArrayList<>();
        collect(root, result);
        return result;
    }

    /**
     * The view is tested before its children, so a clickable row holding a clickable button lists
     * the row first.
     */
    private static void collect(View view, ArrayList<View> result) {
        if (view.isClickable()) {
            result.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), result);
            }
        }
    }

    /** The text a view shows, its children's texts joined by spaces for a group. */
    public static String getTextOfView(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text == null ? "" : text.toString().trim();
        }
        StringBuilder builder = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String child = getTextOfView(group.getChildAt(i));
                // Empty child texts are skipped, so children "a", "" and "b" give "a b" without a
                // doubled space.
                if (child.length() > 0) {
                    builder.append(builder.length() > 0 ? " " : "").append(child);
                }
            }
        }
        return builder.toString();
    }
}
