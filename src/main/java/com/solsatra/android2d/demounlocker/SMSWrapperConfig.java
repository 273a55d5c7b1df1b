/*
 * Holds the wrapper's settings as mutable static fields that other classes in the package read
 * directly, plus two public lists of two-letter country codes. Nothing here loads or checks these
 * values, and there is no synchronization, so a value is whatever was last assigned before it is
 * read. Most flags are package-private, so only classes in this package can change them.
 */
package com.solsatra.android2d.demounlocker;

public class SMSWrapperConfig
{

	/**
	 * Both stay null until assigned; no default server is set here.
	 */
	static String serverUrl;
	static String serverPath;
	/**
	 * These three start enabled while most of the flags below start disabled.
	 */
	static boolean smsEnabled = true;
	static boolean tnbEnabled = true;
	/**
	 * Unlike its neighbours this flag is public, so code outside the package can turn telephony
	 * use off.
	 */
	public static boolean telephonyEnabled = true;
	static boolean offlineMode = false;
	static boolean testMode = false;
	static boolean verboseLogging = false;

	/**
	 * Off by default.
	 */
	static boolean debugEnabled = false;

	/**
	 * Read by SMSModel (and SMSScreenTimerTask for enabled); countryIsoOverride stays null unless
	 * assigned. unlockDirectly would unlock without payment, so it stays false and nothing sets it.
	 */
	static boolean enabled = false;
	static boolean waitForProfile = false;
	static boolean skipProfileInit = false;
	static boolean skipLayoutRefresh = false;
	static boolean useLoadingLayout = false;
	static boolean timerEnabled = false;
	static boolean useTimer = false;
	static boolean localizationEnabled = false;
	static boolean useWrapperLocalization = false;
	static boolean languageSelectionEnabled = true;
	static boolean sendLanguageToGame = true;
	static boolean checkNetworkState = false;
	static boolean checkWapProfileEnabled = false;
	static boolean allowWithoutSim = false;
	static boolean silentBillingEnabled = false;
	static boolean readSmsPermissionEnabled = false;
	static boolean latamFlowWithoutSim = false;
	static boolean isLatamMcc = false;
	static String countryIsoOverride;
	static boolean unlockDirectly = false;

	/**
	 * Read by SMS and SMSLocaleManager.
	 */
	static boolean useWapProfile = false;
	static boolean notBuyGameWithoutSimCard = false;
	static boolean detectLanguageBySim = false;

	/**
	 * Upper-case codes that include both "GB" and "UK"; public and non-final, so the array and its
	 * entries can be replaced at runtime.
	 */
	public static String euCountryCodes[] = { "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "GR", "HU", "IE", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO",
			"SK", "RO", "SK", "SI", "ES", "SE", "GB", "AX", "AW", "IO", "VG", "IC", "BQ", "KY", "EA", "CW", "DG", "FK", "GF", "PF", "GI", "GL", "GP", "GG",
			"IM", "JE", "MQ", "YT", "MS", "NC", "PN", "RE", "BL", "SH", "MF", "PM", "SX", "TC", "WF", "FO", "TF", "CP", "GS", "BM", "AI", "AQ", "UK", "DE","IT" };
	/**
	 * Public and mutable like the list above.
	 */
	public static String latamCountryCodes[] = { "GT", "SV", "HN", "NI", "CR", "PA", "PE", "MX", "AR", "BR", "CL", "CO", "EC", "DT", "PY", "UY", "PR", "IN", "BD",
			"LK", "PK" };

}
