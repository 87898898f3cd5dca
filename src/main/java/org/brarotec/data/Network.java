/*
 * Supplies the host and port for the TCP, recharge and push connections, and resolves a host name
 * to an IP string. Each getter switches on the literal 0, so it returns the External_Network
 * value. The address getters also pass it through host(), letting a system property replace the
 * host while the ports stay fixed.
 */
package org.brarotec.data;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class Network {
	
	class External_Network{
		public static final String TcpAddress = "app-server.example";
		public static final int TcpPort = 36500;
		public static final String RechargeAddress = "app-server.example";
		public static final int RechargePort = 59800;
		public static final String PushServerLoginAddress = "app-server.example";
		public static final int PushServerLoginPort = 36510;
	}
	class Test_Extranet{
		public static final String TcpAddress = "203.0.113.10";
		public static final int TcpPort = 36500;
		public static final String RechargeAddress = "203.0.113.10";
		public static final int RechargePort = 59800;
		public static final String PushServerLoginAddress = "203.0.113.10";
		public static final int PushServerLoginPort = 36510;
	}
	
	/** The setting app.server.host, when set, replaces the server host; the ports stay. */
	private static String host(String address) {
		String host = System.getProperty("app.server.host");
		// An empty property counts as unset, so the compiled-in address is used.
		return host == null || host.isEmpty() ? address : host;
	}

	/**
	 * protected static: callable from this package and from subclasses, not from other packages.
	 */
	protected static String getTcpAddress(){
		switch(0){
		case 0: return host(External_Network.TcpAddress);
		case 1: return Test_Extranet.TcpAddress;
		default: return External_Network.TcpAddress;
		}
	}
	protected static int getTcpPort() {
		switch(0){
		case 0: return External_Network.TcpPort;
		case 1: return Test_Extranet.TcpPort;
		default: return External_Network.TcpPort;
		}
	}
	protected static String getRechargeAddress() {
		switch(0){
		case 0: return host(External_Network.RechargeAddress);
		case 1: return Test_Extranet.RechargeAddress;
		default: return External_Network.RechargeAddress;
		}
	}
	protected static int getRechargePort() {
		switch(0){
		case 0: return External_Network.RechargePort;
		case 1: return Test_Extranet.RechargePort;
		default: return External_Network.RechargePort;
		}
	}
	protected static String getPushAddress() {
		switch(0){
		case 0: return host(External_Network.PushServerLoginAddress);
		case 1: return Test_Extranet.PushServerLoginAddress;
		default: return External_Network.PushServerLoginAddress;
		}
	}
	protected static int getPushPort() {
		switch(0){
		case 0: return External_Network.PushServerLoginPort;
		case 1: return Test_Extranet.PushServerLoginPort;
		default: return External_Network.PushServerLoginPort;
		}
	}
	
	
	/** 分析域名 */	
	public static String performNSLookup(String hostname) {
        // Stays empty when the name cannot be resolved, so callers get "" rather than null or an
        // exception.
        String ip = "";
        InetAddress iAddress;
        try {
            // getByName blocks while it queries DNS; for a literal IP string it returns without a
            // lookup.
            iAddress = InetAddress.getByName(hostname);
            ip = iAddress.getHostAddress();
        } catch (UnknownHostException e) {
            
        }
        
        return ip;
    }
}
