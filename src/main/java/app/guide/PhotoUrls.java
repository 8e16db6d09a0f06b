/*
 * Holds the mobile, thumb and tablet URLs of one image. They are either given directly or derived
 * from a single URL by its size suffix.
 */
package app.guide;

public final class PhotoUrls
{
	public String mobileUrl;
	public String thumbUrl;
	public String tabletUrl;

	public PhotoUrls()
	{

	}

	/**
	 * The tablet URL falls back to the mobile URL.
	 */
	public PhotoUrls(String mobileUrl, String thumbUrl)
	{
		this.mobileUrl = mobileUrl;
		this.thumbUrl = thumbUrl;
		this.tabletUrl = mobileUrl;
	}
	
	public PhotoUrls(String mobileUrl, String thumbUrl, String tabletUrl)
	{
		this.mobileUrl = mobileUrl;
		this.thumbUrl = thumbUrl;
		this.tabletUrl = tabletUrl;
	}
	
	public PhotoUrls(String url)
	{
		setFromUrl(url);
	}

	/**
	 * Checks for the mobile suffix, then thumb, then tablet, and swaps the found suffix for the
	 * other two. For example, a-thumb.jpg gives a-mobile.jpg and a-tablet.jpg.
	 */
	public void setFromUrl(String url)
	{
		if(url.contains("-mobile."))
		{
			mobileUrl = url;
			tabletUrl = url.replace("-mobile.", "-tablet.");
			thumbUrl = url.replace("-mobile.", "-thumb.");
		}
		else
			if(url.contains("-thumb."))
			{
				thumbUrl = url;
				mobileUrl = url.replace("-thumb.", "-mobile.");
				tabletUrl = url.replace("-thumb.", "-tablet.");
			}
			else
				if(url.contains("-tablet."))
				{
					tabletUrl = url;	
					thumbUrl = url.replace("-tablet.", "-thumb."); 
					mobileUrl = url.replace("-tablet.", "-mobile.");
				}
				else
				{
					// With no size suffix, each size is inserted before the last dot, so a.jpg
					// gives a-mobile.jpg, a-thumb.jpg and a-tablet.jpg.
					int lasPointIdx = url.lastIndexOf(".");
		      String pre = url.substring(0, lasPointIdx);
		      String ext = url.substring(lasPointIdx);
		      mobileUrl = pre + "-mobile" + ext;
		      thumbUrl = pre + "-thumb" + ext;
		      tabletUrl = pre + "-tablet" + ext;
				}
	}
}
