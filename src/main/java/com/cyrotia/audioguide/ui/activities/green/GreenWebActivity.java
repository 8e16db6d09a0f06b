/*
 * Shows a web page in one web view and swaps to a second web view for a terms page that is fetched
 * outside the WebView. onCreate sizes the container to the screen minus the toolbar height, styles
 * the toolbar buttons by screen size class, configures the first web view and loads the URL from
 * the intent. Terms open from the popup menu or from an agbs link in the page. Both routes set the
 * static isTermsAtTheMoment flag, swap the views and start TermsDownloadThread, which calls
 * fillDescription back on the UI thread. Back first leaves the terms view, then walks the web
 * history, then closes.
 */
package com.cyrotia.audioguide.ui.activities.green;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.components.hotels.BottomToolbar;
import com.vontobelcoaching.guide.R;

import app.prefs.AppPreferences;

import app.clicks.ActivityHelper;

import app.filter.MenuItemListener;
import app.filter.GridPopupMenu;
import app.filter.MarkerStyle;

import app.log.Logger2;

import environment.NetworkUtils;

public class GreenWebActivity extends ActivityHelper {

    private static final String TAG = "WebActivity";

    /**
     * Intent extra holding the URL to open. When it is absent, onCreate falls back to a default
     * address.
     */
    public static final String KEY_URL = "key_url";

    private FrameLayout mWebContainer;
    private WebView mWebView;
    /**
     * Shown only while terms are displayed. It gets its HTML from fillDescription rather than
     * loading a URL itself.
     */
    private WebView mWebView2;
    /**
     * Static, so it outlives the activity instance and is shared by all instances. onCreate clears
     * it only when there is no saved state, so a recreated activity reopens the terms view.
     */
    private static boolean isTermsAtTheMoment = false;
    /**
     * Loading overlay, package-private so TermsDownloadThread can hide it. It is shown at start
     * and on each terms fetch, and hidden by onPageFinished, the download callbacks or
     * closeActivity.
     */
    RelativeLayout spinnerRL;

