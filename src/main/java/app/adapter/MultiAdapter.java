/*
 * Routes many unrelated callbacks through one object: each constructor fixes an int tag and a
 * single final target, and every interface method casts target to the type its role expects, so
 * calling a method meant for another role fails with ClassCastException. The card-background
 * methods fetch the card's background drawable, change its shadow, radius or colour, and most then
 * call updatePadding, which rebuilds minimum size and shadow padding from getMinWidth and
 * getMinHeight. The loader and object factories pick their product from tag, while the playback
 * methods share the AudioFocusManager queue under its lock. A static singleton is built once
 * through ensureInstance.
 */
package app.adapter;

import app.ui.MultiActionClickListener;
import app.ui.DialogActionListener2;
import app.transport.MapSurface;
import app.anim.Interpolators;
import app.audio.AudioFocusManager;
import app.dialog.DialogManager;
import app.dialog.DialogManagerHolder;
import app.engine.JobListener;
import app.engine.LoadJob;
import app.engine.ResourceListener;
import app.events.DataLoadedEvent;
import app.events.InstructionEvent;
import app.events.RouteEvent;
import app.events.DirectionChangedEvent;
import app.events.TrackEvent;
import app.events.WaypointEvent;
import app.executor.TaskExecutor;
import app.fetch.ContentStreamFetcher;
import app.fetch.StreamFetcher;
import app.hashing.DigestHolder;
import app.inspect.ItemInspector;
import font.FontResource;
import app.media.DisplayDuration;
import app.media.MediaTask;
import playback.AbstractPlaybackAction;
import playback.PlaybackAction;
import app.pools.ObjectPool;
import app.prefs.AppPreferences;
import app.stream.StreamDataSource;
import app.text.TextViewHelper;
import app.util.StringUtils;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.OverScroller;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.MenuItemHoverListener;
import androidx.appcompat.widget.y4_2;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.j2_2;
import androidx.core.view.k2_2;
import androidx.core.view.l2_2;
import androidx.core.view.m2_2;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.graphhopper.util.Constants;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.map.MapViewListener;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.chat.MapActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelGraphHopperGestureLayer;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoGraphHopperActivity;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.vontobelcoaching.guide.R;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.HashMap;

import org.oscim.core.GeoPoint;
import org.oscim.layers.marker.ItemizedLayer;
import org.oscim.layers.marker.MarkerSymbol;
import org.oscim.layers.tile.buildings.BuildingLayer;
import org.oscim.layers.tile.vector.VectorTileLayer;
import org.oscim.layers.tile.vector.labeling.LabelLayer;
import org.oscim.theme.VtmThemes;
import org.oscim.tiling.source.mapfile.MapFileTileSource;

import app.loader.ByteConverter;
import app.loader.DataSource;
import app.loader.HolderDataSource;
import app.loader.ResourceDataSource;
import app.loader.ServiceLocator;
import app.loader.SourceProvider;
import app.loader.UriDataSource;
import app.loader.UriStreamOpener;

