/*
 * Starts a backup file download for the address stored in ApplicationData each time a broadcast
 * arrives, reporting through the callback given at construction.
 */
package com.cydebex.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydebex.remote.routerengine.DownloadBackupFile;

public class AlarmManagerReceiver extends BroadcastReceiver {
	
	public static final String MAKE_BACKUP_ACTION = "com.ruckus.android.broadcast.MAKEBACKUP";
	private DownloadBackupFile.BackupFileCallback backFileCallback;

	public AlarmManagerReceiver(DownloadBackupFile.BackupFileCallback callBack) {
		backFileCallback = callBack;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each broadcast starts a new download task.
		new DownloadBackupFile(backFileCallback).execute(new String[]{ApplicationData.getInstance().getIpAddress()});
	}

}