    /**
     * Rebuilt on every menuToggle. onTermsPressed reads popup.popup, so the menu must have been
     * opened first.
     */
    public GridPopupMenu popup;
    /**
     * Screen size class set in onCreate: 2 when both sides are at least 800 dp, 0 when either side
     * is at most 500 dp, otherwise 1. It scales the popup and the title text.
     */
    private int size = 0;
    private ImageView menu;
    /**
     * Shows the popup menu with the terms entry.<br>
     *
     * @param v - the view the popup menu is shown at.
     */
    public void menuToggle(View v) {
        // The icon switches to its close variant only while its tag still reads menu_icon. Any
        // other tag leaves the icon unchanged.
        if (menu != null) {
            if (menu.getTag() != null) {
                if (String.valueOf(menu.getTag()).equals("menu_icon")) {
                    menu.setTag("menue_close_icon");
                    menu.setImageResource(R.drawable.menu_close_icon);
                }
            }
        }

        popup = new GridPopupMenu(this, size, true, R.layout.layout_toolbar_grey_popup_menu, menu);
        // The inset grows with the size class: 50 for size 0, 60 for size 1 and 70 for size 2.
        int distanceToLeft = size > 0 ?  50 + (size * 10) : 50;

        popup.addStringItem(20, R.string.hotel_info_terms_2, R.drawable.ic_terms_wrapper, distanceToLeft, distanceToLeft, 0);

        popup.itemSelectListener= new MenuItemListener() {
            @Override
            public boolean onMenuItemClick(MarkerStyle item, View v) {
                // Acts only on the item whose size is 20. It tints that item, redraws the list,
                // dismisses the popup and then opens the terms.
                if (item.size == 20) {

                    item.padding = R.color.color_very_light_gray;
                    popup.adapter.notifyDataSetChanged();
                    popup.itemList.setAdapter(popup.adapter);

                    PopupWindow popupWindow = popup.popup;
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    onTermsPressed(v);
                }
                return true;
            }
        };

        int orientation = getResources().getConfiguration().orientation;
        popup.showAtView(v, size, orientation, R.color.color_white_true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browser_3);

        mWebContainer = (FrameLayout) findViewById(R.id.web_container);
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView2 = (WebView) findViewById(R.id.webView2);
        menu = (ImageView) findViewById(R.id.buttonsMenu);

        // A fresh start clears the static flag. On recreation, the value kept from the previous
        // instance decides which web view is visible.
        if (savedInstanceState == null) {
            isTermsAtTheMoment = false;
        }

        if (isTermsAtTheMoment) {
            mWebView.setVisibility(View.GONE);
            mWebView2.setVisibility(View.VISIBLE);
        } else {
            mWebView.setVisibility(View.VISIBLE);
            mWebView2.setVisibility(View.GONE);
        }

        try {

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            float density = displayMetrics.density;
            float densityWidthInDP = screenWidth/density;
            float densityHeightInDP = screenHeight/density;
            float layoutMarListX = 5;
            // Button size in dp. It is also subtracted from the height to size the web container,
            // and the global layout listener reads it again later.
            buttonSizeInDp = 45;

            // Example: a 1080x1920 px screen at density 3 is 360x640 dp. Its width is at most 500
            // dp, so it keeps 45 dp buttons, a 5 dp margin and size 0.
            if ((densityWidthInDP >= 800) && (densityHeightInDP >= 800)) {
                layoutMarListX = 26;
                buttonSizeInDp = 80;
                size = 2;
            } else if ((densityWidthInDP <= 500) || (densityHeightInDP <= 500)) {
                // small screens keep the default sizes
            } else {
                layoutMarListX = 26;
                buttonSizeInDp = 80;
                size = 1;
            }

            // Leaves room for the toolbar: a height of 1920 px at density 3 with 45 dp buttons
            // gives 1920 - 135 = 1785 px. The container and the first web view share one params
            // object.
            int height = screenHeight - (int) (buttonSizeInDp * density);
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            mWebContainer.setLayoutParams(frameLayoutParams);
            mWebView.setLayoutParams(frameLayoutParams);
            // The display height need not match the real content area, so the listener recomputes
            // the height from the root view on each layout pass.
            setListenerToRootView();

            BottomToolbar bottomToolbar = (BottomToolbar) findViewById(R.id.bottom_toolbar);
            if (bottomToolbar != null) {
                bottomToolbar.setVisibility(View.GONE);
            }

            TextView title = (TextView) findViewById( R.id.toolbar_title);

            Intent intent = getIntent();
            String url = intent.getStringExtra(KEY_URL);
            // This default feeds the title text and the page load below.
            if (url == null) {
                url = "https://guide-app.example";
            }

            if (title != null) {
                // The title drops the query string. For a '?' at an index above 0, only the text
                // before it is shown; a '?' at index 0 leaves the URL whole.
                int ind = url.lastIndexOf("?");
                title.setText(ind > 0 ? url.substring(0, ind) : url);

                final ViewGroup.LayoutParams params = title.getLayoutParams();
                // The title gets 70% of the screen width in pixels.
                params.width = (int) (0.7f * displayMetrics.widthPixels);
                if (size == 2) {
                    title.setTextSize(28);
                } else if (size == 1){
                    title.setTextSize(24);
                } else {
                    title.setTextSize(20);
                }
            }

            LinearLayout menuLL = (LinearLayout) findViewById(R.id.buttonsMenuLL);
            if (menuLL != null) {
                menuLL.setVisibility(View.VISIBLE);
                menuLL.setBackgroundResource(R.drawable.ripple_effect_bar);
            }

            LinearLayout backBtnLL = (LinearLayout) findViewById(R.id.homeLL);
            if (backBtnLL != null) {
                backBtnLL.setVisibility(View.VISIBLE);
                backBtnLL.setBackgroundResource(R.drawable.ripple_effect_bar);
            }

            LinearLayout levelUpLL = (LinearLayout) findViewById(R.id.back_toolbarLL);
            if (levelUpLL != null) {
                levelUpLL.setVisibility(View.VISIBLE);
                levelUpLL.setBackgroundResource(R.drawable.ripple_effect_bar);
            }

            // Only medium and large layouts resize and pad the three buttons. Small screens keep
            // the sizes from the layout file.
            if (buttonSizeInDp > 45) {

                LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams((int) (buttonSizeInDp * displayMetrics.density), (int) (buttonSizeInDp * displayMetrics.density));
                // With a 26 dp margin at density 2, marLin is 52 px. The level-up button gets
                // 52/46 px padding, and home and menu get 46/41 px.
                int marLin = (int)(layoutMarListX * displayMetrics.density);

                ImageView levelUpBtn = (ImageView) findViewById(R.id.back_toolbar);
                if (levelUpBtn != null) {
                    levelUpBtn.setLayoutParams(btnParams);
                    levelUpBtn.setPadding(marLin, (int) (marLin * 0.9f), marLin, (int) (marLin * 0.9f));
                }

                ImageView backBtn = (ImageView) findViewById(R.id.home);
                if (backBtn != null) {
                    backBtn.setLayoutParams(btnParams);
                    backBtn.setPadding((int) (marLin * 0.9f), (int) (marLin * 0.8f), (int) (marLin * 0.9f), (int) (marLin * 0.8f));
                }

                ImageView menuBtn = (ImageView) findViewById(R.id.buttonsMenu);
                if (menuBtn != null) {
                    menuBtn.setLayoutParams(btnParams);
                    menuBtn.setPadding((int) (marLin * 0.9f), (int) (marLin * 0.8f), (int) (marLin * 0.9f),(int) (marLin * 0.8f));
                }
            }

            spinnerRL = (RelativeLayout) findViewById(R.id.spinnerRL);
            if (spinnerRL != null) {
                spinnerRL.setVisibility(View.VISIBLE);
            }

            WebViewClient webClient = new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Forwards the request-based callback to a URL string check. Returning true
                    // stops the web view from loading that URL itself.
                    return shouldOverrideUrlLoading2(view, request.getUrl().toString());
                }

                private boolean shouldOverrideUrlLoading2(WebView view, String url) {
                    // Play Store links open outside the app. If nothing handles the intent, the
                    // web view loads the link itself.
                    if (url.toLowerCase().contains("play.google.com")) {
                        try {

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(url));
                            ((Activity) view.getContext()).startActivity(browserIntent);
                            return true;
                        } catch (ActivityNotFoundException e) {
                            return false;
                        }
                    } else if (url.contains("agbs")) {
                        onTermsPressedAtTheBottomOfPage(url);
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Runs after every finished page, including pages reached through links, so
                    // the spinner is hidden each time.
                    if (spinnerRL != null) {
                        spinnerRL.setVisibility(View.GONE);
                    }
                }
            };

            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.setWebViewClient(webClient);

