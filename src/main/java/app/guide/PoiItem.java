/*
 * Wraps a Poi as a map point and labelled image, built from a Poi, another PoiItem, a saved
 * favorite or a node document. The location comes from the LatLngPoint superclass. Photo URL sets
 * are built lazily from the poi's filename arrays and cached in volatile fields under a lock on
 * the poi. Areas from the poi become Circle and Polygon shapes in areaList. Equality and hashing
 * depend only on the wrapped poi.
 */
package app.guide;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.favorites.FavoritePoi;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.json.NodeDocWrapper;
import com.cyrotia.mtg.model.misc.PoiViewType;
import com.cyrotia.mtg.model.mobile.ILabelledImage;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.mtg.model.mobile.geometry.CircleArea;
import com.cyrotia.mtg.model.mobile.geometry.PolygonArea;

import app.geometry.Circle;
import app.geometry.Point2;
import app.geometry.Polygon;

import java.util.ArrayList;
import java.util.List;

public final class PoiItem extends LatLngPoint implements ILabelledImage
{
	/**
	 * This poi is shared with any copy made by the PoiItem copy constructor, and it is also the
	 * lock for both lazy photo caches.
	 */
	public final Poi poi;

	/**
	 * Cache of PhotoUrls filled by getPhotoSets; null until the first call.
	 */
	public volatile ArrayList photoList;

	/**
	 * Cache filled by getMainPhotos; it stays null while the poi has no main photos.
	 */
	public volatile PhotoUrls mainPhotoUrls;

  public PoiItem(Poi poi)
	{
		super(poi.getLocation());
		this.poi = poi;
		setAreas(poi.getAreas());
	}
	
	/**
	 * Reuses the other item's poi but none of its caches or flags, so photo sets are rebuilt on
	 * demand and defaultViewType, loaded and hidden start at their defaults.
	 */
	public PoiItem(PoiItem entry)
	{
		super(entry.poi.getLocation());

		this.poi = entry.poi;
		setAreas(entry.poi.getAreas());
  }
	
	/**
	 * Builds a standard-view poi from the favorite, with one default image as both its photo and
	 * its main photo. setAreas is not called, so areaList stays null.
	 */
	public PoiItem(FavoritePoi entry)
	{
		super(new LatLng(entry.lat, entry.lng));
		
		Poi poi = new Poi();
		poi.setId(entry.id);
		poi.setLocation(new LatLng(entry.lat, entry.lng));
		poi.setTitle(entry.name);
		poi.setBody(entry.description);
		poi.setViewType(PoiViewType.standard);
		ArrayList<String[]> photos = new ArrayList<String[]>();
		final String[] defPhoto = { "default_fav_poi_image-mobile.jpg" };
		// the default image is both the only photo and the main photo
		photos.add(defPhoto);
		poi.setPhotos(photos);
		poi.setMainPhotos(defPhoto);
		
		this.poi = poi;
	}
	
	/**
	 * Builds a node-view poi from the document's id, coordinates, text and image arrays; no areas
	 * are set, so areaList stays null.
	 */
	public PoiItem(NodeDocWrapper entry)
	{		
		super(new LatLng(entry.getLat(), entry.getLng()));
		
		Poi poi = new Poi();
		poi.setId(entry.getId());
		
		poi.setLocation(new LatLng(entry.getLat(), entry.getLng()));
		poi.setTitle(entry.getName());
		poi.setBody(entry.getDescription());
		poi.setViewType(PoiViewType.node);
		poi.setPhotos(entry.getImages());
		poi.setMainPhotos(entry.getMainImages());
		
		this.poi = poi;
	}

