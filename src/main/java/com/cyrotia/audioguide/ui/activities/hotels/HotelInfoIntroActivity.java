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

import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.hotels.HelpData;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.components.hotels.BottomToolbar;
import com.cyrotia.audioguide.ui.components.hotels.ScreenItem;
import com.trncic.library.DottedProgressBar;
import com.vontobelcoaching.guide.R;

import app.hotel.adapters.IntroPagerAdapter;
import app.log.Logger2;
import app.rx.main.AndroidSchedulers;
import app.ui.CommonServicesFragment;
import util.StringUtils;
import environment.NetworkUtils;
import app.requests.QrRequestSupplier;
import app.rx.observable.ObservableChain;
import app.rx.schedulers.IoScheduler;
import app.prefs.AppPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This activity is used to offer some help pages for showing for example "how it works" information
 * User can swipe through them using dots on the bottom or buttons.
 */
public class HotelInfoIntroActivity extends AsyncTaskActivity {
    public android.view.View backButton;


    /**
     * Page shown first, and dot highlighted first, when the intro pages are built from help rows.
     */
    public static final int START_INDEX = 0;

    public ViewPager viewPager; // reference to the ViewPager widget in activity_intro
    public IntroPagerAdapter pagerAdapter; // instance of the IntroPagerAdapter class
    public final ArrayList<ScreenItem> screenItems = new ArrayList<>(); // list of ScreenItems that holds the info like title, description etc. for each page

    public TextView nextText;
    public TextView backText;
    public TextView skipText;
    public CardView nextCard;

    public int screenWidthPx = 0; // screen width in pixels
    public int screenWidthDp = 0; //screen width in dp
    /**
     * Dot diameter in pixels, one thirtieth of the screen width; e.g. a 1080 px wide screen gives
     * 36 px dots. Also reused for the margins and padding of the bottom controls.
     */
    public int DotSize = 0;
    public String targetActivityName; // name of the activity that should be opened after the intro
    public ArrayList<ScreenItem> menuList = null;
    /**
     * -1 when the extras carry no page number; together with a null menuList this selects the
     * first-run intro mode rather than the menu mode.
     */
    public Integer pageNumber = -1;

    /**
     * Replace the stored intro help rows with the given ones.
     *
     * @param hotelInfos       Help pages to store.
     */
    public static void saveIntroHelp(HelpData[] hotelInfos) {
        // An empty array leaves the rows stored earlier in place, so the offline path still has
        // pages.
        if (hotelInfos.length == 0) {
            return;
        }

        try {
            PushHistoryDB db = PushHistoryDB.getInstance();
            // All old rows are removed before inserting, so the table holds only the latest server
            // set, minus rows whose insert failed.
            db.deleteAllRowsInIntroHelp();
            for (HelpData item: hotelInfos) {
                // Per-item catch: a row that fails to insert is logged and the remaining rows are
                // still stored.
                try {
                    db.insertOrUpdateIntroHelp(item);
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoIntroActivity", "Exception!!!", e);
                }
            }
        } catch (Exception e) {
            // Covers failures to open the database or clear the table; nothing is rethrown to the
            // caller.
            Logger2.logErrorWithCause("HotelInfoIntroActivity", "Exception!!!", e);
        }
    }

