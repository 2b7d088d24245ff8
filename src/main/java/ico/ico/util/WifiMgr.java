/*
 * Static helpers over WifiManager that tolerate a missing service: the connected network as a
 * Wifi, the Wi-Fi state, switching Wi-Fi on, the scan list, and joining a network. connectWifi
 * reuses a saved configuration with the same quoted SSID when there is one, and otherwise builds
 * one from the Wifi's password and capabilities. A password is therefore applied only to networks
 * not yet saved on the device.
 */
package ico.ico.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi through Android's WifiManager: the current network, state, scan results and joining a
 * network.
 */
public class WifiMgr {

	private static WifiManager manager(Context context) {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** The network the device is connected to; never null (empty ssid when there is none). */
	public static Wifi getCurrWifi(Context context) {
		WifiManager wm = manager(context);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		if (info == null) {
			return new Wifi();
		}
		// The system reports a text SSID inside double quotes, which unquote strips; the unknown
		// marker is compared both before and after stripping, and either match gives an empty
		// ssid.
		String ssid = unquote(info.getSSID());
		if (WifiManager.UNKNOWN_SSID.equals(info.getSSID()) || WifiManager.UNKNOWN_SSID.equals(ssid)) {
			ssid = "";
		}
		// getIpAddress packs the first octet into the lowest byte, so the octets are read from the
		// low end. The & 0xff removes the ones that shifting a negative int brings in; an address
		// of 0 gives 0.0.0.0.
		int ip = info.getIpAddress();
		return new Wifi(ssid, info.getBSSID(), info.getRssi(), null)
				.setIp((ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff));
	}

	/** One of WifiManager.WIFI_STATE_*. */
	public static int getWifiState(Context context) {
		WifiManager wm = manager(context);
		return wm == null ? WifiManager.WIFI_STATE_UNKNOWN : wm.getWifiState();
	}

	public static void enable(Context context) {
		WifiManager wm = manager(context);
		if (wm != null) {
			wm.setWifiEnabled(true);
		}
	}

	public static List<Wifi> getScanResult(Context context) throws RemoteException {
		List<Wifi> list = new ArrayList<Wifi>();
		WifiManager wm = manager(context);
		// A missing service or result list gives an empty list.
		List<ScanResult> results = wm == null ? null : wm.getScanResults();
		if (results != null) {
			for (ScanResult r : results) {
				// Each scan result keeps its capabilities text, which connectWifi uses to choose
				// WEP.
				list.add(new Wifi(r.SSID, r.BSSID, r.level, r.capabilities));
			}
		}
		return list;
	}

	/** Joins the network (open, or WPA/WEP with its password) and asks to reconnect to it. */
	public static void connectWifi(Context context, Wifi wifi) {
		WifiManager wm = manager(context);
		// Nothing happens without a service, a Wifi, or a non-empty SSID.
		if (wm == null || wifi == null || TextUtils.isEmpty(wifi.getSsid())) {
			return;
		}
		// Saved configurations hold the SSID inside double quotes, so the name is quoted before
		// comparing and before saving.
		String quoted = "\"" + wifi.getSsid() + "\"";
		int netId = -1;
		List<WifiConfiguration> configured = wm.getConfiguredNetworks();
		if (configured != null) {
			for (WifiConfiguration c : configured) {
				// The first saved network with that name wins, and its stored security settings
				// are used unchanged.
				if (quoted.equals(c.SSID)) {
					netId = c.networkId;
					break;
				}
			}
		}
		if (netId == -1) {
			WifiConfiguration config = new WifiConfiguration();
			config.SSID = quoted;
			String password = wifi.getPassword();
			String capabilities = wifi.getCapabilities();
			// An empty password means an open network whatever the capabilities say. Otherwise,
			// WEP in the capabilities text picks a WEP key, and anything else is set up as a WPA
			// pre-shared key.
			if (TextUtils.isEmpty(password)) {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			} else if (capabilities.contains("WEP")) {
				// Quotes around a key mark it as ASCII text rather than hex digits.
				config.wepKeys[0] = "\"" + password + "\"";
				config.wepTxKeyIndex = 0;
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			} else {
				config.preSharedKey = "\"" + password + "\"";
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			}
			// addNetwork returns -1 on failure, and then nothing is enabled.
			netId = wm.addNetwork(config);
		}
		if (netId != -1) {
			// true disables the other saved networks so the device joins this one, and reconnect
			// starts the join.
			wm.enableNetwork(netId, true);
			wm.reconnect();
		}
	}

	private static String unquote(String s) {
		// Strips one pair of surrounding quotes; a lone quote character is left as it is.
		if (s != null && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
			return s.substring(1, s.length() - 1);
		}
		return s == null ? "" : s;
	}
}
