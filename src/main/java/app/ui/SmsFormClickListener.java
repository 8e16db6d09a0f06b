/*
 * On click, points the Wi-Fi activity's identification form at SMS by setting the stage, the
 * identification type and the heading text, then switches to that form.
 */
package app.ui;

import android.view.View;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.ui.activities.WifiActivity;
import com.cyrotia.model.user.UserIdentification;
import com.vontobelcoaching.guide.R;

public final class SmsFormClickListener implements View.OnClickListener {
   public final WifiActivity activity;

   public SmsFormClickListener(WifiActivity wifiActivity) {
      this.activity = wifiActivity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.selectedItem = SmsStage.FILLUP;
      this.activity.identType = UserIdentification.ITYPE.sms;
      this.activity.formTopView.setText(AGApplication.instance.getResources().getString(R.string.wi_sms_form));
      // The screen switch comes last, so the form state is already set when it runs.
      this.activity.switchAction(MenuScreen.IDFORM);
   }
}
