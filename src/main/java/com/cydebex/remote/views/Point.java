package com.cydebex.remote.views;

/**
 * Line segment between two consecutive FFT datapoints
 */
class Point {
	float startX;
	float startY;
	float endX;
	float endY;

	/**
	 * The text form shows only the start coordinates.
	 */
	@Override
	public String toString() {
		return startX + "," + startY;
	}

}
