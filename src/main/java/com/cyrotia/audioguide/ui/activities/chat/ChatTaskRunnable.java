/*
 * A Runnable that carries a task type, a target and an argument. Callers such as
 * ImageLoadCallback2 post it through runOnUiThread. run switches on taskType, casts target and
 * argument to the types that case expects, and applies the result to the UI. Depending on the case
 * it shows an error, adds voice or polled messages to the messages adapter, hides a progress bar,
 * syncs intro help rows with PushHistoryDB, adds comments, sets partner pictures or filter text,
 * or applies a loaded image to an ImageResource's views.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import app.actions.ActionHandler;
import app.hotel.adapters.BitmapSaveListener;
import app.hotel.adapters.PartnerHistoryHolder;
import views.ViewInflater;
import app.transport.CountryInfo;
import app.transport.FilterResultListener;
import tasks.CommentTarget;
import app.image.ImageResource;
import app.log.Logger2;
import app.media.MediaTask;
import app.ui.FastMapEventHandler;
import app.ui.TaskThread;
import app.ui.UiTaskRunner;

import com.stfalcon.chatkit.sample.common.data.model.Message;
import com.stfalcon.chatkit.sample.common.data.model.User;
import com.cyrotia.audioguide.data.couch.data.Comment;
import com.cyrotia.audioguide.data.hotels.HelpData;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.places.City;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoIntroFromMenuActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOICommentsGridActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIGridActivity;
import com.cyrotia.audioguide.ui.components.FilterViewFast;
import com.cyrotia.audioguide.ui.components.hotels.ChooseDestinationMapView;
import com.vontobelcoaching.guide.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ChatTaskRunnable implements Runnable {
    /**
     * Values 0 to 9 pick a case; any other value runs the image-result branch in default.
     */
    public final int taskType;

    public final Object target;

    public final Object argument;

    public ChatTaskRunnable(int taskType, Object target, Object argument) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (taskType) {
            // Shows the generic error for an exception raised while saving or sending a chat
            // image; target is the kind 0 ImageLoadCallback2.
            case 0: {
                ImageLoadCallback2 imageLoadCallback2 = (ImageLoadCallback2) target;
                Exception e = (Exception) argument;
                ViewInflater.showError((CustomHolderMessagesActivity) imageLoadCallback2.owner, R.string.something_went_wrong, "CustomHolderMessagesActivity", "Exception!!!", e);
                break;
            }
            case 1: {
                ActionHandler actionHandler = (ActionHandler) target;
                ChatMessageData chatMessageData = (ChatMessageData) argument;

                ParentMessagesActivity parentMessagesActivity = (CustomHolderMessagesActivity) actionHandler.target;
                // The voice file is expected in ParentMessagesActivity.cacheDir under the name
                // held in content; the message is added at the start of the adapter.
                User author = new User(chatMessageData.senderId, "", "currently_not_used", true);
                Message message = new Message(chatMessageData.id, author, null);
                Message.Voice voice = new Message.Voice(ParentMessagesActivity.cacheDir + File.separator + chatMessageData.content, chatMessageData.mediaLength);
                message.setVoice(voice);
                parentMessagesActivity.messagesAdapter.addToStart(message, true);

                break;
            }
            case 2: {
                MessagePollingTask messagePollingTask = (MessagePollingTask) target;
                ArrayList<Message> messages = (ArrayList<Message>) argument;
                // Each polled message is added to the adapter in list order and marked read in
                // chatDb with the string "true".
                for (Message message : messages) {
                    messagePollingTask.activity.messagesAdapter.addToStart(message, true);
                    messagePollingTask.activity.chatDb.setMessageIsRead(message.getId(), "true");
                }
                break;
            }
			case 3: {
				MessagesHistoryActivity messagesHistoryActivity = (MessagesHistoryActivity) target;
				ProgressBar progressBar = (ProgressBar) argument;
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				AGActionBarActivity.showToast(messagesHistoryActivity.getString(R.string
						.something_went_wrong));
				break;
			}
			case 4: {
				UiTaskRunner uiTaskRunner = (UiTaskRunner) target;
				ResponseHolder response = (ResponseHolder) argument;
				Object payload = uiTaskRunner.payload;
				// A missing response, a missing payload, or any non-null response code counts as
				// failure and falls back to loadMenuItems.
				if (response == null || response.getResponse() == null || response.getResponseCode() != null) {
					((HotelInfoIntroFromMenuActivity) payload).loadMenuItems();
				} else {
					HelpData[] helpDatas = (HelpData[]) response.getResponse();
					if (helpDatas.length > 0) {
						if (helpDatas.length != 0) {
							try {
								PushHistoryDB instance = PushHistoryDB.getInstance();
								// The stored rows are replaced: the table is cleared first, then
								// each entry is inserted. A failing insert is logged and the loop
								// continues with the next one.
								instance.deleteAllRowsInIntroHelp();
								int length = helpDatas.length;
								for (int i = 0; i < length; i++) {
									try {
										instance.insertOrUpdateIntroHelp(helpDatas[i]);
									} catch (Exception e) {
										Logger2.logErrorWithCause("HotelInfoIntroFromMenuActivity", "Exception!!!", e);
									}
								}
							} catch (Exception e) {
								Logger2.logErrorWithCause("HotelInfoIntroFromMenuActivity", "Exception!!!", e);
							}
						}
					}
					// The menu comes from the database rows when there are any. Only when the
					// table ends up empty, for example because every insert failed, are the fresh
					// helpDatas shown directly. Any exception here is logged and the activity is
					// left through onBackPressed.
					try {
						List<HelpData> allIntroHelpRows = PushHistoryDB.getInstance().getAllIntroHelpRows();
						HotelInfoIntroFromMenuActivity hotelInfoIntroFromMenuActivity;
						if (!allIntroHelpRows.isEmpty()) {
							HelpData[] storedHelpDatas = new HelpData[allIntroHelpRows.size()];
							for (int i = 0; i < allIntroHelpRows.size(); i++) {
								storedHelpDatas[i] = allIntroHelpRows.get(i);
							}
							hotelInfoIntroFromMenuActivity = (HotelInfoIntroFromMenuActivity) payload;
							hotelInfoIntroFromMenuActivity.showMenuItems(storedHelpDatas);
						} else {
							hotelInfoIntroFromMenuActivity = (HotelInfoIntroFromMenuActivity) payload;
							hotelInfoIntroFromMenuActivity.showMenuItems(helpDatas);
						}
					} catch (Exception e) {
						Logger2.logErrorWithCause("HotelInfoIntroFromMenuActivity", "Exception!!!", e);
						((HotelInfoIntroFromMenuActivity) payload).onBackPressed();
					}
				}
				break;
			}
            case 5: {
                CommentTarget commentTarget = (CommentTarget) target;
                Comment comment = (Comment) argument;
                int kind = commentTarget.kind;
                Object owner = commentTarget.owner;
                // Kind 1 sends the comment to HotelInfoPOICommentsGridActivity; any other kind
                // sends it to HotelInfoPOIGridActivity.
                switch (kind) {
                    case 1:
                        ((HotelInfoPOICommentsGridActivity) owner).addComment(comment);
                        break;
                    default:
                        ((HotelInfoPOIGridActivity) owner).addComment(comment);
                        break;
                }
                break;
            }
            case 6: {
                // Does the same as case 5.
                CommentTarget commentTarget = (CommentTarget) target;
                Comment comment = (Comment) argument;
                int kind = commentTarget.kind;
                Object owner = commentTarget.owner;
                switch (kind) {
                    case 1:
                        ((HotelInfoPOICommentsGridActivity) owner).addComment(comment);
                        break;
                    default:
                        ((HotelInfoPOIGridActivity) owner).addComment(comment);
                        break;
                }
                break;
            }
            case 7: {
                // Puts a Glide drawable loaded for a kind 1 ImageLoadCallback2 into the partner
                // holder's picture.
                ImageLoadCallback2 imageLoadCallback2 = (ImageLoadCallback2) target;
                Drawable drawable = (Drawable) argument;
                ((PartnerHistoryHolder) imageLoadCallback2.owner).picture.setImageDrawable(drawable);
                break;
            }
			case 8: {
				BitmapSaveListener bitmapSaveListener = (BitmapSaveListener) target;
				Bitmap bitmap = (Bitmap) argument;
				ImageLoadCallback2 imageLoadCallback = bitmapSaveListener.activity;

				// Wraps the bitmap from the retry load in a drawable that uses the holder
				// adapter's activity resources, then shows it in the same picture view.
				BitmapDrawable db = new BitmapDrawable(((PartnerHistoryHolder) imageLoadCallback.owner).adapter.activity.getResources(), bitmap);
				((PartnerHistoryHolder) imageLoadCallback.owner).picture.setImageDrawable(db);
				break;
			}
            case 9: {
                FilterViewFast filterView = (FilterViewFast) target;
                String text = (String) argument;
                // The filtered results are passed to the listener only when one is set; the
                // listener must be a FastMapEventHandler.
                filterView.poiFilteredText.setText(text);
                if (filterView.filterResultListener != null) {
                    FilterResultListener listener = filterView.filterResultListener;
                    List fastMap = filterView.filteredResults;
                    ((FastMapEventHandler) listener).applyFilter(fastMap);
                }
                break;
            }
			default: {
				// The TaskThread's target is a MediaTask, and its target is the ImageResource. A
				// non-null drawable paints imageView if there is one, otherwise linearLayout; a
				// null drawable is reported as not found.
				TaskThread taskThread = (TaskThread) target;
				Drawable drawable = (Drawable) argument;
				MediaTask mediaTask = (MediaTask) taskThread.target;
				if (drawable != null) {
					if (((ImageResource) mediaTask.target).imageView != null) {
						// When resolvedUrl is set and loaded is false, the drawable becomes the
						// background and the view height keeps its aspect ratio. For example,
						// intrinsic 400 wide by 300 high in a view 800 wide gives 300 / 400 * 800
						// = 600. The 1.0f forces float division.
						if (((ImageResource) mediaTask.target).resolvedUrl != null && !((ImageResource) mediaTask.target).loaded) {
							((ImageResource) mediaTask.target).imageView.setBackground(drawable);
							float height = drawable.getIntrinsicHeight() * 1.0f / drawable.getIntrinsicWidth() * ((ImageResource) mediaTask.target).imageView.getWidth();
							((ImageResource) mediaTask.target).imageView.getLayoutParams().height = (int) height;
						} else {
							((ImageResource) mediaTask.target).imageView.setImageDrawable(drawable);
							// A task that fell back to the earlier image (flag) tags the view with
							// 404. Otherwise a view that already has a tag gets "loaded" under
							// load_image_number.
							if (mediaTask.flag) {
								try {
									((ImageResource) mediaTask.target).imageView.setTag(Integer.valueOf(404));
								} catch (Exception e) {
									Logger2.logErrorWithCause("ImgDowInThread", "Exception!", e);
								}
							} else if (((ImageResource) mediaTask.target).imageView.getTag() != null) {
								try {
									((ImageResource) mediaTask.target).imageView.setTag(R.integer.load_image_number, "loaded");
								} catch (Exception e) {
									Logger2.logErrorWithCause("ImgDowInThread", "Exception!", e);
								}
							}
							((ImageResource) mediaTask.target).imageView.invalidate();
						}

						if (((ImageResource) mediaTask.target).extras != null) {
                        /* resourceName might be around an URL */
							String imgName = "";
							// The cache key is the text after the last slash, so "a/b/c.jpg" gives
							// "c.jpg". A name with no slash, or with its only slash at index 0, is
							// kept whole.
							int slashIndex = ((ImageResource) mediaTask.target).resourceName.lastIndexOf("/");
							if (slashIndex > 0) {
								imgName = ((ImageResource) mediaTask.target).resourceName.substring(slashIndex+1);
							} else {
								imgName = ((ImageResource) mediaTask.target).resourceName;
							}

							((ImageResource) mediaTask.target).extras.put(imgName, drawable);
						}
						// Only with fadeEnabled: the city marker is refreshed when a city is set,
						// otherwise the country marker through callback.
						ChooseDestinationMapView mapView = ((ImageResource) mediaTask.target).mapView;
						if (mapView != null && ((ImageResource) mediaTask.target).fadeEnabled) {
							City city = ((ImageResource) mediaTask.target).city;
							if (city != null) {
								mapView.updateCityMarker(city);
							} else {
								CountryInfo callback = ((ImageResource) mediaTask.target).callback;
								if (callback != null) {
									mapView.updateCountryMarker(callback);
								}
							}
						}
					} else if (((ImageResource) mediaTask.target).linearLayout != null) {
						((ImageResource) mediaTask.target).linearLayout.setBackground(drawable);
						((ImageResource) mediaTask.target).linearLayout.invalidate();
						ChooseDestinationMapView mapView = ((ImageResource) mediaTask.target).mapView;
						if (mapView != null && ((ImageResource) mediaTask.target).fadeEnabled) {
							City city = ((ImageResource) mediaTask.target).city;
							if (city != null) {
								mapView.updateCityMarker(city);
							} else {
								CountryInfo callback = ((ImageResource) mediaTask.target).callback;
								if (callback != null) {
									mapView.updateCountryMarker(callback);
								}
							}
						}
					}
				} else {
					HashMap<String, String> logTags = new HashMap<>();
					// Reports the resolved URL under "FileNotFound"; a tagged imageView with no
					// resolvedUrl is then marked "exception".
					logTags.put("FileNotFound", ((ImageResource) mediaTask.target).resolveUrl());
					AGActionBarActivity.sendPartnersData(logTags);
					if (((ImageResource) mediaTask.target).imageView != null && ((ImageResource) mediaTask.target).resolvedUrl == null) {
						if (((ImageResource) mediaTask.target).imageView.getTag() != null) {
							try {
								((ImageResource) mediaTask.target).imageView.setTag(R.integer.load_image_number, "exception");
							} catch (Exception e) {
								Logger2.logErrorWithCause("ImgDowInThread", "Exception!", e);
							}
						}
						((ImageResource) mediaTask.target).imageView.invalidate();
					}
				}
			}
			break;
        }
    }
}
