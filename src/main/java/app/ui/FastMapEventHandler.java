/*
 * Routes map, route-calculation and filter callbacks into the owning FastMapActivity, reading and
 * writing both its fields and the shared AppData singleton (route result, transport start/end
 * points and their markers, position selector). A tap is handled as a priority chain: an open
 * transport settings view ends it, then an installed position selector takes it, then the route
 * endpoint logic, then transport point selection, and otherwise a zoom-in or, for POI markers, a
 * picture card or detail activity. onPathCalculated replaces the stored transport paths and
 * markers with the new route, or reports that no route was found. Map move and rotate events post
 * FastMapResetRunnable instances to the UI thread.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.data.graphhopper.GraphHoperEventListener;
import com.cyrotia.audioguide.data.map.MapViewListener;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.data.sqllite.GlobalSearchHelper;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.hotels.SlideShowCommentActivity;
import com.cyrotia.audioguide.ui.components.PoiPictureView;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.mtg.model.misc.PoiViewType;
import com.cyrotia.mtg.model.mobile.ILabelledImage;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.mtg.model.mobile.favorites.Point;
import com.vontobelcoaching.guide.R;

import app.guide.PhotoUrls;
import app.guide.PoiItem;
import app.hotel.adapters.ActionClickListener;
import app.transport.FilterResultListener;
import app.transport.MapSurface;
import app.transport.RoutePolyline;
import app.util.GeoUtils;
import app.util2.MiscUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Обработчик событий карты {@link MapSurface} и {@link GraphHoperEventListener}
 * для {@link FastMapActivity}.
 */
public final class FastMapEventHandler implements MapViewListener, GraphHoperEventListener, FilterResultListener {

	/**
	 * Owning activity; every callback works through its views, flags and helper methods.
	 */
	public final FastMapActivity activity;

	public FastMapEventHandler(FastMapActivity activity) {
		this.activity = activity;
	}

	/**
	 * Adopts the filtered POI list only when the map was opened from My Points or the intent
	 * carried neither a poiList nor a poiId, so a map opened for specific POIs keeps its own set;
	 * an intent with only a poiId ignores the filter result.
	 */
	@Override
	public void applyFilter(List poiList) {
		FastMapActivity a = activity;
		List<String> activityPoiList = a.getIntent().getStringArrayListExtra("poiList");
		String selectedPoiId = a.getIntent().getStringExtra("poiId");
		if (a.fromMyPoints || (activityPoiList == null && selectedPoiId == null)) {
			a.mapPois = poiList;
			
			// No toast while pendingFilterResults is set; markers are rebuilt either way.
			if (!a.pendingFilterResults) {
				AGActionBarActivity.showToast(a.getString(R.string.we_apply_filter) + "...");
			}
				
			a.startMarkerUpdate();
		}
    }

	/**
	 * After data loading, refreshes the route control's visibility and the transport button.
	 */
	@Override
	public void onDataLoadingFinished() {
		FastMapActivity a = activity;
		a.updateCalcRouteVisibility();
		a.updateTransportButton();
	}

	@Override
	public void onHideMarker(MapSurface mv, Marker marker) {
	}

	@Override
	public void onLongPressMap(MapSurface mv, LatLng geoPoint) {
		activity.poiPictureView.hide();
	}

	@Override
	public void onLongPressMarker(MapSurface mv, Marker marker) {
	}

	@Override
	public void onMapMove(MapSurface mv) {
		// Each move posts a FastMapResetRunnable with argument 1; a rotation posts one with
		// argument 0.
		FastMapResetRunnable finishMoving = new FastMapResetRunnable(this, 1);
		activity.runOnUiThread(finishMoving);
    }

	@Override
	public void onMapRotate(MapSurface mv, float f) {
    	// The compass takes the map view's current rotation rather than the callback's float
    	// argument.
    	activity.compassIcon.setRotation(activity.mapView.getMapRotation());
		activity.runOnUiThread(new FastMapResetRunnable(this, 0));
	}

