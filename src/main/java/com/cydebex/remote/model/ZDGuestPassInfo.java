/*
 * Serializable record of one guest pass, with every field a string filled by setters and read by
 * getters. equals and hashCode look only at id. Two passes with the same id therefore count as one
 * entry in a HashSet or HashMap even when their other fields differ, and two passes whose ids are
 * both null are equal. The nested sortDesccDate comparator orders passes by startTime parsed as a
 * long, newest first.
 */
package com.cydebex.remote.model;

import java.io.Serializable;
import java.util.Comparator;

/**
 * One guest pass of the controller, or the details of a pass to create. Times are epoch seconds
 * as strings. Identity is the id alone.
 */
public class ZDGuestPassInfo implements Serializable {

	/**
	 * With an explicit version, Java does not derive one from the class shape; changing it breaks
	 * reading instances serialized before.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String createdBy;
	private String countDownbyIssued;
	private String sharedGuestPass;
	private String fullName;
	private String roleId;
	private String wlan;
	private String email;
	private String phoneNumber;
	private String shareNumber;
	private String remarks;
	/**
	 * sortDesccDate parses this field with Long.parseLong. A null or non-numeric value makes a
	 * sort throw NumberFormatException.
	 */
	private String startTime;
	private String expireTime;
	private String creation;
	private String key;
	private String validTime;
	private String countryCode;
	private String duration;
	private String unit;
	private String isReauth;
	private String numberOfWLan;
	private String reauth_units;
	private String createToNum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCountDownbyIssued() {
		return countDownbyIssued;
	}

	public void setCountDownbyIssued(String countDownbyIssued) {
		this.countDownbyIssued = countDownbyIssued;
	}

	public String getSharedGuestPass() {
		return sharedGuestPass;
	}

	public void setSharedGuestPass(String sharedGuestPass) {
		this.sharedGuestPass = sharedGuestPass;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getWlan() {
		return wlan;
	}

	public void setWlan(String wlan) {
		this.wlan = wlan;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getShareNumber() {
		return shareNumber;
	}

	public void setShareNumber(String shareNumber) {
		this.shareNumber = shareNumber;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getCreation() {
		return creation;
	}

	public void setCreation(String creation) {
		this.creation = creation;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValidTime() {
		return validTime;
	}

	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getIsReauth() {
		return isReauth;
	}

	public void setIsReauth(String isReauth) {
		this.isReauth = isReauth;
	}

	public String getNumberOfWLan() {
		return numberOfWLan;
	}

	public void setNumberOfWLan(String numberOfWLan) {
		this.numberOfWLan = numberOfWLan;
	}

	public String getReauth_units() {
		return reauth_units;
	}

	public void setReauth_units(String reauth_units) {
		this.reauth_units = reauth_units;
	}

	public void setCreateToNum(String createToNum) {
		this.createToNum = createToNum;
	}

	/**
	 * Anything that is not a ZDGuestPassInfo, null included, is unequal. Otherwise only the ids
	 * are compared, and a null id equals only another null id.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ZDGuestPassInfo)) {
			return false;
		}
		String other = ((ZDGuestPassInfo) o).getId();
		return id == null ? other == null : id.equals(other);
	}

	/**
	 * Hashes the id alone, so it stays consistent with equals; a null id gives 0.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * Orders passes by start time, the newest first.
	 */
	public static class sortDesccDate implements Comparator<ZDGuestPassInfo> {

		/**
		 * The arguments are swapped so the later start comes first. For first = 200 and second =
		 * 100 this is Long.compare(100, 200) = -1, which puts 200 ahead. Long.compare avoids the
		 * overflow that subtracting two longs could give.
		 */
		@Override
		public int compare(ZDGuestPassInfo first, ZDGuestPassInfo second) {
			return Long.compare(Long.parseLong(second.getStartTime()),
					Long.parseLong(first.getStartTime()));
		}
	}
}
