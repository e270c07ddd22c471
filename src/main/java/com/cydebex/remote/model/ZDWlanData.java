/*
 * Holds one WLAN's settings and counters as plain String fields, each with its own getter and
 * setter, on top of whatever ZDAPIResponse carries. NameComparator is the only member that reads a
 * field as a number: it parses clientcount to sort entries by client load. Identity rests on id
 * alone, because equals and hashCode both look only at that field. So entries with the same id
 * match in lists and hash collections whatever their other fields hold. No setter checks, trims or
 * converts its input, so callers own the format of every value, including the ones NameComparator
 * parses.
 */
package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

import java.io.Serializable;
import java.util.Comparator;

public class ZDWlanData extends ZDAPIResponse implements Serializable {
    /**
     * Fixed serial version, so an entry can still be read from a stream written before fields were
     * added or removed. A field missing from the stream comes back null, because field
     * initializers, including the four defaults below, do not run during deserialization.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Despite its name, this compares by clientcount and never reads name; sorting a list with it
     * puts the entry with the most clients first.
     */
    public static class NameComparator implements Comparator<ZDWlanData> {
        @Override
        public int compare(ZDWlanData cpApInfo, ZDWlanData cpApInfo2) {
            // Both counts start at 0, so an entry whose clientcount is null ranks the same as one
            // that reports "0".
            int cpApInfoClientCount = 0;
            int cpApInfoClientCount2 = 0;
            // Integer.parseInt throws NumberFormatException for text that is not a plain decimal
            // int, such as an empty string or a value with spaces, so the comparison fails on it.
            // Any sort that uses this comparator fails with it.
            if(cpApInfo.getClientcount() != null) {
                cpApInfoClientCount = Integer.parseInt(cpApInfo.getClientcount());
            }
            
            if(cpApInfo2.getClientcount() != null) {
                cpApInfoClientCount2 = Integer.parseInt(cpApInfo2.getClientcount());
            }
            
            // Second minus first gives descending order. For a first entry with "5" and a second
            // with "12", the result is 12 - 5 = 7, which is positive, so the first sorts after the
            // second. Equal counts give 0, and a stable sort such as List.sort then keeps those
            // entries in their incoming order.
            return cpApInfoClientCount2 - cpApInfoClientCount;
        }
    }
    
