/*
 * Downloads a certificate image once into local storage and shows it in a zoomable image view,
 * with actions to save it to the gallery or share it. onCreate builds the download URL from a
 * preference value, turns ".pdf" into ".jpg", and takes the last path segment as the local file
 * name; then, under MONITOR_1, showOrRunLoadingThread chooses between starting a download,
 * watching one already running, or showing the finished file. The download runs on its own
 * HandlerThread and writes to a temporary file whose name ends in "_". It reports percent through
 * an AtomicInteger stored in AppData under the file name, and renames the file once that reaches
 * 100. A 500 ms Timer reads the same counter on the UI thread and loads the image as soon as the
 * renamed file exists; a PdfRenderer paging path returns at once while renderer is null.
 */
package com.cyrotia.audioguide.ui.activities.green;

import strings.StringUtils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.adapters.hotels.TouchImageView2;
import com.cyrotia.audioguide.ui.components.hotels.BottomToolbar;
import com.vontobelcoaching.guide.R;

import app.prefs.AppPreferences;

import app.clicks.ActivityHelper;

import app.log.Logger2;

import app.dialog.DialogManagerHolder;

import environment.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import app.util2.MiscUtils;

/**
 * Public methods taking a single View have the signature Android uses for layout onClick handlers,
 * so several of them are entry points even though nothing in this class calls them.
 */
public class GreenCertificateAsJpgActivity extends ActivityHelper {

    private static final String TAG = "GreenCertificateAsJpgActivity";
    /**
     * Static, so it is shared by every instance of this activity; onCreate holds it while deciding
     * whether to start a download, so two instances cannot both decide at the same moment.
     */
    public static final Object MONITOR_1 = new Object();
    /**
     * Held by the download runnable for the whole transfer, so a second download of the same file
     * waits, then finds the renamed final file and returns without writing.
     */
    public static final Object MONITOR_2 = new Object();
    /**
     * Request code for a permission prompt raised by the save button; onRequestPermissionsResult
     * uses it to resume the save once the user answers.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 4;
    /**
     * Request code for a permission prompt raised by the share button, kept distinct from the save
     * code so the right action is resumed.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE_FOR_SHARE = 5;

    /**
     * Kept so code running on the download handler thread can reach runOnUiThread and use the
     * activity as the dialog context.
     */
    public Activity activity;
    /**
     * Holds the last URL segment, which after the ".pdf" to ".jpg" swap names a JPEG; it is both
     * the file name under the storage path's "certificate" folder and the key of the progress
     * counter in AppData.
     */
    String filePdfNameStr;
    TextView loadPdfProgress;
    TextView page_nbr_TV;
    /**
     * Non-null only while progress polling runs; getPdfLoadProgress checks for null to avoid
     * starting a second timer, and every stop path cancels it and sets it back to null.
     */
    Timer loadPdfTimer;
    /**
     * The paging methods return at once while this is null.
     */
    private PdfRenderer renderer;

    private int screenSize = 0; // 0 = smartphone, 1 = tablet, 2 = extra large
    private int lastImageIndex = 0; // index of the currently shown page
    /**
     * Both reset to 0 by updatePdf before a page is drawn.
     */
    public int lastImgWidth;
    public int lastImgHeight;
    ImageView prevButton;
    ImageView nextButton;
    TouchImageView2 zoomImage2;
    LinearLayout saveAndShare_LL;

    /**
     * Full download URL; getPdfRunnable passes it through GuideServerSetting.url before opening
     * the connection.
     */
    String pdfUrlStr;

    /**
     * Uses the first of the app-specific external picture directories; naming the file by the
     * current millisecond timestamp gives each save its own name, unless two saves land in the
     * same millisecond.
     */
    private File getFile() {
        File docsFolder = new ContextWrapper(AGApplication.context).getExternalFilesDirs(Environment.DIRECTORY_PICTURES)[0];

        return new File(docsFolder, System.currentTimeMillis() + ".jpg");
    }

