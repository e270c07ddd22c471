/*
 * Downloads a backup file from the controller on an AsyncTask background thread and saves it to
 * external storage. doInBackground posts to the admin save-backup path under the base URL passed
 * as the first argument, sending the session cookie held by ConnectionManager. It streams a 200
 * response into a file named from the MAC address and the current date, and reports the outcome
 * through BackupFileCallback. The callback is invoked on the background thread, not from
 * onPostExecute.
 */
package com.cydebex.remote.routerengine;

import android.os.AsyncTask;
import android.os.Environment;

import com.cydebex.remote.ApplicationData;
import com.cydebex.remote.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class DownloadBackupFile extends AsyncTask<String, String, String> {

	/**
	 * A run ends in onCompleted after the file is written, or in onFailed on a non-200 status or
	 * an IOException.
	 */
	public interface BackupFileCallback {
		public void onStatusUpdate();

		public void onFailed();

		public void onCompleted();
	}

	private BackupFileCallback backFileCallback;

	public DownloadBackupFile(BackupFileCallback backFileCallback) {
		this.backFileCallback = backFileCallback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	/**
	 * Downloading file in background thread
	 * */
	@Override
	protected String doInBackground(String... f_url) {

		try {

			HttpClient client = ZDCustomHttpClient.getCustomHttpClient();
			// The time query parameter appends the current milliseconds, so each request URL
			// differs.
			HttpPost post = new HttpPost(f_url[0]
					+ "/admin/_savebackup.jsp?time="
					+ System.currentTimeMillis());

			HttpParams param = new BasicHttpParams();
			// Redirects are not followed, so a redirect answer yields a non-200 status and counts
			// as a failure.
			param.setParameter("http.protocol.handle-redirects", false);
			post.setParams(param);

			post.setHeader("Origin", ApplicationData.getInstance()
					.getIpAddress());
			post.setHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			post.setHeader("X-Requested-With", "XMLHttpRequest");
			post.setHeader("X-Rico-Version", "2.0");
			post.setHeader("X-Prototype-Version", "1.6.1");
			post.setHeader("Cookie", "_appwebSessionId="
					+ ConnectionManager.getInstance().getCookies());

			HttpResponse httpResponse = client.execute(post);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// download the file
				InputStream is = null;

				HttpEntity entity = httpResponse.getEntity();

				if (entity != null)
					is = entity.getContent();

				InputStream input = new BufferedInputStream(is, 8192);
				OutputStream output = null;

				try {
					File folder = new File(Environment.getExternalStorageDirectory(), "/Ruckus/Data/");
					if (!folder.exists()) {
						folder.mkdirs();
					}

					ApplicationData appData = ApplicationData.getInstance();

					// The date part follows the pattern yyyyMMdd_HHmm and is appended directly
					// after the MAC address, with no separator or extension.
					String bckupFileName = Environment
							.getExternalStorageDirectory().toString()
							+ "/Ruckus/Data/"
							+ "backup-zd-"
							+ appData.getMacAddress()
							+ Utils.getCurrentSystemDate("yyyyMMdd_HHmm");

					output = new FileOutputStream(bckupFileName);

					byte data[] = new byte[1024];

					int count;
					while ((count = input.read(data)) != -1) {
						// writing data to file
						output.write(data, 0, count);
					}

					// flushing output
					output.flush();
				} finally {
					// closing streams
					try {
						if (output != null)
							output.close();
					} finally {
						// The nested finally closes the input, and with it the response stream,
						// even when closing the output throws.
						input.close();
					}
				}

				if (backFileCallback != null) {
					backFileCallback.onCompleted();
				}

			} else {
				// The body of a failed response is consumed before failure is reported.
				HttpEntity entity = httpResponse.getEntity();
				if (entity != null)
					entity.consumeContent();
				if (backFileCallback != null) {
					backFileCallback.onFailed();
				}
			}
		}

		catch (IOException e) {
			if (backFileCallback != null) {
				backFileCallback.onFailed();
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(String file_url) {

		super.onPostExecute(file_url);

	}

}
