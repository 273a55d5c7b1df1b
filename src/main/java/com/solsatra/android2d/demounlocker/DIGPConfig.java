/*
 * Static configuration holding three game id strings and a device profile string.
 */
package com.solsatra.android2d.demounlocker;

public class DIGPConfig {
	
	public static String gameIds[] = {
		"1146",
		"1146",
		"1146"
	};
	
	public static String deviceProfile = "resolution|320240 chipset|MT6253 touch|1";
}
