/*
 * Shows a paged health introduction and then opens the activity named in the launching intent, or
 * simply goes back when it was opened from a button. Online, intro pages are fetched by an async
 * server task. The result replaces the rows in PushHistoryDB and is read back from there. Offline,
 * or when the request fails, the stored rows are used directly. showIntroPages turns the HelpData
 * entries into ScreenItem pages for the ViewPager and the dot indicator. Next on the last page and
 * Skip both record the intro as seen before navigateAway leaves.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.hotel.adapters.HealthIntroPagerAdapter;
import util.StringUtils;
import app.log.Logger2;
import environment.NetworkUtils;
import app.prefs.AppPreferences;
import app.ui.CommonServicesFragment;

import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.hotels.HelpData;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.components.hotels.BottomToolbar;
import com.cyrotia.audioguide.ui.components.hotels.ScreenItem;
import com.trncic.library.DottedProgressBar;
import com.vontobelcoaching.guide.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs server calls through runTaskInFragment, and the results come back with their request tag in
 * onPostExecute.
 */
public class HotelInfoIntroHealthActivity extends AsyncTaskActivity {
    public android.view.View backButton;

    public ViewPager viewPager;
    public HealthIntroPagerAdapter introAdapter;
    public CardView nextCard;
    public TextView nextText, skipText, backText;

