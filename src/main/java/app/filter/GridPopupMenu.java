/*
 * Builds and shows a popup menu whose rows are MarkerStyle entries in a grid, shown through a
 * PopupMenuAdapter. The constructor inflates the given layout, reads the screen metrics, and sizes
 * the title text and hide button by menuType. Callers then add entries with the add methods and
 * finally call showAtView or showBelowView. Each show method sizes the popup from the widest item
 * and the longest label, sets popupWidth, attaches the adapter and a MenuItemClickListener, and
 * applies setBackground before showing. Dismissing the popup resets the optional header icon.
 */
package app.filter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.cyrotia.audioguide.AGApplication;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class GridPopupMenu {
    public final ImageView headerIcon;
    public final int menuType;
    public final LayoutInflater inflater;
    public MenuItemListener itemSelectListener;
    public final GridView itemList;
    public final PopupWindow popup;
    // callers read the popup and its grid under these names too
    public final PopupWindow popupWindow;
    public final PopupWindow window;
    public final GridView gridView;
    public final RelativeLayout titleLayout;
    public final Context context;

    /**
     * Width in pixels applied by setBackground. Both show methods recompute it before that call,
     * so the starting value of 240 holds only if setBackground is called first.
     */
    public int popupWidth;
    public float textSize;
    public boolean focusable;
    public boolean touchable;
    /**
     * Starts at 1. The show methods set it to 3 when a menuType 0 popup is clamped to 70% of the
     * screen width.
     */
    public int displayMode;
    // false when the host shows the menu in its non-default (information page) look
    public boolean defaultStyle = true;
    /**
     * MarkerStyle entries in insertion order. Each show method throws if it is empty.
     */
    public final ArrayList items;
    public final float density;
    public final int screenWidth;
    public final TextView titleView;
    public final ImageView hideButton;
    public PopupMenuAdapter adapter;
    public final View contentView;

    /**
     * The layout must contain the items grid. The title view, hide button and title layout are
     * optional, and each is null-checked before use.
     */
    public GridPopupMenu(Context context, int menuType, boolean titleHidden, int layoutId, ImageView headerIcon) {
        this.popupWidth = 240;
        this.textSize = 15.0f;
        this.displayMode = 1;
        this.menuType = menuType;
        this.headerIcon = headerIcon;
        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        screenWidth = metrics.widthPixels;

        this.items = new ArrayList();
        this.popup = new PopupWindow(context);
        this.popupWindow = this.popup;
        this.window = this.popup;

        // Hide button size in dp: 30 by default, 40 for menuType 1, 50 for menuType 2.
        int hideButtonWidth = 30;
        this.touchable = true;
        this.focusable = true;

        // Any dismissal, including a touch outside, puts the header icon back to its show-menu
        // image.
        this.popup.setOnDismissListener(() -> {
            if (headerIcon != null)
                headerIcon.setImageResource(R.drawable.icon_edit_panel_show_menu);
        });

        contentView = inflater.inflate(layoutId, null);
        itemList = contentView.findViewById(R.id.items);
        gridView = itemList;
        titleView = contentView.findViewById(R.id.settingsTitle);
        hideButton = contentView.findViewById(R.id.hideSettingsButton);
        titleLayout = contentView.findViewById(R.id.settingsTitleLayout);

        popup.setContentView(contentView);

        // Title text size by menuType: 15 for menuType 0 and any unlisted type, 19 for menuType 1,
        // 21 for menuType 2.
        if (menuType == 1) {
            textSize = 19.0f;
            hideButtonWidth = 40;
        } else if (menuType == 2) {
            textSize = 21.0f;
            hideButtonWidth = 50;
        }

        if (titleView != null) {
            titleView.setTextSize(textSize);
        }

        if (hideButton != null && titleLayout != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) hideButton.getLayoutParams();
            // The button is made square in pixels. For example, menuType 1 at density 2 gives 40 ×
            // 2 = 80 px per side.
            params.width = (int) (hideButtonWidth * density);
            params.height = params.width;

            if (menuType == 0) {
                params.rightMargin = (int) (5 * density);
                ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                titleParams.bottomMargin = (int) (10 * density);
            }

            if (titleHidden)
                titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Width and height are given in dp and stored in pixels, while padding is stored unscaled. The
     * gravity value grows with menuType. For example, menuType 1 at density 2 gives (4 + 14) × 2 =
     * 36.
     */
    public final MarkerStyle addItem(int size, String label, Drawable icon, int width, int height, int padding) {
        MarkerStyle item = new MarkerStyle();
        item.size = size;
        item.label = label;
        item.icon = icon;
        item.width = (int) (width * density);
        item.height = (int) (height * density);
        item.padding = padding;

        item.gravity = (int) ((menuType * 4 + 14) * density);
        items.add(item);
        return item;
    }

    /**
     * Same scaling as addItem, plus colour name, margin and title. The margin is stored as given.
     */
    public final MarkerStyle addItemWithExtras(int size, String label, Drawable icon, int width, int height, int padding, String colorName, int margin, String title) {
        MarkerStyle item = new MarkerStyle();
        item.size = size;
        item.label = label;
        item.icon = icon;
        item.width = (int) (width * density);
        item.height = (int) (height * density);
        item.padding = padding;
        item.colorName = colorName;
        item.gravity = (int) ((menuType * 4 + 14) * density);
        item.margin = margin;
        item.title = title;
        items.add(item);
        return item;
    }

    /**
     * Resolves the label string and icon drawable from resource ids, then delegates to addItem.
     */
    public final void addStringItem(int size, int labelResId, int iconResId, int width, int height, int padding) {
        addItem(size, context.getString(labelResId), context.getDrawable(iconResId), width, height, padding);
    }

    /**
     * The drawable is resolved through the application context's resources but with this menu's
     * theme. Without a colour or title the entry goes through addItem. Otherwise it gets margin -2
     * and padding 0.
     */
    public final void addDrawableItem(int size, String label, int iconResId, int width, int height, String colorName, String title) {
        Resources res = AGApplication.appContext.getResources();
        if (colorName == null && title == null)
            addItem(size, label, ResourcesCompat.getDrawable(res, iconResId, context.getTheme()), width, height, 0);
        else
            addItemWithExtras(size, label, ResourcesCompat.getDrawable(res, iconResId, context.getTheme()), width, height, 0, colorName, -2, title);
    }

    /**
     * Ids of 1000 or more store only the id, and in the extras branch also the colour name. Below
     * 1000, type must be non-null. "trans" keeps the icon, scaled size and a gravity multiplied by
     * scale. For example, menuType 0, density 3 and scale 0.5 give 14 × 3 × 0.5 = 21. Any other
     * type drops the icon and leaves width, height and gravity at 0.
     */
    public final void addTransItem(int size, String label, int iconResId, int width, int height, String colorName, String title, float scale, String type) {
        ArrayList items = this.items;
        MarkerStyle item;

        Drawable icon;
        if (colorName == null && title == null) {
            icon = ResourcesCompat.getDrawable(AGApplication.appContext.getResources(), iconResId, context.getTheme());
            item = new MarkerStyle();
            item.size = size;
            // Ids from 1000 upwards carry no label or icon
            if (size < 1000) {
                item.label = label;
                if (type.equals("trans")) {
                    item.icon = icon;
                    item.width = (int) (width * density);
                    item.height = (int) (height * density);
                    item.gravity = (int) ((menuType * 4 + 14) * density * scale);
                } else {
                    item.icon = null;
                    item.gravity = 0;
                }
                item.padding = 0;
                item.subtitle = type;
            }
            items.add(item);
        } else {
            icon = ResourcesCompat.getDrawable(AGApplication.appContext.getResources(), iconResId, context.getTheme());
            item = new MarkerStyle();
            item.size = size;
            if (size < 1000) {
                item.label = label;
                if (type.equals("trans")) {
                    item.icon = icon;
                    item.width = (int) (width * density);
                    item.height = (int) (height * density);
                    item.gravity = (int) ((menuType * 4 + 14) * density * scale);
                } else {
                    item.icon = null;
                    item.gravity = 0;
                }
                item.padding = 0;
                item.colorName = colorName;
                item.margin = -2;
                item.title = title;
                item.subtitle = type;
            } else {
                item.colorName = colorName;
            }
            items.add(item);

        }
    }

    /**
     * Applies popupWidth, so it must run after a show method has computed the width. Both show
     * methods call it in that order.
     */
    public final void setBackground(int colorResId) {
        PopupWindow popup = this.popup;
        popup.setWidth(popupWidth);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(android.R.style.Animation_Translucent);
        Resources resources = context.getResources();
        popup.setBackgroundDrawable(resources.getDrawable(colorResId, context.getTheme()));
    }

    /**
     * Only the first entry whose id matches gets the new icon. Nothing changes when no entry
     * matches.
     */
    public final void setItemIcon(int targetSize, int iconResId) {
        ArrayList items = this.items;


        Iterator iterator = items.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }

            MarkerStyle obj = (MarkerStyle) iterator.next();
            if (obj.size == targetSize) {
                Resources res = context.getResources();
                obj.icon = res.getDrawable(iconResId);
                break;
            }
        }
    }

    /**
     * Throws IllegalStateException when there are no items or no anchor. The menuType argument,
     * not the field, decides how the width is widened.
     */
    public final void showAtView(View view, int menuType, int maxWidthType, int backgroundResId) {
        ArrayList items = this.items;
        if (items.size() == 0 || view == null)
            throw new IllegalStateException("No items to display");
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        Rect rect = new Rect(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
        this.contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.contentView.measure(-2, -2);

        int y = rect.bottom;
        Paint paint = new Paint();
        paint.setTextSize(textSize * density);
        int maxWidth = 0;
        int maxHeight = 0;

        // Entries with id 1000 are left out of the width calculation
        for (int i1 = 0; i1 < items.size(); ++i1) {
            if (((MarkerStyle) items.get(i1)).size != 1000) {
                int width = ((MarkerStyle) items.get(i1)).width;
                if (width > maxHeight)
                    maxHeight = width;


                String label = ((MarkerStyle) items.get(i1)).label;
                int textWidth = label == null ? 0 : (int) paint.measureText(label);
                if (textWidth > maxWidth)
                    maxWidth = textWidth;
            }
        }
        // For example, a 100 px label at density 2 becomes 100 + 108 = 208 for menuType 0, and 150
        // for any other type.
        if (menuType == 0)
            maxWidth = maxWidth + (int) (density * 54.0f);
        else
            maxWidth = (int) (maxWidth * 1.5f);
        float ratio = 1.0f;

        // With maxWidthType 1 on a 1080 px screen, the label width is capped at 756. textSize
        // changes after all labels are measured, so only later readers of the field see 13.
        if (menuType == 0 && maxWidthType == 1 && screenWidth * 0.7f < maxWidth) {
            maxWidth = (int) (screenWidth * 0.7f);
            displayMode = 3;
            textSize = 13.0f;
        }

        // ratio stays 1, so the popup width is the largest item width plus the label width.
        popupWidth = maxHeight + (int) (maxWidth * ratio);
        PopupMenuAdapter adapter = this.adapter = new PopupMenuAdapter(this, context, items);
        itemList.setAdapter(adapter);
        AdapterView.OnItemClickListener listener = new MenuItemClickListener(this, 0);
        itemList.setOnItemClickListener(listener);
        setBackground(backgroundResId);
        // Centres on the anchor using the new popup width.
        int x = rect.centerX() - popupWidth / 2;
        popup.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * Unlike showAtView, this measures every entry, id 1000 included. It always uses a white
     * background and a mode-1 click listener, and pins the popup to the left edge.
     */
    public final void showBelowView(View view, int menuType, int maxWidthType) {
        ArrayList items = this.items;
        if (items.size() == 0 || view == null)
            throw new IllegalStateException("No items to display");
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        Rect rect = new Rect(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
        this.contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.contentView.measure(-2, -2);

        int y = rect.bottom;
        Paint paint = new Paint();
        paint.setTextSize(textSize * density);
        int maxWidth = 0;
        int maxHeight = 0;

        for (int i1 = 0; i1 < items.size(); ++i1) {
            int width = ((MarkerStyle) items.get(i1)).width;
            if (width > maxHeight) {
                maxHeight = width;
            }

            String label = ((MarkerStyle) items.get(i1)).label;
            int textWidth = label == null ? 0 : (int) paint.measureText(label);
            if (textWidth > maxWidth) {
                maxWidth = textWidth;
            }
        }
        if (menuType == 0) {
            maxWidth = maxWidth + (int) (54.0f * density);
        } else {
            maxWidth = (int) (maxWidth * 1.5f);
        }

        float ratio = 1.0f;
        if (menuType == 0 && maxWidthType == 1 && screenWidth * 0.7f < maxWidth) {
            maxWidth = (int) (screenWidth * 0.7f);
            displayMode = 3;
            textSize = 13.0f;
        }

        popupWidth = maxHeight + (int) (maxWidth * ratio);
        setBackground(R.color.color_white_true);

        PopupMenuAdapter adapter = this.adapter = new PopupMenuAdapter(this, context, items);
        itemList.setAdapter(adapter);
        AdapterView.OnItemClickListener listener = new MenuItemClickListener(this, 1);
        itemList.setOnItemClickListener(listener);
        int bottomOffset = 0;
        // The popup is placed above the anchor's bottom edge, shifted up by the height of all rows
        int listHeight = items.size() * ((MarkerStyle) items.get(0)).height;
        if (menuType == 2) {
            bottomOffset = (int) (1.5f * density);
        }

        // For example, 4 rows of 96 px, an anchor bottom at 1800, density 2 and menuType 0 give y
        // = 1800 − 384 − 0 − 8 = 1408.
        popup.showAtLocation(view, Gravity.NO_GRAVITY, 0, y - listHeight - bottomOffset - (int) (density * items.size()));
    }

}