    /**
     * Every field below is null until its setter runs, except the four that start with text
     * values.
     */
    private String autoProxy;
    private String proxyAt;
    private String proxyExtUrl;
    private String proxyUrlIpv6;
    private String hotspotId;
    private String hotspotRevision;
    private String eapType;
    private String hs20Id;
    private String closeSystem;
    private String dVlan;
    private String transmittRateConfig;
    private String macAddrFormat;
    private String dynamicPsk;
    private String dynamicPskLength;
    private String limitDpsk;
    private String limitDpskValue;
    private String authsvrId;
    private String macAuth1xFormat;
    private String id;
    private String cipher;
    private String passpharase;
    private String policyId;
    private String policy6Id;
    /**
     * These four start with fixed text instead of null, so a newly built entry reports "0", "0",
     * "false" and "1" for them until a setter replaces them, possibly with null.
     */
    private String calledStationIdType = "0";
    private String bssMinrate = "0";
    private String ofdmRateOnly = "false";
    private String transmittRate = "1";
    private String avpEnabled;
    private String avpdenyId;
    private String autoProvisioning;
    private String queueData;
    private String uplink;
    private String downlinkl;
    private String neighborReport;
    private String multicastFilter;
    private String voice;
    private String video;
    private String background;
    private String wlanScheduleValue;
    private String staInfoExtraction;
    private String localBridge;
    private String dhcpsvrid;
    private String bgscan;
    private String balance;
    private String bandBalance;
    private String fastBss;// 802.11r Fast BSS Transition
    private String devicepolicyId;
    private String precedenceId;
    private String roleBasedAccessCtrl;
    private String enableType;
    private String idleTimeout;
    private String maxIdleTimeout;
    private String isGracePeriodSets;// Grace Period
    private String gracePeriodSets;
    private String whiteListID;
    private String clientIsolation;// Client Isolation
    private String guestserviceId;
    private String aclId;
    private String vlanId;
    private String option82opt1;
    private String option82opt2;
    private String option82opt150;
    private String option82opt151;
    private String option82AreaName;
    private String doForceDHCP;
    private String forceDHCPTimeout;
    private String disableDGAF;
    private String doParp;
    private String doAuthStats;
    /**
     * name plays no part in ordering or identity here; only clientcount and id do.
     */
    private String name;
    private String ssid;
    /**
     * wlanId is a separate field from id. Two entries with the same wlanId but different ids are
     * not equal, because equals compares id alone.
     */
    private String wlanId;
    private String auth;
    private String encryption;
    private String wlanDescription;
    /**
     * isGuest, guest and the other flag-like fields are kept as text, so callers compare strings
     * and never get a boolean back.
     */
    private String isGuest;
    private String maxClients;
    private String usage;
    private String acctServerId;
    private String acctUpdateInterval;
    private String webAuth;
    private String do80211d;
    private String doCallAdmissionControl;
    private String doDHCP82;
    private String wepKeyIndex;
    private String xwepKey;
    private String wepKey;
    /**
     * vlanid is a different field from vlanId above, with its own getVlanid and setVlanid; setting
     * one leaves the other unchanged.
     */
    private String vlanid;
    /**
     * NameComparator reads this field, so it must be null or decimal integer text for a sort with
     * that comparator to complete.
     */
    private String clientcount;
    private String wlanUsage;
    /**
     * wlancipher is stored apart from cipher; neither setter touches the other field.
     */
    private String wlancipher;
    /**
     * bg_scan and bgscan are two separate fields with their own accessors, and they are never kept
     * in step here.
     */
    private String bg_scan;
    /**
     * Traffic totals are stored as text, so callers must parse them before doing any arithmetic,
     * and nothing here checks that they are numeric.
     */
    private String total_pkt_rcvd;
    private String total_pkt_trnsmtd;
    private String total_byte_rvcd;
    private String total_byte_tranmtd;
    private String user;
    private String guest;
    private String wispr;
    private String hotspot20;
    
    /**
     * Each accessor from here on only reads or replaces its own field, with no check or
     * conversion. Passing null to a setter clears the value, including for the four defaulted
     * fields.
     */
    public String getAutoProxy() {
        return autoProxy;
    }
    public void setAutoProxy(String autoProxy) {
        this.autoProxy = autoProxy;
    }
    public String getProxyAt() {
        return proxyAt;
    }
    public void setProxyAt(String proxyAt) {
        this.proxyAt = proxyAt;
    }
    public String getProxyExtUrl() {
        return proxyExtUrl;
    }
    public void setProxyExtUrl(String proxyExtUrl) {
        this.proxyExtUrl = proxyExtUrl;
    }
    public String getProxyUrlIpv6() {
        return proxyUrlIpv6;
    }
    public void setProxyUrlIpv6(String proxyUrlIpv6) {
        this.proxyUrlIpv6 = proxyUrlIpv6;
    }
    public String getHotspotId() {
        return hotspotId;
    }
    public void setHotspotId(String hotspotId) {
        this.hotspotId = hotspotId;
    }
    public String getHotspotRevision() {
        return hotspotRevision;
    }
    public void setHotspotRevision(String hotspotRevision) {
        this.hotspotRevision = hotspotRevision;
    }
    public String getEapType() {
        return eapType;
    }
    public void setEapType(String eapType) {
        this.eapType = eapType;
    }
    public String getHs20Id() {
        return hs20Id;
    }
    public void setHs20Id(String hs20Id) {
        this.hs20Id = hs20Id;
    }
    /**
     * The setter comes before its getter here, but the pair works the same way as every other
     * pair.
     */
    public void setCloseSystem(String closeSystem) {
        this.closeSystem = closeSystem;
    }

    public String getCloseSystem() {
        return closeSystem;
    }
    
