package com.cyrotia.audioguide.data.download;

/**
 * Told when a download has finished.
 */
public interface IDownloadListener {

    void onDownloadFinished(IDownload download);
}