    /**
     * Converts whatever drawable the zoom view shows into a bitmap, writes it as a JPEG at quality
     * 100 to a new file, and then has MediaStore copy that file into the gallery, using the file
     * name as both title and description. Any failure is logged and shown as a generic toast, and
     * the stream is closed in finally on both paths.
     */
    private void saveImageToGallery() {

        if (zoomImage2 == null) {
            return;
        }

        OutputStream fos = null;
        try {
            // get the image you want to save
            Bitmap bitmap = GreenCertificateAsJpgActivity.drawableToBitmap(zoomImage2.getDrawable());

            File image = getFile();

            fos = new FileOutputStream(image);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            MediaStore.Images.Media.insertImage(getContentResolver(), image.getAbsolutePath(), image.getName(), image.getName());
            AGActionBarActivity.showToast(getString(R.string.saved_to_gallery));

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            AGActionBarActivity.showToast(getString(R.string.something_went_wrong));
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }

    }

    /**
     * Creates an empty MediaStore image row titled with a random suffix, streams the JPEG into it
     * through the content resolver, and hands the resulting content URI to a share chooser.
     * Failures are logged and reported with a generic toast, and the output stream is closed in
     * finally.
     */
    private void shareImage() {

        if (zoomImage2 == null) {
            return;
        }

        OutputStream fos = null;
        try {
            // get the image you want to share
            Bitmap bitmap = GreenCertificateAsJpgActivity.drawableToBitmap(zoomImage2.getDrawable());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "shared_image_" + MiscUtils.randomString());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            fos = getContentResolver().openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            // Share the image using an intent
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_image_title));
            // Without this flag the receiving app would be handed the content URI but could not
            // open it.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_with_others)));

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            AGActionBarActivity.showToast(getString(R.string.something_went_wrong));
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
    }

    /**
     * Picks one of four outcomes from the progress counter, the final file and the launch page's
     * loading flag. Progress 0, no file and flag false starts a download; progress 1–99 without
     * the file, or any value below 100 with the flag set, shows the percent label and polls; an
     * existing file is shown directly; anything else, such as progress 100 with no file and the
     * flag false, gets a generic toast. Example: progress 0, no file, flag true skips the first
     * branch and lands in polling.
     */
    private void showOrRunLoadingThread() {

        try {
            String certFilePathStr = NetworkUtils.getStoragePath() + File.separator + "certificate" + File.separator + filePdfNameStr;
            // The download writes here and, on success, renames by dropping this last character,
            // so the final name only appears once the data is complete.
            String tempFilePathStr = certFilePathStr + "_";
            File certFile = new File(certFilePathStr);
            File tempFile = new File(tempFilePathStr);

            AtomicInteger loadedPdfProgress = AppData.getInstance().getLoadedPdfProgress(
                    filePdfNameStr
            );
            int loadedPdfProgressInt = 0;
            if (loadedPdfProgress != null) {
                loadedPdfProgressInt = loadedPdfProgress.get();
            }

            if (
                    loadedPdfProgressInt == 0 && // has been not loaded
                            !certFile.exists() && // certificate not exists
                            !GreenLaunchPageActivity.wasCertificateLoadingStarted
            ) {
                // A leftover temporary file from an interrupted transfer is removed before a new
                // attempt; if the delete fails it is scheduled for deletion when the VM exits.
                if (tempFile.exists()) {
                    if (!tempFile.delete()) {
                        tempFile.deleteOnExit();
                    }
                }
                // check for connection
                if (!NetworkUtils.isNetworkAvailable()) {
                    // no network available
                    AGActionBarActivity.showToast(getResources().getString(R.string.network_unavailable));
                } else {
                    runLoadingThread();
                }

            } else if (
                    (
                            loadedPdfProgressInt > 0 &&
                                    loadedPdfProgressInt < 100 &&
                                    !certFile.exists()
                    ) ||
                    (
                            loadedPdfProgressInt < 100 &&
                                    GreenLaunchPageActivity.wasCertificateLoadingStarted
                    )
            ) { // loading is in progress
                // write percent to TextView
                loadPdfProgress = findViewById(R.id.loadPdfProgress);
                loadPdfProgress.setVisibility(View.VISIBLE);
                // Polling alone is enough here, because another download is already counted as
                // running by the state checks above.
                getPdfLoadProgress(filePdfNameStr);
            } else if (certFile.exists()) {
                // file exists
                if (zoomImage2 != null) {
                    try {
                        Drawable imageDraw = MiscUtils.loadDrawable("", new FileInputStream(certFile), 0, 0);
                        zoomImage2.setImageDrawable(imageDraw);

                        // A single image has no pages, so the page number and the previous/next
                        // controls are hidden.
                        page_nbr_TV.setVisibility(View.GONE);
                        prevButton.setVisibility(View.GONE);
                        nextButton.setVisibility(View.GONE);
                    } catch (Exception e) {
                        Logger2.logErrorWithCause(
                                TAG,
                                "Exception!!!",
                                e
                        );
                    }
                }
            } else {
                AGActionBarActivity.showToast(getString(R.string.something_went_wrong));
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(
                    TAG,
                    "Exception!!!",
                    e
            );
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses an information layout; the steps below hide its scroll view, toolbar and bar and
        // show only the zoom image and the close button.
        setContentView(R.layout.activity_hotel_info_information);

        activity = this;

        ImageView closePdfButton = findViewById(R.id.closePdf2);

        page_nbr_TV = findViewById(R.id.page_nbr_TV);

        zoomImage2 = findViewById(R.id.zoomInfoNodeImage2);
        if (zoomImage2 != null) {
            zoomImage2.setVisibility(View.VISIBLE);
        }

        ScrollView infoScrollView = findViewById(R.id.hotelInfoNodeScrollView);
        if (infoScrollView != null) {
            infoScrollView.setVisibility(View.GONE);
        }

        nextButton = findViewById(R.id.nextImageButton);
        prevButton = findViewById(R.id.prevImageButton);
        prevButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        LinearLayout shadowLL = findViewById(R.id.shadow_LL);
        shadowLL.setBackground(
                getResources().getDrawable(R.drawable.green_mobile_splash_2)
        );

        BottomToolbar bottom_toolbar = findViewById(R.id.bottom_toolbar);
        bottom_toolbar.setVisibility(View.GONE);

        LinearLayout bar = findViewById(R.id.bar);
        bar.setVisibility(View.GONE);

        closePdfButton.setVisibility(View.VISIBLE);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Dividing pixels by density gives dp. Example: a 1600×2560 px screen at density 2 is
        // 800×1280 dp, so screenSize becomes 2; 1200×1920 at density 2 is 600×960 dp, giving 1;
        // 1080 px at 2.625 is about 411 dp, leaving 0.
        float screenWidth = metrics.widthPixels / metrics.density;
        float screenHeight = metrics.heightPixels / metrics.density;

        // check the screen size
        if (screenWidth >= 800 && screenHeight >= 800) {
            // extra large
            screenSize = 2;
        } else if (screenWidth > 500 && screenHeight > 500) {
            // tablet
            screenSize = 1;
        }

        saveAndShare_LL = findViewById(R.id.saveAndShare_LL);

        // set layout parameters for smartphones
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (int) (46.0f * metrics.density), (int) (46.0f * metrics.density));
        closePdfButton.setPadding((int) (12.0f * metrics.density), (int) (12.0f * metrics.density),
                (int) (12.0f * metrics.density), (int) (12.0f * metrics.density));
        layoutParams.setMargins((int) (12.0f * metrics.density), (int) (12.0f * metrics.density),
                (int) (12.0f * metrics.density), (int) (12.0f * metrics.density));

        // Tablets and extra-large screens get a 50 dp button with 16 dp padding and margins; a new
        // params object is built, so the phone margins set above are discarded.
        if (screenSize == 1 || screenSize == 2) {
            // set layout parameters for tablets
            layoutParams = new RelativeLayout.LayoutParams(
                    (int) (50.0f * metrics.density), (int) (50.0f * metrics.density));
            closePdfButton.setPadding((int) (16.0f * metrics.density), (int) (16.0f * metrics.density),
                    (int) (16.0f * metrics.density), (int) (16.0f * metrics.density));
            layoutParams.setMargins((int) (16.0f * metrics.density), (int) (16.0f * metrics.density),
                    (int) (16.0f * metrics.density), (int) (16.0f * metrics.density));
        }
        // Pins the close button to the top-right corner of its RelativeLayout parent.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closePdfButton.setLayoutParams(layoutParams);

        LinearLayout parena = findViewById(R.id.hotelInfoInformationParentLayout);
        if (parena != null) {
            // The outer padding follows the same 12 dp or 16 dp split as the close button.
            float spaces = 12f;
            if (screenSize == 1 || screenSize == 2) {
                spaces = 16f;
            }
            parena.setPadding((int) (metrics.density * spaces), (int) (metrics.density * spaces),
                    (int) (metrics.density * spaces), (int) (metrics.density * spaces));
        }

        // Every ".pdf" in the joined string becomes ".jpg". Example: a preference path ending in
        // "files/cert.pdf" gives the file name "cert.jpg", which is then used for the local file
        // and the progress key; a path ending in "/" would give an empty name.
        String mobileGreenCertificateUrl = "https://certificates.example" +
                AppPreferences.sInstance.getMobileGreenCertificateUrl();
        mobileGreenCertificateUrl = mobileGreenCertificateUrl.replace(".pdf", ".jpg");
        int lastSlashIndex = mobileGreenCertificateUrl.lastIndexOf("/");
        filePdfNameStr = lastSlashIndex > 0 ?
                mobileGreenCertificateUrl.substring(lastSlashIndex + 1) :
                "mmg_certificate.jpg"; // for sure creates a name
        pdfUrlStr = mobileGreenCertificateUrl;

        // Serializes the download decision across instances of this activity through the shared
        // static monitor.
        synchronized (MONITOR_1) {
            showOrRunLoadingThread();
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the polling timer so its ticks no longer post UI work to a destroyed activity;
        // nulling it keeps later checks consistent.
        if (loadPdfTimer != null) {
            loadPdfTimer.cancel();
            loadPdfTimer = null;
        }
        super.onDestroy();
    }

    public void checkYourself(View view) {

    }

    public void closePdf(View view) {
        // Closing behaves like the back button.
        onBackPressed();
    }

    public void nextButtonClick(View view) {
        // Only moves the page index; bringing it back into range happens in updatePdf.
        lastImageIndex++;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveImageToGallery();
                } else {
                    AGActionBarActivity.showToast(getResources().getString(R.string.no_permission));
                }
                break;
            case PERMISSION_WRITE_EXTERNAL_STORAGE_FOR_SHARE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareImage();
                } else {
                    AGActionBarActivity.showToast(getResources().getString(R.string.no_permission));
                }
                break;
        }
    }

    public void prevButtonClick(View view) {
        // Only moves the page index; updatePdf wraps a negative value to the last page.
        lastImageIndex--;
    }

    /**
     * When the storage permission is missing this only raises the prompt, and the save itself runs
     * later from onRequestPermissionsResult; when it is granted the save runs at once.
     */
    public void saveImageToGallery(View view) {

        try {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // need to request permission
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_WRITE_EXTERNAL_STORAGE
                );
            } else {
                saveImageToGallery();
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            AGActionBarActivity.showToast(getString(R.string.something_went_wrong));
        }

    }

    /**
     * Same flow as the save button, but with its own request code so a granted prompt resumes
     * sharing instead of saving.
     */
    public void shareImage(View view) {
        try {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // need to request permission
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_WRITE_EXTERNAL_STORAGE_FOR_SHARE
                );
            } else {
                shareImage();
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            AGActionBarActivity.showToast(getString(R.string.something_went_wrong));
        }

    }

    public void shareHotel(View view) {

    }

    public void showOnMapOrAnimation(View view) {

    }

    /**
     * Returns a BitmapDrawable's own bitmap rather than a copy, so the caller compresses the
     * displayed bitmap directly. Other drawables are painted into a new ARGB_8888 bitmap of their
     * intrinsic size; ones that report no size, such as a ColorDrawable with −1, get a 1×1 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        // yes, cast to BitmapDrawable is possible, check it
        if (drawable instanceof BitmapDrawable) {

            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            // no intrinsic size, use a single pixel bitmap
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // A drawable paints only within its bounds, so they are set to the whole canvas first;
        // without this the bitmap would stay blank.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Starts at most one timer, which fires at once and then every 500 ms. Each tick moves to the
     * UI thread, reads the shared counter (creating a 0 entry if it is missing), updates the
     * percent label, and at 100 or more stops itself and shows the image. It waits for the renamed
     * final file because the counter reaches 100 inside the read loop, before the rename in the
     * downloader's finally block.
     */
    private void getPdfLoadProgress(final String fileName) {

        if (loadPdfTimer == null) {

            loadPdfTimer = new Timer();

            loadPdfTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // get AtomicInteger variable
                            AtomicInteger loadedPdfProgress = AppData.getInstance().getLoadedPdfProgress(fileName);
                            int loadedPdfProgressInt = 0;
                            if (loadedPdfProgress != null) {
                                loadedPdfProgressInt = loadedPdfProgress.get();
                            } else {
                                AppData.getInstance().setLoadedPdfProgress(
                                        fileName,
                                        new AtomicInteger(0)
                                );
                            }

                            // set to TextView
                            String loadedPercentText = String.format(
                                    getString(R.string.loaded_percent),
                                    StringUtils.concatInt("", loadedPdfProgressInt)
                            );
                            if (loadPdfProgress != null) {
                                loadedPercentText = StringUtils.appendSuffix(loadedPercentText, "%");
                                loadPdfProgress.setText(loadedPercentText);
                                loadPdfProgress.invalidate();
                            }

                            // check whether it is finished with loading the file
                            if (loadedPdfProgressInt >= 100 && loadPdfTimer != null) {
                                String loadedPdfFilePathStr = StringUtils.joinParts(
                                        new StringBuilder().append(NetworkUtils.getStoragePath()),
                                        File.separator,
                                        "certificate",
                                        File.separator,
                                        fileName
                                );
                                File loadedPdfFile = new File(loadedPdfFilePathStr);
                                if (loadedPdfFile.exists()) {

                                    loadPdfTimer.cancel();
                                    loadPdfTimer = null;
                                    if (loadPdfProgress != null) {
                                        loadPdfProgress.setVisibility(View.GONE);
                                    }

                                    // show certificate
                                    if (zoomImage2 != null) {
                                        try {
                                            Drawable imageDraw = MiscUtils.loadDrawable("", new FileInputStream(loadedPdfFile), 0, 0);
                                            zoomImage2.setImageDrawable(imageDraw);
                                            page_nbr_TV.setVisibility(View.GONE);
                                            prevButton.setVisibility(View.GONE);
                                            nextButton.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            Logger2.logErrorWithCause(
                                                    TAG,
                                                    "Exception!!!",
                                                    e
                                            );
                                            // Besides the log entry, the failure message is sent
                                            // through sendPartnersData.
                                            HashMap<String, String> params = new HashMap<>();
                                            params.put("GreenCertificateAsJpgActivity, Exception!!! ", "getting certificate failed, " + e.getMessage());
                                            AGActionBarActivity.sendPartnersData(params);
                                        }
                                    }

                                }
                            }
                        }
                    });
                }
            }, 0, 500);
        }
    }

    /**
     * Set by runLoadingThread; the download runnable sends message 4 through it when free space is
     * too low.
     */
    Handler handler = null;
    /**
     * Runs on the handler thread started by runLoadingThread and performs the whole download while
     * holding MONITOR_2.
     */
    Runnable getPdfRunnable = new Runnable() {
        @Override
        public void run() {

            synchronized (MONITOR_2) {
                String certFilePathStr = NetworkUtils.getStoragePath() + File.separator + "certificate" + File.separator + filePdfNameStr;
                File certFile = new File(certFilePathStr);
                // A download queued behind another one that already finished stops here.
                if (certFile.exists()) {
                    return;
                }

                String tempFilePathStr = NetworkUtils.getStoragePath() + File.separator + "certificate" + File.separator + filePdfNameStr + "_";
                OutputStream output = null;
                HttpURLConnection connection = null;
                BufferedInputStream input = null;
                try {
                    URL url = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url(pdfUrlStr));
                    connection = (HttpURLConnection) url.openConnection();
                    // HttpURLConnection returns −1 when the server sends no length, and reading it
                    // opens the connection.
                    long fileLengthFull = connection.getContentLength();

                    File file = new File(NetworkUtils.getStoragePath());
                    // Free space and file size are both in MiB, and the download goes ahead only
                    // if at least 2 MiB would remain. Example: 50 MiB free with a 3 MiB file
                    // leaves 47 and proceeds; 4 MiB free leaves 1 and sends message 4. An unknown
                    // length of −1 truncates to 0 MiB, so then only the free space counts.
                    float freeSpace = file.getFreeSpace() / (float) (1024 * 1024);
                    long spaceWithoutFile = (long) freeSpace - (long) (fileLengthFull / (float) (1024 * 1024));
                    if (spaceWithoutFile < 2) {
                        // stop loading with message
                        if (GreenCertificateAsJpgActivity.this.handler != null) {
                            GreenCertificateAsJpgActivity.this.handler.sendEmptyMessage(4);
                        }
                        return;
                    }

                    AtomicInteger atomicInteger = AppData.getInstance().getLoadedPdfProgress(
                            filePdfNameStr
                    );
                    // Ensures the polling timer and this loop share the same counter object from
                    // the start.
                    if (atomicInteger == null) {
                        atomicInteger = new AtomicInteger(0);
                        AppData.getInstance().setLoadedPdfProgress(
                                filePdfNameStr,
                                atomicInteger
                        );
                    }

                    // download the file
                    input = new BufferedInputStream(connection.getInputStream());
                    // Creates the certificate folder on first use; without it the FileOutputStream
                    // below would fail.
                    new File(tempFilePathStr).getParentFile().mkdirs();
                    output = new BufferedOutputStream(new FileOutputStream(tempFilePathStr), 100_000);

                    byte[] data = new byte[100_000]; // buffer size 100 KB
                    long total = 0;
                    int count;
                    // Reads in 100 KB chunks until read returns −1. Percent is total over length
                    // times 100, truncated: 250,000 of 1,000,000 bytes gives 25, and the last
                    // chunk gives exactly 100.
                    while ((count = input.read(data, 0, data.length)) >= 0) {
                        total += count;
                        atomicInteger = AppData.getInstance().getLoadedPdfProgress(
                                filePdfNameStr
                        );
                        if (fileLengthFull > 0) {
                            atomicInteger.set((int) ((double) total / fileLengthFull * 100.0));
                        }
                        output.write(data, 0, count);
                    }
                    // With no known length the loop never updates the counter, so 100 is set once
                    // the stream ends; that lets the finally block rename the file and the timer
                    // finish.
                    if (fileLengthFull <= 0) {
                        atomicInteger.set(100);
                    }

                } catch (Exception e) {
                    Logger2.logErrorWithCause(
                            TAG,
                            "Exception!!!",
                            e
                    );
                    // Resetting to 0 means the next showOrRunLoadingThread sees the file as not
                    // loaded, deletes the partial temporary file and downloads again.
                    AtomicInteger failedProgress = AppData.getInstance().getLoadedPdfProgress(
                            filePdfNameStr
                    );
                    if (failedProgress != null) {
                        failedProgress.set(0);
                    }
                    // Stops polling and hides the label on the UI thread, because views may only
                    // be touched there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadPdfTimer != null) {
                                loadPdfTimer.cancel();
                                loadPdfTimer = null;
                            }
                            if (loadPdfProgress != null) {
                                loadPdfProgress.setVisibility(View.GONE);
                            }
                            AGActionBarActivity.showToast(getString(R.string.something_went_wrong));
                        }
                    });
                } finally {
                    // The output is closed first so up to 100 KB still in the buffer reaches the
                    // temporary file before it is renamed.
                    if (output != null) {
                        try {
                            output.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (input != null) {
                        try {
                            input.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                    AtomicInteger atomicInteger = AppData.getInstance().getLoadedPdfProgress(
                            filePdfNameStr
                    );
                    if (atomicInteger != null) { // for sure
                        // The rename happens only when the counter shows completion. Dropping the
                        // final "_" turns "cert.jpg_" into "cert.jpg", which is the file the timer
                        // and onCreate look for.
                        if (atomicInteger.get() >= 100) { // download was success
                            File tempFile = new File(tempFilePathStr);
                            try {
                                tempFile.renameTo(new File(
                                        tempFilePathStr.substring(0, tempFilePathStr.length() - 1)
                                ));
                            } catch (Exception | Error e) {
                                Logger2.logErrorWithCause(
                                        TAG,
                                        "Exception!!!",
                                        e
                                );
                            }
                        }
                    }
                }
            }
        }
    };

    private void runLoadingThread() {
        // The thread is named after the file. The handler built on its looper runs the download,
        // and it also handles the low-space message sent from inside that download.
        final HandlerThread handlerThread = new HandlerThread(filePdfNameStr);
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        handler = new Handler(looper) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Message 4 means too little free space: hide the label, stop polling and show a
                // dialog that cannot be dismissed by touching outside it, all on the UI thread.
                if (msg.what == 4) {
                    try {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                loadPdfProgress = findViewById(R.id.loadPdfProgress);
                                if (loadPdfProgress != null) {
                                    loadPdfProgress.setVisibility(View.GONE);
                                }
                                if (loadPdfTimer != null) {
                                    loadPdfTimer.cancel();
                                    loadPdfTimer = null;
                                }

                                String message = getString(R.string.insufficient_memory);
                                Dialog dialog = DialogManagerHolder.manager.createDialog(
                                        activity,
                                        getString(R.string.memory_check),
                                        message,
                                        getString(android.R.string.cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }
                                );
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }
                        });
                    } catch (Exception e) {
                        Logger2.logErrorWithCause(
                                TAG,
                                "Exception!!!",
                                e
                        );
                    }
                }
            }
        };
        // The download is posted first and the quit runnable second, so the thread ends after the
        // download. A message 4 sent during the download is already due when quitSafely runs, so
        // it is still delivered.
        handler.post(getPdfRunnable);
        handler.post(new Runnable() {
            @Override
            public void run() {
                handlerThread.quitSafely();
            }
        });

        // The label and polling start right after posting, so progress shows while the handler
        // thread is still downloading.
        loadPdfProgress = findViewById(R.id.loadPdfProgress);
        loadPdfProgress.setVisibility(View.VISIBLE);
        getPdfLoadProgress(filePdfNameStr);
    }

    /**
     * Opens the page at lastImageIndex, creates a bitmap at the page's point size, and scales it
     * 3× through createBitmap with a matrix. Example: a 595×842 page becomes 1785×2526 px, which
     * is filled white and then rendered into, since page.render draws over whatever pixels are
     * already there. Failures are logged.
     */
    private void showPdfPage() {

        if (renderer == null) {
            return;
        }
        // show current page
        // Use `openPage` to open a specific page in PDF.
        PdfRenderer.Page page = renderer.openPage(lastImageIndex);
        // At 1.0 the base bitmap matches the page size; the 3× enlargement comes from the matrix
        // below.
        float coefficient = 1.0f;
        // Important: the destination bitmap must be ARGB (not RGB).
        Bitmap bitmap = Bitmap.createBitmap((int)(page.getWidth() * coefficient), (int)(page.getHeight() * coefficient), Bitmap.Config.ARGB_8888);

        try {

            Matrix matrix = new Matrix();
            matrix.setScale(3, 3);
            Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            bitmap = bitmap2;
            Canvas c = new Canvas(bitmap);
            c.drawColor(Color.WHITE);
            c.drawBitmap(bitmap, 0, 0, null);

            // Here, we render the page onto the Bitmap.
            // To render a portion of the page, use the second and third parameter. Pass nulls to get the default result.
            // Pass either RENDER_MODE_FOR_DISPLAY or RENDER_MODE_FOR_PRINT for the last parameter.
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

            // Display the page
            // zoomImage - for display pdf page
            if (zoomImage2 != null) {
                zoomImage2.setImageBitmap(bitmap);
            }

            // Close the current page before opening another one.
            page.close();

            // Show page number, if it is more then 1
            if (renderer.getPageCount() > 1) {
                // Shown 1-based: index 0 of a three-page file reads "1 / 3".
                String page_nbr_TV_Str = (lastImageIndex + 1) + " / " + renderer.getPageCount();
                page_nbr_TV.setText(page_nbr_TV_Str);
                page_nbr_TV.setShadowLayer(10, 5, 5, getResources().getColor(R.color.color_black));
            } else {
                page_nbr_TV.setVisibility(View.GONE);
                prevButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
            }
            page_nbr_TV.invalidate();

        } catch (Exception e) {
            Logger2.logErrorWithCause(
                    TAG,
                    "Exception!!!",
                    e
            );
        }
    }

    /**
     * Wraps the page index before drawing. With 4 pages, 4 becomes 0 and −1 becomes 3, so next and
     * previous cycle around the document.
     */
    private void updatePdf() {
        if (renderer == null) {
            return;
        }
        lastImgWidth = 0;
        lastImgHeight = 0;
        if (lastImageIndex >= renderer.getPageCount()) {
            lastImageIndex = 0;
        } else if (lastImageIndex < 0) {
            lastImageIndex = renderer.getPageCount() - 1;
        }

        showPdfPage();
    }
}
