/*
 * Builds each intro page on demand from a ScreenItem: a title, a description rendered from HTML
 * into a TextView, and an image placed one of two ways. A non-blank description shows an inline
 * image above scrolling text, while a null or blank one hides the text and shows only the zoomable
 * TouchImageView. Text sizes step up with screenWidthDp, margins derive from dotSize, and the
 * inline image height derives from screenWidth. Pages are added to the container in
 * instantiateItem, matched by equals in isViewFromObject and removed in destroyItem.
 */
package app.hotel.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.adapters.hotels.TouchImageView;
import com.cyrotia.audioguide.ui.components.hotels.ScreenItem;
import com.vontobelcoaching.guide.R;

import app.slideshow.RemovingPagerAdapter;
import app.util.StringUtils;

import java.util.List;

/**
 * ViewPager adapter with one page per ScreenItem: a title, an HTML description and an image. No
 * field is set here, so activity, items, screenWidthDp, dotSize and screenWidth must all be assigned
 * before the pager asks for pages.
 */
public final class HealthIntroPagerAdapter extends RemovingPagerAdapter {
    public Context activity;
    public List items;
    public int screenWidthDp;
    public int dotSize;
    public float screenWidth;

    /**
     * Casts the container to ViewPager and removes the page object that instantiateItem returned.
     */
    @Override
    public final void destroyItem(View view, int i, Object obj) {
        ((ViewPager) view).removeView((View) obj);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int i) {
        Context context = this.activity;
        // The page is inflated without a parent and added to the pager only at the end, after all
        // its views are set.
        View page = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.layout_intro_health_screen, (ViewGroup) null);
        ScrollView scrollView = (ScrollView) page.findViewById(R.id.scroll);
        LinearLayout linearLayout = (LinearLayout) page.findViewById(R.id.intro_LL);
        ImageView imageView = (ImageView) page.findViewById(R.id.intro_img);
        TouchImageView touchImageView = (TouchImageView) page.findViewById(R.id.intro_img_in_background);
        TextView textView = (TextView) page.findViewById(R.id.intro_title);
        textView.setText(((ScreenItem) this.items.get(i)).title);
        FrameLayout frameLayout = (FrameLayout) page.findViewById(R.id.web_container);
        // A new TextView is created for each page and placed in web_container to hold the
        // description.
        TextView htmlView = new TextView(context);
        frameLayout.addView(htmlView);
        htmlView.setTextColor(context.getResources().getColor(R.color.color_blue_popup_menu));
        String text = ((ScreenItem) this.items.get(i)).description;
        htmlView.setTextSize(14.0f);
        // Description text size by screenWidthDp: below 340 it stays 14, from 340 it is 16, from
        // 500 22, from 800 26; e.g. 600 gives 22.
        int width = this.screenWidthDp;
        if (width >= 340) {
            htmlView.setTextSize(16.0f);
        }
        if (width >= 500) {
            htmlView.setTextSize(22.0f);
        }
        if (width >= 800) {
            htmlView.setTextSize(26.0f);
        }
        // The description is wrapped in html and body tags before parsing.
        String html = StringUtils.concat("<html><body>", text, "</body></html>");
        // From API 24 the text goes through Html.fromHtml in legacy mode; older versions use the
        // one-argument Html.fromHtml.
        htmlView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html));
        // A null or blank description shows only the zoomable image;
        // otherwise the inline image sits above the scrolling text.
        touchImageView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        if (text == null) {
            touchImageView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        } else if (text.trim().isEmpty()) {
            touchImageView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
        }
        // The image is loaded into whichever view the check above made visible: the zoomable view
        // for a null or blank description, the inline view otherwise.
        if (text == null) {
            Drawable imageByUrlAsIsNotBackground = AppData.getInstance().getImageByUrlAsIsNotBackground(((ScreenItem) this.items.get(i)).imageUrl, touchImageView);
            if (imageByUrlAsIsNotBackground != null) {
                touchImageView.setImageDrawable(imageByUrlAsIsNotBackground);
            }
        } else if (text.trim().isEmpty()) {
            Drawable imageByUrlAsIsNotBackground2 = AppData.getInstance().getImageByUrlAsIsNotBackground(((ScreenItem) this.items.get(i)).imageUrl, touchImageView);
            if (imageByUrlAsIsNotBackground2 != null) {
                touchImageView.setImageDrawable(imageByUrlAsIsNotBackground2);
            }
        } else {
            Drawable imageByUrlAsIsNotBackground3 = AppData.getInstance().getImageByUrlAsIsNotBackground(((ScreenItem) this.items.get(i)).imageUrl, imageView);
            if (imageByUrlAsIsNotBackground3 != null) {
                // Height is intrinsic height / intrinsic width × screenWidth: an 800 × 600 image
                // with screenWidth 1000 gets 750 px.
                imageView.setImageDrawable(imageByUrlAsIsNotBackground3);
                // Keep the image's aspect ratio
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (((float) imageByUrlAsIsNotBackground3.getIntrinsicHeight()) / imageByUrlAsIsNotBackground3.getIntrinsicWidth() * this.screenWidth)));
            }
        }
        // Left and right margins are 4 × dotSize and the top is 2 × dotSize, e.g. dotSize 10 gives
        // 40, 20, 40, 0.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int spacing = this.dotSize;
        layoutParams.setMargins(spacing * 4, spacing * 2, spacing * 4, 0);
        if (this.items.size() == 1) {
            layoutParams.setMargins(spacing * 4, spacing * 2, spacing * 4, 0);
        }
        linearLayout.setLayoutParams(layoutParams);
        // Title size uses strict comparisons: up to 500 dp it is 22, from 501 it is 32, from 801
        // 36, so a width of exactly 500 keeps 22.
        textView.setTextSize(22.0f);
        if (width > 500) {
            textView.setTextSize(32.0f);
        }
        if (width > 800) {
            textView.setTextSize(36.0f);
        }
        textView.setPadding(0, 0, 0, this.dotSize);
        // The page itself is the key object the pager keeps, which isViewFromObject compares by
        // equals.
        viewGroup.addView(page);
        return page;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return view.equals(obj);
    }
}