	/**
	 * Receives the computed route (null when none was found) with its total distance; travelTime
	 * is not shown here.
	 */
	@Override
	public void onPathCalculated(final ArrayList arrayList, final double totalDistance, final long travelTime) {
		FastMapActivity a = activity;
		
		// Nulling the field after dismissing makes later null checks treat the dialog as closed.
		if (a.waitDialog != null) {
			a.waitDialog.dismiss();
			a.waitDialog = null;
		}
		
		//remove old paths
		int pathsCount = AppData.getInstance().getTransportPaths().size();
		// The count is read once and each stored path is removed from the map before the shared
		// list is cleared, so no old path stays drawn once AppData forgets it.
		for(int i = 0; i < pathsCount; i++) {
			((VtmMapViewAdapter)a.mapView).removePath(AppData.getInstance().getTransportPaths().get(i));
		}
		AppData.getInstance().getTransportPaths().clear();
		// Stored transport markers are removed and cleared the same way.
		int markersCount = AppData.getInstance().getTransportMarkers().size();
		for(int i = 0; i < markersCount; i++) {
			((VtmMapViewAdapter)a.mapView).removeMarker(AppData.getInstance().getTransportMarkers().get(i));
		}
		AppData.getInstance().getTransportMarkers().clear();

		// add new path
		String msg;
		long delay;
		// No route: the failure message stays 3000 ms; a found route shows its distance for 5000
		// ms.
		if (arrayList == null) {
			msg = a.getString(R.string.could_not_find_route);
			delay = 3000L;
		} else {
			// The route is drawn as a 10 px anti-aliased violet stroke and also stored in AppData
			// as the calculated route path.
			RoutePolyline newPath = new RoutePolyline();
			newPath.points = arrayList;
			Paint paint = new Paint();
			paint.setColor(a.getResources().getColor(R.color.color_violet, a.getTheme()));
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(10);
			newPath.paint = paint;
			AppData.getInstance().setCalculatedRoutePath(newPath);
			((VtmMapViewAdapter)a.mapView).addPath(newPath);
			a.mapView.invalidate();
			// The message is the route_distance string, a space, then the distance formatted by
			// MiscUtils.
			msg = a.getString(R.string.route_distance) + " " + MiscUtils.formatDistance(totalDistance);
			delay = 5000L;
		}
		
		a.showTimedMessage(delay, msg);
    }

	@Override
	public void onShowMarker(MapSurface mv, Marker marker) {
	}

