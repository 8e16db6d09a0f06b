package com.cyrotia.audioguide.ui.activities.green;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

/**
 * Decodes the downloaded certificate image off the UI thread and shows it as the page's main
 * image through DispatchRunnable kind 2. Nothing is shown while no image has been downloaded.
 */
final class CertificateImageLoader implements Runnable {
    final GreenLaunchPageActivity activity;
    final File imageFile;

    CertificateImageLoader(GreenLaunchPageActivity activity, File imageFile) {
        this.activity = activity;
        this.imageFile = imageFile;
    }

    @Override
    public void run() {
        if (imageFile == null || !imageFile.exists()) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
        if (bitmap != null) {
            activity.runOnUiThread(new DispatchRunnable(2, activity.mainImage, bitmap));
        }
    }

    static void setMainImageBitmap(ImageView imageView, Bitmap bitmap) {
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
