/*
 * Bundles where an image comes from with the views it is meant for: a base address and resource
 * name, a target ImageView, ImageSwitcher, layout or text view, plus load flags, alpha, caption
 * and free-form extras. Each constructor fills only the fields its kind of target needs and leaves
 * the rest null, false or zero. resolveUrl joins the address fields into one full URL.
 */
package app.image;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotia.audioguide.data.places.City;
import com.cyrotia.audioguide.ui.components.hotels.ChooseDestinationMapView;

import app.transport.CountryInfo;

import java.util.Map;

/**
 * holder for an image resource
 */
public final class ImageResource {
	public String baseUrl;

	public String resourceName;

	public ImageView imageView;

	public LinearLayout linearLayout;

	public TextView textView;

	public View view;

	public float alpha;

	public Drawable drawable;

	public boolean loaded;

	public ChooseDestinationMapView mapView;
	public City city;

	public CountryInfo callback;

	/**
	 * Both stay false unless the six-argument constructor sets them.
	 */
	public boolean cacheDisabled = false, fadeEnabled = false;

	public Map extras;
	public String caption;
	public ImageSwitcher imageSwitcher;

	public ImageResource() {
	}

	public ImageResource(ImageView view, String resource) {
		// Both shorter constructors use the same fixed base address; only the six-argument one
		// takes it from the caller.
		baseUrl = "https://content.example/pub";
		imageView = view;
		resourceName = resource;
	}

	public ImageResource(ImageSwitcher imageSwitcher, String resource, String caption, TextView text, View layout, float alpha) {
		baseUrl = "https://content.example/pub";
		this.imageSwitcher = imageSwitcher;
		resourceName = resource;
		this.caption = caption;
		textView = text;
		view = layout;
		this.alpha = alpha;
	}

	public ImageResource(String baseUrl, LinearLayout linearLayout, ImageView imageView, String resourceName, boolean loadNoCache, boolean logoFading) {
		this.baseUrl = baseUrl;
		this.linearLayout = linearLayout;
		this.imageView = imageView;
		this.resourceName = resourceName;
		this.cacheDisabled = loadNoCache;
		fadeEnabled = logoFading;
	}

	/**
	 * Once assigned, resolveUrl returns this unchanged and ignores baseUrl and resourceName.
	 */
	public String resolvedUrl;

	@Override
	public final String toString() {
		return "baseUrl=" + baseUrl + " resourceName=" + resourceName + " imageView=" + imageView + " linearLayout=" + linearLayout;
	}

	public final String resolveUrl() {
		if (resolvedUrl != null) {
			return resolvedUrl;
		}
		// A leading slash is kept and no second one is added, so base "B" with "/a.png" or "a.png"
		// both give "B/a.png"; resourceName must be non-null here.
		int href_index1 = resourceName.indexOf("/");
		if (href_index1 == 0) {
			return baseUrl + resourceName;
		}
		return baseUrl + "/" + resourceName;
	}
}
