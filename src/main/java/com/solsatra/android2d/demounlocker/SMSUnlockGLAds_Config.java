/*
 * Holds one process-wide switch as a mutable static flag, off by default.
 */
package com.solsatra.android2d.demounlocker;

public class SMSUnlockGLAds_Config
{
	public static boolean enabled = false;
}
