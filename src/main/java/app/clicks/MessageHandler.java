/*
 * A single Handler whose constructor-supplied type selects one of several unrelated message
 * routines, each casting the shared target to the object that routine serves. Through
 * handleMessage pass dialog button and dismiss messages, queued broadcast delivery, a
 * bound-service reply, bitmap request dispatch and cache updates, a counter update, audio player
 * listener refreshes, sync logging, and journal replies that fill a route map or a planning view.
 * The type and target are fixed at construction, so the target must match the cast its type uses,
 * or a ClassCastException follows when a message arrives.
 */
package app.clicks;

import app.audio.MediaAudioPlayer;
import app.audio.PlaybackControls;
import app.audio.PlayerState;
import audio.AudioEvent;
import broadcast.BroadcastHub;
import broadcast.ReceiverRecord;
import app.filter.JournalAction;
import graphics.DrawableTint;
import app.guide.LatLngPoint;
import imaging.BitmapRounder;
import app.log.Logger2;
import platform.PlatformServiceConnection;
import playback.Playable;
import playback.AbstractPlaybackAction;
import playback.QueueEntry;
import app.prefs.AppPreferences;
import safety.CrashGuard;
import tg.mob.datatools.DataRequest;
import app.transport.RequestType;
import app.ui.SyncType;
import app.ui.UiTaskRunner;
import app.util.DiffResult;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.ui.activities.ManageData;
import com.cyrotia.audioguide.ui.activities.RouteActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelNotificationViewActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoInformationActivity;
import com.cyrotia.audioguide.ui.components.AudioPlayerView;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.audioguide.ui.components.hotels.PlanningView;
import com.cyrotia.model.Journal;
import com.cyrotia.model.ObjBox;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Tracker;
import com.vontobelcoaching.guide.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public final class MessageHandler extends Handler {

	/**
	 * Selects the branch of handleMessage. Type 0 is the dialog routine, types 1 to 9 each have
	 * their own branch, 10 does nothing, and any other value runs the planning view routine.
	 */
	public final int type;
	/**
	 * The object the selected routine works on. For type 0 it is a WeakReference to the dialog,
	 * not the dialog itself.
	 */
	public final Object target;

	/**
	 * Type 1 routine: delivers queued broadcasts held by a BroadcastHub target.
	 */
	private void dispatchBroadcasts(final Message message) {
		switch (message.what) {
			case 1:
				final BroadcastHub broadcastHub = (BroadcastHub) this.target;
				// Loops until the queue is found empty, so broadcasts queued while receivers are
				// running are delivered in this same message, and the switch never falls through
				// to the default.
				for (; ; ) {
					final DiffResult[] broadcasts;

					// The pending list is copied and cleared under the hub lock, and receivers run
					// outside it, so a receiver may queue another broadcast without blocking on
					// the lock.
					synchronized (broadcastHub.lock) {
						final int N = broadcastHub.pendingBroadcasts.size();
						if (N <= 0) {
							return;
						}
						broadcasts = new DiffResult[N];
						broadcastHub.pendingBroadcasts.toArray(broadcasts);
						broadcastHub.pendingBroadcasts.clear();
					}

					// Each broadcast reaches each of its receivers in list order. For example, two
					// broadcasts with three live receivers each give six onReceive calls.
					for (int i = 0; i < broadcasts.length; i++) {
						final DiffResult broadcast = broadcasts[i];
						final int receiverCount = ((ArrayList) broadcast.receivers).size();

						for (int j = 0; j < receiverCount; j++) {
							final ReceiverRecord receiver = (ReceiverRecord) ((ArrayList) broadcast.receivers).get(j);
							// Receivers flagged dead are skipped but stay in the list.
							if (!receiver.dead) {
								receiver.receiver.onReceive(broadcastHub.context, (Intent) broadcast.intent);
							}
						}
					}
				}

			default:
				super.handleMessage(message);
		}
	}

	/**
	 * Type 3 routine: runs request and result messages against the dispatcher target on this
	 * handler's thread. Its map d, keyed by request.h, holds at most one hunter per key.
	 */
	private void dispatchPicassoMessage(final Message msg) {
		switch (msg.what) {
			case 1: {
				final com.squareup.picasso.i_2 dispatcher = (com.squareup.picasso.i_2) this.target;
				final com.squareup.picasso.l_2 request = (com.squareup.picasso.l_2) msg.obj;
				final LinkedHashMap map = dispatcher.d;
				final com.squareup.picasso.b_2 hunter = (com.squareup.picasso.b_2) map.get(request.h);

				// An existing hunter for the same key takes the request into its list g, so two
				// requests for one key share a single submitted job.
				if (hunter != null) {

					hunter.g.add(request);
				} else {

					final ExecutorService eventLoop = dispatcher.b;
					// Once the executor is shut down, a new request is dropped without a hunter or
					// a map entry.
					if (!eventLoop.isShutdown()) {

						final Context context = dispatcher.a;
						final com.squareup.picasso.w_2 picasso = request.a;
						final com.squareup.picasso.m_2 cache = dispatcher.g;
						final com.squareup.picasso.b0_2 stats = dispatcher.h;
						final com.squareup.picasso.j_2 downloader = dispatcher.c;

						final com.squareup.picasso.z_2 data = request.b;
						final int resDataCount = data.c;

						final com.squareup.picasso.b_2 newHunter;
						// A nonzero data.c picks c_2 with 1, whatever the URI.
						if (resDataCount != 0) {
							newHunter = new com.squareup.picasso.c_2(context, picasso, dispatcher, cache, stats, request, 1);
						} else {
							final Uri po = data.b;
							final String scheme = po.getScheme();

							// first process content scheme, then process file , then android resource
							if ("content".equals(scheme)) {
								// Contacts-host content URIs without a "photo" path segment get
								// c_2 with 0. Every other content URI gets d_2.
								if (ContactsContract.Contacts.CONTENT_URI.getHost().equals(po.getHost())
										&& !po.getPathSegments().contains("photo")) {
									newHunter = new com.squareup.picasso.c_2(context, picasso, dispatcher, cache, stats, request, 0);
								} else {
									newHunter = new com.squareup.picasso.d_2(context, picasso, dispatcher, cache, stats, request);
								}
							} else if ("file".equals(scheme)) {
								// File URIs whose first path segment is android_asset get the
								// six-argument c_2. All other file URIs get k_2.
								if (!"android_asset".equals(po.getPathSegments().get(0))) {
									newHunter = new com.squareup.picasso.k_2(context, picasso, dispatcher, cache, stats, request);
								} else {
									newHunter = new com.squareup.picasso.c_2(context, picasso, dispatcher, cache, stats, request);
								}
							} else if ("android.resource".equals(scheme)) {
								newHunter = new com.squareup.picasso.c_2(context, picasso, dispatcher, cache, stats, request, 1);
							} else {
								// Any other scheme, or none, gets o_2, the only hunter here that
								// is given the dispatcher's c field.
								newHunter = new com.squareup.picasso.o_2(picasso, dispatcher, cache, stats, request, downloader);
							}
						}
						// The returned Future is kept in m so that cancel requests (what 2) and
						// retries (what 5) can reach the running job.
						newHunter.m = eventLoop.submit(newHunter);
						map.put(request.h, newHunter);
					}
				}
				break;
			}
			case 2: {
				final com.squareup.picasso.i_2 dispatcher = (com.squareup.picasso.i_2) this.target;
				final com.squareup.picasso.l_2 request = (com.squareup.picasso.l_2) msg.obj;
				final String key = request.h;
				final com.squareup.picasso.b_2 hunter = (com.squareup.picasso.b_2) dispatcher.d.get(key);
				if (hunter != null) {
					final ArrayList bitmapHunters = hunter.g;
					bitmapHunters.remove(request);
					// The job is cancelled only when the last request has left. The map entry is
					// removed only if cancel(false) succeeds, so a job that has already started
					// keeps its entry.
					if (bitmapHunters.isEmpty()) {
						final Future future = hunter.m;
						if (future != null && future.cancel(false)) {
							dispatcher.d.remove(key);
						}
					}
				}
				break;
			}
			case 4: {
				final com.squareup.picasso.i_2 dispatcher = (com.squareup.picasso.i_2) this.target;
				final com.squareup.picasso.b_2 hunter = (com.squareup.picasso.b_2) msg.obj;

				// Only hunters whose i flag is false put their bitmap into the cache. Every hunter
				// is still removed from d and passed to dispatcher.a below.
				if (!hunter.i) {
					final com.squareup.picasso.m_2 cache = dispatcher.g;
					final String key = hunter.e;
					final Bitmap bitmap = hunter.j;
					if (key == null || bitmap == null) {
						throw new NullPointerException("key == null || bitmap == null");
					}

					// Under the cache lock, c counts each put and b adds the new bitmap's bytes.
					synchronized (cache) {
						cache.c++;
						cache.b += BitmapRounder.getByteCount(bitmap);

						final Bitmap previous = (Bitmap) ((LinkedHashMap) cache.f).put(key, bitmap);
						// Replacing a key subtracts the old bitmap's bytes, so b counts only
						// bitmaps still held. For example, if 4000 bytes replace 1000, b grows by
						// 3000.
						if (previous != null) {
							cache.b -= BitmapRounder.getByteCount(previous);
						}
					}
					cache.b(cache.a);
				}

				// Removing the key lets a later request for it start a new hunter.
				dispatcher.d.remove(hunter.e);
				dispatcher.a(hunter);
				break;
			}
			case 5: {
				final com.squareup.picasso.i_2 dispatcher = (com.squareup.picasso.i_2) this.target;
				final com.squareup.picasso.b_2 hunter = (com.squareup.picasso.b_2) msg.obj;

				final Future future = hunter.m;
				// A hunter whose Future was cancelled is left alone, without removal from d and
				// without passing it to dispatcher.a.
				if (future != null && future.isCancelled()) {
					break;
				}
				if (!dispatcher.b.isShutdown()) {
					// The decision uses j, the network info stored by what 9. Resubmitting
					// replaces m with the new Future. Otherwise, or when the executor is shut
					// down, the hunter goes the same way as a finished one.
					if (hunter.f(dispatcher.j)) {
						hunter.m = dispatcher.b.submit(hunter);
					} else {
						dispatcher.d.remove(hunter.e);
						dispatcher.a(hunter);
					}
				} else {
					dispatcher.d.remove(hunter.e);
					dispatcher.a(hunter);
				}
				break;
			}
			// Removes the hunter from d and passes it to dispatcher.a, with no cache write.
			case 6: {
				final com.squareup.picasso.i_2 dispatcher = (com.squareup.picasso.i_2) this.target;
				final com.squareup.picasso.b_2 hunter = (com.squareup.picasso.b_2) msg.obj;

				dispatcher.d.remove(hunter.e);
				dispatcher.a(hunter);
				break;
			}
			case 7: {
				final com.squareup.picasso.i_2 dispatcher = (com.squareup.picasso.i_2) this.target;

				// Copies i before clearing it. The handler f then gets a list that later additions
				// to i cannot change, sent as what 8.
				final ArrayList copy = new ArrayList(dispatcher.i);
				dispatcher.i.clear();
				final Handler handler = dispatcher.f;
				handler.sendMessage(handler.obtainMessage(8, copy));
				break;
			}
			case 9: {
				final NetworkInfo info = (NetworkInfo) msg.obj;
				final com.squareup.picasso.i_2 dispatcher = (com.squareup.picasso.i_2) this.target;

				// Stores the info in j first, for later use by what 5, even when the executor is
				// not a y_2 and no level is set.
				dispatcher.j = info;
				final ExecutorService service = dispatcher.b;
				if (service instanceof com.squareup.picasso.y_2) {
					final com.squareup.picasso.y_2 picassoExecutorService = (com.squareup.picasso.y_2) service;
					// Null or disconnected gives 3. Mobile gives 1 for GPRS/EDGE, 2 for
					// UMTS/CDMA/EVDO and 3 otherwise. Wi-Fi, WiMAX and Ethernet give 4, and any
					// other type gives 3.
					if (info != null && info.isConnectedOrConnecting()) {
						final int NetworkType = info.getType();
						if (NetworkType == ConnectivityManager.TYPE_MOBILE) {
							final int downloadSpeed = info.getSubtype();
							switch (downloadSpeed) {

								case TelephonyManager.NETWORK_TYPE_GPRS:
								case TelephonyManager.NETWORK_TYPE_EDGE:
									picassoExecutorService.a(1);
									break;

								case TelephonyManager.NETWORK_TYPE_UMTS:
								case TelephonyManager.NETWORK_TYPE_CDMA:
								case TelephonyManager.NETWORK_TYPE_EVDO_0:
								case TelephonyManager.NETWORK_TYPE_EVDO_A:
								case TelephonyManager.NETWORK_TYPE_EVDO_B:
									picassoExecutorService.a(2);
									break;

								default:
									picassoExecutorService.a(3);
									break;
							}
						} else {
							final int currentMode;
							switch (NetworkType) {

								case ConnectivityManager.TYPE_WIFI:
								case ConnectivityManager.TYPE_WIMAX:
								case ConnectivityManager.TYPE_ETHERNET:
									currentMode = 4;
									break;

								default:
									currentMode = 3;
									break;
							}

							picassoExecutorService.a(currentMode);
						}
					} else {
						picassoExecutorService.a(3);
					}
				}
				break;
			}
			// What 10 is accepted and ignored. Any other code throws, so an unexpected message
			// fails at once.
			case 10:
				break;
			default:
				throw new AssertionError(
						"Unknown handler message received: " + msg.what);
		}
	}

	/**
	 * Type 0 handler on the current thread's looper. The dialog is held weakly, so this handler
	 * does not keep it reachable.
	 */
	public MessageHandler(final DialogInterface ad) {
		super();
		this.type = 0;
		this.target = new WeakReference<DialogInterface>(ad);
	}

	/**
	 * Runs the routine for type on the given looper instead of the current thread's.
	 */
	public MessageHandler(final Object target, final Looper looper, final int type) {
		super(looper);
		this.type=type;
		this.target=target;
	}
	/**
	 * Same as the looper variant but bound to the current thread's looper, which must exist when
	 * the constructor runs.
	 */
	public MessageHandler(final Object target, int type) {
		super();
		this.type=type;
		this.target=target;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(this.type) {
			case 0: {
				final int what = msg.what;
				switch (what) {
					// The platform dialog button codes (neutral -3, negative -2, positive -1)
					// forward to the listener in obj, together with the button code.
					case -3:
					case -2:
					case -1: {
						final DialogInterface.OnClickListener onClickListener =
								(DialogInterface.OnClickListener) msg.obj;
						WeakReference<android.content.DialogInterface> weakReference = (WeakReference) this.target;
						// The dialog may already have been collected, in which case get() returns
						// null and the listener receives null.
						android.content.DialogInterface dialogInterface = weakReference.get();
						onClickListener.onClick(dialogInterface, msg.what);
						return;
					}
					// What 1 dismisses the dialog carried in obj, not the weakly held one.
					case 1: {
						((DialogInterface)msg.obj).dismiss();
						return;
					}
					default:
						return;
				}
			}

			case 1: {
				dispatchBroadcasts(msg);
				return;
			}

			case 2: {
				// When CrashGuard reports this handler as crashing, the message is dropped. Any
				// Throwable from the body goes to CrashGuard instead of the looper.
				if (!CrashGuard.isObjectCrashing(this)) {
					try {
						final PlatformServiceConnection platformServiceConnection = (PlatformServiceConnection) this.target;

						// Only the reply type set on the connection is handled. Any other code is
						// ignored and leaves the service bound.
						if (msg.what == platformServiceConnection.replyMessageType) {
							final Bundle bundle = msg.getData();

							final String string8 = bundle.getString("com.facebook.platform.status.ERROR_TYPE");

							// A bundle that carries an error-type entry is reported as a null
							// result. Otherwise the whole bundle is delivered.
							if (string8 != null) {
								platformServiceConnection.deliverResult(null);
							} else {
								platformServiceConnection.deliverResult(bundle);
							}
							// Unbinds after the single reply, so each connection delivers at most
							// one result.
							try {
								platformServiceConnection.context.unbindService(platformServiceConnection);
							} catch (IllegalArgumentException e) {
								// the service may already be unbound
							}
						}
					} catch (Throwable ex) {
						CrashGuard.handleThrowable(this, ex);
					}
				}
				return;
			}

			case 3: {
				this.dispatchPicassoMessage(msg);
				return;
			}

			case 4: {
				// The whole branch runs under the target's monitor, so it cannot overlap other
				// code that locks the same object.
				synchronized (this.target) {
					switch (msg.what) {
						case 0:
							break;
						case 1:
							break;
						case 2:
							break;
						case 3:
							final com.squareup.picasso.b0_2 stats = (com.squareup.picasso.b0_2) this.target;
							final long timeSpent = msg.arg1;
							// What 3 increments counter b on the target, and what 4 reads it.
							// Codes 0 to 2 do nothing.
							final long requestCanceled = ++stats.b;
							final long photosParam = timeSpent / requestCanceled;
							break;
						case 4:
							final com.squareup.picasso.b0_2 currentStats = (com.squareup.picasso.b0_2) this.target;
							final long timeSpentLong;
							final long averageTimeSpent = (long) msg.arg1;
							final long averageDownloadSize = currentStats.b;
							timeSpentLong = averageDownloadSize != 0 ? averageTimeSpent / averageDownloadSize : 0L;
							break;
						default:
							// Any other code is re-posted to the main looper inside an s_2 built
							// from this handler and the message.
							new Handler(Looper.getMainLooper()).post(new com.squareup.picasso.s_2(1, this, msg));
							break;
					}
					return;
				}
			}

			// Type 5 routine: tells each registered listener about a change to the player's state
			// c and the item in obj.
			case 5: {
				final androidx.appcompat.view.menu.d_2 player = (androidx.appcompat.view.menu.d_2) this.target;
				final ArrayList current = player.a;
				if(current != null) {

					// Iterates over an array snapshot because the index 0 case can remove entries
					// from the same list while the loop runs.
					final Object[] array = current.toArray();
					for (int i = 0; i < array.length; i++) {
						final AudioEvent handler = (AudioEvent) array[i];

						final Playable playable = (Playable) msg.obj;
						final PlayerState state = (PlayerState) ((androidx.appcompat.view.menu.d_2) this.target).c;

						// Every listener must be a QueueEntry. Index 0 targets an AbstractPlaybackAction,
						// and any other index targets an AudioPlayerView.
						final QueueEntry entry = (QueueEntry) handler;
						final int y = entry.index;
						switch (y) {
							case 0: {
								final AbstractPlaybackAction binding = (AbstractPlaybackAction) entry.target;
								// Pauses only when the prepared item equals the binding's item,
								// and then unregisters that entry so it gets no further state
								// changes.
								if (playable.equals(binding.item) && state == PlayerState.Prepared) {
									final PlaybackControls playbackControls = binding.player;
									playbackControls.pause();
									final androidx.appcompat.view.menu.d_2 controls = (androidx.appcompat.view.menu.d_2) playbackControls;
									final ArrayList current_ = controls.a;
									if (current_ != null && current_.contains(entry)) {
										controls.a.remove(entry);
									}
								}
								break;
							}
							default: {
								// Preparing and Prepared skip the inner block and reach the reset
								// below: progress 0, seek bar ready, time text 0. All other states
								// are handled inside and break at the end.
								final PlayerState preparing = PlayerState.Preparing;
								if (state != preparing) {
									final PlayerState prepared = PlayerState.Prepared;
									if (state != prepared) {

										final PlayerState playing = PlayerState.Playing;
										// While playing, the seek bar is marked not ready and its
										// max becomes the track duration. The duration stays 0
										// when the player is still preparing or has no media
										// player.
										if (state == playing) {
											final AudioPlayerView view0 = ((AudioPlayerView)entry.target);
											view0.seekBar.ready = false;
											final MediaAudioPlayer mediaAudioPlayer = view0.mediaAudioPlayer;
											final PlayerState playerState = mediaAudioPlayer.state;
											int duration = 0;
											if (playerState != preparing && mediaAudioPlayer.mediaPlayer != null) {
												duration = mediaAudioPlayer.mediaPlayer.getDuration();
											}
											view0.seekBar.setMax(duration);
										} else {
											// Paused sets the same duration as the maximum but
											// marks the seek bar ready again.
											final PlayerState paused = PlayerState.Paused;
											if (state == paused) {
												final AudioPlayerView view2 = ((AudioPlayerView)entry.target);
												final MediaAudioPlayer mediaAudioPlayer = view2.mediaAudioPlayer;
												final PlayerState playerState = mediaAudioPlayer.state;
												int duration = 0;
												if (playerState != preparing && mediaAudioPlayer.mediaPlayer != null) {
													duration = mediaAudioPlayer.mediaPlayer.getDuration();
												}
												view2.seekBar.setMax(duration);

												view2.seekBar.ready = true;
											} else {
												// Complete rewinds the display to 0 and marks it
												// ready. Any other state changes nothing.
												final PlayerState complete = PlayerState.Complete;
												if (state == complete) {
													final AudioPlayerView view4 = ((AudioPlayerView)entry.target);
													view4.seekBar.ready = true;
													view4.seekBar.setProgress(0);
													view4.timeText.setText(AudioPlayerView.formatTime(0L));
												}
											}
										}
										break;
									}
								}
								final AudioPlayerView view = (AudioPlayerView) entry.target;
								view.seekBar.setProgress(0);
								view.seekBar.ready = true;
								view.timeText.setText(AudioPlayerView.formatTime(0L));
								break;
							}
						}
					}
				}

				return;
			}

			// Type 6 only logs: every message logs its code and arg1, and a DBTOSRV or UPDATEALL
			// reply with a response logs a label. Nothing else is updated.
			case 6: {
				final StringBuilder sb = new StringBuilder("handleMessage ");

				sb.append(msg.what).append(" , ").append(msg.arg1);
				final String string = sb.toString();
				ManageData.log(string);

				final DataRequest request = (DataRequest) msg.obj;
				if (msg.what == SyncType.DBTOSRV.id) {
					if (request == null || request.response == null) {
						return;
					} else {
						ManageData.log(" DBTOSRV ");
					}
				} else if (msg.what == SyncType.UPDATEALL.id) {
					if (request == null || request.response == null) {
						return;
					} else {
						ManageData.log(" UPDATEALL  ");
					}
				}
				return;
			}

			// Type 7 routine: draws the journals from a GETJOURNALS reply as markers on the route
			// activity's map. Other codes, or a reply without a response, are ignored.
			case 7: {
				final int i = msg.what;
				final DataRequest request = ((DataRequest) msg.obj);
				if (i != RequestType.GETJOURNALS.id
						|| request == null || request.response == null) {
					return;
				}
				// Boxes without a journal are skipped, so the list holds only real journals in
				// reply order.
				final ArrayList journals = new ArrayList();
				if (request.response.getObjects() != null && request.response.getObjects().size() > 0) {
					for (ObjBox next : request.response.getObjects()) {
						if (next.getJournal() == null) {
							continue;
						}
						journals.add(next.getJournal());
					}
				}
				final RouteActivity routeActivity = ((RouteActivity) this.target);

				// the first journal titled "faw" holds the free-placed trackers
				Journal faw = null;
				// Only the first faw journal is used for lookups. A later one is neither searched
				// nor drawn.
				final Iterator fawIterator = journals.iterator();
				while (fawIterator.hasNext()) {
					final Journal journal = (Journal) fawIterator.next();
					if (journal.getTitle().equals("faw")) {
						faw = journal;
						break;
					}
				}

				// shows current journal track with markers
				for (Object nextJournal : journals) {
					final Journal journal_ = (Journal) nextJournal;
					if (!journal_.getTitle().equals("faw")) {
						for (Tracker markerRouter : journal_.getTrackersList()) {
							// A tracker whose object id names a known POI gets a yellow-tinted
							// place icon at that POI, with its lower-left corner on the spot.
							final LatLngPoint poi = AppData.getInstance().getPoiById(markerRouter.getObjectId());
							final ArrayList journalList_ = routeActivity.itemList;
							if (poi != null) {
								final Drawable marker = routeActivity.getResources().getDrawable(R.drawable.ic_place_24dp);

								DrawableTint.setTint(marker, routeActivity.getResources().getColor(R.color.route_yellow));
								final Marker marker2 = new Marker(poi.location);
								marker2.setAnchor(new PointF(0.0f, 0.0f));
								marker2.setHotspot(Marker.HotspotPlace.LOWER_LEFT_CORNER);
								marker2.setMarker(marker);
								journalList_.add(marker2);
								((VtmMapViewAdapter) routeActivity.mapFragment.mapView).addMarker(marker2);
							} else {
								// Otherwise the object id is matched against faw tracker times
								// written as decimal text. For example, a faw tracker with time
								// 1500 matches the id "1500". Trackers matching neither are not
								// drawn.
								final String objectId = markerRouter.getObjectId();
								Tracker fawTracker = null;
								if (faw != null && objectId != null) {
									for (Tracker nextFawTracker : faw.getTrackersList()) {
										if (nextFawTracker != null && objectId.equals("" + nextFawTracker.getTime())) {
											fawTracker = nextFawTracker;
											break;
										}
									}
								}
								if (fawTracker != null) {
									final Drawable value = routeActivity.getResources().getDrawable(
											R.drawable.ic_place_24dp
									);

									DrawableTint.setTint(value, routeActivity.getResources().getColor(R.color.route_yellow));
									final Context applicationContext = routeActivity.getApplicationContext();
									final Object systemService = applicationContext.getSystemService(
											"layout_inflater"
									);
									final LayoutInflater layoutInflater = (LayoutInflater) systemService;
									final View modifiedView = (RelativeLayout) layoutInflater.inflate(
											R.layout.titled_marker,
											null
									);
									final TextView textView = (TextView) modifiedView.findViewById(R.id.marker_text);
									final ImageView imageView = (ImageView) modifiedView.findViewById(R.id.icon);

									textView.setTextColor(routeActivity.getResources().getColor(R.color.color_white_true));
									final String title = markerRouter.getTitle();
									// Line breaks in the title become spaces so the label stays on
									// one line. A null or empty title hides the label entirely.
									if (title != null && !markerRouter.getTitle().isEmpty()) {
										final String cleanTitle = markerRouter
												.getTitle()
												.replace("\r\n", " ")
												.replace("\n", " ");
										textView.setText(cleanTitle);
									} else {
										textView.setVisibility(View.GONE);
									}
									imageView.setImageDrawable(value);

									final View view = modifiedView;
									// The layout is never attached to a window, so it must be
									// measured, laid out and drawn into its cache by hand before
									// it can become a bitmap.
									view.setDrawingCacheEnabled(true);
									// In UNSPECIFIED mode the marker takes its natural size
									// and is then laid out at that size.
									view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
											View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
									view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

									view.buildDrawingCache(true);
									final Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());

									view.setDrawingCacheEnabled(false);
									final BitmapDrawable drawable = new BitmapDrawable(
											routeActivity.getResources(),
											bitmap
									);

									final Marker routeMarker = new Marker(
											new LatLng(
													fawTracker.getLat(),
													fawTracker.getLng()
											)
									);
									routeMarker.setAnchor(new PointF(0.0f, 0.0f));
									// Unlike POI markers, these titled markers sit bottom-centre
									// on the faw tracker's position and carry the route tracker as
									// their related object.
									routeMarker.setHotspot(Marker.HotspotPlace.BOTTOM_CENTER);
									routeMarker.setMarker(drawable);
									routeMarker.setRelatedObject(markerRouter);

									journalList_.add(routeMarker);
									((VtmMapViewAdapter) routeActivity.mapFragment.mapView).addMarker(routeMarker);
								}
							}
						}
					}
					// Redrawn once per journal, including the faw journal, after its markers are
					// added.
					routeActivity.mapFragment.mapView.invalidate();
				}
				return;
			}

			case 8: {
				final com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelNotificationViewActivity hotelInfoHotelNotificationViewActivity;
				final int i = 4;
				// Only what 4 is handled: it runs UiTaskRunner task 12 on the activity's UI
				// thread. A failure is logged and the message is dropped.
				if(msg.what == i) {
					try {
						hotelInfoHotelNotificationViewActivity = ((HotelInfoHotelNotificationViewActivity) this.target);
						hotelInfoHotelNotificationViewActivity.selfRef.runOnUiThread(new UiTaskRunner(this, 12));

						return;
					} catch (Exception e) {
						Logger2.logErrorWithCause("HotelInfoHotelNotificationViewActivity", "Exception!!!", e);
						return;
					}
				}
				return;
			}
			case 9: {
				final com.cyrotia.audioguide.ui.activities.hotels.HotelInfoInformationActivity hotelInfoInformationActivity;
				// Same pattern as type 8, but with task 17 and the activity's instance field.
				if(msg.what == 4) {
					try {
						hotelInfoInformationActivity = ((HotelInfoInformationActivity) this.target);
						hotelInfoInformationActivity.instance.runOnUiThread(new UiTaskRunner(this, 17));

						return;
					} catch (Exception e) {
						Logger2.logErrorWithCause("HotelInfoInformationActivity", "Exception!!!", e);
					}
				}
				return;
			}
			// Type 10 ignores every message.
			case 10:
				break;
			// Any other type: fills the planning view from a JournalAction GETJOURNALS reply.
			default: {
				final int i = msg.what;
				final DataRequest request = ((DataRequest) msg.obj);

				if (i != JournalAction.GETJOURNALS.id
						|| request == null || request.response == null) {
					return;
				}
				final ArrayList journalList = new ArrayList();
				if (request.response.getObjects() != null && request.response.getObjects().size() > 0) {
					for (ObjBox next : request.response.getObjects()) {
						if (next.getJournal() == null) {
							continue;
						}
						journalList.add(next.getJournal());
					}
				}

				final PlanningView planningView = ((PlanningView) this.target);
				// Both lists are cleared first, so a repeated reply replaces the lists instead of
				// adding duplicates.
				planningView.journals.clear();
				planningView.trackers.clear();

				for (Object next : journalList) {
					final Journal nextJournal = (Journal) next;

					if (nextJournal.getJtype() == null) {
						continue;
					}
					// Plan journals go to journals and route journals to trackers. A faw journal
					// is written to the static defaultJournal, so the last one in the reply wins.
					// Journals with other or null types are skipped.
					if (nextJournal.getJtype().equals(Journal.JTYPE.plan)) {
						planningView.journals.add(nextJournal);
						continue;
					}
					if (nextJournal.getJtype().equals(Journal.JTYPE.faw)) {
						PlanningView.defaultJournal = nextJournal;
						continue;
					}
					if (nextJournal.getJtype().equals(Journal.JTYPE.route)) {
						planningView.trackers.add(nextJournal);
					}
				}
				planningView.adapter.notifyDataSetChanged();

				final String key = "current_journal_id";
				final String none = "none";
				final SharedPreferences sharedPreferences
						= (SharedPreferences) AppPreferences.sInstance.source;

				// The saved id defaults to "none", and the view looks for a plan journal whose id
				// matches it. No match leaves nothing in edit mode.
				final String currentId = sharedPreferences.getString(key, none);
				Journal currentJournal = null;
				if (planningView.journals != null) {
					for (Object journalObject : planningView.journals) {
						final Journal journal = (Journal) journalObject;
						if (journal.getId().equals(currentId)) {
							currentJournal = journal;
							break;
						}
					}
				}
				if (currentJournal != null) {
					planningView.editJournal(currentJournal);
				}
				// Buttons are refreshed whether or not a journal was selected.
				planningView.updateButtons();
				return;
			}
		}
	}
}
