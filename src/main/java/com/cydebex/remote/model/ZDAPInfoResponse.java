/*
 * Gathers the results of an AP query on top of the ZDAPIResponse fields. It holds separate
 * string-keyed Hashtables for AP records, unapproved records and disconnected records, and a list
 * of spectrum-capable APs. Alongside these it keeps maps of spectrum capability, spectrum status
 * and radio channel details, plus a done flag kept as a string. Every accessor stores or returns
 * the given collection itself, so the caller and this object share it.
 */
package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class ZDAPInfoResponse extends ZDAPIResponse {
    /**
     * Kept as a string; nothing here parses it, so callers decide which text means done.
     */
    private String doneFlag;
    private List<ZDAPInfo> spectrumCapableApInfos;
    /**
     * Hashtable rejects null keys and values with a NullPointerException, so every entry put here
     * needs both.
     */
    private Hashtable<String, ZDAPInfo> apInfos;
    private Hashtable<String, ZDAPInfo> unApprovedApInfo;
    private Hashtable<String, ZDAPInfo> disconnectedApInfo;
    /**
     * Unlike the AP tables, HashMap accepts a null key and null values.
     */
    private HashMap<String, ZDAPSpectrumCapabilityInfo> apSpectrumCapabilityList;
    private HashMap<String, ZDAPSpectrumStatusInfo> apSpectrumStatusList;
    
    /**
     * Starts null, as do the other collections, so getters return null until the matching setter
     * runs.
     */
    private HashMap<String, ZDSpectrumRadioChannelInfo> radioChannelInfoList = null;
    
    public HashMap<String, ZDSpectrumRadioChannelInfo> getRadioChannelInfoList() {
        return radioChannelInfoList;
    }
    
    public void setRadioChannelInfoList(HashMap<String, ZDSpectrumRadioChannelInfo> radioChannelInfoList) {
        this.radioChannelInfoList = radioChannelInfoList;
    }
    
    /**
     * Only calls the ZDAPIResponse constructor; every collection stays null.
     */
    public ZDAPInfoResponse() {
        super();
    }
    
    public List<ZDAPInfo> getspectrumCapableApInfos() {
        return spectrumCapableApInfos;
    }
    
    public void setSpectrumCapableApInfos(List<ZDAPInfo> spectrumCapableApInfos) {
        this.spectrumCapableApInfos = spectrumCapableApInfos;
    }
    
    public Hashtable<String, ZDAPInfo> getApInfos() {
        return apInfos;
    }
    
    public void setApInfos(Hashtable<String, ZDAPInfo> apInfos) {
        this.apInfos = apInfos;
    }
    
    public void setDoneFlag(String done) {
        this.doneFlag = done;
    }
    
    public String getDoneFlag() {
        return doneFlag;
    }
    
    public HashMap<String, ZDAPSpectrumCapabilityInfo> getApSpectrumCapabilityList() {
        return apSpectrumCapabilityList;
    }
    
    public void setApSpectrumCapabilityList(HashMap<String, ZDAPSpectrumCapabilityInfo> apSpectrumCapabilityList) {
        this.apSpectrumCapabilityList = apSpectrumCapabilityList;
    }
    
    public HashMap<String, ZDAPSpectrumStatusInfo> getApSpectrumStatusList() {
        return apSpectrumStatusList;
    }
    
    public void setApSpectrumStatusList(HashMap<String, ZDAPSpectrumStatusInfo> apSpectrumStatusList) {
        this.apSpectrumStatusList = apSpectrumStatusList;
    }
    
    public Hashtable<String, ZDAPInfo> getUnApprovedApInfo() {
        return unApprovedApInfo;
    }
    
    public void setUnApprovedApInfo(Hashtable<String, ZDAPInfo> unApprovedApInfo) {
        this.unApprovedApInfo = unApprovedApInfo;
    }
    
    public void setDisconnectedApInfo(Hashtable<String, ZDAPInfo> disconnectedApInfo) {
        this.disconnectedApInfo = disconnectedApInfo;
    }
    
    public Hashtable<String, ZDAPInfo> getDisconnectedApInfo() {
        return disconnectedApInfo;
    }
}
