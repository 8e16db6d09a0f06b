/*
 * Shows a popup list of FilterOption entries under a title row with select-all, OK and clear
 * buttons. The constructor picks text sizes from menuType, reads screen metrics, creates the popup
 * and binds the inflated layout. Callers fill items and may set callback before calling showAt.
 * showAt sizes the width from the title and the widest option, and caps it at 85% of the screen.
 * It then picks the background from colorMode, attaches a PriceGridAdapter with an
 * ItemClickDispatcher, and moves the popup up so the estimated list height fits on screen.
 */
package app.filter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import app.clicks.PriceGridAdapter;
import app.ui.ItemClickDispatcher;

import java.util.ArrayList;

public final class SubFilterPopupMenu {
    public ListView list;
    public TextView title;
    public final ArrayList items;
    public PriceGridAdapter adapter;

    public final Context context;
    public View view;
    public int width;
    public final float density;
    public final PopupWindow popup;
    public final LayoutInflater inflater;
    public final int screenWidth;
    public final int screenHeight;
    public SelectionCallback callback;
    public final String titleText;
    public ImageView okButton;
    public ImageView clearButton;
    public ImageView selectAllButton;
    /**
     * The large size is used for the title and the small size for option labels. Both rise by 2
     * when menuType is above 0.
     */
    public float textSizeLarge;
    public float textSizeSmall;
    /**
     * 0 selects the blue popup background, and any other value selects light gray.
     */
    public int colorMode;

    public SubFilterPopupMenu(AGActionBarActivity activity, int menuType, String titleText) {
        this.width = 300;
        this.textSizeLarge = 16.0f;
        this.textSizeSmall = 15.0f;
        this.colorMode = 0;
        if (menuType > 0) {
            this.textSizeLarge = 18.0f;
            this.textSizeSmall = 17.0f;
        }

        this.colorMode = 0;
        this.titleText = titleText;
        this.context = activity;

        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        this.density = metrics.density;
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        this.items = new ArrayList();

        this.popup = new PopupWindow(activity);

        View inflatedView = inflater.inflate(R.layout.map_hotels_filters_sub_popup_menu, null);
        // Binding must come after titleText and popup are set, because bindViews writes the title
        // and installs the content view.
        bindViews(inflatedView);
    }

    public final void bindViews(View view) {
        this.view = view;
        list = view.findViewById(R.id.items);
        title = view.findViewById(R.id.menu_title);
        selectAllButton = view.findViewById(R.id.menu_select_all_button);
        okButton = view.findViewById(R.id.menu_ok_button);
        clearButton = this.view.findViewById(R.id.clearSubFilterButton);
        title.setText(titleText);
        title.setTextSize(textSizeLarge);
        popup.setContentView(this.view);
    }

    /**
     * Returns without showing when there are no items or no anchor.
     */
    public final void showAt(Rect rect, View anchorView) {
        PriceGridAdapter adapter;
        ArrayList items = this.items;
        if (items.size() == 0 || anchorView == null) {
            return;
        }

        int[] offset = new int[2];
        anchorView.getLocationOnScreen(offset);
        int y = rect.bottom;

        // Width needed by the title row: title text plus its buttons and margins
        Paint titlePaint = new Paint();
        titlePaint.setTextSize(textSizeLarge * density);
        // Title row width: text plus 40, 50 and 50 dp, with 20 dp added below. For example, a 200
        // px title at density 2 gives 200 + 80 + 200 + 40 = 520.
        float availableWidth = 40.0f * density + titlePaint.measureText(title.getText().toString());
        float paddedWidth = availableWidth + 50 * density + 50 * density;
        int sidePadding = 20;
        int optimalWidth = (int) (paddedWidth + sidePadding * density);
        int maxTextWidth = 0;
        int maxWidth = 0;


        Paint itemPaint = new Paint();
        itemPaint.setTextSize(textSizeSmall * density);
        for (int i = 0; i < items.size(); ++i) {
            // The largest columns value is added to the widest option label to get the content
            // width.
            int width = ((FilterOption) items.get(i)).columns;
            if (width > maxWidth)
                maxWidth = width;
            int text = (int) itemPaint.measureText(((FilterOption) items.get(i)).title);
            if (text > maxTextWidth) {
                maxTextWidth = text;
            }
        }

        int sum = maxWidth + maxTextWidth;
        int minSlotWidth = (30 * 2);
        // For example, columns 48 and a 150 px label at density 2 give 198 + 120 = 318.
        int minWidth = (int) (sum + minSlotWidth * density);

        // A title row more than three times wider than the content is shrunk to 70%.
        if (optimalWidth > minWidth * 3)
            width = (int) (optimalWidth * 0.7f);
        else
            width = optimalWidth;

        float screenFraction = screenWidth * 0.85f;
        // The final width is the larger of the two, capped at 85% of the screen width, for example
        // 918 px on a 1080 px screen.
        int lengthY = Math.max(minWidth, width);
        if (lengthY > screenFraction)
            width = (int) screenFraction;
        else
            width = lengthY;

        // Centres on rect using the width just computed.
        int x = (rect.right + rect.left) / 2 - width / 2;
        popup.setWidth(width);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setAnimationStyle(android.R.style.Animation_Translucent);
        // R.color resources: the blue one when colorMode is 0, otherwise the light gray one.
        int colorRes = colorMode == 0 ? R.color.color_blue_popup_menu_transparent_2 : R.color.color_light_gray_3_transparent;
        Resources res = context.getResources();
        popup.setBackgroundDrawable(res.getDrawable(colorRes));
        adapter = this.adapter = new PriceGridAdapter(this, context, items);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new ItemClickDispatcher(this, 2));

        // Keep the popup on screen: move it up when the list would run past the bottom edge
        int adjustedY = y;
        // Estimated height is (item count + 3) × the first entry's columns. For example, 10
        // entries of 96 give 1248. At y 1500 on a 1920 px screen the popup moves up by 828, to y
        // 672.
        int i = items.size() * ((FilterOption) items.get(0)).columns + ((FilterOption) items.get(0)).columns * 3;
        if (i >= screenHeight) {
            adjustedY = 0;
        } else if (i + y > screenHeight) {
            adjustedY -= i + y - screenHeight;
        }
        popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, adjustedY);
    }
}
