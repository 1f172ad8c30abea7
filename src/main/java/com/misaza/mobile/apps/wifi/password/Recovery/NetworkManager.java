package com.misaza.mobile.apps.wifi.password.Recovery;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Turns Wi-Fi on and off and re-creates the configured networks from parsed NetworkObjects.
 */
@SuppressWarnings("deprecation")
public class NetworkManager {

	// how long checkTurnedOnWifi and checkTurnedOffWifi wait for the state
	protected static final long WAIT_MILLIS = 10000;
	protected static final long STEP_MILLIS = 200;

	private final WifiManager wifiManager;
	private WifiManager.WifiLock lock = null;

	/**
	 * @param comLock whether to hold a Wi-Fi lock for wifiLock(boolean) to take and release
	 */
	public NetworkManager(Context context, boolean comLock) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (comLock)
			lock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "WifiPasswordRecovery");
	}

	public boolean turnOnWifi() {
		return wifiManager.isWifiEnabled() || wifiManager.setWifiEnabled(true);
	}

	public boolean turnOffWifi() {
		return !wifiManager.isWifiEnabled() || wifiManager.setWifiEnabled(false);
	}

	public boolean checkTurnedOnWifi() {
		return esperarEstado(true);
	}

	public boolean checkTurnedOffWifi() {
		return esperarEstado(false);
	}

	private boolean esperarEstado(boolean ligado) {
		long fim = System.currentTimeMillis() + WAIT_MILLIS;
		while (wifiManager.isWifiEnabled() != ligado) {
			if (System.currentTimeMillis() >= fim)
				return false;
			try {
				Thread.sleep(STEP_MILLIS);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return true;
	}

	public boolean checkWiFiConnection() {
		return wifiManager.isWifiEnabled();
	}

	public void wifiLock(boolean ligar) {
		if (lock == null)
			return;
		if (ligar && !lock.isHeld()) {
			lock.acquire();
		} else if (!ligar && lock.isHeld()) {
			lock.release();
		}
	}

	public void eliminarTodasAsRedes() {
		List<WifiConfiguration> redes = wifiManager.getConfiguredNetworks();
		if (redes != null) {
			for (WifiConfiguration rede : redes)
				wifiManager.removeNetwork(rede.networkId);
		}
		wifiManager.saveConfiguration();
	}

	public boolean addRedeOPEN(NetworkObject rede) {
		WifiConfiguration config = novaConfiguracao(rede);
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		return adicionar(config);
	}

	public boolean addRedeWPA(NetworkObject rede) {
		WifiConfiguration config = novaConfiguracao(rede);
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		config.preSharedKey = aspas(rede.getPassword());
		return adicionar(config);
	}

	public boolean addRedeWEP(NetworkObject rede) {
		WifiConfiguration config = novaConfiguracao(rede);
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
		String chave = rede.getPassword();
		// a key of 10, 26 or 58 hex digits is raw hex; any other is ASCII text and is quoted
		config.wepKeys[0] = chave.matches("[0-9A-Fa-f]{10}|[0-9A-Fa-f]{26}|[0-9A-Fa-f]{58}") ? chave : aspas(chave);
		config.wepTxKeyIndex = 0;
		return adicionar(config);
	}

	public boolean addRedeEAP(NetworkObject rede) {
		WifiConfiguration config = novaConfiguracao(rede);
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
		WifiEnterpriseConfig eap = new WifiEnterpriseConfig();
		eap.setEapMethod(metodoEAP(rede.getEAP()));
		eap.setPhase2Method(metodoFase2(rede.getPhase2Auth()));
		eap.setIdentity(semAspas(rede.getIdentity()));
		eap.setAnonymousIdentity(semAspas(rede.getAnonymousID()));
		eap.setPassword(rede.getPassword());
		config.enterpriseConfig = eap;
		return adicionar(config);
	}

	private WifiConfiguration novaConfiguracao(NetworkObject rede) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = aspas(rede.getSSID());
		config.priority = rede.getPriority();
		config.hiddenSSID = rede.getScanSSID() == 1;
		return config;
	}

	private boolean adicionar(WifiConfiguration config) {
		int id = wifiManager.addNetwork(config);
		if (id == -1)
			return false;
		wifiManager.enableNetwork(id, false);
		wifiManager.saveConfiguration();
		return true;
	}

	private static String aspas(String s) {
		return "\"" + s + "\"";
	}

	private static String semAspas(String s) {
		return s == null ? null : s.replace("\"", "");
	}

	// eap= as ParseFile keeps it, e.g. "PEAP"; the first method named is used
	private static int metodoEAP(String eap) {
		String metodo = eap == null ? "" : semAspas(eap).split("[ ,]")[0].toUpperCase();
		switch (metodo) {
		case "TLS": return WifiEnterpriseConfig.Eap.TLS;
		case "TTLS": return WifiEnterpriseConfig.Eap.TTLS;
		case "PWD": return WifiEnterpriseConfig.Eap.PWD;
		case "SIM": return WifiEnterpriseConfig.Eap.SIM;
		case "AKA": return WifiEnterpriseConfig.Eap.AKA;
		case "AKA'": return WifiEnterpriseConfig.Eap.AKA_PRIME;
		default: return WifiEnterpriseConfig.Eap.PEAP;
		}
	}

	// phase2= as ParseFile keeps it, e.g. "auth=MSCHAPV2" with its quotes
	private static int metodoFase2(String fase2) {
		String metodo = fase2 == null ? "" : semAspas(fase2).replaceFirst("^[a-z]*=", "").toUpperCase();
		switch (metodo) {
		case "PAP": return WifiEnterpriseConfig.Phase2.PAP;
		case "MSCHAP": return WifiEnterpriseConfig.Phase2.MSCHAP;
		case "MSCHAPV2": return WifiEnterpriseConfig.Phase2.MSCHAPV2;
		case "GTC": return WifiEnterpriseConfig.Phase2.GTC;
		default: return WifiEnterpriseConfig.Phase2.NONE;
		}
	}
}