	/**
	 * Every tap first hides the picture card and route tip; the steps below then stop at the first
	 * one that takes the tap.
	 */
	@Override
	public void onTapMap(MapSurface mv, LatLng geoPoint) {
		FastMapActivity a = activity;
		LatLng touchPoint = geoPoint;
		a.poiPictureView.hide();
		
		a.hideRouteTip();
		// While transport settings are visible the tap has no further effect.
		if (a.transportSettingsView.getVisibility() == View.VISIBLE) {
			return;
		}
		// An installed position selector takes the tap and receives a null marker with the raw
		// point.
		MapClickListener clickHandler = AppData.getInstance().getPositionSelector();

		if (clickHandler != null) {
			clickHandler.onMapClick(null, touchPoint);
			return;
		}
		
		// When the tap was used as a route endpoint and it lies within distance 100, as
		// GeoUtils.distance measures it, of statisticsObject's position, a routes case is recorded
		// for that object's id.
		boolean isCalcRoutePlaced = a.setRouteEndpoint(touchPoint, false);
		if (isCalcRoutePlaced) {
			if (a.statisticsObject != null) {
				double distance = GeoUtils.distance(touchPoint.getLat(), touchPoint.getLng(), a.statisticsObject.lat, a.statisticsObject.lng);
				if (distance < 100) { 
					PushHistoryDB.getInstance().insertRoutesCase(a.statisticsObject.objectId);
		    	}
			}
			return;
		}
		
		// Transport selection: the first tap sets the start and shows the end-point tip; with
		// transportStartTipPending the tap replaces the start; otherwise it sets the end when none
		// exists or transportEndTipPending is set. When both points exist and nothing is pending,
		// the tap is ignored.
		if (AppData.getInstance().isSettingTransport()) {
			if (AppData.getInstance().getTransportStartPoint() == null) {
				// The old start marker is removed before a new one is created, so the map shows
				// one start marker.
				AppData.getInstance().setTransportStartPoint(touchPoint);
				((VtmMapViewAdapter)a.mapView).removeMarker(AppData.getInstance().getTransportStartMarker());
				AppData.getInstance().setTransportStartMarker(a.createTransportMarker(touchPoint.getLat(), touchPoint.getLng(), false));
				a.showTipText(R.string.transport_end_point_tip);
			} else {
				if (a.transportStartTipPending) {
					((VtmMapViewAdapter)a.mapView).removeMarker(AppData.getInstance().getTransportStartMarker());
					AppData.getInstance().setTransportStartMarker(a.createTransportMarker(touchPoint.getLat(), touchPoint.getLng(), false));
					AppData.getInstance().setTransportStartPoint(touchPoint);
					// A start without an end opens the transport details; with both points set the
					// paths are recalculated at once.
					if (AppData.getInstance().getTransportEndPoint() == null) {
						a.transportSettingsView.openTransportDetails();
					} else {
						a.calculateTransportPaths();
					}
					// Clearing the flag returns later taps to the normal end-point flow.
					a.transportStartTipPending = false;
					return;
				}

				if (AppData.getInstance().getTransportEndPoint() == null || a.transportEndTipPending) {
					AppData.getInstance().setTransportEndPoint(touchPoint);
					((VtmMapViewAdapter)a.mapView).removeMarker(AppData.getInstance().getTransportEndMarker());
					AppData.getInstance().setTransportEndMarker(a.createTransportMarker(touchPoint.getLat(), touchPoint.getLng(), false));
					a.calculateTransportPaths();
					a.transportEndTipPending = false;
				}
			}
		} else {
			((VtmMapViewAdapter)mv).zoomIn();
		}
	}

