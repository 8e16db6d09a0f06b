/*
 * Displays one stored push notification, found by the "push_id" extra, and marks it as read: it
 * reads the record from PushHistoryDB under FirebaseService.partnerLock, removes it from
 * preferences, cancels the system notification and writes a read record back. onCreate then builds
 * one of three views from the record and the extras: a full-screen zoomable image gallery, an HTML
 * text view with an image strip and attachment thumbnails, or a PDF attachment drawn page by page
 * with PdfRenderer. A PDF that is not cached is first downloaded on a handler thread while a Timer
 * polls the progress. The imageIndex field is the image index in gallery mode and the page index
 * in PDF mode, so the prev and next buttons branch on whether pdfRenderer is set. Time spent
 * between onStart and onStop is stored per push and owner, and the save and share actions ask for
 * storage permission below API 30 and resume in onRequestPermissionsResult.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.hotel.adapters.HotelInfoAdapter;
import environment.NetworkUtils;
import app.clicks.MessageHandler;
import app.filter.NotificationRecord;
import app.transport.LinkClickHandler;
import app.log.Logger2;
import app.prefs.AppPreferences;
import app.background.TaskRunnable;
import app.ui.BackgroundProvider;
import app.ui.UiTaskRunner;
import app.util2.MiscUtils;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.providers.RemoteUrlAccessProvider;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.adapters.hotels.TouchImageView2;
import com.cyrotia.audioguide.ui.components.hotels.BottomToolbar;
import com.cyrotia.model.Notification;
import com.cyrotia.mtg.model.hotel.IHotelNode;
import com.cyrotia.mtg.model.hotel.Node;
import com.vontobelcoaching.guide.R;

import java.util.Objects;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * Also acts as the click target for attachment thumbnails through onItemClick, as the touch
 * listener for the strip's scroll arrows, and as the background provider whose drawable is
 * returned by getBackgroundDrawable.
 */
public class HotelInfoHotelNotificationViewActivity extends AGActionBarActivity implements ItemClickListener, View.OnTouchListener , BackgroundProvider {
    /**
     * Set to 0 in onCreate, which selects white text and the plain body wrapper; other values only
     * change the text colour and add a title heading.
     */
    public int layoutMode;
    /**
     * Set to true on back, on closing a PDF and before starting another instance, and cleared
     * again in onPause unless the pause comes from a configuration change.
     */
    public boolean shouldPresentInfoModal;
    /**
     * Makes sure showLinksHint runs at most once for each activity instance, however often onStart
     * is called.
     */
    public boolean linkHintShown;

    public boolean startupFlag;
    public boolean backOnHomeClick;
    public boolean isStartingActivity;
    public com.cyrotia.mtg.model.hotel.Node currentNode;


    /**
     * Tag passed to every Logger2 error call in this class.
     */
    private static final String SPOT_TAG = "HotelInfoHotelNotificationViewActivity";

    /**
     * Holds the selectable TextView that onCreate creates in code; onDestroy removes it again.
     */
    public FrameLayout webContainer;
    public TextView contentTextView;
    /**
     * Three pairs of prev/next buttons: showNavButtons shows exactly one pair, while
     * setNavButtonsVisible shows or hides all six together.
     */
    public ImageView nextImageButton;
    public ImageView prevImageButton;
    public ImageView nextImageButton2;
    public ImageView prevImageButton2;
    public ImageView nextImageButton3;
    public ImageView prevImageButton3;
    /**
     * Set when the raw description contains a web address, a hashtag or an @-mention, which makes
     * onStart show the links hint.
     */
    public boolean hasLinks;
    /**
     * The scroll animation started while a strip arrow is held down; it is cancelled and cleared
     * on release.
     */
    public ObjectAnimator scrollAnimator;
    public HorizontalScrollView imagesScrollView;
    /**
     * Node built from the notification record; its id is the push id, so onStop and the link
     * handler key their data on it.
     */
    public Node node;
    public HotelInfoHotelNotificationViewActivity selfRef;
    /**
     * Required extra; without it onCreate returns before setting any layout.
     */
    public String pushId;
    public ScrollView hotelScrollView;
    /**
     * Reset to 0 every time the shown image or page changes.
     */
    public int dragOffsetX;
    public int dragOffsetY;
    /**
     * Uptime in milliseconds of the last accepted attachment click, used by onItemClick for a
     * two-second guard.
     */
    public long lastClickTime;
    // Handle images
    public int imageIndex = 0;
    /**
     * Starts empty but onCreate replaces it with the "imagesList" extra, which can be null when
     * the extra is missing and the record has no images.
     */
    public ArrayList<String> imageUrls = new ArrayList<>();


    // Handle PDF attachment files
    public List<String> attachmentUrls;
    /**
     * Non-null means the screen is in PDF mode: prev/next then page through the document instead
     * of the image list.
     */
    public PdfRenderer pdfRenderer;
    public TouchImageView2 touchImageView;
    /**
     * Shows the current position as "n / total", where n is imageIndex plus one.
     */
    public TextView pageNumberView;
    /**
     * Set only after the first PDF page was rendered successfully; sharePdfFile does nothing while
     * it is null.
     */
    public String sharePdfPath;
    public TextView loadProgressView;
    /**
     * Polls the download progress once a second while a PDF is loading; a non-null value stops a
     * second timer from being made, and onDestroy cancels it.
     */
    public Timer pageTimer;
    public String ownerId;
    /**
     * visitTimerRunning and visitStartTime are set together in onStart and reset together in
     * onStop, so a zero start time means no visit is being measured.
     */
    public boolean visitTimerRunning;
    public long visitStartTime = 0;


    /**
     * Handler bound to the looper of the download thread that onCreate starts for an uncached PDF.
     */
    public MessageHandler messageHandler = null;
    public View unsubscribeLayout;
    public boolean closeJustReturnBack;

    /**
     * Literal text replacements applied to the notification HTML before it is parsed.
     */
    public static final HtmlEntityMap htmlReplacements = new HtmlEntityMap(0);

    /**
     * Applies each entry in the map's iteration order using String.replace, which swaps every
     * literal occurrence, so "xAxA" with an entry A to B becomes "xBxB". A key mapped to null
     * throws NullPointerException, and a replacement can itself contain a key that a later entry
     * then rewrites.
     */
    public static String replaceHtmlEntities(String html){
        for (String key : htmlReplacements.keySet()){
            String value = htmlReplacements.get(key);
            Objects.requireNonNull(value);
            html = html.replace(key, value);
        }
        return html;
    }

    /**
     * Every early return below leaves the activity with no content view, since setContentView is
     * only reached once a push id, a record and an owner id are all known.
     */
    @Override public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both flags start false for each new instance, so the links hint can be shown once for
        // it.
        linkHintShown = false; startupFlag = false;

        final Bundle bundle = getIntent().getExtras();

