/*
 * The launcher activity of the demo-unlock wrapper. Every wrapper screen is a layout that
 * SMSModel.setLayout shows in this one activity; the lifecycle callbacks pass to the model, whose
 * onCreate2 runs the start-up sequence. The billing SMS goes out through SMSSender, started for a
 * result, and the reply is caught by smsReceiver.
 */
package com.solsatra.android2d.demounlocker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.solsatra.android.GloftROLP.R;
import com.solsatra.android.GloftROLP.UnlockSmsReceiver;
import com.solsatra.android.GloftROLP.UtilsWrapper;

public class Start extends Activity
{
	public static Start instance;

	/**
	 * The one model. Callers reach it under all three names, so they are always set together.
	 */
	public static SMSModel model, smsModel, s_SMSModel;

	public static UnlockSmsReceiver smsReceiver = new UnlockSmsReceiver();
	public static boolean receiverRegistered = false;

	/**
	 * Both names are read (DemoUnlock, SMS); they are set together while the activity lives.
	 */
	public static boolean isCreated = false, created = false;
	/**
	 * Cleared when the Samsung end-of-demo flow ends the first demo.
	 */
	public static boolean isFirstLaunch = true;

	/**
	 * digpUnlock is chosen before a request; sendUnlockRequest copies it into digpRequest, which
	 * SMSSender and UnlockSmsReceiver read while that request is in flight.
	 */
	public static boolean digpUnlock = false, digpRequest = false;

	// Filled by SMSModel.onCreate2 from the configuration resources.
	public static boolean pendingRetry, flagS, unlockPending, piracyCheckEnabled;
	public static String lastCode, lastText;
	public static String supportedModels = "", supportedManufacturers = "";

	public static boolean networkCheckEnabled = false, openBrowserPriority = false, skipDialog = false;
	public static boolean permissionRequested = false, busy = false;
	public static String pendingSender;

	/**
	 * How long, in ms, the sending screen counts down while the reply SMS is awaited.
	 */
	public static int defaultTimeout = 60000;

