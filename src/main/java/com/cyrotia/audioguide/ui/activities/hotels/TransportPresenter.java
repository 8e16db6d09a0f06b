/*
 * Multi-role listener whose behavior depends on the type of target and on mode. With a
 * HotelInfoPOIStaticGridActivity target it rebuilds the POI distance texts. The no-argument
 * constructor stores an AtomicReference that authorize uses to allow one held authorization
 * request at a time. In mode 2 a SlideShowCommentActivity target receives seek positions for its
 * current video. Other modes forward seeks to the shared AudioPlayer and turn stop2 and onPause
 * into a ShowMapEvent. Methods that read target cast it without checking, so a method that does
 * not match how the instance was built throws ClassCastException.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import app.audio2.AudioPlayer;
import app.audio2.PoiPlayer;
import auth.AuthRequest;
import app.adapter.EventBus;
import events.ConnectionEvent;
import app.events.ShowMapEvent;
import transport.DistancePoiChangeListener;
import app.transport.PlaybackControl;
import transport.CitySelectedListener;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.components.AudioPlayerView;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.identity.OAuthActivity;
import com.vontobelcoaching.guide.R;

import java.util.concurrent.atomic.AtomicReference;

public final class TransportPresenter implements DistancePoiChangeListener, CitySelectedListener, PlaybackControl, ConnectionEvent {


   /**
    * The activity, view or AtomicReference this instance works on; its runtime type must match the
    * methods that are called.
    */
   public final Object target;
   /**
    * Picks the branch in stop2, setPosition and onPause. It stays 6 for the no-argument
    * constructor, is 2 for slide shows and 3 for the audio player view.
    */
   public int mode = 6;


   @Override
   public void onDistancePoiChanged() {
      // The old texts are cleared, updateDistanceMap is called with AppData's distance location,
      // and the activity's list is handed to the POI adapter when one exists.
      final HotelInfoPOIStaticGridActivity activity = (HotelInfoPOIStaticGridActivity) this.target;
      activity.distanceTexts.clear();
      activity.updateDistanceMap(AppData.getInstance().getDistanceLocation());
      if (activity.poiAdapter != null) {
         activity.poiAdapter.distanceList = activity.distanceTexts;
         activity.poiAdapter.notifyDataSetChanged();
      }
   }


   /**
    * Launches an authorization activity for request unless the AtomicReference target already
    * holds one. It returns true only when this call also becomes the held request.
    */
   public boolean authorize(final Activity activity, final AuthRequest request) {
      final AtomicReference <AuthRequest> atomicHolder = (AtomicReference <AuthRequest>) target;
      boolean started = false;

      // A non-null holder means a request is already held: nothing is launched, a warning is
      // logged when the logger level is 5 or lower, and false is returned.
      if (atomicHolder.get() == null) {

         // Auth type 0 opens the library's OAuthActivity with the auth config; any other type
         // tries single sign-on through an installed Twitter app.
         switch (request.authType) {
            default: {
               final PackageManager pm = activity.getPackageManager();
               String packageName = "com.twitter.android";
               // The stable package is checked first, then the beta package, each against its own
               // expected signature.
               if (!AuthRequest.verifySignature(pm, "com.twitter.android",
                     "3082025d308201c6a00302010202044bd76cce300d06092a864886f70d01010505003073310b3009060355040613025553310b3009060355040813024341311630140603550407130d53616e204672616e636973636f31163014060355040a130d547769747465722c20496e632e310f300d060355040b13064d6f62696c65311630140603550403130d4c656c616e6420526563686973301e170d3130303432373233303133345a170d3438303832353233303133345a3073310b3009060355040613025553310b3009060355040813024341311630140603550407130d53616e204672616e636973636f31163014060355040a130d547769747465722c20496e632e310f300d060355040b13064d6f62696c65311630140603550403130d4c656c616e642052656368697330819f300d06092a864886f70d010101050003818d003081890281810086233c2e51c62232d49cc932e470713d63a6a1106b38f9e442e01bc79ca4f95c72b2cb3f1369ef7dea6036bff7c4b2828cb3787e7657ad83986751ced5b131fcc6f413efb7334e32ed9787f9e9a249ae108fa66009ac7a7932c25d37e1e07d4f9f66aa494c270dbac87d261c9668d321c2fba4ef2800e46671a597ff2eac5d7f0203010001300d06092a864886f70d0101050500038181003e1f01cb6ea8be8d2cecef5cd2a64c97ba8728aa5f08f8275d00508d64d139b6a72c5716b40a040df0eeeda04de9361107e123ee8d3dc05e70c8a355f46dbadf1235443b0b214c57211afd4edd147451c443d49498d2a7ff27e45a99c39b9e47429a1dae843ba233bf8ca81296dbe1dc5c5434514d995b0279246809392a219b")) {
                  packageName = "com.twitter.android.beta";
                  if (!AuthRequest.verifySignature(pm, "com.twitter.android.beta",
                        "308203523082023aa00302010202044fd0006b300d06092a864886f70d0101050500306b310b3009060355040613025553310b3009060355040813024341311630140603550407130d53616e204672616e636973636f3110300e060355040a130754776974746572310f300d060355040b13064d6f62696c65311430120603550403130b4a6f6e617468616e204c65301e170d3132303630373031313431395a170d3339313032343031313431395a306b310b3009060355040613025553310b3009060355040813024341311630140603550407130d53616e204672616e636973636f3110300e060355040a130754776974746572310f300d060355040b13064d6f62696c65311430120603550403130b4a6f6e617468616e204c6530820122300d06092a864886f70d01010105000382010f003082010a028201010089e6cbdfed4288a9c0a215d33d4fa978a5bdd20be426ef4b497d358a9fd1c6efec9684f059f6955e60e5fda1b5910bb2d097e7421a78f9c81e95cd8ef3bf50add7f8d9f073c0478736a6c7fd38c5871559783a76420d37f3f874f2114ec02532e85587791d24037485b1b95ec8cbc75b52042867988b51c7c3589d5b5972fd20a2e8a7c9ced986873f5008a418b2921daa7cfb78afc174eecdb8a79dc0961bea9740d09c4656ac9b8c86263a788e35af1d4a3f86ce053a1aefb5369def91614a390219f896f378712376baa05934a341798950e229f4f735b86004952b259f23cc9fc3b8c1bc8171984884dc92940e91f2e9a78a84a78f0c2946b7e37bbf3b9b0203010001300d06092a864886f70d010105050003820101001cf15250365e66cc87bb5054de1661266cf87907841016b20dfa1f9f59842020cbc33f9b4d41717db0428d11696a0bade6a4950a48cc4fa8ae56c850647379a5c2d977436b644162c453dd36b7745ccb9ff0b5fc070125024de73dab6dcda5c69372e978a49865f569927199ed0f61d7cbee1839079a7da2e83f8c90f7421a8c81b3f17f1cc05d52aedac9acd6e092ffd9ad572960e779a5b91a78e1aeb2b3c7b24464bd223c745e40abd74fc586310809520d183443fcca3c6ade3be458afedbd3325df9c0e552636e35bb55b240eb8c0ba3973c4fb81213f22363be2d70e85014650c2f4fc679747a7ec31ea7b08da7dd9b9ba279a7fbbc1bd440fbe831bf4")) {
                     // Neither package matched, so no single sign-on app can be used.
                     packageName = null;
                  }
               }

               // A failed signature check returns false before anything is launched or the holder
               // is touched.
               if (packageName == null) {
                  Twitter.getLogger().w("SSO app signature check failed", null);
                  return false;
               }

               final ComponentName componentName = new ComponentName(packageName,
                     "com.twitter.android.SingleSignOnActivity");
               final Intent intent = new Intent().setComponent(componentName);
               // An empty query result means no installed activity answers the explicit component,
               // so the intent is never sent.
               if (activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                  Twitter.getLogger().w("SSO auth activity not found", null);
                  return false;
               }
               // The consumer key and secret reach the sign-on activity as extras "ck" and "cs".
               intent.putExtra("ck", request.authConfig.getConsumerKey()).putExtra("cs",
                     request.authConfig.getConsumerSecret());
               // A launch failure is logged and reported as false, and the holder stays empty.
               try {
                  activity.startActivityForResult(intent, request.requestCode);
               }
               catch (Exception e) {
                  Twitter.getLogger().w("SSO exception occurred", e);
                  return false;
               }

               break;
            }
            case 0: {
               final Intent intent2 = new Intent(activity, OAuthActivity.class);
               intent2.putExtra("auth_config", request.authConfig);
               activity.startActivityForResult(intent2, request.requestCode);
               break;
            }
         }

         // try to own the session
         do {
            // compareAndSet succeeds only while the holder is still null. The loop repeats only
            // while it stays null, so if another request is stored first the loop ends with
            // started false.
            if (atomicHolder.compareAndSet(null, request)) {
               started = true;
               break;
            }
         } while (atomicHolder.get() == null);

         if (!started && Twitter.getLogger().logLevel <= 5) {
            Log.w("Twitter", "Failed to update authHandler, authorize already in progress.",
                  null);
         }

         // Returns true only when this request was stored in the holder.
         return started;
      }

      // only one session per time can be started
      if (Twitter.getLogger().logLevel <= 5) {
         Log.w("Twitter", "Authorize already in progress", null);
      }

      return started;
   }



   /**
    * Authorization instance: target is an empty AtomicReference, and mode keeps its default of 6.
    */
   public TransportPresenter() {
      super();
      this.target = new AtomicReference<>(null);
   }


   /**
    * Slide-show instance: mode 2 routes seeks to the video player and makes stop2 and onPause do
    * nothing.
    */
   public TransportPresenter(final SlideShowCommentActivity activity) {
      this(activity, 2);
   }


   /**
    * Audio player view instance: mode 3 uses the default branches, so seeks go to AudioPlayer and
    * stop2 and onPause dispatch ShowMapEvent.
    */
   public TransportPresenter(final AudioPlayerView view) {
      this(view, 3);
   }


   public TransportPresenter(final Object target, final int mode) {
      super();
      this.mode = mode;
      this.target = target;
   }


   @Override
   public void stop2() {
      // Every mode except 2 dispatches a ShowMapEvent on the shared EventBus; mode 2 does nothing.
      switch (mode)  {
         case 2:
            break;
         default: {
            EventBus.getInstance().dispatch(new ShowMapEvent());
         }
      }
   }


   @Override
   public void setPosition(final int position) {
      switch (this.mode) {
        default: {
          // forward position change to the audio player
          final AudioPlayer player = AudioPlayer.instance;
          // A disabled player drops the position. Otherwise playback pauses, the position is
          // stored in AudioPlayer.savedPosition, and play is called again only if it was playing,
          // so a paused player stays paused.
          if (AudioPlayer.enabled) {
            final boolean wasPlaying = player.isPlaying();
            player.pause();
            AudioPlayer.savedPosition = position;
            if (wasPlaying) {
              // resume playback
              player.play();
            }
          }
          break;
        }
        case 2: {
          final SlideShowCommentActivity activity = (SlideShowCommentActivity) this.target;
          // forward position change to video player
          if (activity.pagerAdapter.currentHolder() != null
              && activity.pagerAdapter.currentHolder().videoView != null) {
            // Seeks only when the current page holder has a video view. A holder marked playing
            // whose view has stopped is restarted: PoiPlayer is toggled if it is not paused and
            // the play button is made invisible. A holder not marked playing shows the play icon.
            activity.pagerAdapter.currentHolder().videoView.seekTo(position);
            if (activity.pagerAdapter.currentHolder().playing) {
              if (!activity.pagerAdapter.currentHolder().videoView.isPlaying()) {
                activity.pagerAdapter.currentHolder().videoView.start();
                activity.pagerAdapter.currentHolder().playing = true;
                PoiPlayer.INSTANCE.toggleIfNotPaused();
                activity.pagerAdapter.currentHolder().playButton.setImageResource(R.drawable.invisible);
              }
            } else {
              activity.pagerAdapter.currentHolder().playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
            }
          }

          // show the new time and schedule a progress update
          if (activity.pagerAdapter.currentHolder() != null) {
            // Even without a video view, any current holder shows the new position as formatted
            // time, sets videoSeekPending and posts progressRunnable to the progress handler.
            activity.pagerAdapter.currentHolder().titleText
                .setText(SlideShowCommentActivity.formatDuration(activity, Long.valueOf(position)));
            activity.videoSeekPending = true;
            activity.progressHandler.post(activity.progressRunnable);
          }
          break;
        }
      } // end switch
   }


   @Override
   public void onPause() {
      // Same rule as stop2: mode 2 ignores the pause, and every other mode dispatches a
      // ShowMapEvent.
      switch (mode)  {
         case 2:
            break;
         default: {
            EventBus.getInstance().dispatch(new ShowMapEvent());
         }
      }
   }



}
