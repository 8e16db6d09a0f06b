/*
 * Builds one ViewPager page per ScreenItem, each with a title, an HTML description, an optional
 * video placeholder and an optional image pinned to the bottom. instantiateItem inflates the intro
 * screen layout, picks text and title sizes from screenWidth thresholds, and extracts an mp4 link
 * from the description. When a link is found, it adds a 16:9 placeholder whose click is handled by
 * a VideoPlayClickListener given this adapter, the size and the path. The image source depends on
 * useMobileImages, which is fixed at construction from the saved view mode of the current
 * destination. videoContainer and videoReady are overwritten by every page that has a video, so
 * they refer to the most recently built one.
 */
package app.hotel.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.prefs.AppPreferences;
import app.slideshow.RemovingPagerAdapter;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.components.hotels.ScreenItem;
import com.vontobelcoaching.guide.R;
import environment.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IntroPagerAdapter extends RemovingPagerAdapter {
    public final Context context;
    public final List items;
    public final int screenWidth;
    public final float contentWidth;
    public final int spacing;
    public WebView webView;
    public RelativeLayout videoContainer;
    public boolean videoReady;
    /**
     * True only when the current destination's entry in the citiesViewMode map is the string
     * "100"; images are then looked up by name instead of by URL.
     */
    public boolean useMobileImages;

    public IntroPagerAdapter(Context context, List items, int screenWidth, float contentWidth, int spacing) {
        this.context = context;
        this.items = items;
        this.screenWidth = screenWidth;
        this.contentWidth = contentWidth;
        this.spacing = spacing;

        NetworkUtils.isOnline();

        this.useMobileImages = false;
        String destinationId = AppPreferences.sInstance.getDestinationId();
        // getDestinationId must not return null; an empty id leaves useMobileImages false without
        // reading the map.
        if (!destinationId.isEmpty()) {
            HashMap citiesViewMode = AppPreferences.sInstance.getStringMap("citiesViewMode");
            Object viewMode = citiesViewMode.get(destinationId);
            // The stored value is cast to String, so a non-string entry for this destination
            // throws ClassCastException.
            if (viewMode != null && ((String)viewMode).equals("100")) {
                this.useMobileImages = true;
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Each page is identified by its own root view, which instantiateItem both adds to the
        // container and returns.
        return view.equals(obj);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String imageUrl;
        Context context = this.context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_intro_screen, null);

        LinearLayout textLayout = (LinearLayout) layout.findViewById(R.id.intro_LL);
        ImageView ivImage = (ImageView) layout.findViewById(R.id.intro_img);
        TextView screenTitle = (TextView) layout.findViewById(R.id.intro_title);
        screenTitle.setText(((ScreenItem)items.get(position)).title);
        LinearLayout webContainer = (LinearLayout) layout.findViewById(R.id.web_container);
        TextView textView = new TextView(context);
        textView.setContentDescription("Intro text");
        textView.setTextColor(context.getResources().getColor(R.color.color_blue_popup_menu));

        String html = ((ScreenItem)items.get(position)).description;
        textView.setTextSize(14.0F);
        // The thresholds apply in order and each later one overrides the earlier ones: width 300
        // gives 14, 340 gives 16, 600 gives 22, and 800 or more gives 26.
        if (screenWidth >= 340) {
            textView.setTextSize(16.0F);
        }
        if (screenWidth >= 500) {
            textView.setTextSize(22.0F);
        }
        if (screenWidth >= 800) {
            textView.setTextSize(26.0F);
        }

        // Same extraction as in IntroAdapter: group 1 ends just before mp4, so the suffix is
        // appended back. For href="clip.mp4" the path is clip.mp4.
        Pattern pattern = Pattern.compile("href=\"(.*?)mp4\"", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(html);
        String videoPath = null;
        if (matcher.find()) {
            String str2 = matcher.group(1);
            videoPath = str2 + "mp4";
        }

        if (videoPath != null) {
            videoReady = false;

            int w = (int) contentWidth;
            // Integer division first: a contentWidth of 330 gives 330/16 = 20, times 9 = 180
            // pixels high.
            int mPlayerHeight = (w / 16) *9;
            videoContainer = new RelativeLayout(context);
            LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(w, mPlayerHeight);
            // The bottom margin of four times spacing separates the placeholder from the text
            // added after it.
            videoParams.setMargins(0, 0, 0, spacing * 4);
            videoContainer.setLayoutParams(videoParams);

            float density = context.getResources().getDisplayMetrics().density;

            ImageView ivPlay = new ImageView(context);
            ivPlay.setImageResource(R.drawable.help_intro_2);
            ivPlay.setLayoutParams(new RelativeLayout.LayoutParams(w, mPlayerHeight));
            videoContainer.addView(ivPlay);

            webContainer.addView(videoContainer);

            // The listener gets this adapter so it can reach the shared video fields, along with
            // the placeholder size and path.
            webContainer.setOnClickListener(new VideoPlayClickListener(this, w, mPlayerHeight, videoPath));
        }

        // The text view is added after any video container, so it appears below the placeholder.
        webContainer.addView(textView);
        // From API 24 onward the two-argument fromHtml is used; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml("<html><body>" + html + "</body></html>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml("<html><body>" + html + "</body></html>"));
        }

        if ((imageUrl = ((ScreenItem)items.get(position)).imageUrl) != null && !imageUrl.isEmpty()) {
            Drawable backgroundImage;
            if (useMobileImages) {
                if (AppData.getInstance().isSmallDevice()) {
                    // replaceAll treats "tablet" as a regular expression and replaces every
                    // occurrence in the URL, but only on small devices in mobile-image mode.
                    imageUrl = imageUrl.replaceAll("tablet", "mobile");
                }
                backgroundImage = AppData.getInstance().getImageByName(imageUrl);
            } else {
                backgroundImage = AppData.getInstance().getBackgroundImageByUrlAsIs(imageUrl, ivImage);
            }
            if (backgroundImage != null) {
                ivImage.setBackground(backgroundImage);
                // The height keeps the drawable's aspect ratio at the content width: a 400×300
                // image at contentWidth 360 gets 0.75 × 360 = 270 pixels.
                float scaledHeight = ((float) backgroundImage.getIntrinsicHeight() / (float) backgroundImage.getIntrinsicWidth()) * contentWidth;
                // ALIGN_PARENT_BOTTOM pins the image to the bottom of the page.
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) scaledHeight);
                imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ivImage.setLayoutParams(imageParams);
            }
        }

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (videoPath != null) {
            containerParams.setMargins(0, spacing, 0, 0);
            // The text view is given the title's own LayoutParams object, so the 4×spacing side
            // margins set here apply to both the title and the text.
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) screenTitle.getLayoutParams();
            int sp4x = spacing * 4;
            titleParams.setMargins(sp4x, 0, sp4x, 0);
            textView.setLayoutParams(titleParams);
        } else {
            int horizontalMargin = spacing * 4;
            // Without a video the whole text block is inset by four times spacing on both sides.
            containerParams.setMargins(horizontalMargin, spacing, horizontalMargin, 0);
            if (items.size() == 1) {
                containerParams.setMargins(horizontalMargin, spacing, horizontalMargin, 0);
            }
        }
        textLayout.setLayoutParams(containerParams);

        // These title thresholds are strict, unlike the ones for the text size: at width 500 the
        // title stays 22 while the text becomes 22, and above 800 the title is 36.
        screenTitle.setTextSize(22.0F);
        if (screenWidth > 500) {
            screenTitle.setTextSize(32.0F);
        }
        if (screenWidth > 800) {
            screenTitle.setTextSize(36.0F);
        }
        screenTitle.setPadding(0, 0, 0, spacing);

        container.addView(layout);
        return layout;
    }

    /**
     * The container is cast to ViewPager, so this adapter must be used only by a ViewPager.
     */
    @Override
    public void destroyItem(View container, int position, Object view) {
        ((ViewPager)container).removeView((View)view);
    }
}
