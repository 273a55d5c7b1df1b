/*
 * Fetches a download link for one promoted game, downloads its APK into a temp folder and hands it
 * to the system installer. onCreate reads the launch extras and clears old temp files; a page code
 * then makes startDownload build downloadQuery and start a thread that polls getDownloadLinkResult
 * until downloadUrl is filled. That thread probes the file size and either starts DownloadTask or,
 * off Wi-Fi, leaves the start to show3GConfirmDialog. DownloadTask reports through
 * updateProgressBar and ends in onResult, which tracks the download and installs the file or opens
 * the install-permission settings. Steps pass data through static fields, so the query must exist
 * before polling and the link before downloading.
 */
package com.solsatra.android2d.igp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.solsatra.android.GloftROLP.GLUtils.Device;
import com.solsatra.android.GloftROLP.GLUtils.LowProfileListener;
import com.solsatra.android.GloftROLP.R;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class IGPDownloadFreemium extends Activity implements DownloadTask.DownloadCallback {

	/**
	 * Set only when getDownloadLinkResult succeeds; read by the polling thread and by the
	 * Download-now button.
	 */
	public static String downloadUrl = "";

	/**
	 * Built by startDownload and appended after the base URL by every link request.
	 */
	public static String downloadQuery = "";
	public static boolean linkReady = false;
	/**
	 * Reset to -1 and empty before each request, so they show only the latest attempt's HTTP
	 * status and body.
	 */
	public static int responseCode = -1;
	public static String responseBody = "";

	/**
	 * Set in onCreate; used as the context for dialogs shown from the background thread.
	 */
	public static Activity instance;
	private static String _strFileName;
	private static String _strSDPathDownloadFreemium;
	/**
	 * Free bytes minus the expected file size, as computed by checkSDSpaceAvailable.
	 */
	private static long mSpace;
	/**
	 * Views cached in statics so updateProgressBar, a static method called by DownloadTask, can
	 * reach them.
	 */
	private static ProgressBar _pBar, progressBar;
	private static TextView captionView;
	/**
	 * Zero-based; comes from the GAME_INDEX extra or from the page code minus one, and is reported
	 * plus one in tracking.
	 */
	private static int gameIndex;
	private static int gameList;
	/**
	 * A no-argument Handler binds to the looper of the thread that creates it, here when the class
	 * is first loaded.
	 */
	private static Handler mHandler = new Handler();
	private static DownloadTask mDownloadTask = null;

	public static String gameCode = "";
	public static String productId = "";
	public static String gameTitle = "";

	Thread downloadThread = null;

	/**
	 * Set by finish only when logoVisible is on, or by the back key with no task; the polling
	 * thread checks it before each step of starting the download.
	 */
	private boolean finished = false;

	/**
	 * Content length from the size probe; shown in megabytes by the mobile-data dialog.
	 */
	public long fileSize = 0;
	
	/**
	 * Shown by the back key while progress is visible, after DownloadTask.paused is set; Resume
	 * clears the pause, Quit cancels the task and closes the screen.
	 */
	private void showTimeOutDialog() {
		final Dialog dialog = new Dialog(instance);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.wdigp_time_out_popup);

		TextView txtBody = (TextView) dialog.findViewById(R.id.txt_time_out);
		TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_title_time_out);
		txtTitle.setVisibility(View.GONE);
		if(IGP.IsLanguage("AR"))
		{
			if (!IGP.IsSupportAR())
			{
				Typeface ar_font = IGP.getArabicFont();
				if(ar_font != null)
					txtBody.setTypeface(ar_font);
		
			}
			txtBody.setGravity(Gravity.RIGHT);
		}
		txtBody.setText(Html.fromHtml(IGP.getIGPString(IGP.timeOutMessageTextId)));
		txtBody.setGravity(Gravity.CENTER);
		txtBody.setPadding(10, 10, 10, 10);

		Button dialogCancelButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		Button dialogSettingsButton = (Button) dialog.findViewById(R.id.dialogButtonSettings);
		dialogSettingsButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (mDownloadTask != null) {
					mDownloadTask.cancel(true);
				}
				finish();
			}
		});
		dialogCancelButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.cancel();
				DownloadTask.paused  = false;
			}
		});
		// Not cancelable, so only its two buttons can close it.
		dialog.setCancelable(false);
		dialogSettingsButton.setText(Html.fromHtml(IGP.getIGPString(IGP.timeOutQuitTextId)));
		dialogCancelButton.setText(Html.fromHtml(IGP.getIGPString(IGP.timeOutResumeTextId)));
		dialog.show();
	}

	/**
	 * Example: 4096-byte blocks times 1000 free blocks gives 4,096,000 bytes; a 4,000,000-byte
	 * file leaves 96,000 and returns true, while an exact fit gives 0 and returns false.
	 * _strSDPathDownloadFreemium must already be set.
	 */
	public static boolean checkSDSpaceAvailable(long fileSize) {
		StatFs stat = new StatFs(_strSDPathDownloadFreemium);
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();

		mSpace = blockSize * availableBlocks - fileSize;
		if (mSpace > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The page code is one-based: "3" selects gameCodes[2]. A non-empty productId from the intent
	 * takes precedence over the page code.
	 */
	private void startDownload(String strPageCode) {

		String strProductId = "";
		try {
			int pageCode = Integer.parseInt(strPageCode);
			pageCode--;
			if (productId.equals("")) {

				if (IGP.gameCodes == null || IGP.gameCodes.length == 0) {
					finish();
				}
				// An out-of-range page leaves the product id empty, but the query is still built
				// and sent.
				if ((pageCode < 0) || (pageCode >= IGP.gameCodes.length)) {
					strProductId = "";   
				} else {
					gameIndex = pageCode;
					strProductId = IGP.gameCodes[pageCode];
				}
			} else {
				strProductId = productId;
			}

		} catch (Exception ex) {
			finish();
			strPageCode = "";
		}

		// Example shape: the action and product joined by '|', then device model and security
		// code, then the origin, download code, screen, version and type parameters.
		downloadQuery = "b=getfreedownloadlinkdigp|" + strProductId;

		String strPhoneModel;
		if (GameConfig.freemiumEnabled) {
			strPhoneModel = "0";
		} else {
			strPhoneModel = IGP.getAppProperty("PHONE-MODEL"); // phone model
		}
		String strDeviceModel = "0";

		if (strPhoneModel != null && !strPhoneModel.equals(""))
			strDeviceModel = strPhoneModel;
		downloadQuery += "|" + strDeviceModel;
		downloadQuery += "|" + IGPUtils.getIGPDownloadSecurityCode();
		downloadQuery += "&digp_origin=";
		// trim needs GAME-IGP-CODE to be present, or this throws.
		String strGameIgpCode = IGP.getAppProperty("GAME-IGP-CODE").trim();
		downloadQuery += strGameIgpCode;
		downloadQuery += "&digp_download=" + IGPUtils.getIGPDownloadCode();
		downloadQuery += "&digp_screen=" + strPageCode;
		downloadQuery += "&digp_version=" + IGP.igpVersion;
		downloadQuery += "&igp_type=" + IGP.igpPrefix;

		downloadThread = new Thread(new Runnable() {

			public void run() {
				linkReady = false;
				// retry connect download link server
				int count = 0;
				// Up to six attempts, each after a 4-second sleep, so the first request goes out
				// after 4 seconds and the last after about 24 plus request times.
				while (count < 6) {
					count++;
					try {
						Thread.sleep(4000);
					} catch (InterruptedException e) {
					}
					if (getDownloadLinkResult()) {
						linkReady = true;
						break;
					}
				}

				if (linkReady) {

					// Without the logo flag no file is fetched: the result is set to 101 and the
					// thread falls through to finish.
					if (!GameConfig.logoVisible) {
						setResult(101);
					} else {
						// Returning here skips the finish call at the end, since the screen is
						// already closing.
						if (finished) {
							return;
						}

						try {
							// A GET is opened only to read the content length and then
							// disconnected; an unknown length of -1 or zero throws and ends in
							// result 102.
							URL mUrl = new URL(downloadUrl);
							HttpsURLConnection connection = (HttpsURLConnection) mUrl.openConnection();
							connection.setRequestMethod("GET");
							connection.setConnectTimeout(60000);
							connection.setReadTimeout(180000);
							connection.setDoOutput(false);
							connection.connect();
							fileSize = connection.getContentLength();
							connection.disconnect();
							if (fileSize <= 0) {
								throw new Exception();
							}
							
							// Off Wi-Fi the thread hands off to the confirmation dialog and
							// returns without finishing; that dialog's Download button starts the
							// task itself.
							if (GameConfig.screenshotEnabled) {
								if (!IGPUtils.IsWifiAlive(instance)) {
									instance.runOnUiThread(new Runnable() {
										public void run() {
											show3GConfirmDialog();
										}
									});
									return;
								}
							}

							progressBar = (ProgressBar) findViewById(R.id.progressBar1);
							_pBar = (ProgressBar) findViewById(R.id.progress_bar_downloading);
							captionView = (TextView) findViewById(R.id.text_view_download_caption);

							String url = downloadUrl;
							_strFileName = null;
							_strSDPathDownloadFreemium = createTempDownloadDir();
							int slashIndex = url.lastIndexOf('/');
							if (slashIndex != -1) {
								_strFileName = url.substring(slashIndex + 1, url.length());
							}
							// Checked again because the probe can take up to the connect and read
							// timeouts, during which the player may have left.
							if (!finished) {
								mDownloadTask = new DownloadTask(_strSDPathDownloadFreemium, _strFileName, IGPDownloadFreemium.this);
								mDownloadTask.execute(url);
							}
							// Returning keeps the screen open; onResult closes it when the
							// download ends.
							return;

						} catch (Exception e) {
							setResult(102);
						}

					}

				} else {
					setResult(102);
				}
				finish();
			}
		});
		downloadThread.start();
	}

	// Also IGPScreenshot's, once the player has allowed installs from this app
	static void installApk(Activity activity, File apkFile) {
		Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		
		Uri bundleURI = Uri.fromFile(apkFile);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
		    bundleURI = FileProvider.getUriForFile(activity ,activity.getApplicationContext().getPackageName() + ".provider", apkFile);
		    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setDataAndType(bundleURI, "application/vnd.android.package-archive");
		
		intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
		intent.putExtra(Intent.EXTRA_ALLOW_REPLACE, true);
		intent.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, activity.getApplicationInfo().packageName);
		activity.startActivity(intent);
	}

	public static boolean getDownloadLinkResult() {
		HttpsURLConnection connection = null;
		try {
			responseCode = -1;
			responseBody = "";
			String query = GameConfig.freemiumBaseUrl + "?" + downloadQuery;
			

			try {
				// First, connect URL
				URL mUrl = new URL(query);
				connection = (HttpsURLConnection) mUrl.openConnection();
				
				
			} catch (IOException e1) {
				return false;
			}

			// Get response code, body
			connection.setRequestProperty("Connection", "Keep-Alive");
			// Only the connect timeout is set here; reads use the connection's default.
			connection.setConnectTimeout(3000);

			try {
				connection.setRequestMethod("GET");
			} catch (ProtocolException e) {
				e.printStackTrace();
			}
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);

			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			connection.setRequestProperty("x-up-gl-hdidfv", Device.getHDIDFV());
			String strDeviceModel = "0";
			String strPhoneModel;
			if (GameConfig.freemiumEnabled) {
				strPhoneModel = "0";
			} else {
				strPhoneModel = IGP.getAppProperty("PHONE-MODEL"); // phone model
			}
			if (strPhoneModel != null && !strPhoneModel.equals(""))
				strDeviceModel = strPhoneModel;
			// The user-agent header is replaced only when the device model resolves to "0", which
			// is always the case with freemiumEnabled on.
			if (strDeviceModel.equals("0")) {
				connection.setRequestProperty("user-agent", IGP.pendingPrefix);
			}

			connection.setRequestProperty("x-up-gl-project", "javafreemiumdigp");

			if (IGP.getAnonymousCredential() != null) {
				connection.setRequestProperty("x-anon-credentials", IGP.getAnonymousCredential());
			}

			connection.setRequestProperty("Accept", "application/com.solsatra.ecomm.gamedownload-v1.1+plain");

			try {
				connection.connect();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

			try {
				responseCode = connection.getResponseCode();
			} catch (IOException e) {
				return false;
			}

			if (responseCode == HttpURLConnection.HTTP_OK) {
				try {

					responseBody = IGPUtils.convertStreamToString(connection.getInputStream());
					// With no '|' index is -1 and the whole body becomes the status; a '|' at
					// position 0 skips the second search, so the status is everything after it.
					int index = responseBody.indexOf("|");
					int nextIndex = -1;
					// This local string shadows the static responseCode, which keeps the numeric
					// HTTP status.
					String responseCode = "";
					if (index > 0)
						nextIndex = responseBody.indexOf("|", index + 1);
					if (nextIndex > index)
						responseCode = responseBody.substring(index + 1, nextIndex);
					else
						responseCode = responseBody.substring(index + 1);

					// Every branch except this one returns false, so the polling loop tries again
					// until its six attempts run out.
					if (responseCode.compareTo("10003") == 0) {

						// Get download url from server response
						index = responseBody.indexOf("|", nextIndex + 1);
						if (index > 0) {
							downloadUrl = responseBody.substring(index + 1);
						} else
							return false;

					} else if ((responseCode.compareTo("00001") == 0) || (responseCode.compareTo("00003") == 0) || (responseCode.compareTo("00004") == 0)
							|| (responseCode.compareTo("00006") == 0) || (responseCode.compareTo("00007") == 0) || (responseCode.compareTo("00010") == 0)
							|| (responseCode.compareTo("00011") == 0) || (responseCode.compareTo("00012") == 0) || (responseCode.compareTo("00400") == 0)) {
						return false;
					} else if (responseCode.compareTo("00401") == 0) {
						return false;
					} else {
						return false;
					}
				} catch (IOException e) {
					return false;
				}

				if (connection != null)
					connection.disconnect();
			} else
				return false; // any other status carries no link (downloadUrl would still be the last game's)

		} catch (Exception e) {
			return false;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		return true;
	}

	/**
	 * Called by DownloadTask; posting through mHandler runs the view changes on that handler's
	 * looper instead of the download thread. The first update swaps the indeterminate spinner for
	 * the determinate bar and caption.
	 */
	public static void updateProgressBar(final int current, final String msg) {

		mHandler.post(new Runnable() {

			public void run() {
				progressBar.setVisibility(View.GONE);
				if (_pBar != null) {
					_pBar.setVisibility(View.VISIBLE);
					captionView.setVisibility(View.VISIBLE);
					_pBar.setProgress(current);
				}
				try {
					if (captionView != null) {
						captionView.setText(msg);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void onResult(int value) {

		if (value == DownloadTask.STATUS_OK) {
			String fileName = _strFileName;
			if (fileName != "" || fileName != null) {
				try {
					File sdFile = new File(_strSDPathDownloadFreemium + "/" + _strFileName);
					if (sdFile.exists()) {

						finish();
						
						// gameList 0 and any other value pick different list codes; gameIndex plus
						// one restores the one-based page number.
						if (GameConfig.trackingEnabled) {
							int gameListCode = 0;
							if (gameList == 0)
								gameListCode = 234551;
							else
								gameListCode = 234552;
							IGP.trackEvent(51909, (IGP.useIsoDateFormat ? 234550 : 234549), IGP.igpTitle, gameCode, gameListCode, (gameIndex+1) , 216527, 238557);
						}

						// On Android 11 and later, without permission to install packages, the
						// path and name are stored in IGPScreenshot and the per-app
						// unknown-sources settings page is opened for this package.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
							if (!this.getPackageManager().canRequestPackageInstalls()) {
								IGPScreenshot.isNeedInstallGame = true;
								IGPScreenshot.newApkPath = _strSDPathDownloadFreemium;
								IGPScreenshot.apkName = _strFileName;
								Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
								intent.setData(Uri.parse("package:" + getPackageName()));
								startActivity(intent);
							} else {
								installApk(this, sdFile);
							}
						} else {
							installApk(this, sdFile);
						}
					}
				} catch (Exception ex) {

				}
			}
			return;
		}
		setResult(102);
		finish();
	}

	/**
	 * Builds the store path plus igpCode plus "_Tempdownload", the same folder deleteTempFiles
	 * clears; mkdirs makes any missing parents.
	 */
	public String createTempDownloadDir() {
		IGPUtils.createdSDPathDownloadingFreemium();

		File tempDownloadDir = new File(IGPUtils.GetStorePathDownloadingFreemium() + "/" + IGP.igpCode + "_Tempdownload");
		tempDownloadDir.mkdirs();
		return tempDownloadDir.getAbsolutePath();
	}

	/**
	 * Deletes only the folder's direct entries and keeps the folder itself.
	 */
	public void deleteTempFiles() {
		File tempDownloadDir = new File(IGPUtils.GetStorePathDownloadingFreemium() + "/" + IGP.igpCode + "_Tempdownload");
		if (tempDownloadDir.exists() && tempDownloadDir.isDirectory()) {
			File[] files = tempDownloadDir.listFiles();
			for (File file : files) {
				file.delete();
			}
		}
	}

	/* Checks if external storage is available for read and write */
	public boolean isStorageMounted() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return false;
		}
		return false;
	}

	@Override
	public void finish() {
		super.finish();
		if (GameConfig.logoVisible) {
			finished = true;
		}
		downloadThread = null;
	}

	/**
	 * The title comes from gameTitle when the intent gave one, otherwise from the string id offset
	 * by gameIndex.
	 */
	public void show3GConfirmDialog() {
		LayoutInflater myInflater = instance.getLayoutInflater();
		View dialogLayout = myInflater.inflate(R.layout.wdigp_popup_confirm_using_3g_to_download, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(instance);

		TextView dialogTitleGameName = (TextView) dialogLayout.findViewById(R.id.text_view_dialog3G_game_name);
		TextView dialogTitleSize = (TextView) dialogLayout.findViewById(R.id.text_view_dialog3G_content_size);
		TextView dialogTitlePrice = (TextView) dialogLayout.findViewById(R.id.text_view_dialog3G_content_price);
		TextView dialogTitleContent1 = (TextView) dialogLayout.findViewById(R.id.text_view_dialog3G_content1);

		Button btnDownload = (Button) dialogLayout.findViewById(R.id.btn_dialog3G_DownloadNow);
		Button btnCancel = (Button) dialogLayout.findViewById(R.id.btn_dialog3G_cancel);
		if(IGP.IsLanguage("AR")) {
			if (!IGP.IsSupportAR())
			{
				Typeface ar_font = IGP.getArabicFont();
				if(ar_font != null)
				{
					dialogTitleGameName.setTypeface(ar_font);
					dialogTitleSize.setTypeface(ar_font);
					dialogTitlePrice.setTypeface(ar_font);
					dialogTitleContent1.setTypeface(ar_font);
					btnDownload.setTypeface(ar_font);
					btnCancel.setTypeface(ar_font);
				}
			}
			
			dialogTitleGameName.setGravity(Gravity.RIGHT);
			dialogTitleSize.setGravity(Gravity.RIGHT);
			dialogTitlePrice.setGravity(Gravity.RIGHT);
			dialogTitleContent1.setGravity(Gravity.RIGHT);
			btnDownload.setGravity(Gravity.RIGHT);
			btnCancel.setGravity(Gravity.RIGHT);
		}

		String strTitle = IGP.getIGPString(IGP.gameTitleStringId + gameIndex);
		if (!gameTitle.equals("")) {
			strTitle = gameTitle;
		}
		dialogTitleGameName.setText(Html.fromHtml(strTitle));

		// The English locale fixes '.' as the decimal mark; for example 15,728,640 bytes divided
		// twice by 1024 shows "15.00 MB".
		DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("en"));
		decimalFormat.applyPattern("0.00");

		String formattedFileSize = "";
		formattedFileSize = decimalFormat.format(fileSize / 1024.0 / 1024.0) + " MB";

		String temp = IGP.getIGPString(IGP.fileSizeLabelTextId) + " " + formattedFileSize;

		dialogTitleSize.setText(Html.fromHtml(temp));

		temp = "<b>" + IGP.getIGPString(IGP.priceLabelTextId) + " " + IGP.getIGPString(IGP.priceValueTextId) + " *</br>";
		dialogTitlePrice.setText(Html.fromHtml(temp));

		temp = "<b>* " + IGP.getIGPString(IGP.noteTitleTextId) + "</b> " + IGP.getIGPString(IGP.noteBodyTextId);
		dialogTitleContent1.setText(Html.fromHtml(temp));

		btnCancel.setText(Html.fromHtml(IGP.getIGPString(IGP.cancelTextId)));
		btnDownload.setText(Html.fromHtml(IGP.getIGPString(IGP.downloadNowTextId)));

		dialogTitleGameName.setGravity(Gravity.CENTER);

		btnDownload.setGravity(Gravity.CENTER);
		btnCancel.setGravity(Gravity.CENTER);

		final AlertDialog dialog = builder.create();
		btnDownload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Repeats the setup the polling thread skipped before handing off; on phones the
				// bar gets two thirds of the screen width, 720 for a width of 1080.
				progressBar = (ProgressBar) IGPDownloadFreemium.this.findViewById(R.id.progressBar1);
				_pBar = (ProgressBar) IGPDownloadFreemium.this.findViewById(R.id.progress_bar_downloading);
				if (!IGP.tabletLayout) {
					_pBar.getLayoutParams().width = IGP.screenWidth * 2 / 3;
				}
				captionView = (TextView) IGPDownloadFreemium.this.findViewById(R.id.text_view_download_caption);
				String url = downloadUrl;

				_strFileName = null;
				_strSDPathDownloadFreemium = createTempDownloadDir();
				int slashIndex = url.lastIndexOf('/');
				if (slashIndex != -1) {
					_strFileName = url.substring(slashIndex + 1, url.length());
				}
				mDownloadTask = new DownloadTask(_strSDPathDownloadFreemium, _strFileName, IGPDownloadFreemium.this);
				mDownloadTask.execute(url);
				dialog.dismiss();
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				finish();
			}
		});

		// Backing out of the dialog closes the screen just like the Cancel button.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				dialog.cancel();
				finish();
			}
		});

		dialog.setView(dialogLayout, 0, 0, 0, 0);
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		instance = this;
		setContentView(
				IGP.tabletLayout ? R.layout.wdigp_downloading_new_portrait : R.layout.wdigp_downloading_new);

		// Clears files left by an earlier download before a new one can write there.
		if (isStorageMounted()) {
			deleteTempFiles();
		}
		// Reset on each launch because the task is static and a recreated activity starts a new
		// download.
		mDownloadTask = null;
		finished = false;
		fileSize = 0;

		Bundle extra;
		Intent parentIntent = getIntent();
		if (parentIntent != null && parentIntent.hasExtra("GAME_INDEX")) {
			extra = parentIntent.getExtras();
			gameIndex = extra.getInt("GAME_INDEX");
		}
		String strPageCode;
		// Without a page code nothing is requested and the screen stays idle.
		if (parentIntent != null && parentIntent.hasExtra("PAGE_CODE") && !(parentIntent.getExtras().getString("PAGE_CODE")).equals(null)) {
			strPageCode = parentIntent.getExtras().getString("PAGE_CODE");
		} else {
			strPageCode = "";
		}
		
		if(parentIntent != null && parentIntent.hasExtra("GAME_PRODUCTID"))
		{
			productId = parentIntent.getExtras().getString("GAME_PRODUCTID");
		}
		if(parentIntent != null && parentIntent.hasExtra("GAME_CODE"))
		{
			gameCode = parentIntent.getExtras().getString("GAME_CODE");
		}
		if(parentIntent != null && parentIntent.hasExtra("GAME_LIST"))
		{
			gameList = parentIntent.getExtras().getInt("GAME_LIST");
		}
		if (strPageCode != null && !strPageCode.equals("")) {
			startDownload(strPageCode);

		}
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Handled only with logoVisible on: with progress visible the download pauses behind the
		// dialog, before that the task is cancelled, and with no task yet finished stops the
		// polling thread.
		if (keyCode == KeyEvent.KEYCODE_BACK && GameConfig.logoVisible) {

			if (mDownloadTask != null) 
			{
				if(DownloadTask.progressShown) 
				{
					DownloadTask.paused  = true;
					showTimeOutDialog();
					return true;
				} 
				else
					mDownloadTask.cancel(true);
			}else { 
				finished = true;
			}
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		// The screenshot index skips HTML5 entries: with html5Count 2 and gameIndex 5 it is 3, but
		// if selectedGameIndex is 7 the count is added back and it is 5. Indexes past the bitmap
		// list show nothing.
		IGPUtils.setActivityOrientation(this, IGP.tabletLayout);
		ImageView imgScreenShot = (ImageView)findViewById(R.id.wigp_img_screenshot);
		if(IGP.groupBitmaps != null && imgScreenShot != null)
		{
			int index = gameIndex - IGP.html5Count; 
			
			if(IGP.html5Count != 0 && IGP.selectedGameIndex != -1 && gameIndex <= IGP.selectedGameIndex)
			{
				index += IGP.html5Count;
			}
			if(index < IGP.groupBitmaps.size())
			{
				imgScreenShot.setImageBitmap(IGP.groupBitmaps.get(index).get(0));
			}
		}
		
		super.onResume();	
		LowProfileListener.ActivateImmersiveMode(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		// Runs on every focus change, relabels the buy button in blue and hides the screenshot buy
		// panel whenever both views exist.
		String buyNowdisplay = "<font color=\"#0E69FF\">" + IGP.getIGPString(IGP.buyNowDisplayTextId) + "</font>";
		String buyNowLabel = "<font color=\"#0E69FF\">" + IGP.getIGPString(IGP.buyNowTextId) + "</font>";
		
		Button buyNowButton = (Button) findViewById(R.id.buy_item);
		if (buyNowButton != null)
		{
			
			buyNowButton.setText(Html.fromHtml(buyNowLabel));
		}
		LinearLayout view = (LinearLayout) findViewById(R.id.wigp_view_screenshot_buy);
		if (view != null && buyNowButton != null)
		{
			view.setVisibility(View.GONE);
			buyNowButton.setVisibility(View.VISIBLE);
		}
	}
}
