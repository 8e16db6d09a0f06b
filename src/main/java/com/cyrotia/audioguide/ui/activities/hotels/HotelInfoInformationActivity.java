/*
 * Shows one guide page in one of two modes. The first is a content page for a node, with an image
 * strip, formatted description, link spans, quiz results, attachments and a map button. The second
 * is a full-screen viewer that pages through images or the pages of a PDF. onCreate reads the
 * intent extras, resolves the node or POI, picks one of four layouts and builds one mode. P1/P2
 * pages that would open the viewer relaunch this activity with forcedZeroLayout, so the viewer
 * runs in the default or MGC layout. The viewer keeps its position in currentImageIndex; next/prev
 * clicks change it, and a non-null pdfRenderer makes them page through the PDF instead of images.
 * Lifecycle callbacks share two flags: paused stops strip auto-scroll, and navigatingInternally
 * lets onPause skip the background-music toggle once.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.hotel.adapters.HotelAttachmentsAdapter;
import app.audio2.PoiPlayer;
import app.ui.UiTaskRunner;
import app.ui.CommonServicesFragment;
import app.ui.DialogActionClickListener;
import app.ui.DialogActionListener2;
import app.ui.BackgroundProvider;
import app.dialog.DialogManagerHolder;
import app.guide.PoiItem;
import app.clicks.MessageHandler;
import app.transport.LinkClickHandler;
import app.log.Logger2;
import app.util2.MiscUtils;
import environment.NetworkUtils;
import app.prefs.AppPreferences;
import app.background.TaskRunnable;
import compat.DrawableLoader;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.questions.QuestionsHelper;
import com.cyrotia.audioguide.data.sqllite.GlobalSearchHelper;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.data.sqllite.SQLiteHelper;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.json.NodeDocWrapper;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.QuestionsActivity;
import com.cyrotia.audioguide.ui.activities.chat.ClickableLinkSpan;
import com.cyrotia.audioguide.ui.adapters.hotels.TouchImageView2;
import com.cyrotia.audioguide.ui.components.BeaconSwitchView;
import com.cyrotia.audioguide.ui.components.MyScrollView;
import com.cyrotia.audioguide.ui.components.StatisticsObject;
import com.cyrotia.audioguide.ui.components.hotels.BeaconNodeView;
import com.cyrotia.audioguide.ui.components.hotels.BottomToolbar;
import com.cyrotia.mtg.model.hotel.IHotelNode;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.hotel.Question;
import com.cyrotia.mtg.model.misc.NamedList;
import com.cyrotia.mtg.model.mobile.BoundingBox;
import com.cyrotia.mtg.model.mobile.MapArea;
import com.cyrotia.mtg.model.mobile.Poi;
import com.vontobelcoaching.guide.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HotelInfoInformationActivity extends AGActionBarActivity implements ItemClickListener, View.OnTouchListener, BackgroundProvider {
    /**
     * One of the LAYOUT_TYPE_* values chosen in onCreate; it decides the layout file, the strip
     * item layout, text colors and whether the viewer may be hosted here (P1/P2 hand it to a new
     * instance).
     */
    public int layoutType;
    /**
     * One-shot flag set just before moving to another screen of the guide; onPause consumes and
     * clears it, skipping the background-music toggle for that single pause.
     */
    public boolean navigatingInternally;
    /**
     * Set in onCreate when the node has map objects, is a LOCATION with a hotel city, or is an
     * INFO node with nonzero latitude and longitude; it shows the map card and gates parts of
     * showOnMapOrAnimation.
     */
    public boolean canShowOnMap;
    /**
     * Cleared in onCreate and set after showLinksHint in onStart, so the links hint appears at
     * most once per activity instance.
     */
    public boolean introShown;
    /**
     * Copied from AppData in onCreate, then forced true for hotel-owned nodes whose POI with id
     * "poi" has audio files.
     */
    public boolean showPlay;
    /**
     * Set false only on shareWith pages, together with the opaque white shadow layer.
     */
    public boolean statusBarVisible;
    /**
     * Set once getBackgroundDrawable has taken the Glide path for the hotel image.
     */
    public boolean glideLoaded;

    /**
     * When false, getBackgroundDrawable returns null for every non-MGC layout.
     */
    public boolean backgroundEnabled = true;
    public String lastOpenedNodeId;
    public long lastLinkClickTime;
    public android.view.animation.Animation buttonAnimation;


    private static final String TAG = "HotelInfoInformationActivity";

    /**
     * Non-null only while a PDF is open in the viewer; nextButtonClick and prevButtonClick use it
     * to choose between image paging and PDF paging, and renderPdfPage draws from it.
     */
    public PdfRenderer pdfRenderer;

    public Node node;
    /**
     * Raw list of strings from the node; entries prefixed "poi:" or "route:" are parsed by
     * showOnMapOrAnimation.
     */
    public List mapObjects;
    /**
     * The single running scroll animation of the image strip, shared by autoScrollImages and
     * onTouch; onTouch cancels it when the finger lifts.
     */
    public ObjectAnimator scrollAnimator;
    public HorizontalScrollView imagesScrollView;
    /**
     * contentTextView is created in code and added to webContainer in onCreate; onDestroy removes
     * it again.
     */
    public FrameLayout webContainer;
    public TextView contentTextView;
    public MyScrollView nodeScrollView;
    /** True when the page shows the hotel's root node. */
    public boolean isMainPage;
    /**
     * Attachment groups of the node; onItemClick turns a clicked position into an index into this
     * list.
     */
    public List<NamedList> attachments;
    public LinearLayout dotsLayout;
    /**
     * Full-screen zoomable view used by the image and PDF viewer; the save and share actions read
     * its current drawable.
     */
    public TouchImageView2 zoomImageView;
    /**
     * Three prev/next pairs and three close buttons, placed in different corners;
     * updateNavigationButtons shows one pair and one close button at a time.
     */
    public ImageView nextImageButton;
    public ImageView prevImageButton;
    public ImageView nextImageButton2;
    public ImageView prevImageButton2;
    public ImageView nextImageButton3;
    public ImageView prevImageButton3;
    public ImageView closePdfButton1;
    public ImageView closePdfButton2;
    public ImageView closePdfButton3;
    /**
     * Shows the 1-based position and total, for example "2 / 5", rewritten after every image or
     * PDF page.
     */
    public TextView pageNumberView;
    public TextView loadPdfProgressView;
    /**
     * Set only after the first PDF page has rendered; sharePdfFile does nothing while it is null.
     */
    public String pdfFilePath;

    /**
     * Reference to this activity, set in onCreate.
     */
    public HotelInfoInformationActivity instance;
    /**
     * Pan offsets, reset to 0 whenever the viewer moves to another image or PDF page.
     */
    public int panX;
    public int panY;
    /**
     * On shareWith pages, the last picture added to the strip; shareHotelInfo attaches its
     * drawable to the share intent.
     */
    public ImageView sharedImageView;

    /**
     * Substring replacements that applyHtmlReplacements applies to the page HTML before
     * Html.fromHtml parses it.
     */
    public static final HtmlEntityMap htmlReplacements = new HtmlEntityMap(1);
    public boolean hasInternalLinks;
    /**
     * Together with visitStartTime, brackets one visit between onStart and onStop on hotel-owned
     * pages.
     */
    public boolean visitTimerStarted;

    /**
     * Replaces every occurrence of each key with its value, one key after another over the whole
     * string, so a value that itself contains a key handled later is replaced again.
     */
    public static String applyHtmlReplacements(String html) {
        Iterator<String> it = htmlReplacements.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            html = html.replace(key, htmlReplacements.get(key));
        }
        return html;
    }

    /**
     * MGC is -1 so that the test layoutType > LAYOUT_TYPE_DEFAULT selects exactly P1 and P2.
     */
    final static int LAYOUT_TYPE_MGC = -1;
    final static int LAYOUT_TYPE_DEFAULT = 0;
    final static int LAYOUT_TYPE_P1 = 1;
    final static int LAYOUT_TYPE_P2 = 2;
    /**
     * volatile so a read on another thread sees the latest write; autoScrollImages, onTouch and
     * getBackgroundDrawable all change course for MGC pages.
     */
    public volatile boolean isMgcLayout;
    /**
     * True when the node's owner type is "HTL"; it selects the hotel or the city media maps,
     * storage folders, push prompts and visit statistics.
     */
    public boolean isHotelOwner;

    /**
     * Timer for the PDF download progress task; non-null means one is already scheduled, and
     * onDestroy cancels it.
     */
    public Timer scrollTimer;
    /**
     * File names (last path segment) shown by the viewer; a non-empty list after onCreate's setup
     * means the activity runs as a viewer.
     */
    public List imageNames = new ArrayList<>();
    /**
     * Position in imageNames or PDF page index, shared by both viewer modes, saved across
     * recreation under "lastImageIndex".
     */
    public int currentImageIndex = 0;
    /**
     * Set in onPause and on any arrow touch, cleared in onResume; autoScrollImages does nothing
     * while it is true.
     */
    public boolean paused = false;
    /**
     * Handler bound to the PDF download thread; it runs the TaskRunnable posted for the download.
     */
    public MessageHandler messageHandler = null;
    /**
     * Main-thread handler created on the first onResume; autoScrollImages posts its next refresh
     * through it.
     */
    public Handler uiHandler;
    /**
     * Cleared on every onStart.
     */
    public String pendingNotification;
    public long timestamp;

    /**
     * Index of the strip child that the next autoScrollImages call scrolls to.
     */
    public int autoScrollIndex = 0;
    /**
     * True from an arrow press until it ends, so a second press animation is not started
     * meanwhile.
     */
    public boolean touchScrolling;
    /**
     * Start time in milliseconds of the current visit, 0 when no visit is being timed.
     */
    public long visitStartTime = 0L;

    /**
     * Advances the image strip by one picture. Example with three children: index 0 scrolls to x 0
     * in 200 ms, then 1 and 2 each scroll in 5000 ms; at index 3 the strip returns to 0 in 200 ms
     * and the index becomes 1, so the next call goes to child 1. MGC pages and paused pages do
     * nothing.
     */
    public static void autoScrollImages(HotelInfoInformationActivity activity) {
        if (!activity.paused && !activity.isMgcLayout) {
            try {
                // The mode-1 InformationRefreshRunnable is posted before any scrolling, 300 ms out
                // while the index is 0 and 7000 ms otherwise, so the post happens even when the
                // animation code below throws and is only logged.
                activity.uiHandler.postDelayed(new InformationRefreshRunnable(activity, 1),
                        activity.autoScrollIndex == 0 ? 300L : 7000L);
                ViewGroup scrollView = activity.imagesScrollView;
                if (scrollView != null) {
                    ViewGroup imagesLayout = (LinearLayout) scrollView.getChildAt(0);
                    if (imagesLayout != null) {
                        int childCount = imagesLayout.getChildCount();
                        int index = activity.autoScrollIndex;
                        // Past the last child the strip animates back to the start and the index
                        // restarts at 0.
                        if (index >= childCount) {
                            activity.scrollAnimator = ObjectAnimator.ofInt(activity.imagesScrollView, "scrollX", 0);
                            activity.autoScrollIndex = 0;
                        } else {
                            View child = imagesLayout.getChildAt(index);
                            activity.scrollAnimator = ObjectAnimator.ofInt(activity.imagesScrollView, "scrollX", child.getLeft());
                        }
                        // The duration uses the index after a possible reset, so a wrap back to
                        // the start is short.
                        activity.scrollAnimator.setDuration(activity.autoScrollIndex == 0 ? 200L : 5000L);
                        activity.scrollAnimator.start();
                        activity.autoScrollIndex++;
                    }
                }
            } catch (Exception e) {
                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            }
        }
    }

    // 1 - first button set, 2 - third button set, 3 - second button set
    public final void updateNavigationButtons(int mode) {
        // Without entries there are no buttons to manage. In each mode the prev/next pairs change
        // only with two or more entries, and exactly one close button stays visible: mode 1 shows
        // close button 2, mode 2 button 1, mode 3 button 3. Any other mode value changes nothing.
        if (imageNames == null || imageNames.isEmpty()) {
            return;
        }
        if (mode == 1) {
            if (imageNames.size() > 1) {
                prevImageButton3.setVisibility(View.GONE);
                nextImageButton3.setVisibility(View.GONE);
                prevImageButton2.setVisibility(View.GONE);
                nextImageButton2.setVisibility(View.GONE);
                prevImageButton.setVisibility(View.VISIBLE);
                nextImageButton.setVisibility(View.VISIBLE);
            }
            closePdfButton1.setVisibility(View.GONE);
            closePdfButton2.setVisibility(View.VISIBLE);
            closePdfButton3.setVisibility(View.GONE);
        } else if (mode == 2) {
            if (imageNames.size() > 1) {
                prevImageButton.setVisibility(View.GONE);
                nextImageButton.setVisibility(View.GONE);
                prevImageButton2.setVisibility(View.GONE);
                nextImageButton2.setVisibility(View.GONE);
                prevImageButton3.setVisibility(View.VISIBLE);
                nextImageButton3.setVisibility(View.VISIBLE);
            }
            closePdfButton1.setVisibility(View.VISIBLE);
            closePdfButton2.setVisibility(View.GONE);
            closePdfButton3.setVisibility(View.GONE);
        } else if (mode == 3) {
            if (imageNames.size() > 1) {
                prevImageButton.setVisibility(View.GONE);
                nextImageButton.setVisibility(View.GONE);
                prevImageButton2.setVisibility(View.VISIBLE);
                nextImageButton2.setVisibility(View.VISIBLE);
                prevImageButton3.setVisibility(View.GONE);
                nextImageButton3.setVisibility(View.GONE);
            }
            closePdfButton1.setVisibility(View.GONE);
            closePdfButton2.setVisibility(View.GONE);
            closePdfButton3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a new instance of this activity as a viewer of this node's images at the given index,
     * titled with the node name; the move counts as internal, so onPause leaves background music
     * alone.
     */
    public final void openImage(int index) {
        Intent intentImage = new Intent(this, HotelInfoInformationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("nodeId", node.getId());
        bundle.putInt("node_image_index", index);
        bundle.putString("documentNumber", "images_from_node");
        bundle.putString("activityTitle", node.getName());
        intentImage.putExtras(bundle);
        navigatingInternally = true;
        startActivity(intentImage);
    }

    /**
     * Builds the whole page in one pass. Extras name the node (nodeId, json_node or a database
     * lookup), an optional poiId and documentNumber, which selects viewer content:
     * "images_from_node", "images_from_poi" or a numeric attachment index. After the layout is
     * chosen and common views are wired, a non-empty imageNames turns the activity into the
     * image/PDF viewer, which returns early; otherwise a resolved node produces the content page.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        introShown = false;
        isMgcLayout = false;
        Intent intent = getIntent();
        Bundle arguments = intent.getExtras();
        int buttonCode = 0; // 0 - no buttons; 1 - buttons with the next notification button
        String documentNumber = null;
        String nodeId = null;
        String poiId = null;
        String ownerId = null;
        boolean forcedZeroLayout = false;

        // Without extras the whole setup is skipped and no content view is set.
        if (null!=arguments) {
            nodeId = arguments.getString("nodeId");
            poiId = arguments.getString("poiId");
            documentNumber = arguments.getString("documentNumber");
            currentImageIndex = arguments.getInt("node_image_index", 0);
            buttonCode = arguments.getInt("button_code", 0);
            imageNames = arguments.getStringArrayList("imagesList");
            ownerId = arguments.getString("owner_id");
            forcedZeroLayout = arguments.getBoolean("forcedZeroLayout", false);
            // Lookup order: AppData by id, then a node passed whole as JSON in "json_node", then
            // the search databases; the first source that yields a node is used.
            if (nodeId != null) {
                node = AppData.getInstance().getNodeById(nodeId);
            }
            // a node handed over whole, as a notification's details are
            if (node == null && arguments.getString("json_node") != null) {
                node = new com.google.gson.Gson().fromJson(arguments.getString("json_node"), NodeDocWrapper.class);
            }
            if (node == null) {
                try {
                    ArrayList nodes = GlobalSearchHelper.getFromDbsByIds(Collections.singletonList(nodeId));
                    if (!nodes.isEmpty()) {
                        node = (Node) nodes.get(0);
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                }
            }

            isMainPage = node != null && AppData.getInstance().getHotelDAO() != null
                    && node.getId().equals(AppData.getInstance().getHotelDAO().getRootNodeId());

            // A page needs either a node or a POI id; with neither, onCreate stops before any
            // content view is set.
            if (node == null && poiId == null) {
                return;
            }

            layoutType = LAYOUT_TYPE_DEFAULT;

            // The DETAIL1 and DETAIL2 sub-types select P1 and P2, ignoring case and surrounding
            // spaces, so " detail2 " also selects P2; any other value keeps the default.
            if (node != null) {
                String viewSubType = node.getLviewSubType();
                if (viewSubType != null && !viewSubType.trim().isEmpty()) {
                    switch (viewSubType.trim().toUpperCase()) {
                        case "DETAIL1":
                            layoutType = LAYOUT_TYPE_P1;
                            break;
                        case "DETAIL2":
                            layoutType = LAYOUT_TYPE_P2;
                            break;
                    }
                }
            }

            // P1/P2 survive only for INFO nodes and only while forcedZeroLayout is false; the
            // viewer relaunch below sets that flag, so the new instance falls back to the default
            // or MGC layout instead of relaunching again.
            if (layoutType != LAYOUT_TYPE_DEFAULT && (forcedZeroLayout || node != null && !IHotelNode.NODE_TYPE.INFO.name().equals(node.getType()))) {
                layoutType = LAYOUT_TYPE_DEFAULT;
            }

            isHotelOwner = false;
            // node is null on a page opened by poiId alone; the call then throws, and the catch
            // leaves isHotelOwner false, which sends such pages to the MGC layout.
            try {
                isHotelOwner = node.getOwnerType() != null && node.getOwnerType().equals("HTL");
            } catch (Exception ignore) {
                isHotelOwner = false;
            }

            // layout type
            if (layoutType == LAYOUT_TYPE_DEFAULT) {
                if (!isHotelOwner) {
                    // mgc
                    layoutType = LAYOUT_TYPE_MGC;
                    isMgcLayout = true;
                    setContentView(R.layout.activity_hotel_info_information_mgc);
                    dotsLayout = (LinearLayout)findViewById(R.id.dots_LL);
                    // Portrait is locked only for MGC content pages; with a documentNumber the
                    // page is a viewer and may rotate.
                    if (documentNumber == null) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else {
                    setContentView(R.layout.activity_hotel_info_information);
                }
            } else if (layoutType == LAYOUT_TYPE_P1) {
                setContentView(R.layout.activity_hotel_info_information_p);
                ImageView shadow = ((ImageView)findViewById(R.id.shadow_IV));
                shadow.setBackgroundColor(getResources().getColor(R.color.color_p1_info));
            } else if (layoutType == LAYOUT_TYPE_P2) {
                setContentView(R.layout.activity_hotel_info_information_p);
                ImageView shadow = ((ImageView)findViewById(R.id.shadow_IV));
                shadow.setBackgroundColor(getResources().getColor(R.color.color_p2_info));
            }

            imagesScrollView = findViewById(R.id.hotelInfoInformationImagesScrollView);
            if (layoutType ==LAYOUT_TYPE_MGC) {
                imagesScrollView = findViewById(R.id.imagesScrollView);
            }
            // P1 and P2 (the values above 0) get a strip 40% of the screen height, so a 2000 px
            // tall screen gives an 800 px strip; the main scroll view is then moved back to the
            // top.
            if (layoutType > LAYOUT_TYPE_DEFAULT && imagesScrollView != null) {
                int screenHeight = displayMetrics.heightPixels;
                imagesScrollView.getLayoutParams().height = (int)(0.4f * screenHeight);
                final MyScrollView scrollView = (MyScrollView)findViewById(R.id.mainScrollView);
                scrollView.smoothScrollTo(0,0);
            }

            // After recreation, the saved index replaces node_image_index from the extras;
            // onRestoreInstanceState later writes the same value again.
            if (savedInstanceState != null) {
                currentImageIndex = savedInstanceState.getInt("lastImageIndex", 0);
            }

            instance = this;

            // The subscription text's format placeholder receives the top bar title string.
            TextView infoTextView = (TextView) findViewById(R.id.info_text);
            if (infoTextView != null) {
                String text = getString(R.string.you_are_subscribed_to_receive_notifications_2);
                String sampleName = getString(R.string.top_bar_title);
                String formattedText = String.format(text, sampleName);
                infoTextView.setText(formattedText);
            }

            // The POI is looked up only when poiId was passed; a failed lookup is logged and
            // leaves poi null, which skips the POI-based image and attachment branches below.
            Poi poi = null;
            if (poiId != null) {
                try {
                    ArrayList pois = GlobalSearchHelper.getFromDbsByIds(Collections.singletonList(poiId));
                    if (!pois.isEmpty()) {
                        poi = (Poi)pois.get(0);
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                }
            }

            // shareWith comes from the node link's params and must be a Boolean there. When true,
            // the page gets an opaque white shadow layer, a visible share card, wider text
            // padding, black text, and it remembers a picture for shareHotelInfo.
            boolean shareWith = false;
            if (node != null && node.getLink() != null && node.getLink().getParams() != null &&
                    node.getLink().getParams().get("shareWith") != null) {
                shareWith = (Boolean)node.getLink().getParams().get("shareWith");
            }
            if (shareWith) {
                statusBarVisible = false;
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.shadow_LL);
                if (linearLayout != null) {
                    linearLayout.setBackgroundColor(Color.WHITE);
                    linearLayout.setAlpha(1);
                }
            }

            // A non-zero button_code reveals the notification button row; code 1 adds the
            // next-notification button. The close button gets HotelInfoNavClickListener mode 0 and
            // the next button mode 1.
            if (buttonCode != 0) {
                View buttonsAndOwnerName = findViewById(R.id.buttonsAndOwnerNameLayout);
                if (buttonsAndOwnerName != null) {
                    buttonsAndOwnerName.setVisibility(View.VISIBLE);
                }
            }
            View buttons = findViewById(R.id.buttonsLayout);
            if (buttonCode != 0 && buttons != null) {
                buttons.setVisibility(View.VISIBLE);
                View closeButton = findViewById(R.id.closeButton);
                closeButton.setOnClickListener(new HotelInfoNavClickListener(this, 0));
                if (buttonCode == 1) {
                    View nextNotifyButton = findViewById(R.id.nextNotifyButton);
                    if (nextNotifyButton != null) {
                        nextNotifyButton.setVisibility(View.VISIBLE);
                        nextNotifyButton.setOnClickListener(new HotelInfoNavClickListener(this, 1));
                    }
                }
            }

            if (AppPreferences.sInstance.getHotelId() != null && isHotelOwner) {
                AppPreferences.sInstance.getEnPushOwners().contains(AppPreferences.sInstance.getHotelId());
            }

            // MGC layouts get no touch dispatcher on the strip; arrow touches reach onTouch, which
            // also returns early for MGC.
            if (imagesScrollView != null && !isMgcLayout) {
                imagesScrollView.setOnTouchListener(new HotelTouchDispatcher(this, 0));
            }

            nodeScrollView = (MyScrollView)findViewById(R.id.hotelInfoNodeScrollView);
            zoomImageView = findViewById(R.id.zoomInfoNodeImage2);
            // setNoRotation(true) is applied for the plain page and for node or POI image
            // galleries; a numeric documentNumber (an attachment) leaves the zoom view's setting
            // untouched.
            if (zoomImageView != null && (documentNumber == null || documentNumber.equals("images_from_node") || documentNumber.equals("images_from_poi"))) {
                zoomImageView.setNoRotation(true);
            }
            LinearLayout imagesListView = (LinearLayout)findViewById(R.id.hotelInfoInformationImagesList);
            if (layoutType==LAYOUT_TYPE_MGC) {
                imagesListView = (LinearLayout)findViewById(R.id.imagesList_LL);
            }
            nextImageButton = (ImageView)findViewById(R.id.nextImageButton);
            prevImageButton = (ImageView)findViewById(R.id.prevImageButton);
            nextImageButton2 = (ImageView)findViewById(R.id.nextImageButton2);
            prevImageButton2 = (ImageView)findViewById(R.id.prevImageButton2);
            nextImageButton3 = (ImageView)findViewById(R.id.nextImageButton3);
            prevImageButton3 = (ImageView)findViewById(R.id.prevImageButton3);

            // With child beacons active, the beacon view is pointed at the "informationassistant"
            // node, except on that node's own page, where the beacon switch is shown further down
            // instead.
            BeaconNodeView beaconNodeView = (BeaconNodeView) findViewById(R.id.beaconNodeView);
            if (beaconNodeView != null && AppData.getInstance().isBeaconsChildActive()) {
                if (node == null || !"informationassistant".equals(node.getId())) {
                    beaconNodeView.setNode("informationassistant");
                }
            }

            ImageView videoImageView = (ImageView) findViewById(R.id.videoImage);
            if (videoImageView != null) {
                videoImageView.setOnClickListener(new HotelVideoClickListener(this, nodeId, 2));
            }

            closePdfButton1 = (ImageView)findViewById(R.id.closePdf1);
            closePdfButton2 = (ImageView)findViewById(R.id.closePdf2);
            closePdfButton3 = (ImageView)findViewById(R.id.closePdf3);
            pageNumberView = (TextView) findViewById(R.id.page_nbr_TV);

            CardView shareLayout = (CardView) findViewById(R.id.shareLayout_CV);
            if (shareLayout != null) {
                shareLayout.setVisibility(shareWith ? View.VISIBLE : View.GONE);
            }
            BeaconSwitchView beaconSwitchView = (BeaconSwitchView) findViewById(R.id.beaconSwitchView);

            webContainer     = (FrameLayout) findViewById(R.id.web_container);
            contentTextView = new TextView(this);
            // The text gets 34 dp padding on every side on shareWith pages, and on P1/P2 pages
            // when screenSize is above 0; at density 2.0 that is 68 px.
            if ((layoutType == LAYOUT_TYPE_P1 || layoutType == LAYOUT_TYPE_P2 || shareWith) &&
                    (screenSize > 0 || shareWith) ){
                int padding = (int)(34*displayMetrics.density);
                webContainer.setPadding(padding,padding,padding,padding);
            }

            contentTextView.setTextIsSelectable(true);
            contentTextView.setFocusable(true);
            contentTextView.setLongClickable(true);

            if (node != null && "informationassistant".equals(node.getId()) && beaconSwitchView != null) {
                beaconSwitchView.setVisibility(View.VISIBLE);
            }
            webContainer.addView(contentTextView);
            contentTextView.setTextColor(getResources().getColor(R.color.color_white_true));
            // Text is white by default and black on P2, MGC and shareWith pages; links are blue in
            // every layout.
            if (layoutType == LAYOUT_TYPE_P2 || layoutType == LAYOUT_TYPE_MGC || shareWith) {
                contentTextView.setTextColor(getResources().getColor(R.color.color_black));
            }
            contentTextView.setLinkTextColor(getResources().getColor(R.color.color_blue_true));

            RecyclerView attachmentsRecyclerView = findViewById(R.id.hotelInfoAttachmentRecyclerView1);
            if (zoomImageView != null) {
                zoomImageView.setVisibility(View.GONE);
            }


            // documentNumber decides where viewer entries come from: "images_from_node" takes the
            // node's images, "images_from_poi" the POI's photos. Any other value is read as an
            // index into the node's attachment groups (else the POI's), and that group's list
            // becomes imageNames.
            List<NamedList> documentAttachments = new ArrayList<NamedList>();
            if (node != null && documentNumber != null && documentNumber.equals("images_from_node")) {
                imageNames = new ArrayList<String>();
                List<String[]> images = new ArrayList<>();
                if (AppData.getInstance().checkNodeImage(node))
                    images = node.getImages();
                Iterator<String[]> iterator = images.iterator();
                while (iterator.hasNext()) {
                    String[] imageInfoArray = iterator.next();
                    // Viewer entries keep only the last path segment of the tablet-size name, so
                    // "node/7/pool-tablet.jpg" becomes "pool-tablet.jpg"; a name that ends in '/'
                    // is kept whole.
                    String imageName = imageInfoArray[AppData.ImageFilter.TABLET.ordinal()];
                    int lastSlash = imageName.lastIndexOf('/');
                    if (lastSlash >= 0 && imageName.length() > (lastSlash + 1))
                        imageName = imageName.substring(lastSlash + 1);
                    imageNames.add(imageName);
                }
            } else if (documentNumber != null && documentNumber.equals("images_from_poi") && poi != null) {
                imageNames = new ArrayList<String>();
                for (String[] strings : poi.getPhotos()) {
                    String imageName = strings[AppData.ImageFilter.TABLET.ordinal()];
                    int lastSlash = imageName.lastIndexOf('/');
                    if (lastSlash >= 0 && imageName.length() > (lastSlash + 1))
                        imageNames.add(imageName.substring(lastSlash + 1));
                    else
                        imageNames.add(imageName);
                }
            } else {
                if (node != null && node.getAttachments() != null)
                    documentAttachments = node.getAttachments();
                else if (poi != null && poi.getAttachments() != null)
                    documentAttachments = poi.getAttachments();

                // This branch expects a numeric documentNumber, as onItemClick passes; an index at
                // or past the group count leaves imageNames as it came from the extras.
                if (!documentAttachments.isEmpty() && documentNumber != null) {
                    int index = Integer.parseInt(documentNumber);
                    if (index < documentAttachments.size())
                        imageNames = documentAttachments.get(index).getList();
                }
            }

            // Stale cached PDFs are pruned before the viewer might open one.
            clearOldPdfCache();

            List<String[]> images = new ArrayList<String[]>();
            String description = null;
            boolean userProfile = false;
            // When no viewer list exists yet, the node's description and images are read for the
            // content page. A single-image INFO node with no text and no quiz is shown in the
            // viewer instead, provided the owner's media map knows that image.
            if ((imageNames == null || imageNames.isEmpty()) && node != null) {
                description = node.getDescription();
                if (AppData.getInstance().checkNodeImage(node))
                    images = node.getImages();
                userProfile = (node.getUserProfile() != null || node.getUserProfileCorrectAnswers() != null);
                if (node.getType() != null && node.getType().equals(IHotelNode.NODE_TYPE.INFO.name()) &&
                        ((description == null || description.isEmpty()) && images.size() == 1 && !userProfile)) {
                    AppDataContainer appDataContainer = AppData.getInstance().getContainer();
                    if (appDataContainer != null) {
                        if (imageNames == null)
                            imageNames = new ArrayList<String>();
                        if (isHotelOwner) {
                            if ((appDataContainer.hotelMediaUrls != null && appDataContainer.hotelMediaUrls.containsKey(images.get(0)[AppData.ImageFilter.TABLET.ordinal()]))) {
                                String imageName = images.get(0)[AppData.ImageFilter.TABLET.ordinal()];
                                int lastSlash = imageName.lastIndexOf('/');
                                if (lastSlash >= 0 && imageName.length() > (lastSlash + 1))
                                    imageNames.add(imageName.substring(lastSlash + 1));
                                else
                                    imageNames.add(imageName);
                            }
                        } else {
                            if ((appDataContainer.cityMediaUrls != null && appDataContainer.cityMediaUrls.containsKey(images.get(0)[AppData.ImageFilter.TABLET.ordinal()]))) {
                                String imageName = images.get(0)[AppData.ImageFilter.TABLET.ordinal()];
                                int lastSlash = imageName.lastIndexOf('/');
                                if (lastSlash >= 0 && imageName.length() > (lastSlash + 1))
                                    imageNames.add(imageName.substring(lastSlash + 1));
                                else
                                    imageNames.add(imageName);
                            }
                        }
                    }
                }
            }

            // Viewer mode: everything from here to the final return shows one image or PDF page
            // full-screen.
            if (imageNames != null && !imageNames.isEmpty()) {

                // P1/P2 pages do not host the viewer: the same extras plus the entry list go to a
                // new instance with forcedZeroLayout set, and this instance finishes.
                if (layoutType==LAYOUT_TYPE_P1 || layoutType==LAYOUT_TYPE_P2) {
                    Intent intentImage = new Intent(this, HotelInfoInformationActivity.class);
                    Bundle bundle = new Bundle();
                    if (nodeId != null)
                        bundle.putString("nodeId", nodeId);
                    if (poiId != null)
                        bundle.putString("poiId", poiId);
                    if (documentNumber != null)
                        bundle.putString("documentNumber", documentNumber);
                    bundle.putInt("node_image_index", currentImageIndex);
                    bundle.putInt("button_code", buttonCode);
                    if (imageNames != null) {
                        ArrayList<String> temp = new ArrayList<>(imageNames);
                        bundle.putStringArrayList("imagesList", temp);
                    }
                    if (ownerId != null)
                        bundle.putString("owner_id", ownerId);

                    bundle.putBoolean("forcedZeroLayout", true);

                    intentImage.putExtras(bundle);
                    startActivity(intentImage);
                    finish();
                    return;
                }
                panX = 0;
                panY = 0;


                // The viewer hides the top bar, the bottom toolbar and the content scroll view;
                // bar and bottom_toolbar are used without null checks, so every layout that can
                // host the viewer has to contain them.
                LinearLayout barLayout = (LinearLayout)findViewById(R.id.bar);
                barLayout.setVisibility(View.GONE);
                BottomToolbar btb = (BottomToolbar)findViewById(R.id.bottom_toolbar);
                btb.setVisibility(View.GONE);
                if (nodeScrollView != null)
                    nodeScrollView.setVisibility(View.GONE);
                if (zoomImageView != null)
                    zoomImageView.setVisibility(View.VISIBLE);

                // Arrows appear only with two or more entries; all three close buttons start out
                // visible.
                if (imageNames.size() > 1) {
                    prevImageButton.setVisibility(View.VISIBLE);
                    nextImageButton.setVisibility(View.VISIBLE);
                    prevImageButton2.setVisibility(View.VISIBLE);
                    nextImageButton2.setVisibility(View.VISIBLE);
                    prevImageButton3.setVisibility(View.VISIBLE);
                    nextImageButton3.setVisibility(View.VISIBLE);
                } // else leave invisible

                closePdfButton1.setVisibility(View.VISIBLE);
                closePdfButton2.setVisibility(View.VISIBLE);
                closePdfButton3.setVisibility(View.VISIBLE);

                // Each close button is 46 dp square with 12 dp padding and margins, or 50 dp with
                // 16 dp when screenSize is 1 or 2; at density 3.0 that is 138 px with 36 px, or
                // 150 px with 48 px. Padding belongs to the view, so swapping in new layout params
                // for the larger case keeps it.
                File file = null;
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int size = (int) (46 * metrics.density);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    size,
                    size
                );
                int margins = (int) (12 * metrics.density);
                closePdfButton1.setPadding(margins, margins, margins, margins);
                margins = (int) (12 * metrics.density);
                layoutParams.setMargins(margins, margins, margins, margins);
                if (screenSize == 1 || screenSize == 2) {
                    size = (int) (50 * metrics.density);
                    layoutParams = new RelativeLayout.LayoutParams(
                            size,
                            size
                    );
                    margins = (int) (16 * metrics.density);
                    closePdfButton1.setPadding(margins, margins, margins, margins);
                    margins = (int) (16 * metrics.density);
                    layoutParams.setMargins(margins, margins, margins, margins);
                }
                // Close button 1 sits bottom-right, button 2 top-right and button 3 top-left.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                closePdfButton1.setLayoutParams(layoutParams);

                size = (int) (46 * metrics.density);
                layoutParams = new RelativeLayout.LayoutParams(
                        size,
                        size
                );
                margins = (int) (12 * metrics.density);
                closePdfButton2.setPadding(margins, margins, margins, margins);
                margins = (int) (12 * metrics.density);
                layoutParams.setMargins(margins, margins, margins, margins);
                if (screenSize == 1 || screenSize == 2) {
                    size = (int) (50 * metrics.density);
                    layoutParams = new RelativeLayout.LayoutParams(
                            size,
                            size
                    );
                    margins = (int) (16 * metrics.density);
                    closePdfButton2.setPadding(margins, margins, margins, margins);
                    margins = (int) (16 * metrics.density);
                    layoutParams.setMargins(margins, margins, margins, margins);
                }
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                closePdfButton2.setLayoutParams(layoutParams);

                size = (int) (46 * metrics.density);
                layoutParams = new RelativeLayout.LayoutParams(
                        size,
                        size
                );
                margins = (int) (12 * metrics.density);
                closePdfButton3.setPadding(margins, margins, margins, margins);
                margins = (int) (12 * metrics.density);
                layoutParams.setMargins(margins, margins, margins, margins);
                if (screenSize == 1 || screenSize == 2) {
                    size = (int) (50 * metrics.density);
                    layoutParams = new RelativeLayout.LayoutParams(
                            size,
                            size
                    );
                    margins = (int) (16 * metrics.density);
                    closePdfButton3.setPadding(margins, margins, margins, margins);
                    margins = (int) (16 * metrics.density);
                    layoutParams.setMargins(margins, margins, margins, margins);
                }
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                closePdfButton3.setLayoutParams(layoutParams);

                AppDataContainer appDataContainer = AppData.getInstance().getContainer();
                String imageUrl = null;

                String pdfName = null;
                String pdfUrl = null;
                // An entry is an image when the owner's media map (hotel or city) contains its
                // name; the URL is the map value followed by the name.
                if (appDataContainer != null) {
                    if (isHotelOwner) {
                        // currentImageIndex comes from the extras or from saved state. A saved PDF
                        // page index can exceed imageNames, so it is checked first.
                        if (currentImageIndex < imageNames.size() && (appDataContainer.hotelMediaUrls != null && appDataContainer.hotelMediaUrls.containsKey(imageNames.get(currentImageIndex)))) {
                            imageUrl = appDataContainer.hotelMediaUrls.get(imageNames.get(currentImageIndex)) + imageNames.get(currentImageIndex);
                        }
                    } else {
                        if (currentImageIndex < imageNames.size() && (appDataContainer.cityMediaUrls != null && appDataContainer.cityMediaUrls.containsKey(imageNames.get(currentImageIndex)))) {
                            imageUrl = appDataContainer.cityMediaUrls.get(imageNames.get(currentImageIndex)) + imageNames.get(currentImageIndex);
                        }
                    }
                    // The PDF name comes from the first entry, not the current one: the text
                    // before the first '-', with its last four characters removed when it contains
                    // ".jpg", plus ".pdf". Both "menu-tablet.jpg" and "menu.jpg" give "menu.pdf".
                    if (imageUrl == null) {
                        // if not image, check pdf
                        String[] imageNameArray = ((String) imageNames.get(0)).split("-");
                        if(imageNameArray[0].contains(".jpg")){
                            imageNameArray[0]=imageNameArray[0].substring(0,imageNameArray[0].length()-4);
                        }
                        StringBuilder builder = new StringBuilder();
                        builder.append(imageNameArray[0]).append(".pdf");
                        pdfName = builder.toString();
                        // The PDF location comes from the owner's per-language media map; a name
                        // missing there ends in the object_not_found toast and an empty viewer.
                        if (isHotelOwner) {
                            if ((appDataContainer.hotelLangMediaUrls != null && appDataContainer.hotelLangMediaUrls.containsKey(pdfName))) {
                                pdfUrl = new StringBuilder("https://media.example/pub").append(appDataContainer.hotelLangMediaUrls.get(pdfName)).append(pdfName).toString();
                            }
                        } else {
                            if ((appDataContainer.cityLangMediaUrls != null && appDataContainer.cityLangMediaUrls.containsKey(pdfName))) {
                                pdfUrl = new StringBuilder("https://media.example/pub").append(appDataContainer.cityLangMediaUrls.get(pdfName)).append(pdfName).toString();
                            }
                        }
                        if (pdfUrl == null) {
                            showToast(getResources().getString(R.string.object_not_found));
                        }
                    }
                }
                if (imageUrl != null) {
                    if (zoomImageView != null) {
                        zoomImageView.setImageDrawable(AppData.getInstance().getImageByName(imageUrl, zoomImageView));
                    }
                    // The counter is 1-based: index 1 of 5 entries reads "2 / 5".
                    String pageNumber = new StringBuilder()
                            .append("").append(currentImageIndex + 1)
                            .append(" / ").append(imageNames.size())
                            .toString();
                    pageNumberView.setText(pageNumber);
                    if (!isMgcLayout) {
                        pageNumberView.setShadowLayer(10f, 5f, 5f, getResources().getColor(R.color.color_black));
                    }
                    pageNumberView.invalidate();

                    LinearLayout shareSaveLayout = (LinearLayout) findViewById(R.id.saveAndShare_LL);
                    if (shareSaveLayout != null)
                        shareSaveLayout.setVisibility(View.VISIBLE);

                    // On screenSize 0 in landscape the save/share panel moves to the top-left
                    // corner with 12 dp margins.
                    if (screenSize == 0) {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            // top left
                            layoutParams = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT
                            );
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            margins = (int) (12 * metrics.density);
                            layoutParams.setMargins(margins, margins, margins, margins);
                            shareSaveLayout.setLayoutParams(layoutParams);
                        }
                    }
                } else if (pdfUrl != null) {
                    pdfFilePath = null;
                    String pdfDir = "city_" + AppPreferences.sInstance.getHotelCityId() + "_" + AppPreferences.sInstance.getDestinationLanguage();
                    if (isHotelOwner) {
                        pdfDir = "hotel_" + AppPreferences.sInstance.getHotelId()  + "_" + AppPreferences.sInstance.getHotelLanguage();
                    }
                    String pdfPath = NetworkUtils.getStorageRoot() + File.separator + pdfDir + File.separator + pdfName;
                    file = new File(pdfPath);
                    // An empty file counts as missing. PdfRenderer takes ownership of the
                    // descriptor it is given and closes it together with the renderer.
                    if (file.exists() && file.length() > 0) {
                        try {
                            ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                            pdfRenderer = new PdfRenderer(fileDescriptor);
                            // After a successful first render the panel shows only the PDF share
                            // card, and pdfFilePath becomes the file to share.
                            if (renderPdfPage()) {
                                LinearLayout shareSaveLayout = (LinearLayout) findViewById(R.id.saveAndShare_LL);
                                shareSaveLayout.setVisibility(View.VISIBLE);
                                CardView cardView = (CardView) findViewById(R.id.saveToGallery_CV);
                                cardView.setVisibility(View.GONE);
                                cardView = (CardView) findViewById(R.id.shareImage_CV);
                                cardView.setVisibility(View.GONE);
                                cardView = (CardView) findViewById(R.id.sharePdf_CV);
                                cardView.setVisibility(View.VISIBLE);
                                pdfFilePath = pdfPath;
                                if (screenSize == 0) {
                                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                        // top left
                                        layoutParams = new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                RelativeLayout.LayoutParams.WRAP_CONTENT
                                        );
                                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                        margins = (int) (12 * metrics.density);
                                        layoutParams.setMargins(margins, margins, margins, margins);
                                        shareSaveLayout.setLayoutParams(layoutParams);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                        }
                    } else {
                        TaskRunnable taskRunnable = new TaskRunnable(this, 8, pdfName, pdfUrl);
                        try {
                            String fileImages = NetworkUtils.getStorageRoot() + File.separator + "RESTImageCache" + File.separator + pdfName;
                            String fileImagesTemp = fileImages + '_';
                            file = new File(fileImages);
                            File tempfile = new File(fileImagesTemp);
                            AtomicInteger progressCount = AppData.getInstance().getLoadedPdfProgress(pdfName);
                            int loaded = 0;
                            if (progressCount != null)
                                loaded = progressCount.get();

                            String warning = null;
                            // Case one, nothing loaded and no file: a leftover temp file is
                            // deleted, or marked for deletion at exit if that fails. Then, online,
                            // a HandlerThread named after the PDF runs the TaskRunnable and a
                            // one-second Timer runs ActivityUiTask; offline, a network toast is
                            // shown.
                            if (loaded == 0 && !file.exists()) {
                                if (tempfile.exists() && !tempfile.delete())
                                    tempfile.deleteOnExit();
                                if (NetworkUtils.isConnected()) {
                                    HandlerThread handlerThread = new HandlerThread(pdfName);
                                    handlerThread.start();
                                    Looper looper = handlerThread.getLooper();
                                    messageHandler = new MessageHandler(this, looper, 9);
                                    messageHandler.post(taskRunnable);
                                    loadPdfProgressView = (TextView) findViewById(R.id.loadPdfProgress);
                                    if (loadPdfProgressView != null) {
                                        loadPdfProgressView.setVisibility(View.VISIBLE);
                                    }
                                    if (isMgcLayout)
                                        loadPdfProgressView.setTextColor(Color.BLACK);
                                    // An existing timer means one is already scheduled, so no
                                    // second one starts; either way onCreate ends here.
                                    if (scrollTimer != null) {
                                        return;
                                    } else {
                                        scrollTimer = new Timer();
                                        ActivityUiTask activityUiTask = new ActivityUiTask(this, pdfName, 1);
                                        scrollTimer.schedule(activityUiTask, 0, 1000L);
                                        return;
                                    }
                                } else {
                                    warning = getResources().getString(R.string.network_unavailable);
                                }
                            } else if (loaded > 0 && loaded < 100 && !file.exists()) {
                                loadPdfProgressView = (TextView) findViewById(R.id.loadPdfProgress);
                                if (loadPdfProgressView != null) {
                                    loadPdfProgressView.setVisibility(View.VISIBLE);
                                }
                                if (isMgcLayout)
                                    loadPdfProgressView.setTextColor(Color.BLACK);
                                if (scrollTimer != null) {
                                    return;
                                } else {
                                    scrollTimer = new Timer();
                                    ActivityUiTask activityUiTask = new ActivityUiTask(this, pdfName, 1);
                                    scrollTimer.schedule(activityUiTask, 0, 1000L);
                                    return;
                                }
                            } else {
                                // file exists, show previously downloaded file
                                if (file.exists()) {
                                    ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                                    pdfRenderer = new PdfRenderer(fileDescriptor);
                                    if (renderPdfPage()) {
                                        LinearLayout shareSaveLayout = (LinearLayout) findViewById(R.id.saveAndShare_LL);
                                        shareSaveLayout.setVisibility(View.VISIBLE);
                                        CardView cardView = (CardView) findViewById(R.id.saveToGallery_CV);
                                        cardView.setVisibility(View.GONE);
                                        cardView = (CardView) findViewById(R.id.shareImage_CV);
                                        cardView.setVisibility(View.GONE);
                                        cardView = (CardView) findViewById(R.id.sharePdf_CV);
                                        cardView.setVisibility(View.VISIBLE);
                                        pdfFilePath = fileImages;
                                        if (screenSize == 0) {
                                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                                // top left
                                                layoutParams = new RelativeLayout.LayoutParams(
                                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                        RelativeLayout.LayoutParams.WRAP_CONTENT
                                                );
                                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                                margins = (int) (12 * metrics.density);
                                                layoutParams.setMargins(margins, margins, margins, margins);
                                                shareSaveLayout.setLayoutParams(layoutParams);
                                            }
                                        }
                                    }
                                    return;
                                } else {
                                    // Case three with no file, for example progress at 100 after
                                    // the cached file was pruned, ends in a generic error toast.
                                    warning = getString(R.string.something_went_wrong);
                                }
                            }
                            if (warning != null)
                                showToast(warning);
                        } catch (Exception e) {
                            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                        }
                    }
                }

                // Viewer mode ends here, so observeLayoutChanges at the end of onCreate is not
                // reached from the viewer.
                return;
            }
            else if (node != null) {
                AppData.getInstance().isCityNode(node.getId());

                // On hotel-owned nodes, audio files on the POI "poi" turn the play control on, and
                // that choice is stored in AppData.
                showPlay = AppData.getInstance().isShowPlay();
                if (node.getOwnerType() != null && node.getOwnerType().equals("HTL")) {
                    PoiItem poiItem = AppData.getInstance().getPoiById("poi");
                    if (poiItem != null && !poiItem.getAudioFiles().isEmpty()) {
                        showPlay = true;
                        AppData.getInstance().setShowPlay(showPlay);
                    }
                }

                // Non-hotel pages host a CommonServicesFragment under tag "777". After recreation
                // the fragment manager already holds it, so it is only rebound to this activity;
                // if none is found, servicesFragment is set to null and the next statement throws,
                // which the catch swallows.
                if (!isHotelOwner) {
                    if (savedInstanceState != null) {
                        try {
                            CommonServicesFragment fragment = (CommonServicesFragment) getSupportFragmentManager().findFragmentByTag("777");
                            servicesFragment = fragment;
                            fragment.activity = this;
                        } catch (Exception ignored) {
                        }
                    } else {
                        File cacheFile = new File(NetworkUtils.getStorageRoot() + File.separator + "servicesCache.json");
                        // A new services fragment is added only when a non-empty services cache
                        // exists or the device is online; otherwise the services button is hidden.
                        if (cacheFile.exists() && cacheFile.length() != 0 || NetworkUtils.isConnected()) {
                            CommonServicesFragment fragment = new CommonServicesFragment();
                            servicesFragment = fragment;
                            fragment.activity = this;
                            fragment.cacheFile = cacheFile;
                            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.add(R.id.serviceListContainer, servicesFragment, "777");
                            transaction.commit();
                        } else
                            showServicesButton = false;
                    }
                } else {
                    showServicesButton = false;
                }
                setupToolbar(node.getName());
                // P1/P2 show the name in the text heading instead, so the toolbar title is blank,
                // and the home icon is tinted opaque white when a bar icon color is configured.
                if (layoutType==LAYOUT_TYPE_P1 || layoutType==LAYOUT_TYPE_P2) {
                    getTitleView().setText("");
                    ImageView homeImage = (ImageView)findViewById(R.id.home);
                    if (homeImage != null) {
                        String color = AppData.getInstance().getBarsIconsColor();
                        if (color != null && !color.isEmpty()) {
                            homeImage.setColorFilter(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
                        }
                    }
                } else if (layoutType==LAYOUT_TYPE_MGC){
                    TextView titleTextView = (TextView) findViewById(R.id.textHeader);
                    if (titleTextView != null) {
                        titleTextView.setText(node.getName());
                        // MGC header size: 30 sp for screenSize 2, 26 for 1, 22 otherwise.
                        titleTextView.setTextSize(screenSize == 2 ? 30f : (screenSize == 1 ? 26f : 22f));
                    }
                }
                // P1/P2 clear the backgrounds of the toolbar and its button groups so the header
                // image shows through.
                if (layoutType == LAYOUT_TYPE_P1 || layoutType == LAYOUT_TYPE_P2) {
                    RelativeLayout toolBarLayout = (RelativeLayout) findViewById(R.id.app_actionbar);
                    if (toolBarLayout != null)
                        toolBarLayout.setBackground(null);
                    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.back_toolbarLL);
                    if (linearLayout != null)
                        linearLayout.setBackground(null);
                    linearLayout = (LinearLayout) findViewById(R.id.playLL);
                    if (linearLayout != null)
                        linearLayout.setBackground(null);
                    linearLayout = (LinearLayout) findViewById(R.id.homeLL);
                    if (linearLayout != null)
                        linearLayout.setBackground(null);
                    linearLayout = (LinearLayout) findViewById(R.id.buttonsMenuLL);
                    if (linearLayout != null)
                        linearLayout.setBackground(null);
                }

                ImageView leftNavigate = (ImageView) findViewById(R.id.iconsLLPanelLeftArrow);
                ImageView rightNavigate = (ImageView) findViewById(R.id.iconsLLPanelRightArrow);
                if (leftNavigate != null && rightNavigate != null) {
                    int orientation = getResources().getConfiguration().orientation;
                    int nbOfImages = images.size();
                    // Strip arrows are hidden for LOCATION nodes, for fewer than two images, and
                    // for exactly two images on screenSize 2 in landscape; two images on
                    // screenSize 2 therefore show arrows in portrait only. Visible arrows send
                    // their touches to onTouch.
                    if (node.getType() != null && node.getType().equals(IHotelNode.NODE_TYPE.LOCATION.name()) || nbOfImages < 2 ||
                        (nbOfImages < 3 && screenSize == 2 && orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                        leftNavigate.setVisibility(View.GONE);
                        rightNavigate.setVisibility(View.GONE);
                    } else {
                        leftNavigate.setVisibility(View.VISIBLE);
                        rightNavigate.setVisibility(View.VISIBLE);
                        leftNavigate.setOnTouchListener(this);
                        rightNavigate.setOnTouchListener(this);
                    }
                }

                // Text is built when the node has a description or a quiz; a node with neither
                // hands over to the image viewer in the else branch below.
                if (description != null && !description.isEmpty() || userProfile) {
                    if (nodeScrollView != null) {
                        nodeScrollView.setVisibility(View.VISIBLE);
                        nodeScrollView.post(new UiTaskRunner(this, 18));
                    }
                    // Body size is 16 sp, 18 on screenSize 1 and 22 on screenSize 2.
                    contentTextView.setTextSize(16);
                    if (screenSize == 1) {
                        contentTextView.setTextSize(18);
                    }
                    else if (screenSize == 2) {
                        contentTextView.setTextSize(22);
                    }

                    if (description == null)
                        description = "";
                    // P1/P2 prepend the node name as an h1 heading, since their toolbar title is
                    // blank.
                    String html = "<html><body bgcolor=#F1F1F1>" + description + "</body></html>";
                    if (layoutType==LAYOUT_TYPE_P1 || layoutType==LAYOUT_TYPE_P2) {
                        html = "<html><body><h1>" + node.getName() + "</h1>" + description + "</body></html>";
                    }

                    Pattern pattern;
                    Matcher matcher;
                    // A web address, a #word or an @word in the raw description sets
                    // hasInternalLinks; "Ask at #reception" matches the second pattern. The loop
                    // stops at the first pattern that matches.
                    final String urlPattern = "([Hh][tT][tT][pP][sS]?:\\/\\/[^ ,'\">\\]\\)]*[^\\. ,'\">\\]\\)])";
                    final String hashtagPattern = "#[\\w]+";
                    final String notifyPattern = "@[\\w]+";
                    final String PATTERN[] = new String[]{
                        urlPattern,
                        hashtagPattern,
                        notifyPattern
                    };
                    for (String s : PATTERN) {
                        pattern = Pattern.compile(s);
                        matcher = pattern.matcher(description);
                        if (matcher.find()) {
                            hasInternalLinks = true;
                            break;
                        }
                    }
                    // Replacements run on the full HTML before parsing; from API 24 the legacy
                    // flag keeps the block spacing of the older single-argument call.
                    html = applyHtmlReplacements(html);
                    Spanned span = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        span = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        span = Html.fromHtml(html);
                    }

                    mapObjects = node.getMapObjects();
                    Map<String, String> internalLinks = node.getInternalRefs();
                    // Internal references map a piece of visible text to a target. Each key is
                    // searched in the rendered text, and only its first occurrence gets spans: a
                    // clickable span chosen by the target's prefix, plus blue color and bold.
                    if (internalLinks != null && !internalLinks.isEmpty()) {
                        // add spans
                        SpannableString spannableString = new SpannableString(span);
                        Iterator<String> iterator = internalLinks.keySet().iterator();
                        while (iterator.hasNext()) {
                            String s = iterator.next();
                            int index1 = span.toString().indexOf(s);
                            int index2 = index1 + s.length();
                            // A key found at position 0 stays plain, like a key not found (-1),
                            // because the test is strictly greater than 0.
                            if (index1 > 0) {
                                String item = internalLinks.get(s);
                                if (item != null) {
                                    if (item.startsWith("poi:")) {
                                        spannableString.setSpan(new ClickableLinkSpan(this, item, spannableString, index1, index2, s), index1, index2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_button_blue)), index1, index2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), index1, index2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    } else if (item.startsWith("node:")) {
                                        spannableString.setSpan(new NodeLinkSpan(this, item, spannableString, index1, index2), index1, index2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_button_blue)), index1, index2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), index1, index2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    } else if (item.startsWith("route:")) {
                                        String routeStringId = null;
                                        Integer routeIntegerId;
                                        ArrayList<String> poiArrayList = new ArrayList<>();
                                        try {
                                            String routeAndPoiString[] = item.split(",");
                                            for (int i = 0; i < routeAndPoiString.length; i++) {
                                                if (i == 0)
                                                    routeStringId = routeAndPoiString[0].substring(6);
                                                else
                                                    poiArrayList.add(routeAndPoiString[i].substring(4));
                                            }
                                        } catch (Exception ignore) {
                                            routeStringId = null;
                                        }
                                        if (routeStringId != null && !routeStringId.isEmpty()) {
                                            // The string route id is mapped to its integer id; a
                                            // missing or non-positive id leaves the text without a
                                            // span.
                                            AppData.getInstance().setRoutesStringIdsToIntegers();
                                            routeIntegerId = AppData.getInstance().getRoutesStringIdsToIntegers().get(routeStringId);
                                            if (routeIntegerId != null && routeIntegerId > 0) {
                                                spannableString.setSpan(new RouteLinkSpan(this, routeStringId, spannableString, index1, index2, routeIntegerId, poiArrayList), index1, index2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_button_blue)), index1, index2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                spannableString.setSpan(new StyleSpan(Typeface.BOLD), index1, index2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        contentTextView.setText(spannableString);
                    } else
                        contentTextView.setText(span);

                    // Quiz result page: the node lists correct-answer question ids, and the text
                    // set above is replaced by a verdict for each question.
                    if (userProfile && node.getUserProfileCorrectAnswers() != null && !node.getUserProfileCorrectAnswers().isEmpty()) {

                        int amountOfQuestions = 0;
                        // validQuestionsAmount may arrive as an Integer or, from JSON, as a
                        // Double; a missing link or param is logged and leaves the amount at 0,
                        // which blocks the prize.
                        try {
                            amountOfQuestions = (int) node.getLink().getParams().get("validQuestionsAmount");
                        } catch (ClassCastException cce) {
                            try {
                                Double doubleAmount = (Double) node.getLink().getParams().get("validQuestionsAmount");
                                amountOfQuestions = (int) doubleAmount.doubleValue();
                            } catch (Exception e) {
                                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                            }
                        } catch (Exception ex) {
                            Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
                        }
                        StringBuilder correctAnswers = new StringBuilder();
                        int correctAnswersAmount = 0;
                        // Stored values begin with a state word: skipped ones with "passed" or
                        // "canceled", answered ones with "passed_with_ok", "passed_with_fail" or
                        // "not_passed". A question counts as correct only for a passed_with_ok
                        // answer with no skip entry or with a canceled skip.
                        Map<String, String> skippedQuestions = QuestionsHelper.getSkipped();
                        Map<String, String> answeredQuestions = QuestionsHelper.getAnswered();
                        String[] questionIds = node.getUserProfileCorrectAnswers().split(",");
                        // Question ids that resolve to no node are left out entirely; a found
                        // question adds its name as a heading.
                        for (String questionId : questionIds) {
                            Node qNode = AppData.getInstance().getNodeById(questionId);
                            if (qNode != null) {
                                correctAnswers.append("<h3>").append(qNode.getName()).append("</h3>");
                                String skippedValue = skippedQuestions.get(questionId);
                                String answeredValue = answeredQuestions.get(questionId);
                                // A question never skipped or answered reads not correct; one
                                // skipped without an answer reads not correct only when the skip
                                // starts with "passed", and any other skip value adds nothing.
                                if (skippedValue == null && answeredValue == null) {
                                    correctAnswers.append("<p><i>").append(getResources().getString(R.string.not_correct)).append("</i></p>");
                                } else if (skippedValue != null && answeredValue == null) {
                                    if (skippedValue.startsWith("passed")) {
                                        correctAnswers.append("<p><i>").append(getResources().getString(R.string.not_correct)).append("</i></p>");
                                    }
                                } else if (skippedValue == null && answeredValue != null) {
                                    if (answeredValue.startsWith("passed_with_ok")) {
                                        correctAnswers.append("<p>").append(getResources().getString(R.string.page_passed_ok)).append("<br><i>").append(getResources().getString(R.string.correct)).append("</i></p>");
                                        ++correctAnswersAmount;
                                    } else if (answeredValue.startsWith("passed_with_fail")) {
                                        correctAnswers.append("<p><i>").append(getResources().getString(R.string.not_correct)).append("</i></p>");
                                    } else if (answeredValue.startsWith("not_passed")) {
                                        correctAnswers.append("<p><i>").append(getResources().getString(R.string.not_correct)).append("</i></p>");
                                    }
                                } else if (skippedValue != null && answeredValue != null) {
                                    if (skippedValue.startsWith("canceled")) {
                                        if (answeredValue.startsWith("passed_with_ok")) {
                                            ++correctAnswersAmount;
                                            correctAnswers.append("<p>").append(getResources().getString(R.string.page_passed_ok)).append("<br><i>").append(getResources().getString(R.string.correct)).append("</i></p>");
                                        } else if (answeredValue.startsWith("passed_with_fail")) {
                                            correctAnswers.append("<p><i>").append(getResources().getString(R.string.not_correct)).append("</i></p>");
                                        } else if (answeredValue.startsWith("not_passed")) {
                                            correctAnswers.append("<p><i>").append(getResources().getString(R.string.not_correct)).append("</i></p>");
                                        }
                                    } else if (skippedValue.startsWith("passed")) {
                                        try {
                                            String[] skippedArray = skippedValue.split(":");
                                            String[] answeredArray = answeredValue.split(":");
                                            if (Long.parseLong(skippedArray[1]) > Long.parseLong(answeredArray[1])) {
                                                correctAnswers.append("<p>").append("<i>").append(getResources().getString(R.string.not_correct)).append("</i>").append("</p>");
                                            }
                                        } catch (Exception e) {
                                            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                                        }
                                    }
                                }
                            }
                        }
                        String correctAnswersString;
                        // The prize heading needs a positive required amount and at least that
                        // many correct answers: 3 correct of 3 required shows it, 2 of 3 does not.
                        if (amountOfQuestions > 0 && correctAnswersAmount >= amountOfQuestions) {
                            String prize = node.getDescription();
                            // The node description is the prize text, unwrapped from a single
                            // <p>...</p>, so "<p>Free coffee</p>" gives "Free coffee". Seven
                            // characters or fewer, including an empty "<p></p>", gives an empty
                            // heading.
                            if (prize != null && !prize.isEmpty() && prize.length() > 7) {
                                if (prize.startsWith("<p>") && prize.endsWith("</p>")) {
                                    prize = prize.substring(3, prize.length() - 4);
                                }
                            } else {
                                prize = "";
                            }
                            correctAnswersString = new StringBuilder().append("<html><body bgcolor=#F1F1F1>").append("<h2 style='text-align: center;'>").append(prize).append("</h2>").append(correctAnswers).append("</body></html>").toString();
                        } else {
                            correctAnswersString = new StringBuilder().append("<html><body bgcolor=#F1F1F1><br>").append(correctAnswers).append("</body></html>").toString();
                        }
                        Spanned spannedAnswers;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            spannedAnswers = Html.fromHtml(correctAnswersString, Html.FROM_HTML_MODE_LEGACY);
                        } else {
                            spannedAnswers = Html.fromHtml(correctAnswersString);
                        }
                        contentTextView.setText(spannedAnswers);

                        // Prize-info tables are named after the id part behind the last '-': node
                        // "quiz-42" maps to "localPrizeInfoForNode_42". Without such a table, a
                        // complete result shows the check-yourself card labelled prize_received.
                        List<String> tables = SQLiteHelper.listOfTableNames(ResourceProvider.getLocalQuestionsInfoDBPath());
                        boolean prizeInfoFound = false;
                        for (String tableName : tables) {
                            String shortNodeId = node.getId();
                            int dash = node.getId().lastIndexOf("-");
                            if (dash > 0){
                                shortNodeId = node.getId().substring(dash+1);
                            }
                            if (tableName != null && tableName.equals("localPrizeInfoForNode_" + shortNodeId)) {
                                prizeInfoFound = true;
                                break;
                            }
                        }
                        if (!prizeInfoFound && correctAnswersAmount >= amountOfQuestions && amountOfQuestions > 0) {
                            CardView notification = (CardView) findViewById(R.id.check_yourself_CV);
                            TextView checkButton = (TextView) findViewById(R.id.check_yourself_TV);
                            if (notification != null && checkButton != null) {
                                checkButton.setText(getResources().getString(R.string.prize_received));
                                notification.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // The shared link handler is told whether the links belong to a hotel and
                    // which node id to use as push-history key.
                    contentTextView.setLinksClickable(true);
                    contentTextView.setMovementMethod(LinkClickHandler.getSharedInstance());
                    LinkClickHandler.getSharedInstance().setHotelItem(isHotelOwner);
                    LinkClickHandler.getSharedInstance().setPushHistoryKey(node.getId());

                    // Map availability, first match wins: map objects, a LOCATION node with a
                    // hotel city (which also relabels the map button), or an INFO node with both
                    // coordinates nonzero.
                    if (mapObjects != null && !mapObjects.isEmpty())
                        canShowOnMap = true;
                    else if (node.getType() != null && node.getType().equals(IHotelNode.NODE_TYPE.LOCATION.name()) &&
                            AppPreferences.sInstance.getHotelCityId() != null) {
                        canShowOnMap = true;
                        TextView mapbutton = (TextView) findViewById(R.id.buttonShowOnMapTV);
                        if (mapbutton != null) {
                            mapbutton.setText(getResources().getString(R.string.partner_on_map_2));
                        }
                    } else if (node.getType() != null && node.getType().equals(IHotelNode.NODE_TYPE.INFO.name()) &&
                            node.getLat() != 0 && node.getLng() != 0) {
                        canShowOnMap = true;
                    }

                    // The title is set and then blanked for P1/P2, whose name is in the h1;
                    // fitTitleText runs either way.
                    if (node.getName() != null) {
                        getTitleView().setText(node.getName());
                        if (layoutType == LAYOUT_TYPE_P1 || layoutType == LAYOUT_TYPE_P2) {
                            getTitleView().setText("");
                        }
                        fitTitleText();
                    }
                    // One strip item per node image. The item layout depends on layoutType, and
                    // index numbers the items for the click listeners.
                    if (AppData.getInstance().checkNodeImage(node)) {
                        if (imagesScrollView != null) {
                            imagesScrollView.setVisibility(View.VISIBLE);
                        }
                        View holder;
                        int index = 0;

                        Iterator<String[]> iterator = images.iterator();
                        while (iterator.hasNext()) {
                            String[] urlArray = iterator.next();
                            holder = null;
                            if (layoutType == LAYOUT_TYPE_DEFAULT) {
                                holder = LayoutInflater.from(this).inflate(R.layout.hotel_info_image_list_item, null);
                            } else if (layoutType == LAYOUT_TYPE_P1 || layoutType == LAYOUT_TYPE_P2) {
                                holder = LayoutInflater.from(this).inflate(R.layout.hotel_info_image_list_item_p, null);
                            } else if (layoutType == LAYOUT_TYPE_MGC) {
                                holder = LayoutInflater.from(this).inflate(R.layout.poi_image_list_item_mgc, null);
                            }
                            if (holder == null)
                                continue;

                            // MGC items use the mobile-size name and only the city media map; an
                            // unmapped name falls back to the relative path
                            // "node/1/<nodeId>/<name>".
                            if (layoutType == LAYOUT_TYPE_MGC && isMgcLayout && imagesListView != null) {
                                String imageName = urlArray[AppData.ImageFilter.MOBILE.ordinal()];
                                int lastSlash = imageName.lastIndexOf('/');
                                if (lastSlash >= 0 && imageName.length() > (lastSlash+1)) {
                                    imageName = imageName.substring(lastSlash + 1);
                                }
                                AppDataContainer appDataContainer = AppData.getInstance().getContainer();
                                if (appDataContainer != null &&
                                        (appDataContainer.cityMediaUrls != null) &&
                                        (appDataContainer.cityMediaUrls.containsKey(imageName))
                                ) {
                                    imageName = new StringBuilder().append(appDataContainer.cityMediaUrls.get(imageName)).append(imageName).toString();
                                } else {
                                    imageName =
                                            new StringBuilder()
                                                    .append("node")
                                                    .append("/").append("1")
                                                    .append("/").append(node.getId())
                                                    .append("/").append(imageName)
                                                    .toString();
                                }
                                ImageView zoomImageView = (ImageView)holder.findViewById(R.id.zoomIcon);
                                // The zoom icon is twice slider_image_height_2 and sits
                                // bottom-right, with an 8 dp right margin, or 16 dp on screenSize
                                // 2.
                                int zoomIconSize = (int)getResources().getDimension(R.dimen.slider_image_height_2);
                                zoomIconSize = 2 * zoomIconSize;
                                FrameLayout.LayoutParams zoomLayoutParams = new FrameLayout.LayoutParams(zoomIconSize, zoomIconSize);

                                zoomLayoutParams.rightMargin = (int) (8 * displayMetrics.density);
                                if (screenSize == 2) {
                                    zoomLayoutParams.rightMargin = (int) (16 * displayMetrics.density);
                                }
                                zoomLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                                zoomImageView.setScaleType(ImageView.ScaleType.FIT_XY);

                                zoomImageView.setLayoutParams(zoomLayoutParams);

                                // add image information
                                ImageView infoImageView = (ImageView)holder.findViewById(R.id.infoIcon);
                                String imageInfo = AppData.getInstance().getImageInfoByName(imageName);
                                if (infoImageView != null && imageInfo != null) {
                                    infoImageView.setVisibility(View.VISIBLE);
                                    // The info icon is 1.4 times that dimension and placed left of
                                    // the zoom icon. With a 20 px dimension and an 8 px margin,
                                    // the zoom icon is 40 px, the info icon is 28 px with a right
                                    // margin of 8*2+40 = 56 px and a bottom margin of 28*0.22 = 6
                                    // px.
                                    int infoIconSize = (int)(getResources().getDimension(R.dimen.slider_image_height_2) * 1.4F);
                                    FrameLayout.LayoutParams infoLayoutParams = new FrameLayout.LayoutParams(infoIconSize, infoIconSize);

                                    infoLayoutParams.rightMargin = zoomLayoutParams.rightMargin * 2 + zoomIconSize; // next to the zoom icon and its margins
                                    infoLayoutParams.bottomMargin = (int)(infoIconSize * 0.22F);
                                    infoLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                                    infoImageView.setScaleType(ImageView.ScaleType.FIT_XY);

                                    infoImageView.setLayoutParams(infoLayoutParams);
                                    infoImageView.setOnClickListener(new com.google.android.material.snackbar.a_2(9, this, imageInfo));
                                }

                                ImageView picture = (ImageView) holder.findViewById(R.id.picture);
                                // A single portrait image: strip, list, frame and picture all take
                                // the full screen width so the one image fills the row.
                                if (images.size() == 1 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    int width = displayMetrics.widthPixels;
                                    RelativeLayout.LayoutParams imagesScrollViewParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    imagesScrollView.setLayoutParams(imagesScrollViewParams);
                                    width = displayMetrics.widthPixels;
                                    imagesListView.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
                                    width = displayMetrics.widthPixels;
                                    LinearLayout.LayoutParams layoutPictureParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    FrameLayout pictureFrameLayout = (FrameLayout) holder.findViewById(R.id.pictureFL);
                                    pictureFrameLayout.setPadding(0,0,0,0);
                                    pictureFrameLayout.setLayoutParams(layoutPictureParams);
                                    width = displayMetrics.widthPixels;
                                    int height = (int) getResources().getDimension(R.dimen.slider_image_height_3);
                                    FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(width, height);
                                    layoutParams1.bottomMargin = (int) getResources().getDimension(R.dimen.slider_image_height_2);
                                    picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    picture.setLayoutParams(layoutParams1);
                                } else if (images.size() > 1 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                                    int width = displayMetrics.widthPixels;
                                    int height = (int) getResources().getDimension(R.dimen.slider_image_height_3);
                                    FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(width, height);
                                    layoutParams1.bottomMargin = (int) getResources().getDimension(R.dimen.slider_image_height_2);
                                    picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    picture.setLayoutParams(layoutParams1);
                                    ImageView shadow = (ImageView)holder.findViewById(R.id.shadow_IV);
                                    if (shadow != null) {
                                        width = displayMetrics.widthPixels;
                                        height = (int) (100*displayMetrics.density);
                                        FrameLayout.LayoutParams typeParams =
                                                new FrameLayout.LayoutParams(width, height);
                                        typeParams.gravity = Gravity.BOTTOM;
                                        typeParams.bottomMargin = (int) getResources().getDimension(R.dimen.slider_image_height_2);
                                        shadow.setAdjustViewBounds(true);
                                        shadow.setLayoutParams(typeParams);
                                        shadow.setVisibility(View.VISIBLE);
                                    }
                                }

                                picture.setImageDrawable(AppData.getInstance().getImageByName(imageName, picture));
                                if (shareWith) {
                                    sharedImageView = picture;
                                }
                                picture.setForeground(DrawableLoader.getDrawable(
                                        AGApplication.getContext().getResources(), R.drawable.ripple_effect_4, null));
                                zoomImageView.setForeground(DrawableLoader.getDrawable(
                                        AGApplication.getContext().getResources(), R.drawable.ripple_effect_5, null));
                                // The picture (mode 0) and its zoom icon (mode 1) get separate
                                // listeners carrying the item index.
                                picture.setOnClickListener(new HotelInfoClickListener(this, index, 0));
                                zoomImageView.setOnClickListener(new HotelInfoClickListener(this, index, 1));
                            } else {
                                ImageView picture = (ImageView) holder.findViewById(R.id.hotelInfoPicture);
                                TextView imageInfoTextView = (TextView) holder.findViewById(R.id.information);
                                FrameLayout intermediateLayout = (FrameLayout) holder.findViewById(R.id.hotelInfoPictureFL);
                                // correct params for p1/p2
                                if (layoutType == LAYOUT_TYPE_P1 || layoutType == LAYOUT_TYPE_P2) {
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                    holder.setPadding(0,0,0,0);
                                    holder.setLayoutParams(layoutParams);
                                    View zoomIcon = holder.findViewById(R.id.zoomIcon);
                                    if (zoomIcon != null)
                                        zoomIcon.setVisibility(View.GONE);
                                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                    intermediateLayout.setPadding(0,0,0,0);
                                    intermediateLayout.setLayoutParams(layoutParams);
                                    picture.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                    // In P1/P2 the pictures wrap their content and share the row
                                    // by weight, except a lone portrait picture, which takes the
                                    // screen width.
                                    if (images.size() == 1 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                        picture.getLayoutParams().width = displayMetrics.widthPixels;
                                    }
                                    picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    LinearLayout.LayoutParams pictureLinearLayoutParams = (LinearLayout.LayoutParams) picture.getLayoutParams();
                                    pictureLinearLayoutParams.weight = 1;
                                }

                                // Default layout on screenSize 0 with one portrait image: the item
                                // spans the screen width and the picture stretches to fill it.
                                if (screenSize == 0 && images.size() == 1 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && layoutType == LAYOUT_TYPE_DEFAULT && imagesListView != null) {
                                    int width = displayMetrics.widthPixels;
                                    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    if (imagesScrollView != null) {
                                        imagesScrollView.setLayoutParams(relativeLayoutParams);
                                    }
                                    width = displayMetrics.widthPixels;
                                    imagesListView.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
                                    width = displayMetrics.widthPixels;
                                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    intermediateLayout.setPadding(0,0,0,0);
                                    intermediateLayout.setLayoutParams(layoutParams1);
                                    width = displayMetrics.widthPixels;
                                    FrameLayout.LayoutParams layoutPictureParams =
                                            new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
                                    picture.setScaleType(ImageView.ScaleType.FIT_XY);
                                    picture.setLayoutParams(layoutPictureParams);
                                }
                                String imageName = urlArray[AppData.ImageFilter.MOBILE.ordinal()];
                                int lastSlash = imageName.lastIndexOf('/');
                                if (lastSlash >= 0 && imageName.length() > (lastSlash+1)) {
                                    imageName = imageName.substring(lastSlash + 1);
                                }
                                // Non-MGC items resolve through the owner's media map (hotel or
                                // city), with the same relative-path fallback as MGC items.
                                String imageUrl = null;
                                AppDataContainer appDataContainer = AppData.getInstance().getContainer();
                                if (appDataContainer != null) {
                                    if (isHotelOwner) {
                                        boolean containsImage = (appDataContainer.hotelMediaUrls != null && appDataContainer.hotelMediaUrls.containsKey(imageName));
                                        if (containsImage) {
                                            imageUrl = new StringBuilder().append(appDataContainer.hotelMediaUrls.get(imageName)).append(imageName).toString();
                                        }
                                    } else {
                                        boolean containsImage = (appDataContainer.cityMediaUrls != null && appDataContainer.cityMediaUrls.containsKey(imageName));
                                        if (containsImage) {
                                            imageUrl = new StringBuilder().append(appDataContainer.cityMediaUrls.get(imageName)).append(imageName).toString();
                                        }
                                    }
                                }
                                if (imageUrl == null)
                                    imageUrl =
                                            new StringBuilder()
                                                    .append("node")
                                                    .append("/").append("1")
                                                    .append("/").append(node.getId())
                                                    .append("/").append(imageName)
                                                    .toString();

                                picture.setImageDrawable(AppData.getInstance().getImageByName(imageUrl, picture));
                                if (shareWith) {
                                    sharedImageView = picture;
                                }

                                // add image information
                                String imageInfo = AppData.getInstance().getImageInfoByName(imageUrl);
                                if (imageInfoTextView != null && imageInfo != null) {
                                    imageInfoTextView.setVisibility(View.VISIBLE);
                                    imageInfoTextView.setOnClickListener(new HotelVideoClickListener(this, imageInfo, 0));

                                    if (screenSize > 0) {
                                        imageInfoTextView.setTextSize(20);
                                    }
                                    // P1/P2 place the label 60 dp from the top and 14 dp from the
                                    // right, or 90 dp and 26 dp when screenSize is above 0.
                                    if (layoutType == LAYOUT_TYPE_P1 || layoutType == LAYOUT_TYPE_P2) {
                                        int topMargin = (int)(60*displayMetrics.density);
                                        int rightMargin = (int)(14*displayMetrics.density);
                                        if (screenSize > 0) {
                                            topMargin = (int)(90*displayMetrics.density);
                                            rightMargin = (int)(26*displayMetrics.density);
                                        }
                                        ViewGroup.LayoutParams params = imageInfoTextView.getLayoutParams();
                                        if (params instanceof ViewGroup.MarginLayoutParams) {
                                            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
                                            marginParams.leftMargin = 0;
                                            marginParams.topMargin = topMargin;
                                            marginParams.rightMargin = rightMargin;
                                            marginParams.bottomMargin = 0;
                                        }
                                    }
                                }

                                intermediateLayout.setOnClickListener(new HotelMultiClickListener(index, 0, this));

                                // P1 uses the first image's thumbnail as the page background:
                                // "room-tablet.jpg" becomes "room-thumb.jpg".
                                if (layoutType == LAYOUT_TYPE_P1 && index == 0) {
                                    String thumbName = imageUrl.replace("-mobile", "-thumb").replace("-tablet", "-thumb");
                                    ImageView backImage = (ImageView)findViewById(R.id.activityBackground);
                                    if (backImage != null) {
                                        backImage.setImageDrawable(AppData.getInstance().getImageByName(thumbName, backImage));
                                    }
                                }
                            }
                            ++index;
                            if (imagesListView != null) {
                                imagesListView.addView(holder);
                            }
                        } // next image while
                        // add dots
                        if(isMgcLayout && dotsLayout != null && images.size() > 1) {
                            dotsLayout.setVisibility(View.VISIBLE);
                            float dotsDimension = getResources().getDimension(R.dimen.slider_image_height_2);
                            dotsLayout.setPadding(0,0,0, (int)(1.3F*dotsDimension));
                            dotsLayout.removeAllViews();
                            int i;
                            // Dots are 0.6 times slider_image_height_2 and tagged with their index
                            // as a string; the dot row gets bottom padding of 1.3 times that
                            // dimension.
                            int dotsSize = (int)(dotsDimension*0.6F);
                            for (i = 0; i < images.size(); i++) {
                                ImageView dot = new ImageView(this);
                                dot.setImageResource(R.drawable.inactive_dot);
                                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(dotsSize, dotsSize);
                                dot.setLayoutParams(layoutParams1);
                                dot.setTag(""+i);
                                dotsLayout.addView(dot, i);
                            }
                            dotsLayout.requestLayout();
                            // sets the first dot to be active dot
                            final int screenWidth = displayMetrics.widthPixels;
                            // The first dot is tinted as active; ScrollIndicatorListener receives
                            // the screen width, which is one picture's width in the portrait
                            // strip.
                            ImageView image = (ImageView) dotsLayout.getChildAt(0);
                            image.setColorFilter(Color.argb(255, 220, 56, 65));
                            imagesScrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollIndicatorListener(screenWidth, 0, this));
                        }
                    }
                } else {
                    // Without text or quiz the page replaces itself: this instance finishes and a
                    // viewer of the node's first image opens.
                    finish();
                    openImage(0);
                }

                // The map card appears only when one of the map conditions above matched.
                if (canShowOnMap) {
                    CardView mapCardView = (CardView)(findViewById(R.id.buttonShowOnMapCV));
                    if (mapCardView != null) {
                        mapCardView.setVisibility(View.VISIBLE);
                        adjustShowOnMapButton();
                    }
                }

                // Attachments show when the page is hotel-owned, when the device is online, or
                // when the hotel city has a stored view mode other than "online".
                attachments = node.getAttachments();
                if (attachments != null && !attachments.isEmpty() && attachmentsRecyclerView != null) {
                    Map<String, String> citiesViewMap = (Map<String, String>)AppPreferences.sInstance.getStringMap("citiesViewMode");
                    String destinationId = AppPreferences.sInstance.getHotelCityId();

                    if (isHotelOwner ||
                            NetworkUtils.isConnected() ||
                            (citiesViewMap.get(destinationId) != null &&
                                    !citiesViewMap.get(destinationId).equals("online")
                            )
                    ) {
                        attachmentsRecyclerView.setVisibility(View.VISIBLE);
                        attachmentsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                        node.getId();
                        attachmentsRecyclerView.setAdapter(new HotelAttachmentsAdapter(this, attachments, isHotelOwner));
                    }
                }

                // check if node has video
                NodeDocWrapper nodeDocWrapper = (NodeDocWrapper) node;
                String videoName = null;
                List<String []> snapshots = nodeDocWrapper.getSnapshots();
                if (snapshots != null && snapshots.size() > 0 && snapshots.get(0) != null && snapshots.get(0).length > 0) {
                    try {
                        AppDataContainer appDataContainer = AppData.getInstance().getContainer();
                        if (appDataContainer != null) {
                            // The first entry of the first snapshot names the video preview,
                            // resolved through the city media map, then the hotel map, then
                            // "node/1/<nodeId>/<name>" built from the nodeId extra.
                            if (appDataContainer.cityMediaUrls != null && (appDataContainer.cityMediaUrls.containsKey(snapshots.get(0)[0]))) {
                                videoName = appDataContainer.cityMediaUrls.get(snapshots.get(0)[0]) + snapshots.get(0)[0];
                            }
                            if (videoName == null) {
                                if (appDataContainer.hotelMediaUrls != null && (appDataContainer.hotelMediaUrls.containsKey(snapshots.get(0)[0]))) {
                                    videoName = appDataContainer.hotelMediaUrls.get(snapshots.get(0)[0]) + snapshots.get(0)[0];
                                }
                            }
                        }
                        if (videoName == null) {
                            videoName = "node/1/" + nodeId + "/" + snapshots.get(0)[0];
                        }
                        if (videoImageView != null) {
                            videoImageView.setVisibility(View.VISIBLE);
                            videoImageView.setImageDrawable(AppData.getInstance().getImageByName(videoName, videoImageView));
                        }
                    } catch (Exception e) {
                        Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                    }
                }

                CardView notification = (CardView) findViewById(R.id.check_yourself_CV);
                List<Question> userProfileQuestions = node.getUserProfile();
                // A node that carries questions shows the check-yourself card.
                if (userProfileQuestions != null && !userProfileQuestions.isEmpty()) {
                    if (notification != null) {
                        notification.setVisibility(View.VISIBLE);
                    }
                }

            }

        }

        // Pages with a node scroll view register the layout observer; viewer paths do not get here
        // because they return earlier.
        if (nodeScrollView != null) {
            observeLayoutChanges();
        }
    }

    /**
     * Registers a global-layout listener with mode 3 on the window's content view; a failure is
     * logged and the page carries on without it.
     */
    public final void observeLayoutChanges(){
        try {
            View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new androidx.appcompat.view.menu.e_2(this, 3));
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    /**
     * Tears down in order: detaches the text view, drops the "node:<id>" preference, cancels the
     * PDF progress timer so its task stops running, then calls releaseResources.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (webContainer != null && contentTextView != null) {
            webContainer.removeAllViews();
        }
        if (node != null) {
            AppPreferences.sInstance.removeKey("node:" + node.getId());
        }
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
        releaseResources();
    }

    /**
     * paused stops strip auto-scroll until onResume. Rotation and internal navigation return
     * early; any other pause with background music on, the POI player playing, a hotel loaded and
     * play enabled toggles the music when the POI "poi" has audio.
     */
    @Override
    public final void onPause() {
        super.onPause();
        paused = true;
        if (isChangingConfigurations()) {
            return;
        }
        // The flag is consumed here, so it covers exactly one pause.
        if (navigatingInternally) {
            navigatingInternally = false;
            return;
        }
        if (AppData.getInstance().isBackroundMusicPlaying() &&
                PoiPlayer.INSTANCE.isPlaying() &&
                AppPreferences.sInstance.hasHotelId() && AppData.getInstance().getHotelDAO() != null &&
                AppData.getInstance().isShowPlay()
        ) {
            PoiItem poiItem = AppData.getInstance().getPoiById("poi");
            if (poiItem != null && !poiItem.poi.getAudioFiles().isEmpty()) {
                toggleBackgroundMusic();
            }
        }
    }

    /**
     * The main-thread handler is created on the first resume and reused; a mode-0 refresh runnable
     * is posted on every resume.
     */
    @Override
    public final void onResume() {
        super.onResume();
        paused = false; // reset
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        uiHandler.post(new InformationRefreshRunnable(this, 0));
    }

    /**
     * On hotel-owned pages, asks about push notifications and starts the visit timer; on pages
     * with links, shows the links hint once per instance.
     */
    @Override
    public final void onStart() {
        super.onStart();
        pendingNotification = null;
        if (isHotelOwner) {
            if (AppPreferences.sInstance.getHotelId() != null &&
                    AppData.getInstance().getHotelDAO() != null &&
                    AppData.getInstance().getHotelDAO().isPushEnabled() &&
                    isHotelOwner) {
                String hotelId = AppPreferences.sInstance.getHotelId();
                // The prompt appears only when the hotel has push enabled and is in neither the
                // disabled nor the enabled list, and only online.
                if (!AppPreferences.sInstance.getDisPushOwners().contains(hotelId) &&
                        !AppPreferences.sInstance.getEnPushOwners().contains(hotelId)) {
                    if (NetworkUtils.isConnected()) {
                        // Hotels on the must-subscribe list are subscribed directly without a
                        // dialog; the dialog's yes and no buttons use HotelInfoPushClickListener
                        // modes 0 and 1.
                        if (AppPreferences.sInstance.getMustBePushOwners().contains(hotelId)) {
                            FirebaseService.enqueueSubscribe();
                        } else {
                            String question = getString(R.string.receive_notifications_question);
                            question = question + " " + AppPreferences.sInstance.getHotelName();
                            Dialog confirmDialog = DialogManagerHolder.manager.createTwoButtonDialog(
                                    this,
                                    "",
                                    question,
                                    getString(R.string.answer_yes),
                                    getString(R.string.answer_no),
                                    new HotelInfoPushClickListener(this, 0),
                                    new HotelInfoPushClickListener(this, 1),
                                    R.layout.alert_dialog_3
                            );
                            confirmDialog.show();
                        }
                    }
                }
            }
            // The visit starts only while no visit is running, so repeated onStart calls keep the
            // first start time until onStop records it.
            if (node != null && !visitTimerStarted && visitStartTime == 0L) {
                visitTimerStarted = true;
                visitStartTime = System.currentTimeMillis();
            }
        }
        if (!introShown && hasInternalLinks) {
            showLinksHint();
            introShown = true;
        }
    }

    /**
     * Opens the map for the page's node. Offline, it goes on only when the hotel city's view mode
     * is "100". LOCATION nodes go to showPartnerOnMap, nodes with map objects to a route map, and
     * INFO nodes with coordinates to a single-point map.
     */
    public void showOnMapOrAnimation(View button) {
        String city = AppPreferences.sInstance.getHotelCityId();
        String homeCity = AppPreferences.sInstance.getHotelCityId();
        if (!NetworkUtils.isConnected()) {
            Map<String, String> citiesViewMap = (Map<String, String>)AppPreferences.sInstance.getStringMap("citiesViewMode");
            if (city != null
                    && (citiesViewMap.get(city) == null
                    || !citiesViewMap.get(city).equals("100"))
            ) {
                showToast(getResources().getString(R.string.network_unavailable));
                return;
            }
        }
        navigatingInternally = true;
        String type = node.getType();
        if (type != null && node.getType().equals(IHotelNode.NODE_TYPE.LOCATION.name())) {
            if (city != null && city.equals(homeCity)) {
                if (canShowOnMap)
                    showPartnerOnMap(null);
            } else {
                showPartnerOnMap(null);
            }
        } else {
            if (mapObjects != null && !mapObjects.isEmpty()) {
                try {
                    ArrayList<String> poiList = new ArrayList<>();
                    String objectId = null;
                    // "poi:" entries collect POI ids and a "route:" entry names the route, the
                    // last one winning: ["poi:A","route:R1","poi:B"] gives route R1 with POIs A
                    // and B. Without a route, or with an unknown route, the user gets
                    // object_not_found.
                    for (String mapObject : (List<String>) mapObjects) {
                        if (mapObject.startsWith("poi:")) {
                            poiList.add(mapObject.substring(4));
                        } else if (mapObject.startsWith("route:")) {
                            objectId = mapObject.substring(6);
                        }
                    }
                    if (objectId != null) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("poiList", poiList);
                        // set routesStringToIntegerHashMap
                        AppData.getInstance().setRoutesStringIdsToIntegers();
                        Integer routeIntId = AppData.getInstance().getRoutesStringIdsToIntegers().get(objectId);
                        if (routeIntId != null && routeIntId > 0) {
                            params.put("key_route_id", routeIntId);
                            openActivityNode(".FastMapActivity", params);
                            return;
                        } else {
                            showToast(getResources().getString(R.string.object_not_found));
                            return;
                        }
                    } else {
                        showToast(getResources().getString(R.string.object_not_found));
                        return;
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                    showToast(getResources().getString(R.string.something_went_wrong));
                }
            } else if (node.getType() != null && node.getType().equals(IHotelNode.NODE_TYPE.INFO.name()) &&
                    (!(Math.abs(node.getLat() - 0) < 0.0001) || !(Math.abs(node.getLat() - 0) < 0.0001)) && canShowOnMap) {
                double lat = node.getLat();
                double lng = node.getLng();
                String nodeId = node.getId();
                StatisticsObject statistics = null;
                if (isHotelOwner) {
                    statistics = new StatisticsObject(lat, lng, nodeId);
                }
                if (NetworkUtils.isConnected()) {
                    Bundle bundle;
                    ArrayList<String> nodeList = new ArrayList<>();
                    nodeList.add(node.getId());
                    bundle = new Bundle();
                    bundle.putInt("key_route_id", 0);
                    if (statistics != null) {
                        bundle.putParcelable("statistics_object", statistics);
                    }
                    bundle.putStringArrayList("nodeList", nodeList);
                    Intent intent = new Intent(this, FastMapActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    String city1 = AppPreferences.sInstance.getHotelCityId();
                    Map<String, String> citiesViewMap = (Map<String, String>) AppPreferences.sInstance.getStringMap("citiesViewMode");
                    // Offline, the destination needs view mode "100" and the point must lie
                    // strictly inside the bounding box of its first map area: with west 10, east
                    // 11, south 45 and north 46, lng 10.5 with lat 45.5 opens the map, while lng
                    // 11 is rejected as outside the city.
                    if (citiesViewMap.get(city1) == null || !citiesViewMap.get(city1).equals("100") || AppData.getInstance().getDestination() == null) {
                        showToast(getResources().getString(R.string.network_unavailable));
                        return;
                    }
                    List<MapArea> areas = AppData.getInstance().getDestination().getMaps();
                    if (areas == null || areas.size() == 0 || areas.get(0) == null) {
                        showToast(getResources().getString(R.string.network_unavailable));
                        return;
                    }
                    BoundingBox boundingBox = areas.get(0).getBoundingBox();
                    if (boundingBox == null) {
                        showToast(getResources().getString(R.string.network_unavailable));
                        return;
                    }
                    if ((lng < boundingBox.getEast() && lng > boundingBox.getWest())  &&
                            (lat < boundingBox.getNorth() && lat > boundingBox.getSouth())) {
                        ArrayList<String> nodeList = new ArrayList<>();
                        nodeList.add(node.getId());
                        Bundle bundle = new Bundle();
                        bundle.putInt("key_route_id", 0);
                        if (statistics != null) {
                            bundle.putParcelable("statistics_object", statistics);
                        }
                        bundle.putStringArrayList("nodeList", nodeList);
                        Intent intent = new Intent(this, FastMapActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        showToast(getResources().getString(R.string.point_is_outside_city));
                        return;
                    }
                }
            }
        }
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is, not copied, so recycling the result would
     * also empty the drawable. Other drawables are drawn into a new ARGB bitmap at their intrinsic
     * size, or at 1x1 when that size is unknown, as for a ColorDrawable, which reports -1.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Saving and restoring the current image or page index keeps the viewer's position across
     * rotation; onCreate reads the same key.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("lastImageIndex", currentImageIndex);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentImageIndex = savedInstanceState.getInt("lastImageIndex", 0);
    }

    /**
     * Records one visit for hotel pages in whole seconds, at least 1: 400 ms counts as 1 s and
     * 2500 ms as 2 s. The timer is then reset for the next onStart.
     */
    @Override
    public final void onStop() {
        super.onStop();
        if (isHotelOwner && node != null && visitStartTime > 0L && visitTimerStarted) {
            long duration = System.currentTimeMillis() - visitStartTime;
            long visitDuration = duration < 1000L ? 1000L : duration;
            PushHistoryDB.getInstance().insertSingleCaseOfVisit(node.getId(), node.getType(), (int) (visitDuration / 1000L));
            visitTimerStarted = false;
            visitStartTime = 0L;
        }
    }

    /**
     * On a configuration change the visible zoom image is refitted to the view's measured size; a
     * hidden or absent zoom view is left alone.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (zoomImageView == null) {
            return;
        }
        super.onConfigurationChanged(newConfig);
        if (zoomImageView.getVisibility() != View.VISIBLE) {
            return;
        }
        zoomImageView.fitImageToView(zoomImageView.getMeasuredWidth(), zoomImageView.getMeasuredHeight());
    }

    /**
     * Writes the zoom view's drawable as a quality-100 JPEG to a new file in the app's pictures
     * folder, then has MediaStore register it in the gallery under the file name. Errors end in a
     * toast, and the stream is closed on both paths.
     */
    public final void saveBitmapToGallery() {

        if (zoomImageView == null) {
            return;
        }
        OutputStream out = null;
        try {
            Bitmap bitmap;
            bitmap = drawableToBitmap(zoomImageView.getDrawable());
            File imagePath = createPictureFile();
            out = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            MediaStore.Images.Media.insertImage(
                    getContentResolver(),
                    imagePath.getAbsolutePath(),
                    imagePath.getName(),
                    imagePath.getName()
            );
            showToast(getString(R.string.saved_to_gallery));
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            showToast(getString(R.string.something_went_wrong));
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * From API level R (30) no storage permission is requested; below it the request uses code 4,
     * which onRequestPermissionsResult maps back to saveBitmapToGallery.
     */
    public void saveImageToGallery(View view) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ||
                    (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED)) {
                saveBitmapToGallery();
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        4);
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            showToast(getString(R.string.something_went_wrong));
        }
    }

    /**
     * Shares the zoom image through a new MediaStore image row with a random title: the JPEG is
     * written into that row's stream, and the chooser receives its URI with read permission.
     */
    public final void shareImageFile() {
        OutputStream out = null;
        if (zoomImageView == null)
            return;
        try
        {
            Bitmap icon;
            icon = drawableToBitmap(zoomImageView.getDrawable());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "shared_image_" + MiscUtils.randomString());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            out = getContentResolver().openOutputStream(uri);
            icon.compress(Bitmap.CompressFormat.JPEG, 100, out);

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    getString(R.string.share_image_title));
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share,
                    getString(R.string.share_with_others)));

        }
        catch (Exception e)
        {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            showToast(getString(R.string.something_went_wrong));
        }
        finally
        {
            try
            {
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
            }
        }
    }

    public void shareImage(View view) {
        try {
            // Same permission rule as saving; code 5 maps back to shareImageFile.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ||
                    (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED)) {
                shareImageFile();
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        5);
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            showToast(getString(R.string.something_went_wrong));
        }
    }

    /**
     * Shares the link's shareMessageText (empty when absent). Pages with a remembered picture and
     * a known hotel name also attach that picture as a JPEG; without one the type falls back to
     * text/plain.
     */
    public final void shareHotelInfo() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_application_title));
        String shareMessage = (String)node.getLink().getParams().get("shareMessageText");
        if (shareMessage == null)
            shareMessage = "";
        share.putExtra(Intent.EXTRA_TEXT, shareMessage);

        boolean cardPresent = false;

        if (sharedImageView != null && AppPreferences.sInstance.getHotelName() != null) {
            Drawable drawable = sharedImageView.getDrawable();
            if (drawable != null) {
                String bitmapPath = "";
                ByteArrayOutputStream bytes = null;
                try {
                    Bitmap bmp = drawableToBitmap(drawable);
                    bytes = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    // The MediaStore title is the hotel name with spaces as underscores,
                    // lowercased: "Grand Hotel" becomes "grand_hotel".
                    String path = AppPreferences.sInstance.getHotelName().replaceAll(" ", "_");
                    bitmapPath = MediaStore.Images.Media.insertImage(getContentResolver(), bmp, path.toLowerCase(), null);
                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse(bitmapPath));
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.setType("image/jpeg");
                    cardPresent = true;
                } catch (Exception e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                } finally {
                    if (bytes != null) {
                        try {
                            bytes.close();
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }
        if (!cardPresent ) {
            share.setType("text/plain");
        }

        startActivity(Intent.createChooser(share,
                getString(R.string.share_with_others)));
    }

    public void shareHotel(View view) {
        try {
            // Same permission rule as saving; code 6 maps back to shareHotelInfo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ||
                    (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED)) {
                shareHotelInfo();
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        6);
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            showToast(getString(R.string.something_went_wrong));
        }
    }

    /**
     * Shares the rendered PDF. From API 24 the VM policy is replaced by one built from an empty
     * builder, and the URI comes from the app's FileProvider under "<package>.fileprovider"; older
     * versions use a file URI. Every app that can receive the send intent gets read and write
     * access to that URI before the chooser opens.
     */
    public final void sharePdfFile() {
        if (pdfFilePath == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }
            String authority = AGApplication.appContext.getPackageName() + ".fileprovider";
            Uri uri = Uri.fromFile(new File(pdfFilePath));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(AGApplication.appContext, authority, new File(pdfFilePath));
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("application/pdf");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivity(Intent.createChooser(intent, "Share file"));
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            showToast(getString(R.string.something_went_wrong));
        }
    }

    public void sharePdf(View view) {
        try {
            // Same permission rule as saving; code 7 maps back to sharePdfFile.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ||
                    (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED)) {
                sharePdfFile();
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        7);
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            showToast(getString(R.string.something_went_wrong));
        }
    }

    /**
     * Maps request codes back to actions: 4 save, 5 share image, 6 share hotel, 7 share PDF. Empty
     * results return silently; a denial for one of these codes shows no_permission, and other
     * codes are ignored.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        if (requestCode == 4) {
            int i = 0;
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                saveBitmapToGallery();
                return;
            }
        } else if (requestCode == 5) {
            int i = 0;
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                shareImageFile();
                return;
            }
        } else if (requestCode == 6) {
            int i = 0;
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                shareHotelInfo();
                return;
            }
        } else {
            if (requestCode != 7) {
                return;
            }
            int i = 0;
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                sharePdfFile();
                return;
            }
        }
        showToast(getResources().getString(R.string.no_permission));
    }

    /**
     * Supplies the page background. MGC pages get a fully transparent color, and without the
     * background view or with backgroundEnabled off the result is null. Non-hotel pages prefer the
     * cached city logo, then the destination logo or stored destination image; hotel pages prefer
     * a stored file in "hotel_<id>", then a Glide load. Failures fall back to a translucent grey.
     */
    @Override
    public final Drawable getBackgroundDrawable() {
        if (isMgcLayout) {
            return new ColorDrawable(0x00FFFFFF);
        }
        ImageView backgroundView = findViewById(R.id.activityBackground);
        if (backgroundView != null && backgroundEnabled) {
            backgroundView.setAlpha(1f);
        } else {
            return null;
        }
        if (node != null) {
            if (!isHotelOwner) {
                BitmapDrawable cachedDrawable = AGActionBarActivity.getCityLogo();
                if (cachedDrawable != null) {
                    return cachedDrawable;
                }
                try {
                    String bk = null;
                    Drawable drawable = null;
                    if (AppData.getInstance().getDestination() != null
                            && AppData.getInstance().getDestination().getLogo() != null) {
                        String backgrounds[] = AppData.getInstance().getDestination().getLogo();
                        if (backgrounds != null && backgrounds.length > 0)
                            bk = backgrounds[0];
                    } else {
                        bk = AppPreferences.sInstance.getDestinationImage();
                    }
                    // Image names swap every "mobile" for "tablet" to get the larger variant; an
                    // empty name or the literal text "null" skips loading.
                    if (bk != null && !bk.isEmpty() && !bk.equals("null")) {
                        bk = bk.replace("mobile", "tablet");
                        drawable = AppData.getInstance()
                                        .getBackgroundImageByName(bk, null, null, true, true, true, false);
                    }
                    if (drawable != null)
                        return drawable;
                    return new ColorDrawable(0xBB606060);
                } catch (Exception ignore) {
                    return new ColorDrawable(0xBB606060);
                }
            } else {
                // for hotel layout
                if (AppPreferences.sInstance.hasHotelId()) {
                    try {
                        // check if folder exists
                        String folderPath = NetworkUtils.getStorageRoot() + File.separator + "hotel_" + AppPreferences.sInstance.getHotelId();
                        File folder = new File(folderPath);
                        if (folder.exists()) {
                            String fileName = AppPreferences.sInstance.getHotelImage();
                            if (fileName != null && !fileName.isEmpty()) {
                                fileName = fileName.replace("mobile", "tablet");
                                // Only the last segment names the local file:
                                // "img/lobby-mobile.jpg" becomes "lobby-tablet.jpg" inside the
                                // hotel folder. A name with no slash, or with its only slash at
                                // position 0, is used as it stands.
                                int lastSlash = fileName.lastIndexOf("/");
                                if (lastSlash > 0)
                                    fileName = fileName.substring(lastSlash + 1);
                                File file = new File(folderPath + File.separator + fileName);
                                if (file.exists() && !file.isDirectory() && file.canRead()) {
                                    FileInputStream bis = new FileInputStream(file);
                                    // ok, show Drawable from file here
                                    BitmapDrawable bitmapDrawable = MiscUtils.loadDrawable(
                                            "",
                                            bis,
                                            0, 0
                                    );
                                    if (bitmapDrawable != null) {
                                        return bitmapDrawable;
                                    }
                                }
                            }
                        }
                    } catch (Exception ignore) {
                    }
                }

                // otherwise, load Drawable from uri
                String bk = AppPreferences.sInstance.getHotelImage();
                if (bk == null) {
                    return new ColorDrawable(0xBB606060);
                }
                bk = bk.replace("mobile","tablet");
                Drawable drawable = ResourceProvider.getInstance().getDrawableWithGlide(this, bk, backgroundView);
                // glideLoaded is set whether or not a drawable came back; a null result yields the
                // grey fallback.
                glideLoaded = true;
                if (drawable == null) {
                    drawable = new ColorDrawable(0xBB606060);
                    return drawable;
                }
            }
        } else {
            return new ColorDrawable(0xBB606060);
        }
        return null;
    }

    /**
     * Steps forward; pdfRenderer decides whether the step goes to the next image or the next PDF
     * page, and both targets wrap around.
     */
    public void nextButtonClick(View view) {
        view.startAnimation(buttonAnimation);
        ++currentImageIndex;
        if (pdfRenderer == null)
            showImage();
        else
            navigatePdf();
    }

    /**
     * Steps back with the same choice and wrap-around as nextButtonClick.
     */
    public void prevButtonClick(View view) {
        view.startAnimation(buttonAnimation);
        --currentImageIndex;
        if (pdfRenderer == null)
            showImage();
        else
            navigatePdf();
    }

    /**
     * Wraps the index before loading: with three images, 3 becomes 0 and -1 becomes 2. When the
     * name is not in the owner's media map, the old image stays but the counter still updates.
     */
    public final void showImage() {
        panX = 0;
        panY = 0;
        if (currentImageIndex < imageNames.size()) {
            if (currentImageIndex < 0) {
                currentImageIndex = imageNames.size()-1;
            }
        } else {
            currentImageIndex = 0;
        }
        AppDataContainer appDataContainer = AppData.getInstance().getContainer();
        String imageUrl = null;
        if (appDataContainer != null) {
            if (isHotelOwner) {
                if ((appDataContainer.hotelMediaUrls != null && appDataContainer.hotelMediaUrls.containsKey(imageNames.get(currentImageIndex)))) {
                    imageUrl = appDataContainer.hotelMediaUrls.get(imageNames.get(currentImageIndex)) + imageNames.get(currentImageIndex);
                }
            } else {
                if ((appDataContainer.cityMediaUrls != null && appDataContainer.cityMediaUrls.containsKey(imageNames.get(currentImageIndex)))) {
                    imageUrl = appDataContainer.cityMediaUrls.get(imageNames.get(currentImageIndex)) + imageNames.get(currentImageIndex);
                }
            }
        }
        if (imageUrl != null) {
            if (zoomImageView != null) {
                zoomImageView.setImageDrawable(AppData.getInstance().getImageByName(imageUrl, zoomImageView));
            }
        }
        String pageNumber = new StringBuilder()
                .append("").append(currentImageIndex +1)
                .append(" / ").append(imageNames.size())
                .toString();
        pageNumberView.setText(pageNumber);
        if (!isMgcLayout) {
            pageNumberView.setShadowLayer(10f, 5f, 5f, getResources().getColor(R.color.color_black));
        }
        pageNumberView.invalidate();
    }


    /**
     * Same wrap against the page count: with 10 pages, 10 becomes 0 and -1 becomes 9, then the
     * page is rendered.
     */
    public final void navigatePdf() {
        if (pdfRenderer == null) {
            return;
        }
        panX = 0;
        panY = 0;
        if (currentImageIndex < pdfRenderer.getPageCount()) {
            if (currentImageIndex < 0) {
                currentImageIndex = pdfRenderer.getPageCount()-1;
            }
        } else {
            currentImageIndex = 0;
        }
        renderPdfPage();
    }

    /**
     * Renders the page at currentImageIndex into the zoom view and updates the counter; returns
     * false when nothing is open, memory runs out or rendering fails. The index has to be in range
     * already, which navigatePdf ensures before calling.
     */
    public final boolean renderPdfPage() {
        if (pdfRenderer == null) {
            return false;
        }
        PdfRenderer.Page currentPage = pdfRenderer.openPage(currentImageIndex);

        //get width and height using a Page object
        int pageWidth = currentPage.getWidth();
        int pageHeight = currentPage.getHeight();

        // Calculate scale
        float scale = 1.0f;
        float canvasWidth = (int)(pageWidth * scale);
        float canvasHeight = (int)(pageHeight * scale);
        Bitmap bitmap = Bitmap.createBitmap((int) canvasWidth, (int)canvasHeight, Bitmap.Config.ARGB_8888);
        try {
            // Page sizes are in points, and smaller pages are enlarged for sharpness: a longest
            // side under 1600 gives 3x, under 2500 gives 2x, otherwise 1x. An A4 page of 595 x 842
            // becomes 1785 x 2526 px, about 18 MB at 4 bytes per pixel.
            int maxSize = Math.max(pageWidth, pageHeight);
            float zoomFactor = 1.f;
            if ( maxSize < 1600) {
                zoomFactor = 3.f;
            }
            else if ( maxSize < 2500) {
                zoomFactor = 2.f;
            }
            Matrix matrix = new Matrix();
            matrix.setScale(zoomFactor, zoomFactor);
            Bitmap scaledBitmap;
            try {
                scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
            } catch (OutOfMemoryError e) {
                bitmap.recycle();
                currentPage.close();
                showToast(getResources().getString(R.string.insufficient_memory));
                return false;
            }
            Canvas canvas = new Canvas(scaledBitmap);
            // The bitmap is filled white before rendering so the page has a white background.
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(scaledBitmap, 0, 0, null);
            currentPage.render(scaledBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            if (zoomImageView != null) {
                zoomImageView.setImageBitmap(scaledBitmap);
            }
            // The page is closed on every path because PdfRenderer allows only one open page at a
            // time, and the next openPage would fail otherwise.
            currentPage.close();

            String pageNumber = new StringBuilder()
                    .append("").append(currentImageIndex +1)
                    .append(" / ").append(pdfRenderer.getPageCount())
                    .toString();
            pageNumberView.setText(pageNumber);
            if (!isMgcLayout) {
                pageNumberView.setShadowLayer(10f, 5f, 5f, getResources().getColor(R.color.color_black));
            }
            pageNumberView.invalidate();
            return true;
        } catch (Exception e) {
            currentPage.close();
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            return false;
        }
    }

    /**
     * Leaving the viewer counts as internal navigation, so onPause leaves background music alone.
     */
    public void closePdf(View view) {
        navigatingInternally = true;
        onBackPressed();
    }

    /**
     * Back first closes a visible services list; only when it is hidden does the zoom view apply
     * its zoom and the activity go back, marked as internal navigation.
     */
    @Override
    public final void onBackPressed() {
        FrameLayout serviceListContainer = (FrameLayout) findViewById(R.id.serviceListContainer);
        Fragment fragment = servicesFragment;
        if (fragment != null && fragment.getView() != null &&
                servicesFragment.getView().getVisibility() == View.VISIBLE && serviceListContainer != null) {
            hideServices();
            return;
        }
        if (zoomImageView != null) {
            zoomImageView.applyZoom();
        }
        navigatingInternally = true;
        super.onBackPressed();
    }

    /**
     * On a quiz-result page (one with correct-answer ids) a confirm dialog opens, with
     * DialogActionClickListener mode 2 and DialogActionListener2 code 26, that touches outside do
     * not close. On a question page QuestionsActivity opens with this node's id.
     */
    public void checkYourself(View view) {
        if (node == null) {
            return;
        }
        if (node.getUserProfileCorrectAnswers() != null && !node.getUserProfileCorrectAnswers().isEmpty()) {
            String content = getString(R.string.prize_received_2);
            Dialog alertDialog = DialogManagerHolder.manager.createTwoButtonDialog(
                    this,
                    "",
                    content,
                    getString(R.string.going_on),
                    getString(android.R.string.cancel),
                    new DialogActionClickListener(
                            this,
                            2
                    ),
                    new DialogActionListener2(26),
                    R.layout.alert_dialog_3
            );
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } else {
            Intent intent = new Intent(this, QuestionsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("nodeIdWithQuestions", node.getId());
            intent.putExtras(bundle);

            startActivity(intent);
        }
    }

    /**
     * position is the attachment index as a string: "2" opens a new instance whose onCreate parses
     * it to pick attachments[2], titled with that attachment's name.
     */
    @Override
    public final void onItemClick(View v, String position) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("nodeId", node.getId());
        params.put("documentNumber", position);
        params.put("activityTitle", attachments.get(Integer.parseInt(position)).getName());
        navigatingInternally = true;
        openActivityNode(".hotels.HotelInfoInformationActivity", params);
    }

    /**
     * Press-and-hold scrolling for the strip arrows. Any event sets paused, stopping auto-scroll
     * until the next onResume. A press on the arrow tagged "ipla" animates scrollX toward -3000
     * over 3 s, and on "ipra" toward the content width plus 3000. Release or cancel stops the
     * animation where it is, so the distance covered depends on how long the arrow is held.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (isMgcLayout) {
            return false;
        }
        int actionMasked = event.getAction();
        paused = true;
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                if (!touchScrolling && imagesScrollView != null) {
                    if (v.getTag().equals("ipla")) {
                        scrollAnimator = ObjectAnimator.ofInt(
                                imagesScrollView,
                                "scrollX",
                                -3000
                        );
                        scrollAnimator.setDuration(3000);
                        scrollAnimator.start();
                    } else if (v.getTag().equals("ipra")) {
                        try {
                            // If the strip has no child, the right-hand target falls back to 3000
                            // px.
                            scrollAnimator = ObjectAnimator.ofInt(
                                    imagesScrollView,
                                    "scrollX",
                                    imagesScrollView.getChildAt(0).getWidth() + 3000
                            );
                        } catch (Exception e) {
                            scrollAnimator = ObjectAnimator.ofInt(
                                    imagesScrollView,
                                    "scrollX",
                                    3000
                            );
                        }
                        scrollAnimator.setDuration(3000);
                        scrollAnimator.start();
                    }
                    // touchScrolling stays set until the press ends, so repeated down events do
                    // not restart the animation.
                    touchScrolling = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                Animator animator = scrollAnimator;
                if (animator != null) {
                    animator.cancel();
                    scrollAnimator = null;
                }
                v.invalidate();
                touchScrolling = false;
            }
        }
        return true;
    }

    /**
     * Runs only online, so offline users keep downloaded PDFs. Creation times live in the
     * "pdfCreateTime" string map; a cached PDF with no entry, or one older than two hours, is
     * deleted together with its download-progress entry.
     */
    public static void clearOldPdfCache() {
        if (!NetworkUtils.isConnected()) {
            return;
        }
        File folder = new File(NetworkUtils.getStorageRoot() + File.separator + "RESTImageCache");
        if (!folder.exists())
            return;
        Map<String, String> pdfCreateTimes = (Map<String, String>)AppPreferences.sInstance.getStringMap("pdfCreateTime");
        long currentTime = System.currentTimeMillis();
        File[] files = folder.listFiles();
        Map<String, AtomicInteger> loadedPdfProgressMap;
        for (File file : files) {
            try {
                String filePath = file.getAbsolutePath();
                if (!file.isDirectory() && filePath.contains(".pdf") && !filePath.contains(".pdf_")) { // ".pdf_" files are temporary downloads
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    String createTimeString = pdfCreateTimes.get(fileName);
                    if (createTimeString == null) {
                        if (file.delete()) {
                            loadedPdfProgressMap = AppData.getInstance().getLoadedPdfProgressMap();
                            loadedPdfProgressMap.remove(fileName);
                        }
                    } else {
                        // Two hours is 2 * 60 * 60 * 1000 = 7,200,000 ms, so a PDF written
                        // 7,300,000 ms ago is removed and one written 7,000,000 ms ago is kept.
                        long createTime = Long.parseLong(createTimeString);
                        if (currentTime - createTime > 2 * 60 * 60 * 1000){
                            // delete pdf files older than two hours
                            if (file.delete()) {
                                pdfCreateTimes.remove(fileName);
                                loadedPdfProgressMap = AppData.getInstance().getLoadedPdfProgressMap();
                                loadedPdfProgressMap.remove(fileName);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            }
        }
        // The pruned map is saved, read back and cleared of entries whose file no longer exists,
        // so the map and the folder agree before it is saved again.
        AppPreferences.sInstance.putStringMap("pdfCreateTime", pdfCreateTimes);

        // adjust pdfCreateTimes
        pdfCreateTimes = (Map<String, String>)AppPreferences.sInstance.getStringMap("pdfCreateTime");
        Iterator<String> keysIterator = pdfCreateTimes.keySet().iterator();
        while (keysIterator.hasNext()) {
            try {
                String fileName = keysIterator.next();
                String filePath = NetworkUtils.getStorageRoot() + File.separator + "RESTImageCache" + File.separator + fileName;
                File file = new File(filePath);
                if (!file.exists()) {
                    keysIterator.remove();
                    loadedPdfProgressMap = AppData.getInstance().getLoadedPdfProgressMap();
                    loadedPdfProgressMap.remove(fileName);
                }
            } catch (Exception e) {
                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            }
        }
        AppPreferences.sInstance.putStringMap("pdfCreateTime", pdfCreateTimes);
    }

    /**
     * The file lives in the first external pictures directory of the app and is named by the
     * current time in milliseconds plus ".jpg".
     */
    public static File createPictureFile() {
        ContextWrapper contextWrapper = new ContextWrapper(AGApplication.appContext);
        File[] mediaStorageDirs = contextWrapper.getExternalFilesDirs(Environment.DIRECTORY_PICTURES);
        return new File(mediaStorageDirs[0], System.currentTimeMillis() + ".jpg");
    }

}