	/**
	 * Like onTapMap, but it also closes the point edit panel and dispatches on the marker's
	 * related object.
	 */
	@Override
	public void onTapMarker(MapSurface mv, Marker marker) {
		FastMapActivity a = activity;
		PoiItem poiItem = null;
		a.poiPictureView.hide();
		
		a.hideRouteTip();
		a.pointEditPanel.hidePanel();
		if (a.transportSettingsView.getVisibility() == View.VISIBLE) {
			return;
		}
		// POIs whose id starts with "address_" only show their title as a toast.
		if (marker != null && marker.getRelatedObject() instanceof PoiItem) {
			poiItem = (PoiItem) marker.getRelatedObject();
		}
		if(poiItem!=null){
			Poi poi = poiItem.poi;
			if(poi!=null) {
				String poiId = poi.getId();
				if(poiId!=null && poiId.startsWith(("address_"))) {
					String addressName = poi.getTitle();
					AGActionBarActivity.showToast(addressName);
					return;
				}
			}
		}
		
		// The position selector takes a marker tap only when a marker exists, and receives the
		// marker's own point.
		MapClickListener clickHandler = AppData.getInstance().getPositionSelector();
		if (clickHandler != null && marker != null) {
			clickHandler.onMapClick(marker, marker.getPoint());
			return;
		}
		
		// A user route Point centers the map and opens its edit panel; actions 0 to 4 go to
		// PointEditClickListener. With three points, index 0 gets forward only, index 2 back only
		// and index 1 both.
		if (marker != null && marker.getRelatedObject() instanceof Point) {
			final Point point = (Point)marker.getRelatedObject();
			mv.setMapCenter(new LatLng(point.getLat(), point.getLng()));
			a.pointEditPanel.setVisibility(View.VISIBLE);
			a.pointEditPanel.setEditMode(false);
			a.pointEditPanel.menuLayout.removeAllViews();
			a.pointEditPanel.addMenuItem(R.drawable.ic_fav_move_point_wrapper, R.string.menu_change_location, new PointEditClickListener(a, point, 0));
			List<Point> points = AppData.getInstance().getEditedUserRoute().getPoints();
			int pointPosition = points.indexOf(point);
			if (pointPosition >= 0 && pointPosition < points.size() - 1) {
				a.pointEditPanel.addMenuItem(R.drawable.ic_fav_forvard_wrapper, R.string.menu_move_forward, new PointEditClickListener(a, point, 1));
			}
			if (AppData.getInstance().getEditedUserRoute().getPoints().indexOf(point) >= 1) {
				a.pointEditPanel.addMenuItem(R.drawable.ic_fav_back_wrapper, R.string.menu_move_back, new PointEditClickListener(a, point, 2));
			}
			a.pointEditPanel.addMenuItem(R.drawable.ic_fav_edit_point_wrapper, R.string.menu_rename, new PointEditClickListener(a, point, 3));
			a.pointEditPanel.addMenuItem(R.drawable.ic_fav_remove_point_wrapper, R.string.menu_delete, new PointEditClickListener(a, point, 4));
			a.pointEditPanel.showRoutePoint(point);
			a.updateSelectedMarker(marker);
			return;
		}
		
		// POI markers follow the same route endpoint and transport steps as map taps, using the
		// marker's point.
		if (marker != null && marker.getRelatedObject() instanceof PoiItem) {
			boolean isCalcRoutePlaced = a.setRouteEndpoint(marker.getPoint(), false);
			
			if (isCalcRoutePlaced) {
				if (a.statisticsObject != null) {
					double distance = GeoUtils.distance(marker.getPoint().getLat(), marker.getPoint().getLng(), a.statisticsObject.lat, a.statisticsObject.lng);
					if (distance < 100) {
						PushHistoryDB.getInstance().insertRoutesCase(a.statisticsObject.objectId);
					}
				}
				return;
			}
			
			if (AppData.getInstance().isSettingTransport()) {
				final LatLng point = marker.getPoint();
				if (AppData.getInstance().getTransportStartPoint() == null) {
					AppData.getInstance().setTransportStartPoint(point);
					((VtmMapViewAdapter)a.mapView).removeMarker(AppData.getInstance().getTransportStartMarker());
					AppData.getInstance().setTransportStartMarker(a.createTransportMarker(point.getLat(), point.getLng(), false));
					a.showTipText(R.string.transport_end_point_tip);
				} else {
					if (a.transportStartTipPending) {
						((VtmMapViewAdapter)a.mapView).removeMarker(AppData.getInstance().getTransportStartMarker());
						AppData.getInstance().setTransportStartMarker(a.createTransportMarker(point.getLat(), point.getLng(), false));
						AppData.getInstance().setTransportStartPoint(point);
						if (AppData.getInstance().getTransportEndPoint() == null) {
							a.transportSettingsView.openTransportDetails();
						} else {
							a.calculateTransportPaths();
						}
						a.transportStartTipPending = false;
						return;
					}

					if (AppData.getInstance().getTransportEndPoint() == null || a.transportEndTipPending) {
						AppData.getInstance().setTransportEndPoint(point);
						((VtmMapViewAdapter)a.mapView).removeMarker(AppData.getInstance().getTransportEndMarker());
						AppData.getInstance().setTransportEndMarker(a.createTransportMarker(point.getLat(), point.getLng(), false));
						a.calculateTransportPaths();
						a.transportEndTipPending = false;
					}
				}
			} else {
				PoiItem poi = (PoiItem)marker.getRelatedObject();
				// The hotel_location POI reacts to nothing, not even selection.
				if(poi.poi.getId().equals("hotel_location")){
					return;
				}else{
					a.updateSelectedMarker(marker);
				}
				PoiItem item = (PoiItem)marker.getRelatedObject();
				// User favorites open the point edit menu; other POIs open a detail activity that
				// defaults to HotelInfoPOIActivity with a poiId.
				if(FavoritesHelper.isUserFavorite(item.poi.getId())) {
					a.showPointEditMenu(item);
				} else {
					HashMap<String, Object> params = new HashMap<>();
					Poi resPoi = item.poi;
					String resClass = ".hotels.HotelInfoPOIActivity";
					String resPoiId = item.poi.getId();
					params.put("activityTitle", resPoi.getTitle());

					PoiViewType resPoiType = resPoi.getViewType();
					boolean userDefined = resPoi.isUserDefined();
					// Built-in node POIs pass nodeId instead of poiId and open the information
					// activity.
					if (!userDefined && resPoiType != null && resPoiType.equals(PoiViewType.node)) {
						resPoiId = item.poi.getId();
						params.put("nodeId", resPoiId);
						resClass = ".hotels.HotelInfoInformationActivity";
					} else {
						params.put("poiId", resPoiId);
						if (!userDefined && resPoiType != null && resPoiType.equals(PoiViewType.business)) {
							resClass = ".hotels.HotelInfoPOIBusinessActivity";
						} else {
							List<PhotoUrls> poiItemPhotos = item.getPhotoSets();
							// User-defined POIs, or picture-type POIs with photos, show the
							// picture card instead; this branch always returns and never reaches
							// openActivityNode.
							if (userDefined || (resPoiType != null && poiItemPhotos != null && !poiItemPhotos.isEmpty() && resPoiType.equals(PoiViewType.picture))) {
								PoiPictureView ppv = a.poiPictureView;
								// A user-defined POI with video or audio opens the slideshow at
								// image 0 with a one-element poiList of its id.
								if (resPoi.isUserDefined() && (!resPoi.getVideoFiles().isEmpty() || !resPoi.getAudioFiles().isEmpty())) {
									Intent intent = new Intent(ppv.getContext(), SlideShowCommentActivity.class);
									Bundle bundle = new Bundle();
									bundle.putInt("KEY_IMAGEINDEX", 0);
									bundle.putBoolean("slideOpenedFromMap", true);
									List<String> poiIds = new ArrayList<>();
									poiIds.add(resPoi.getId());
									bundle.putStringArrayList("poiList", (ArrayList<String>) poiIds);
									intent.putExtras(bundle);
									ppv.getContext().startActivity(intent);
									return;
								}
								// Only the first photo set's tablet url is used; an empty list, a
								// load exception or a null drawable ends the tap silently.
								ArrayList<PhotoUrls> pictures = (ArrayList<PhotoUrls>) item.getPhotoSets();
								if (pictures.isEmpty()) {
									return;
								}
								PhotoUrls picture = pictures.get(0);
								Drawable image;
								try {
									image = ResourceProvider.getInstance().getDrawableResourceByNameFromMedia(picture.tabletUrl);
								} catch (Exception ex) {
									return;
								}
								if (image == null) {
									return;
								}
								int color = ppv.getResources().getColor(R.color.color_blue);
								ppv.pictureCard.setCardBackgroundColor(color);
								ppv.setVisibility(View.VISIBLE);
								DisplayMetrics metrics = ppv.getResources().getDisplayMetrics();
								int width = metrics.widthPixels;
								int height = metrics.heightPixels;
								float density = metrics.density;
								// The card width is 75% of the shorter screen side, so 1080x1920
								// gives 810 px whichever way the device is held.
								if (height > width) {
									width = (int)(width * 0.75f);
								} else {
									width = (int)(height * 0.75f);
								}
								ImageView img = ppv.pictureImage;
								img.getLayoutParams().width = width;
								img.setImageDrawable(image);

								String caption = resPoi.getTitle();
								if (caption == null) {
									caption = "";
								}
								// For user-defined POIs the id is read as epoch milliseconds and
								// shown as a date in the default locale instead of the title.
								if (resPoi.isUserDefined()) {
									long date = Long.valueOf(resPoi.getId());
									SimpleDateFormat format = new SimpleDateFormat("E, MMM d, yyyy HH:mm", Locale.getDefault());
									caption = format.format(new Date(date));
								}
								TextView text = ppv.pictureCaption;
								text.setText(caption);
								text.setTextSize(15f);

								LinearLayout  panel1 = ppv.iconPanelOne;
								LinearLayout  panel2 = ppv.iconPanelTwo;
								panel1.setVisibility(View.GONE);
								panel2.setVisibility(View.GONE);

								// User-defined POIs show no tag icons; both panels stay hidden.
								if (resPoi.isUserDefined()) {
									return;
								}

								// The caption's width is estimated at 15 times the density in
								// pixels, matching the 15 sp text size set above.
								Paint paintText = new Paint();
								paintText.setTextSize(density * 15);
								int textWidth = (int)paintText.measureText(caption);
								panel1.removeAllViews();
								panel1.removeAllViewsInLayout();
								panel2.removeAllViews();
								panel2.removeAllViewsInLayout();
								panel1.setVisibility(View.VISIBLE);

								// Icon size and margin scale with the card: at width 810, size is
								// 67 and margin 11.
								int size = width / 12;
								int margin = size / 6;

								// At most ten tags get icons; each loads the "-thumb." variant of
								// its image name and opens ActionClickListener action 2 on click.
								ArrayList<ILabelledImage> tags = GlobalSearchHelper.getFromDbsByIds(resPoi.getTags());
								ImageView[] tagIcons = new ImageView[10];
								LinearLayout.LayoutParams prm = new LinearLayout.LayoutParams(size, size);
								prm.leftMargin = margin;
								prm.bottomMargin = margin;
								prm.topMargin = margin / 2;

								int k = 0;
								for (ILabelledImage tag : tags) {
									if (k > 9) {
										break;
									}
									tagIcons[k] = new ImageView(ppv.getContext());
									Drawable drawable = AppData.getInstance().getImageByName(tag.getImg().replace("-mobile.", "-thumb."), tagIcons[k]);
									tagIcons[k].setImageDrawable(drawable);
									tagIcons[k].setTag(tag.getName());
									tagIcons[k].setLayoutParams(prm);
									tagIcons[k].setOnClickListener(new ActionClickListener(ppv, 2));
									k++;
								}
								// Layout choice, for 4 tags at width 810 (totalSize 312): if
								// caption width + 312 + 30 < 810 the icons sit beside the caption;
								// else if 312 < 486 the caption narrows to 468 and icons stay
								// beside it; otherwise they move to the second panel.
								int totalSize = (size + margin) * k;
								if(textWidth + totalSize + 30 < width) {
									for (int i = 0; i < k; i++) {
										panel1.addView(tagIcons[i]);
									}
								} else if(totalSize < width * 0.6) {
									ppv.pictureCaption.getLayoutParams().width = width - totalSize - 30;
									for (int i = 0; i < k; i++) {
										panel1.addView(tagIcons[i]);
									}
								} else {
									panel1.setVisibility(View.GONE);
									panel2.setVisibility(View.VISIBLE);
									for (int i = 0; i < k; i++) {
										panel2.addView(tagIcons[i]);
									}
								}
								return;

							} else if (resPoiType != null && resPoiType.equals(PoiViewType.web)) {
								a.poiPictureView.hide();
								if (!environment.NetworkUtils.isNetworkAvailable()) {
									AGActionBarActivity.showToast(a.getString(R.string.network_unavailable));
									return;
								}
								resClass = ".hotels.HotelInfoPOIHtmlOfflineActivity";
							} else {
								a.poiPictureView.hide();
							}
						}
					}
					// params always holds activityTitle plus either poiId or nodeId.
					a.openActivityNode(resClass, params);
				}
			}
		} else {
			((VtmMapViewAdapter)mv).zoomIn();
		}
	}

}
