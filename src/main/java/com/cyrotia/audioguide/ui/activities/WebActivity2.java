/*
 * Shows a web page in a WebView that is created in code and added to the container only when the
 * network is available, so webView stays null when offline, and every lifecycle and back handler
 * checks for that. Options come from the extras: title, URL, whether zoom is disabled and whether
 * to hide the bottom toolbar. The services fragment is added or restored as in the other browser
 * screen. File-chooser results come back through onActivityResult and are handed to the pending
 * fileCallback.
 */
package com.cyrotia.audioguide.ui.activities;

import util.StringUtils;

import app.ui.CommonServicesFragment;
import app.ui.FileChooserChromeClient;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import app.web.GuideWebViewClient;

import com.vontobelcoaching.guide.R;

import java.util.Objects;

import java.io.File;

import environment.NetworkUtils;

public class WebActivity2 extends AGActionBarActivity implements EntryActivity {

  public WebView webView;
  public FrameLayout webContainer;
  /**
   * Consumed by onActivityResult for request code 100, then cleared so each pending chooser
   * callback receives at most one result.
   */
  public ValueCallback<Uri[]> fileCallback;
  /**
   * Read from the extras in onCreate and applied in onStart, which runs afterwards, so the bottom
   * toolbar is hidden once the views exist.
   */
  public boolean hideToolbar = false;
  public String title = " ";

  @Override
  public final void onStart() {
    super.onStart();

    if( hideToolbar ) {
      View btm_tb = findViewById(R.id.bottom_toolbar);
      if (btm_tb != null) {
        btm_tb.setVisibility(View.GONE);
      }
    }
  }

  @SuppressWarnings("deprecation")
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_browser_2);

    showButtonsMenu = false;
    webContainer = findViewById(R.id.web_container);


    String title = getString(R.string.external_web_link);
    String mUrl = "";
    boolean mNoZoom = false;
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      title = bundle.getString("title", title);
      mUrl = bundle.getString("key_url", "");
      mNoZoom = bundle.getBoolean("key_no_zoom", false);
      // These flags are only cleared when extras are present.
      hideToolbar = bundle.getBoolean("key_hide_toolbar", false);

      showSearch = false;
      showButtonsMenu = false;
      showInvite = false;
    }


    if(savedInstanceState == null) {
      File localServicesFile = new File(StringUtils.appendAll(new StringBuilder().append(NetworkUtils.getStoragePath()), File.separator, "servicesCache.json"));
      if ((localServicesFile.exists() && localServicesFile.length() != 0)
          || NetworkUtils.isNetworkAvailable()) {
        CommonServicesFragment fragment = new CommonServicesFragment();
        servicesFragment = fragment;
        fragment.activity = this;
        fragment.cacheFile = localServicesFile;

        FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = StringUtils.beginTransaction(fragmentManager, fragmentManager);
        ft.add(R.id.serviceListContainer, servicesFragment, "777");
        ft.commit();
      } else {
        showServicesButton = false;
      }
    } else {
      try {
        CommonServicesFragment fragment = (CommonServicesFragment) getSupportFragmentManager().findFragmentByTag("777");
        servicesFragment = fragment;
        // Turns a missing fragment into an exception for the catch below; servicesFragment has
        // already been set to null by then.
        Objects.requireNonNull(fragment);
        fragment.activity = this;
      } catch(Exception e) {
        // The services fragment could not be restored
      }
    }


    setupToolbar(title);

    //Check network
    if (NetworkUtils.isNetworkAvailable()) {
      webView = new WebView(this);
      webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      webView.getSettings().setDomStorageEnabled(true);
      // With zoom disabled, the overview and wide-viewport settings are skipped as well, and the
      // bar is swapped for the back-and-close row.
      if (!mNoZoom) {
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
      } else {
        View view = findViewById(R.id.bar);
        if (view != null) {
          view.setVisibility(View.GONE);
        }
        view = (LinearLayout) findViewById(R.id.arrow_back_and_close_LL);
        if (view != null) {
          view.setVisibility(View.VISIBLE);
        }
      }

      webView.getSettings().setPluginState(WebSettings.PluginState.ON);

      webView.getSettings().setJavaScriptEnabled(true);
      // Set the webview clients
      webView.setWebViewClient(new GuideWebViewClient(this));
      webView.setWebChromeClient(new FileChooserChromeClient(this, 0));

      webContainer.addView(webView);

      if (Uri.parse(mUrl).getScheme() == null) {
        mUrl = StringUtils.concat("https://", mUrl);

      }

      webView.loadUrl(mUrl);

      RelativeLayout mSpinnerLayout = findViewById(R.id.spinnerRL);
      if (mSpinnerLayout != null) {
        mSpinnerLayout.setVisibility(View.VISIBLE);
      }
    } else {
      // Offline, only a toast is shown; no WebView is created and the page is never loaded.
      AGActionBarActivity.showToast(getResources().getString(R.string.network_unavailable));
    }
  }



  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Results for other request codes, or with no pending callback, are ignored.
    if (requestCode != 100 || fileCallback == null) {
      return;
    }

    // parseResult turns the chooser result into the selected URIs; for a cancelled pick it gives
    // null, which still answers the pending callback.
    fileCallback.onReceiveValue(
        WebChromeClient.FileChooserParams.parseResult(resultCode, data)
    );
    fileCallback = null;
  }


  @Override
  public final void onDestroy() {
    super.onDestroy();
    if (webContainer != null && webView != null) {
      webContainer.removeAllViews();
      webView.destroy();
    }
  }

  @Override
  public final void onBackPressed() {
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
    } else {
      super.onBackPressed();
    }
  }


  @Override
  public final void onResume() {
    super.onResume();

    if (webView != null) {
      // On every resume the WebView is stretched to the full display height, replacing the
      // WRAP_CONTENT height it was created with.
      webView.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels;
      webView.requestLayout();
    }
  }

  public void closeWebActivity(View view) {
    // Calls the superclass directly, so the activity closes without first stepping back through
    // the web history.
    super.onBackPressed();
  }

  public void goBack(View view) {
    // Goes through the overridden onBackPressed, so the web history is unwound before the activity
    // closes.
    onBackPressed();
  }

  public void noAction(View view) {
    // Click handler that intentionally does nothing
  }

}