    /**
     * These accessor names keep the field's lowercase first letter, so they are getdVlan and
     * setdVlan rather than getDVlan. Code that finds properties by accessor name must use that
     * spelling.
     */
    public String getdVlan() {
        return dVlan;
    }
    public void setdVlan(String dVlan) {
        this.dVlan = dVlan;
    }
    public String getTransmittRateConfig() {
        return transmittRateConfig;
    }
    public void setTransmittRateConfig(String transmittRateConfig) {
        this.transmittRateConfig = transmittRateConfig;
    }
    public String getMacAddrFormat() {
        return macAddrFormat;
    }
    public void setMacAddrFormat(String macAddrFormat) {
        this.macAddrFormat = macAddrFormat;
    }
    public String getDynamicPsk() {
        return dynamicPsk;
    }
    public void setDynamicPsk(String dynamicPsk) {
        this.dynamicPsk = dynamicPsk;
    }
    public String getDynamicPskLength() {
        return dynamicPskLength;
    }
    public void setDynamicPskLength(String dynamicPskLength) {
        this.dynamicPskLength = dynamicPskLength;
    }
    public String getLimitDpsk() {
        return limitDpsk;
    }
    public void setLimitDpsk(String limitDpsk) {
        this.limitDpsk = limitDpsk;
    }
    public String getLimitDpskValue() {
        return limitDpskValue;
    }
    public void setLimitDpskValue(String limitDpskValue) {
        this.limitDpskValue = limitDpskValue;
    }
    public String getAuthsvrId() {
        return authsvrId;
    }
    public void setAuthsvrId(String authsvrId) {
        this.authsvrId = authsvrId;
    }
    public String getMacAuth1xFormat() {
        return macAuth1xFormat;
    }
    public void setMacAuth1xFormat(String macAuth1xFormat) {
        this.macAuth1xFormat = macAuth1xFormat;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getCipher() {
        return cipher;
    }
    public void setCipher(String cipher) {
        this.cipher = cipher;
    }
    public String getPasspharase() {
        return passpharase;
    }
    public void setPasspharase(String passpharase) {
        this.passpharase = passpharase;
    }
    public String getPolicyId() {
        return policyId;
    }
    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }
    public String getPolicy6Id() {
        return policy6Id;
    }
    public void setPolicy6Id(String policy6Id) {
        this.policy6Id = policy6Id;
    }
    /**
     * This getter and the next three return their initial text ("0", "0", "false", "1") until a
     * setter stores something else.
     */
    public String getCalledStationIdType() {
        return calledStationIdType;
    }
    public void setCalledStationIdType(String calledStationIdType) {
        this.calledStationIdType = calledStationIdType;
    }
    public String getBssMinrate() {
        return bssMinrate;
    }
    public void setBssMinrate(String bssMinrate) {
        this.bssMinrate = bssMinrate;
    }
    public String getOfdmRateOnly() {
        return ofdmRateOnly;
    }
    public void setOfdmRateOnly(String ofdmRateOnly) {
        this.ofdmRateOnly = ofdmRateOnly;
    }
    public String getTransmittRate() {
        return transmittRate;
    }
    public void setTransmittRate(String transmittRate) {
        this.transmittRate = transmittRate;
    }
    public String getAvpEnabled() {
        return avpEnabled;
    }
    public void setAvpEnabled(String avpEnabled) {
        this.avpEnabled = avpEnabled;
    }
    public String getAvpdenyId() {
        return avpdenyId;
    }
    public void setAvpdenyId(String avpdenyId) {
        this.avpdenyId = avpdenyId;
    }
    public String getAutoProvisioning() {
        return autoProvisioning;
    }
    public void setAutoProvisioning(String autoProvisioning) {
        this.autoProvisioning = autoProvisioning;
    }
    public String getQueueData() {
        return queueData;
    }
    public void setQueueData(String queueData) {
        this.queueData = queueData;
    }
    public String getUplink() {
        return uplink;
    }
    public void setUplink(String uplink) {
        this.uplink = uplink;
    }
    public String getDownlinkl() {
        return downlinkl;
    }
    public void setDownlinkl(String downlinkl) {
        this.downlinkl = downlinkl;
    }
    public String getNeighborReport() {
        return neighborReport;
    }
    public void setNeighborReport(String neighborReport) {
        this.neighborReport = neighborReport;
    }
    public String getMulticastFilter() {
        return multicastFilter;
    }
    public void setMulticastFilter(String multicastFilter) {
        this.multicastFilter = multicastFilter;
    }
    public String getVoice() {
        return voice;
    }
    public void setVoice(String voice) {
        this.voice = voice;
    }
    public String getVideo() {
        return video;
    }
    public void setVideo(String video) {
        this.video = video;
    }
    public String getBackground() {
        return background;
    }
    public void setBackground(String background) {
        this.background = background;
    }
    public String getWlanScheduleValue() {
        return wlanScheduleValue;
    }
    public void setWlanScheduleValue(String wlanScheduleValue) {
        this.wlanScheduleValue = wlanScheduleValue;
    }
    public String getStaInfoExtraction() {
        return staInfoExtraction;
    }
    public void setStaInfoExtraction(String staInfoExtraction) {
        this.staInfoExtraction = staInfoExtraction;
    }
    public String getLocalBridge() {
        return localBridge;
    }
    public void setLocalBridge(String localBridge) {
        this.localBridge = localBridge;
    }
    public String getDhcpsvrid() {
        return dhcpsvrid;
    }
    public void setDhcpsvrid(String dhcpsvrid) {
        this.dhcpsvrid = dhcpsvrid;
    }
    public String getBgscan() {
        return bgscan;
    }
    public void setBgscan(String bgscan) {
        this.bgscan = bgscan;
    }
    public String getBalance() {
        return balance;
    }
    public void setBalance(String balance) {
        this.balance = balance;
    }
    public String getBandBalance() {
        return bandBalance;
    }
    public void setBandBalance(String bandBalance) {
        this.bandBalance = bandBalance;
    }
    public String getFastBss() {
        return fastBss;
    }
    public void setFastBss(String fastBss) {
        this.fastBss = fastBss;
    }
    public String getDevicepolicyId() {
        return devicepolicyId;
    }
    public void setDevicepolicyId(String devicepolicyId) {
        this.devicepolicyId = devicepolicyId;
    }
    public String getPrecedenceId() {
        return precedenceId;
    }
    public void setPrecedenceId(String precedenceId) {
        this.precedenceId = precedenceId;
    }
    public String getRoleBasedAccessCtrl() {
        return roleBasedAccessCtrl;
    }
    public void setRoleBasedAccessCtrl(String roleBasedAccessCtrl) {
        this.roleBasedAccessCtrl = roleBasedAccessCtrl;
    }
    public String getEnableType() {
        return enableType;
    }
    public void setEnableType(String enableType) {
        this.enableType = enableType;
    }
    public String getIdleTimeout() {
        return idleTimeout;
    }
    public void setIdleTimeout(String idleTimeout) {
        this.idleTimeout = idleTimeout;
    }
    public String getMaxIdleTimeout() {
        return maxIdleTimeout;
    }
    public void setMaxIdleTimeout(String maxIdleTimeout) {
        this.maxIdleTimeout = maxIdleTimeout;
    }

