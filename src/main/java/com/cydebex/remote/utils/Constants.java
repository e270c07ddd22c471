package com.cydebex.remote.utils;

import android.os.Environment;

import java.io.File;

/**
 * Values shared across the app: where the log file goes, and the colour tables of the spectrum
 * views.
 */
public class Constants {

	/**
	 * The log file, in a folder of its own on external storage (the app asks to write there).
	 * log4j makes the folder when it is missing.
	 */
	public static final String LOGGER_FILE_PATH = Environment.getExternalStorageDirectory()
			+ File.separator + "ZDRemote" + File.separator + "ZDRemote.log";

	/**
	 * Red, green and blue parts, from 0 to 1, of the 64 colours the spectrum views use for a
	 * level: index 0 (lowest) is dark blue, rising through cyan, yellow and red to dark red at 63.
	 */
	public static final double[] R = new double[64];
	public static final double[] G = new double[64];
	public static final double[] B = new double[64];

	static {
		for (int i = 0; i < 64; i++) {
			double level = 4.0d * i / 63;
			R[i] = colourPart(level - 3);
			G[i] = colourPart(level - 2);
			B[i] = colourPart(level - 1);
		}
	}

	private static double colourPart(double distance) {
		return Math.max(0, Math.min(1, 1.5d - Math.abs(distance)));
	}
}