        // Without extras nothing is shown at all, not even the layout.
        if (bundle != null) {

            pushId = bundle.getString("push_id");

            if (pushId == null) {
                return;
            }

            // Either the marker "images_from_node", which forces the gallery, or a decimal
            // attachment index that selects the PDF branch.
            String documentNumber = bundle.getString("documentNumber");

            // First image or page to show; a saved instance state overrides it further down.
            imageIndex = bundle.getInt("node_image_index", 0);

            // Only the value 1 shows the next-notification button.
            int buttons_code = bundle.getInt("button_code", 0);

            ownerId = bundle.getString("owner_id");
            closeJustReturnBack = bundle.getBoolean("onCloseJustReturnBack", false);

            // Reads go through the same lock that FirebaseService uses, so the record is not read
            // while that lock is held elsewhere.
            final PushHistoryDB push_history_db_instance = PushHistoryDB.getInstance();

            NotificationRecord notificationRecord;
            synchronized (FirebaseService.partnerLock){
                notificationRecord = push_history_db_instance.getHistoryHotelNotificationItem(pushId);
            }

            // A push id with no stored record ends setup here.
            if (notificationRecord == null) {
                return;
            }

            // An owner passed in the extras wins over the one in the record.
            if(ownerId == null){
                ownerId = notificationRecord.notification.getOwnerId();
            }

            if (ownerId == null) {
                return;
            }



            // The layout is set only after all checks above have passed.
            setContentView(R.layout.activity_hotel_info_information);

            TextView owner_name_view = findViewById(R.id.ownerName);
            if(owner_name_view != null) {
                // The owner name view stays in its layout state unless the record has a non-empty
                // owner info string.
                String owner_info = notificationRecord.notification.getOwnerInfo();
                if (owner_info != null && !owner_info.isEmpty()) {
                    owner_name_view.setVisibility(View.VISIBLE);
                    owner_name_view.setText(owner_info);
                }
            }


            // Images from the extras take precedence; only when that extra is missing are the
            // record's URLs copied into a new ArrayList, so an empty extra list still hides the
            // record's images.
            ArrayList<String> extras_imgUrls = bundle.getStringArrayList("imagesList");
            imageUrls = extras_imgUrls;
            if(imageUrls == null){
                List<String> imageUrls = notificationRecord.notification.getImageUrls();
                if (imageUrls != null && !imageUrls.isEmpty()) {
                    ArrayList<String> arrayListImageUrls = new ArrayList<>();
                    arrayListImageUrls.addAll(imageUrls);
                    this.imageUrls = arrayListImageUrls;
                }
            }
            // Thumbnails feed the attachment strip in the default view, while attachmentUrls is
            // indexed by documentNumber in the PDF view.
            List<String> thumObjects = notificationRecord.notification.getAttachmentThumbUrls();
            attachmentUrls = notificationRecord.notification.getAttachmentUrls();

            layoutMode = 0;

            imagesScrollView = findViewById(R.id.hotelInfoInformationImagesScrollView);

            // On recreation the saved index replaces the one from the extras, so the same image or
            // page comes back.
            if (savedInstanceState != null) {
                imageIndex = savedInstanceState.getInt("lastImageIndex", 0);
            }

            selfRef = this;

            TextView info_text = findViewById(R.id.info_text);
            if(info_text != null) {
                final String homepageName1 = getString(R.string.top_bar_title);
                // Formats the subscription text with the top bar title as its argument.
                final String topBarTitle = String.format(getString(R.string.you_are_subscribed_to_receive_notifications_2), homepageName1);
                info_text.setText(topBarTitle);
            }

            View buttonsAndOwnerNameLayout = findViewById(R.id.buttonsAndOwnerNameLayout);

            if(buttonsAndOwnerNameLayout != null){
                buttonsAndOwnerNameLayout.setVisibility(View.VISIBLE);
            }

            // This view and the close button are used without a null check, so the layout must
            // contain both.
            findViewById(R.id.buttonsLayout).setVisibility(View.VISIBLE);

            // Close is wired with code 0 and the next-notification button with code 1.
            findViewById(R.id.closeButton).setOnClickListener(new NavClickListener(this, 0));

            if(buttons_code == 1){
                View nextNotifyButton = findViewById(R.id.nextNotifyButton);
                nextNotifyButton.setVisibility(View.VISIBLE);
                nextNotifyButton.setOnClickListener(new NavClickListener(this, 1));
            }

            // ownerId cannot be null here because of the return above, so only the preference
            // lookup decides.
            if(ownerId != null){
                try {
                    // The unsubscribe card is shown only when the owner is in the list of enabled
                    // push owners; any exception is logged so the rest of the setup still runs.
                    if(AppPreferences.sInstance.getEnPushOwners().contains(ownerId)){
                        unsubscribeLayout = findViewById(R.id.unsubscribe_layout);
                        if(unsubscribeLayout != null){
                            unsubscribeLayout.setVisibility(View.VISIBLE);
                            CardView unsubscribeButton = findViewById(R.id.unsubscribe_button);
                            unsubscribeButton.setOnClickListener(new androidx.appcompat.widget.c_2(8, this, ownerId));
                            View horizontalLine = findViewById(R.id.hor_line);
                            if(horizontalLine != null){
                                horizontalLine.setVisibility(View.VISIBLE);
                                horizontalLine.invalidate();
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause(SPOT_TAG,"Exception!!!" , e);
                }
            }



            try {
                // Builds a NEWS node from the record, keeping the node's default name and
                // description when the record has none.
                node = new Node();
                node.setType(IHotelNode.NODE_TYPE.NEWS.name());
                node.setId(pushId);
                if (notificationRecord.notification.getDescription() != null) {
                    node.setDescription(notificationRecord.notification.getDescription());
                }
                if (notificationRecord.notification.getTitle() != null) {
                    node.setName(notificationRecord.notification.getTitle());
                }

                // The stored notification entry is removed under the shared lock before the system
                // notification is cancelled.
                synchronized (FirebaseService.partnerLock){
                    AppPreferences.sInstance.removeNotification(pushId);
                }

                // The system notification is identified by the push id's hashCode as int id
                // together with the id string.
                FirebaseService.cancelNotification(node.getId().hashCode(), node.getId());

                // The record written here carries only the id, the read time and the statistic flag set
                // to false.
                synchronized (FirebaseService.partnerLock){
                    Notification notification = new Notification();
                    notification.setId(node.getId());
                    NotificationRecord notificationRecord2 = new NotificationRecord();
                    notificationRecord2.dateRead = System.currentTimeMillis();
                    notificationRecord2.wasStatisticSent = Boolean.FALSE;
                    notificationRecord2.notification = notification;
                    push_history_db_instance.updateHotelNotificationAndImageUrls(notificationRecord2);
                }

            } catch (Exception e) {
                // A failure here is logged and setup carries on with whatever node fields were
                // already set.
                Logger2.logErrorWithCause(SPOT_TAG,"Exception!!!" , e);
            }

            hotelScrollView = findViewById(R.id.hotelInfoNodeScrollView);

            // Rotation gestures are switched off for the zoomable view, which is hidden until a
            // gallery or PDF branch shows it.
            touchImageView = findViewById(R.id.zoomInfoNodeImage2);
            if(touchImageView != null){
                touchImageView.setNoRotation(true);
            }


            // Container that receives one inflated item for each image in the default view.
            LinearLayout ll2 = findViewById(R.id.hotelInfoInformationImagesList);


            if (layoutMode == -1) {
                ll2 = findViewById(R.id.imagesList_LL);
            }

            // The six buttons are used without null checks in showNavButtons and
            // setNavButtonsVisible, so the layout must have all of them.
            nextImageButton = findViewById(R.id.nextImageButton);
            prevImageButton = findViewById(R.id.prevImageButton);
            nextImageButton2  = findViewById(R.id.nextImageButton2);
            prevImageButton2 = findViewById(R.id.prevImageButton2);
            nextImageButton3  = findViewById(R.id.nextImageButton3);
            prevImageButton3  = findViewById(R.id.prevImageButton3);

            ImageView closePdf1 = findViewById(R.id.closePdf1);
            ImageView closePdf2 = findViewById(R.id.closePdf2);
            ImageView closePdf3 = findViewById(R.id.closePdf3);

            pageNumberView = findViewById(R.id.page_nbr_TV);

            webContainer = findViewById(R.id.web_container);

            // The content view is created in code and made selectable, focusable and
            // long-clickable so the user can copy text.
            contentTextView = new TextView(this);
            contentTextView.setTextIsSelectable(true);
            contentTextView.setFocusable(true);
            contentTextView.setLongClickable(true);
            webContainer.addView(contentTextView);

            // White text is the default; black is used only for layout modes 2 and -1.
            contentTextView.setTextColor(getResources().getColor(R.color.color_white_true));
            if(layoutMode == 2 || layoutMode == -1) {
                contentTextView.setTextColor(getResources().getColor(R.color.color_black));
            }

            contentTextView.setLinkTextColor(getResources().getColor(R.color.color_blue_true));

            RecyclerView recyclerView_attachment = findViewById(R.id.hotelInfoAttachmentRecyclerView1);

            if(touchImageView != null){
                touchImageView.setVisibility(View.GONE);
            }

            // Old cached PDFs are pruned before any PDF lookup below, so a file older than two
            // hours is downloaded again.
            cleanOldPdfCache();


            String content = node.getDescription();
            String title = node.getName();
            // The notification title, which may be null, becomes the toolbar title.
            setupToolbar(title);

            colorTopToolbar();

            BottomToolbar container = findViewById(R.id.bottom_toolbar);
            container.setVisibility(View.GONE);



            // Branch choice: the gallery when the marker is passed or a GALLERY record has images;
            // the text view only for DEFAULT records with no documentNumber; otherwise the PDF
            // view. For example documentNumber "2" on a DEFAULT record skips the first two
            // branches and opens the third attachment as a PDF.
            if((documentNumber != null && documentNumber.equals("images_from_node")) || (notificationRecord.notification.getViewType() == Notification.PUSH_VIEW_TYPE.GALLERY &&
                    imageUrls != null && !imageUrls.isEmpty())) {

                // Gallery mode: the scroll view and every close-PDF button are hidden and only the
                // zoomable image is shown.
                dragOffsetX = 0; dragOffsetY = 0;

                if(hotelScrollView != null) {
                    hotelScrollView.setVisibility(View.GONE);
                }
                if(touchImageView != null) {
                    touchImageView.setVisibility(View.VISIBLE);
                }
                closePdf1.setVisibility(View.GONE);
                closePdf2.setVisibility(View.GONE);
                closePdf3.setVisibility(View.GONE);

                DisplayMetrics dm = this.getResources().getDisplayMetrics();

                // imageIndex comes from the extras or the saved state and must lie inside the
                // list; it is not wrapped here as it is in showImage.
                String url = imageUrls.get(imageIndex);

                if (url != null) {
                    if(touchImageView != null) {
                        RemoteUrlAccessProvider.loadDrawable(url, touchImageView, null);
                    }
                    // Index 0 of three images reads "1 / 3".
                    String msg = (imageIndex + 1) + " / " + imageUrls.size();
                    pageNumberView.setText(msg);
                    pageNumberView.setShadowLayer(10, 5, 5, getResources().getColor(R.color.color_black));
                    pageNumberView.invalidate();

                    // saveAndShareLL
                    LinearLayout saveAndShare = findViewById(R.id.saveAndShare_LL);
                    saveAndShare.setVisibility(View.VISIBLE);
                    // screenSize 0 moves the save/share bar: top-left with 12 dp margins in
                    // landscape, otherwise bottom-centre 50 dp above the edge; at density 2.0
                    // these are 24 and 100 pixels.
                    if (screenSize == 0) {
                        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                            RelativeLayout.LayoutParams paramsR = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            paramsR.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            paramsR.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            int margin_top_down = (int) (12 * dm.density);
                            paramsR.setMargins(margin_top_down, margin_top_down, margin_top_down, margin_top_down);
                            saveAndShare.setLayoutParams(paramsR);
                        }else{
                            RelativeLayout.LayoutParams paramsR = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            paramsR.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            paramsR.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            int bottomMargin = (int) (50 * dm.density);
                            paramsR.setMargins(0, 0, 0, bottomMargin);
                            saveAndShare.setLayoutParams(paramsR);
                        }
                    }
                }
            } else if((notificationRecord.notification.getViewType() == Notification.PUSH_VIEW_TYPE.DEFAULT) && documentNumber == null) {
                //--- default view

                ImageView leftArrow = findViewById(R.id.iconsLLPanelLeftArrow);
                ImageView rightArrow = findViewById(R.id.iconsLLPanelRightArrow);

                // Default view: the strip arrows start hidden and are shown only when the image
                // count allows scrolling.
                if(leftArrow != null && rightArrow != null){
                    leftArrow.setVisibility(View.GONE);
                    rightArrow.setVisibility(View.GONE);

                    if (imageUrls != null) {
                        int orientation = getResources().getConfiguration().orientation;
                        final int photoNum = imageUrls.size();
                        // Arrows appear for two or more images, except for exactly two on a
                        // screenSize 2 device in landscape; two images there stay without arrows,
                        // while three show them.
                        if (photoNum >= 2 && (photoNum >= 3 || screenSize != 2 || orientation != Configuration.ORIENTATION_LANDSCAPE)) {
                            leftArrow.setVisibility(View.VISIBLE);
                            rightArrow.setVisibility(View.VISIBLE);
                            leftArrow.setOnTouchListener(this);
                            rightArrow.setOnTouchListener(this);
                        }
                    }
                }

                if(hotelScrollView != null) {
                    hotelScrollView.setVisibility(View.VISIBLE);
                    // Queued on the scroll view, so the task with code 11 runs after the view has
                    // been attached and laid out.
                    hotelScrollView.post(new UiTaskRunner(this, 11));
                }

                // Text size in sp: 16 by default, 18 for screenSize 1 and 22 for screenSize 2.
                contentTextView.setTextSize(16);
                if(screenSize == 1){
                    contentTextView.setTextSize(18);
                }else if(screenSize == 2){
                    contentTextView.setTextSize(22);
                }

                // A null description becomes an empty body so the HTML wrapper is still valid.
                String mContent = (content == null) ? "" : content;
                String styledContent = "<html><body bgcolor=#F1F1F1>" + mContent + "</body></html>";
                // Layout modes 1 and 2 add the title as an h1 heading and drop the background
                // colour attribute.
                if (layoutMode == 1 || layoutMode == 2) {
                    styledContent = "<html><body>" +
                            "<h1>" + node.getName() + "</h1>" +
                            mContent +
                            "</body></html>";
                }

                // Three patterns: http or https addresses that do not end in a dot, space, comma,
                // quote or bracket; words starting with #; words starting with @. For example
                // "Visit #spa" matches the second one.
                String[] strings = {"([Hh][tT][tT][pP][sS]?:\\/\\/[^ ,'\">\\]\\)]*[^\\. ,'\">\\]\\)])", "#[\\w]+",
                        "@[\\w]+"};
                for (int i1 = 0; i1 < strings.length; i1++) {
                    Pattern pattern = Pattern.compile(strings[i1]);
                    java.util.regex.Matcher matcher = pattern.matcher(mContent);
                    // Only the raw description is searched, and the first pattern that finds a
                    // match sets hasLinks and ends the loop.
                    if (matcher.find()) {
                        hasLinks = true;
                        break;
                    }
                }

                // Replacements run after wrapping, so they also apply to the wrapper and the title
                // heading.
                styledContent = replaceHtmlEntities(styledContent);

                // From API 24 the flag form of fromHtml is used with legacy mode; older devices
                // use the one-argument form.
                Spanned html = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(styledContent, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(styledContent);
                contentTextView.setText(html);
                contentTextView.setLinksClickable(true);
                // The link handler is a shared instance, so the hotel flag and history key set
                // here stay on it for whatever view uses it next.
                contentTextView.setMovementMethod(LinkClickHandler.getSharedInstance());
                LinkClickHandler.getSharedInstance().hotelItem = true;
                LinkClickHandler.getSharedInstance().pushHistoryKey = node.getId();

                if (imageUrls != null) {

                    int cnt = 0;

                    if(imagesScrollView != null) {
                        imagesScrollView.setVisibility(View.VISIBLE);
                    }
                    for (String imgUrl : imageUrls) {

                        // Inflated with no parent, so the item's root gets no layout params from
                        // the inflater and the strip's defaults apply unless they are set below.
                        View child = LayoutInflater.from(this).inflate(R.layout.hotel_info_image_list_item, null);
                        if (child == null) {
                            continue;
                        }

                        FrameLayout frame = child.findViewById(R.id.hotelInfoPictureFL);
                        ImageView imgView = child.findViewById(R.id.hotelInfoPicture);

                        // On a small portrait screen in layout mode 0 each image, its frame, the
                        // strip and its scroll view are all set to the full display width, and
                        // FIT_XY stretches the picture to that box.
                        if (screenSize == 0 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && layoutMode == 0) {
                            if (ll2 != null) {
                                RelativeLayout.LayoutParams params_rl = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
                                if (imagesScrollView != null) {
                                    imagesScrollView.setLayoutParams(params_rl);
                                }
                                ll2.setLayoutParams(new FrameLayout.LayoutParams(displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
                                frame.setPadding(0, 0, 0, 0);


                                frame.setLayoutParams(params);

                                FrameLayout.LayoutParams params_fl = new FrameLayout.LayoutParams(displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
                                imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                                imgView.setLayoutParams(params_fl);
                            }
                        }

                        RemoteUrlAccessProvider.loadDrawable(imgUrl, imgView, null);

                        // cnt is passed before being incremented, so the items get indices 0, 1, 2
                        // in strip order; skipped items use no index.
                        frame.setOnClickListener(new HotelInfoClickListener(this, cnt++, 2));
                        if (ll2 != null) {
                            ll2.addView(child);
                        }
                    }
                }


                // attachments start
                if(thumObjects != null && !thumObjects.isEmpty()){
                    if (recyclerView_attachment != null) {
                        recyclerView_attachment.setVisibility(View.VISIBLE);
                        recyclerView_attachment.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                        // The adapter receives this activity, which implements ItemClickListener,
                        // together with the thumbnail URLs.
                        recyclerView_attachment.setAdapter(new HotelInfoAdapter(this, thumObjects));
                    }

                }
                // attachments end

                if(hotelScrollView != null) {
                    // The layout listener is added only when the layout has the node scroll view.
                    setListenerToRootView();
                }
            } else if((notificationRecord.notification.getViewType() == Notification.PUSH_VIEW_TYPE.ATTACH ||  (documentNumber != null)) && touchImageView != null && (attachmentUrls != null && !attachmentUrls.isEmpty()))
            {
                // PDF view: needs a zoomable image view and at least one attachment URL, and any
                // failure below is logged without closing the activity.
                try{

                    if(hotelScrollView != null) {
                        hotelScrollView.setVisibility(View.GONE);
                    }
                    touchImageView.setVisibility(View.VISIBLE);
                    closePdf1.setVisibility(View.GONE);
                    closePdf2.setVisibility(View.GONE);
                    closePdf3.setVisibility(View.GONE);

                    int id = 0;

                    if(documentNumber != null) {
                        // documentNumber is parsed as a zero-based index, so "1" opens the second
                        // attachment; text that is not a number throws and is logged by the outer
                        // catch.
                        id = Integer.parseInt(documentNumber);
                    }

                    String url = attachmentUrls.get(id);
                    // The cache file name is the text after the last slash, so a URL ending in
                    // /docs/menu.pdf is cached as menu.pdf.
                    String fileName = url.substring(url.lastIndexOf("/") + 1);

                    sharePdfPath = null;
                    File file = new File(NetworkUtils.getStorageRoot() + File.separator + "RESTImageCache" + File.separator + fileName);
                    // A cached non-empty file is opened straight away; an empty or missing file
                    // goes to the download logic below.
                    if(file.exists() && file.length() > 0){
                        // PdfRenderer needs a seekable read-only descriptor for the file.
                        pdfRenderer = new PdfRenderer(ParcelFileDescriptor.open(file,ParcelFileDescriptor.MODE_READ_ONLY));
                        setNavButtonsVisible();
                        // The share bar appears only when the first page rendered; the gallery
                        // save and share buttons are hidden and only PDF sharing is offered.
                        if(renderCurrentPage()){
                            // saveAndShareLL
                            LinearLayout saveAndShare = findViewById(R.id.saveAndShare_LL);
                            saveAndShare.setVisibility(View.VISIBLE);
                            CardView saveImage = findViewById(R.id.saveToGallery_CV);
                            saveImage.setVisibility(View.GONE);
                            CardView shareImage = findViewById(R.id.shareImage_CV);
                            shareImage.setVisibility(View.GONE);
                            CardView shareHotel = findViewById(R.id.sharePdf_CV);
                            shareHotel.setVisibility(View.VISIBLE);

                            // Set only after a successful render, so sharePdfFile never sends a
                            // path whose first page failed to draw.
                            sharePdfPath = NetworkUtils.getStorageRoot() + File.separator + "RESTImageCache" + File.separator + fileName;
                            if (screenSize == 0) {
                                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                                    RelativeLayout.LayoutParams paramsR = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    paramsR.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                    paramsR.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                    int margin_top_down = (int) (12 * displayMetrics.density);
                                    paramsR.setMargins(margin_top_down,margin_top_down,margin_top_down,margin_top_down);
                                    saveAndShare.setLayoutParams(paramsR);
                                }else{
                                    RelativeLayout.LayoutParams paramsR = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    paramsR.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                    paramsR.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                    int bottomMargin = (int) (50 * displayMetrics.density);
                                    paramsR.setMargins(0,0,0,bottomMargin);
                                    saveAndShare.setLayoutParams(paramsR);
                                }
                            }
                        }
                    }else{
                        // Runnable built with code 7, the file name and the URL, posted below onto
                        // the download thread.
                        TaskRunnable loadPdf = new TaskRunnable(this, 7, fileName, url);
                        try{

                            String filePath = NetworkUtils.getStorageRoot() + File.separator + "RESTImageCache" + File.separator + fileName;
                            // The file with a trailing underscore is the partial download, the
                            // same form that cleanOldPdfCache skips through its ".pdf_" test.
                            String filePathTmp = filePath + "_";

                            File file1 = new File(filePath);
                            File file1Tmp = new File(filePathTmp);

                            // Progress 0, or no entry at all, means no download has started; 1 to
                            // 99 means one is running.
                            AtomicInteger pdfProgress = AppData.getInstance().getLoadedPdfProgress(fileName);
                            int pdfLoadingStatus = pdfProgress != null ? pdfProgress.get() : 0;
                            // Nothing has started and no file exists: a stale partial file is
                            // deleted, or marked for deletion on exit if that fails, before a new
                            // download begins.
                            if(pdfLoadingStatus == 0 && !file1.exists()){
                                if(file1Tmp.exists()){
                                    if(!file1Tmp.delete()){
                                        file1Tmp.deleteOnExit();
                                    }
                                }

                                if(NetworkUtils.isNetworkAvailable()){
                                    // The thread is named after the file, and its looper backs the
                                    // MessageHandler, so the runnable runs off the main thread.
                                    HandlerThread mHandlerThread = new HandlerThread(fileName);
                                    mHandlerThread.start();
                                    messageHandler = new MessageHandler(this, mHandlerThread.getLooper(), 8);
                                    messageHandler.post(loadPdf);
                                    loadProgressView = findViewById(R.id.loadPdfProgress);
                                    loadProgressView.setVisibility(View.VISIBLE);
                                    // An existing timer ends onCreate here, so a second polling
                                    // timer is never scheduled.
                                    if(pageTimer != null){
                                        return;
                                    }
                                    pageTimer = new Timer();
                                    ActivityUiTask mNavigationController = new ActivityUiTask(this, fileName, 0);
                                    // First run immediately, then once every 1000 ms.
                                    pageTimer.schedule(mNavigationController, 0, 1000);
                                }else{
                                    showToast(getResources().getString(R.string.network_unavailable));
                                }
                            }else if(pdfLoadingStatus > 0 && pdfLoadingStatus < 100 && !file1.exists()){
                                // loading
                                loadProgressView = findViewById(R.id.loadPdfProgress);
                                loadProgressView.setVisibility(View.VISIBLE);
                                if(pageTimer != null){
                                    return;
                                }
                                pageTimer = new Timer();
                                ActivityUiTask mNavigationController = new ActivityUiTask(this, fileName, 0);
                                pageTimer.schedule(mNavigationController, 0, 1000);
                            } else if(file1.exists()){
                                pdfRenderer = new PdfRenderer(ParcelFileDescriptor.open(file1, ParcelFileDescriptor.MODE_READ_ONLY));
                                setNavButtonsVisible();
                                if(renderCurrentPage()){
                                    // saveAndShareLL
                                    LinearLayout saveAndShare = findViewById(R.id.saveAndShare_LL);
                                    saveAndShare.setVisibility(View.VISIBLE);
                                    CardView saveImage = findViewById(R.id.saveToGallery_CV);
                                    saveImage.setVisibility(View.GONE);
                                    CardView shareImage = findViewById(R.id.shareImage_CV);
                                    shareImage.setVisibility(View.GONE);
                                    CardView shareHotel = findViewById(R.id.sharePdf_CV);
                                    shareHotel.setVisibility(View.VISIBLE);

                                    sharePdfPath = NetworkUtils.getStorageRoot() + File.separator + "RESTImageCache" + File.separator + fileName;
                                    if (screenSize == 0) {
                                        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                                            RelativeLayout.LayoutParams paramsR = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                            paramsR.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                            paramsR.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                            int margin_top_down = (int) (12 * displayMetrics.density);
                                            paramsR.setMargins(margin_top_down,margin_top_down,margin_top_down,margin_top_down);
                                            saveAndShare.setLayoutParams(paramsR);
                                        }else{
                                            RelativeLayout.LayoutParams paramsR = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                            paramsR.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                            paramsR.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                            int bottomMargin = (int) (50 * displayMetrics.density);
                                            paramsR.setMargins(0,0,0,bottomMargin);
                                            saveAndShare.setLayoutParams(paramsR);
                                        }
                                    }
                                }
                            }else{
                                // Progress of 100 or more with no file on disk ends here with an
                                // error toast.
                                showToast(getString(R.string.something_went_wrong));
                            }

                        }catch (Exception ex){
                            Logger2.logErrorWithCause(SPOT_TAG,"Exception!!!" , ex);
                        }
                    }
                } catch (Exception e){
                        Logger2.logErrorWithCause(SPOT_TAG,"Exception!!!" , e);
                }
            }
        }
    }

    /**
     * Runs only while the network is available, so cached PDFs are kept while the device is
     * offline.
     */
    public static void cleanOldPdfCache(){

        if(!NetworkUtils.isNetworkAvailable()){
            return;
        }

        File folder = new File(NetworkUtils.getStorageRoot() + File.separator + "RESTImageCache");
        if (!folder.exists()) {
            return;
        }


        // Maps a cached file name to its creation time in milliseconds, stored as a string.
        HashMap<String,String> pdfCreateTime = AppPreferences.sInstance.getStringMap("pdfCreateTime");

        long currentTime = System.currentTimeMillis();
        File[] listFiles = folder.listFiles();
        // listFiles returns null when the folder cannot be listed, which throws here instead of
        // being skipped.
        Objects.requireNonNull(listFiles);
        for (File file : listFiles) {
            try {
                String filePath = file.getAbsolutePath();
                // Only finished PDFs are considered; paths containing ".pdf_" are partial
                // downloads and are left alone.
                if (!file.isDirectory() && filePath.contains(".pdf") && !filePath.contains(".pdf_")) {
                    String name = filePath.substring(filePath.lastIndexOf("/") + 1);

                    String val = pdfCreateTime.get(name);

                    // A file with no recorded time is deleted at once, and its progress entry is
                    // removed only if the delete worked.
                    if(val == null){
                        boolean res = file.delete();
                        if(res){
                            AppData.getInstance().getLoadedPdfProgressMap().remove(name);
                        }
                    }else{
                        long createTime = Long.parseLong(val);
                        long timeBetweenLastFileAccess = currentTime - createTime;
                        // The limit is 7,200,000 ms; a file created 7,300,000 ms ago is deleted
                        // and its time and progress entries are dropped.
                        if (timeBetweenLastFileAccess > 7200 * 1000L) { // 2hr
                            if (file.delete()) {
                                pdfCreateTime.remove(name);
                                AppData.getInstance().getLoadedPdfProgressMap().remove(name);
                            }
                        }
                    }

                }
            } catch (Exception ex) {
                Logger2.logErrorWithCause(SPOT_TAG, "Exception!!!" , ex);
            }
        }

        AppPreferences.sInstance.putStringMap("pdfCreateTime", pdfCreateTime);

        // The map is saved and read back before the second pass, which drops entries whose files
        // are no longer on disk.
        pdfCreateTime = AppPreferences.sInstance.getStringMap("pdfCreateTime");

        for(Iterator<String> iterator = pdfCreateTime.keySet().iterator(); iterator.hasNext();) {
            try {
                String key = iterator.next();
                File fileCheck = new File(NetworkUtils.getStorageRoot() + File.separator + "RESTImageCache" + File.separator + key);
                if(!fileCheck.exists()){
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking the key set.
                    iterator.remove();
                    AppData.getInstance().getLoadedPdfProgressMap().remove(key);
                }
            }catch (Exception ex){
                Logger2.logErrorWithCause(SPOT_TAG, "Exception!!!" , ex);
            }
        }

        AppPreferences.sInstance.putStringMap("pdfCreateTime", pdfCreateTime);


    }

    // Shows one pair of navigation buttons (1, 2 or 3) when there is more than one image or page
    public final void showNavButtons(int mode) {
        // Nothing changes when there is neither an image list nor a PDF, when mode is not 1 to 3,
        // or when neither source has more than one item; in those cases the buttons keep their
        // current visibility.
        boolean hasImages = imageUrls != null && !imageUrls.isEmpty();
        if (!hasImages && pdfRenderer == null) {
            return;
        }
        if (mode != 1 && mode != 2 && mode != 3) {
            return;
        }
        if ((imageUrls == null || imageUrls.size() <= 1) && (pdfRenderer == null || pdfRenderer.getPageCount() <= 1)) {
            return;
        }
        // Mode 1 shows the first pair, mode 2 the third pair and mode 3 the second pair, hiding
        // the other four buttons each time.
        switch (mode) {
            case 1:
                prevImageButton3.setVisibility(View.GONE);
                nextImageButton3.setVisibility(View.GONE);
                prevImageButton2.setVisibility(View.GONE);
                nextImageButton2.setVisibility(View.GONE);
                prevImageButton.setVisibility(View.VISIBLE);
                nextImageButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                prevImageButton.setVisibility(View.GONE);
                nextImageButton.setVisibility(View.GONE);
                prevImageButton2.setVisibility(View.GONE);
                nextImageButton2.setVisibility(View.GONE);
                prevImageButton3.setVisibility(View.VISIBLE);
                nextImageButton3.setVisibility(View.VISIBLE);
                break;
            case 3:
                prevImageButton.setVisibility(View.GONE);
                nextImageButton.setVisibility(View.GONE);
                prevImageButton2.setVisibility(View.VISIBLE);
                nextImageButton2.setVisibility(View.VISIBLE);
                prevImageButton3.setVisibility(View.GONE);
                nextImageButton3.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * All six buttons share one visibility taken from the page count: a one-page PDF hides them
     * all and a two-page PDF shows them all.
     */
    public final void setNavButtonsVisible() {
        if (pdfRenderer == null) {
            return;
        }
        int count = pdfRenderer.getPageCount();
        int vis = (count > 1) ? View.VISIBLE : View.GONE;
        prevImageButton.setVisibility(vis);
        nextImageButton.setVisibility(vis);
        prevImageButton2.setVisibility(vis);
        nextImageButton2.setVisibility(vis);
        prevImageButton3.setVisibility(vis);
        nextImageButton3.setVisibility(vis);


    }

    /**
     * Draws page imageIndex into the zoomable view and updates the counter; the index must already
     * be in range, which updatePdf ensures. Returns true only when the page was drawn.
     */
    public final boolean renderCurrentPage() {
        PdfRenderer.Page page = null;
        if (pdfRenderer == null) {
            return false;
        }
        // PdfRenderer allows one open page at a time, so each path below closes the page before
        // returning.
        page = pdfRenderer.openPage(imageIndex);

        // Important: the destination bitmap must be ARGB (not RGB).
        int w = page.getWidth();
        int h = page.getHeight();
        float scale2 = 1.0f;
        int width = (int) (w * scale2);
        int height = (int) (h * scale2);
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        try {
            float factor= 1.0f;
            // Small pages are scaled up for sharper zooming: a longest side under 1600 gives
            // factor 3, under 2500 factor 2, otherwise 1. A 595 x 842 page becomes about 1785 x
            // 2526 pixels.
            int maxSize = Math.max(w,h);
            if(maxSize<1600){
                factor = 3.0f;
            }else if(maxSize<2500){
                factor = 2.0f;
            }

            Bitmap bitmapPrew;
            Matrix matrix = new Matrix();
            matrix.setScale(factor, factor);
            try {
                bitmapPrew = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                bmp.recycle();
            } catch (OutOfMemoryError outOfMemoryError) {
                bmp.recycle();
                page.close();
                showToast(getResources().getString(R.string.insufficient_memory));
                return false;
            }
            Canvas canvas=new Canvas(bitmapPrew);
            // Filled with white before rendering because the renderer leaves transparent areas
            // untouched.
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmapPrew, 0, 0, null);


            // Here, we render the page onto the Bitmap.
            // To render a portion of the page, use the second and third parameter. Pass nulls to get the default result.
            // Pass either RENDER_MODE_FOR_DISPLAY or RENDER_MODE_FOR_PRINT for the last parameter.
            page.render(bitmapPrew, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            if(touchImageView != null) {
                touchImageView.setImageBitmap(bitmapPrew);
            }

            // Close the current page before opening another one.
            page.close();

            // Display information about the loaded document.
            String msg = (imageIndex + 1) + " / " + pdfRenderer.getPageCount();
            // The counter uses the renderer's page count, for example "3 / 12" at index 2.
            pageNumberView.setText(msg);
            pageNumberView.setShadowLayer(10, 5, 5, getResources().getColor(R.color.color_black));
            pageNumberView.invalidate();


        }catch (Exception ex){

            page.close();
            Logger2.logErrorWithCause(SPOT_TAG, "Exception!!!" , ex);
            return false;
        }

        return true;
    }

    /**
     * Wraps imageIndex around the list, loads that image and updates the counter; with three
     * images, index 3 becomes 0 and index -1 becomes 2.
     */
    public final void showImage() {

        dragOffsetX = 0; dragOffsetY = 0;
        if (imageIndex < imageUrls.size()) {
            if (imageIndex < 0) {
                imageIndex = imageUrls.size() - 1;
            }
        } else {
            imageIndex = 0;
        }

        String url = imageUrls.get(imageIndex);

        // A null URL leaves the previous image in place, but the counter still moves.
        if (url != null) {
            if(touchImageView != null) {
                RemoteUrlAccessProvider.loadDrawable(url, touchImageView, null);
            }
        }
        String msg = (imageIndex + 1) + " / " + imageUrls.size();
        pageNumberView.setText(msg);
        pageNumberView.setShadowLayer(10, 5, 5, getResources().getColor(R.color.color_black));
        pageNumberView.invalidate();
    }

    /**
     * Moves back one item; the wrap to the last image or page happens inside showImage or
     * updatePdf.
     */
    public void prevButtonClick(View button) {
        button.startAnimation(clickAnimation);
        imageIndex--;
        if (pdfRenderer == null) {
            showImage();
        } else {
            updatePdf();
        }
    }

    /**
     * Moves forward one item; the wrap to the first image or page happens in the callee.
     */
    public void nextButtonClick(View button) {
        button.startAnimation(clickAnimation);
        imageIndex++;

        if (pdfRenderer == null) {
            showImage();
        } else {
            updatePdf();
        }
    }

    /**
     * Marks the info flag and leaves through the same back path as the system back button.
     */
    public void closePdf(View button) {
        shouldPresentInfoModal = true;
        onBackPressed();
    }

    @Override
    public final void onBackPressed() {
        // Zoom and pan are reset before the activity finishes.
        if (touchImageView != null) {
            touchImageView.resetImage();
        }
        shouldPresentInfoModal = true;
        super.onBackPressed();
    }

    /**
     * Wraps imageIndex over the page count and renders that page; with five pages index 5 becomes
     * 0 and index -1 becomes 4. A failed render leaves the previous page on screen, since the
     * result is not checked.
     */
    public final void updatePdf() {

        if(pdfRenderer == null){
            return;
        }

        dragOffsetX = 0; dragOffsetY = 0;

        if (imageIndex >= pdfRenderer.getPageCount()) {
            imageIndex = 0;
        } else if (imageIndex < 0) {
            imageIndex = pdfRenderer.getPageCount() - 1;
        }
        renderCurrentPage();


    }


    /**
     * Adds a global layout listener with code 2 to the content root; exceptions are only logged.
     */
    public final void setListenerToRootView() {
        try {
            final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);

            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new androidx.appcompat.view.menu.e_2(this, 2 ));

        } catch (Exception ex) {
            Logger2.logErrorWithCause(SPOT_TAG, "Exception!!!", ex);
        }
    }

    @Override
    public final void onRestoreInstanceState(final Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so it sets the index again to the same saved value onCreate already
        // used.
        imageIndex = savedInstanceState.getInt("lastImageIndex", 0);
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {

        super.onSaveInstanceState(outState);
        // Saved so that a recreated activity shows the same image or page.
        outState.putInt("lastImageIndex", imageIndex);
    }

    @Override public final void onResume() {

        super.onResume();
    }

    @Override public final void onPause() {

        super.onPause();

        // On a configuration change the flag is kept for the new instance's lifecycle.
        if (isChangingConfigurations()) {
            return;
        }

        if (shouldPresentInfoModal) {
            shouldPresentInfoModal = false;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The text view is removed from its container when the activity is destroyed.
        if (webContainer != null && contentTextView != null) {
            webContainer.removeAllViews();
        }

        // Stops the once-a-second progress polling so no timer task runs after destruction.
        if(pageTimer != null) {
           pageTimer.cancel();
           pageTimer = null;
        }

        releaseResources();

    }


    /**
     * Returns a drawable's own bitmap when it is a BitmapDrawable with a bitmap; otherwise draws
     * the drawable into a new ARGB bitmap of its intrinsic size, or 1 x 1 when it has none. d must
     * not be null, and its bounds are changed as a side effect.
     */
    public static Bitmap drawableToBitmap(Drawable d) {

        if (d instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) d;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        if (d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            // Single color bitmap will be created of 1x1 pixel
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);
        return bitmap;
    }

    /**
     * Builds a file in the first app-specific external pictures directory, named after the current
     * millisecond count, for example 12345.jpg.
     */
    public static File createImageFile() {

        ContextWrapper contextWrapper = new ContextWrapper(AGApplication.instance);

        File[] dirs = contextWrapper.getExternalFilesDirs(Environment.DIRECTORY_PICTURES);

        String timeStamp = String.valueOf(System.currentTimeMillis());
        String imageFileName = timeStamp + ".jpg";

        return new File(dirs[0], imageFileName);
    }

    /**
     * From API 30 the save runs directly; below that it needs WRITE_EXTERNAL_STORAGE and otherwise
     * asks for it with request code 4.
     */
    public void saveImageToGallery(View view){

        try{

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                saveImageToGallery();
            } else {
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permissions, 4);
            }
        }catch (Exception ex){
            Logger2.logErrorWithCause(SPOT_TAG, "Exception!!!", ex);
            showToast(getString(R.string.something_went_wrong));
        }
    }

    /**
     * Writes the shown image as a quality-100 JPEG to a new app file, then adds it to the media
     * store under the file's name and confirms with a toast.
     */
    public final void saveImageToGallery() {

        if (touchImageView == null) {
            return;
        }

        OutputStream fos = null;
        try {
            Drawable drawable = touchImageView.getDrawable();

            Bitmap bitmap = drawableToBitmap(drawable);
            File imageFile = createImageFile();
            fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            MediaStore.Images.Media.insertImage(getContentResolver(), imageFile.getAbsolutePath(), imageFile.getName(), imageFile.getName());
            showToast(getString(R.string.saved_to_gallery));
        }catch (Exception ex){
            Logger2.logErrorWithCause(SPOT_TAG, "Exception!!!", ex);
            showToast(getString(R.string.something_went_wrong));
        }finally {
           // The stream is closed on every path; a failure while closing is ignored.
           try{
               if(fos != null){
                   fos.close();
               }
           }catch (IOException ex){

           }
        }
    }

    /**
     * Same permission gate as the save action, using request code 5.
     */
    public void shareImage(View view){

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                shareImage();
            } else {
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permissions, 5);
            }
        }catch (Exception ex){
            Logger2.logErrorWithCause(SPOT_TAG, "Exception!!!", ex);
            showToast(getString(R.string.something_went_wrong));
        }
    }

