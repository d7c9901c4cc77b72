/*
 * Keeps hqHost, jyHost, their ports, a host list and a port list, picks hosts by rotating through
 * the lists, and appends validated entries that are written back at once. The constructor runs
 * load, so each instance starts from the file. addHosts passes each host through isValidHost and
 * addEntry, and addEntry rewrites the whole file through save.
 */
package com.dorvetia.tzt.android.jybase;

import java.util.ArrayList;

import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.DataFile;

/**
 * Server address settings kept in DataFile.TZTData as CRLF-separated KEY=value lines. load reads the
 * same keys that save writes.
 */
public class ServerConfig {

	public ArrayList backupHosts; // 备用服务器
	public String backupHost;

	public ArrayList hosts;
	public ArrayList ports;
	public String spare;
	public int useMode; // 为2时不轮换主机
	public String jyHost;
	public String jyPort;
	public String hqHost;
	public String hqPort;

	public ServerConfig() {
		this.backupHosts = new ArrayList();
		this.backupHost = "";
		this.spare = "";
		this.useMode = 0;
		this.jyHost = "";
		this.jyPort = "";
		this.hqHost = "";
		this.hqPort = "";
		load();
	}

	/**
	 * Exact, case-sensitive match returning the first matching index, or -1 for a null or empty
	 * host, an absent host or an empty list.
	 */
	public int indexOf(String host, boolean backup) {
		int index = -1;
		if ((host != null) && (host.compareTo("") != 0)) {
			if (!backup) {
				if ((this.hosts != null) && (this.hosts.size() > 0)) {
					for (int j = 0; j < this.hosts.size(); j++) {
						if (host.compareTo((String) this.hosts.get(j)) == 0) {
							index = j;
							break;
						}
					}
				}
			} else if ((this.backupHosts != null) && (this.backupHosts.size() > 0)) {
				for (int k = 0; k < this.backupHosts.size(); k++) {
					if (host.compareTo((String) this.backupHosts.get(k)) == 0) {
						index = k;
						break;
					}
				}
			}
		}
		return index;
	}

	/**
	 * Unless useMode is 2, the index after the current host's, wrapped by the list size, is used,
	 * or a random one for an unlisted host. For example, hosts [a, b, c] with currentHost c and
	 * type 1 give 3 % 3 = 0, so jyHost becomes a. Type 2 uses backupHosts, which load does not
	 * fill. An empty list or useMode 2 leaves i at -1 and returns the stored field unchanged;
	 * other types return hqHost.
	 */
	public String pickHost(String currentHost, int type) {
		String result;

		int i = -1;
		if (this.useMode != 2) {
			i = indexOf(currentHost, type == 2);
			if (i < 0) {
				i = AppConfig.randomInt();
				if (i < 0)
					i = -i;
			} else {
				i++;
			}
			int size = (type == 2) ? this.backupHosts.size() : this.hosts.size();
			i = (size > 0) ? i % size : -1;
		}

		if (type == 0) {
			if ((this.hosts != null) && (this.hosts.size() > i) && (i >= 0))
				this.hqHost = ((String) this.hosts.get(i));
			result = this.hqHost;
		} else if (type == 1) {
			if ((this.hosts != null) && (this.hosts.size() > i) && (i >= 0))
				this.jyHost = ((String) this.hosts.get(i));
			result = this.jyHost;
		} else if (type == 2) {
			if ((this.backupHosts != null) && (this.backupHosts.size() > i) && (i >= 0))
				this.backupHost = ((String) this.backupHosts.get(i));
			result = this.backupHost;
		} else {
			result = this.hqHost;
		}
		return result;
	}

	/**
	 * Both lists are replaced before reading, so an empty or failed read leaves them empty, and
	 * reset then clears only the scalar fields. Lines are matched by prefix, and the value is
	 * taken from a fixed offset that skips the key and its equals sign.
	 */
	public void load() {
		this.hosts = new ArrayList();
		this.ports = new ArrayList();
		try {
			DataFile dataFile = new DataFile(DataFile.TZTData, false);
			byte[] data = dataFile.readAll();

			if ((data != null) && (data.length > 0)) {
				String[] lines = AppConfig.splitString(new String(data), "\r\n");
				int i = 0;
				while (i < lines.length) {
					if (lines[i].startsWith("USE")) {
						try {
							this.useMode = Integer.parseInt(lines[i].substring(4));
						} catch (Exception e) {
							this.useMode = 0;
						}
					} else if (lines[i].startsWith("JYHOST")) {
						this.jyHost = lines[i].substring(7);
					} else if (lines[i].startsWith("JYPORT")) {
						this.jyPort = lines[i].substring(7);
					} else if (lines[i].startsWith("HQHOST")) {
						this.hqHost = lines[i].substring(7);
					} else if (lines[i].startsWith("HQPORT")) {
						this.hqPort = lines[i].substring(7);
					} else if (lines[i].startsWith("HOSTS")) {
						String[] hostParts = AppConfig.splitString(lines[i].substring(6), ",");
						for (int j = 0; j < hostParts.length; j++) {
							this.hosts.add(hostParts[j]);
						}
					} else if (lines[i].startsWith("PORTS")) {
						String[] portParts = AppConfig.splitString(lines[i].substring(6), ",");
						for (int j = 0; j < portParts.length; j++) {
							this.ports.add(portParts[j]);
						}
					}
					i++;
				}
			} else {
				reset();
			}
			dataFile.close();
		} catch (Exception e) {
			reset();
		}
	}

