/*
 * Binds a list of PoiItem entries into journal grid cards. onCreateViewHolder inflates one card
 * layout, hands the item's marker type to a JournalPoiViewHolder and records the title's starting
 * text size once. onBindViewHolder then resets the card margins and widens them for the first and
 * last grid rows, depending on the host activity and comments mode. It fills the title, id,
 * position and group-key text and picks a picture from the item's image or photo URLs, falling
 * back to a video, audio or place icon. Any exception during binding is logged and ends that bind.
 */
package app.hotel.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOICommentsGridActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIGridActivity;
import com.cyrotia.mtg.model.mobile.Poi;
import com.vontobelcoaching.guide.R;

import app.guide.PoiItem;
import app.log.Logger2;
import storage.StoragePaths;
import app.ui.ZoomState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for journal entries. Each item is a PoiItem bound into a JournalPoiViewHolder, and the
 * item's marker type doubles as the view type.
 */
public final class HotelInfoJournalGridAdapter extends RecyclerView.Adapter {
   public final Activity activity;
   public final int backgroundColor;
   public final DisplayMetrics displayMetrics;
   public final int highlightColor;
   public final boolean isCommentsMode;
   public final boolean isGrouped;
   public final int itemLayoutId;
   public final List items;
   public final String journalName;
   public final ZoomState gridLayout;
   public final int sizeMode;
   public final float textSize;
   /**
    * Title size in pixels, read from the first holder created and 0 until then; bind restores it
    * so a recycled title does not keep the 16sp override.
    */
   private float defaultTitleSizePx;

   /**
    * Items must all be PoiItem, and gridLayout.count serves as the column count in the row
    * arithmetic of onBindViewHolder.
    */
   public HotelInfoJournalGridAdapter(Activity activity, List items, boolean isGrouped, float textSize, ZoomState gridLayout, String journalName, int sizeMode) {
      this.activity = activity;
      this.items = items;
      this.isGrouped = isGrouped;
      this.textSize = textSize;
      this.highlightColor = -16744193;
      this.backgroundColor = -1;
      this.gridLayout = gridLayout;
      this.itemLayoutId = R.layout.journal_grid_item;
      this.journalName = journalName;
      this.sizeMode = sizeMode;
      this.displayMetrics = activity.getResources().getDisplayMetrics();
      this.isCommentsMode = false;
   }

   @Override
   public final int getItemCount() {
      return this.items.size();
   }

   @Override
   public final int getItemViewType(int position) {
      // onCreateViewHolder receives this marker type as viewType and passes it on to
      // JournalPoiViewHolder.
      return ((PoiItem)this.items.get(position)).getMarkerType();
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      // The cast holds because onCreateViewHolder only ever creates JournalPoiViewHolder.
      JournalPoiViewHolder holder = (JournalPoiViewHolder)viewHolder;
      PoiItem item = (PoiItem)this.items.get(position);
      TextView titleView = holder.titleView;
      View cardView = holder.cardView;

      try {
         holder.poiItem = item;
         // Every bind first resets the base margins: half the spacing left and right, none on top
         // and full spacing below (spacing 16px gives 8, 0, 8, 16). This clears any first-row or
         // last-row margin a recycled card still carries.
         ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
         if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)layoutParams;
            int spacing = AGActionBarActivity.spacingPx;
            params.leftMargin = spacing / 2;
            params.topMargin = 0;
            params.rightMargin = spacing / 2;
            params.bottomMargin = spacing;
            cardView.requestLayout();
         }

