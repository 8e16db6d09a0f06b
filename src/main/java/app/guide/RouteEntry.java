/*
 * Basic route list entry holding an id, name, label and photo set, with a lookup by id over a list
 * of entries.
 */
package app.guide;

import java.util.List;

public class RouteEntry implements Locatable
{
	/**
	 * The value -1 means no id; the name-and-label constructor sets it to 0.
	 */
	public int id = -1;
	public String name;
	public String label;
	public PhotoUrls photos;

	public RouteEntry()
	{

	}

	public RouteEntry(String name, String label)
	{
		this.name = name;
		this.label = label;
		id = 0;
		this.photos = null;
	}

	/**
	 * Linear scan that returns the first entry with the given id, or null. Every element must be a
	 * RouteEntry, or the cast throws.
	 */
	public static Locatable findById(int id, List items)
	{
		for(Object obj: items)
		{
			RouteEntry entry = (RouteEntry)obj;
			if(entry.id == id)
			{
				return entry;
			}
		}
		return null;
	}
}
