/*
 * Holds three spectrum capability attributes as plain strings, with no parsing or validation.
 */
package com.cydebex.remote.model;

public class ZDAPSpectrumCapabilityInfo {
    private String spectrum11gnAttribute;
	private String spectrum11anAttribute;
	private String spectrumSnifferAttribute;
	 
	/**
	 * Returns the value exactly as set, null included, so callers must test for null before
	 * comparing text.
	 */
	public String getSpectrum11gnAttribute() {
		return spectrum11gnAttribute;
	}
	public void setSpectrum11gnAttribute(String spectrum11gnAttribute) {
		this.spectrum11gnAttribute = spectrum11gnAttribute;
	}
	public String getSpectrum11anAttribute() {
		return spectrum11anAttribute;
	}
	public void setSpectrum11anAttribute(String spectrum11anAttribute) {
		this.spectrum11anAttribute = spectrum11anAttribute;
	}
	public String getSpectrumSnifferAttribute() {
		return spectrumSnifferAttribute;
	}
	public void setSpectrumSnifferAttribute(String spectrumSnifferAttribute) {
		this.spectrumSnifferAttribute = spectrumSnifferAttribute;
	}
	
	
}
