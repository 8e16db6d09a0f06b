/*
 * Drives the animated intro. Each listener carries a step, and when its animation ends it either
 * fades in the next text and icon row or raises a row and opens that row's screen. Steps 0 to 2
 * reveal rows 1 to 3. Step 3 opens the personal guide web page, step 4 the back office web page
 * for the stored user id, and any other step GotoMgcKotlinActivity. All row views and the shared
 * fade-in animation belong to the AnimatedIntroActivity.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import com.cyrotia.audioguide.app.animation.AnimationListenerAdapter;

import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.ui.activities.AnimatedIntroActivity;
import com.cyrotia.audioguide.ui.activities.GotoMgcKotlinActivity;
import com.vontobelcoaching.guide.R;

import java.util.HashMap;
import java.util.Locale;

public final class IntroAnimationListener extends AnimationListenerAdapter {

    public final int step;
    public final AnimatedIntroActivity intro;

    public IntroAnimationListener(AnimatedIntroActivity intro, int step) {
        this.step = step;
        this.intro = intro;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        AnimatedIntroActivity intro = this.intro;
        switch (this.step) {
            case 0:
                // Steps 0 to 2 share one pattern: the views are made VISIBLE before the fade-in
                // starts so it is drawn, and all three get the same alphaAppearAnimation object.
                intro.text1.setVisibility(View.VISIBLE);
                intro.iconCircle1.setVisibility(View.VISIBLE);
                intro.icon1.setVisibility(View.VISIBLE);
                intro.text1.startAnimation(intro.alphaAppearAnimation);
                intro.iconCircle1.startAnimation(intro.alphaAppearAnimation);
                intro.icon1.startAnimation(intro.alphaAppearAnimation);
                return;
            case 1:
                intro.text2.setVisibility(View.VISIBLE);
                intro.iconCircle2.setVisibility(View.VISIBLE);
                intro.icon2.setVisibility(View.VISIBLE);
                intro.text2.startAnimation(intro.alphaAppearAnimation);
                intro.iconCircle2.startAnimation(intro.alphaAppearAnimation);
                intro.icon2.startAnimation(intro.alphaAppearAnimation);
                return;
            case 2:
                intro.text3.setVisibility(View.VISIBLE);
                intro.iconCircle3.setVisibility(View.VISIBLE);
                intro.icon3.setVisibility(View.VISIBLE);
                intro.text3.startAnimation(intro.alphaAppearAnimation);
                intro.iconCircle3.startAnimation(intro.alphaAppearAnimation);
                intro.icon3.startAnimation(intro.alphaAppearAnimation);
                return;
            case 3:
                // Raising icon, text and layout keeps row 1 drawn above the other rows while the
                // screen transitions away.
                intro.icon1.bringToFront();
                intro.text1.bringToFront();
                intro.layout1.bringToFront();
                intro.layout1.setVisibility(View.VISIBLE);
                // Only German keeps its own page; any other device language falls back to English,
                // so fr gives en.
                String siteLang = Locale.getDefault().getLanguage();
                if (!"de".equals(siteLang)) {
                    siteLang = "en";
                }
                HashMap<String, Object> siteParams = new HashMap<>();
                siteParams.put("key_url", "https://tours.example/" + siteLang + "/");
                siteParams.put("title", intro.getString(R.string.intro_mypersonal_guide));
                siteParams.put("key_hide_toolbar", true);
                siteParams.put("key_no_zoom", true);
                intro.openActivityNode(".WebActivity2", siteParams);
                // Passing 0 gives the new screen no enter animation, while the intro leaves with
                // alpha_disappear.
                intro.overridePendingTransition(0, R.anim.alpha_disappear);
                return;
            case 4:
                intro.icon2.bringToFront();
                intro.text2.bringToFront();
                intro.layout2.bringToFront();
                intro.layout2.setVisibility(View.VISIBLE);
                String backOfficeLang = Locale.getDefault().getLanguage();
                if (!"ru".equals(backOfficeLang)) {
                    backOfficeLang = "de".equals(backOfficeLang) ? "de" : "en";
                }
                // The stored user id becomes the u parameter of the back office address.
                String userId = HotelInfoPreferences.getUserId();
                HashMap<String, Object> backOfficeParams = new HashMap<>();
                backOfficeParams.put("key_url", "admin.tours.example/v2/#/mob?u=" + userId);
                backOfficeParams.put("key_hide_toolbar", true);
                intro.openActivityNode(".WebActivityBackOffice", backOfficeParams);
                intro.overridePendingTransition(0, R.anim.alpha_disappear);
                return;
            // Any step outside 0 to 4 ends here, raising row 3 and opening GotoMgcKotlinActivity
            // with hideTopBar set to true.
            default:
                intro.icon3.bringToFront();
                intro.text3.bringToFront();
                intro.layout3.bringToFront();
                intro.layout3.setVisibility(View.VISIBLE);
                Intent mgcIntent = new Intent(intro, GotoMgcKotlinActivity.class);
                Bundle mgcExtras = new Bundle();
                mgcExtras.putBoolean("hideTopBar", true);
                mgcIntent.putExtras(mgcExtras);
                intro.startActivity(mgcIntent);
                intro.overridePendingTransition(0, R.anim.alpha_disappear);
        }
    }
}
