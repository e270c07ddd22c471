/*
 * Holds spectrum status details for one radio as strings: running status, radio id, IP address and
 * port. Setters store values without checks.
 */
package com.cydebex.remote.model;

public class ZDAPSpectrumStatusInfo {
    private String spectrumRunningStatus;
    private String spectrumRadioIdAttribute;
    private String spectrumIpAddressAttribute;
    /**
     * Kept as a string, so a caller that opens a connection must parse it and handle non-numeric
     * or null text.
     */
    private String portNumber;
    
    public String getSpectrumRunningStatus() {
        return spectrumRunningStatus;
    }
    
    public void setSpectrumRunningStatus(String spectrumRunningStatus) {
        this.spectrumRunningStatus = spectrumRunningStatus;
    }
    
    public String getSpectrumRadioIdAttribute() {
        return spectrumRadioIdAttribute;
    }
    
    public void setSpectrumRadioIdAttribute(String spectrumRadioIdAttribute) {
        this.spectrumRadioIdAttribute = spectrumRadioIdAttribute;
    }
    
    public String getSpectrumIpAddressAttribute() {
        return spectrumIpAddressAttribute;
    }
    
    public void setSpectrumIpAddressAttribute(String spectrumIpAddressAttribute) {
        this.spectrumIpAddressAttribute = spectrumIpAddressAttribute;
    }
    
    public String getPortNumber() {
        return portNumber;
    }
    
    public void setPortNumber(String portNumber) {
        this.portNumber = portNumber;
    }
}
