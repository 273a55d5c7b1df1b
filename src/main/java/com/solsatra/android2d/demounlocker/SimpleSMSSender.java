/*
 * Holds a private static activity that getInstance returns; this class never assigns it.
 */
package com.solsatra.android2d.demounlocker;

import android.app.Activity;

public class SimpleSMSSender
{
  private static Activity activity;
  
	public SimpleSMSSender() {}
  
	public static Activity getInstance()
	{
		return activity;
	}
}
