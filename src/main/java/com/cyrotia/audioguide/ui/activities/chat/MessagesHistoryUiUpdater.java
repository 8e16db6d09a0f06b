/*
 * Posted to the UI thread by MediaDownloadTask after a history-screen download, it passes its
 * stored values on to MessagesHistoryActivity.handleMediaClick.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

public final class MessagesHistoryUiUpdater implements Runnable {

	/**
	 * The download task passes 0 or 2; both switch cases make the identical call, so mode does not
	 * change what runs.
	 */
	public final int mode;

	public final MessagesHistoryActivity historyActivity;
	public final ProgressBar progressBar;
	public final String title;
	public final Activity uiActivity;
	/**
	 * MediaDownloadTask fills this with the local file path of the decrypted media.
	 */
	public final String messageId;
	public final View rootView;
	/**
	 * MediaDownloadTask fills this with the media id.
	 */
	public final String subtitle;

	public MessagesHistoryUiUpdater(MessagesHistoryActivity historyActivity, ProgressBar progressBar, String title, Activity uiActivity, String messageId, View rootView, String subtitle, int mode) {
		this.mode = mode;

		this.historyActivity = historyActivity;
		this.progressBar = progressBar;
		this.title = title;
		this.uiActivity = uiActivity;
		this.messageId = messageId;
		this.rootView = rootView;
		this.subtitle = subtitle;
	}

	@Override
	public final void run() {
		switch( mode ){
			case 0:
				MessagesHistoryActivity.handleMediaClick(historyActivity, progressBar, title, uiActivity, messageId, rootView, subtitle);
				return;
			default:
				MessagesHistoryActivity.handleMediaClick(historyActivity, progressBar, title, uiActivity, messageId, rootView, subtitle);
				return;
		}
	}
}
