package com.cydebex.remote.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The Class SpectrumBaseView is super class of XY chart and Spectrogram
 */
public abstract class SpectrumBaseView extends SurfaceView implements SurfaceHolder.Callback {

	/** holds the value of the radio band */
	protected String band;

	/** The surface holder. */
	private SurfaceHolder surfaceHolder;

	/** The spectrum thread. */
	protected DrawingThread spectrumThread;

	/** The handler. */
	protected Handler handler = new Handler();

	/**
	 * Instantiates a new spectrum base view.
	 * 
	 * @param context
	 *            the context
	 */
	public SpectrumBaseView(Context context) {
		super(context);
		// The view gets its own surface callbacks, so surfaceCreated starts the drawing thread.
		this.getHolder().addCallback(this);
		this.surfaceHolder = this.getHolder();
	}

	/**
	 * Gets the spectrum thread.
	 * 
	 * @return the spectrum thread
	 */
	public DrawingThread getSpectrumThread() {
		return spectrumThread;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder
	 * )
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// this method get called when user surface is created
		setBackgroundColor(Color.parseColor("#424242"));
		// The later call wins, leaving the view's own background transparent. The grey background
		// comes from drawing() instead.
		setBackgroundColor(0);
		// A new thread is started for every created surface; surfaceDestroyed stops the previous
		// one.
		spectrumThread = new DrawingThread();
		spectrumThread.setRunning(true);
		spectrumThread.start();
	}

	public void changeBand(String band) {
		this.band = band;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder
	 * , int, int, int)
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder
	 * )
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (spectrumThread != null) {
			synchronized (this) {
				spectrumThread.setRunning(false);
				// The interrupt wakes the thread from wait(). The loop then sees isRunning false
				// and exits.
				spectrumThread.interrupt();
			}
			boolean retry = true;
			while (retry) {
				try {
					spectrumThread.join();
					retry = false;
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * The Class DrawingThread.
	 */
	public class DrawingThread extends Thread {

		/** The running. */
		private boolean isRunning;

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Thread#run()
		 */
		public void run() {

			// initializing the canvas
			Canvas canvas = null;

			while (isRunning) {
				canvas = null;
				try {
					if (surfaceHolder.getSurface().isValid()) {
						// lockCanvas may return null; drawing() ignores a null canvas.
						canvas = surfaceHolder.lockCanvas(null);
						synchronized (surfaceHolder) {
							drawing(canvas); // drawing the canvas
						}
					}
				} catch (IllegalArgumentException i) {
					// An IllegalArgumentException ends the loop. isRunning is then false, so the
					// finally block skips the post.
					isRunning = false;
				} finally {
					// After a frame is posted, the thread sleeps until plotValues notifies it or
					// the surface is destroyed, so at most one frame is drawn per data update.
					if (canvas != null && isRunning) {
						try {
							surfaceHolder.unlockCanvasAndPost(canvas);
							synchronized (this) {
								wait();
							}
						} catch (IllegalArgumentException i) {
						} catch (InterruptedException e) {

						}
					}
				}
			}
		}

		/**
		 * Sets the running.
		 * 
		 * @param status
		 *            the new running
		 */
		public void setRunning(boolean status) {
			this.isRunning = status;
		}

		/**
		 * Checks if is running.
		 * 
		 * @return true, if is running
		 */
		public boolean isRunning() {
			return isRunning;
		}
	};

	/**
	 * Drawing.
	 * 
	 * @param canvas
	 *            the canvas
	 */
	public abstract void drawing(Canvas canvas);

	/**
	 * Draw xaxis grid lines.
	 * 
	 * @param canvas
	 *            the canvas
	 */
	public abstract void drawXaxisGridLines(Canvas canvas);

	/**
	 * Draw yaxis grid lines.
	 * 
	 * @param canvas
	 *            the canvas
	 */
	public abstract void drawYaxisGridLines(Canvas canvas);
}