	/**
	 * Hashes only poi, matching equals, so items wrapping equal pois compare equal whatever their
	 * caches, flags or areas hold.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((poi == null) ? 0 : poi.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		else if (obj == null)
		{
			return false;
		}
		else if (getClass() != obj.getClass())
		{
			return false;
		}
		PoiItem other = (PoiItem)obj;
		if (poi == null)
		{
			return other.poi == null;
		}
		else return poi.equals(other.poi);
	}

	@Override
	public String toString()
	{
		return poi.getId() + " " + location + " " + poi.getTitle();
	}

	/**
	 * Double-checked lazy build. The volatile read skips the lock once the list is published, and
	 * the second check inside the lock stops two threads from both building it. Each entry is a
	 * filename array whose names get the prefix poi/1/<id>/; null or empty arrays are skipped.
	 */
	public List<PhotoUrls> getPhotoSets()
	{
		if (photoList == null)
		{
			synchronized (poi)
			{
				if (photoList == null)
				{
					ArrayList<PhotoUrls> list = new ArrayList<PhotoUrls>();

					String poiPath = "poi/1/" + poi.getId() + "/";
          
          for(String[] sa: poi.getPhotos()) {
						PhotoUrls urls = null;
            if (sa != null && sa.length > 0)
						{
							// Two names set mobile and thumb, and tablet then reuses mobile; three
							// names add tablet. One name, or more than three, uses only the first
							// and derives the rest, so poi/1/7/a-thumb.jpg gives
							// poi/1/7/a-mobile.jpg and poi/1/7/a-tablet.jpg.
							if(sa.length == 2)
							{
								urls = new PhotoUrls(poiPath+sa[0], poiPath+sa[1]);
							}
							else if(sa.length == 3)
							{
								urls = new PhotoUrls(poiPath+sa[0], poiPath+sa[1], poiPath+sa[2]);
							}
							else
							{
								urls = new PhotoUrls(poiPath+sa[0]); 
							}
						}

						if (urls != null)
						{
							list.add(urls);
						}
					}
					photoList = list;
				}
			}
		}
		return photoList;
	}

  /**
   * Collects the mobile URL of each photo set, in photo order.
   */
  public ArrayList getPhotoUrls() 
  {
   ArrayList<String> urls=new ArrayList<String>();

   for(PhotoUrls purl: getPhotoSets())
    urls.add(purl.mobileUrl);

   return urls;
  }

	/**
	 * Builds the main photo set once, with the same locking and array-size rules as getPhotoSets.
	 * The difference is that the path prefix can be taken from the app-wide city or hotel media
	 * maps.
	 */
	public PhotoUrls getMainPhotos()
	{
		if (mainPhotoUrls == null)
		{
			synchronized (poi)
			{
				if (mainPhotoUrls == null)
				{
					PhotoUrls urls = null;
					final String[] cityPhotos = poi.getMainPhotos();
					if (cityPhotos != null && cityPhotos.length > 0)
					{
						String poiPath = "poi/1/" + poi.getId() + "/";

						// a known city or hotel media URL replaces the default poi path
						AppDataContainer data = AppData.getInstance().getContainer();
						if(data != null)
						{
							// The media maps are keyed by tablet names, so x-mobile.jpg and
							// x-thumb.jpg both look up x-tablet.jpg. The city map is checked
							// before the hotel map, and with no match the poi/1/<id>/ prefix is
							// kept.
							String baseMedia = cityPhotos[0].replace("thumb", "tablet").replace("mobile", "tablet");
							
							if(data.cityMediaUrls != null && data.cityMediaUrls.containsKey(baseMedia))
							{
								poiPath = data.cityMediaUrls.get(baseMedia);
							}
							else if(data.hotelMediaUrls != null && data.hotelMediaUrls.containsKey(baseMedia))
							{
								poiPath = data.hotelMediaUrls.get(baseMedia);
							}
						}
						
						if(cityPhotos.length == 2)
						{
							urls = new PhotoUrls(poiPath+cityPhotos[0], poiPath+cityPhotos[1]);
						}
						else if(cityPhotos.length == 3)
						{
							urls = new PhotoUrls(poiPath+cityPhotos[0], poiPath+cityPhotos[1], poiPath+cityPhotos[2]);
						}
						else
						{
							urls = new PhotoUrls(poiPath+cityPhotos[0]);
						}
					}
					mainPhotoUrls = urls;
				}
			}
		}
		return mainPhotoUrls;
	}

