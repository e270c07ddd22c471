package com.cydebex.remote;

/**
 * CarouselUpdateListener calls back method {@code updateCrousal}
 *
 */
public interface CarouselUpdateListener {

	/**
	 * {@code updateCrousal} called to update the carousel.
	 */
	public void updateCrousal();
}
