/*
 * Shows one promoted game from IGP.gameItems, picked by the GAME_INDEX extra, with its screenshot,
 * a buy or free button, a price hint, legal text, policy links and an optional trailer play
 * button. initViews runs from onCreate and onNewIntent: it inflates the layout, resolves the game,
 * wires the shared touch listener and calls refreshPrices, which fills the texts and then
 * setupPolicyText. Taps on the skip, hint or buy views go to purchase, which uses SMS billing for
 * type 1 games or starts IGPDownloadFreemium with request code 100; onActivityResult handles
 * results 101 and 102. The static activity, inClickHandler and lastTouchTime fields are shared
 * across instances, and the closing flags stop work once the screen is leaving.
 */
package com.solsatra.android2d.igp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.android.GloftROLP.GLUtils.LowProfileListener;
import com.solsatra.android.GloftROLP.R;
import com.solsatra.android.GloftROLP.UtilsWrapper;
import com.solsatra.android2d.demounlocker.SMS;
import com.solsatra.android2d.demounlocker.SMSDevice;

import java.io.File;

public class IGPScreenshot extends Activity
{
	private Button				closeButton;
	private Button				skipButton;
	private Button				buyButton;
	private TextView			hintText;
	private TextView			conditionText;
	private ImageView			screenshotImage;
	private RelativeLayout		screenshotLayout;
	/**
	 * Stays -1 until initViews reads GAME_INDEX. It indexes IGP.gameItems and is passed to
	 * IGP.getFullPageURL and to IGPVideo.
	 */
	private int					gameIndex						= -1;
	/**
	 * Comes from the GAME_TYPE extra. Value 1 enables the condition-text click and the priced
	 * hint; value 0 with splashEnabled hides the close and skip buttons.
	 */
	private int					gameType						= 0;

	private ImageView			transparentImage				= null;
	private RelativeLayout		hintLayout						= null;

	/**
	 * Stays null when GAME_INDEX is out of range. Many paths below dereference it without a check.
	 */
	public GameProduct			game							= null;
	private ImageView			playImage						= null;
	private LinearLayout.LayoutParams	buttonLayoutParams		= null;
	private RelativeLayout 		mainLayout						= null;
	/**
	 * Points at the newest instance, set in onCreate. The listeners and link spans use it to
	 * launch intents and open the browser.
	 */
	public static Activity 		activity 						= null;
	/**
	 * This and the next two statics are written into preferences in onSaveInstanceState and then
	 * reset there.
	 */
	public static String 		apkName 						= "";
	public static String 		newApkPath 						= "";
	public static boolean 		isNeedInstallGame 				= false;
	/**
	 * Set by returnToMenu and by an aborted onCreate or onNewIntent. purchase, onClick and
	 * onWindowFocusChanged check it, and initViews clears it so a reused instance works again.
	 */
	private boolean				closing							= false;
	/**
	 * Read from the PLAY_TRAILER extra after initViews. It is consumed once, on the first focus
	 * gain.
	 */
	boolean 					playTrailer 					= false;
	/**
	 * Once the trailer has been auto-started, the next initViews or returnToMenu finishes this
	 * activity.
	 */
	boolean 					videoStarted 					= false;

	/**
	 * Static re-entry guard for clickListener. onCreate resets it.
	 */
	public static boolean		inClickHandler					= false;
	/**
	 * Static, so the one-second tap debounce also holds across instances.
	 */
	private static long			lastTouchTime					= 0;
	private String				screenshotUrl					= "";

	/**
	 * One listener serves the close, skip, hint-layout, buy and play views. On down it swaps in
	 * the pressed look; on up it restores the look and runs the action.
	 */
	View.OnTouchListener		touchListener					= new View.OnTouchListener()
																{

																	// The hint layout and the buy button have no
																	// drawables of their own, so pressing them changes
																	// skipButton's background.
																	private void setButtonPressed(int id, boolean isPressed)
																	{
																		if (id == R.id.wigp_btn_screenshot_close)
																			closeButton.setBackgroundResource(isPressed ? R.drawable.wigp_style_button_close_press : R.drawable.wigp_style_button_close);
																		else if (id == R.id.wigp_btn_screenshot_skip || id == R.id.wigp_layout_tv_screenshot_hint || id == R.id.buy_item)
																			skipButton.setBackgroundResource(isPressed ? R.drawable.wigp_style_button_next_press : R.drawable.wigp_style_button_next);
																		else if (id == R.id.wigp_screenshot_play)
																		{
																			if(isPressed)
																			{
																				// The pressed look of the play image is
																				// IGP.welcomeBitmap; on release, IGP.bigBackground
																				// goes back.
																				playImage.setImageBitmap(IGP.welcomeBitmap);
																			}
																			else
																			{
																				playImage.setImageBitmap(IGP.bigBackground);
																			}
																		}
																	}

																	// Close goes back to the menu. Skip, hint and buy
																	// all buy. Play opens IGPVideo for the same game
																	// index and type.
																	private void handleClick(int id)
																	{
																		if (id == R.id.wigp_btn_screenshot_close)
																			returnToMenu();
																		else if (id == R.id.wigp_btn_screenshot_skip || id == R.id.wigp_layout_tv_screenshot_hint || id == R.id.buy_item)
																			purchase();
																		else if (id == R.id.wigp_screenshot_play)
																		{
																			Intent x = new Intent(activity, IGPVideo.class);
																			// REORDER_TO_FRONT brings an IGPVideo already in the
																			// task forward instead of stacking a new one.
																			x.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
																			x.putExtra("GAME_INDEX", gameIndex);
																			x.putExtra("GAME_TYPE", gameType);
																			activity.startActivity(x);
																		}
																	}

																	@Override
																	public boolean onTouch(View view, MotionEvent theEvent)
																	{
																		int id = view.getId();
																		// Masking drops the pointer-index bits so only the
																		// action code is compared. Pointer-down and
																		// pointer-up events match no case and fall through.
																		switch (theEvent.getAction() & MotionEvent.ACTION_MASK)
																		{
																			case MotionEvent.ACTION_DOWN:
																			{
																				setButtonPressed(id, true);
																				break;
																			}
																			case MotionEvent.ACTION_UP:
																			{
																				// The look is restored before the debounce check, so
																				// the button always reverts even when the tap is
																				// dropped.
																				setButtonPressed(id, false);

																				float x = theEvent.getRawX();
																				float y = theEvent.getRawY();

																				// ignore taps that come less than a second after the previous one
																				if (SystemClock.elapsedRealtime() - lastTouchTime < 1000)
																				{
																					// Returning true consumes the dropped tap so no
																					// other handler sees it.
																					return true;
																				}
																				lastTouchTime = SystemClock.elapsedRealtime();

																				handleClick(id);

																				break;
																			}
																		}
																		// Returning false leaves the event unconsumed for
																		// the view's own handling.
																		return false;
																	}
																};

