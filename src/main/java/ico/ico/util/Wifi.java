/*
 * Value object for one Wi-Fi network, filled from the connected network or from a scan result.
 * String fields default to empty and the four-argument constructor maps null to empty, while
 * password stays null until set. Setters return this for chaining; setIp and the capabilities and
 * password getters are package-private, for WifiMgr.
 */
package ico.ico.util;

/**
 * One Wi-Fi network: the connected one (with its IP) or a scan result (with its security).
 */
public class Wifi {
	private String ssid = "";
	private String bssid = "";
	private String ip = "";
	private int level;
	private String capabilities = "";
	private String password;

	public Wifi() {
	}

	public Wifi(String ssid, String bssid, int level, String capabilities) {
		this.ssid = ssid == null ? "" : ssid;
		this.bssid = bssid == null ? "" : bssid;
		this.level = level;
		this.capabilities = capabilities == null ? "" : capabilities;
	}

	public String getSsid() {
		return ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public String getIp() {
		return ip;
	}

	Wifi setIp(String ip) {
		this.ip = ip;
		return this;
	}

	public int getLevel() {
		return level;
	}

	public Wifi setLevel(int level) {
		this.level = level;
		return this;
	}

	String getCapabilities() {
		return capabilities;
	}

	String getPassword() {
		return password;
	}

	public Wifi setPassword(String password) {
		this.password = password;
		return this;
	}
}
