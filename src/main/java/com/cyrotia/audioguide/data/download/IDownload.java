package com.cyrotia.audioguide.data.download;

/**
 * A download and its progress. Its text form is
 * "TYPE::id::percent::target::source::STATUS", STATUS being PENDING, RUNNING, PAUSED, FINISHED,
 * FAILED or INVALID.
 */
public interface IDownload extends IDownloadInfo {

    /**
     * How a download is carried out: by the system download manager.
     */
    enum DOWTYPE {
        TYPE_DM_DOWNLOAD
    }

    int getPercent();

    String getStatus();
}
