package com.misaza.mobile.apps.wifi.password.Recovery;

import java.io.Serializable;

// Implements Serializable so can be passed through extras Bundle
public class NetworkObject implements Serializable {
	
    /** The serial version id. */
    private static final long serialVersionUID = 1L;	
	
	/**
	 * Each field holds one key of a wpa_supplicant network block as ParseFile fills it. Unset
	 * strings stay null and unset ints stay 0. ParseFile stores -1 for scan_ssid, priority and
	 * disabled when no number could be read.
	 */
	private String ssid = null;
	private int scanSSID = 0;
	private String password = null;
	private String keyMgmt = null;
	private String group = null;
	private int priority = 0;
	private int disabled = 0;
	/**
	 * ParseFile sets this only to "EAP", "WPA" or "WEP", according to the last password line seen.
	 * It is null when the block had no such line, and a non-null value counts the network as
	 * having a password.
	 */
	private String networkType = null;	
	private String authAlg = null;
	private String identity = null;
	private String anonymousID = null;
	private String algorithm = null;
	private String EAP = null;
	private String phase2Auth = null;
	private int eapolFlags = 0;
	private String pairwise = null;
	
	
	public String getSSID() {
		return ssid;
	}
	public int getScanSSID() {
		return scanSSID;
	}
	public String getPassword() {
		return password;
	}
	public String getKeyMgmt() {
		return keyMgmt;
	}
	public String getGroup() {
		return group;
	}
	public int getPriority() {
		return priority;
	}
	public int getDisabled() {
		return disabled;
	}
	public String getNetworkType() {
		return networkType;
	}
	public String getAuthAlg() {
		return authAlg;
	}
	public String getIdentity() {
		return identity;
	}
	public String getAnonymousID() {
		return anonymousID;
	}
	public String getAlgorithm() {
		return algorithm;
	}
	public String getEAP() {
		return EAP;
	}
	public String getPhase2Auth() {
		return phase2Auth;
	}
	public int getEapolFlags() {
		return eapolFlags;
	}
	public String getPairwise() {
		return pairwise;
	}

	
	public void setSSID(String ssid) {
		this.ssid = ssid;
	}
	public void setScanSSID(int scanSSID) {
		this.scanSSID = scanSSID;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setKeyMgmt(String keyMgmt) {
		this.keyMgmt = keyMgmt;
	}
	public void setGroup(String group) {
		this.group = group;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public void setDisabled(int disabled) {
		this.disabled = disabled;
	}
	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}
	public void setAuthAlg(String authAlg) {
		this.authAlg = authAlg;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	public void setAnonymousID(String anonymousID) {
		this.anonymousID = anonymousID;
	}
	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}
	public void setEAP(String EAP) {
		this.EAP = EAP;
	}
	public void setPhase2Auth(String phase2Auth) {
		this.phase2Auth = phase2Auth;
	}
	public void setEapolFlags(int eapolFlags) {
		this.eapolFlags = eapolFlags;
	}
	public void setPairwise(String pairwise) {
		this.pairwise = pairwise;
	}

	
}
