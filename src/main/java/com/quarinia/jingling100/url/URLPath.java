/*
 * Holds the server addresses: the base and image hosts can be overridden through JVM system
 * properties, and each page URL is the base plus an .aspx name ending in '?' so that query
 * parameters can follow.
 */
package com.quarinia.jingling100.url;

public class URLPath {
	public static String IP = System.getProperty("jingling100.ip", "http://203.0.113.10:8088/");
	public static String CaseImage = System.getProperty("jingling100.image", "http://203.0.113.10:9110");
	/**
	 * These are built once, when the class loads, from the value IP has at that moment, so
	 * changing IP later does not update them.
	 */
	public static String UserAbout = IP + "UserAbout.aspx?";//用户信息AboutURL
	
	public static String CaseAbout = IP + "CaseAbout.aspx?";//案例AboutURL
	public static String BBSAbout = IP + "BBSAbout.aspx?";
	public static String FindAbout = IP + "FindAbout.aspx?";
	public static String CourseAbout = IP + "CourseAbout.aspx?";
	public static String OtherAbout = IP + "OtherAbout.aspx?";
	
	
}
