package com.cyrotia.audioguide.data.download;

/**
 * A download handed to the system download manager, known by its id there.
 */
public interface IDownloadInfo extends IDownloadInfoProto {

    long getId();
}
