/*
 * Receives request results as an Observer and updates HotelInfoStartPageActivity, picking a branch
 * by mode and then by tag. Mode 0 handles session responses: it stores the token and user id,
 * queues the user-message worker, then opens the QR scan, a pending destination, the start page or
 * the intro screen. Mode 1 handles the cities list: it caches the list in placesCache.json under
 * AppData.CITIES_MONITOR, and for one tag it then opens the selected partner page or destination.
 * Other modes handle QR lookups, which set selectedDestinationId and selectedHotelId on the
 * activity before requesting cities, or fall back to a new device session. Errors and completion
 * are ignored, so only onNext changes the activity.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.log.Logger2;
import app.prefs.AppPreferences;
import app.scheduling.Observer;
import com.google.gson.Gson;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.footprint.FootprintHelper;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.QRResponseDataHolder;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.hotels.TokenHolder;
import com.cyrotia.audioguide.data.places.CitiesContainer;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.workers.SubscribeWorkerUserMessages;
import com.cyrotia.mtg.model.hotel.DeviceForm;
import com.vontobelcoaching.guide.R;
import app.disposables.Disposable;
import environment.NetworkUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;

public final class HotelInfoResponseCallback implements Observer {

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// // fields

	public final HotelInfoStartPageActivity activity;
	/**
	 * Chooses the action within a mode; a tag that matches no check in its mode does nothing
	 * there, though mode 1 still writes the cache first.
	 */
	public final String tag;
	/**
	 * 0 is for session responses, 1 for the cities list, and any other value for QR lookup
	 * responses.
	 */
	public final int mode;

	public HotelInfoResponseCallback(final HotelInfoStartPageActivity activity, String tag, int mode) {
		this.mode = mode;
		this.activity = activity;
		this.tag = tag;
	}

	@Override
	public final void onNext(Object result) {
		// Every mode passes the result on unchanged, so each result must be a ResponseHolder or
		// the cast throws.
		switch(mode) {
		case 0:
			handleResponse((ResponseHolder) result);
			break;
		case 1:
			handleResponse((ResponseHolder) result);
			break;
		default:
			handleResponse((ResponseHolder) result);
			break;
		}
	}
	
	/**
	 * A failed request never reaches handleResponse, so flags such as requestInProgress are not
	 * reset on error.
	 */
	@Override
	public final void onSubscribe(Disposable d) {
	}

	@Override
	public final void onError(Throwable e) {
	}

	@Override
	public final void onComplete() {
	}

	public final void handleResponse(final ResponseHolder result) {
		switch (mode) {
		case 0:
			if (tag.equals("R_A")) {

				// In mode 0 the wrapped response must be a TokenHolder.
				HotelInfoPreferences.storeToken(((TokenHolder) result.getResponse()).getToken());
				HotelInfoPreferences.storeUserId(((TokenHolder) result.getResponse()).getUserId());

				// Any failure to queue the worker is swallowed, so the navigation below still
				// runs.
				try {
					FirebaseService.enqueueWorker(SubscribeWorkerUserMessages.class);
				} catch (Exception e) {
					e.toString();
				}

				// When a QR scan was asked for, the scan screen starts and the start page is not
				// set up in this branch.
				if (activity.qrScanRequested) {
					// after user id received, start QR scan activity
					final Intent i = new Intent(activity, HotelInfoQRScanActivity.class);

					activity.startActivity(i);

				} else {

					// A pending destination takes priority over rebuilding the start page.
					if (activity.pendingDestinationId != null && !activity.pendingDestinationId.isEmpty()) {
						// we already have pending destination, load it
						activity.confirmDestination(activity.pendingDestinationId);
					} else {
						final QRResponseDataHolder responseData = ((TokenHolder) result.getResponse()).getDownloadPartners();

						// update list, if not empty, with new partners
						if (responseData != null && responseData.getDownloadPartnerHistory() != null && !responseData.getDownloadPartnerHistory().isEmpty()) {
							// The toolbar is rebuilt from the stored partners only when the
							// history is non-empty; setupStartPage runs either way.
							activity.setupBottomToolbar(HotelInfoStartPageActivity.storePartnersFromResponse(responseData));
						}

						activity.setupStartPage();
					}
				}

				// Cleared after every R_A path, including the one that starts the QR scan.
				activity.requestInProgress = false;
			}

			// Stores the session the same way as R_A, but always leaves for the intro screen and
			// never touches the start page.
			if (tag.equals("R_A_2")) {

				HotelInfoPreferences.storeToken(((TokenHolder) result.getResponse()).getToken());
				HotelInfoPreferences.storeUserId(((TokenHolder) result.getResponse()).getUserId());

				try {
					FirebaseService.enqueueWorker(SubscribeWorkerUserMessages.class);
				} catch (Exception e) {
					e.toString();
				}

				final QRResponseDataHolder responseData = ((TokenHolder) result.getResponse()).getDownloadPartners();

				// update list, if not empty, with new partners
				if (responseData != null && responseData.getDownloadPartnerHistory() != null && !responseData.getDownloadPartnerHistory().isEmpty()) {
					// Unlike R_A, a failure while storing partners is logged and does not stop the
					// move to the intro.
					try {
						HotelInfoStartPageActivity.storePartnersFromResponse(responseData);
					} catch (Exception e) {
						Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
					}
				}

				activity.openActivityNode(".AnimatedIntroActivity", null);
				// Replaces the exit transition with the alpha_disappear fade; finishing afterwards
				// keeps back navigation from returning here.
				activity.overridePendingTransition(0, R.anim.alpha_disappear);
				activity.finish();
			}

			break;
		case 1:
			// Created lazily so later code can rely on a non-null map; nothing is added to it
			// here.
			if (activity.countryGroups == null) activity.countryGroups = new LinkedHashMap<>();

			// Caching and navigation happen only when the response code is null; any code skips
			// both.
			if (result.getResponseCode() == null) {

				// store response in cache file
				if (result.getResponse() != null) {
					// Holding the monitor keeps this write from overlapping other blocks that lock
					// the same object.
					synchronized (AppData.CITIES_MONITOR) {

						String json;
						BufferedWriter writer = null;
						try {
							json = new Gson().toJson(result.getResponse());
							// FileWriter without append truncates, so each response replaces the
							// whole cache file.
							final String fullFileName = NetworkUtils.getDataDirectory() + File.separator + "placesCache.json";
							File infoFile = new File(fullFileName);
							writer = new BufferedWriter(new FileWriter(infoFile));
							writer.write(json);
						} catch (Exception e) {
							// A failed cache write is only logged; the navigation below still
							// runs.
							Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
						} finally {
							if (writer != null) try {
								writer.close();
							} catch (IOException e) {
							}
						}
					}

					// In mode 1 the response must be a CitiesContainer.
					final CitiesContainer response = (CitiesContainer) result.getResponse();
					switch (tag) {
					// This tag only refreshes the cache file.
					case "PUT_ONLY_IN_CASH":
						break;
					case "PUT_ONLY_IN_CASH_AND_GO_TO_CITY_HOTEL":
						// selectedDestinationId is set by the QR lookup branches below just before
						// they request the cities.
						if (activity.selectedDestinationId != null) {
							// populate cities info instance
							response.setLanguage(AppPreferences.sInstance.getCurrentLanguage());
							AppData.getInstance().setCitiesInfo(response);

							// With a hotel the partner page opens; without one the destination
							// opens and is kept as pendingDestinationId.
							if (activity.selectedHotelId != null) {
								activity.openPartnerPage(activity.selectedDestinationId, activity.selectedHotelId);
							} else {
								activity.pendingDestinationId = activity.selectedDestinationId;
								activity.openDestination(activity.pendingDestinationId);
							}
						} else {
							// No destination was chosen, so the terms text is shown unless the
							// screen came from the menu, and the start page is built.
							final TextView termsAndCond = (TextView) activity.findViewById(R.id.agree_conditions);
							if (termsAndCond != null && !activity.isFromMenu) termsAndCond.setVisibility(View.VISIBLE);

							activity.setupStartPage();
						}
						break;
					}
				}
			}
			break;
		default:
			// Outside modes 0 and 1 the response must be a QRResponseDataHolder.
			QRResponseDataHolder responseData = (QRResponseDataHolder) result.getResponse();

			// A deep link in the query takes priority over the destination id.
			if (tag.equals("C_C_H")) {
				final String hotelId = responseData.getHotelId();
				final String destinationId = responseData.getDestinationId();
				final String deepLinkToResolve = responseData.getQuery();

				if (deepLinkToResolve != null) {
					try {
						// if link has some additional info, navigate there
						if (deepLinkToResolve.contains("footprint_")) {
							final Intent intent = activity.getIntent();
							activity.finish();
							activity.startActivity(intent);
							FootprintHelper.storeFootprintQR(deepLinkToResolve);
							activity.showFootprints();
							return;
						}
						// A link containing destination_ plus node_ or poi_ opens that item and
						// then restarts the activity; any other link is offered as a favorite
						// without a restart.
						if (deepLinkToResolve.contains("destination_") && deepLinkToResolve.contains("node_")) {
							activity.openNodeFromLink(deepLinkToResolve);
						} else if (deepLinkToResolve.contains("destination_") && deepLinkToResolve.contains("poi_")) {
							activity.openPoiFromLink(deepLinkToResolve);
						} else {
							activity.showCreateFavoriteDialog(deepLinkToResolve);
							return;
						}
						final Intent intent = activity.getIntent();
						activity.finish();
						activity.startActivity(intent);
						return;
					} catch (Exception e) {
						// Any exception while handling the link falls through to the terms text
						// and setupStartPage.
						final TextView termsAndCond = (TextView) activity.findViewById(R.id.agree_conditions);
						if (termsAndCond != null && !activity.isFromMenu) termsAndCond.setVisibility(View.VISIBLE);
					}
				} else if (destinationId == null) {
					// With neither a link nor a destination, the terms text is shown and, in city
					// grid mode, a loading spinner with a transparent background.
					final TextView termsAndCond = (TextView) activity.findViewById(R.id.agree_conditions);
					if (termsAndCond != null && !activity.isFromMenu) termsAndCond.setVisibility(View.VISIBLE);

					if (activity.useCityGrid && !activity.isFromMenu) {
						// show spinner
						final RelativeLayout loadingLayout = ((RelativeLayout) activity.findViewById(R.id.spinnerRL));
						if (loadingLayout != null) {
							loadingLayout.setVisibility(View.VISIBLE);
							loadingLayout.setBackgroundColor(0);
						}
						final TextView spinnerTV = ((TextView) activity.findViewById(R.id.spinnerTV));
						if (spinnerTV != null) spinnerTV.setVisibility(View.VISIBLE);
					}
				} else {
					try {
						// selectedHotelId is only overwritten when a hotel id is present, so an
						// earlier value can remain.
						activity.selectedDestinationId = destinationId;
						if (hotelId != null) {
							activity.selectedHotelId = hotelId;
						}

						// Requests the cities with the tag the mode 1 branch acts on; returning
						// skips setupStartPage.
						activity.requestActiveCities("PUT_ONLY_IN_CASH_AND_GO_TO_CITY_HOTEL");
						return;
					} catch (Exception e) {
						final TextView termsAndCond = (TextView) activity.findViewById(R.id.agree_conditions);
						if (termsAndCond != null && !activity.isFromMenu) termsAndCond.setVisibility(View.VISIBLE);
					}
				}

				// Reached after a link exception, with no destination, or when the cities request
				// throws.
				activity.setupStartPage();
			} else if (tag.equals("C_C_H_P_G")) {
				String hotelId = responseData.getHotelId();
				String destinationId = responseData.getDestinationId();

				if (destinationId != null) {
					try {
						activity.selectedDestinationId = destinationId;
						if (hotelId != null) {
							activity.selectedHotelId = hotelId;
						}

						activity.requestActiveCities("PUT_ONLY_IN_CASH_AND_GO_TO_CITY_HOTEL");
						return;
					} catch (Exception e) {
						// If the cities request throws, a new device session is requested under
						// the tag the mode 0 branch acts on.
						Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
						final String deviceId = NetworkUtils.getDeviceId();
						if (deviceId != null) {
							final DeviceForm deviceForm = new DeviceForm(deviceId);
							activity.requestSessionForDevice(deviceForm, "R_A_2");
							return;
						}
					}
				} else {
					// session already exists
					if (!HotelInfoPreferences.getToken().isEmpty() && !HotelInfoPreferences.getUserId().isEmpty()) {
						return;
					}
					final String deviceId = NetworkUtils.getDeviceId();
					if (deviceId != null) {
						final DeviceForm deviceForm = new DeviceForm(deviceId);
						activity.requestSessionForDevice(deviceForm, "R_A_2");
						return;
					}
				}
				// Reached only when no device id is available for a new session.
				AGActionBarActivity.showToast(activity.getString(R.string.something_went_wrong));
			}
			break;
		}
	}
}
