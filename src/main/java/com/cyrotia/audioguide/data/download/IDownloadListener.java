package com.cyrotia.audioguide.data.download;

/**
 * Told how a download progresses and when it has finished.
 */
public interface IDownloadListener {

    void onDownloadProgressChanged(IDownload download, int percentage);

    void onDownloadFinished(IDownload download);
}
