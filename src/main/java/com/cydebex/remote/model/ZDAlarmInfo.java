/*
 * Holds one alarm record as plain strings: ids, name, message texts, severity, time, occurs value,
 * and the AP name, key, description, SSID, channel and rogue value it refers to. Each setter
 * stores its argument and each getter returns it through this, with no parsing or checks.
 */
package com.cydebex.remote.model;

public class ZDAlarmInfo {
    private String id;
    private String name;
    /**
     * A string, not a boolean, so callers must compare its text to read it.
     */
    private String always_send_mail;
    private String msg;
    /**
     * Text form, so ordering alarms by severity needs a mapping on the caller's side.
     */
    private String severity;
    /**
     * Kept as received text; sorting alarms by this field compares strings, not instants.
     */
    private String time;
    private String c;
    private String imsg;

    /**
     * Also a string; counting or summing occurrences needs parsing.
     */
    private String occurs;
    private String apkey;
    private String ap_name;
    private String ssid;
    private String ap_desc;
    private String rogue;
    private String channel;
    private String alarmdef_id;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlways_send_mail() {
        return this.always_send_mail;
    }

    public void setAlways_send_mail(String always_send_mail) {
        this.always_send_mail = always_send_mail;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSeverity() {
        return this.severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getC() {
        return this.c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getImsg() {
        return this.imsg;
    }
    
    public void setImsg(String imsg) {
        this.imsg = imsg;
    }

    public String getOccurs() {
        return this.occurs;
    }

    public void setOccurs(String occurs) {
        this.occurs = occurs;
    }

    public String getAp_name() {
        return this.ap_name;
    }

    public void setAp_name(String ap_name) {
        this.ap_name = ap_name;
    }

    public String getRogue() {
        return this.rogue;
    }

    public void setRogue(String rogue) {
        this.rogue = rogue;
    }

    public String getChannel() {
        return this.channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getApkey() {
        return this.apkey;
    }

    public void setApkey(String apkey) {
        this.apkey = apkey;
    }

    public String getSsid() {
        return this.ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getAp_desc() {
        return this.ap_desc;
    }

    public void setAp_desc(String ap_desc) {
        this.ap_desc = ap_desc;
    }

    public String getAlarmdef_id() {
        return this.alarmdef_id;
    }

    /**
     * Stores the value unchanged, null included.
     */
    public void setAlarmdef_id(String alarmdef_id) {
        this.alarmdef_id = alarmdef_id;
    }
}