	@Override
	public String getId()
	{
		return poi.getId();
	}

	/**
	 * Ignored; the id always comes from the poi.
	 */
	@Override
	public void setId(String id)
	{

	}

	/**
	 * Prefers the main photo's mobile URL. Without one it falls back to the first photo set's
	 * mobile URL, or null when there are no photos.
	 */
	public String getImageUrl()
	{
		PhotoUrls url = getMainPhotos();
		if(url != null)
		{
			return url.mobileUrl;
		}
		else
		{
			ArrayList urls = getPhotoUrls();
			
			return urls.isEmpty() ?  null: (String) urls.get(0);
		}
	}
	
	/**
	 * Unlike getImageUrl, gives null when there is no main photo instead of falling back to the
	 * photo list.
	 */
	@Override
	public String getImg()
	{
		PhotoUrls urls = getMainPhotos();
		return urls == null ? null : urls.mobileUrl;
	}

	@Override
	public String getName()
	{
		return poi.getTitle();
	}

	/**
	 * Ignored; the image always comes from the main photo set.
	 */
	@Override
	public void setImg(String img)
	{

	}

	/**
	 * Ignored; the name always comes from the poi title.
	 */
	@Override
	public void setName(String name)
	{

	}

	public int defaultViewType = 0;

	/**
	 * Circle and Polygon shapes built by setAreas. It is null when the poi has no area list, or
	 * when the item came from a favorite or a node document.
	 */
	public ArrayList areaList;
	public boolean loaded;
	public boolean hidden;

  /**
   * The nomoney check runs first, so a web-view poi with that flag still gets 5. Otherwise the
   * result is defaultViewType, which is 0 unless changed.
   */
  public int getMarkerType() {
    if (poi.isNomoney())
        return 5;
		if(PoiViewType.web.equals(poi.getViewType()))
		{
			return 7;
		}

    return defaultViewType;
  }

	public List getAudioFiles()
	{
		return poi.getAudioFiles();
	}

	/**
	 * Replaces areaList with shapes built from the list: each circle keeps its center and radius,
	 * and each polygon keeps its points in order. Elements of other types, and polygons with no
	 * points, are dropped. A null list sets areaList to null, while an empty list gives an empty
	 * areaList.
	 */
	public void setAreas(List list)
	{
		if(list != null)
		{
			ArrayList newList = new ArrayList();
			for(Object obj: list)
			{
				Object instance = null;
				if(obj instanceof CircleArea)
				{
					CircleArea area = (CircleArea)obj;
					LatLng centerLatLng = area.getCenter();

					LatLngPoint center = new LatLngPoint(centerLatLng);

					Double r = area.getRadius();
					// A zero or negative radius becomes 30.0, so every circle built here has a
					// positive radius.
					if(r <= 0)
					{
						r = 30.0;
					}

					instance = new Circle(center, r);
				}
				else if(obj instanceof PolygonArea)
				{
					LatLng[] areaPoints = ((PolygonArea) obj).getPoints();

					ArrayList sourcePoints = new ArrayList();
					
					for(int i = 0; i < areaPoints.length; i++)
					{
						LatLngPoint point = new LatLngPoint(areaPoints[i]);
						sourcePoints.add(point); 
					}
					 
					// An empty point list gives no polygon, as no point lies inside it.
					Point2[] points = (Point2[]) sourcePoints.toArray(new LatLngPoint[0]);
					
					if(points.length > 0)
					{
						Polygon polygon = new Polygon();
						instance = polygon;
						polygon.points = points;
					}
				}
		
				if(instance != null)
				{
					newList.add(instance);
				}
			}
			areaList = newList;
		}
		else
		{
			areaList = null;
		}
	}
}
