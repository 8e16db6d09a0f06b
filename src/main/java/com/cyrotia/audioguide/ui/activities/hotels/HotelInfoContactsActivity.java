/*
 * Shows a contact page with four rows: WhatsApp, Viber, office phone and mobile phone. On first
 * creation it attaches a CommonServicesFragment under tag "777", but only when a non-empty
 * services cache file exists or the network is up; otherwise it turns off showServicesButton. On
 * recreation it finds that fragment by tag and points it back at this activity. The rows are then
 * sized as percentages of screen width, with separate landscape and portrait rules, and the text
 * size is chosen from screenSize. onCallClick opens the dialer for the office or mobile row.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.ui.CommonServicesFragment;
import util.StringUtils;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;
import environment.NetworkUtils;

import java.io.File;

public class HotelInfoContactsActivity extends AGActionBarActivity {
    
    public LinearLayout mainLayout, whatsappLayout, viberLayout, officePhoneLayout, mobilePhoneLayout;
    public ImageView whatsappImage, viberImage, officePhoneImage, mobilePhoneImage;
    public TextView whatsappText, viberText, officePhoneText, mobilePhoneText;

    @Override
    public final void onCreate(Bundle arg) {
        super.onCreate(arg);
        setContentView(R.layout.activity_hotel_contacts);

        // A null bundle means first creation. On recreation the FragmentManager restores the
        // fragment itself, so adding it again would make a second copy.
        if (arg == null) {
            File cacheFile = new File(StringUtils.appendAll(new StringBuilder().append(NetworkUtils.getStoragePath()), File.separator, "servicesCache.json"));
            // && binds tighter than ||, so this reads (cache exists and is non-empty) or network
            // available.
            if (cacheFile.exists() && cacheFile.length() != 0 || NetworkUtils.isNetworkAvailable()) {
                CommonServicesFragment fragment = new CommonServicesFragment();
                this.servicesFragment = fragment;
                fragment.activity = this;
                fragment.cacheFile = cacheFile;
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.add(R.id.serviceListContainer, this.servicesFragment, "777");
                transaction.commit();
            } else {
                this.showServicesButton = false;
            }
        } else {
            // A missing tag gives null and then a NullPointerException, which is swallowed along
            // with a wrong type. servicesFragment may then be null or the wrong fragment.
            try {
                this.servicesFragment = (CommonServicesFragment) getSupportFragmentManager().findFragmentByTag("777");
                this.servicesFragment.activity = this;
            } catch (Exception e) {
            }
        }

        this.setupToolbar(this.getResources().getString(R.string.details_view_title));

        mainLayout = (LinearLayout) this.findViewById(R.id.mainLL);
        whatsappLayout = (LinearLayout) this.findViewById(R.id.whatsappLL);
        viberLayout = (LinearLayout) this.findViewById(R.id.viberLL);
        officePhoneLayout = (LinearLayout) this.findViewById(R.id.officephoneLL);
        mobilePhoneLayout = (LinearLayout) this.findViewById(R.id.mobilephoneLL);

        whatsappImage = (ImageView) this.findViewById(R.id.whatsappImg);
        viberImage = (ImageView) this.findViewById(R.id.viberImg);
        officePhoneImage = (ImageView) this.findViewById(R.id.officephoneImg);
        mobilePhoneImage = (ImageView) this.findViewById(R.id.mobilephoneImg);

        whatsappText = (TextView) this.findViewById(R.id.whatsappTxt);
        viberText = (TextView) this.findViewById(R.id.viberTxt);
        officePhoneText = (TextView) this.findViewById(R.id.officephoneTxt);
        mobilePhoneText = (TextView) this.findViewById(R.id.mobilephoneTxt);

        // All sizes below are multiples of one percent of the width in pixels. A 2000 px wide
        // landscape screen gives 20, so padding is 100, images 200, text padding 40 and the small
        // padding 20.
        float oneTpercentOfScreenWidth = displayMetrics.widthPixels / 100f;
        int orientation = getResources().getConfiguration().orientation;
        float textSize = 0f;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int newPadding = (int) (oneTpercentOfScreenWidth * 5);
            int newImageDimensions = (int) (oneTpercentOfScreenWidth * 10);
            int newTextPadding = (int) (oneTpercentOfScreenWidth * 2);
            int newTextbottomPadding = (int) (oneTpercentOfScreenWidth * 1);
            // The top padding uses the 10% image size rather than the 5% side padding.
            mainLayout.setPadding(newPadding, newImageDimensions, newPadding, newPadding);
            // The layout params are changed in place; this takes effect because it runs before the
            // first layout pass.
            this.whatsappImage.getLayoutParams().height = newImageDimensions;
            this.whatsappImage.getLayoutParams().width = newImageDimensions;
            this.viberImage.getLayoutParams().height = newImageDimensions;
            this.viberImage.getLayoutParams().width = newImageDimensions;
            this.officePhoneImage.getLayoutParams().height = newImageDimensions;
            this.officePhoneImage.getLayoutParams().width = newImageDimensions;
            this.mobilePhoneImage.getLayoutParams().height = newImageDimensions;
            this.mobilePhoneImage.getLayoutParams().width = newImageDimensions;
            this.whatsappText.setPadding(newTextPadding, newTextPadding, newTextbottomPadding, 0);
            this.viberText.setPadding(newTextbottomPadding, newTextPadding, newTextbottomPadding, 0);
            this.officePhoneText.setPadding(newTextPadding, newTextPadding, newTextbottomPadding, 0);
            this.mobilePhoneText.setPadding(newTextPadding, newTextPadding, newTextPadding, 0);
            // setTextSize(float) is in sp: 26, 22 or 14 in landscape and 28, 24 or 16 in portrait,
            // by screenSize 2, 1 or other.
            if (screenSize == 2) textSize = 26;
            else if (screenSize == 1) textSize = 22;
            else textSize = 14;
        } else {
            // In portrait on a 1080 px wide screen: padding 108, images 216, text width 648 and
            // indent 140, since 10.8 × 13 = 140.4 is truncated.
            int newPadding = (int) (oneTpercentOfScreenWidth * 10);
            mainLayout.setPadding(newPadding, newPadding, newPadding, newPadding);
            whatsappLayout.setPadding(0, 0, 0, newPadding);
            viberLayout.setPadding(0, 0, 0, newPadding);
            officePhoneLayout.setPadding(0, 0, 0, newPadding);
            mobilePhoneLayout.setPadding(0, 0, 0, newPadding);
            int newImageDimentions = (int) (oneTpercentOfScreenWidth * 20);
            this.whatsappImage.getLayoutParams().height = newImageDimentions;
            this.whatsappImage.getLayoutParams().width = newImageDimentions;
            this.viberImage.getLayoutParams().height = newImageDimentions;
            this.viberImage.getLayoutParams().width = newImageDimentions;
            this.officePhoneImage.getLayoutParams().height = newImageDimentions;
            this.officePhoneImage.getLayoutParams().width = newImageDimentions;
            this.mobilePhoneImage.getLayoutParams().height = newImageDimentions;
            this.mobilePhoneImage.getLayoutParams().width = newImageDimentions;
            int newTextWidth = (int) (oneTpercentOfScreenWidth * 60);
            this.whatsappText.getLayoutParams().width = newTextWidth;
            this.viberText.getLayoutParams().width = newTextWidth;
            this.officePhoneText.getLayoutParams().width = newTextWidth;
            this.mobilePhoneText.getLayoutParams().width = newTextWidth;
            int newTextIndent = (int) (oneTpercentOfScreenWidth * 13);
            this.whatsappText.setPadding(newTextIndent, 0, 0, 0);
            this.viberText.setPadding(newTextIndent, 0, 0, 0);
            this.officePhoneText.setPadding(newTextIndent, 0, 0, 0);
            this.mobilePhoneText.setPadding(newTextIndent, 0, 0, 0);
            if (screenSize == 2) textSize = 28;
            else if (screenSize == 1) textSize = 24;
            else textSize = 16;
        }
        this.whatsappText.setTextSize(textSize);
        this.viberText.setTextSize(textSize);
        this.officePhoneText.setTextSize(textSize);
        this.mobilePhoneText.setTextSize(textSize);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * No extra state is saved; recreation finds the fragment again by its "777" tag.
     */
    @Override
	public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The row is chosen by substring match on view.toString(), which relies on the string holding
     * the view's id name such as "officephone". The checks are separate ifs, so a name matching
     * both "office" and "mobile" would start two intents. ACTION_DIAL only pre-fills the dialer
     * and does not place the call.
     */
    public void onCallClick(View view) {
        String viewString = view.toString();
        if (viewString.contains("whatsapp")) {
        } else if (viewString.contains("viber")) {
        }
        if (viewString.contains("office")) {
            Intent intentOffice = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "+15555550100", null));
            startActivity(intentOffice);
        }
        if (viewString.contains("mobile")) {
            Intent intentMobile = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "85555550101", null));
            startActivity(intentMobile);
        }
    }
}