	/**
	 * Attached only to conditionText in initViews, and only when the close and skip buttons are
	 * not hidden.
	 */
	View.OnClickListener		clickListener					= new View.OnClickListener()
																{
																	@Override
																	public void onClick(View v)
																	{
																		if (inClickHandler)
																		{
																			return;
																		}
																		if (gameType != 1)
																		{
																			return;
																		}
																		// The flag brackets the SMS call, so a nested click
																		// made during it is ignored.
																		inClickHandler = true;
																		int id = v.getId();
																		if (id == R.id.wigp_tv_condition && game != null)
																		{
																			// The legal screen is skipped while anything is
																			// closing, or when detailed tracking finds the game
																			// already installed.
																			if (!IGP.closing && !closing && !isFinishing() && (!GameConfig.trackingDetailed || !IGPUtils.IsGameInstalled(game)))
																			{
																				SMS.getLegalIGP("com.solsatra.android2d.igp.IGPScreenshot", game.getProductId());
																			}
																		}

																		inClickHandler = false;
																	}
																};

	/**
	 * Buys or downloads the current game. Type 1 games go through SMS billing; other games go to
	 * the wapshop in maintenance mode, or else to IGPDownloadFreemium, whose result comes back to
	 * onActivityResult.
	 */
	private void purchase()
	{
		if (IGP.closing || closing || isFinishing())
		{
			return;
		}
		else
		{
			if (GameConfig.trackingDetailed)
			{
				// Refreshes the installed-games data before IsGameInstalled is asked below.
				IGPUtils.GetGLGameInstalled(IGP.currentActivity);
			}

			if (game == null)
				return;

			if (GameConfig.trackingDetailed && IGPUtils.IsGameInstalled(game))
			{
				// An installed game gets only the installed-message dialog, with no purchase and
				// no tracking.
				showTimeOutDialog();
				
				return;
			}
			if (game.getType() == 1)
			{
				// The closing checks are repeated here because GetGLGameInstalled ran in between.
				if (IGP.closing || closing || isFinishing())
					return;

				int option = 0;
				int listOption = 0;

				SMSDevice sms = new SMSDevice();
				// The nested if shows the toast only when the SIM state is 0 or 1 (or the WAP
				// profile is on) and the config also forbids buying without a SIM.
				if (sms.getSimState() == 1 || sms.getSimState() == 0 || SMS.isWapProfile())
					if (SMS.useNotBuyGameWithoutSimCard())
					{
						Toast.makeText(activity, IGP.getIGPString(IGP.noSimMessageId), Toast.LENGTH_SHORT).show();
						return;
					}

				// The phone model falls back to "0" when skipPhoneModel is set or when the
				// property is null or empty.
				String phoneModel = null;
				if (GameConfig.freemiumEnabled)
					phoneModel = "0";
				else
					phoneModel = IGP.getAppProperty("PHONE-MODEL");
				if (phoneModel == null || phoneModel.equals(""))
					phoneModel = "0";

				// The two codes are picked by the list type and by useIsoDateFormat only under
				// detailed tracking; otherwise both stay 0.
				if (GameConfig.trackingDetailed)
				{
					if (game.getListType() != 0)
						listOption = 234552;
					else
						listOption = 234551;

					if (IGP.useIsoDateFormat)
						option = 234550;
					else
						option = 234549;
				}

				// The sort order goes in plus one, so an item at sort order 0 is sent as 1.
				SMS.stateBuyIGP(game.getStoreUrl(), game.getProductId(), IGP.getFullPageURL(gameIndex), phoneModel, "com.solsatra.android2d.igp.IGPScreenshot", IGP.igpPrefix, true, option, listOption, game.getSortOrder() + 1);
			}
			else
			{
				if (GameConfig.maintenanceMode)
				{
					IGPUtils.onGotoWapshop(this, IGP.getFullPageURL(gameIndex));
				}
				else
				{
					if (!IGPUtils.HasConnectivity())
					{
						// In splash mode this screen sends no tracking event here.
						if (GameConfig.trackingEnabled && !GameConfig.splashEnabled)
						{
							int option = 0;
							int listOption = 0;
							if (GameConfig.trackingDetailed)
							{
								if (game.getListType() != 0)
									listOption = 234552;
								else
									listOption = 234551;

								if (IGP.useIsoDateFormat)
									option = 234550;
								else
									option = 234549;
							}

							IGP.trackEvent(51909, option, IGP.igpTitle, game.getProductId(), listOption, game.getSortOrder() + 1, 216526, 216527);
						}
						showNoConnectionDialog();
						return;
					}

					// IGPDownloadFreemium reads this static title. It is left empty when
					// useIsoDateFormat is on.
					if (IGP.useIsoDateFormat)
					{
						IGPDownloadFreemium.gameTitle = "";
					}
					else
					{
						IGPDownloadFreemium.gameTitle = game.getGameName();
					}
					Intent intent = new Intent(this, IGPDownloadFreemium.class);

					intent.putExtra("GAME_INDEX", gameIndex);
					
					intent.putExtra("PAGE_CODE", game.getStoreUrl());
					intent.putExtra("GAME_CODE", game.getProductId());
					intent.putExtra("GAME_LIST", game.getListType());
					
					intent.putExtra("GAME_PRODUCTID", game.getGameCode());
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					// Request code 100 is the one onActivityResult handles.
					startActivityForResult(intent, 100);
					if (!IGP.tabletLayout)
					{
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hintLayout.getLayoutParams();
						// The phone layout raises the hint by 22 dp; at density 2.0 that is a
						// 44-pixel bottom margin.
						params.setMargins(0, 0, 0, (int) (22 * IGP.screenDensity));
						hintLayout.setLayoutParams(params);
					}
				}
				// Runs after both the maintenance path and a successful download launch, but not
				// after the no-connection return above.
				if (GameConfig.trackingEnabled && !GameConfig.splashEnabled)
				{
					int option = 0;
					int listOption = 0;
					if (GameConfig.trackingDetailed)
					{
						if (game.getListType() != 0)
							listOption = 234552;
						else
							listOption = 234551;

						if (IGP.useIsoDateFormat)
							option = 234550;
						else
							option = 234549;
					}

					IGP.trackEvent(51909, option, IGP.igpTitle, game.getProductId(), listOption, game.getSortOrder() + 1, 216526, 216527);
				}
			}
		}
	}
	