	/**
	 * Each accepted host is saved separately, so n hosts cause n file writes. A repeat within
	 * hostList is rejected once its first copy is in hosts.
	 */
	public void addHosts(ArrayList hostList) {
		if ((hostList == null) || (hostList.size() <= 0))
			return;
		for (int i = 0; i < hostList.size(); i++) {
			String host = (String) hostList.get(i);
			if (!isValidHost(host))
				continue;
			addEntry("H", host);
		}
	}

	public boolean isValidHost(String host) {
		boolean result = false;

		if ((host == null) || (host.compareTo("") == 0))
			return false;
		// 先检查是否已经存在和预置的相同
		for (int i = 0; i < this.hosts.size(); i++) {
			if (host.compareTo((String) this.hosts.get(i)) == 0)
				return result;
		}
		if (!AppConfig.htcClass)
			return true;
		String[] parts = AppConfig.splitString(host, ".");
		if ((parts.length != 4) && (parts.length != 6))
			return result;
		for (int i = 0; i < parts.length; i++) {
			try {
				int value = Integer.parseInt(parts[i]);
				if ((value < 0) || (value > 255))
					return result;
				result = true;
			} catch (Exception e) {
				return result;
			}
		}
		return result;
	}

	/**
	 * H appends to hosts and P to ports; any other kind appends nothing but still saves. The new
	 * entry stays in memory even when save fails and false is returned; a null kind also returns
	 * false.
	 */
	public boolean addEntry(String kind, String value) {
		try {
			if (kind.equals("H")) {
				this.hosts.add(value);
			} else if (kind.equals("P")) {
				this.ports.add(value);
			}
			if (save())
				return true;
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Writes seven CRLF lines in the order load expects, with list items joined by commas, e.g.
	 * HOSTS=a,b. backupHosts, backupHost and spare are not written. Any exception returns false.
	 */
	public boolean save() {
		try {
			DataFile dataFile = new DataFile(DataFile.TZTData, true);
			String base = "";
			String content = base + "USE=" + this.useMode + "\r" + "\n";
			content = content + "JYHOST=" + this.jyHost + "\r" + "\n";
			content = content + "JYPORT=" + this.jyPort + "\r" + "\n";
			content = content + "HQHOST=" + this.hqHost + "\r" + "\n";
			content = content + "HQPORT=" + this.hqPort + "\r" + "\n";
			String hostLine = "HOSTS=";
			int i = 0;
			while (i < this.hosts.size()) {
				if (i == 0)
					hostLine = hostLine + (String) this.hosts.get(i);
				else
					hostLine = hostLine + "," + (String) this.hosts.get(i);
				i++;
			}
			content = content + hostLine + "\r" + "\n";
			String portLine = "PORTS=";
			int j = 0;
			while (j < this.ports.size()) {
				if (j == 0)
					portLine = portLine + (String) this.ports.get(j);
				else
					portLine = portLine + "," + (String) this.ports.get(j);
				j++;
			}
			content = content + portLine + "\r" + "\n";
			try {
				dataFile.writeString(content);
			} finally {
				dataFile.close();
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * port must be non-null. Rejects a port already in ports, longer than four characters or not
	 * an integer: 8080 passes, while 80801 and 80a fail.
	 */
	public boolean isValidPort(String port) {
		boolean result = false;
		for (int i = 0; i < this.ports.size(); i++) {
			if (port.equals((String) this.ports.get(i)))
				return result;
		}
		if (port.length() > 4)
			return result;
		try {
			Integer.parseInt(port);
			result = true;
		} catch (Exception e) {
			return result;
		}
		return result;
	}

	/**
	 * Clears useMode and the four host and port strings; the lists keep their entries.
	 */
	public void reset() {
		this.useMode = 0;
		this.jyHost = "";
		this.jyPort = "";
		this.hqHost = "";
		this.hqPort = "";
	}
}
