/*
 * Shows a contact's address, phone numbers, mail, website and social-network handles as rows
 * inflated from one layout, and switches the link rows between live and greyed-out forms according
 * to network state. The constructor looks up every child view once and keeps it in a public field.
 * setInfo then fills the rows from a Contact and ends by calling updateVisibility, which reads
 * NetworkUtils.isOnline and swaps each link view for its plain disabled twin. In edit mode the
 * constructor returns before any lookup, so every view field stays null there.
 */
package com.cyrotia.audioguide.ui.components.hotels;

import text.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.filter.UrlClickableSpan;
import app.prefs.TextUtils2;

import com.cyrotia.mtg.model.mobile.contact.Contact;
import com.cyrotia.mtg.model.mobile.contact.Phone;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

import java.util.Map;

public class DetailsView extends LinearLayout {
    /**
     * Assigned only by setContext, from the same object that is stored in context.
     */
    public Activity activity;
    /**
     * The view found under detailTitle; setInfo reveals it once there is any content to show.
     */
    public TextView refreshVisibility;
    public TextView addressView;
    public LinearLayout addressLayout;
    public TextView mailView;
    public TextView mailDisabledView;
    public LinearLayout mailLayout;
    public ImageView mailImage;
    public TextView siteView;
    public TextView siteDisabledView;
    public ImageView siteImage;
    public LinearLayout siteLayout;
    public TextView phoneView;
    public LinearLayout phoneLayout;
    public TextView facebookView;
    public TextView facebookDisabledView;
    public ImageView facebookImage;
    public LinearLayout facebookLayout;
    public TextView twitterView;
    public TextView twitterDisabledView;
    public ImageView twitterImage;
    public LinearLayout twitterLayout;
    public TextView vkView;
    public TextView vkDisabledView;
    public ImageView vkImage;
    public LinearLayout vkLayout;
    public TextView instagramView;
    public TextView instagramDisabledView;
    public ImageView instagramImage;
    public LinearLayout instagramLayout;
    public TextView okView;
    public TextView okDisabledView;
    public ImageView okImage;
    public LinearLayout okLayout;
    public Context context;

    /**
     * Inflating layout_details_view with this view as parent makes the inflated children this
     * layout's own children, so findViewById below can reach them.
     */
    public DetailsView(Context context, AttributeSet attr) {
        super(context, attr);

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_details_view, this);
        // The layout editor preview has no app environment, so the lookups and the text setup are
        // skipped and all view fields stay null.
        if (isInEditMode()) {
            return;
        }

        this.refreshVisibility = (TextView) findViewById(R.id.detailTitle);
        this.addressView = (TextView) findViewById(R.id.detailAddress);
        this.addressLayout = (LinearLayout) findViewById(R.id.detailAddressLayout);
        this.mailView = (TextView) findViewById(R.id.detailMail);
        this.mailDisabledView = (TextView) findViewById(R.id.detailMailDisabled);
        this.mailLayout = (LinearLayout) findViewById(R.id.detailMailLayout);
        this.mailImage = (ImageView) findViewById(R.id.detailMailImage);
        this.siteView = (TextView) findViewById(R.id.detailSite);
        this.siteDisabledView = (TextView) findViewById(R.id.detailSiteDisabled);
        this.siteImage = (ImageView) findViewById(R.id.detailSiteImage);
        this.siteLayout = (LinearLayout) findViewById(R.id.detailSiteLayout);
        this.phoneView = (TextView) findViewById(R.id.detailPhone);
        this.phoneLayout = (LinearLayout) findViewById(R.id.detailPhoneLayout);
        this.facebookView = (TextView) findViewById(R.id.detailFacebook);
        this.facebookDisabledView = (TextView) findViewById(R.id.detailFacebookDisabled);
        this.facebookImage = (ImageView) findViewById(R.id.detailFacebookImage);
        this.facebookLayout = (LinearLayout) findViewById(R.id.detailFacebookLayout);
        this.twitterView = (TextView) findViewById(R.id.detailTwitter);
        this.twitterDisabledView = (TextView) findViewById(R.id.detailTwitterDisabled);
        this.twitterImage = (ImageView) findViewById(R.id.detailTwitterImage);
        this.twitterLayout = (LinearLayout) findViewById(R.id.detailTwitterLayout);
        this.vkView = (TextView) findViewById(R.id.detailVkontakte);
        this.vkDisabledView = (TextView) findViewById(R.id.detailVkontakteDisabled);
        this.vkImage = (ImageView) findViewById(R.id.detailVkontakteImage);
        this.vkLayout = (LinearLayout) findViewById(R.id.detailVkontakteLayout);
        this.instagramView = (TextView) findViewById(R.id.detailInstagram);
        this.instagramDisabledView = (TextView) findViewById(R.id.detailInstagramDisabled);
        this.instagramImage = (ImageView) findViewById(R.id.detailInstagramImage);
        this.instagramLayout = (LinearLayout) findViewById(R.id.detailInstagramLayout);
        this.okView = (TextView) findViewById(R.id.detailOk);
        this.okDisabledView = (TextView) findViewById(R.id.detailOkDisabled);
        this.okImage = (ImageView) findViewById(R.id.detailOkImage);
        this.okLayout = (LinearLayout) findViewById(R.id.detailOkLayout);

