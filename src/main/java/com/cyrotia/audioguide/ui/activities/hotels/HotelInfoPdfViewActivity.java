/*
 * Shows a PDF one page at a time as a zoomable bitmap, with previous and next buttons that wrap
 * around at the ends. onCreate reads the PDF URL from the intent and attaches or reattaches the
 * services drawer fragment. When the network is up, it also prunes the download cache of PDFs that
 * are older than two hours or have no recorded create time. It then opens the PDF from a per-hotel
 * or per-city cache folder or from the download cache, or it starts a background download that a
 * one-second timer task follows. pdfRenderer and currentPage are the shared state: the button
 * handlers move currentPage, wrapPageIndex brings it back into range, showPdfPage renders it, and
 * onDestroy cancels the timer and closes the renderer.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.background.TaskRunnable;
import environment.NetworkUtils;
import app.clicks.MessageHandler;
import app.log.Logger2;
import app.prefs.AppPreferences;
import app.ui.CommonServicesFragment;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.adapters.hotels.TouchImageView2;
import com.vontobelcoaching.guide.R;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

public class HotelInfoPdfViewActivity extends AGActionBarActivity
{
    /**
     * Set just before the superclass handles the back press in onBackPressed, and cleared again in
     * onPause.
     */
    public boolean backPressed;

  public RelativeLayout spinnerLayout;
  public ImageView nextButton;
  public ImageView prevButton;
  public TextView pageNumberView;

  public String pdfUrl;
  public PdfRenderer pdfRenderer;
  /**
   * Zero-based index of the page to render. The button handlers may push it one past either end,
   * and wrapPageIndex pulls it back into range before showPdfPage opens it.
   */
  public int currentPage = 0;
  /**
   * Created only when a download is started, and guarded by a null check so one activity never
   * runs two timers. onDestroy cancels it and sets it back to null.
   */
  public Timer loadingTimer;

  /**
   * Defaults to true when the extras lack the key. It picks the hotel or city cache folder and
   * decides whether the services drawer is used.
   */
  public boolean isHotelItem;

  public TouchImageView2 touchImageView;

  //-----------------------------------------------------------------------------------------------

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_hotel_pdf_view);

    nextButton = (ImageView)findViewById(R.id.nextImageButton);
    prevButton = (ImageView)findViewById(R.id.prevImageButton);
    pageNumberView = (TextView)findViewById(R.id.page_nbr_TV);

    touchImageView = (TouchImageView2)findViewById(R.id.zoomInfoNodeImage2);

    /*
     * The waiting spinner for loading.
     */
    spinnerLayout = (RelativeLayout)findViewById(R.id.spinnerRL);
    final TextView noConnectionTV = (TextView)findViewById(R.id.noConnection);

    /*
     * Get the data for the passed URL.
     */
    Bundle extras = getIntent().getExtras();
    if (extras!=null)
    {
      pdfUrl = extras.getString("urlForPdf", null);
      isHotelItem = extras.getBoolean("isHotelItem", true);
    }
    // Without a URL, onCreate stops here after setting the layout, so no toolbar title is set and
    // no page is rendered.
    if (pdfUrl==null)
      return;

    /*
     * Initialize the common services drawer. Hotel items do not use it.
     */
    if (isHotelItem)
      showServicesButton = false;
    else if (savedInstanceState==null)
    {
      final File cacheFile = new File(NetworkUtils.getStoragePath() + File.separator + "servicesCache.json");
      // The drawer fragment is added only if a non-empty services cache file exists or the network
      // is up. Otherwise the services button is hidden.
      if (cacheFile.exists() && cacheFile.length()!=0L || NetworkUtils.isNetworkAvailable())
      {
        final CommonServicesFragment fragment = new CommonServicesFragment();
        servicesFragment = fragment;
        fragment.activity = this;
        fragment.cacheFile = cacheFile;
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        // The tag "777" is how the restore branch below finds this fragment again after the
        // activity is recreated.
        ft.add(R.id.serviceListContainer, servicesFragment, "777");
        ft.commit();
      }
      else
      {
        /*
         * No cache and no network: no services to show.
         */
        showServicesButton = false;
      }
    }
    else
    {
      /*
       * On screen rotation, or return from another screen we need to get back the reference to
       * the services view.
       */
      try
      {
        // After recreation the fragment manager has already restored the fragment, so only its
        // activity back-reference needs refreshing. If no fragment is found, requireNonNull
        // throws, the empty catch swallows it, and servicesFragment stays null.
        final CommonServicesFragment fragment = (CommonServicesFragment)getSupportFragmentManager().findFragmentByTag("777");
        servicesFragment = fragment;
        Objects.requireNonNull(fragment);
        fragment.activity = this;
      }
      catch (Exception e)
      {
      }
    }
    // Keeps the text after the last '/', so ".../docs/menu.pdf" gives "menu.pdf". If the URL has
    // no '/', lastIndexOf returns -1 and the whole URL is used. The name serves as toolbar title,
    // cache file name and download thread name.
    final String fileNameWithExtension = pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1);
    setupToolbar(fileNameWithExtension);

    /*
     * Housekeeping of PDF cache dir.
     *
     * Remove the PDFs without a known create time and those older than two hours.
     */
    if (NetworkUtils.isNetworkAvailable())
    {
      // Pruning runs only while online, so offline the cached PDFs stay usable however old they
      // are.
      final File folder = new File(NetworkUtils.getStoragePath() + File.separator + "RESTImageCache");
      if (folder.exists())
      {
        // Maps each cached PDF file name to its create time, stored as a millisecond timestamp
        // string.
        final HashMap<String, String> existingImageCreateTime = AppPreferences.sInstance.getStringMap("pdfCreateTime");
        final long now = System.currentTimeMillis();
        File[] files = folder.listFiles();
        Objects.requireNonNull(files);
        for (File fileEntry : files)
        {
          try
          {
            String filePath = fileEntry.getAbsolutePath();

            // Only finished PDFs are considered. Partial downloads carry a trailing "_" (see the
            // progress path below) and are skipped.
            if (!fileEntry.isDirectory() && filePath.contains(".pdf") && !filePath.contains(".pdf_"))
            {
              final String imageName = filePath.substring(filePath.lastIndexOf("/") + 1);
              final String createTime = existingImageCreateTime.get(imageName);
              // With no recorded create time, the file is deleted. Its progress entry is dropped
              // only if the delete succeeded, so a file that could not be removed keeps its
              // progress.
              if (createTime==null)
              {
                final boolean delFile=fileEntry.delete();
                if (delFile)
                  AppData.getInstance().getLoadedPdfProgressMap().remove(imageName);
              }
              else
              {
                // Age in milliseconds, where 7200000 ms is two hours. A file created three hours
                // ago gives 10800000, which is over the limit, so it is deleted. A non-numeric
                // time throws NumberFormatException, which the catch below logs, and the file is
                // kept.
                final long offset = now - Long.parseLong(createTime);
                // we delete the file only if it is too old
                if (offset > 7200000L)
                {
                  final boolean delFile=fileEntry.delete();
                  if (delFile)
                  {
                    existingImageCreateTime.remove(imageName);
                    AppData.getInstance().getLoadedPdfProgressMap().remove(imageName);
                  }
                }
              }
            }
          }
          catch (Exception e)
          {
            // A failure on one entry is logged and the loop goes on with the next file.
            Logger2.logErrorWithCause("HotelInfoPdfViewActivity", "Exception!!!", e);
          }
        }
        // at this point we need to save the preferences because I may have deleted an element from them.
        AppPreferences.sInstance.putStringMap("pdfCreateTime", existingImageCreateTime);

        /*
         * Drop the create times of the PDFs that no longer exist.
         */
        final HashMap<String, String> existingImageCreateTime2 = AppPreferences.sInstance.getStringMap("pdfCreateTime");
        // A second pass over the freshly saved map removes the times of files that no longer exist
        // in RESTImageCache, whatever the reason they disappeared.
        for (final Iterator<String> iterator = existingImageCreateTime2.keySet().iterator();
             iterator.hasNext();)
        {
          try
          {
            final String imageName = iterator.next();
            final File f = new File(NetworkUtils.getStoragePath() + File.separator + "RESTImageCache" + File.separator + imageName);
            if (!f.exists())
            {
              // Removing through the iterator is what allows changing the map during iteration
              // without a ConcurrentModificationException.
              iterator.remove();
              AppData.getInstance().getLoadedPdfProgressMap().remove(imageName);
            }
          }
          catch (Exception e)
          {
            Logger2.logErrorWithCause("HotelInfoPdfViewActivity", "Exception!!!", e);
          }
        }
        // at this point we need to save the preferences because I may have removed an element from them.
        AppPreferences.sInstance.putStringMap("pdfCreateTime", existingImageCreateTime2);
      }
    }

    /*
     * We use different cache directories for City and cyroTia-related PDFs and for the hotel ones.
     */
    final String cityCacheDirName = "city_"+ AppPreferences.sInstance.getDestinationId()+"_"+ AppPreferences.sInstance.getDestinationLanguage();
    // A hotel with id 42 and language "en" gives the folder "hotel_42_en". Otherwise the folder is
    // "city_<destinationId>_<language>".
    final String uniqueName = isHotelItem
                              ? "hotel_"+ AppPreferences.sInstance.getHotelId()+"_"+ AppPreferences.sInstance.getHotelLanguage()
                              : cityCacheDirName;
    final String pdfFileName = NetworkUtils.getStoragePath() + File.separator + uniqueName + File.separator + fileNameWithExtension;

    final File pdfFile = new File(pdfFileName);
    // A zero-length file counts as missing and falls through to the download path.
    if (pdfFile.exists() && pdfFile.length()>0)
    {
      /*
       * Render PDF directly opening the cache file.
       */
      try
      {
        // The renderer takes the descriptor and closes it in onDestroy. A failure here is only
        // logged, and no spinner or message is shown.
        pdfRenderer = new PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY));
        showPdfPage();
      }
      catch (Exception e)
      {
        Logger2.logErrorWithCause("HotelInfoPdfViewActivity", "Exception!!!", e);
      }
    }
    else
    {
      final String restImageUrl=pdfUrl;

      // Built up front but posted only when a fresh download is started below.
      final TaskRunnable proc = new TaskRunnable(this, 9, fileNameWithExtension, restImageUrl);
      try
      {
        /*
         * Check first whether the image exists or not.
         */
        final String imageName = fileNameWithExtension;
        final String imagePath = NetworkUtils.getStoragePath() + File.separator + "RESTImageCache" + File.separator + imageName;
        // A download in progress is written next to the final file with a trailing "_", for
        // example "menu.pdf_".
        final String imageProgressPath = imagePath + "_";

        final File imageFile = new File(imagePath);
        final File progressFile = new File(imageProgressPath);

        final AtomicInteger progressValue = AppData.getInstance().getLoadedPdfProgress(imageName);
        // A non-zero recorded progress or an existing file means the PDF was already fetched or is
        // being fetched, so no new download starts. If progress is recorded but the finished file
        // is not there yet, only a toast is shown.
        if (progressValue!=null && progressValue.get()!=0 || imageFile.exists())
        {
          if (imageFile.exists())
          {
            /*
             * Render PDF directly opening the cache file.
             */
            pdfRenderer = new PdfRenderer(ParcelFileDescriptor.open(imageFile, ParcelFileDescriptor.MODE_READ_ONLY));

            showPdfPage();

            /*
             * Set page browse buttons visible if the PDF contains more than one page.
             */
            if (pdfRenderer.getPageCount()>1)
            {
              prevButton.setVisibility(View.VISIBLE);
              nextButton.setVisibility(View.VISIBLE);
            }
          }
          else
          {
            AGActionBarActivity.showToast(getString(R.string.something_went_wrong));
          }
        }
        else
        {
          /*
           * Remove a leftover '<filename>.pdf_' progress file.
           */
          if (progressFile.exists())
          {
            // A leftover partial file from an earlier attempt is removed before downloading. If
            // deletion fails, deleteOnExit defers it to JVM exit.
            final boolean isDeleted = progressFile.delete();
            if (!isDeleted)
              progressFile.deleteOnExit();
          }

          if (NetworkUtils.isNetworkAvailable())
          {
            /*
             * Creates a new thread to load the resource in the background.
             */
            final HandlerThread pdfThread = new HandlerThread(fileNameWithExtension);
            pdfThread.start();
            final MessageHandler pdfHandler = new MessageHandler(this, pdfThread.getLooper(), 10);
            pdfHandler.post(proc);
            spinnerLayout.setVisibility(View.VISIBLE);
            /*
             *  This timer follows the loading progress.
             */
            if (loadingTimer == null)
            {
              // The ActivityUiTask runs with no initial delay and then every 1000 ms.
              loadingTimer = new Timer();
              // Start immediately, and repeat every second
              loadingTimer.schedule(new ActivityUiTask(this, fileNameWithExtension, 2), 0, 1000);
            }
          }
          else
          {
            noConnectionTV.setVisibility(View.VISIBLE);
          }
        }
      }
      catch (Exception e)
      {
        Logger2.logErrorWithCause("HotelInfoPdfViewActivity", "Exception!!!", e);
      }
    }
  }

  //-----------------------------------------------------------------------------------------------

  public final void wrapPageIndex()
  {
    // For a 5-page PDF, currentPage 5 becomes 0 and -1 becomes 4, and the page is then rendered.
    // With no renderer nothing happens.
    if (pdfRenderer==null)
      return;
    if (currentPage >= pdfRenderer.getPageCount())
    {
      /*
       * After the last page, go back to the first page.
       */
      currentPage = 0;
    }
    else if (currentPage < 0)
      currentPage = pdfRenderer.getPageCount()-1;
    showPdfPage();
  }

  //-----------------------------------------------------------------------------------------------

  public void nextButtonClick(View button)
  {
    // The index may briefly equal the page count here. wrapPageIndex resets it before any page is
    // opened.
    button.startAnimation(AGActionBarActivity.clickAnimation);
    currentPage++;
    wrapPageIndex();
  }

  //-----------------------------------------------------------------------------------------------

  @Override
  public final void onBackPressed()
  {
    final FrameLayout servicesCont = findViewById(R.id.serviceListContainer);
    // A visible services drawer is closed first and the activity stays open. Otherwise the zoom is
    // applied, the flag is set, and the normal back handling runs.
    if (servicesFragment!=null && servicesFragment.getView()!=null && servicesFragment.getView().getVisibility()==View.VISIBLE && servicesCont!=null)
      hideServices();
    else
    {
      if (touchImageView!=null)
        touchImageView.applyZoom();
      backPressed=true;
      super.onBackPressed();
    }
  }

  //-----------------------------------------------------------------------------------------------

  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    // The timer is stopped so its task no longer runs after the activity is gone.
    if (loadingTimer!=null)
    {
      loadingTimer.cancel();
      loadingTimer = null;
    }
    if (pdfRenderer!=null)
    {
      // Closing the renderer also closes its file descriptor.
      pdfRenderer.close();
      pdfRenderer = null;
    }
  }

  //-----------------------------------------------------------------------------------------------

  @Override
  public final void onPause()
  {
    super.onPause();
    // Clears the flag that onBackPressed set.
    if (backPressed)
      backPressed=false;
  }

  //-----------------------------------------------------------------------------------------------

  @Override
  public final void onResume()
  {
    super.onResume();
  }

  //-----------------------------------------------------------------------------------------------

  public void prevButtonClick(View button)
  {
    // Going back from page 0 gives -1, which wrapPageIndex turns into the last page.
    button.startAnimation(AGActionBarActivity.clickAnimation);
    currentPage--;
    wrapPageIndex();
  }

  //-----------------------------------------------------------------------------------------------

  public final void showPdfPage()
  {
    if (pdfRenderer == null)
      return;

    /*
     * Open page.
     */
    final int pageIndex = currentPage;
    // openPage throws for an index outside 0..pageCount-1, which wrapPageIndex prevents.
    // PdfRenderer allows only one open page at a time, so every path below closes the page.
    final PdfRenderer.Page page = pdfRenderer.openPage(pageIndex);
    final int pdfPageWidth=page.getWidth();
    final int pdfPageHeight=page.getHeight();

    final int newWidth=pdfPageWidth;
    final int newHeight=pdfPageHeight;
    Bitmap bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
    try
    {
      /*
       * Scale up small pages, so that they stay readable when zoomed.
       */
      final int maxTouchBorder=Math.max(pdfPageWidth, pdfPageHeight);
      float scaleX = 1.0f;
      float scaleY = 1.0f;
      // Pages whose longest side is under 1600 are scaled 3x, under 2500 2x, and larger ones stay
      // at 1x. A 595 x 842 page has a longest side of 842, so it becomes a 1785 x 2526 bitmap.
      if (maxTouchBorder<1600)
      {
        scaleX = 3.0f;
        scaleY = 3.0f;
      }
      else
      if (maxTouchBorder<2500)
      {
        scaleX = 2.0f;
        scaleY = 2.0f;
      }
      final Matrix scaleMatrix = new Matrix();
      scaleMatrix.setScale(scaleX, scaleY);
      Bitmap zoomedBitmap;
      try
      {
        // The scaled copy is what gets displayed, so the page-sized source is recycled at once. On
        // OutOfMemoryError both are released and the method returns, leaving the previous image
        // and page label in place.
        zoomedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), scaleMatrix, true);
        // free up memory...the original no longer matters.
        bitmap.recycle();
      }
      catch (OutOfMemoryError e)
      {
        // Closes the page before returning.
        bitmap.recycle();
        page.close();
        AGActionBarActivity.showToast(getResources().getString(R.string.insufficient_memory));
        return;
      }

      /*
       * Fill the bitmap with white, so that transparent areas are rendered white.
       */
      final Canvas canvas = new Canvas(zoomedBitmap);
      final int white = 0xFFFFFFFF;
      // The bitmap is painted opaque white first, because rendering only draws the page content
      // and transparent areas would otherwise stay see-through.
      canvas.drawColor(white);
      canvas.drawBitmap(zoomedBitmap, 0, 0, null);
      // With a null clip and a null transform, the page is rendered to fill the whole scaled
      // bitmap.
      page.render(zoomedBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

      if (touchImageView!=null)
        touchImageView.setImageBitmap(zoomedBitmap);

      page.close();

      // Shows a one-based page label, so index 2 of a 5-page document reads "3 / 5".
      final String pageStr = ""+(pageIndex+1)+" / "+pdfRenderer.getPageCount();
      pageNumberView.setText(pageStr);
      pageNumberView.setShadowLayer(10, 5, 5, getResources().getColor(R.color.color_black));
      pageNumberView.invalidate();
    }
    catch (Exception e)
    {
      // On any other failure the page is closed so that the next openPage can succeed, and the
      // label is left unchanged.
      page.close();
      Logger2.logErrorWithCause("HotelInfoPdfViewActivity", "Exception!!!", e);
    }
  }
}