    /**
     * This suffix is appended to the activities package name in navigateAway. It is also the key
     * passed to addIntroHealthFile and stored with each database row. When it is null, onCreate
     * finishes at once.
     */
    public String activityClassName;
    /**
     * When true, navigateAway goes back instead of starting the target activity. It is only read
     * after onCreate has checked that extras exist.
     */
    public Boolean fromButtonClick;
    /**
     * Static, so each launch overwrites it. In this class it is only checked for null, and a null
     * value closes the activity.
     */
    public static String url;
    /**
     * Final list passed to the pager adapter by reference. showIntroPages clears and refills it,
     * and updateDots draws one dot per entry.
     */
    public final ArrayList<ScreenItem> screenItems = new ArrayList<>();
    /**
     * dotSize is one thirtieth of the screen width in pixels, so 1080 px gives 36. It also sets
     * the card margins, the text padding and the bottom margin of the buttons.
     */
    public int screenWidthPx = 0, screenWidthDp = 0, dotSize = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_health);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            activityClassName = extras.getString("activityClassName", null);
            fromButtonClick = extras.getBoolean("isFromButtonClick", false);
            extras.getInt("pageNbr", -1);
            url = extras.getString("url", null);
        }else
            url = null;

        // Both extras are required. Without either one the activity closes before any layout work
        // or network call.
        if(url == null || activityClassName == null){
            finish();
            return;
        }

        // A new services fragment is added only on a fresh start. After recreation, the
        // FragmentManager holds the fragment tagged "777", so only its activity back-reference is
        // set again.
        if (savedInstanceState == null) {
            File cacheFile = new File(String.format("%s%s%s", NetworkUtils.getCacheDirPath(), File.separator, "servicesCache.json"));
            // fill service list if cacheFile is not empty, or enable (reload) services list if we have internet connectivity
            if((cacheFile.exists() && cacheFile.length() != 0) || NetworkUtils.isOnline()){
                servicesFragment = new CommonServicesFragment();
                servicesFragment.activity = this;
                servicesFragment.cacheFile = cacheFile;
                FragmentManager fm = getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction fragmentTransaction = StringUtils.newTransaction(fm, fm);
                fragmentTransaction.add(R.id.serviceListContainer, servicesFragment, "777");
                fragmentTransaction.commit();
            }
            else
                showServicesButton = false;
        }
        else{
            // If no fragment has that tag, setting its activity throws, the exception is ignored,
            // and servicesFragment is left null.
            try {
                servicesFragment = (CommonServicesFragment) getSupportFragmentManager().findFragmentByTag("777");
                servicesFragment.activity = this;
            } catch (Exception e) {
            }
        }

        String caption = ResourceProvider.getStringForCurrentLocale(R.string.how_it_works_3);
        setupToolbar(caption);

        LinearLayout serviceContainer = findViewById(R.id.support_layout);
        serviceContainer.setVisibility(View.VISIBLE);

        BottomToolbar bottomToolbar = findViewById(R.id.bottom_toolbar);
        bottomToolbar.setVisibility(View.VISIBLE);

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenWidthPx = displaymetrics.widthPixels;
        screenWidthDp = (int) (displaymetrics.widthPixels / displaymetrics.density);

        ImageView splashImage = findViewById(R.id.splashImage);
        ViewGroup.LayoutParams splash_params = splashImage.getLayoutParams();
        // The splash width fraction shrinks as screenSize grows: 0.5 by default, 0.4 for 1 and 0.3
        // for 2. In portrait the height keeps a 1.42 ratio, so 1080 px with the default gives 540
        // by 766. In landscape it is square.
        float coolmultiplier = 0.5F;

        if(screenSize == 1)
            coolmultiplier = 0.4F;
        if(screenSize == 2)
            coolmultiplier = 0.3F;

        splash_params.width = (int) (screenWidthPx * coolmultiplier);
        splash_params.height = (int) (screenWidthPx * coolmultiplier * 1.42F);
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            splash_params.height = (int) (screenWidthPx * coolmultiplier);

        DottedProgressBar progressBar = findViewById(R.id.progress);
        progressBar.a();

        viewPager = findViewById(R.id.viewpager);

        nextCard = findViewById(R.id.nextCV);
        backText = findViewById(R.id.backTV);
        backButton = backText; // the page listener dims it on the first page
        nextText = findViewById(R.id.nextTV);
        skipText = findViewById(R.id.skipTV);
        dotSize = (int) (screenWidthPx / 30f);
        LinearLayout buttonsContainer = findViewById(R.id.buttonsLL);
        // The button row uses the same scheme, at 0.7, 0.6 or 0.5 of the screen width, with two
        // dots of bottom margin.
        float coolm = 0.7F;
        if(screenSize == 1)
            coolm = 0.6F;
        if(screenSize == 2)
            coolm = 0.5F;

        LinearLayout.LayoutParams buttons_params = new LinearLayout.LayoutParams((int) (displaymetrics.widthPixels * coolm), ViewGroup.LayoutParams.WRAP_CONTENT);
        buttons_params.setMargins(0, 0, 0, dotSize * 2);
        buttonsContainer.setLayoutParams(buttons_params);

        // Back starts dimmed because the pager opens on its first page.
        backText.setAlpha(0.3f);
        ViewGroup.MarginLayoutParams cp = (ViewGroup.MarginLayoutParams) nextCard.getLayoutParams();
        cp.setMargins(0, dotSize, 0, dotSize);
        nextCard.requestLayout();
        nextText.setPadding(0, dotSize, 0, dotSize);
        nextText.setTextSize(18f);
        backText.setTextSize(18f);
        skipText.setTextSize(18f);
        // The 800 dp block runs after the 500 dp block. On the widest screens it raises back and
        // skip to 28 while next stays at 24.
        if(screenWidthDp >= 500){
            nextText.setTextSize(24f);
            backText.setTextSize(24f);
            skipText.setTextSize(24f);
        }
        if(screenWidthDp >= 800){
            nextText.setTextSize(24f);
            backText.setTextSize(28f);
            skipText.setTextSize(28f);
        }

        // Online, task 2 runs with tag "G_H" and onPostExecute handles the result. Offline, the
        // last stored copy is shown at once.
        if(NetworkUtils.isOnline()) {
            HotelServerTask task = new HotelServerTask(2);
            runTaskInFragment(task, "", "G_H");
        } else {
            loadIntroFromDatabase();
        }
    }

    /**
     * On the last page, Next records the intro as seen and leaves; on any other page it scrolls
     * one page right. introAdapter is only assigned in showIntroPages, which is also where the
     * bottom controls become visible.
     */
    public void onNext(final View view) {
        if(viewPager.getCurrentItem() == (introAdapter.items.size()-1)){
            AppPreferences.sInstance.addIntroHealthFile(activityClassName);
            navigateAway();
        }
        else
            viewPager.arrowScroll(View.FOCUS_RIGHT);
    }

    /**
     * Skipping records the intro as seen in the same way as finishing the last page.
     */
    public void onSkip(View view) {
        AppPreferences.sInstance.addIntroHealthFile(activityClassName);
        navigateAway();
    }

    public void onPrev(View view) {
        viewPager.arrowScroll(View.FOCUS_LEFT);
    }

    /**
     * Builds the target class name from the package prefix plus activityClassName and starts it
     * with empty extras. It then finishes this activity and turns off the transition animation.
     * Any exception is logged, including a name that does not resolve to a class, and the activity
     * stays open.
     */
    public final void navigateAway(){
        Intent intent = null;
        try {
            if(!fromButtonClick){
                intent = new Intent(this, Class.forName("com.cyrotia.audioguide.ui.activities" + activityClassName));
                Bundle extras = new Bundle();
                intent.putExtras(extras);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }else{
                onBackPressed();
            }
        }
        catch (Exception e){
            Logger2.logErrorWithCause("HotelInfoIntroHealthActivity", "Exception!!!", e);
        }
    }

    /**
     * Rebuilds the indicator from scratch on each call. Each dot is a filled circle in color_red,
     * drawn on a dotSize-square bitmap and set as the view background, with half a dot of margin
     * on each side. Every dot except the one at position is shown at 0.3 alpha.
     */
    public final void updateDots(int position) {
        LinearLayout dotsLayout = findViewById(R.id.dotsLL);
        dotsLayout.removeAllViewsInLayout();
        ImageView[] dots = new ImageView[screenItems.size()];
        for(int i=0; i<dots.length; i++){
            dots[i] = new ImageView(this);
            Bitmap bm = Bitmap.createBitmap(dotSize, dotSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.color_red));
            if(position != i)
                dots[i].setAlpha(0.3f);

            paint.setStyle(Paint.Style.FILL);
            float mDot = dotSize/2f;
            canvas.drawCircle(mDot, mDot, mDot, paint);
            ViewGroup.MarginLayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llParams.setMargins( (int) mDot, 0, (int) mDot, 0);
            dots[i].setLayoutParams(llParams);
            Drawable background = new BitmapDrawable(getResources(), bm);
            dots[i].setBackground(background);
            dotsLayout.addView(dots[i]);
        }
    }

    /**
     * An empty array means there are no pages to show, so the user moves straight on.
     */
    public final void showIntroPages(HelpData[] introItems){
        if(introItems.length == 0){
            navigateAway();
            return;
        }

        LinearLayout splashLayout = findViewById(R.id.splashLL);
        splashLayout.setVisibility(View.GONE);

        LinearLayout bottomLayout = findViewById(R.id.bottomControls);
        bottomLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);

        bottomLayout.setPadding(0, dotSize, 0, 0);

        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> descriptions = new ArrayList<>();
        ArrayList<String> imageUrls = new ArrayList<>();

        // Each entry's three fields go into parallel lists. If a getter throws, that entry's
        // remaining fields are left out.
        for (HelpData introItem : introItems) {
            try {
                titles.add(introItem.getTitle());
                descriptions.add(introItem.getDescription());
                imageUrls.add(introItem.getImageUrl());
            } catch (Exception ignored) {
            }
        }

        // An entry becomes a page only if it has a title, a description and a non-empty image URL.
        // k numbers the kept pages from 0, so three entries where the middle one lacks an image
        // become pages 0 and 1.
        screenItems.clear();
        int k = 0;
        for(int i = 0; i<titles.size(); i++){
            try {
                if (titles.get(i) != null && descriptions.get(i) != null && imageUrls.get(i) != null && !imageUrls.get(i).isEmpty()) {
                    screenItems.add(new ScreenItem(titles.get(i), k, descriptions.get(i), imageUrls.get(i)));
                    k++;
                }
            } catch (Exception ignored) {

            }
        }

        // setup viewpager
        HealthIntroPagerAdapter adapter = new HealthIntroPagerAdapter();
        adapter.activity = this;
        adapter.items = screenItems;
        adapter.screenWidthDp = screenWidthDp;
        // The width given to the adapter comes from AGActionBarActivity.displayMetrics, not from
        // screenWidthPx.
        adapter.screenWidth = AGActionBarActivity.displayMetrics.widthPixels;
        adapter.dotSize = dotSize;
        // connectivity check; result is not used
        NetworkUtils.isOnline();
        introAdapter = adapter;
        viewPager.setAdapter(introAdapter);
        viewPager.addOnPageChangeListener(new IntroPageChangeListener(this, 2));

        // Sets the pager and the indicator to the first page explicitly, to match the dimmed back
        // button.
        viewPager.setCurrentItem(0);
        updateDots(0);
    }

    /**
     * With no stored rows, the user sees a wrong_response toast and moves on. Otherwise the rows
     * are copied into an array and shown.
     */
    public final void loadIntroFromDatabase(){
        PushHistoryDB db = PushHistoryDB.getInstance();
        List<HelpData> dbRows = db.getAllIntroHealthHelpRows();
        HelpData[] introItems;

        if(dbRows.isEmpty()){
            AGActionBarActivity.showToast(getString(R.string.wrong_response));
            navigateAway();
        } else {
            introItems = new HelpData[dbRows.size()];
            for (int i = 0; i < dbRows.size(); i++) {
                introItems[i] = dbRows.get(i);
            }
            showIntroPages(introItems);
        }
    }

    @Override
    public final void onPostExecute(Object response, String tag) {
        ResponseHolder responseHolder = (ResponseHolder) response;
        HelpData[] introItems = null;

        if(responseHolder != null && responseHolder.getResponseCode() == null){
            if(responseHolder.getResponse() != null){
                // SUCCESS
                if(tag.equals("G_H")) {
                    // A non-empty server result first deletes all stored rows and then saves each
                    // entry with activityClassName. If one insert fails, it is logged and the
                    // remaining entries are still saved.
                    introItems = (HelpData[]) responseHolder.getResponse();

                    if (introItems.length > 0 && introItems.length != 0) {
                        try {
                            PushHistoryDB db = PushHistoryDB.getInstance();
                            db.deleteAllRowsInIntroHealthHelp(); // delete everything
                            for (HelpData r : introItems) {
                                try {
                                    db.insertOrUpdateIntroHealthHelp(r, activityClassName); // create/update
                                } catch (Exception e) {
                                    Logger2.logErrorWithCause("HotelInfoIntroHealthActivity", "Exception!!!", e);
                                }
                            }
                        } catch (Exception e) {
                            Logger2.logErrorWithCause("HotelInfoIntroHealthActivity", "Exception!!!", e);
                        }
                    }

                    // The pages shown come from the database whenever it has rows. If it has none,
                    // the server array is shown as received, and an empty one leads to
                    // navigateAway. A database error is logged and the user moves on.
                    List<HelpData> dbRows;
                    try {
                        dbRows = PushHistoryDB.getInstance().getAllIntroHealthHelpRows();
                        if (!dbRows.isEmpty()) {
                            introItems = new HelpData[dbRows.size()];
                            for (int i = 0; i < dbRows.size(); i++) {
                                introItems[i] = dbRows.get(i);
                            }
                        }

                        showIntroPages(introItems);

                    } catch (Exception e) {
                        Logger2.logErrorWithCause("HotelInfoIntroHealthActivity", "Exception!!!", e);
                        navigateAway();
                    }
                }
            } else {
                loadIntroFromDatabase();
            }
        } else {
            loadIntroFromDatabase();
        }
    }
}
