/*
 * Groups downloads into lists keyed by source URI or by a key the caller gives, so one key can
 * hold several downloads while each download, judged by its equals, appears at most once per key.
 */
package com.cyrotia.audioguide.data.download;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Map of downloads, keyed by source uri.
 */
public class Downloads
{
	@SuppressWarnings("unused")
	private static final String TAG = "Downloads";

	private final HashMap<String,List<IDownload>> map= new HashMap<String,List<IDownload>>();
	
	public void put( IDownload download )
	{
		put( download.getSourceUri(), download );
	}
	
	/**
	 * An existing list gains the download unless contains already finds it; a missing key gets a
	 * new one-element list.
	 */
	public void put( String key, IDownload download )
	{
		List<IDownload> v = map.get( key );
		if ( v != null )
		{
			if ( !v.contains(download) )
			{
				v.add( download );
			}
		}
		else
		{
			map.remove( key );
			v = new ArrayList<IDownload>();
			v.add( download );
			map.put( key, v );
		}
	}
	
	public List<IDownload> get( String key )
	{
		return null;
	}
}
