/*
 * Carries the details of one access point record, all kept as raw strings, and lets a list of such
 * records be sorted. Equality and hashing depend only on the MAC address, so two records with the
 * same MAC address collapse into one in a HashSet or as HashMap keys. The nested comparator puts
 * usable records ahead of the rest. A usable record is not marked approved "false" and has state
 * "1" or no state. Usable pairs are then ordered by their all-clients count, fewest first.
 */
package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

import java.io.Serializable;
import java.util.Comparator;

public class ZDAPInfo extends ZDAPIResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    private String spectrum11bg;
    private String spectrum11an;
    private String serialnumer;
    private String channelization_11na;
    /**
     * Compared as text by the comparator: only null or exactly "1" marks a record usable.
     */
    private String state;
    private String channel_11na;
    private String channel_11ng;
    private String model;
    private String netmask;
    private String ipaddress;
    /**
     * The sole key of equals and hashCode, so it must be set before a record is hashed.
     */
    private String macaddress;
    private String ext_ipaddress;
    private String devname;
    private String description;
    private String location;
    private String ext_port;
    private String mgmt_vlan_id;
    private String channelization_11ng;
    private String mesh_mode;
    private String gpscoordinates;
    private String iptype;
    private String firmwareversion;
    private String groupID;
    /**
     * Only a case-insensitive "false" marks the record unapproved; null or any other text passes.
     */
    private String approved;
    /**
     * Not read by the comparator, which counts allClients instead.
     */
    private String clients;
    private String apId;
    /**
     * Parsed with Integer.parseInt when sorting; null counts as zero.
     */
    private String allClients;
    
    public String getNetmask() {
        return netmask;
    }
    
    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }
    
    public String getMacaddress() {
        return macaddress;
    }
    
    public void setMacaddress(String macaddress) {
        this.macaddress = macaddress;
    }
    
    public String getDevname() {
        return devname;
    }
    
    public void setDevname(String devname) {
        this.devname = devname;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public String getLocation() {
        return location;
    }
    
    public void setLocation(String location) {
        this.location = location;
    }
    
    public String getModel() {
        return model;
    }
    
    public void setModel(String model) {
        this.model = model;
    }
    
    public String getState() {
        return state;
    }
    
    public void setState(String state) {
        this.state = state;
    }
    
    public String getMesh_mode() {
        return mesh_mode;
    }
    
    public void setMesh_mode(String mesh_mode) {
        this.mesh_mode = mesh_mode;
    }
    
    public String getIpaddress() {
        return ipaddress;
    }
    
    public void setIpaddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }
    
    public String getExt_ipaddress() {
        return ext_ipaddress;
    }
    
    public void setExt_ipaddress(String ext_ipaddress) {
        this.ext_ipaddress = ext_ipaddress;
    }
    
    public String getExt_port() {
        return ext_port;
    }
    
    public void setExt_port(String ext_port) {
        this.ext_port = ext_port;
    }
    
    public String getMgmt_vlan_id() {
        return mgmt_vlan_id;
    }
    
    public void setMgmt_vlan_id(String mgmt_vlan_id) {
        this.mgmt_vlan_id = mgmt_vlan_id;
    }
    
    public String getChannel_11ng() {
        return channel_11ng;
    }
    
    public void setChannel_11ng(String channel_11ng) {
        this.channel_11ng = channel_11ng;
    }
    
    public String getChannelization_11ng() {
        return channelization_11ng;
    }
    
    public void setChannelization_11ng(String channelization_11ng) {
        this.channelization_11ng = channelization_11ng;
    }
    
    public String getChannel_11na() {
        return channel_11na;
    }
    
    public void setChannel_11na(String channel_11na) {
        this.channel_11na = channel_11na;
    }
    
    public String getChannelization_11na() {
        return channelization_11na;
    }
    
    public void setChannelization_11na(String channelization_11na) {
        this.channelization_11na = channelization_11na;
    }
    
    public String getClients() {
        return clients;
    }
    
    public void setClients(String clients) {
        this.clients = clients;
    }
    
    public String getGpscoordinates() {
        return gpscoordinates;
    }
    
    public void setGpscoordinates(String gpscoordinates) {
        this.gpscoordinates = gpscoordinates;
    }
    
    public String getIptype() {
        return iptype;
    }
    
    public void setIptype(String iptype) {
        this.iptype = iptype;
    }
    
    public String getSerialnumer() {
        return serialnumer;
    }
    
    public void setSerialnumer(String serialnumer) {
        this.serialnumer = serialnumer;
    }
    
    public String getFirmwareversion() {
        return firmwareversion;
    }
    
    public void setFirmwareversion(String firmwareversion) {
        this.firmwareversion = firmwareversion;
    }
    
    public String getSpectrum11bg() {
        return spectrum11bg;
    }
    
    public void setSpectrum11bg(String spectrum11bg) {
        this.spectrum11bg = spectrum11bg;
    }
    
    public String getSpectrum11an() {
        return spectrum11an;
    }
    
    public void setSpectrum11an(String spectrum11an) {
        this.spectrum11an = spectrum11an;
    }
    
    public String getGroupID() {
        return groupID;
    }
    
    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }
    
    public String getApproved() {
        return approved;
    }
    
    public void setApproved(String approved) {
        this.approved = approved;
    }
    
    public String getApId() {
        return apId;
    }
    
    public void setApId(String apId) {
        this.apId = apId;
    }
    
    /**
     * Pass a decimal integer or null; text such as "" or "5 " makes every comparison involving
     * this record throw NumberFormatException.
     */
    public void setAllClients(String allClients) {
        this.allClients = allClients;
    }
    
    public String getAllClients() {
        return allClients;
    }
    
    /**
     * Returns true only when the argument's MAC address is non-null and equal to this one, and a
     * null argument gives false. The argument is cast directly, so it must be a ZDAPInfo or null.
     */
    @Override
    public boolean equals(Object model2) {
        ZDAPInfo model = (ZDAPInfo) model2;
        
        if (model != null && model.getMacaddress() != null && model.getMacaddress().equals(this.getMacaddress())) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Hashes the MAC address alone, matching equals, so records that are equal share a hash.
     */
    @Override
    public int hashCode() {
        return macaddress.hashCode();
    }
    
    /**
     * Sorts usable records first and, among them, fewer clients first; unusable records tie with
     * each other.
     */
    public static class ClientCountComparator implements Comparator<ZDAPInfo> {
        
        /**
         * Returns a negative value when arg0 goes first. Example: both records approved with state
         * "1", arg0 at "3" clients and arg1 at "5", gives 3 - 5 = -2, so arg0 sorts first.
         */
        @Override
        public int compare(ZDAPInfo arg0, ZDAPInfo arg1) {
            int intRetVal = 0;
            
            // Both counts are parsed before the usability checks, so a non-numeric count throws
            // even when state alone would decide the order; a null count becomes 0.
            String arg1clients = arg1.getAllClients();
            String arg0clients = arg0.getAllClients();
            int cmp2acallclients = 0;
            int cmp2bcallclients = 0;
            if (arg1clients != null) {
                cmp2acallclients = Integer.parseInt(arg1clients);
            }
            if (arg0clients != null) {
                cmp2bcallclients = Integer.parseInt(arg0clients);
            }
            
            // arg0 is usable when approved is not "false" in any case and its state is absent or
            // exactly "1". Otherwise it sorts after a usable arg1.
            if ((arg0.getApproved() == null || !arg0.getApproved().equalsIgnoreCase("false")) && (arg0.getState() == null || !arg0.getState().equalsIgnoreCase("2")) && (arg0.getState() == null || arg0.getState().equals("1"))) {
                // A usable arg0 comes before an arg1 that is unapproved or has any non-null state
                // other than "1", whatever the client counts.
                if ((arg1.getApproved() != null && arg1.getApproved().equalsIgnoreCase("false")) || 
                        (arg1.getState() != null && arg1.getState().equalsIgnoreCase("2")) || 
                        (arg1.getState() != null && !arg1.getState().equals("1"))) {
                    intRetVal = -1;
                } else {
                    if (arg0.getState() == null || arg0.getState().equals("1")) {
                        if (arg1.getState() == null || arg1.getState().equals("1")) {
                            // Ascending by client count: arg0's count minus arg1's count.
                            intRetVal = cmp2bcallclients - cmp2acallclients;
                        } else {
                            intRetVal = -1;
                        }
                    }
                }
            } else {
                // An unusable arg0 sorts after a usable arg1 and ties with an unusable one.
                if ((arg1.getApproved() != null && arg1.getApproved().equalsIgnoreCase("false")) || 
                        (arg1.getState() != null && !arg1.getState().equals("1"))) {
                    // Example: arg0 with state "2" against arg1 approved "false" gives 0; against
                    // an arg1 with no state and no approval value it gives 1.
                    intRetVal = 0;
                } else {
                    intRetVal = 1;
                }
            }
            return intRetVal;
        }
    }
}
