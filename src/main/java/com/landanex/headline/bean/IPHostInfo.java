/*
 * Carries a log server IP and port, both as strings, on top of BaseAPIResult; each stays null
 * until its setter runs.
 */
package com.landanex.headline.bean;

import java.io.Serializable;

public class IPHostInfo extends BaseAPIResult implements Serializable {
	String logServerIP;
	String logServerPort;



	public String getLogServerIP() {
		return logServerIP;
	}

	public void setLogServerIP(String logServerIP) {
		this.logServerIP = logServerIP;
	}

	public String getLogServerPort() {
		return logServerPort;
	}

	public void setLogServerPort(String logServerPort) {
		this.logServerPort = logServerPort;
	}
}