        // Address and phone are shown as plain text rather than links; making them selectable,
        // focusable and long-clickable lets the user copy them.
        this.addressView.setTextIsSelectable(true);
        this.addressView.setFocusable(true);
        this.addressView.setLongClickable(true);
        this.phoneView.setTextIsSelectable(true);
        this.phoneView.setFocusable(true);
        this.phoneView.setLongClickable(true);
    }

    // When the check fails, links are dimmed and their plain "disabled" variants are shown instead.
    public final void updateVisibility() {
        // Connectivity is checked on every call and the result is not kept, so the call has to be
        // repeated after the network state changes.
        boolean showContacts = NetworkUtils.isOnline();
        // Starts as VISIBLE and becomes GONE only on the online path; after the branch it is
        // applied to the disabled twins of facebook, vk, instagram and ok, while the twins for
        // mail, site and twitter are set inside each branch.
        int visibility = View.VISIBLE;
        if (showContacts) {
            // Full opacity on the icons marks the links as usable.
            this.mailImage.setAlpha(1.0f);
            this.siteImage.setAlpha(1.0f);
            this.facebookImage.setAlpha(1.0f);
            this.twitterImage.setAlpha(1.0f);
            this.vkImage.setAlpha(1.0f);
            this.instagramImage.setAlpha(1.0f);
            this.okImage.setAlpha(1.0f);

            this.mailView.setVisibility(TextView.VISIBLE);
            this.siteView.setVisibility(TextView.VISIBLE);
            this.twitterView.setVisibility(TextView.VISIBLE);
            this.facebookView.setVisibility(TextView.VISIBLE);
            this.vkView.setVisibility(TextView.VISIBLE);
            this.instagramView.setVisibility(TextView.VISIBLE);
            this.okView.setVisibility(TextView.VISIBLE);

            visibility = View.GONE;
            this.mailDisabledView.setVisibility(View.GONE);
            this.siteDisabledView.setVisibility(View.GONE);
            this.twitterDisabledView.setVisibility(View.GONE);

        } else {
            // An alpha of 0.2 leaves each icon at a fifth of its opacity.
            this.mailImage.setAlpha(.2f);
            this.siteImage.setAlpha(.2f);
            this.siteImage.setAlpha(.2f);
            this.facebookImage.setAlpha(.2f);
            this.twitterImage.setAlpha(.2f);
            this.vkImage.setAlpha(.2f);
            this.instagramImage.setAlpha(.2f);
            this.okImage.setAlpha(.2f);

            this.mailView.setVisibility(TextView.GONE);
            this.siteView.setVisibility(TextView.GONE);
            this.twitterView.setVisibility(TextView.GONE);

            this.facebookView.setVisibility(TextView.GONE);
            this.vkView.setVisibility(TextView.GONE);
            this.instagramView.setVisibility(TextView.GONE);
            this.okView.setVisibility(TextView.GONE);
            this.mailDisabledView.setVisibility(View.VISIBLE);
            this.siteDisabledView.setVisibility(View.VISIBLE);
            this.twitterDisabledView.setVisibility(View.VISIBLE);
        }
        // Online this hides these four twins and offline it shows them, so for each of the seven
        // networks exactly one of the live view and its disabled twin is visible.
        this.facebookDisabledView.setVisibility(visibility);
        this.vkDisabledView.setVisibility(visibility);
        this.instagramDisabledView.setVisibility(visibility);
        this.okDisabledView.setVisibility(visibility);
    }

    /**
     * Fills each row whose value is present and makes that row visible; rows are only switched on
     * here, so any hiding has to happen elsewhere. A null contact leaves the view untouched, and
     * the network state is not refreshed either.
     */
    public void setInfo(Contact contact) {
        if(contact == null) return;
        // Becomes true once address, mail, site or phone is shown, and decides whether the title
        // appears when there are no social networks.
        boolean refreshVisibilityAlreadySet = false;
        String phone = "";
        // Every number is followed by one space, so the numbers 111 and 222 give "111 222 ", and
        // the trailing space is trimmed when the text is shown; with no phones the string stays
        // empty and the phone row is left as it was.
        for (Phone p : contact.getPhones()) {
            phone = TextUtils2.newBuilderWith(phone).append(p.getNumber()).append(" ").toString();
        }
        String street = "";
        // Blank or whitespace-only parts count as missing and kept parts are trimmed, so the
        // separators below depend only on real content.
        if (contact.getStreet() != null && !contact.getStreet().trim().isEmpty()) {
            street = contact.getStreet().trim();
        }
        String postCode = "";
        if (contact.getPostCode() != null && !contact.getPostCode().trim().isEmpty()) {
            postCode = contact.getPostCode().trim();
        }
        String city = "";
        if (contact.getCity() != null && !contact.getCity().trim().isEmpty()) {
            city = contact.getCity().trim();
        }
        String address = "";
        // Separators depend on which parts exist: ", " follows the street only when a post code or
        // city comes after it, and one space sits between post code and city. Street Main St, post
        // code 1000 and city Town build "Main St, 1000 Town"; street and city alone give "Main St,
        // Town"; a lone city gives "Town".
        if (!street.isEmpty()) {
            address = (postCode.isEmpty() && city.isEmpty()) ? street : StringUtils.concat(street, ", ");
        }
        if (!postCode.isEmpty()) {
            address = StringUtils.concat(address, postCode);
            if (!city.isEmpty()) {
                address = StringUtils.concat(address, " ");
            }
        }
        if (!city.isEmpty()) {
            address = StringUtils.concat(address, city);
        }
        // Mail, web and social networks are taken as the contact gives them; only the checks below
        // filter them.
        String linkMail = contact.getEmail();
        String linkSite = contact.getWeb();
        Map<String, String> socialNetworks = contact.getSocialNetworks();
        // A row is filled only when its value is non-null, not blank and not the literal text null
        // in any letter case; address and phone go through the same test even though they were
        // built above.
        if (address != null && !address.trim().isEmpty() && !address.trim().equalsIgnoreCase("null")) {
            this.addressView.setText(address.trim());
            this.addressLayout.setVisibility(LinearLayout.VISIBLE);
            refreshVisibilityAlreadySet = true;
        }
        if (linkMail != null && !linkMail.trim().isEmpty() && !linkMail.trim().equalsIgnoreCase("null")) {
            this.mailView.setText(linkMail.trim());
            this.mailDisabledView.setText(linkMail);
            this.mailLayout.setVisibility(LinearLayout.VISIBLE);
            refreshVisibilityAlreadySet = true;
        }
        if (linkSite != null && !linkSite.trim().isEmpty() && !linkSite.trim().equalsIgnoreCase("null")) {
            // The span covers the whole trimmed text, so the entire link is one tap target; the
            // span itself is given the untrimmed value.
            SpannableString link = new SpannableString(linkSite.trim());
            link.setSpan(new UrlClickableSpan(this, linkSite), 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.siteView.setText(link, TextView.BufferType.SPANNABLE);
            this.siteDisabledView.setText(linkSite.trim());
            // LinkMovementMethod routes taps on the TextView to its clickable spans; without it
            // the span would be drawn but would not react.
            this.siteView.setMovementMethod(LinkMovementMethod.getInstance());
            this.siteView.setLinksClickable(true);
            this.siteView.setTextColor(Color.WHITE);
            this.siteLayout.setVisibility(LinearLayout.VISIBLE);
            refreshVisibilityAlreadySet = true;
        }
        if (phone != null && !phone.trim().isEmpty() && !phone.trim().equalsIgnoreCase("null")) {
            this.phoneView.setText(phone.trim());
            this.phoneLayout.setVisibility(LinearLayout.VISIBLE);
            refreshVisibilityAlreadySet = true;
        }
        // A row appears for each of the keys facebook, twitter, vk, instagram and ok that the map
        // contains, and other keys are ignored, yet any non-empty map still reveals the title.
        if (socialNetworks != null && !socialNetworks.isEmpty()) {
            if (socialNetworks.containsKey("facebook")) {
                this.facebookView.setText(socialNetworks.get("facebook"));
                this.facebookDisabledView.setText(socialNetworks.get("facebook"));
                this.facebookLayout.setVisibility(LinearLayout.VISIBLE);
            }
            if (socialNetworks.containsKey("twitter")) {
                this.twitterView.setText(socialNetworks.get("twitter"));
                this.twitterDisabledView.setText(socialNetworks.get("twitter"));
                this.twitterLayout.setVisibility(LinearLayout.VISIBLE);
            }
            if (socialNetworks.containsKey("vk")) {
                this.vkView.setText(socialNetworks.get("vk"));
                this.vkDisabledView.setText(socialNetworks.get("vk"));
                this.vkLayout.setVisibility(LinearLayout.VISIBLE);
            }
            if (socialNetworks.containsKey("instagram")) {
                this.instagramView.setText(socialNetworks.get("instagram"));
                this.instagramDisabledView.setText(socialNetworks.get("instagram"));
                this.instagramLayout.setVisibility(LinearLayout.VISIBLE);
            }
            if (socialNetworks.containsKey("ok")) {
                this.okView.setText(socialNetworks.get("ok"));
                this.okDisabledView.setText(socialNetworks.get("ok"));
                this.okLayout.setVisibility(LinearLayout.VISIBLE);
            }
            this.refreshVisibility.setVisibility(TextView.VISIBLE);
        } else if (refreshVisibilityAlreadySet) {
            this.refreshVisibility.setVisibility(TextView.VISIBLE);
        }
        // Runs last so that the rows just filled take the live or disabled form that matches
        // current connectivity.
        updateVisibility();
    }

    /**
     * The context must be an Activity: it is cast without a check, and any other type throws
     * ClassCastException.
     */
    public void setContext(Context context) {
        this.context = context;
        this.activity = (Activity) this.context;
    }
}
