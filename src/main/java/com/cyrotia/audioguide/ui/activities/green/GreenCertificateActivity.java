/*
 * Downloads a certificate PDF into a "certificate" folder under the app's network storage path and
 * shows it one page at a time in a zoomable image view, with wrap-around page arrows and buttons
 * to save or share the current page as a JPEG. onCreate builds the URL and file name first, then
 * showOrRunLoadingThread picks one of four actions: render an existing file, start a download,
 * poll a download already in progress, or show a toast. The download runs on a HandlerThread and
 * writes to a "_"-suffixed part file, which is renamed once finished. Progress is shared through
 * an AtomicInteger that AppData stores under the file name, and a 500 ms timer polls it on the UI
 * thread. When progress reaches 100 and the renamed file exists, the timer opens a PdfRenderer.
 * onDestroy stops the timer, the looper and the renderer.
 */
package com.cyrotia.audioguide.ui.activities.green;

import util.StringUtils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.ContextWrapper;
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
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.adapters.hotels.TouchImageView2;
import com.cyrotia.audioguide.ui.components.hotels.BottomToolbar;
import com.vontobelcoaching.guide.R;

import app.prefs.AppPreferences;

import app.clicks.ActivityHelper;

import app.log.Logger2;

import app.dialog.DialogManager;
import app.dialog.DialogManagerHolder;

import app.util2.MiscUtils;

import environment.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Certificate viewer screen. Its fields are written and read on both the UI thread and the
 * download thread, so the order in which onCreate fills them matters.
 */
public class GreenCertificateActivity extends ActivityHelper {

    private static final String TAG = "HotelInfoInformationActivity";
    /**
     * onCreate holds this lock around showOrRunLoadingThread. Because the lock is static, two
     * instances cannot run that start-up decision at the same time.
     */
    public static final Object MONITOR_1 = new Object();
    /**
     * getPdfRunnable holds this static lock for the whole download, so downloads started by
     * different instances of this screen run one after another, never in parallel.
     */
    public static final Object MONITOR_2 = new Object();

    /**
     * Request codes that let onRequestPermissionsResult resume the right action after the user
     * answers: 4 resumes the save, 5 resumes the share.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 4;
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE_FOR_SHARE = 5;

    /**
     * Null until runLoadingThread or showOrRunLoadingThread looks up the view. The timer callback
     * and the error path check it for null before touching it.
     */
    TextView loadPdfProgress;
    public Activity activity;
    private TouchImageView2 zoomImage2;
    LinearLayout saveAndShare_LL;
    private ImageView nextButton;
    private ImageView prevButton;
    private TextView page_nbr_TV;

    /**
     * Builds a target in the first (primary) external files directory for pictures, named by the
     * current time in milliseconds with ".jpg" appended, so two saves in different milliseconds
     * never collide.
     */
    private File getFile() {
        File[] outputDirs = (new ContextWrapper(AGApplication.instance)).getExternalFilesDirs(Environment.DIRECTORY_PICTURES);
        File outputDir = outputDirs[0];
        return new File(outputDir, System.currentTimeMillis() + ".jpg");
    }

