package com.cyrotia.audioguide.ui.activities.green;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrotia.utils.hotels.HttpRequestHelper;
import com.vontobelcoaching.guide.R;

import java.io.File;

import app.clicks.ActivityHelper;
import app.prefs.AppPreferences;
import environment.NetworkUtils;

/**
 * Start page of the green certificate mode: shows the certificate's expiry date and image and
 * opens the certificate (as PDF or image) and the green web pages.
 */
public class GreenLaunchPageActivity extends ActivityHelper {
    // Read by the certificate screens: true means a download started here is running, so they
    // only watch its progress. This page starts none, so the screens download for themselves.
    public static boolean wasCertificateLoadingStarted;

    ImageView mainImage;
    TextView expireDateText;

    // Posts the request body to the destinations endpoint and returns the response holder.
    public static Object sendCitiesRequest(String query) {
        return HttpRequestHelper.sendHttpRequestForCities("https://guide-backend.example/rest/datapub/mobdestinations/" + AppPreferences.sInstance.getCurrentLanguage(), query);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_green_launch_page);
        mainImage = (ImageView) findViewById(R.id.greenMainImage);
        expireDateText = (TextView) findViewById(R.id.greenExpireDate);
        findViewById(R.id.greenCertificateButton).setOnClickListener(v -> startActivity(new Intent(this, GreenCertificateActivity.class)));
        findViewById(R.id.greenCertificateImageButton).setOnClickListener(v -> startActivity(new Intent(this, GreenCertificateAsJpgActivity.class)));
        findViewById(R.id.greenWebButton).setOnClickListener(v -> startActivity(new Intent(this, GreenWebActivity.class).putExtra(GreenWebActivity.KEY_URL, "https://guide-app.example")));
        new Thread(new ExpireDateLoader(this, 0)).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Thread(new ResumeExpireDateLoader(this)).start();
        new Thread(new CertificateImageLoader(this, certificateImageFile())).start();
    }

    // The image lies where GreenCertificateAsJpgActivity stores it: the certificate URL's file
    // name with .jpg for .pdf, under storage/certificate.
    File certificateImageFile() {
        String url = AppPreferences.sInstance.getMobileGreenCertificateUrl();
        if (url == null) {
            return null;
        }
        String name = url.replace(".pdf", ".jpg");
        name = name.substring(name.lastIndexOf('/') + 1);
        return new File(NetworkUtils.getStoragePath() + File.separator + "certificate" + File.separator + name);
    }
}
