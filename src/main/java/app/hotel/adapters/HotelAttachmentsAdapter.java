/*
 * Binds a list of NamedList attachments to image tiles. For each one it looks up a base path in
 * the shared AppDataContainer and hands base plus name to AppData.getImageByName. The isHotel flag
 * picks hotel or city maps, and both run the same chain: the list's first entry, then the file
 * shortcut, then, only with a network, a language map keyed by a derived PDF name. A tile whose
 * lookups all miss keeps whatever the recycled holder last showed. Only city tiles get their title
 * colour and zoom icon styled.
 */
package app.hotel.adapters;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.ItemClickListener;
import com.cyrotia.mtg.model.misc.NamedList;
import com.vontobelcoaching.guide.R;

import app.log.Logger2;
import views.ViewInflater;
import environment.NetworkUtils;

import java.util.List;

public final class HotelAttachmentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	public final List items;
	public final boolean isHotel;
	public final ItemClickListener activity;

	public HotelAttachmentsAdapter(final ItemClickListener activity, final List items, final boolean isHotel)
	{
		this.items = items;
		this.isHotel = isHotel;
		this.activity = activity;
	}

	@Override
	public final int getItemCount()
	{
		return this.items.size();
	}

	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
	{
		final HotelAttachmentViewHolder viewHolder = (HotelAttachmentViewHolder) holder;
		final NamedList tmpNL = (NamedList) this.items.get(position);
		// Stored on every bind, since a recycled holder would otherwise still carry the position
		// of its previous item.
		viewHolder.position = position;
		final Drawable drawable;

		// Nothing is bound when the item is null or has no entries, because every lookup below
		// starts from the first entry.
		if ( tmpNL != null && tmpNL.getList() != null && !tmpNL.getList().isEmpty() ) {
			if ( viewHolder.imageView != null ) {
				final AppDataContainer currentDataContainer = AppData.getInstance().getContainer();

				// The container is fetched from AppData on each bind; while it is null no tile
				// gets a title or image.
				if ( currentDataContainer != null ) {
					if ( viewHolder.owner.isHotel ) {
						// First lookup: the map value is a base path and the key is appended to
						// it, e.g. a value "media/" and first entry "a.jpg" give the image name
						// "media/a.jpg".
						if (currentDataContainer.hotelMediaUrls != null && currentDataContainer.hotelMediaUrls.containsKey(tmpNL.getList().get(0))) {
							drawable = AppData.getInstance().getImageByName(currentDataContainer.hotelMediaUrls.get(tmpNL.getList().get(0)) + tmpNL.getList().get(0), viewHolder.imageView);
							viewHolder.titleText.setText(tmpNL.getName());
							viewHolder.imageView.setImageDrawable(drawable);
						} else {
							// Second lookup uses the file shortcut as both key and appended
							// suffix.
							if (currentDataContainer.hotelMediaUrls != null && currentDataContainer.hotelMediaUrls.containsKey(tmpNL.getFileShortcut())) {
								drawable = AppData.getInstance().getImageByName(currentDataContainer.hotelMediaUrls.get(tmpNL.getFileShortcut()) + tmpNL.getFileShortcut(), viewHolder.imageView);
								viewHolder.titleText.setText(tmpNL.getName());
								viewHolder.imageView.setImageDrawable(drawable);
							} else {
								// The language map is only tried while a network is available.
								if (NetworkUtils.isNetworkAvailable()) {
									try {
										String relativeUrlToDocument = tmpNL.getList().get(0);

										// Only the text before the first hyphen is used; e.g.
										// "lobby.jpg-en" gives "lobby.jpg", drops its last four
										// characters to "lobby" and becomes the key "lobby.pdf". A
										// name without a hyphen stays whole.
										String relativeUrlToDocumentParts[] = relativeUrlToDocument.split("-");

										// the language-specific media is keyed by the PDF name of the document
										if (relativeUrlToDocumentParts[0].contains(".jpg")) {
											relativeUrlToDocumentParts[0] = relativeUrlToDocumentParts[0].substring(0, relativeUrlToDocumentParts[0].length() - 4);
										}

										final String relativeUrlToDocumentPDF = relativeUrlToDocumentParts[0] + ".pdf";

										if (currentDataContainer.hotelLangMediaUrls != null && currentDataContainer.hotelLangMediaUrls.containsKey(relativeUrlToDocumentPDF)) {
											// The image name still appends the full first entry,
											// not the derived PDF key.
											drawable = AppData.getInstance().getImageByName(currentDataContainer.hotelLangMediaUrls.get(relativeUrlToDocumentPDF) + tmpNL.getList()
																																				 .get(0), viewHolder.imageView);
											viewHolder.titleText.setText(tmpNL.getName());
											viewHolder.imageView.setImageDrawable(drawable);
										}
									} catch (Exception e) {
										// Any exception from splitting, lookup or loading is
										// logged and leaves the tile as it was.
										Logger2.logErrorWithCause("HotelInfoImagesRecyclerListAdapter", "Exception!!!", e);
									}
								}
							}
						}
					} else {
						// City tiles follow the same three steps against the city maps.
						if ( currentDataContainer.cityMediaUrls != null && currentDataContainer.cityMediaUrls.containsKey(tmpNL.getList().get(0)) ) {
							drawable = AppData.getInstance().getImageByName( currentDataContainer.cityMediaUrls.get(tmpNL.getList().get(0)) +  tmpNL.getList().get(0), viewHolder.imageView);
							viewHolder.titleText.setText(tmpNL.getName());
							viewHolder.imageView.setImageDrawable(drawable);
						} else {
							if (currentDataContainer.cityMediaUrls != null && currentDataContainer.cityMediaUrls.containsKey(tmpNL.getFileShortcut())) {
								drawable = AppData.getInstance().getImageByName(currentDataContainer.cityMediaUrls.get(tmpNL.getFileShortcut()) + tmpNL.getFileShortcut(), viewHolder.imageView);
								viewHolder.titleText.setText(tmpNL.getName());
								viewHolder.imageView.setImageDrawable(drawable);
							} else {
								if (NetworkUtils.isNetworkAvailable()) {
									try {
										String relativeUrlToDocument = tmpNL.getList().get(0);

										String relativeUrlToDocumentParts[] = relativeUrlToDocument.split("-");

										// the language-specific media is keyed by the PDF name of the document
										if (relativeUrlToDocumentParts[0].contains(".jpg")) {
											relativeUrlToDocumentParts[0] = relativeUrlToDocumentParts[0].substring(0, relativeUrlToDocumentParts[0].length() - 4);
										}

										final String relativeUrlToDocumentPDF = relativeUrlToDocumentParts[0] + ".pdf";

										if (currentDataContainer.cityLangMediaUrls != null && currentDataContainer.cityLangMediaUrls.containsKey(relativeUrlToDocumentPDF)) {
											drawable = AppData.getInstance().getImageByName(currentDataContainer.cityLangMediaUrls.get(relativeUrlToDocumentPDF) + tmpNL.getList()
																																				 .get(0), viewHolder.imageView);
											viewHolder.titleText.setText(tmpNL.getName());
											viewHolder.imageView.setImageDrawable(drawable);
										}
									} catch (Exception e) {
										Logger2.logErrorWithCause("HotelInfoImagesRecyclerListAdapter", "Exception!!!", e);
									}
								}
							}
						}

						// This styling runs for every city tile, including one whose lookups all
						// missed.
						viewHolder.titleText.setTextColor(Color.BLACK);

						viewHolder.zoomIcon.setBackground(null);

						viewHolder.zoomIcon.setImageResource(R.drawable.zoom_96);

						// The icon is 50 dp square, or 70 dp when screenSize is 2; at density 2.0
						// that is 100 or 140 px, with a 32 px left and top margin.
						int size = (int) (50 * AGActionBarActivity.displayMetrics.density);

						if (AGActionBarActivity.screenSize == 2) {
							size = (int) (70 * AGActionBarActivity.displayMetrics.density);
						}

						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);

						params.leftMargin = params.topMargin = (int) (16 * AGActionBarActivity.displayMetrics.density);

						viewHolder.zoomIcon.setLayoutParams(params);
					}
				}
			}
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup container, final int pos)
	{
		final View rootView = ViewInflater.inflate(container, R.layout.hotel_info_attachments_list_item, container, false);

		return new HotelAttachmentViewHolder(this, rootView);
	}
}
