/*
 * Shows one route's summary, image, name, duration and distance. onCreate resolves the route from
 * the item_id argument, and onCreateView inflates the layout and wires the start button.
 * onViewCreated binds the route once the view exists; bindRoute can also be called later to show
 * another route.
 */
package app.ui;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrotia.audioguide.data.AppData;
import com.vontobelcoaching.guide.R;

import app.clicks.ClickDispatcher;
import app.guide.DrawablePair;
import app.guide.GuidedRoute;
import app.guide.Locatable;
import app.guide.RouteEntry;
import app.util2.MiscUtils;

import java.util.Locale;
import java.util.Map;

/**
 * A fragment representing a single Route detail screen.
 */
public final class RouteDetailFragment extends Fragment {

    /**
     * The route this fragment is presenting.
     */
    public Locatable route;

    /**
     * Stores the route even before the view is built, so onViewCreated can bind it later; a null
     * route leaves the views untouched.
     */
    public final void bindRoute(Locatable route) {
        this.route = route;
        String detail;

        if (getView() == null) {
            return;
        }

        if (route != null) {
            // Any non-null route must be a RouteEntry, or this cast throws.
            RouteEntry r = (RouteEntry) route;

            // A null or empty label shows the no-summary text; otherwise the label is shown with
            // its HTML stripped.
            if (r.label == null || r.label.isEmpty()) {
                detail = getString(R.string.route_has_no_summary);
            } else {
                detail = MiscUtils.stripHtml(r.label);
            }


            TextView textView = (TextView) getView().findViewById(R.id.route_detail);
            textView.setText(detail);

            DrawablePair draw = AppData.getInstance().getImages(route);


            Drawable thumb = null;
            if (draw != null) {
                thumb = draw.normalIcon;
            }

            // The image is replaced only when an icon is found; otherwise the previous image
            // stays.
            if (thumb != null) {
                ImageView imageView = (ImageView) getView().findViewById(R.id.fr_rou_detail_img);
                imageView.setImageDrawable(thumb);
            }

            textView = (TextView) getView().findViewById(R.id.route_name);
            textView.setText(r.name);

            ImageView btn_detail_item_duration = (ImageView) getView().findViewById(R.id.btn_route_detail_duration);
            ImageView btn_detail_item_distance = (ImageView) getView().findViewById(R.id.btn_route_detail_distance);
            ImageView btn_detail_item_headphones = (ImageView) getView().findViewById(R.id.btn_route_detail_headphones);

            TextView route_duration = (TextView) getView().findViewById(R.id.route_detail_duration);
            TextView route_distance = (TextView) getView().findViewById(R.id.route_detail_distance);
            TextView route_headphones = (TextView) getView().findViewById(R.id.route_detail_headphones);


            if (route instanceof GuidedRoute) {
                GuidedRoute gr = (GuidedRoute) route;

                route_duration.setVisibility(View.VISIBLE);
                route_distance.setVisibility(View.VISIBLE);
                route_headphones.setVisibility(View.GONE);

                // A zero duration or distance shows an empty text instead of a formatted zero.
                if (gr.getDurationMin() == 0) {
                    route_duration.setText("");
                } else {
                    route_duration.setText(gr.formatDuration());
                }

                if (gr.getDistanceMeters() == 0) {
                    route_distance.setText("");
                } else {
                    // Distance is formatted with the locale of the current resource configuration.
                    Locale locale = getActivity().getResources().getConfiguration().locale;
                    route_distance.setText(gr.formatDistance(locale));
                }

                btn_detail_item_duration.setImageResource(R.drawable.ic_route_duration_black);
                btn_detail_item_distance.setImageResource(R.drawable.ic_route_distance_black);

            } else {

                // Routes that are not guided hide all three info texts and use the free-walk and
                // map icons instead.
                route_duration.setText("");
                route_distance.setText("");
                route_headphones.setText("");

                route_duration.setVisibility(View.GONE);
                route_distance.setVisibility(View.GONE);
                route_headphones.setVisibility(View.GONE);

                btn_detail_item_duration.setImageResource(R.drawable.ic_free_walk_29px);
                btn_detail_item_distance.setImageResource(R.drawable.ic_map_29px);
            }
            // The headphones icon is hidden for both kinds of route.
            btn_detail_item_headphones.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // item_id must be a numeric string; without it, route stays null until bindRoute is
        // called.
        if (getArguments() != null && getArguments().containsKey("item_id")) {
            // look up the route name that belongs to the item id
            String name = null;

            try {
                // Finds the entry whose value equals the parsed id and looks the route up by that
                // entry's name. For example, item_id "3" with an entry mapping "harbour" to 3
                // gives getRoute("harbour").
                for (Map.Entry<String, Integer> entry : AppData.getInstance().getRoutesStringIdsToIntegers().entrySet()) {
                    if (entry.getValue().equals(Integer.parseInt(getArguments().getString("item_id")))) {
                        name = entry.getKey();
                        break;
                    }
                }

                if (name != null) {
                    route = AppData.getInstance().getRoute(name);
                }
            } catch (Exception e) {
                // falls back to the position lookup below
            }

            // If no name matched or the lookup threw, item_id is read as a zero-based position in
            // the route list, so "3" picks the fourth route.
            if (route == null) {
                route = AppData.getInstance().getRoutes().get(Integer.parseInt(getArguments().getString("item_id")));
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_route_detail, container, false);

        Button middleButton = (Button) rootView.findViewById(R.id.btn_start);
        // The start button's clicks go to a ClickDispatcher holding this fragment and code 9.
        ClickDispatcher clickDispatcher = new ClickDispatcher(this, 9);
        middleButton.setOnClickListener(clickDispatcher);

        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() is non-null here, so the route resolved in onCreate is bound now.
        bindRoute(route);
    }
}
