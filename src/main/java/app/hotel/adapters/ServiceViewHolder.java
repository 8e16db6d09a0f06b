/*
 * Looks up the views of one service list row once, when the holder is created, so the adapter can
 * fill them on each bind without searching the view tree again. Every field is final and set only
 * in the constructor.
 */
package app.hotel.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.vontobelcoaching.guide.R;

/*
 View holder of an item on the list
 */
public final class ServiceViewHolder extends RecyclerView.ViewHolder {
	/**
	 * The adapter that created this holder, so that holder code can reach adapter state.
	 */
	public final ServiceListAdapter adapter;
	public final View itemView;
	public final TextView serviceTitleView, serviceDescriptionView;
	public final ImageView iconView, serviceImageView, questionIconView;
	public final CardView goToServiceCard;
	public final LinearLayout headerLayout, mainLayout;
	public final FrameLayout questionMarkLayout;

	/**
	 * Each lookup yields null when the inflated layout has no view with that id.
	 */
	public ServiceViewHolder(ServiceListAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		this.itemView = itemView;
		this.mainLayout = itemView.findViewById(R.id.main_LL);
		this.headerLayout = itemView.findViewById(R.id.header_LL);
		this.questionMarkLayout = itemView.findViewById(R.id.question_mark_FL);
		this.serviceTitleView = itemView.findViewById(R.id.serviceTitleText);
		this.serviceDescriptionView = itemView.findViewById(R.id.serviceDescription);
		this.iconView = itemView.findViewById(R.id.icon);
		this.serviceImageView = itemView.findViewById(R.id.serviceImage);
		this.questionIconView = itemView.findViewById(R.id.questionIcon);
		ImageView arrowView = itemView.findViewById(R.id.chevronIcon);
		itemView.findViewById(R.id.chevronIcon);
		this.goToServiceCard = itemView.findViewById(R.id.go_to_service_CV);
	}
}
