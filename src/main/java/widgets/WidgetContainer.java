package widgets;

import java.util.ArrayList;

/** A widget holding others; layout() fits each child inside it. */
public class WidgetContainer extends Widget {
    public final ArrayList<Widget> children = new ArrayList<>();

    public void layout() {
        for (Widget child : children) {
            if (child.getWidth() > getWidth()) {
                child.setWidth(getWidth());
            }
            if (child.getHeight() > getHeight()) {
                child.setHeight(getHeight());
            }
        }
    }
}