	/**
	 * Comma-separated ad locations; ads in demo time are off, so it stays empty.
	 */
	public String cachedValue = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		isCreated = created = true;
		SMSUtils.setContext(this);
		model = smsModel = s_SMSModel = new SMSModel();
		// The demo-end timer runs on the main thread.
		SMSModel.uiHandler = new Handler();
		model.readIntentExtras(true);
		model.onCreate2();
		// Until the player picks a language, the wrapper's language picker comes first, when the
		// profiles offer more than one; with no usable SIM the profile list is withheld: no picker.
		SMSModel.isLanguageSelectionPending = SMSWrapperConfig.languageSelectionEnabled && SMSModel.haveMoreThanOneLanguage() && SMSUtils.getPreferenceString("PREFERENCES_SELECTED_LANGUAGE", "").equals("");
		// The demo timer holds while the phone rings; the call state needs READ_PHONE_STATE.
		if (DemoUnlock.hasPermissionReadPhoneState()) {
			((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(new SMSTelephoneListener(), PhoneStateListener.LISTEN_CALL_STATE);
		}
		// A reply to an SMS sent in an earlier session may still come.
		if (!SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED")) {
			registerSmsReceiver();
		}
	}

	private void registerSmsReceiver()
	{
		if (!receiverRegistered) {
			registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
			receiverRegistered = true;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		model.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		model.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		model.onNewIntent();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		model.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onDestroy()
	{
		model.onDestroy();
		if (receiverRegistered) {
			unregisterReceiver(smsReceiver);
			receiverRegistered = false;
		}
		isCreated = created = false;
		super.onDestroy();
	}

	/**
	 * The model returns false for the keys it handles (back always), and they are consumed here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return !model.shouldHandleKey(keyCode) || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed()
	{
		model.shouldHandleKey(KeyEvent.KEYCODE_BACK);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		model.onConfigurationChanged();
	}

	/**
	 * SMSSender finishes with 1 when the SMS left the device and 2 otherwise.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			model.setLayout(R.layout.layout_sms_sent_sucess);
		} else if (resultCode == 2) {
			model.setLayout(R.layout.layout_sms_sent_failed);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		for (int i = 0; i < permissions.length; i++) {
			boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
			if (Manifest.permission.SEND_SMS.equals(permissions[i])) {
				UtilsWrapper.smsPermissionGranted = granted;
			} else if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
				UtilsWrapper.phoneStatePermissionGranted = granted;
			}
		}
	}

	/**
	 * 0 asks before exiting, 7 is the Turkish buy confirmation, 8 tells a blocked age that the game
	 * cannot be played.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id) {
		case 0:
			Dialog exit = new AlertDialog.Builder(this).setMessage(R.string.MENUITEM_EXIT)
					.setPositiveButton(R.string.COMMAND_YES, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							exitApp();
						}
					}).setNegativeButton(R.string.COMMAND_NO, null).create();
			exit.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					SMSModel.confirmationShown = false;
				}
			});
			return exit;
		case 7:
			return SMSModel.createTurkeyConfirmationDialog();
		case 8:
			return new AlertDialog.Builder(this).setMessage(R.string.MAINTEXT_AGE_BLOCKED).setCancelable(false)
					.setPositiveButton(R.string.COMMAND_OK, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							exitApp();
						}
					}).create();
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Closes the wrapper together with the game it started, which runs in the same task.
	 */
	public void exitApp()
	{
		finishAffinity();
	}

	/**
	 * Where the current profile came from, for tracking: "2" the cached server response, "1" the
	 * server (its response is cached as soon as it is parsed), "0" the embedded data.
	 */
	public static String getProfileType()
	{
		return SMSModel.getSMSProfileManagerFormCurrentSlot().isLoaded ? "2" : SMSModel.isProfileCached() ? "1" : "0";
	}

	/**
	 * The wallet profile comes in the same server response as the SMS profile.
	 */
	public static String getProfileTypeWalllet()
	{
		return getProfileType();
	}

	public boolean isPackageEnabled(String packageName)
	{
		try {
			return getPackageManager().getApplicationInfo(packageName, 0).enabled;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Runs the unlock once the SMS permission has been granted, on the UI thread: the permission
	 * checks call it from their worker threads.
	 */
	public void requestUnlock()
	{
		runOnUiThread(new Runnable() {
			public void run() {
				model.routeBillingType();
			}
		});
	}

	/**
	 * Sends the billing SMS of the current profile: the profile's keyword (property 11) followed by
	 * the device's unique code, to its short code (property 12). The sending screen counts down
	 * defaultTimeout while smsReceiver waits for the reply.
	 */
	public void sendUnlockRequest()
	{
		digpRequest = digpUnlock;
		SMSModel.smsNumber = SMSModel.getCurrentProfileProperty(12);
		SMSModel.smsText = SMSModel.getCurrentProfileProperty(11) + " " + SMSUtils.getPreferenceString("PREFERENCES_UNIQUE_CODE");
		registerSmsReceiver();
		SMSModel.backLayoutId = defaultTimeout;
		model.setLayout(R.layout.layout_sms_sending);
		Intent intent = new Intent(this, SMSSender.class);
		intent.putExtra("SMS_SERVER_NUMBER", SMSModel.smsNumber);
		intent.putExtra("SMS_TEXT", SMSModel.smsText);
		startActivityForResult(intent, 0);
	}

	/**
	 * Asks the unlock URL of the current profile (property 19) whether this purchase may go ahead.
	 * Only the server's SUCCESS sends the billing SMS; any other answer shows the failed screen.
	 * The game is unlocked only by the reply to that SMS or by its code, as always.
	 */
	public void requestUnlockVerification()
	{
		final SMSXPlayer player = new SMSXPlayer(SMSModel.getSimDeviceInfoFormCurrentSlot());
		model.setLayout(R.layout.layout_sms_sending);
		player.sendPurchaseRequest(SMSModel.getCurrentProfileProperty(19), SMSModel.getIGPCode(),
				SMSModel.getCurrentProfileProperty(0), SMSUtils.getPreferenceString("PREFERENCES_UNIQUE_CODE"),
				SMSModel.getMCCMNC(), getProfileType(), SMSXPlayer.extraData);
		new Thread(new Runnable() {
			public void run() {
				while (!player.handlePurchaseResponse()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}
				runOnUiThread(new Runnable() {
					public void run() {
						if (SMSXPlayer.getLastErrorCode() == 0) {
							sendUnlockRequest();
						} else {
							model.setLayout(R.layout.layout_sms_sent_failed);
						}
					}
				});
			}
		}).start();
	}
}