    /**
     * isGracePeriodSets and gracePeriodSets are two independent fields; setting one neither checks
     * nor changes the other.
     */
    public String getIsGracePeriodSets() {
        return isGracePeriodSets;
    }
    public void setIsGracePeriodSets(String isGracePeriodSets) {
        this.isGracePeriodSets = isGracePeriodSets;
    }
    public String getGracePeriodSets() {
        return gracePeriodSets;
    }
    public void setGracePeriodSets(String gracePeriodSets) {
        this.gracePeriodSets = gracePeriodSets;
    }
    public String getWhiteListID() {
        return whiteListID;
    }
    public void setWhiteListID(String whiteListID) {
        this.whiteListID = whiteListID;
    }
    public String getClientIsolation() {
        return clientIsolation;
    }
    public void setClientIsolation(String clientIsolation) {
        this.clientIsolation = clientIsolation;
    }
    public String getGuestserviceId() {
        return guestserviceId;
    }
    public void setGuestserviceId(String guestserviceId) {
        this.guestserviceId = guestserviceId;
    }
    public String getAclId() {
        return aclId;
    }
    public void setAclId(String aclId) {
        this.aclId = aclId;
    }
    /**
     * vlanId here is distinct from vlanid further down, each backing its own pair of accessors.
     */
    public String getVlanId() {
        return vlanId;
    }
    public void setVlanId(String vlanId) {
        this.vlanId = vlanId;
    }
    public String getOption82opt1() {
        return option82opt1;
    }
    public void setOption82opt1(String option82opt1) {
        this.option82opt1 = option82opt1;
    }
    public String getOption82opt2() {
        return option82opt2;
    }
    public void setOption82opt2(String option82opt2) {
        this.option82opt2 = option82opt2;
    }
    public String getOption82opt150() {
        return option82opt150;
    }
    public void setOption82opt150(String option82opt150) {
        this.option82opt150 = option82opt150;
    }
    public String getOption82opt151() {
        return option82opt151;
    }
    public void setOption82opt151(String option82opt151) {
        this.option82opt151 = option82opt151;
    }
    public String getOption82AreaName() {
        return option82AreaName;
    }
    public void setOption82AreaName(String option82AreaName) {
        this.option82AreaName = option82AreaName;
    }
    /**
     * doForceDHCP and forceDHCPTimeout are stored independently; a timeout can be held whatever
     * the other field says.
     */
    public String getDoForceDHCP() {
        return doForceDHCP;
    }
    public void setDoForceDHCP(String doForceDHCP) {
        this.doForceDHCP = doForceDHCP;
    }
    public String getForceDHCPTimeout() {
        return forceDHCPTimeout;
    }
    public void setForceDHCPTimeout(String forceDHCPTimeout) {
        this.forceDHCPTimeout = forceDHCPTimeout;
    }
    public String getDisableDGAF() {
        return disableDGAF;
    }
    public void setDisableDGAF(String disableDGAF) {
        this.disableDGAF = disableDGAF;
    }
    public String getDoParp() {
        return doParp;
    }
    public void setDoParp(String doParp) {
        this.doParp = doParp;
    }
    public String getDoAuthStats() {
        return doAuthStats;
    }
    public void setDoAuthStats(String doAuthStats) {
        this.doAuthStats = doAuthStats;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getSsid() {
        return ssid;
    }
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
    public String getWlanId() {
        return wlanId;
    }
    public void setWlanId(String wlanId) {
        this.wlanId = wlanId;
    }
    public String getAuth() {
        return auth;
    }
    public void setAuth(String auth) {
        this.auth = auth;
    }
    public String getEncryption() {
        return encryption;
    }
    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }
    public String getWlanDescription() {
        return wlanDescription;
    }
    public void setWlanDescription(String wlanDescription) {
        this.wlanDescription = wlanDescription;
    }
    public String getIsGuest() {
        return isGuest;
    }
    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }
    public String getMaxClients() {
        return maxClients;
    }
    public void setMaxClients(String maxClients) {
        this.maxClients = maxClients;
    }
    public String getUsage() {
        return usage;
    }
    public void setUsage(String usage) {
        this.usage = usage;
    }
    public String getAcctServerId() {
        return acctServerId;
    }
    public void setAcctServerId(String acctServerId) {
        this.acctServerId = acctServerId;
    }
    public String getAcctUpdateInterval() {
        return acctUpdateInterval;
    }
    public void setAcctUpdateInterval(String acctUpdateInterval) {
        this.acctUpdateInterval = acctUpdateInterval;
    }
    public String getWebAuth() {
        return webAuth;
    }
    public void setWebAuth(String webAuth) {
        this.webAuth = webAuth;
    }
    public String getDo80211d() {
        return do80211d;
    }
    public void setDo80211d(String do80211d) {
        this.do80211d = do80211d;
    }
    public String getDoCallAdmissionControl() {
        return doCallAdmissionControl;
    }
    public void setDoCallAdmissionControl(String doCallAdmissionControl) {
        this.doCallAdmissionControl = doCallAdmissionControl;
    }
    public String getDoDHCP82() {
        return doDHCP82;
    }
    public void setDoDHCP82(String doDHCP82) {
        this.doDHCP82 = doDHCP82;
    }
    public String getWepKeyIndex() {
        return wepKeyIndex;
    }
    public void setWepKeyIndex(String wepKeyIndex) {
        this.wepKeyIndex = wepKeyIndex;
    }
    public String getXwepKey() {
        return xwepKey;
    }
    public void setXwepKey(String xwepKey) {
        this.xwepKey = xwepKey;
    }
    public String getWepKey() {
        return wepKey;
    }
    public void setWepKey(String wepKey) {
        this.wepKey = wepKey;
    }
    public String getVlanid() {
        return vlanid;
    }
    public void setVlanid(String vlanid) {
        this.vlanid = vlanid;
    }
    /**
     * Returns the raw text that NameComparator parses, not a number.
     */
    public String getClientcount() {
        return clientcount;
    }
    /**
     * Accepts any text. A value that parseInt rejects makes any later sort that uses
     * NameComparator throw NumberFormatException.
     */
    public void setClientcount(String clientcount) {
        this.clientcount = clientcount;
    }
    public String getWlanUsage() {
        return wlanUsage;
    }
    public void setWlanUsage(String wlanUsage) {
        this.wlanUsage = wlanUsage;
    }
    public String getWlancipher() {
        return wlancipher;
    }
    public void setWlancipher(String wlancipher) {
        this.wlancipher = wlancipher;
    }
    public String getBg_scan() {
        return bg_scan;
    }
    public void setBg_scan(String bg_scan) {
        this.bg_scan = bg_scan;
    }
    /**
     * Each total comes back exactly as it was set, still as text.
     */
    public String getTotal_pkt_rcvd() {
        return total_pkt_rcvd;
    }
    public void setTotal_pkt_rcvd(String total_pkt_rcvd) {
        this.total_pkt_rcvd = total_pkt_rcvd;
    }
    public String getTotal_pkt_trnsmtd() {
        return total_pkt_trnsmtd;
    }
    public void setTotal_pkt_trnsmtd(String total_pkt_trnsmtd) {
        this.total_pkt_trnsmtd = total_pkt_trnsmtd;
    }
    public String getTotal_byte_rvcd() {
        return total_byte_rvcd;
    }
    public void setTotal_byte_rvcd(String total_byte_rvcd) {
        this.total_byte_rvcd = total_byte_rvcd;
    }
    public String getTotal_byte_tranmtd() {
        return total_byte_tranmtd;
    }
    public void setTotal_byte_tranmtd(String total_byte_tranmtd) {
        this.total_byte_tranmtd = total_byte_tranmtd;
    }
    public String getUser() {
        return user;
    }
    public void setUser(String user) {
        this.user = user;
    }
    /**
     * guest is a separate field from isGuest, with no link between the two here.
     */
    public String getGuest() {
        return guest;
    }
    public void setGuest(String guest) {
        this.guest = guest;
    }
    public String getWispr() {
        return wispr;
    }
    public void setWispr(String wispr) {
        this.wispr = wispr;
    }
    /**
     * hotspot20 is stored apart from hotspotId and hs20Id; none of their setters affects the
     * others.
     */
    public String getHotspot20() {
        return hotspot20;
    }
    public void setHotspot20(String hotspot20) {
        this.hotspot20 = hotspot20;
    }
    /**
     * Equality depends only on id: any ZDWlanData whose id string equals this one's counts as
     * equal, whatever its other fields hold.
     */
    @Override
    public boolean equals(Object o) {
        // The cast comes before any check, so an argument of another type throws
        // ClassCastException instead of returning false. A null argument casts to null and is
        // handled on the next line.
        ZDWlanData zd = (ZDWlanData) o;
        // If the other entry's id is null the result is false, even when this entry's id is null
        // too. If only this entry's id is null, String.equals(null) also gives false.
        if (zd == null || zd.getId() == null) {
            return false;
        } else {
            // The ids are compared as text, not numbers: "7" and "7" give true, while "7" and "07"
            // give false.
            return zd.getId().equals(this.getId());
        }
    }
    /**
     * This hashes the same single field that equals compares, so two entries that are equal by id
     * always get the same hash.
     */
    @Override
    public int hashCode() {
        // An entry whose id is not set hashes to 0, for example when it is added to a HashSet or
        // used as a HashMap key.
        return this.id == null ? 0 : this.id.hashCode();
    }
}