    /**
     * Writes the current page image as a quality-100 JPEG to the app's pictures directory, then
     * hands that file to MediaStore.insertImage so it appears in the gallery. Any failure,
     * including a null drawable, lands in the catch and shows the generic error toast. The stream
     * is closed in finally whether or not the write succeeded.
     */
    private void saveImageToGallery() {
        if (zoomImage2 == null) {
            return;
        }
        OutputStream fos = null;
        try {
            Drawable drawable = zoomImage2.getDrawable();
            Bitmap bitmap = drawableToBitmap(drawable);
            File file = getFile();
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    file.getAbsolutePath(), file.getName(), file.getName());
            AGActionBarActivity.showToast(getString(R.string.saved_to_gallery));
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            AGActionBarActivity.showToast(getString(R.string.something_went_wrong));
        } finally {
            try {
                if(fos != null){
                    fos.close();
                }
            } catch (IOException ignored) {}
        }
    }

    /**
     * Inserts a new MediaStore image row titled "shared_image_" followed by a random string,
     * streams the JPEG straight into that row, and offers the resulting content URI through a
     * system share chooser. Failures are logged and shown as the generic error toast.
     */
    private void shareImage() {
        if (zoomImage2 == null) {
            return;
        }
        OutputStream fos = null;
        try {
            Drawable drawable = zoomImage2.getDrawable();
            Bitmap bitmap = drawableToBitmap(drawable);
            ContentValues values = new ContentValues();
            String fileName = "shared_image_" + MiscUtils.randomString();
            values.put(MediaStore.Images.Media.TITLE, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            fos = getContentResolver().openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_image_title));
            // The read grant lets whichever app the user picks open the content URI without
            // holding storage permission itself.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_with_others)));
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            AGActionBarActivity.showToast(getString(R.string.something_went_wrong));
        } finally {
            try {
                if(fos != null){
                    fos.close();
                }
            } catch (IOException ignored) {}
        }
    }

    /**
     * 0 means phone, 1 means large screen, 2 means tablet. onCreate sets it from the screen size
     * in dp, and the close-button and padding sizes depend on it.
     */
    private int screenSize = 0;
    /**
     * Zero-based index of the page being shown. updatePdf wraps it into the range 0 to
     * pageCount-1.
     */
    private int lastImageIndex = 0;

    /**
     * Turns the shared hotel-info layout into a certificate viewer. It hides the scroll view,
     * bottom toolbar and bar, shows the image view and the arrows, and sizes the close button. It
     * then derives the URL and file name before starting the load decision.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hotel_info_information);

        activity = this;

        ImageView closeButton = (ImageView) findViewById(R.id.closePdf2);
        page_nbr_TV = (TextView) findViewById(R.id.page_nbr_TV);

        zoomImage2 = (TouchImageView2) findViewById(R.id.zoomInfoNodeImage2);
        if (zoomImage2 != null) {
            zoomImage2.setVisibility(View.VISIBLE);
        }

        ScrollView infoInformationNodeParentLayout0 = (ScrollView) findViewById(R.id.hotelInfoNodeScrollView);
        if (infoInformationNodeParentLayout0 != null) {
            infoInformationNodeParentLayout0.setVisibility(View.GONE);
        }

        nextButton = (ImageView) findViewById(R.id.nextImageButton);
        prevButton = (ImageView) findViewById(R.id.prevImageButton);

        prevButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);

        LinearLayout shadow_LL = (LinearLayout) findViewById(R.id.shadow_LL);
        shadow_LL.setBackground(getResources().getDrawable(R.drawable.green_mobile_splash_2));
        BottomToolbar bottom_toolbar = (BottomToolbar) findViewById(R.id.bottom_toolbar);
        bottom_toolbar.setVisibility(View.GONE);
        LinearLayout bar = (LinearLayout) findViewById(R.id.bar);
        bar.setVisibility(View.GONE);


        closeButton.setVisibility(View.VISIBLE);

        // Converts pixels to dp. For example, 1080x1920 px at density 3.0 gives 360x640 dp, so
        // screenSize stays 0. 1600x2560 px at density 2.0 gives 800x1280 dp, which gives 2.
        // 1200x1920 px at density 2.0 gives 600x960 dp, which gives 1. Both dimensions must pass
        // each threshold.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float dpWidth = metrics.widthPixels / metrics.density;
        float dpHeight = metrics.heightPixels / metrics.density;
        if (dpWidth >= 800 && dpHeight >= 800) {
            //tablet
            screenSize = 2;
        } else if (dpWidth > 500 && dpHeight > 500) {
            //large
            screenSize = 1;
        }

        saveAndShare_LL = (LinearLayout) findViewById(R.id.saveAndShare_LL);

        // Phones get a 46 dp square close button with 12 dp padding and margins; at density 3.0
        // that is 138 px and 36 px. Large screens and tablets replace the params with 50 dp and 16
        // dp.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) (46 * metrics.density),
                (int) (46 * metrics.density));
        closeButton.setPadding(
                (int) (12 * metrics.density),
                (int) (12 * metrics.density),
                (int) (12 * metrics.density),
                (int) (12 * metrics.density));
        params.setMargins(
                (int) (12 * metrics.density),
                (int) (12 * metrics.density),
                (int) (12 * metrics.density),
                (int) (12 * metrics.density));
        if (screenSize == 1 || screenSize == 2) {
            //large or tablet
            params = new RelativeLayout.LayoutParams(
                    (int) (50 * metrics.density),
                    (int) (50 * metrics.density));
            closeButton.setPadding(
                    (int) (16 * metrics.density),
                    (int) (16 * metrics.density),
                    (int) (16 * metrics.density),
                    (int) (16 * metrics.density));
            params.setMargins(
                    (int) (16 * metrics.density),
                    (int) (16 * metrics.density),
                    (int) (16 * metrics.density),
                    (int) (16 * metrics.density));
        }
        // The alignment rules are added after the possible replacement of params, so they apply to
        // whichever params object is finally set on the button.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(params);

        LinearLayout hotelInfoInformationParentLayout = (LinearLayout) findViewById(R.id.hotelInfoInformationParentLayout);

        if (hotelInfoInformationParentLayout!=null) {
            // The same 12 dp or 16 dp choice as the close button, applied to all four sides of the
            // content container.
            float basePadding = 12;
            if (screenSize == 1 || screenSize == 2) {
                basePadding = 16;
            }
            hotelInfoInformationParentLayout.setPadding(
                    (int) (basePadding * metrics.density),
                    (int) (basePadding * metrics.density),
                    (int) (basePadding * metrics.density),
                    (int) (basePadding * metrics.density));

        }

        // The local file name is everything after the last slash. For example, a preference path
        // "/docs/cert_42.pdf" gives "cert_42.pdf", which is also the key for the AppData progress
        // entry and the name of the HandlerThread.
        String pdfUrl = "https://certificates.example" + AppPreferences.sInstance.getMobileGreenCertificateUrl();
        int i = pdfUrl.lastIndexOf("/");
        if (i > 0) {
            filePdfNameStr = pdfUrl.substring(i + 1);
        } else {
            filePdfNameStr = "certificate.pdf";
        }
        // Both fields must be set before showOrRunLoadingThread, because the download runnable and
        // the progress timer read them from other threads.
        pdfUrlStr = pdfUrl;
        synchronized (MONITOR_1) {
            showOrRunLoadingThread();
        }
    }

    /**
     * Entry point for the save button. Without WRITE_EXTERNAL_STORAGE it only requests the
     * permission, and the save resumes in onRequestPermissionsResult with code 4. With the
     * permission it saves immediately.
     */
    public void saveImageToGallery(View view) {
        try {
            int permissionStatus = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_WRITE_EXTERNAL_STORAGE);
            } else {
                saveImageToGallery();
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            AGActionBarActivity.showToast(getString(R.string.something_went_wrong));
        }
    }

    /**
     * Same permission gate as saving, but with request code 5, so a grant resumes the share
     * instead.
     */
    public void shareImage(View view) {
        try {
            int permissionStatus = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_WRITE_EXTERNAL_STORAGE_FOR_SHARE);
            } else {
                shareImage();
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            AGActionBarActivity.showToast(getString(R.string.something_went_wrong));
        }
    }

    /**
     * A BitmapDrawable with a bitmap returns that bitmap itself, not a copy. Any other drawable is
     * drawn into a new ARGB_8888 bitmap of its intrinsic size, or 1x1 when a dimension is zero or
     * negative, as with drawables that report -1 for size. A null drawable throws at the size
     * check, and the callers' catch blocks turn that into the error toast.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public void checkYourself(View view) {

    }

    public void shareHotel(View view) {
    }

    public void showOnMapOrAnimation(View view) {
    }

    public void closePdf(View view) {
        onBackPressed();
    }

    /**
     * Written once in onCreate, then read by the download runnable on the HandlerThread and by the
     * progress timer.
     */
    String pdfUrlStr;
    String filePdfNameStr;

    /**
     * Starts at most one polling timer: if one already exists, nothing happens. It fires
     * immediately and then every 500 ms on the Timer's own thread, hopping to the UI thread for
     * every read and view update. Each tick updates the percent label. Once the file is ready, the
     * tick stops the timer and renders the file.
     */
    private void getPdfLoadProgress(final String filePdfName) {
        if (loadPdfTimer == null) {
            loadPdfTimer = new Timer();
            loadPdfTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // poll the download progress on the UI thread
                    GreenCertificateActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int loadedProgress = 0;
                            AtomicInteger atomicProgress = AppData.getInstance().getLoadedPdfProgress(filePdfName);
                            if (atomicProgress != null) {
                                loadedProgress = atomicProgress.get();
                            } else {
                                // If no progress entry exists yet, the poller registers one at 0,
                                // so later lookups by the downloader and by showOrRunLoadingThread
                                // find the same object.
                                atomicProgress = new AtomicInteger(0);
                                AppData.getInstance().setLoadedPdfProgress(filePdfName, atomicProgress);
                            }
                            // For example, progress 42 fills the loaded_percent string with "42",
                            // and "%" is appended after it.
                            String loadingProgress = String.format(getString(R.string.loaded_percent), StringUtils.concatInt("", loadedProgress));
                            if (loadPdfProgress != null) {
                                loadPdfProgress.setText(StringUtils.concat(loadingProgress, "%"));
                                loadPdfProgress.invalidate();
                            }
                            // When the download reaches 100 and the finished file under
                            // storage/certificate/ exists, polling stops, the save/share bar is
                            // shown, and that file is opened for rendering.
                            if (loadedProgress >= 100 && loadPdfTimer != null
                                    && new File(NetworkUtils.getStoragePath() + File.separator + "certificate" + File.separator + filePdfName).exists()) {
                                // Progress reaches 100 inside the download loop, before the part
                                // file is renamed in the finally block, so the existence check
                                // keeps polling until the rename lands. Nulling the field lets a
                                // later getPdfLoadProgress call create a fresh timer.
                                loadPdfTimer.cancel();
                                loadPdfTimer = null;
                                if (loadPdfProgress != null) {
                                    loadPdfProgress.setVisibility(View.GONE);
                                    if (saveAndShare_LL!=null) {
                                        saveAndShare_LL.setVisibility(View.VISIBLE);
                                    }
                                }
                                try {
                                    File file = new File(NetworkUtils.getStoragePath() + File.separator + "certificate" + File.separator + filePdfName);
                                    // The renderer holds a read-only descriptor for the finished
                                    // file. It stays in the field for page navigation and is
                                    // closed in onDestroy.
                                    renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                                    showPdfPage();
                                } catch (Exception e) {
                                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                                }
                            }
                        }
                    });
                }
            }, 0L, ONE_HALF_SECOND_IN_MS);
        }
    }

    /**
     * Period of the progress-polling timer.
     */
    private static final int ONE_HALF_SECOND_IN_MS = 500;
    /**
     * Message code the download runnable sends when free space is too low. The handler answers it
     * with the insufficient-memory dialog.
     */
    private static final int DOWNLOAD_COMPLETE = 4;

    /**
     * Created by getPdfLoadProgress and cancelled on completion, on download error, on the
     * low-space message, or in onDestroy. Every cancel also nulls it so a new one can be created.
     */
    Timer loadPdfTimer;

    /**
     * Bound to the looper of the download HandlerThread. The download runnable uses it to report
     * low space, and onDestroy quits its looper.
     */
    Handler handler = null;

    /**
     * Starts a HandlerThread named after the file and creates the handler on its looper before
     * posting the download. The handler must exist first because the runnable reads the field to
     * report low space. It then shows the progress label and starts polling on the UI thread.
     */
    private void runLoadingThread() {
        HandlerThread loadPdfThread = new HandlerThread(filePdfNameStr);
        loadPdfThread.start();
        handler = new Handler(loadPdfThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // handleMessage runs on the background looper, so the dialog and view changes are
                // pushed to the UI thread. The dialog also hides the label and stops polling,
                // because no download follows.
                if (msg.what == DOWNLOAD_COMPLETE) {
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
                                String title = getString(R.string.memory_check);
                                String message = getString(R.string.insufficient_memory);
                                DialogManager dialogManager = DialogManagerHolder.manager;
                                // The dialog has only a cancel button and cannot be closed by
                                // tapping outside it, so the user must acknowledge the message.
                                Dialog dialog = dialogManager.createDialog(activity,
                                        title,
                                        message,
                                        getString(android.R.string.cancel),
                                        (dialog1, which) -> {
                                            dialog1.dismiss();
                                        });
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }
                        });
                    } catch (Exception e) {
                        Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                    }
                }
            }
        };
        handler.post(getPdfRunnable);
        loadPdfProgress = findViewById(R.id.loadPdfProgress);
        loadPdfProgress.setVisibility(View.VISIBLE);
        // start timer to get current percent value of process
        getPdfLoadProgress(filePdfNameStr);
    }

    /**
     * Downloads the PDF unless the finished file already exists. It checks free space, then
     * streams the body into the part file in 100000-byte chunks, publishing percent progress as it
     * goes. On any exception it resets progress to 0, stops polling and shows a toast. The finally
     * block closes everything and, if progress reached 100, renames the part file to the final
     * name.
     */
    Runnable getPdfRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (MONITOR_2) {
                HttpURLConnection urlConnection = null;
                BufferedInputStream bufferedInputStream = null;
                BufferedOutputStream bufferedOutputStream = null;
                String filePath = NetworkUtils.getStoragePath() + File.separator + "certificate" + File.separator + filePdfNameStr;
                if (!new File(filePath).exists()) {
                    String partLoadedFilePath = NetworkUtils.getStoragePath() + File.separator + "certificate" + File.separator + filePdfNameStr + "_";
                    try {
                        URL url = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url(pdfUrlStr));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        AtomicInteger atomic;
                        // HttpURLConnection reports -1 when the length is unknown. contentLengthMb
                        // then becomes 0, so the space check only asks for the 2 MB reserve.
                        long contentLength = urlConnection.getContentLength();
                        // Both values are truncated to whole MB before subtracting. For example,
                        // 10.5 MB free and a 3,500,000-byte file give 10 - 3 = 7, which is at
                        // least 2, so the download proceeds. With 4 MB free and a 3 MB file, 1 < 2
                        // triggers the low-space message. The early return still runs finally,
                        // which disconnects.
                        float availableFreeSizeMb = (new File(NetworkUtils.getStoragePath()).getFreeSpace()) / (1024.0f * 1024.0f);
                        long availableFreeMb = (long) availableFreeSizeMb;
                        long contentLengthMb = (long) (contentLength / (1024.0f * 1024.0f));
                        long memoryNecessaryForDownload = 2; // reserve 2 Mb
                        if ((availableFreeMb - contentLengthMb) < memoryNecessaryForDownload) {
                            // insufficient memory to download file
                            if (handler != null) {
                                handler.sendEmptyMessage(DOWNLOAD_COMPLETE);
                            }
                            return;
                        } else {
                            // all is ok, continue download
                            atomic = AppData.getInstance().getLoadedPdfProgress(filePdfNameStr);
                            if (atomic == null) {
                                atomic = new AtomicInteger(0);
                                // put atomic to static collection
                                // to let know about progress activities
                                AppData.getInstance().setLoadedPdfProgress(filePdfNameStr, atomic);
                            }
                        }
                        // download the file
                        bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());
                        // Creates the "certificate" folder on first use. Without it, the
                        // FileOutputStream would fail to open.
                        new File(partLoadedFilePath).getParentFile().mkdirs();
                        bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(partLoadedFilePath), 100000);
                        int bufferLen = 100000;
                        byte data[] = new byte[bufferLen];
                        long total = 0;
                        int count;
                        // The loop ends when read returns -1. Progress is truncated integer
                        // division. For example, 250,000 of 1,000,000 bytes gives 25. It reaches
                        // 100 only once total equals or exceeds contentLength, so a stream that
                        // ends early never triggers the rename.
                        while ((count = bufferedInputStream.read(data, 0, bufferLen)) >= 0) {
                            total += (long) count;
                            // publishing the progress....
                            atomic = AppData.getInstance().getLoadedPdfProgress(filePdfNameStr);
                            if (contentLength > 0) {
                                atomic.set((int) ((double) total / contentLength * 100.0d));
                            }
                            // writing data to file
                            bufferedOutputStream.write(data, 0, count);
                        }
                        // With an unknown length, progress stays 0 while downloading and jumps to
                        // 100 only after the stream ends.
                        if (contentLength <= 0) {
                            atomic.set(100);
                        }
                    } catch (Exception e) {
                        // handle Exception
                        Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                        // Resetting to 0 lets showOrRunLoadingThread treat the next visit as a
                        // fresh start, deleting the part file and downloading again. It also keeps
                        // the finally block from renaming the partial file.
                        AtomicInteger failedProgress = AppData.getInstance().getLoadedPdfProgress(filePdfNameStr);
                        if (failedProgress != null) {
                            failedProgress.set(0);
                        }
                        GreenCertificateActivity.this.runOnUiThread(new Runnable() {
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
                        if (bufferedOutputStream != null) {
                            try {
                                bufferedOutputStream.close();
                            } catch (Exception ignored) {
                            }
                        }
                        if (bufferedInputStream != null) {
                            try {
                                bufferedInputStream.close();
                            } catch (Exception ignored) {
                            }
                        }
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                        // Runs after the streams are closed, so the renamed file is complete on
                        // disk. Dropping the last character strips the "_" suffix, for example
                        // "cert_42.pdf_" becomes "cert_42.pdf". The rename is what makes the
                        // poller's existence check pass.
                        AtomicInteger atomicProgress = AppData.getInstance().getLoadedPdfProgress(filePdfNameStr);
                        if (atomicProgress != null && atomicProgress.get() >= 100) {
                            // rename file to get the success
                            try {
                                File from = new File(partLoadedFilePath);
                                File to = new File(partLoadedFilePath.substring(0, partLoadedFilePath.length() - 1));
                                from.renameTo(to);
                            } catch (final Exception | Error e) {
                                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * With progress 0 and no finished file, it starts a fresh download if the network is up, or
     * shows network_unavailable. If GreenLaunchPageActivity's static flag is set, it only polls.
     * Progress 1 to 99 without a file also polls, and a finished file is rendered directly.
     * Anything else, such as progress 100 with no renamed file, shows the generic error toast.
     */
    private void showOrRunLoadingThread() {

        try {
            String filePath = NetworkUtils.getStoragePath() + File.separator + "certificate" + File.separator + filePdfNameStr;
            String partLoadedFilePath = filePath + "_";

            File completelyLoadedFile = new File(filePath);
            File partLoadedFile = new File(partLoadedFilePath);

            int loadedProgress = 0;
            AtomicInteger atomicProgress = AppData.getInstance().getLoadedPdfProgress(filePdfNameStr);
            if (atomicProgress != null) {
                loadedProgress = atomicProgress.get();
            }
            String message = "";
            if (loadedProgress == 0 && !completelyLoadedFile.exists()) {
                // A leftover part file is deleted before downloading because the downloader always
                // writes from the beginning. If immediate deletion fails, the file is scheduled
                // for deletion at VM exit.
                if (!GreenLaunchPageActivity.wasCertificateLoadingStarted) {
                    // if completely loaded file exists then it will be just shown
                    if (partLoadedFile.exists()) {
                        // if current file part exists then delete it and start loading further
                        if (!partLoadedFile.delete()) {
                            partLoadedFile.deleteOnExit();
                        }
                    }
                    // start downloading file
                    if (NetworkUtils.isNetworkAvailable()) {
                        runLoadingThread();
                        return;
                    } else {
                        message = getResources().getString(R.string.network_unavailable);
                    }
                } else {
                    // just retrieve loading percent and display its currently loaded value
                    loadPdfProgress = findViewById(R.id.loadPdfProgress);
                    loadPdfProgress.setVisibility(View.VISIBLE);
                    // start timer to get current percent value of process
                    getPdfLoadProgress(filePdfNameStr);
                    return;
                }
            } else if ((loadedProgress > 0 && loadedProgress < 100 && !(completelyLoadedFile.exists()))
                    || (loadedProgress < 100 && GreenLaunchPageActivity.wasCertificateLoadingStarted)) {
                // just retrieve loading percent and display its currently loaded value
                loadPdfProgress = findViewById(R.id.loadPdfProgress);
                loadPdfProgress.setVisibility(View.VISIBLE);
                // start timer to get current percent value of process
                getPdfLoadProgress(filePdfNameStr);
                return;
            } else if (completelyLoadedFile.exists()) {
                // file seems to be loaded successfully, so display it
                renderer = new PdfRenderer(ParcelFileDescriptor.open(completelyLoadedFile, ParcelFileDescriptor.MODE_READ_ONLY));
                showPdfPage();
                if (saveAndShare_LL!=null) {
                    saveAndShare_LL.setVisibility(View.VISIBLE);
                }
                return;
            } else {
                message = getString(R.string.something_went_wrong);
            }
            AGActionBarActivity.showToast(message);
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    /**
     * Opened by either the poller or showOrRunLoadingThread, and closed and nulled in onDestroy.
     * showPdfPage and updatePdf do nothing while it is null.
     */
    PdfRenderer renderer;

    /**
     * Opens the page at lastImageIndex and creates a bitmap at the page's point size. It scales
     * that bitmap 3x through a matrix copy, fills it white, and renders the page over the whole
     * bitmap. For example, a 595x842 page becomes 1785x2526 pixels. With more than one page the
     * counter shows, say, "2 / 5"; a single page hides the counter and both arrows.
     */
    final void showPdfPage() {
        if (renderer == null) {
            return;
        }
        Bitmap currentBitmap = null;
        // Create a rendering bitmap for the page.
        PdfRenderer.Page page = renderer.openPage(lastImageIndex);
        Bitmap bitmap = Bitmap.createBitmap((int) (page.getWidth() * 1.0f), (int) (page.getHeight() * 1.0f), Bitmap.Config.ARGB_8888);
        try {
            Matrix matrix = new Matrix();
            float scaleFactor = 3.0f;
            matrix.setScale(scaleFactor, scaleFactor);
            currentBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // The unscaled bitmap only supplies dimensions for the scaled copy, so it is recycled
            // right away and the scaled copy becomes the render target.
            bitmap.recycle();
            bitmap = currentBitmap;
            Canvas canvas = new Canvas(bitmap);
            // A new ARGB_8888 bitmap is transparent. Filling it white keeps areas the page leaves
            // unpainted white, both on screen and in the JPEG produced by save and share.
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // Render the page for on-screen display.
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            if (zoomImage2 != null) {
                zoomImage2.setImageBitmap(bitmap);
            }
            page.close();
            // Show the page number or hide the navigation for a single page
            if (renderer.getPageCount() > 1) {
                String pageNumStr = String.valueOf(lastImageIndex + 1) + " / " + String.valueOf(renderer.getPageCount());
                page_nbr_TV.setText(pageNumStr);
                page_nbr_TV.setShadowLayer(10, 5, 5, getResources().getColor(R.color.color_black));
            } else {
                page_nbr_TV.setVisibility(View.GONE);
                prevButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
            }
            page_nbr_TV.invalidate();
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    public int lastImgWidth;
    public int lastImgHeight;

    /**
     * Wraps the page index before rendering. With 3 pages, next from index 2 gives 3, which wraps
     * to 0; previous from 0 gives -1, which wraps to 2. It returns before wrapping when no
     * renderer is open yet.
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

    public void nextButtonClick(View view) {
        lastImageIndex++;
        updatePdf();
    }

    public void prevButtonClick(View view) {
        lastImageIndex--;
        updatePdf();
    }

    /**
     * Cancels the poller so no UI callbacks run after destruction. quitSafely stops the download
     * looper once already-due messages are handled, but a download that is already running on that
     * thread continues until it ends. The renderer is closed to release its file descriptor.
     */
    @Override
    public void onDestroy() {
        if (loadPdfTimer != null) {
            loadPdfTimer.cancel();
            loadPdfTimer = null;
        }
        if (handler != null) {
            handler.getLooper().quitSafely();
        }
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        super.onDestroy();
    }

    /**
     * A granted code 4 or 5 resumes the save or the share. A denial, or empty results from a
     * cancelled request, falls through to the no_permission toast. Unknown request codes return
     * silently.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_WRITE_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveImageToGallery();
                    return;
                }
                break;
            }
            case PERMISSION_WRITE_EXTERNAL_STORAGE_FOR_SHARE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareImage();
                    return;
                }
                break;
            }
            default:
                return;
        }
        AGActionBarActivity.showToast(getResources().getString(R.string.no_permission));
    }
}
