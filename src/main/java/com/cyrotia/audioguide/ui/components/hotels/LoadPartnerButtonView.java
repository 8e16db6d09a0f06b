/*
 * Shows a partner button when a contact's social network map holds both an "mgc" entry and an
 * "mgc_title" entry. The button is labelled with the title and gets a click listener built with
 * the whole map. On every non-null call, the button is drawn at half opacity when the device is
 * offline and at full opacity otherwise.
 */
package com.cyrotia.audioguide.ui.components.hotels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import strings.StringUtils;

import androidx.appcompat.widget.c_2;

import com.cyrotia.mtg.model.mobile.contact.Contact;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

import java.util.Map;

public class LoadPartnerButtonView extends LinearLayout {

	public TextView buttonText;
	public LinearLayout buttonLayout;
	public final Context context;

	public LoadPartnerButtonView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;

		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.layout_load_partner_view, this);

		if (isInEditMode()) {
			return;
		}

		buttonText = findViewById(R.id.buttonText);

		buttonLayout = findViewById(R.id.buttonLayout);
	}

	public void setInfo(Contact contact) {
		// A null contact returns before the online check, so the button's alpha also stays
		// unchanged.
		if(contact == null)
			return;
		Map<String, String> socialNetworks = contact.getSocialNetworks();
		// Both keys must map to non-null values. If either is missing, this call does not change
		// the view's visibility, so the earlier or XML value stays in effect.
		if (socialNetworks != null && socialNetworks.get("mgc") != null && socialNetworks.get("mgc_title") != null) {
			this.setVisibility(View.VISIBLE);
			String sb = StringUtils
					.buildString(new StringBuilder(), socialNetworks.get("mgc_title"), "");
			buttonText.setText(sb);
			OnClickListener clickListener = new c_2(19, this, socialNetworks);
			buttonLayout.setOnClickListener(clickListener);
		}

		// The alpha is set even when the view stays hidden. It is checked again only on the next
		// setInfo call, not when connectivity changes.
		boolean isOnline = NetworkUtils.isOnline();
		buttonLayout.setAlpha(!isOnline ? 0.5f : 1.0f);
	}
}