         int markerType = item.getMarkerType();
         HotelInfoJournalGridAdapter adapter = holder.adapter;
         Poi poi = item.poi;
         // In comments mode, a marker type 2 item only gets its title in the info view and a top
         // margin, then returns, so no title size, id text or picture is set for it.
         if (markerType == 2 && adapter.isCommentsMode) {
            TextView infoView = holder.infoView;
            if (infoView != null) {
               infoView.setText(poi.getTitle());
            }

            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
               ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)layoutParams;
               int spacing = AGActionBarActivity.spacingPx;
               params.leftMargin = spacing / 2;
               params.topMargin = spacing;
               params.rightMargin = spacing / 2;
               params.bottomMargin = spacing;
               cardView.requestLayout();
            }

            return;
         }

         int columns = adapter.gridLayout.count;
         Context context = this.activity;
         boolean commentsMode = adapter.isCommentsMode;
         DisplayMetrics metrics = adapter.displayMetrics;

         // First row gets an extra top margin
         if (position < columns && (context instanceof HotelInfoPOICommentsGridActivity || !commentsMode)) {
            ViewGroup.LayoutParams topParams = cardView.getLayoutParams();
            if (topParams instanceof ViewGroup.MarginLayoutParams) {
               ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)topParams;
               int spacing = AGActionBarActivity.spacingPx;
               params.leftMargin = spacing / 2;
               // 74dp is converted to pixels with the display density; at density 2.0 that is
               // 148px.
               params.topMargin = (int)(metrics.density * 74.0F);
               params.rightMargin = spacing / 2;
               params.bottomMargin = spacing;
               cardView.requestLayout();
            }
         }

         boolean poiGrid = context instanceof HotelInfoPOIGridActivity;
         ZoomState zoomState = adapter.gridLayout;
         List adapterItems = adapter.items;

         // Last row gets an extra bottom margin
         if (poiGrid && commentsMode && position >= adapterItems.size() - zoomState.count) {
            // Uses the last index rather than the size. With 10 items in 3 columns, 9 % 3 is 0, so
            // positions 7, 8 and 9 all get the bar margin. With 11 items, only position 10 passes,
            // because (10-1)/3+1 = 4 exceeds 10/3 = 3.
            int lastIndex = adapterItems.size() - 1;
            int count = zoomState.count;
            if (lastIndex % count == 0) {
               ViewGroup.LayoutParams bottomParams = cardView.getLayoutParams();
               if (bottomParams instanceof ViewGroup.MarginLayoutParams) {
                  ((ViewGroup.MarginLayoutParams)bottomParams).bottomMargin = (int) cardView.getResources().getDimension(R.dimen.btb_height);
                  cardView.requestLayout();
               }
            } else {
               int rows = lastIndex / count;
               if ((position - 1) / count + 1 > rows) {
                  ViewGroup.LayoutParams bottomParams = cardView.getLayoutParams();
                  if (bottomParams instanceof ViewGroup.MarginLayoutParams) {
                     ((ViewGroup.MarginLayoutParams)bottomParams).bottomMargin = (int) cardView.getResources().getDimension(R.dimen.btb_height);
                     cardView.requestLayout();
                  }
               }
            }
         } else if ((context instanceof HotelInfoPOICommentsGridActivity || !commentsMode) && position >= adapterItems.size() - zoomState.count) {
            // With 9 items in 3 columns, 9 % 3 is 0, so positions 6, 7 and 8 all get the bar
            // margin. With 10 items, only position 9 passes, because 9/3+1 = 4 exceeds 10/3 = 3.
            int size = adapterItems.size();
            int count = zoomState.count;
            if (size % count == 0) {
               ViewGroup.LayoutParams bottomParams = cardView.getLayoutParams();
               if (bottomParams instanceof ViewGroup.MarginLayoutParams) {
                  ((ViewGroup.MarginLayoutParams)bottomParams).bottomMargin = (int) cardView.getResources().getDimension(R.dimen.btb_height);
                  cardView.requestLayout();
               }
            } else {
               int rows = size / count;
               if (position / count + 1 > rows) {
                  ViewGroup.LayoutParams bottomParams = cardView.getLayoutParams();
                  if (bottomParams instanceof ViewGroup.MarginLayoutParams) {
                     ((ViewGroup.MarginLayoutParams)bottomParams).bottomMargin = (int) cardView.getResources().getDimension(R.dimen.btb_height);
                     cardView.requestLayout();
                  }
               }
            }
         }

         titleView.setText(poi.getTitle());
         // In size mode 1, titles over 20 characters drop to 16 (scaled pixels, the unit
         // setTextSize(float) uses). Every other bind restores the size captured at creation.
         if (adapter.sizeMode == 1 && poi.getTitle().length() > 20) {
            titleView.setTextSize(16.0F);
         } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.defaultTitleSizePx);
         }

         String deviceId = poi.getDeviceId();
         TextView idView = holder.poiIdView;
         // Shows "id-deviceId" when the device id is non-empty, otherwise the id alone; id "42"
         // with device "A1" gives "42-A1".
         idView.setText(deviceId != null && !poi.getDeviceId().isEmpty() ? poi.getId() + "-" + poi.getDeviceId() : poi.getId());
         idView.setTag("Pos" + poi.getId());
         String positionText = "" + position;
         holder.positionView.setText(positionText);
         // String concatenation turns a null date or device id into the text "null" inside the
         // key.
         String journalKey = "journal_" + adapter.journalName + "_" + poi.getDate() + "_" + poi.getDeviceId();
         holder.groupView.setText(journalKey);

         String imageName = item.getImageUrl();
         boolean cityImage;
         // The name is cut to start at "city"; "img/city/mobile/x.jpg" becomes
         // "city/mobile/x.jpg".
         if (imageName != null && imageName.contains("city")) {
            imageName = imageName.substring(imageName.indexOf("city"));
            cityImage = true;
         } else {
            cityImage = false;
         }

         ArrayList imageNames = item.getPhotoUrls();
         // The first photo URL is used only when the item has no image URL.
         if (imageName == null && !imageNames.isEmpty()) {
            imageName = (String)imageNames.get(0);
         }

         // The same city check is repeated so a city photo taken from the photo list is also
         // trimmed.
         if (imageName != null && imageName.contains("city")) {
            imageName = imageName.substring(imageName.indexOf("city"));
            cityImage = true;
         }

         ImageView imageView = holder.pictureView;
         Drawable drawable = null;
         if (imageName != null) {
            if (cityImage) {
               // Only the part after "city" is rewritten, so "city/mobile/x.jpg" becomes
               // "city/tablet/x.jpg" before the REST lookup.
               imageName = imageName.replace("mobile", "tablet");
               drawable = AppData.getInstance().getImageByNameFromREST(imageName);
            }

            // Reached for non-city names and for city names the REST lookup could not supply.
            if (drawable == null) {
               if (poi.isUserDefined() && !cityImage) {
                  // User-defined images are looked up in the local comments folder
                  int lastSlash = imageName.lastIndexOf("/");
                  // A name whose only slash is at index 0, or that has no slash, is passed on
                  // unchanged; "a/b/p.jpg" becomes the data dir plus "/comments/p.jpg".
                  if (lastSlash > 0) {
                     String commentsDir = StoragePaths.getDataDir() + File.separator + "comments";
                     imageName = commentsDir + File.separator + imageName.substring(lastSlash + 1);
                  }

                  drawable = AppData.getInstance().getImageByName(imageName, imageView);
               } else {
                  drawable = AppData.getInstance().getImageByName(imageName, imageView);
               }
            }
         }

         // Fallback order: found image (cropped), video icon, audio icon, then a walking-man icon
         // for any id other than the fixed one, else the unknown-place image. The walking-man
         // branch keeps whatever scale type the view had before.
         if (drawable != null) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
         } else if (!poi.getVideoFiles().isEmpty()) {
            drawable = context.getResources().getDrawable(R.drawable.videocam_128_blue);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
         } else if (!poi.getAudioFiles().isEmpty()) {
            drawable = context.getResources().getDrawable(R.drawable.mic_128_blue);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
         } else if (!poi.getId().equals("000000000000")) {
            drawable = context.getResources().getDrawable(R.drawable.walking_man_128_orange);
         } else {
            drawable = context.getResources().getDrawable(R.drawable.unknown_place);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
         }

         imageView.setImageDrawable(drawable);
         imageView.setVisibility(View.VISIBLE);
      } catch (Exception e) {
         // Binding stops at the failing step, so the card can be left partly updated from its
         // previous item.
         Logger2.logErrorWithCause("HotelInfoJournalGridAdapter", "Exception in bindPoi()!", e);
      }
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // The view is inflated without attaching to the parent, which RecyclerView requires;
      // viewType is passed to the holder.
      View view = LayoutInflater.from(parent.getContext()).inflate(this.itemLayoutId, parent, false);
      JournalPoiViewHolder holder = new JournalPoiViewHolder(this, view, viewType);
      // Only the first holder's title size is stored, and it becomes the size that bind restores.
      if (this.defaultTitleSizePx == 0.0F) {
         this.defaultTitleSizePx = holder.titleView.getTextSize();
      }
      return holder;
   }
}
