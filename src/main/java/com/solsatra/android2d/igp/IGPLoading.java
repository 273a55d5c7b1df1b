/*
 * Runs a fixed 13-step load of IGP resources in one of two ways. With a progress screen, onCreate
 * starts a thread on run/loadAllSteps, which posts progress to the UI and then opens IGPNew.
 * Without a screen, the static onInitIGPLoading starts a thread on updateLoadingForGetFeed, which
 * then starts the IGP activity. Both paths first choose the data file by matching the screen size
 * against three embedded resolutions. The step counter, pause flag, screen size and activity
 * pointers are static, so the loading thread, the lifecycle callbacks and the static path all
 * share them, and loadStep must be reset to 0 before each run.
 */
package com.solsatra.android2d.igp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsatra.android.GloftROLP.GLUtils.LowProfileListener;
import com.solsatra.android.GloftROLP.UtilsWrapper;
import com.solsatra.android2d.demounlocker.SMS;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class IGPLoading extends Activity implements Runnable
{
	// States defination!
	public static boolean paused   = false;
	/**
	 * Set true by finishLoadingForGetFeed once the IGP activity has been started, and cleared at
	 * the start of onInitIGPLoading.
	 */
	public static boolean finished = false;

	// Progress step counter for update UI!!!
	private static int loadStep = 0;
	/**
	 * Both sizes are read from display metrics in onCreate or onInitIGPLoading. They feed
	 * IGP.Initialize and the resolution matching.
	 */
	private static int screenHeight;
	private static int screenWidth;

	// Pointer to current activity - to be used from another static objects.
	public static Activity loadingActivity = null;
	/**
	 * createdActivity is set in onCreate and cleared in onDestroy. loadingActivity is set only by
	 * onInitIGPLoading, and finishLoadingForGetFeed starts IGP from it.
	 */
	public static Activity createdActivity = null;

	// Thread for this activity.
	private static Thread loadingThread = null;

	// UI members!!!
	private ProgressBar progressBar = null;
	/**
	 * Both views are looked up in onCreate; progressBar is filled by updateProgress.
	 */
	private TextView    statusView  = null;

	// Number of loading steps.
	private static final int STEPS_COUNT = 13;


	/**
	 * Runs on loadingThread through run(). Each pass executes the body for the current loadStep,
	 * posts progress, then advances by one. An interrupt from onDestroy makes it return without
	 * opening IGPNew; reaching 13 opens IGPNew.
	 */
	private void loadAllSteps()
	{
		// The loop ends only when loadStep equals 13 exactly, so it must start at or below 13;
		// onCreate resets it to 0.
		while (loadStep != STEPS_COUNT)
		{
			if (Thread.currentThread().isInterrupted())
			{
				return;
			}

			// While paused, no step runs and loadStep stays put; the loop keeps re-checking until
			// onResume or openIGPNew clears the flag.
			if (paused == true)
			{
				continue;
			}

			switch (loadStep)
			{
				case 0:
					IGP.unloadResources();
					IGP.Initialize(this, screenWidth, screenHeight);
					break;
				// Steps 1 to 8 pass groups -1 to 6 (loadStep minus 2). After the wait at step 9,
				// step 10 passes 7 and step 12 passes 8, so the offset no longer holds: step 10
				// loads 7, not 8.
				case 1:
					IGP.loadResources(-1);
					break;
				case 2:
					IGP.loadResources(0);
					break;
				case 3:
					IGP.loadResources(1);
					break;
				case 4:
					IGP.loadResources(2);
					break;
				case 5:
					IGP.loadResources(3);
					break;
				case 6:
					IGP.loadResources(4);
					break;
				case 7:
					IGP.loadResources(5);
					break;
				case 8:
					IGP.loadResources(6);
					break;
				case 9:
					// The decrement cancels the loadStep++ below, so the loop stays on step 9
					// until SMS.isParsingProfile returns false. Progress is still posted on every
					// pass.
					if (SMS.isParsingProfile())
					{
						loadStep--;
					}
					break;
				case 10:
					IGP.loadResources(7);
					break;
				case 11:
					// The offline feed loads only when IGP.useIsoDateFormat is set; otherwise step 11
					// just advances.
					if (IGP.useIsoDateFormat)
						IGPDownloadOnlineMix.loadOfflineFeed();
					break;
				case 12:
					IGP.loadResources(8);
					break;
			}

			// The posted runnable reads loadStep when it runs on the UI thread, not now, so the
			// bar may show a later step than the one just finished.
			updateProgress();
			// A step interrupted mid-way returns here with loadStep not advanced, so IGPNew is not
			// opened.
			if (Thread.currentThread().isInterrupted())
			{
				return;
			}
			loadStep++;
		}

		if (loadStep == STEPS_COUNT)
		{
			// Start IGPNew activity

			openIGPNew();
		}
	}

	/**
	 * Called on the loading thread at the end of updateLoadingForGetFeed. loadingActivity must
	 * already be set by onInitIGPLoading. The target is named by class string within the package
	 * of UtilsWrapper.getActivity(), and REORDER_TO_FRONT brings an existing IGP instance in the
	 * task to the front instead of stacking a new one.
	 */
	public static void finishLoadingForGetFeed()
	{
		// Start IGP Activity
		Intent i = new Intent();
		i.setClassName(UtilsWrapper.getActivity().getPackageName(), "com.solsatra.android2d.igp.IGP");
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		loadingActivity.startActivity(i);

		loadingThread = null;
		finished = true;
	}

	/**
	 * Static entry point that loads without this screen. It records the screen size and options,
	 * picks the data file, loads on a new thread and then opens IGP. The isPortrait value is
	 * stored in IGP.tabletLayout.
	 */
	public static void onInitIGPLoading(final Activity activity, int langIndex, boolean isPortrait, boolean hasWelcome)
	{
		loadingActivity = activity;
		finished = false;

		// Get display metrics
		DisplayMetrics metrics = loadingActivity.getResources().getDisplayMetrics();

		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;

		IGP.languageIndex = langIndex;
		IGP.tabletLayout = isPortrait;
		IGP.welcomeMode = hasWelcome;

		// The selection below runs only when IGP.resolutionScale is set; otherwise
		// IGP.dataFileName is left as it was before the asset-list fallback.
		if (IGP.resolutionScale)
		{
			// Embeded resolution indices
			// 800x480, 480x320, 320x240

			IGP.embeddedIndices = !IGP.tabletLayout ? new int[][] { { 800, 480 }, { 480, 320 }, { 320, 240 } } : new int[][] { { 480, 800 }, { 320, 480 }, { 240, 320 } };

			AssetManager assetManager = loadingActivity.getAssets();

			// One flag per embedded resolution, true when an asset named dataIGP_<w>x<h> can be
			// opened. The stream is opened only as an existence probe and closed at once.
			IGP.pageFlags = new boolean[IGP.embeddedIndices.length];

			for (int i = 0; i < IGP.embeddedIndices.length; i++)
			{
				String strFile = "dataIGP_" + IGP.embeddedIndices[i][0] + "x" + IGP.embeddedIndices[i][1];
				InputStream fileInputStream = null;
				try
				{
					fileInputStream = assetManager.open(strFile);
				}
				catch (Exception e)
				{
				}

				if (fileInputStream != null)
				{
					IGP.pageFlags[i] = true;
					try
					{
						fileInputStream.close();
					}
					catch (Exception e)
					{
					}
				}
				else
				{
					IGP.pageFlags[i] = false;
				}
			}

			int leftResX = 0;
			int rightResX = 0;
			int leftResY = 0;
			int rightResY = 0;

			// Resolutions whose file is missing are skipped. Each remaining one accepts a size
			// band that reaches halfway to its neighbours; the first and last bands are
			// open-ended.
			for (int i = 0; i < IGP.embeddedIndices.length; i++)
			{
				if (IGP.pageFlags[i] == false)
				{
					continue;
				}

				int currResX = IGP.embeddedIndices[i][0];
				int currResY = IGP.embeddedIndices[i][1];

				boolean isLast = false;
				boolean isFirst = false;

				int j = i - 1;
				if (j >= 0)
				{
					leftResX = Math.abs((IGP.embeddedIndices[j][0] - currResX) / 2);
					leftResY = Math.abs((IGP.embeddedIndices[j][1] - currResY) / 2);
				}
				else
				{
					isFirst = true;
				}

				j = i + 1;
				if (j < IGP.embeddedIndices.length)
				{
					rightResX = Math.abs((currResX - IGP.embeddedIndices[j][0]) / 2);
					rightResY = Math.abs((currResY - IGP.embeddedIndices[j][1]) / 2);
				}
				else
				{
					isLast = true;
				}

				// Landscape example: 800x480 (first) accepts width >= 800-(800-480)/2 = 640 and
				// height >= 480-80 = 400. 480x320 accepts 400..640 by 280..400. 320x240 (last)
				// accepts up to 400 by 280. A 1280x720 screen therefore picks 800x480, and a
				// 600x360 screen picks 480x320.
				if ((screenWidth <= (currResX + leftResX) || isFirst) && (screenWidth >= (currResX - rightResX) || isLast) && (screenHeight <= (currResY + leftResY) || isFirst) && (screenHeight >= (currResY - rightResY) || isLast))
				{
					IGP.dataFileName = "dataIGP_" + IGP.embeddedIndices[i][0] + "x" + IGP.embeddedIndices[i][1];
					IGP.pageIndex = i;
					break;
				}
			}
		}

		// Runs only while IGP.dataFileName equals dataIGP. It takes the first root asset whose
		// name starts with dataIGP, in the order AssetManager.list returns them. A listing failure
		// leaves the name unchanged.
		if (IGP.dataFileName.equals("dataIGP"))
		{
			// Check for embeded IGP data file
			AssetManager assetManager = loadingActivity.getAssets();
			List<String> assetsList;

			try
			{
				assetsList = Arrays.asList(assetManager.list(""));
				if (assetsList != null)
				{
					for (int i = 0; i < assetsList.size(); i++)
					{
						if (assetsList.get(i).startsWith("dataIGP"))
						{
							IGP.dataFileName = assetsList.get(i);
							break;
						}
					}
				}
			}
			catch (Exception e)
			{
			}
		}

		// Reset load step.
		loadStep = 0;

		// Wake up loading thread.
		loadingThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The static path uses its own step loop, which does not check pause or interrupts
				// and does not touch any views.
				updateLoadingForGetFeed();
			}
		});

		loadingThread.start();
	}

	/**
	 * Follows the same step numbering as loadAllSteps, including the wait for SMS profile parsing
	 * at step 9. Steps 10 and 11 do nothing here, so group 7 and the offline feed are not loaded
	 * on this path. At 13 it hands off to finishLoadingForGetFeed.
	 */
	private static void updateLoadingForGetFeed()
	{
		while (loadStep != STEPS_COUNT)
		{
			switch (loadStep)
			{
				case 0:
					IGP.unloadResources();
					IGP.Initialize(loadingActivity, screenWidth, screenHeight);
					break;
				case 1:
					IGP.loadResources(-1);
					break;
				case 2:
					IGP.loadResources(0);
					break;
				case 3:
					IGP.loadResources(1);
					break;
				case 4:
					IGP.loadResources(2);
					break;
				case 5:
					IGP.loadResources(3);
					break;
				case 6:
					IGP.loadResources(4);
					break;
				case 7:
					IGP.loadResources(5);
					break;
				case 8:
					IGP.loadResources(6);
					break;
				case 9:
					if (SMS.isParsingProfile())
					{
						loadStep--;
					}
					break;
				case 12:
					IGP.loadResources(8);
					break;
			}

			loadStep++;
		}

		if (loadStep == STEPS_COUNT)
		{
			// Start IGP activity

			finishLoadingForGetFeed();
		}
	}

	/**
	 * Runs on the loading thread after the last step. Clearing paused leaves no stale pause behind
	 * for the next run, and finish() lets onDestroy clear loadingThread so a later onCreate can
	 * start a new load.
	 */
	public void openIGPNew()
	{
		paused = false;

		// Start IGPNew Activity
		Intent i = new Intent(this, IGPNew.class);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(i);
		finish();
	}

	public void fetchUserAgent(Context context)
	{
		// This Thread is used only as a Runnable. Called from onCreate on the UI thread,
		// runOnUiThread runs it there, and it fills IGP.pendingPrefix only when it is null or
		// empty.
		agentThread = new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				if (IGP.pendingPrefix == null || IGP.pendingPrefix.equals(""))
					IGP.pendingPrefix = System.getProperty("http.agent").trim();
			}

		});

		runOnUiThread(agentThread);

	}

	Thread agentThread = null;

	/**
	 * Views may only be touched on the UI thread, so the update is posted there. The null check
	 * covers a layout without the progress view.
	 */
	public void updateProgress()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				final int step = loadStep;
				if (progressBar != null)
				{
					progressBar.setMax(STEPS_COUNT);
					progressBar.setProgress(step);
				}
			}
		});
	}

	/**
	 * Order matters here: IGP options from the extras are read before the orientation and
	 * resolution choice that depend on IGP.tabletLayout. loadStep is reset before the thread
	 * starts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		paused = false;

		if (IGPUtils.IsForceStop())
		{
			finish();
			return;
		}

		// Loading screen layout
		setContentView(2131361943);
		createdActivity = this;

		// Get display metrics
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();

		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;

		progressBar = (ProgressBar) findViewById(2131231176);
		statusView = (TextView) findViewById(2131231185);

		// Without extras the IGP fields keep their earlier values. A missing key inside the extras
		// yields 0 or false from Bundle.
		if (getIntent().getExtras() != null)
			IGP.languageIndex = getIntent().getExtras().getInt("language");
		if (getIntent().getExtras() != null)
			IGP.tabletLayout = getIntent().getExtras().getBoolean("isPortrait");
		if (getIntent().getExtras() != null)
			IGP.welcomeMode = getIntent().getExtras().getBoolean("hasWelcomePage");

		// The isPortrait extra ends up in IGP.tabletLayout. True locks portrait; false allows
		// either landscape direction by sensor.
		setRequestedOrientation(IGP.tabletLayout ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		// Same selection as in onInitIGPLoading, but it also sets IGP.resolutionString and has no
		// asset-scan fallback.
		if (IGP.resolutionScale)
		{
			// Embeded resolution indices
			// 800x480, 480x320, 320x240

			IGP.embeddedIndices = !IGP.tabletLayout ? new int[][] { { 800, 480 }, { 480, 320 }, { 320, 240 } } : new int[][] { { 480, 800 }, { 320, 480 }, { 240, 320 } };

			AssetManager assetManager = this.getAssets();

			IGP.pageFlags = new boolean[IGP.embeddedIndices.length];

			for (int i = 0; i < IGP.embeddedIndices.length; i++)
			{
				String strFile = "dataIGP_" + IGP.embeddedIndices[i][0] + "x" + IGP.embeddedIndices[i][1];
				InputStream fileInputStream = null;
				try
				{
					fileInputStream = assetManager.open(strFile);
				}
				catch (Exception e)
				{
				}

				if (fileInputStream != null)
				{
					IGP.pageFlags[i] = true;
					try
					{
						fileInputStream.close();
					}
					catch (Exception e)
					{
					}
				}
				else
				{
					IGP.pageFlags[i] = false;
				}
			}

			int leftResX = 0;
			int rightResX = 0;
			int leftResY = 0;
			int rightResY = 0;

			for (int i = 0; i < IGP.embeddedIndices.length; i++)
			{
				if (IGP.pageFlags[i] == false)
				{
					continue;
				}

				int currResX = IGP.embeddedIndices[i][0];
				int currResY = IGP.embeddedIndices[i][1];

				boolean isLast = false;
				boolean isFirst = false;

				int j = i - 1;
				if (j >= 0)
				{
					leftResX = Math.abs((IGP.embeddedIndices[j][0] - currResX) / 2);
					leftResY = Math.abs((IGP.embeddedIndices[j][1] - currResY) / 2);
				}
				else
				{
					isFirst = true;
				}

				j = i + 1;
				if (j < IGP.embeddedIndices.length)
				{
					rightResX = Math.abs((currResX - IGP.embeddedIndices[j][0]) / 2);
					rightResY = Math.abs((currResY - IGP.embeddedIndices[j][1]) / 2);
				}
				else
				{
					isLast = true;
				}

				if ((screenWidth <= (currResX + leftResX) || isFirst) && (screenWidth >= (currResX - rightResX) || isLast) && (screenHeight <= (currResY + leftResY) || isFirst) && (screenHeight >= (currResY - rightResY) || isLast))
				{
					IGP.resolutionString = IGP.embeddedIndices[i][0] + "x" + IGP.embeddedIndices[i][1];
					IGP.dataFileName = "dataIGP_" + IGP.resolutionString;
					IGP.pageIndex = i;
					break;
				}
			}
		}

		// Reset load step.
		loadStep = 0;

		// Wake up loading thread.
		if (IGPLoading.loadingThread == null)
		{
			IGPLoading.loadingThread = new Thread(this);
			IGPLoading.loadingThread.start();
		}

		fetchUserAgent(this);
	}

	/**
	 * loadAllSteps checks the interrupt flag only before and after each step, so a step already
	 * running completes before the thread stops.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (agentThread != null)
			agentThread.interrupt();
		if (loadingThread != null)
			loadingThread.interrupt();

		agentThread = null;
		loadingThread = null;

		createdActivity = null;
	}

	/**
	 * Consuming the Back key release keeps Activity's default Back handling from running while
	 * loading is in progress.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Setting paused holds loadAllSteps on its current step until onResume clears it.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		paused = true;
	}

	/**
	 * Applies only to landscape. With the auto-rotate setting off (0, also the default if it is
	 * absent), the orientation is pinned to normal or reverse landscape depending on whether
	 * UtilsWrapper.GetOrientation() returns 3; with auto-rotate on, the sensor picks.
	 */
	@Override
	protected void onResume()
	{
		if (!IGP.tabletLayout)
		{
			// Force landscape mode if Auto-rotate is 0

			if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0)
			{
				Display display = getWindowManager().getDefaultDisplay();
				display.getRotation();
				if (UtilsWrapper.GetOrientation() != 3)
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				else
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}
			else
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}

		super.onResume();

		paused = false;

		// Enable immersive mode
		LowProfileListener.ActivateImmersiveMode(this);

	}

	/**
	 * Entry point of the loadingThread created in onCreate with this activity as its Runnable.
	 */
	@Override
	public void run()
	{
		loadAllSteps();
	}
}