// One class serving many roles; the role is selected by tag and target holds the backing object.
public class MultiAdapter
        implements
        MenuItemHoverListener,
        androidx.cardview.widget.d_2,
        ItemInspector,
        androidx.core.view.g_2,
        app.factory.ObjectFactory,
        app.pool.ProfileInstallCallback,
        ByteConverter,
        SourceProvider,
        UriStreamOpener,
        app.audio.PlaybackCallback,
        MapViewListener,
        typeface.CallJoinAction
{

    /**
     * Written only by ensureInstance; volatile so a thread that sees it non-null also sees the
     * listeners registered by the constructor.
     */
    public static volatile MultiAdapter instance;
    /**
     * Chooses the branch in create, newLoader and toString; every constructor sets it before
     * target.
     */
    public int tag;
    /**
     * Backing object for the current role; its runtime type must match the casts in whichever
     * methods are called.
     */
    public final Object target;

    /**
     * Builds a fresh target for the given tag; any tag without a case, for example 0 or 25, gets
     * an empty ArrayDeque.
     */
    public MultiAdapter(int tag) {
        this.tag = tag;
        switch (tag) {
            case 4:
                target = new RectF();
                break;
            case 7:
                // Tag 7 picks its target by SDK level: R and above uses l2_2, Q uses k2_2,
                // anything older uses j2_2.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    target = new l2_2();
                } else {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        target = new k2_2();
                    } else {
                        target = new j2_2();
                    }
                }
                break;
            case 18:
                // The holder receives this adapter and tag 18; newLoader later wraps it in a
                // HolderDataSource.
                target = new TypedHolder(this, 18);
                break;
            case 19:
                target = new HashMap<>();
                break;
            case 22:
                // Tag 22 holds an empty TypedHolder, which the default branch of newLoader casts
                // for StreamDataSource.
                target = new TypedHolder((Object) null);
                break;
            case 23:
                target = new ConcurrentHashMap<>();
                break;
            default:
                target = new ArrayDeque<>();
                break;
        }
    }


    /**
     * Takes any target and tag as given, with no checks, so target may be null.
     */
    public MultiAdapter(Object target, int tag) {
        this.tag = tag;
        this.target = target;
    }

    /**
     * Registers six AudioCueListener instances, indices 0 to 5, one per event type in the order
     * shown; every call of this constructor registers another full set, so ensureInstance is the
     * path that keeps it to one.
     */
    public MultiAdapter(MediaTask mediaTask) {
        this.tag = 0;
        this.target = mediaTask;
        EventBus.getInstance().addListener(TrackEvent.class, new AudioCueListener(this, 0));
        EventBus.getInstance().addListener(RouteEvent.class, new AudioCueListener(this, 1));
        EventBus.getInstance().addListener(DirectionChangedEvent.class, new AudioCueListener(this, 2));
        EventBus.getInstance().addListener(InstructionEvent.class, new AudioCueListener(this, 3));
        EventBus.getInstance().addListener(WaypointEvent.class, new AudioCueListener(this, 4));
        EventBus.getInstance().addListener(DataLoadedEvent.class, new AudioCueListener(this, 5));
    }

    /**
     * Plays displayDuration on the adapter's MediaTask only when the "speech_always" preference is
     * false; a missing key reads as true, so nothing plays until that preference is stored as
     * false. A null target is skipped, while a null adapter throws at getClass().
     */
    public static void vibrateUnlessSpeechAlways(MultiAdapter multiAdapter, DisplayDuration displayDuration) {
        multiAdapter.getClass();
        boolean speechOptional = !((SharedPreferences) AppPreferences.sInstance.source).getBoolean("speech_always", true);
        Object obj = multiAdapter.target;
        if (speechOptional && obj != null) {
            ((MediaTask) obj).play(displayDuration);
        }
    }

    /**
     * Every card method reaches the drawable through this cast, so initialize must have stored
     * mCardBackground first.
     */
    public static androidx.cardview.widget.f_2 getCardDrawable(androidx.cardview.widget.c_2 cardView) {
        return (androidx.cardview.widget.f_2) ((androidx.cardview.widget.a_2) cardView).mCardBackground;
    }

    public static String getUserId() {
        return HotelInfoPreferences.getUserId();
    }


    /**
     * Tag 18 wraps the holder with a fixed 1, tag 20 combines the Resources target with a
     * Uri-to-InputStream loader from the locator, tag 21 hands over this adapter so openStream
     * reads through a ContentResolver target, and any other tag casts target to TypedHolder.
     */
    @Override
    public DataSource newLoader(ServiceLocator serviceLocator) {
        switch (tag) {
            case 18:
                return new HolderDataSource((TypedHolder)target,1);
            case 20:
                return new ResourceDataSource((Resources)target, serviceLocator.build(Uri.class, InputStream.class));
            case 21:
                return new UriDataSource(this);
            default:
                return new StreamDataSource((TypedHolder)target);
        }
    }

    /**
     * Passes the drawable's current mRawMaxShadowSize with the new value f, then recomputes
     * padding because shadow size feeds the minimum-size formulas.
     */
    @Override
    public void setMaxElevation(androidx.cardview.widget.c_2 cardView, float f) {
        androidx.cardview.widget.f_2 k = getCardDrawable(cardView);
        k.setShadowSize(k.mRawMaxShadowSize, f);
        updatePadding(cardView);

    }

    @Override
    public final float getElevation(androidx.cardview.widget.c_2 cardView) {
        return getCardDrawable(cardView).mRawShadowSize;

    }

    /**
     * Tag 15 builds a LoadJob from the seven holder fields a to g, in that order; any other tag
     * returns a new DigestHolder with its own SHA-256 MessageDigest on each call, so digests are
     * never shared between callers.
     */
    @Override
    public final Object create() {
        switch (tag) {
            case 15:
                y4_2 holder = (y4_2) target;
                return new LoadJob((TaskExecutor) holder.a, (TaskExecutor) holder.b, (TaskExecutor) holder.c,
                        (TaskExecutor) holder.d, (JobListener) holder.e, (ResourceListener) holder.f,
                        (ObjectPool) holder.g);
            default:
                try {
                    return new DigestHolder(MessageDigest.getInstance("SHA-256"));
                } catch (NoSuchAlgorithmException e) {
                    // Rethrows unchecked so create keeps the factory signature without a throws
                    // clause.
                    throw new RuntimeException(e);
                }
        }
    }

    @Override
    public float getRadius(androidx.cardview.widget.c_2 drawable) {
        return getCardDrawable(drawable).mCornerRadius;

    }

    /**
     * Pairs with wrapBytes, which produces values of this type.
     */
    @Override
    public final Class getBufferType() {
        return ByteBuffer.class;
    }

    /**
     * Valid only for a target that is an m2_2, as the tag-7 constructors build.
     */
    public final WindowInsetsCompat getDelegateBuilder() {
        return((m2_2)target).build();
    }

    /**
     * First check skips the lock once the instance exists; the second, inside the lock, stops two
     * threads both constructing and double-registering listeners. Only the first mediaTask is
     * used; later arguments are ignored.
     */
    public static void ensureInstance(MediaTask mediaTask) {
        if (instance == null) {
            synchronized (MultiAdapter.class) {
                if (instance == null) {
                    instance = new MultiAdapter(mediaTask);
                }
            }
        }
    }


    /**
     * A null list becomes ColorStateList.valueOf(0), which is fully transparent ARGB; the paint
     * gets the colour for the drawable's current state, falling back to the list's default colour,
     * then the drawable is redrawn.
     */
    @Override
    public void setBackgroundColor(androidx.cardview.widget.c_2 drawable, ColorStateList colorStateList) {
        androidx.cardview.widget.f_2 k = getCardDrawable(drawable);
        if (colorStateList == null) {
            k.getClass();
            colorStateList = ColorStateList.valueOf(0);
        }
        k.mBackground = colorStateList;
        int colorForState = colorStateList.getColorForState(k.getState(), k.mBackground.getDefaultColor());
        k.mPaint.setColor(colorForState);
        k.invalidateSelf();
    }

    @Override
    public final StreamFetcher openStream(Uri file) {
        // target must be a ContentResolver; the tag-21 loader calls into this method.
        return new ContentStreamFetcher((ContentResolver) target, file, 0);
    }

    /**
     * Marks the activity busy and records the area, then reads the tile file at
     * mapsFolder/<area>_13-gh/<area>.mbtiles, e.g. area "x" gives mapsFolder/x_13-gh/x.mbtiles.
     */
    public void loadGraphHopperMap(String mapName) {
        HotelInfoGraphHopperActivity activity = (HotelInfoGraphHopperActivity) target;
        activity.busy = true;
        activity.defaultArea = mapName;
        File mapDir = new File(new File(activity.mapsFolder, StringUtils.concat(new StringBuilder(), activity.defaultArea, "_13-gh")), StringUtils.concat(new StringBuilder(), activity.defaultArea, ".mbtiles"));
        activity.showToast("loading map");
        // The gesture layer is added before the base map; buildings and labels then reuse the
        // vector layer returned by setBaseMap, and the marker layer is added last.
        activity.mapView.map().layers().add(new HotelGraphHopperGestureLayer(activity, activity.mapView.map()));
        MapFileTileSource mapFileTileSource = new MapFileTileSource();
        mapFileTileSource.setMapFile(mapDir.getAbsolutePath());
        VectorTileLayer vectorTileLayer = activity.mapView.map().setBaseMap(mapFileTileSource);
        activity.mapView.map().setTheme(VtmThemes.DEFAULT);
        activity.mapView.map().layers().add(new BuildingLayer(activity.mapView.map(), vectorTileLayer));
        activity.mapView.map().layers().add(new LabelLayer(activity.mapView.map(), vectorTileLayer));
        activity.markerLayer = new ItemizedLayer(activity.mapView.map(), (MarkerSymbol) null);
        activity.mapView.map().layers().add(activity.markerLayer);
        // Centres on the middle of the tile file's bounding box at scale 32768 before showing the
        // map view.
        GeoPoint boundingCenter = mapFileTileSource.getMapInfo().boundingBox.getCenterPoint();
        activity.mapView.map().setMapPosition(boundingCenter.getLatitude(), boundingCenter.getLongitude(), (double) 32768);
        activity.setContentView(activity.mapView);
        activity.showToast("loading graph (" + Constants.VERSION + ") ... ");
    }

    /**
     * Rejects negative radii, then rounds to the nearest whole value by adding 0.5 and truncating:
     * 3.4 becomes 3 and 3.5 becomes 4.
     */
    @Override
    public void setRadius(androidx.cardview.widget.c_2 drawable, float f) {

        androidx.cardview.widget.f_2 k = getCardDrawable(drawable);
        if (f < 0.0f) {
            throw new IllegalArgumentException("Invalid radius " + f + ". Must be >= 0");
        }
        // Marks the drawable dirty and redraws only when the rounded radius differs; padding is
        // recomputed in every case.
        if (k.mCornerRadius != (f = (int) (f + 0.5f))) {
            k.mCornerRadius = f;
            k.mDirty = true;
            k.invalidateSelf();
        }
        updatePadding(drawable);
    }

    /**
     * obj must be a FontResource; isFlagged and getWeight simply forward to this method and
     * getBorderWidth.
     */
    @Override
    public final boolean isValid(Object obj) {
        return ((FontResource)obj).italic;
    }

    @Override
    public final int getBorderWidth(Object obj) {
        return ((FontResource)obj).weight;
    }

    @Override
    public final int getWeight(Object obj) {
        return getBorderWidth(obj);
    }

    @Override
    public final boolean isFlagged(Object obj) {
        return isValid(obj);
    }

    @Override
    public final Object wrapBytes(byte[] bArr) {
        // ByteBuffer.wrap shares the array, so later writes to bArr show through the buffer.
        return ByteBuffer.wrap(bArr);
    }

    @Override
    public void setElevation(androidx.cardview.widget.c_2 drawable, float f) {
        // Passes f with the drawable's current mRawShadowSize and does not recompute padding.
        androidx.cardview.widget.f_2 k = getCardDrawable(drawable);
        k.setShadowSize(f, k.mRawShadowSize);
    }

    @Override
    public float getMinWidth(androidx.cardview.widget.c_2 drawable) {
        androidx.cardview.widget.f_2 k = getCardDrawable(drawable);
        // Minimum width. For shadow 2, radius 4, inset 1: max(2, 4+1+1)=6, then 6·2 + (2+1)·2 = 18.
        float max = Math.max(k.mRawShadowSize, k.mCornerRadius + k.mInsetShadow + (k.mRawShadowSize / 2.0f));
        return max * 2.0f + ((k.mRawShadowSize + k.mInsetShadow) * 2.0f);
    }

    @Override
    public float getMinHeight(androidx.cardview.widget.c_2 drawable) {
        androidx.cardview.widget.f_2 k = getCardDrawable(drawable);
        // Minimum height uses 1.5·shadow. For shadow 2, radius 4, inset 1: max(2, 4+1+1.5)=6.5, then 6.5·2 + (3+1)·2
        // = 21.
        float max = Math.max(k.mRawShadowSize, k.mCornerRadius + k.mInsetShadow + ((k.mRawShadowSize * 1.5f) / 2.0f));
        return max * 2.0f + ((k.mRawShadowSize * 1.5f + k.mInsetShadow) * 2.0f);
    }

    /**
     * Logs a fixed diagnostic at debug level.
     */
    @Override
    public final void logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Builds a new background from the card's Resources, the colour list and the three floats,
     * copies the card's prevent-corner-overlap setting, and stores it in mCardBackground before
     * updatePadding, which reads it back through getCardDrawable.
     */
    @Override
    public void initialize(androidx.cardview.widget.a_2 drawable, Context context, ColorStateList colorStateList, float f, float f2,
                                 float f3) {
        androidx.cardview.widget.f_2 k = new androidx.cardview.widget.f_2(context.getResources(), colorStateList, f, f2, f3);
        androidx.cardview.widget.a_2 cardView = drawable;
        k.mAddPaddingForCorners = cardView.cardView.getPreventCornerOverlap();
        k.invalidateSelf();
        cardView.mCardBackground = k;
        cardView.cardView.setBackgroundDrawable(k);
        updatePadding(drawable);
    }

    /**
     * Codes 9, 0 and any other unlisted value map to an empty label.
     */
    @Override
    public void onInstallResult(int i, Object e) {
        String str;
        switch (i) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                str = "";
                break;
        }

        // Codes 6, 7 and 8 log at error level with e cast to Throwable, so e must be a Throwable
        // or null there; the code is then always forwarded to the receiver.
        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", str, (Throwable) e);
        } else {
            Log.d("ProfileInstaller", str);
        }
        ((ProfileInstallReceiver)target).setResultCode(i);
    }

    /**
     * Move, long-press and marker callbacks are no-ops in this role; only rotate and tap act.
     */
    @Override
    public void onMapMove(MapSurface mapSurface) {}

    @Override
    public void onLongPressMap(MapSurface mapFragment, LatLng latLng) { }

    /**
     * Appends under the queue's own lock, the same lock onPlaybackStart holds while polling.
     */
    @Override
    public void onPlaybackQueued(AbstractPlaybackAction abstractPlaybackAction) {
        AudioFocusManager adapter = (AudioFocusManager)target;
        synchronized (adapter.queue) {
            adapter.queue.add(abstractPlaybackAction);
        }
    }

    @Override
    public void onLongPressMarker(MapSurface mapFragment, Marker marker) { }

    @Override
    public void onHideMarker(MapSurface mapFragment, Marker marker) { }

    @Override
    public void onShowMarker(MapSurface mapFragment, Marker marker) { }

    /**
     * Ignores f and copies the rotation the map view itself reports onto the compass.
     */
    @Override
    public void onMapRotate(MapSurface mapFragment, float f) {
        MapActivity mapActivity = (MapActivity)target;
        mapActivity.compassView.setRotation(mapActivity.mapView.getMapRotation());
    }

    /**
     * A tap is ignored when gpsData is null or starts with "GPS:"; a null position shows an error
     * toast and leaves the screen.
     */
    @Override
    public void onTapMap(MapSurface mapFragment, LatLng latLng) {
        MapActivity mapActivity = (MapActivity)target;
        if (mapActivity.gpsData == null) {
            return;
        }
        if (mapActivity.gpsData.startsWith("GPS:")) {
            return;
        }
        if (latLng == null) {
            AGActionBarActivity.showToast(((MapActivity)target).getString(R.string.something_went_wrong));
            ((MapActivity)target).onBackPressed();
            return;
        }
        DialogManager dialogManager = DialogManagerHolder.manager;
        MapActivity activity = (MapActivity)target;
        // Yes is handled by a MultiActionClickListener carrying this adapter and the tapped
        // position; cancel goes to DialogActionListener2 with 14.
        Dialog twoButtonDialog = dialogManager.createTwoButtonDialog(
                activity,
                null,
                activity.getString(R.string.chat_confirm_send_point),
                ((MapActivity)target).getString(R.string.answer_yes),
                ((MapActivity)target).getString(R.string.cancel),
                new MultiActionClickListener(3, this, latLng),
                new DialogActionListener2(14),
                R.layout.alert_dialog_3
        );
        // Outside touches cannot dismiss it, so the user must pick one of the two buttons.
        twoButtonDialog.setCanceledOnTouchOutside(false);
        twoButtonDialog.show();

    }

    @Override
    public void onTapMarker(MapSurface mapFragment, Marker marker) { }

    /**
     * Copies the card's current prevent-corner-overlap flag into the drawable, since it changes
     * the drawable's padding, then redraws and recomputes padding.
     */
    @Override
    public void onPreventCornerOverlapChanged(androidx.cardview.widget.c_2 drawable) {
        androidx.cardview.widget.f_2 k = getCardDrawable(drawable);
        k.mAddPaddingForCorners = ((androidx.cardview.widget.a_2) drawable).cardView.getPreventCornerOverlap();
        k.invalidateSelf();
        updatePadding(drawable);
    }

    /**
     * Rounds the minimum sizes up to whole pixels, e.g. 18.2 becomes 19, then applies the
     * drawable's padding rect as the card's shadow padding.
     */
    @Override
    public void updatePadding(androidx.cardview.widget.c_2 drawable) {
        Rect rect = new Rect();
        getCardDrawable(drawable).getPadding(rect);
        int ceil = (int) Math.ceil(getMinWidth(drawable));
        int ceil2 = (int) Math.ceil(getMinHeight(drawable));
        androidx.cardview.widget.a_2 cardView = (androidx.cardview.widget.a_2) drawable;
        cardView.setMinWidthHeightInternal(ceil, ceil2);
        cardView.setShadowPadding(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public float getMaxElevation(androidx.cardview.widget.c_2 drawable) {
        return getCardDrawable(drawable).mRawMaxShadowSize;
    }

    @Override
    public ColorStateList getBackgroundColor(androidx.cardview.widget.c_2 drawable) {
        return getCardDrawable(drawable).mBackground;
    }

    /**
     * No-op in this role; compat padding changes leave the drawable untouched.
     */
    @Override
    public void onCompatPaddingChanged(androidx.cardview.widget.c_2 drawable) {}

    /**
     * Same SDK choice as the tag-7 branch of the first constructor, but each builder starts from
     * the given insets.
     */
    public MultiAdapter(WindowInsetsCompat insets) {
        tag = 7;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            target = new l2_2(insets);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            target = new k2_2(insets);
        } else {
            target = new j2_2(insets);
        }
    }

    public MultiAdapter(AudioFocusManager audioFocusManager) {
        // Tag 25 has no case in any switch here, so only the AudioFocusManager casts use this
        // target.
        this(audioFocusManager, 25);
    }

    /**
     * Drops callbacks posted with this menu as token, cancelling the delayed runnable from
     * onItemHoverEnter.
     */
    @Override
    public void onItemHoverExit(MenuBuilder menuBuilder, MenuItem menuItem) {
        ((androidx.appcompat.view.menu.i_2)target).mSubMenuHoverHandler.removeCallbacksAndMessages(menuBuilder);
    }

    @Override
    public ClipData getClip() {
        // The ContentInfo accessors serve tag 6 and forward straight to the wrapped object.
        return ((ContentInfo)target).getClip();
    }

    @Override
    public int getSource() {
        return ((ContentInfo)target).getSource();
    }

    @Override
    public int getFlags() {
        return ((ContentInfo)target).getFlags();
    }

    @Override
    public final ContentInfo getWrapped() {
        return (ContentInfo) target;
    }



    /**
     * Clears every pending hover callback, finds the hovered menu among the showing menus, and
     * returns if it is absent.
     */
    @Override
    public void onItemHoverEnter(MenuBuilder menuBuilder, MenuItem menuItem) {
        ((androidx.appcompat.view.menu.i_2)target).mSubMenuHoverHandler.removeCallbacksAndMessages(null);
        int n = ((androidx.appcompat.view.menu.i_2)target).mShowingMenus.size();
        int i;
        for (i = 0; i < n; ++i) {
            if (menuBuilder == ((androidx.appcompat.view.menu.i_2)target).mShowingMenus.get(i).menu) {
                break;
            }
        }
        if (i == n) {
            return;
        }
        // The runnable gets the next showing menu, or null when the hovered one is last: with
        // three menus, index 1 yields index 2, index 2 yields null.
        int n2 = i + 1;
        androidx.appcompat.view.menu.h_2 menuItem2 = null;
        if (n2 < ((androidx.appcompat.view.menu.i_2)target).mShowingMenus.size()) {
            menuItem2 = ((androidx.appcompat.view.menu.i_2)target).mShowingMenus.get(n2);
        }
        // Posted with menuBuilder as the token and a 200 ms delay, so onItemHoverExit() can cancel it by token.
        androidx.appcompat.view.menu.g_2 runnable = new androidx.appcompat.view.menu.g_2(this, menuItem2, menuItem, menuBuilder, 0);
        ((androidx.appcompat.view.menu.i_2)target).mSubMenuHoverHandler.postAtTime(runnable, menuBuilder, SystemClock.uptimeMillis() + 200L);
    }

    /**
     * Abandons audio focus first whenever a player is focused.
     */
    @Override
    public void onPlaybackStart() {
        AudioFocusManager adapter = (AudioFocusManager)target;
        PlaybackAction abstractPlaybackAction;
        if (adapter.focusedPlayer != null) {
            adapter.audioManager.abandonAudioFocus(adapter);
        }
        // Under the queue lock: an empty queue speaks any pending player and clears it, or else
        // restores listenerAdapter and clears the focused player.
        synchronized (adapter.queue) {
        if (adapter.queue.isEmpty()) {
            AudioFocusManager adapter2 = (AudioFocusManager)target;
            abstractPlaybackAction = adapter2.pendingPlayer;
            if (abstractPlaybackAction != null) {
                AudioFocusManager.requestFocusAndSpeak(adapter2, abstractPlaybackAction);
                ((AudioFocusManager)target).pendingPlayer = null;
                return;
            }
            abstractPlaybackAction = adapter2.focusedPlayer;
            adapter2.getClass();
            if (AudioFocusManager.isSpeech(abstractPlaybackAction)) {
                AbstractPlaybackAction abstractPlaybackAction2 = (AbstractPlaybackAction) abstractPlaybackAction;
            }
            adapter2 = (AudioFocusManager)target;
            adapter2.listener = adapter2.listenerAdapter;
            adapter2.focusedPlayer = null;
            return;
        }
        // A null result from pollNext throws at getClass(); a speech action stops and clears any
        // pending player and switches the listener to watchdog before playing.
        abstractPlaybackAction = AudioFocusManager.pollNext((AudioFocusManager) target);
        abstractPlaybackAction.getClass();
        ((AudioFocusManager)target).getClass();
        if (AudioFocusManager.isSpeech(abstractPlaybackAction)) {
            AudioFocusManager adapter3 = (AudioFocusManager)target;
            PlaybackAction abstractPlaybackAction3 = adapter3.pendingPlayer;
            if (abstractPlaybackAction3 != null) {
                abstractPlaybackAction3.player.stop();
                adapter3.pendingPlayer = null;
            }
            adapter3.listener = adapter3.watchdog;
        }
        AudioFocusManager.requestFocusAndPlay((AudioFocusManager)target, abstractPlaybackAction);

        // Once the queue drains, the watchdog listener stays in place.
        if (((AudioFocusManager)target).queue.isEmpty()) {
            AudioFocusManager adapter3 = (AudioFocusManager)target;
            adapter3.listener = adapter3.watchdog;
            return;
        }
        AudioFocusManager adapter4 = (AudioFocusManager)target;
        PlaybackAction abstractPlaybackAction4 = adapter4.focusedPlayer;
        adapter4.getClass();
        if (!AudioFocusManager.isSpeech(abstractPlaybackAction4)) {
            return;
        }
        if (((AudioFocusManager)target).queue.isEmpty()) {
            return;
        }
        AudioFocusManager adapter5 = (AudioFocusManager)target;
        PlaybackAction abstractPlaybackAction5 = (PlaybackAction) adapter5.queue.getFirst();
        adapter5.getClass();
        }
    }

    /**
     * Tag 8 uses the shared scroll interpolator for the OverScroller.
     */
    public MultiAdapter(Context context) {
        tag = 8;
        target = new OverScroller(context, Interpolators.scrollInterpolator);
    }

    /**
     * Tag 13 keeps the view group's overlay, not the group itself.
     */
    public MultiAdapter(ViewGroup viewGroup) {
        tag = 13;
        target = viewGroup.getOverlay();
    }

    public MultiAdapter(TextView textView) {
        tag = 10;
        // Fails with an explicit message before any helper is built.
        if (textView == null) {
            throw new NullPointerException("textView cannot be null");
        }
        target = new TextViewHelper(textView);
    }

    public MultiAdapter(ContentInfo contentInfo) {
        tag = 6;
        // getClass() throws NullPointerException for a null ContentInfo, acting as a null check.
        contentInfo.getClass();
        target = contentInfo;
    }

    @Override
    public final String toString() {
        // Tag 6 prints "ContentInfoCompat{" plus the wrapped ContentInfo's own text and "}"; every
        // other tag uses Object's default.
        switch (tag) {
            case 6:
                return "ContentInfoCompat" + "{" + ((ContentInfo)target) + "}";
            default:
                return super.toString();
        }
    }

}
