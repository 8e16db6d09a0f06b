/*
 * Holds a download's type, target URI and source URI, and round-trips them through a
 * "::"-separated string: toString writes five fields with fixed placeholders, and the string
 * constructor reads them back. isValid requires only the type.
 */
package com.cyrotia.audioguide.data.download;

public class DownloadInfoProto implements IDownloadInfoProto
{
	protected IDownload.DOWTYPE type=null;
	protected String targetUri = null;
	protected String sourceUri = null;

	public DownloadInfoProto()
	{
		
	}
	
	public DownloadInfoProto( IDownload.DOWTYPE type, String targetUri, String sourceUri )
	{
		this.type = type;
		this.targetUri = targetUri;
		this.sourceUri = sourceUri;
	}
	
	/**
	 * Five parts, as toString writes them, put target and source at indexes 2 and 3, while any
	 * other count reads them from 1 and 2. parts[0] must name a DOWTYPE constant or valueOf
	 * throws.
	 */
	public DownloadInfoProto( String toStringVal )
	{
		String[] parts = toStringVal.split("::");
		type = IDownload.DOWTYPE.valueOf( parts[0] );
		if ( parts.length == 5 )
		{
			targetUri = parts[2];
			sourceUri = parts[3];
		}
		else
		{
			targetUri = parts[1];
			sourceUri = parts[2];
		}
	}

	@Override
	public String getSourceUri()
	{
		return sourceUri;
	}

	@Override
	public String getTargetUri()
	{
		return targetUri;
	}

	@Override
	public IDownload.DOWTYPE getType()
	{
		return type;
	}
	
	@Override
	public boolean isValid()
	{
		if ( type==null )
			return false;
		return true;
	}
	
	@Override
	public String toString()
	{
		return getType()+"::--id--::"+getTargetUri()+"::"+getSourceUri()+"::--status--";
	}
}