    public Boolean isFromMenu = false; // indicates if this activity was started from the menu page
    public String storedData; // string passed on to the target activity

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);

        // get the name of the activity that should be opened after the Intro
        targetActivityName = ".hotels.HotelInfoStartPageActivity";
        Bundle extras = getIntent().getExtras();
        if ( extras != null ) {
            // The name must start with a dot because openTargetActivity appends it to the package
            // prefix.
            targetActivityName = extras.getString("activityClassName", ".hotels.HotelInfoStartPageActivity");
            isFromMenu = extras.getBoolean("isFromMenu", false); // get the value of isFromMenu param or false
            menuList = extras.getParcelableArrayList("mListFromMenu"); // get the list of menu items
            pageNumber = extras.getInt("pageNbr", -1); // get the page number in menu or -1
            storedData = extras.getString("dataStringStoredInIntro", null); // get the stored string or null
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        screenWidthPx = metrics.widthPixels;
        // Width in dp; e.g. 1080 px at density 2.625 gives 411 dp. Used for the text size
        // thresholds below.
        screenWidthDp = (int) (screenWidthPx/metrics.density);

        // Both checks must hold for the first-run intro. menuList is null when the extra is
        // absent, and pageNumber then defaults to -1. The menu path always passes both.
        if (menuList == null && pageNumber == -1) { // if the activity was not started by the menu click
            ImageView splashImage = findViewById(R.id.splashImage);
            float coeff = 0.5f;
            // Larger screen classes get a smaller logo relative to the width.
            if (AGActionBarActivity.screenSize == 1) coeff = 0.4f;
            if (AGActionBarActivity.screenSize == 2) coeff = 0.3f;

            //set the logo height and width
            splashImage.getLayoutParams().width = (int)(screenWidthPx * coeff);
            // Portrait keeps a 1:1.42 shape; e.g. a 1080 px width with coeff 0.5 gives a 540 x 766
            // px logo.
            splashImage.getLayoutParams().height = (int)(screenWidthPx * coeff * 1.42f);

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape the logo is square, with height equal to width.
                splashImage.getLayoutParams().height = (int)(screenWidthPx * coeff);
            }

            DottedProgressBar progress = findViewById(R.id.progress); // start spinner
            progress.a();

            // initialize member fields using the corresponding widgets
            viewPager = findViewById(R.id.viewpager);
            nextCard = findViewById(R.id.nextCV);
            backText = findViewById(R.id.backTV);
            backButton = backText; // the page listener dims it on the first page
            nextText = findViewById(R.id.nextTV);
            skipText = findViewById(R.id.skipTV);

            //set the dot size dependent on screen width
            DotSize = (int)(screenWidthPx/30f);
            LinearLayout mainL = findViewById(R.id.buttonsLL);
            LinearLayout.LayoutParams mainLLpm;
            // The button row shrinks with the screen size class to 70%, 60% or 50% of the screen
            // width.
            mainLLpm = new LinearLayout.LayoutParams((int)(metrics.widthPixels * 0.7f), LinearLayout.LayoutParams.WRAP_CONTENT);
            if (AGActionBarActivity.screenSize == 1) mainLLpm = new LinearLayout.LayoutParams((int)(metrics.widthPixels * 0.6f), LinearLayout.LayoutParams.WRAP_CONTENT);
            if (AGActionBarActivity.screenSize == 2) mainLLpm = new LinearLayout.LayoutParams((int)(metrics.widthPixels * 0.5f), LinearLayout.LayoutParams.WRAP_CONTENT);
            // Bottom margin is two dot diameters; e.g. 72 px on a 1080 px wide screen.
            mainLLpm.setMargins(0, 0,0, DotSize * 2);
            mainL.setLayoutParams(mainLLpm);
            // The intro starts on page 0, which has no preceding page.
            backText.setAlpha(0.3f); // dim the back button

            ViewGroup.MarginLayoutParams param;

            param = (ViewGroup.MarginLayoutParams) nextCard.getLayoutParams();
            param.setMargins(0, DotSize,0, DotSize);
            nextCard.requestLayout();
            nextText.setPadding( 0, DotSize,0, DotSize);

            //set buttons text size dependent on screen width
            nextText.setTextSize(18f);
            backText.setTextSize(18f);
            skipText.setTextSize(18f);

            // Thresholds are in dp and sizes in sp. Below 500 dp the 18 sp size stays and from 500
            // dp all use 24. From 800 dp Back and Skip grow to 28 while Next stays at 24.
            if (screenWidthDp >= 500) {
                nextText.setTextSize(24f);
                backText.setTextSize(24f);
                skipText.setTextSize(24f);
            }

            if (screenWidthDp >= 800) {
                nextText.setTextSize(24f);
                backText.setTextSize(28f);
                skipText.setTextSize(28f);
            }

            // When online, the help pages are requested and handled in onPostExecute on the main
            // thread. When offline, the rows stored by an earlier request are shown.
            if (NetworkUtils.isOnline()) {
                String lang = AppPreferences.sInstance.getCurrentLanguage();

                QrRequestSupplier mSupplier = new QrRequestSupplier(lang, 2);
                // request the help pages asynchronously
                new ObservableChain(mSupplier, 0)
                        .subscribeOn(IoScheduler.instance)
                        .observeOn(AndroidSchedulers.getScheduler())
                        .subscribe(new ResponseCallback(this, 0));
            } else {
                loadIntroHelp();
            }
        } else { // if the activity was started by the menu click
            // The services fragment is added only on a fresh start. After recreation the fragment
            // manager restores it, so it is looked up by its tag instead.
            if (savedInstanceState == null) {
                File cacheFile = new File(
                        StringUtils.buildPath(new StringBuilder()
                                .append(NetworkUtils.getCacheDirectory()), File.separator, "servicesCache.json"));

                // && binds tighter than ||, so services are offered with a non-empty cache file or
                // with a connection.
                if (cacheFile.exists() && cacheFile.length() != 0 || NetworkUtils.isOnline()) {
                    servicesFragment = new CommonServicesFragment();
                    servicesFragment.activity = this;
                    servicesFragment.cacheFile = cacheFile;
                    FragmentManager fm = getSupportFragmentManager();
                    {
                        androidx.fragment.app.FragmentTransaction ft = StringUtils.beginTransaction(fm, fm);
                        // The tag "777" must match the lookup in the restored-state branch below.
                        ft.add(R.id.serviceListContainer, servicesFragment, "777");
                        ft.commit();
                    }
                } else {
                    showServicesButton = false;
                }
            } else {
                // If no fragment has that tag, the field access throws and is caught silently,
                // leaving servicesFragment null.
                try {
                    servicesFragment = (CommonServicesFragment) getSupportFragmentManager().findFragmentByTag("777");
                    servicesFragment.activity = this;
                } catch (Exception e) {
                }
            }

            setTitleText(ResourceProvider.getStringForCurrentLocale(R.string.how_it_works_3));// if the intro was opened from the menu
            LinearLayout support_layout =  findViewById(R.id.support_layout);
            support_layout.setVisibility(View.VISIBLE);
            ImageView prevImageView = findViewById(R.id.page_prev);
            ImageView nextImageView = findViewById(R.id.page_next);
            if (prevImageView != null) {
                prevImageView.setVisibility(View.VISIBLE);
            }
            if (nextImageView != null) {
                nextImageView.setVisibility(View.VISIBLE);
            }

            // hide the controls visible after the Intro
            LinearLayout splashLL = findViewById(R.id.splashLL);
            splashLL.setVisibility(View.GONE);
            LinearLayout llBottom = findViewById(R.id.bottomControls);
            llBottom.setVisibility(View.GONE);
            BottomToolbar tbBottom = findViewById(R.id.bottom_toolbar);
            tbBottom.setVisibility(View.VISIBLE);

            viewPager = findViewById(R.id.viewpager);
            viewPager.setVisibility(View.VISIBLE);

            // set the dot size based on screen width
            DotSize = (int)(screenWidthPx/30f);

            // setup pagerAdapter
            pagerAdapter = new IntroPagerAdapter(this, menuList, screenWidthDp,
                    AGActionBarActivity.displayMetrics.widthPixels, DotSize);

            // set PagerAdapter and assign listener
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new IntroPageChangeListener(this, 1));

            // open the page chosen in the menu
            viewPager.setCurrentItem(pageNumber);

            ImageView prevPageView = findViewById(R.id.page_prev);
            if (prevPageView != null) {
                prevPageView.setVisibility(View.VISIBLE);
            }

            // The first page has nothing before it, so its previous arrow is hidden.
            if (pageNumber == 0) {
                if (prevPageView != null) {
                    prevPageView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // When opened from the menu, the menu list activity is stored as the last page instead of
        // this one.
        if (isFromMenu) {
            AppPreferences.sInstance.setLastPageId("class:." + "hotels.HotelInfoIntroFromMenuActivity");
        }
    }

    /**
     * Open the activity "targetActivityName" and close this.
     * This method is called after the Intro was skipped or was displayed completely.
     */
    public final void openTargetActivity() {
        try {
            // Same mode check as in onCreate. In menu mode the user returns to the menu through
            // onBackPressed, and no new activity is opened.
            if (menuList == null && pageNumber == -1) {
                // e.g. ".hotels.HotelInfoStartPageActivity" resolves to
                // com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageActivity. An
                // unknown name throws, is logged, and this activity stays open.
                Class<?> childActivity = Class.forName("com.cyrotia.audioguide.ui.activities" + targetActivityName);
                Intent childActivityIntent = new Intent(this, childActivity);
                Bundle extras = new Bundle();
                extras.putBoolean("isFromMenu", isFromMenu); // pass isFromMenu attribute to the child Intent
                extras.putString("dataStringStoredInIntro", storedData); // pass the stored string
                childActivityIntent.putExtras(extras);
                startActivity(childActivityIntent);
                finish();
                // Must follow startActivity and finish; the zero resources turn off the switch
                // animation.
                overridePendingTransition(0, 0);
            } else {
                onBackPressed();
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("HotelInfoIntroActivity", "Exception!!!", e);
        }

    }

    /**
     * Update the dots displayed on the bottom of the screen.
     *
     * @param currentScreen Index of a currently shown page (starting from 0)
     */
    public final void updateDots( int currentScreen) {
        LinearLayout dotLL = findViewById(R.id.dotsLL);
        // All dots are rebuilt on every call, one per entry in screenItems, so the count follows
        // the filtered page list.
        dotLL.removeAllViewsInLayout();

        int dotsSize = screenItems.size();
        ImageView[] dots = new ImageView[dotsSize];

        for (int i = 0; i < dotsSize; i++) {
            dots[i] = new ImageView(this);

            // Needs DotSize > 0, because createBitmap rejects a zero size; a screen narrower than
            // 30 px would produce one.
            Bitmap b = Bitmap.createBitmap(DotSize, DotSize, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(b);
            Paint p = new Paint();
            p.setColor(getResources().getColor(R.color.color_red));

            // Only the dot of the current page is fully opaque.
            if (currentScreen != i) dots[i].setAlpha(0.3f);

            p.setStyle(Paint.Style.FILL);

            float radius = DotSize * 0.5f;
            canvas.drawCircle(radius, radius, radius, p);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Half a diameter on each side, so neighbouring dots sit one diameter apart.
            params.setMargins((int)radius, 0, (int)radius, 0);

            dots[i].setLayoutParams(params);

            Drawable drawable = new BitmapDrawable(getResources(), b);
            dots[i].setBackground(drawable);

            dotLL.addView(dots[i]);
        }
    }

    /**
     * Show the intro pages.
     */
    public final void showIntroPages(HelpData[] introHelp) {
        if (introHelp.length == 0) {
            openTargetActivity();
            return;
        }

        // hide all controls not needed for the Intro
        LinearLayout splashLL = findViewById(R.id.splashLL);
        splashLL.setVisibility(View.GONE);

        LinearLayout llBottom = findViewById(R.id.bottomControls);
        llBottom.setVisibility(View.VISIBLE);

        BottomToolbar tbBottom = findViewById(R.id.bottom_toolbar);
        tbBottom.setVisibility(View.GONE);

        viewPager.setVisibility(View.VISIBLE);
        llBottom.setPadding( 0, DotSize,0, 0);

        // The three lists are filled in step and read by the same position below.
        List<String> listTitle = new ArrayList<>(); // list with titles of pages
        List<String> listDesc = new ArrayList<>(); // list with descriptions
        List<String> listImageURL = new ArrayList<>(); // list with Image URLs

        // collect titles, descriptions and image URLs of the help pages
        for (HelpData item : introHelp) {
            try {
                listTitle.add(item.getTitle());
                listDesc.add(item.getDescription());
                listImageURL.add(item.getImageUrl());
            } catch (Exception e) {
            }
        }

        // fill the ScreenItems List for each page
        screenItems.clear();
        int index = 0;
        for(int i=0; i < listTitle.size(); i++) {
            try {
                // check for correct content
                if (listTitle.get(i) == null || listTitle.get(i).isEmpty() ||
                        listDesc.get(i) == null || listDesc.get(i).isEmpty() ||
                        listImageURL.get(i) == null || listImageURL.get(i).isEmpty()) {
                    continue;
                }

                screenItems.add(new ScreenItem(listTitle.get(i), index, listDesc.get(i), listImageURL.get(i)));
                // index counts only kept pages, so they are numbered 0..n-1 without gaps. E.g.
                // three rows, the second lacking an image, give indices 0 and 1.
                index++;
            } catch (Exception e) {
            }
        }

        // setup pagerAdapter
        pagerAdapter = new IntroPagerAdapter(this, screenItems, screenWidthDp,
                AGActionBarActivity.displayMetrics.widthPixels, DotSize);

        // set PagerAdapter and assign listener
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new IntroPageChangeListener(this, 0));

        // set the first page as current one
        viewPager.setCurrentItem(START_INDEX);

        // init the first dot
        updateDots(START_INDEX);
    }

    /**
     * This method is called on the click event of skipTV (Skip button).
     *
     * @param view The clicked view
     */
    public void onSkip (View view) {
        // Records the intro for targetActivityName in preferences, as the Finish branch in onNext
        // does.
        AppPreferences.sInstance.addIntroFile(targetActivityName);
        openTargetActivity();
    }

    /**
     * This method is called on the click event of nextTV (Next/Finish button).
     *
     * @param view The clicked view
     */
    public void onNext (View view) {
        // The last pager position acts as Finish.
        if ( viewPager.getCurrentItem() == pagerAdapter.items.size() - 1) { // button Finish pressed
            AppPreferences.sInstance.addIntroFile(targetActivityName);
            openTargetActivity();
        } else if (viewPager.getCurrentItem() == 0){
            viewPager.setCurrentItem(viewPager.getCurrentItem()+1, true);
        } else {
            viewPager.arrowScroll(View.FOCUS_RIGHT); // go to the next page
        }
    }

    public void onPrev(View view) {
        viewPager.arrowScroll(View.FOCUS_LEFT); // go to the preceding page
    }

    /**
     * This method is called after the server response is received.
     *
     * @param result Server response as a ResponseHolder.
     * @param respId Identifier of the request.
     */
    @Override
    public final void onPostExecute(Object result, String respId) {
        ResponseHolder holder = (ResponseHolder) result;

        // A null response code with a non-null body counts as success; anything else falls back to
        // the stored rows.
        if (holder != null && holder.getResponseCode() == null && holder.getResponse() != null) { // if server response received
            // Only the "G_H" response is handled; any other id is ignored.
            if (respId.equals("G_H")) {
                HelpData[] introHelp = (HelpData[]) holder.getResponse();

                if (introHelp.length > 0) {
                    // Repeats the empty check of saveIntroHelp, so an empty reply keeps the stored
                    // rows.
                    saveIntroHelp(introHelp);
                }

                try {
                    // Pages are read back from the database after saving, so online and offline
                    // runs show the same stored set. The reply itself is shown only when the table
                    // is empty.
                    List<HelpData> introHelpList = PushHistoryDB.getInstance().getAllIntroHelpRows();

                    if (!introHelpList.isEmpty()) {
                        HelpData[] introHelpFromDB = new HelpData[introHelpList.size()];
                        for (int i = 0; i < introHelpList.size(); i++) {
                            introHelpFromDB[i] = introHelpList.get(i);
                        }

                        showIntroPages(introHelpFromDB);

                    } else {
                        showIntroPages(introHelp);
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoIntroActivity", "Exception!!!", e);
                    // If reading the table fails, the intro is skipped and the target is opened.
                    openTargetActivity();
                }
            }
        } else { // if error
            loadIntroHelp();
        }
    }

    public final void loadIntroHelp() {
        // Offline or error path, showing the rows stored by the last successful request.
        List<HelpData> introHelpList = PushHistoryDB.getInstance().getAllIntroHelpRows();

        if (introHelpList.isEmpty()) {
            AGActionBarActivity.showToast(getString(R.string.wrong_response));

            try {
                if (menuList == null && pageNumber == -1) {
                    Class<?> childActivity = Class.forName("com.cyrotia.audioguide.ui.activities" + targetActivityName);
                    Intent childActivityIntent = new Intent(this, childActivity);
                    Bundle extras = new Bundle();
                    extras.putBoolean("isFromMenu", isFromMenu); // pass isFromMenu attribute to the child Intent
                    // Unlike openTargetActivity, this path also passes isWrongInIntro = true.
                    extras.putBoolean("isWrongInIntro", true);
                    extras.putString("dataStringStoredInIntro", storedData); // pass the stored string
                    childActivityIntent.putExtras(extras);
                    startActivity(childActivityIntent);
                    finish();
                    overridePendingTransition(0, 0);
                } else {
                    onBackPressed();
                }
            } catch (Exception e) {
                Logger2.logErrorWithCause("HotelInfoIntroActivity", "Exception!!!", e);
            }
        } else {
            HelpData[] introHelpFromDB = new HelpData[introHelpList.size()];
            for (int i = 0; i < introHelpList.size(); i++) {
                introHelpFromDB[i] = introHelpList.get(i);
            }

            showIntroPages(introHelpFromDB);
        }
    }
}
