/*
 * Schedules Runnable HTTP jobs so that at most MAX_CONNECTIONS run at once, each on its own new
 * Thread, and holds the session and guest cookie strings that ZDHttpConnection reads and writes.
 * Jobs enter through push into a first-in, first-out queue. startNext moves the head of the queue
 * into the active list and starts it. didComplete, called by the job when it finishes, frees the
 * slot and starts the next job. emptyQueue cancels everything that is queued or running.
 */
package com.cydebex.remote.routerengine;

import java.util.Iterator;
import java.util.Vector;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public class ConnectionManager {
	/**
	 * Cap on the active list: with 10 jobs running, an 11th push stays queued until a didComplete
	 * call frees a slot.
	 */
	public static final int MAX_CONNECTIONS = 10;

	private static ConnectionManager instance = new ConnectionManager();

	private Vector<Runnable> active = new Vector<Runnable>();

	private Vector<Runnable> queue = new Vector<Runnable>();

	private String networkSessionCookies, guestSessionCookies;

	private ConnectionManager() {

	}

	public static ConnectionManager getInstance() {
		return instance;
	}

	public synchronized void push(Runnable r) {
		queue.add(r);

		if (active.size() < MAX_CONNECTIONS)
			startNext();

	}

	/**
	 * Starts at most one job per call, so each push or didComplete advances the queue by one.
	 */
	private synchronized void startNext() {
		if (queue.isEmpty() == false) {
			Runnable zdHttpConnection = queue.get(0);
			queue.remove(0);
			active.add(zdHttpConnection);

			Thread t = new Thread(zdHttpConnection);
			t.start();
		}
	}

	public synchronized void didComplete(Runnable r) {
		active.remove(r);
		startNext();
	}

	public String getCookies() {
		return networkSessionCookies;
	}

	public void setCookies(String cookies) {
		networkSessionCookies = cookies;
	}

	public String getGuestCookies() {
		return guestSessionCookies;
	}

	public void setGuestCookies(String cookies) {
		guestSessionCookies = cookies;
	}

	public void cancelRequest(Runnable cConnection) {
		if (queue != null)
			queue.remove(cConnection);
		if (active != null)
			active.remove(cConnection);
	}

	public synchronized void emptyQueue() {

		for (Runnable connection : queue) {
			ZDHttpConnection zHttpConnection = (ZDHttpConnection) connection;
			if (zHttpConnection != null)
				zHttpConnection.getApiRequest().setCancelRequest(true);
		}

		queue.clear();

		for (Runnable connection : active) {
			ZDHttpConnection zHttpConnection = (ZDHttpConnection) connection;
			if (zHttpConnection != null) {
				final HttpGet getRequest = zHttpConnection.getGet();
				final HttpPost postRequest = zHttpConnection.getPost();
				// Aborting on a separate thread keeps this synchronized loop from waiting on each
				// abort call.
				Thread clearRequests = new Thread() {
					public void run() {

						if (getRequest != null) {
							getRequest.abort();
						}

						if (postRequest != null) {
							postRequest.abort();
						}

					}
				};

				clearRequests.start();

				zHttpConnection.getApiRequest().setCancelRequest(true);
			}
		}
		active.clear();
	}
}