	/**
	 * Reuses the shared popup layout with its title hidden and its settings button gone. The
	 * message needs at least one character, because its first character is upper-cased before HTML
	 * parsing.
	 */
	private void showTimeOutDialog()
	{
		final Dialog dialog= new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.wdigp_time_out_popup);
        TextView txtTimeout = (TextView)dialog.findViewById(R.id.txt_time_out);
        ((TextView)dialog.findViewById(R.id.txt_title_time_out)).setVisibility(View.GONE);
       
        String timeOut = IGP.getIGPString(IGP.gameInstalledMessageId);
        txtTimeout.setText(Html.fromHtml(timeOut.substring(0, 1).toUpperCase()+timeOut.substring(1)));
        Button okBtn = (Button)dialog.findViewById(R.id.dialogButtonOK);
       
        Button settingsBtn = (Button)dialog.findViewById(R.id.dialogButtonSettings);
       
        okBtn.setOnClickListener(new View.OnClickListener()
        {
			
			@Override
			public void onClick(View v)
			{
				dialog.cancel();	
				// In splash mode with a type 0 game, the screen closes along with the dialog. In
				// all other cases the user stays on it.
				if (GameConfig.splashEnabled == true && game.getType() == 0)
				{
					finish();
				}
			}
		});
        settingsBtn.setVisibility(View.GONE);
      
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
          
