package com.cyrotia.audioguide.data.download;

/**
 * What to download: from where (source URI) to where (target path), and how.
 */
public interface IDownloadInfoProto {

    String getSourceUri();

    String getTargetUri();

    IDownload.DOWTYPE getType();

    boolean isValid();
}