            // The first web view enables JavaScript, DOM storage, mixed content and third-party
            // cookies for the loaded site. fillDescription turns such features off for the second
            // view.
            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(false);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setMediaPlaybackRequiresUserGesture(false);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);

            CookieManager manager=CookieManager.getInstance();

            // Third-party cookies are enabled through a helper that carries the NewApi lint
            // suppression. The general accept flag is set right after it.
            setAcceptCookiesNewApi(manager);
            manager.setAcceptCookie(true);

            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
            settings.setDomStorageEnabled(true);

            // The main page loads even when terms are showing, so leaving the terms reveals a page
            // that is already loaded.
            mWebView.loadUrl(url);

            // A recreated activity has a new, empty second web view, so the terms must be fetched
            // again.
            if (isTermsAtTheMoment) {
                if (spinnerRL != null) {
                    spinnerRL.setVisibility(View.VISIBLE);
                }
                String lang = AppPreferences.sInstance.getCurrentLanguage();
                // Only de and ru have their own terms file. Any other language, for example fr,
                // maps to agb_EN.html.
                lang = lang.equals("de") || lang.equals("ru") ? lang.toUpperCase() : "EN";
                setTermsAndConditionsFromServerAsync("https://guide-app.example/agbs/agb_" + lang + ".html");
            }

        } catch (Exception e) {
            // Any failure during setup is logged and shown as a generic toast, and the activity
            // stays open in whatever state it had reached.
            AGActionBarActivity.showToast(getResources().getString(R.string.something_went_wrong));
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    /**
     * Does nothing beyond dismissing the popup when terms are already shown, and only shows a
     * toast when there is no network. Both of these paths read popup.popup, so menuToggle must
     * have built the popup first.
     */
    public  void onTermsPressed(View v) {
        if (isTermsAtTheMoment) {
            popup.popup.dismiss();
            return;
        } else {
            if (!NetworkUtils.isNetworkAvailable()) {
                AGActionBarActivity.showToast(getResources().getString(R.string.network_unavailable));
                popup.popup.dismiss();
                return;
            }
            // The flag is set before the download starts, so a second press while loading is
            // ignored.
            isTermsAtTheMoment = true;

            mWebView.setVisibility(View.GONE);
            mWebView2.setVisibility(View.VISIBLE);
            if (spinnerRL != null) {
                spinnerRL.setVisibility(View.VISIBLE);
            }
            String lang = AppPreferences.sInstance.getCurrentLanguage();
            lang = lang.equals("de") || lang.equals("ru") ? lang.toUpperCase() : "EN";
            setTermsAndConditionsFromServerAsync("https://guide-app.example/agbs/agb_" + lang + ".html");
        }
    }

    /**
     * Called on the UI thread by TermsDownloadThread with the downloaded HTML. A null or empty
     * result leaves the second view unchanged. Small screens (either side at most 500 dp, the same
     * threshold as onCreate) get a default font size of 18 instead of 24.
     */
    final void fillDescription(String result) {
        if (result != null && !result.isEmpty()) {

            WebSettings settings = mWebView2.getSettings();
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setDatabaseEnabled(false);
            settings.setDomStorageEnabled(false);
            settings.setGeolocationEnabled(false);
            settings.setSaveFormData(false);
            settings.setJavaScriptEnabled(false);

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            float density = displayMetrics.density;
            float densityWidthInDP = screenWidth/density;
            float densityHeightInDP = screenHeight/density;
            if (densityWidthInDP <= 500 || densityHeightInDP <= 500) {
                settings.setDefaultFontSize(18);
            } else {
                settings.setDefaultFontSize(24);
            }
            // The base URL is null, so the HTML is loaded without the server as its origin.
            mWebView2.loadDataWithBaseURL(null, result, "text/html; charset=utf-8", "utf-8", null);
        }
    }

    /**
     * Works like onTermsPressed, but fetches the exact link the page requested and does not touch
     * the popup.
     */
    private void onTermsPressedAtTheBottomOfPage(String url) {
        if (isTermsAtTheMoment) {
            return;
        } else {
            if (!NetworkUtils.isNetworkAvailable()) {
                AGActionBarActivity.showToast(getResources().getString(R.string.network_unavailable));
                return;
            }
            isTermsAtTheMoment = true;

            mWebView.setVisibility(View.GONE);
            mWebView2.setVisibility(View.VISIBLE);
            if (spinnerRL != null) {
                spinnerRL.setVisibility(View.VISIBLE);
            }
            setTermsAndConditionsFromServerAsync(url);
        }
    }

    @SuppressLint("NewApi")
    private void setAcceptCookiesNewApi(CookieManager manager) {
        manager.setAcceptThirdPartyCookies(mWebView, true);
    }

    float buttonSizeInDp;

    private void setListenerToRootView(){
        // Keeps the container as tall as the content root minus the buttons. The equality check
        // returns early, so setting params does not trigger yet another layout pass when the
        // height is already right.
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

            @Override
            public void onGlobalLayout() {
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

                int height = activityRootView.getHeight() - (int) (buttonSizeInDp * displayMetrics.density);
                if (mWebContainer.getLayoutParams().height == height) return;
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                mWebContainer.setLayoutParams(frameLayoutParams);
                mWebView.setLayoutParams(frameLayoutParams);
            }
        });
    }

    private void setTermsAndConditionsFromServerAsync(final String urlAsString) {
        // Passes this activity twice: once as the owner of fillDescription and spinnerRL, and once
        // as the Activity whose runOnUiThread delivers the result.
        new TermsDownloadThread(this, urlAsString, this).start();
    }

    /**
     * Hides the spinner and leaves the activity.<br>
     */
    public void closeActivity() {

        if (spinnerRL != null) {
            spinnerRL.setVisibility(View.GONE);
        }
        // Calling super.onBackPressed bypasses this class's override, so the terms and history
        // checks are not run again.
        super.onBackPressed();
    }

    public void goHome(View v) {
        // CLEAR_TOP closes any activities above an existing launch page in the task, and finish
        // removes this one as well.
        Intent intent = new Intent(this, GreenLaunchPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        finish();
    }

    /**
     * Method go back to previous level of activity.<br>
     *
     * @param v - the clicked view.
     */

    public void levelUp(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed(){
        // Back unwinds in three steps: leave the terms view; otherwise go back in the first view's
        // history; otherwise close the activity.
        if (isTermsAtTheMoment) {
            // Only the flag and the visibility change here; a download still in progress will fill
            // the hidden second view.
            isTermsAtTheMoment = false;

            mWebView.setVisibility(View.VISIBLE);
            mWebView2.setVisibility(View.GONE);
            return;
        } else {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                closeActivity();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the container's children detaches the first web view before it is destroyed.
        // The second view is detached from whatever parent it still has before its own destroy.
        if (mWebContainer != null && mWebView != null) {
            mWebContainer.removeAllViews();
            mWebView.destroy();
        }
        if (mWebView2 != null) {
            if (mWebView2.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView2.getParent()).removeView(mWebView2);
            }
            mWebView2.destroy();
        }
    }
}