			@Override
			public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event)
			{										
				// Back is handled on key-up. Every key-up returns true so the dialog does no
				// default handling; key-down returns false.
				if(event.getAction() == KeyEvent.ACTION_UP)
				{
					int actionCode = event.getKeyCode();
					switch (actionCode)
					{
						case KeyEvent.KEYCODE_BACK:
							dialog.cancel();
							if (GameConfig.splashEnabled == true && game.getType() == 0)
							{
								finish();
							}
							break;
					}
					return true;
				}
				return false;
			}
        });
        dialog.setCancelable(true);
        // Back still cancels the dialog, but taps outside it are ignored.
        dialog.setCanceledOnTouchOutside(false);
        okBtn.setText(IGP.getIGPString(IGP.okTextId));
        dialog.show();
	}
	
	/**
	 * Shown after result 102. The text is either the error lines or the wapshop lines, chosen by
	 * trailerMuted; the alternate error lines are used when no progress was shown and
	 * strictSdCheck is set.
	 */
	private void showPolicyDialog()
	{
		  String message;
		  if(GameConfig.trailerMuted)
		  {
			  if(!DownloadTask.progressShown && GameConfig.strictSdCheck)
			  {
				  message = IGP.getIGPString(IGP.altErrorFirstLineId) + "<br />"+IGP.getIGPString(IGP.altErrorSecondLineId);
			  }
			  else
			  {
				  message = IGP.getIGPString(IGP.errorFirstLineId) + "<br />"+IGP.getIGPString(IGP.errorSecondLineId);
			  }
			  // The progress flag is cleared so the next dialog starts from the default choice.
			  DownloadTask.progressShown = false;
		  }
		  else
		  {
			  message = IGP.getIGPString(IGP.wapshopFirstLineId) + "<br />"+IGP.getIGPString(IGP.wapshopSecondLineId);
		  }
		 final Dialog dialog= new Dialog(this);
		 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         dialog.setContentView(R.layout.wdigp_time_out_popup);
         TextView txtTimeout = (TextView)dialog.findViewById(R.id.txt_time_out);
         ((TextView)dialog.findViewById(R.id.txt_title_time_out)).setVisibility(View.GONE);     
         txtTimeout.setText(Html.fromHtml(message.substring(0, 1).toUpperCase()+message.substring(1)));
         // The variable named okBtn holds the layout's dialogButtonSettings view and is labelled
         // OK. setttingsBtn holds dialogButtonOK, is labelled Cancel and is hidden when
         // trailerMuted is set.
         Button okBtn = (Button)dialog.findViewById(R.id.dialogButtonSettings);
         
         Button setttingsBtn = (Button)dialog.findViewById(R.id.dialogButtonOK);
		 okBtn.setOnClickListener(new View.OnClickListener()
		 {
			
			@Override
			public void onClick(View v)
			{
				// Only the wapshop variant tracks the tap and opens the shop. The error variant
				// just closes.
				if (!GameConfig.trailerMuted)
					{
						if(GameConfig.trackingEnabled)
						{
							int option = 0;
							int listOption = 0;

							if (GameConfig.trackingDetailed)
							{
								if (game.getListType() == 0)
									listOption = 234551;
								else
									listOption = 234552;

								if (IGP.useIsoDateFormat)
									option = 234550;
								else
									option = 234549;
							}

							IGP.trackEvent(51909, option, IGP.igpTitle, game.getProductId(), listOption, game.getSortOrder() + 1, 241279, 216528);
						}
						String gameCode;
						// An index outside IGP.gameItems sends an empty page code. Otherwise the
						// page URL is built from that item's sort order.
						if(gameIndex < 0 || IGP.gameItems == null || gameIndex >= IGP.gameItems.size())
						{
							gameCode = "";
						}
						else
						{
							gameCode = IGP.getFullPageURL(IGP.gameItems.get(gameIndex).getSortOrder());
						}
						IGPUtils.onGotoWapshop(activity, gameCode);
					}
					
				dialog.cancel();	
				if (GameConfig.splashEnabled == true && game.getType() == 0)
				{
					finish();
				}
			}
		 });
		 setttingsBtn.setOnClickListener(new View.OnClickListener()
		 {
			
			@Override
			public void onClick(View v)
			{
				dialog.cancel();	
				if (GameConfig.splashEnabled == true && game.getType() == 0)
				{
					finish();
				}
			}
		});
		 dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		 {
	
			  @Override
			  public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event)
			  {										
				 if(event.getAction() == KeyEvent.ACTION_UP)
				 {
					int actionCode = event.getKeyCode();
					switch (actionCode)
					{
							case KeyEvent.KEYCODE_BACK:
								dialog.cancel();		
								
								if (GameConfig.splashEnabled == true && game.getType() == 0)
								{
									finish();
								}
								break;
					 }
					return true;
				 }
				 return false;
			  }
			});
		 dialog.setCancelable(true);
		 dialog.setCanceledOnTouchOutside(false);
		 okBtn.setText(IGP.getIGPString(IGP.okTextId));
		 setttingsBtn.setText(IGP.getIGPString(IGP.cancelTextId));
		 if(GameConfig.trailerMuted)
		 {
			 setttingsBtn.setVisibility(View.GONE);
		 }
		 dialog.show();
	}
	
	/**
	 * The title and body are IGP strings at the freemiumIndexCount and html5IndexCount slots. Both
	 * buttons only cancel the dialog, plus finish in splash mode for a type 0 game.
	 */
	private void showNoConnectionDialog()
	{
		final Dialog dialog= new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.wdigp_time_out_popup);
        TextView txtTimeout = (TextView)dialog.findViewById(R.id.txt_time_out);
        
        ((TextView)dialog.findViewById(R.id.txt_title_time_out)).setText(Html.fromHtml(IGP.getIGPString(IGP.freemiumIndexCount)));
        txtTimeout.setText(Html.fromHtml(IGP.getIGPString(IGP.html5IndexCount)));
        Button okBtn = (Button)dialog.findViewById(R.id.dialogButtonOK);
       
        Button settingsBtn = (Button)dialog.findViewById(R.id.dialogButtonSettings);
       
        okBtn.setOnClickListener(new View.OnClickListener()
        {
			
			@Override
			public void onClick(View v)
			{
				dialog.cancel();	
				if (GameConfig.splashEnabled == true && game.getType() == 0)
				{
					finish();
				}
			}
		});
        settingsBtn.setOnClickListener(new View.OnClickListener()
        {
			
			@Override
			public void onClick(View v)
			{
				dialog.cancel();	
				if (GameConfig.splashEnabled == true && game.getType() == 0)
				{
					finish();
				}
			}
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        okBtn.setText(IGP.getIGPString(IGP.okTextId));
        settingsBtn.setText(IGP.getIGPString(IGP.cancelTextId));
        dialog.show();
        
		// Unlike purchase, this tracking runs whenever useTracking is on, even in splash mode.
		if(GameConfig.trackingEnabled)
		{
			int option = 0;
			int listOption = 0;

			if (GameConfig.trackingDetailed)
			{
				if (game.getListType() == 0)
					listOption = 234551;
				else
					listOption = 234552;

				if (IGP.useIsoDateFormat)
					option = 234550;
				else
					option = 234549;
			}

			IGP.trackEvent(51909, option, IGP.igpTitle, game.getProductId(), listOption, game.getSortOrder() + 1, 216527, 241279);
		}
	}
	
	/**
	 * Joins five localized strings as "igp privacy, cookies, terms, eula." in txt_policy and puts
	 * a clickable span on each part. The last four spans open localized policy pages in the
	 * browser.
	 */
	private void setupPolicyText()
	{
		final String languageCode = IGP.GetLangForLocale(IGP.languageCodes[IGP.languageIndex]);
		String text;
		Resources resources; 
		// Below API 17 the activity's own resources are used, so the text follows the device
		// locale, not the IGP language.
		if (Build.VERSION.SDK_INT >= 17)
		{
			resources = IGPUtils.getLocalizedResources(this, languageCode);
		}
		else
		{
			resources = getResources();
		}			
		
		String igpPolicyText = resources.getString(R.string.POLICY_IGP);
		String privacyPolicyText = resources.getString(R.string.GL_PRIVACY_POLICY);
		String cookiesPolicyText = resources.getString(R.string.COOKIES_POLICY);
		String termOfUseText = resources.getString(R.string.TERM_OF_USE);
		String eulaText = resources.getString(R.string.WDIGP_END_USER_LICENSE_AGREEMENT);
		
		TextView txtPolicy = (TextView)findViewById(R.id.txt_policy);
		// Type 0 games hide the policy text entirely.
		if(game != null && game.getType() == 0 && txtPolicy != null)
		{
			txtPolicy.setVisibility(View.GONE);
			return;
		}
		
		int igpPolicyStart = 0;
		// The +1 steps past a separator. If the IGP text has 5 chars and the privacy text 3,
		// privacy spans [6,9) and cookiesStart is 10, which is the space after ", ". So each later
		// span begins at that space.
		int igpPolicyEnd = igpPolicyText.length() + 1;
		text = igpPolicyText + " " + privacyPolicyText;
		int privacyStart = igpPolicyEnd;
		int privacyEnd = text.length() + 1;
		text += ", " + cookiesPolicyText;
		int cookiesStart = privacyEnd;
		int cookiesEnd = text.length() + 1;
		text += ", " + termOfUseText;
		int termsStart = cookiesEnd;
		int termsEnd = text.length() + 1;
		text += ", " + eulaText;
		int eulaStart = termsEnd;
		
		// The closing period comes after eulaEnd - 1, so it stays outside the EULA span.
		text += ".";
		int eulaEnd = text.length();

		SpannableString ss = new SpannableString(text);

		PolicyLinkSpan privacyLink = new PolicyLinkSpan(0xff00ffff, 0, 0xffcccccc, 0) 
		{
			@Override
			public void onClick(View widget)
			{
				IGPUtils.openBrowser(activity, UtilsWrapper.GenerateLinkPrivacyPolicy(languageCode));					
			}
		};
		
		PolicyLinkSpan cookiesPolicy = new PolicyLinkSpan(0xff00ffff, 0, 0xffcccccc, 0) 
		{
			@Override
			public void onClick(View widget)
			{
				IGPUtils.openBrowser(activity, UtilsWrapper.GenerateLinkCookiesPolicy(languageCode));					
			}
		};

		PolicyLinkSpan termOfUse = new PolicyLinkSpan(0xff00ffff, 0, 0xffcccccc, 0) 
		{
			@Override
			public void onClick(View widget)
			{
				IGPUtils.openBrowser(activity, UtilsWrapper.GenerateLinkTermOfUse(languageCode));					
			}
		};
		
		PolicyLinkSpan eulaAgreement = new PolicyLinkSpan(0xff00ffff, 0, 0xffcccccc, 0) 
		{
			@Override
			public void onClick(View widget)
			{
				IGPUtils.openBrowser(activity, UtilsWrapper.GenerateLinkEndUserLicenseAgreement(languageCode));					
			}
		};
		
		// Styled like a link but with an empty onClick, so tapping the leading text does nothing.
		PolicyLinkSpan igpPolicyLink = new PolicyLinkSpan(0xffffffff, 0, 0xffffffff, 0, false) 
		{
			@Override
			public void onClick(View widget)
			{
			}
		};
		ss.setSpan((Object) igpPolicyLink, igpPolicyStart, igpPolicyEnd - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan((Object) privacyLink, privacyStart, privacyEnd - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan((Object) cookiesPolicy, cookiesStart, cookiesEnd - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan((Object) termOfUse, termsStart, termsEnd - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan((Object) eulaAgreement, eulaStart, eulaEnd - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// A zero highlight color is fully transparent, so a tapped link shows no highlight
		// background.
		txtPolicy.setHighlightColor(0);
		txtPolicy.setText(ss);
		// Set as the movement method so taps reach the link spans.
		txtPolicy.setMovementMethod(new LinkMovementHandler());
		txtPolicy.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the buy button, the hint and the condition text for the current game, then rebuilds
	 * the policy text. It runs from initViews and on every focus gain.
	 */
	private void refreshPrices()
	{
		String text = "<font color=\"#0E69FF\">" + IGP.getIGPString(IGP.buyLabelId) + "</font>";
		
		// If the game is still unresolved, it is looked up again from the GAME_INDEX extra.
		if (game == null)
		{
			Bundle b = getIntent().getExtras();
			gameIndex = b.getInt("GAME_INDEX");

			if (gameIndex >= 0 && IGP.gameItems != null && gameIndex < IGP.gameItems.size())
			{
				game = IGP.gameItems.get(gameIndex);
			}
		}

		String legal = "";
		// Type 0 games, and games IGPUtils reports as available, get the free label. Other games
		// get the buy label plus SMS price text.
		if ((game == null || game.getType() != 0) && !IGPUtils.IsGameAvailable(game))
		{
			if (game != null)
				{
					legal = SMS.getPriceTextIGP(game.getStoreUrl(),game.getProductId(), IGP.languageCodes[IGP.languageIndex]);
				}
			
			if (legal != null && !legal.equals(""))
			{
				// Parentheses are stripped and the text is upper-cased, then it is wrapped again.
				// For example, "(1.99 usd)" becomes "1.99 USD" and is shown as "(1.99 USD)".
				legal = legal.replace('(', ' ').replace(')', ' ').trim();
				legal = legal.toUpperCase();
				// Arabic gets a right-to-left mark before the parenthesis and no small tag.
				if(IGP.IsLanguage("AR"))
					text += "<br>" + "\u200f" + "(" + legal + ")";
				else
					text += "<br>" + "<small>(" + legal + ")</small>";
			}
		}
		else
		{
			text = "<font color=\"#0E69FF\">" + IGP.getIGPString(IGP.freeLabelId) + "</font>";
		}
		buyButton.setText(Html.fromHtml(text));
		buyButton.setOnTouchListener(touchListener);

		if (hintText != null)
		{
			if (gameType == 1)
			{
				legal = "";
				String price = "";
				// An installed game shows the stringSlot text. Otherwise the hint is the SMS price
				// (only in special countries), falling back to stringSlot, with any legal text on
				// a second line.
				if (GameConfig.trackingDetailed && (IGPUtils.IsGameInstalled(game)) == true)
				{
					text = IGP.getIGPString(IGP.stringSlot);
				}
				else
				{
					if (IGP.smsSpecialCountry && game != null)
						price = SMS.getPriceIGP(game.getStoreUrl(),game.getProductId());
					else
						price = "";
					
					if (price == null || price.equals(""))
					{
						price = IGP.getIGPString(IGP.stringSlot);
					}
					if (game != null)
						legal = SMS.getPriceTextIGP(game.getStoreUrl(),game.getProductId(), IGP.languageCodes[IGP.languageIndex]);
	
					if (legal != null && !legal.equals(""))
					{
						legal = legal.replace('(', ' ').replace(')', ' ').trim();
						legal = legal.toUpperCase();
						if(IGP.IsLanguage("AR"))
							text = price + "<br>" + "\u200f" + "(" + legal + ")";
						else
							text = price +  "<br>"+"(" + legal + ")";
					}
					else
						
						text = price;
				}
			}
			else
			{
				// Any type other than 1 gets the free hint. This replaces a free label set earlier
				// in initViews, unless the string is null.
				text = IGP.getIGPString(IGP.freeHintId);
			}
			if (text != null && hintText != null)
				hintText.setText(Html.fromHtml(text));
		}

		if (conditionText != null)
		{
			conditionText.setText("");
			if (game != null && game.getType() == 1)
			{
				if(!GameConfig.trackingDetailed || IGPUtils.IsGameInstalled(game) == false)
				{
					// Special countries show the touch-legal text; others show the plain price. A
					// '|' becomes a line break, so "A|B" shows as two lines.
					if (IGP.smsSpecialCountry)
						legal = SMS.getLegalTouchIGP(game.getStoreUrl(),game.getProductId());
					else
						legal = SMS.getPriceIGP(game.getStoreUrl(),game.getProductId());
	
					if (legal != null)
					{
						String highlightLegalText = "";
						if (legal.indexOf("|") != -1)
						{
							highlightLegalText = legal.replace("|", "<br>");
						}
						else
						{
							highlightLegalText = legal;
						}
						conditionText.setText(Html.fromHtml(highlightLegalText));
					}
				}
			}
			if(conditionText.getText().toString().trim().equals(""))
			{
				conditionText.setVisibility(View.GONE);
			}
			else
			{
				conditionText.setVisibility(View.VISIBLE);
				// The text is padded on both sides by the close button's width. getWidth returns 0
				// before layout, so the padding only takes effect on later calls such as the one
				// from onWindowFocusChanged.
				conditionText.setPadding(closeButton.getWidth(), 0, closeButton.getWidth(), 0);
				conditionText.invalidate();
			}
		}
		setupPolicyText();
	}

	/**
	 * finish only marks the activity to close, so the code after it still runs. With
	 * autoStartVideo, finish is called before IGPNew is started; otherwise it is called after.
	 * Either way IGPNew is brought to the front with SINGLE_TOP.
	 */
	public void returnToMenu()
	{
		if(videoStarted)
			finish();
		closing = true;
		if(GameConfig.autoStartVideo)
			finish();
		Intent i = new Intent(this, IGP.class);
		i = new Intent(this, IGPNew.class);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		this.startActivity(i);
		if(!GameConfig.autoStartVideo)
		{		
			finish();
		}
	}

	/**
	 * Rebuilds the whole screen from the current intent. The extras must hold a GAME_INDEX inside
	 * IGP.gameItems, because game.getTrailerUrl is called without a null check.
	 */
	public void initViews()
	{	
		if(videoStarted)
			finish();
		setContentView(IGP.tabletLayout ? R.layout.wigp_screenshot_portrait : R.layout.wigp_screenshot);
		IGPUtils.setActivityOrientation(this, IGP.tabletLayout);
		mainLayout = (RelativeLayout) findViewById(R.id.wigp_main_screenshot);
		Bundle b = getIntent().getExtras();
		// getInt returns 0 when the extra is missing.
		gameIndex = b.getInt("GAME_INDEX");
		if (gameIndex >= 0 && IGP.gameItems != null && gameIndex < IGP.gameItems.size())
		{
			game = IGP.gameItems.get(gameIndex);
		}
		// The GAME_TYPE extra is read here, but the code below also uses game.getType from the
		// loaded item.
		gameType = getIntent().getExtras().getInt("GAME_TYPE");
		closeButton = (Button) findViewById(R.id.wigp_btn_screenshot_close);
		skipButton = (Button) findViewById(R.id.wigp_btn_screenshot_skip);
		conditionText = (TextView) findViewById(R.id.wigp_tv_condition);
		screenshotImage = (ImageView) findViewById(R.id.wigp_img_screenshot);			
		buyButton = (Button) findViewById(R.id.buy_item);	
		
		if (GameConfig.splashEnabled == true && gameType == 0)
		{
			closeButton.setVisibility(View.GONE);
			skipButton.setVisibility(View.GONE);
		}
		else
		{
			if (closeButton != null)
				closeButton.setOnTouchListener(touchListener);
			if (skipButton != null)
				skipButton.setOnTouchListener(touchListener);
			if (conditionText != null)
			{
				conditionText.setMovementMethod(ScrollingMovementMethod.getInstance());
				conditionText.setOnClickListener(clickListener);
			}
		}
		screenshotUrl = game.getTrailerUrl();
		// When a trailer exists, close and skip are shown even in splash mode. The play image is
		// sized from bigBackground times density (100 px at 1.5 gives 150) and is shown only on
		// Wi-Fi.
		if(!screenshotUrl.equals(""))
		{
			if (closeButton != null)
			{
				closeButton.setOnTouchListener(touchListener);
				closeButton.setVisibility(View.VISIBLE);
			}
			if (skipButton != null)
			{
				skipButton.setOnTouchListener(touchListener);
				skipButton.setVisibility(View.VISIBLE);
			}
			playImage = (ImageView)findViewById(R.id.wigp_screenshot_play);
			playImage.setImageBitmap(IGP.bigBackground);
			playImage.setOnTouchListener(touchListener);
			ViewGroup.LayoutParams pl1 = playImage.getLayoutParams();
			pl1.height = (int)(IGP.bigBackground.getHeight() * IGP.screenDensity);
			pl1.width = (int)(IGP.bigBackground.getWidth() * IGP.screenDensity);
			if (playImage != null)
			{
				if (IGPUtils.IsWifiAlive(activity))
					playImage.setVisibility(View.VISIBLE);
				else
					playImage.setVisibility(View.GONE);
			}
		}
		if (IGP.groupBitmaps != null && screenshotImage != null)
		{
			int imageIndex; 
			// Maps the game index to a screenshot group. With html5Count 2 and gameIndex 5, index
			// 3 is used; if selectedGameIndex is 6, the 2 is added back to give 5. The first
			// bitmap of the group is shown.
			imageIndex = gameIndex - IGP.html5Count;
			if (IGP.html5Count != 0 && IGP.selectedGameIndex != -1 && gameIndex <= IGP.selectedGameIndex)
				imageIndex += IGP.html5Count;
			if (imageIndex < IGP.groupBitmaps.size())
			{
				if(IGP.groupBitmaps.get(imageIndex)!=null)
					screenshotImage.setImageBitmap(IGP.groupBitmaps.get(imageIndex).get(0));
			}
		}

		hintLayout = (RelativeLayout) findViewById(R.id.wigp_layout_tv_screenshot_hint);
		hintText = (TextView) findViewById(R.id.wigp_tv_screenshot_hint);
		
		if (GameConfig.splashEnabled == true && gameType == 0)
		{
			hintLayout.setVisibility(View.GONE);
		}
		else
		{
			// For Arabic, the hint is right-aligned, and a bundled Arabic font is applied when the
			// platform lacks Arabic support.
			if (IGP.IsLanguage("AR"))
			{
				if (!IGP.IsSupportAR())
				{
					Typeface typeface = IGP.getArabicFont();
					if (typeface != null)
						hintText.setTypeface(typeface);
				}
				hintText.setGravity(Gravity.RIGHT);
			}
		}

		if (gameType == 0 && !screenshotUrl.equals(""))
		{
			String s1 = IGP.getIGPString(IGP.freeLabelId);
			hintText.setText(s1);
			hintText.setVisibility(View.VISIBLE);
		}
		refreshPrices();	
		screenshotLayout = (RelativeLayout) findViewById(R.id.wigp_screenshot_layout);
		// Cached once. Its width caps the condition text in onWindowFocusChanged, and the cast
		// requires the layout's parent to be a LinearLayout.
		if (buttonLayoutParams == null && screenshotLayout != null)
			buttonLayoutParams = (LinearLayout.LayoutParams) screenshotLayout.getLayoutParams();
		
		// In splash mode with a type 0 game, the hint shows only when there is a trailer and gets
		// no touch handler. Otherwise it is visible and a tap on it buys.
		if (GameConfig.splashEnabled == true && gameType == 0)
		{
			if(gameType == 0 && !screenshotUrl.equals(""))
			{
				hintLayout.setVisibility(View.VISIBLE);
			}
			else
			hintLayout.setVisibility(View.GONE);
		}
		else
		{
			if (hintLayout != null)
			{
				hintLayout.setVisibility(View.VISIBLE);
				hintLayout.setOnTouchListener(touchListener);
			}
		}
		transparentImage = (ImageView) findViewById(R.id.wigp_img_transprent);
		// legacyMode overlays IGP.screenshot on the screen.
		if (GameConfig.legacyMode)
		{
			transparentImage.setVisibility(View.VISIBLE);
			transparentImage.setImageBitmap(IGP.screenshot);	
		}
		else
			transparentImage.setVisibility(View.GONE);

		LinearLayout viewBuy = (LinearLayout) findViewById(R.id.wigp_view_screenshot_buy);
		if (viewBuy != null && buyButton != null)
		{
			viewBuy.setVisibility(View.GONE);
			buyButton.setVisibility(View.VISIBLE);
		}
		closing = false;
		// In splash mode, a type 0 game without a trailer starts the download flow at once, with
		// no tap.
		if (GameConfig.splashEnabled == true && gameType == 0 && screenshotUrl.equals(""))
		{
			purchase();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Back is consumed on both down and up, but acts only on up, so one press returns to the
		// menu once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if (event.getAction() == KeyEvent.ACTION_UP)
			{
				returnToMenu();
			}
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result 101 opens IGPDownloadFreemium.downloadUrl in a browser, and result 102 shows the
		// policy dialog. In splash mode, a game without a trailer then goes back to the menu
		// whatever the result.
		if (requestCode == 100)
		{
			if (resultCode == 101)
			{
				try
				{
					// Blocks the calling thread for 100 ms before the browser launch.
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
				}

				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(IGPDownloadFreemium.downloadUrl));
				try
				{
					browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					this.startActivity(browserIntent);
				}
				catch (Exception e1)
				{
					// If the first launch throws, a fresh intent is tried once; a second failure
					// propagates.
					browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(IGPDownloadFreemium.downloadUrl));
					browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					this.startActivity(browserIntent);
				}
				// In offline mode the app is force-closed after handing off to the browser.
				if (IGPConfig.enableLegacy == true)
					IGPUtils.FORCE_CLOSE_APP();
			}
			else if (resultCode == 102)
			{
				if (GameConfig.trackingEnabled)
				{
					int option = 0;
					int listOption = 0;

					if (GameConfig.trackingDetailed)
					{
						if (game.getListType() == 0)
							listOption = 234551;
						else
							listOption = 234552;

						if (IGP.useIsoDateFormat)
							option = 234550;
						else
							option = 234549;
					}

					IGP.trackEvent(51909, option, IGP.igpTitle, game.getProductId(), listOption, game.getSortOrder() + 1, 216527, 241279);
				}
				showPolicyDialog();
				boolean needRefresh = false;
				if (GameConfig.splashEnabled == true )
				{
					needRefresh = true;
				}
			}
			
			if (GameConfig.splashEnabled == true && game.getTrailerUrl().equals(""))
				returnToMenu();
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		activity = this;
		IGPScreenshot.inClickHandler = false;
		// A closing IGP, a forced stop or a missing game list aborts before any view is built, and
		// marks this instance closing.
		if (IGP.closing || IGPUtils.IsForceStop() || IGP.gameItems == null)
		{
			finish();
			closing = true;
			return;
		}
		initViews();
		Bundle b = getIntent().getExtras();
		// Read only here, so an intent delivered through onNewIntent never auto-plays the trailer.
		playTrailer = b.getBoolean("PLAY_TRAILER", false);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Same abort check as onCreate, then the screen is rebuilt for the new intent's extras.
		if (IGP.closing || IGPUtils.IsForceStop() || IGP.gameItems == null)
		{
			finish();
			closing = true;
			return;
		}
		initViews();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The activity does not linger in the background once IGP is closing or a force stop is
		// set.
		if (IGP.closing || IGPUtils.IsForceStop())
		{
			finish();
			return;
		}
	}

	@Override
	protected void onResume()
	{
		// The orientation is applied before super.onResume so the activity resumes in the layout's
		// orientation.
		IGPUtils.setActivityOrientation(this, IGP.tabletLayout);
		super.onResume();
		if (IGP.closing || IGPUtils.IsForceStop())
		{
			this.finish();
			return;
		}
		LowProfileListener.ActivateImmersiveMode(this);
		// Back from the setting that allows installs from this app: the downloaded game installs
		if (isNeedInstallGame && getPackageManager().canRequestPackageInstalls())
		{
			isNeedInstallGame = false;
			IGPDownloadFreemium.installApk(this, new File(newApkPath, apkName));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The pending-install values go into the preferences of UtilsWrapper's activity, not this
		// one. commit writes them synchronously before the statics are cleared.
		SharedPreferences prefs = UtilsWrapper.getActivity().getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isNeedInstallGame", isNeedInstallGame);
		editor.putString("newAPKPath", newApkPath);
		editor.putString("apkName", apkName);
		editor.commit();
		isNeedInstallGame = false;
		newApkPath = "";
		apkName = "";
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Texts and sizes are refreshed only on a focus gain while nothing is closing. Views now
		// have real sizes.
		if (IGP.closing || closing || isFinishing())
		{
			return;
		}

		if (!hasFocus)
		{
			return;
		}

		refreshPrices();

		if(conditionText != null && !conditionText.getText().equals(""))
		{
			int length = conditionText.getMeasuredWidth();
			
			// Caps the condition text at the layout width minus the skip button. With a width of
			// 720 and a skip button of 120, a measured 650 is cut to 600.
			int limitLength = buttonLayoutParams.width - skipButton.getWidth();
			if(length > limitLength)
			{
				conditionText.setWidth(limitLength);			
				
			}
			conditionText.invalidate();
		}
		if(conditionText.getText().equals(""))
		{
			conditionText.setVisibility(View.GONE);
		}
		mainLayout.invalidate();
		if (playImage != null)
		{
			if (IGPUtils.IsWifiAlive(activity))
				playImage.setVisibility(View.VISIBLE);
			else
				playImage.setVisibility(View.GONE);
		}
		// One-shot auto play: the flag is cleared and videoStarted is set, skip and the hint are
		// disabled, and IGPVideo starts for this game.
		if (playTrailer) 
		{
			playTrailer = false;
			videoStarted = true;
			skipButton.setEnabled(false);
			hintLayout.setClickable(false);
			Intent x = new Intent(activity, IGPVideo.class);
			x.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			x.putExtra("GAME_INDEX", gameIndex);
			x.putExtra("GAME_TYPE", gameType);
			
			activity.startActivity(x);
		}

		if (hasFocus)
			LowProfileListener.ActivateImmersiveMode(this);

	}
}