    /**
     * Inserts a new media store image row with a random title, writes the JPEG into it and opens a
     * chooser to send it, granting the receiver read access to that URI.
     */
    public final void shareImage() {
        if (touchImageView == null)return;
        OutputStream fos = null;
        try {
            Drawable mDrawable = touchImageView.getDrawable();
            Bitmap bm = drawableToBitmap(mDrawable);

                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "shared_image_" + MiscUtils.randomString());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                Uri imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                fos = getContentResolver().openOutputStream(imageUri);
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_image_title));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_with_others)));
        } catch (Exception ex) {
            Logger2.logErrorWithCause(SPOT_TAG, "Exception!!!", ex);
            showToast(getString(R.string.something_went_wrong));
        }finally {
           try{
               if(fos != null){
                   fos.close();
               }
           }catch (IOException ex){

           }
        }
    }

    /**
     * Same permission gate, using request code 7 for the PDF share.
     */
    public void sharePdf(View view){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                sharePdfFile();
            } else {
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permissions, 7);
            }
        }catch (Exception ex){
            Logger2.logErrorWithCause(SPOT_TAG, "Exception!!!", ex);
            showToast(getString(R.string.something_went_wrong));
        }

    }

    public void shareHotel(View view){

    }

    @Override public final void onStart() {

        super.onStart();


        // The visit timer starts only for a fully set-up screen and only when no visit is being
        // measured, so onStart after onStop starts a new visit.
        if (ownerId != null && node != null) {
            if (!visitTimerRunning && visitStartTime == 0) {
                visitTimerRunning = true;
                visitStartTime = System.currentTimeMillis();
            }
        }

        if (!linkHintShown && hasLinks) {
            showLinksHint();
            linkHintShown = true;
        }
    }


    @Override public final void onStop() {

        super.onStop();

        if (ownerId == null) {
            return;
        }
        // Stored visit length is whole seconds, at least 1: 450 ms counts as 1 and 65,400 ms as
        // 65. Both fields are then reset for the next visit.
        if (visitTimerRunning && visitStartTime > 0) {
                final long diff = System.currentTimeMillis() - visitStartTime;
                PushHistoryDB.getInstance().insertSingleCaseOfVisitForPush(node.getId(), (int) (diff / 1000) == 0 ? 1 : (int) (diff / 1000), ownerId);
                visitTimerRunning = false;
                visitStartTime = 0;

        }
    }

    @Override
    public final void onItemClick(final View view, final String documentNumber) {

        // Clicks within 2000 ms of the last accepted one are ignored: after one at 10,000 ms a
        // click at 11,500 is dropped and one at 12,000 is accepted.
        long cur = SystemClock.uptimeMillis();

        if (lastClickTime > 0 && cur < (lastClickTime + 2000L)) {
            return;
        }

        lastClickTime = cur;

        // Opens a new instance for the same push with documentNumber set, so it takes the gallery
        // or PDF branch; no image list is passed, so it reads images from the record.
        final Intent I = new Intent(this, HotelInfoHotelNotificationViewActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putString("documentNumber", documentNumber);
        bundle.putString("push_id", pushId);
        bundle.putString("owner_id", ownerId);
        I.putExtras(bundle);
        shouldPresentInfoModal = true;
        startActivity(I);
    }

    @Override public final void onConfigurationChanged(final Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Only a visible zoomable image is refitted, using the view's current measured size.
        if (touchImageView == null) {
            return;
        }

        super.onConfigurationChanged(newConfig);

        if (touchImageView.getVisibility() != View.VISIBLE) {
            return;
        }

        touchImageView.fitImageToView(touchImageView.getMeasuredWidth(), touchImageView.getMeasuredHeight());
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {


        // Holding an arrow tagged "ipla" or "ipra" animates the strip's scrollX over 3000 ms
        // toward the far left or past the right end; releasing or cancelling stops it where it is.
        // Returning true consumes every event on the arrows.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {

                if (imagesScrollView == null) {
                    break;
                }

                if (v.getTag().equals("ipla")) {
                    scrollAnimator = ObjectAnimator.ofInt(imagesScrollView, "scrollX", -3000);
                } else if (v.getTag().equals("ipra")) {
                    try {

                        final int scrollRightBy = 3000;
                        // The right target is the content width plus 3000, well past the end so
                        // the scroll keeps going until release; if the child cannot be read, 3000
                        // is used.
                        final int finalRightPos = imagesScrollView.getChildAt(0).getWidth() + scrollRightBy;
                        scrollAnimator = ObjectAnimator.ofInt(imagesScrollView, "scrollX", finalRightPos);

                    } catch (Exception e) {
                        scrollAnimator = ObjectAnimator.ofInt(imagesScrollView, "scrollX", 3000);
                    }
                } else {
                    break;
                }

                scrollAnimator.setDuration(3000);
                scrollAnimator.start();

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {

                if (scrollAnimator != null) {
                    scrollAnimator.cancel();
                    scrollAnimator = null;
                }

                v.invalidate();
                break;
            }
        }

        return true;
    }

    /**
     * Shares the cached PDF through the system chooser; it does nothing until a page has rendered
     * and sharePdfPath is set.
     */
    public final void sharePdfFile() {

        try{

            if (this.sharePdfPath == null) {
                return;
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }

            // From API 24 the file is exposed through this app's ".fileprovider" authority; older
            // versions use a plain file URI.
            Uri contentUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(AGApplication.instance, AGApplication.instance.getPackageName()+".fileprovider", new File(this.sharePdfPath))
                    : Uri.fromFile(new File(this.sharePdfPath));

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("application/pdf");
            // Add the URI to the Intent.
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            List<ResolveInfo> resInfoList =  getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Read and write access is granted to every package whose activity can take the send
            // intent, as no grant flags are put on the intent itself.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivity(Intent.createChooser(intent,"Share file"));

        } catch(Exception ex){
            Logger2.logErrorWithCause(SPOT_TAG, "Exception!!!", ex);
            showToast(getString(R.string.something_went_wrong));
        }
    }

    @Override
    public final Drawable getBackgroundDrawable(){
        // The value has no alpha byte, so this colour is fully transparent white.
        return new ColorDrawable(0xffffff);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; an empty result array, as when the request is
        // cancelled, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // Codes 4, 5 and 7 resume the save, image share and PDF share that asked for permission;
        // code 6 only reports a denial.
        if(requestCode == 4){
            if(granted){
                saveImageToGallery();
            }else{
                showToast(getResources().getString(R.string.no_permission));
            }
        }else if(requestCode == 5){
            if(granted){
                shareImage();
            }else{
                showToast(getResources().getString(R.string.no_permission));
            }
        } else if (requestCode == 7){
            if(granted){
                sharePdfFile();
            }else{
                showToast(getResources().getString(R.string.no_permission));
            }
        } else if (requestCode == 6){
            if(granted){

            }else{
                showToast(getResources().getString(R.string.no_permission));
            }
        }
    }


}
