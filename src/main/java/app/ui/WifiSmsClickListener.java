/*
 * Handles the send button of the Wi-Fi SMS identification form according to the activity's current
 * stage. In FILLUP it validates the phone number and starts identification. In CONFIRM it sends
 * the entered code on the activity's identification object. Nothing happens in other stages or
 * when the identification type is not sms.
 */
package app.ui;

import android.util.Patterns;
import android.view.View;

import com.cyrotia.audioguide.ui.activities.WifiActivity;
import com.cyrotia.model.user.UserIdentification;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import tg.mob.datatools.DataManager;
import tg.mob.datatools.HttpMethod;
import tg.mob.datatools.SyncResponseParser;

public final class WifiSmsClickListener implements View.OnClickListener {
    public final WifiActivity activity;
    public WifiSmsClickListener(WifiActivity a){
        activity = a;
    }

    @Override
    public final void onClick(View view) {
        SyncResponseParser request;
        SmsStage stage = activity.selectedItem;
        if(stage == SmsStage.FILLUP) {
            UserIdentification.ITYPE type = activity.identType;
            UserIdentification.ITYPE smsType = UserIdentification.ITYPE.sms;
            if(type != smsType) {
                return;
            }
            String numberStr = activity.formEdit.getText().toString();
            String number = "" + numberStr;
            Pattern patternPhone = Patterns.PHONE;
            Matcher matcherPhone = patternPhone.matcher(number);
            // Patterns.PHONE must match the whole text; on failure only a log line is written and
            // the form stays as it was.
            if (!matcherPhone.matches()){
                WifiActivity.log("wrong number "+ number);
                return;
            }else{
                WifiActivity.log("Phone number : "+ number);

                activity.formTopView.setText("");

                // INVISIBLE hides the button but keeps its layout space.
                activity.sendButton.setVisibility(View.INVISIBLE);

                UserIdentification ui = new UserIdentification();
                ui.setItype(smsType);
                ui.setMobile(number);

                // The response goes to the activity's handler, tagged with the VALIDATESMS id.
                request = DataManager.createRequest(activity.handler, "https://backend.example/rest/user/identify_start", HttpMethod.POST, ui, ServerRequestType.VALIDATESMS.id);
                DataManager.execute(request);
                return;
            }
        }
        if(stage == SmsStage.CONFIRM) {
            UserIdentification.ITYPE type = activity.identType;
            UserIdentification.ITYPE smsType = UserIdentification.ITYPE.sms;
            if(type != smsType) {
                return;
            }
            String codeStr = activity.formEdit.getText().toString();
            String code = codeStr;
            if (code != null) {
                // An empty code stops here without a request.
                if (code.length() == 0) {
                    return;
                } else {
                    activity.formTopView.setText("");

                    // The code is set on the identification object the activity already holds, and
                    // that object then becomes the body of the confirm request.
                    activity.identification.setCode(code);

                    request = DataManager.createRequest(activity.handler, "https://backend.example/rest/user/identify_confirm", HttpMethod.POST, activity.identification, ServerRequestType.CONFIRMSMS.id);
                    DataManager.execute(request);
                    return;
                }
            }
        }
    }
}
