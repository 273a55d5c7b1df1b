/*
 * Shows a full-screen list of other games to promote, and loads the data behind it: the static
 * methods read a packed asset whose name starts with dataIGP, and the activity displays what they
 * loaded. Initialize runs readAndParseURLs, which parses the header entry into language, name and
 * bitmap-index tables, builds one GameProduct per game with a redirect URL taken from app
 * properties, and decides whether the screen is available. The game then calls loadResources with
 * types -1 through 8 in turn to allocate the bitmap lists, open the asset, decode strings and
 * images, and close it again; updateIGPData may replace that embedded list with a downloaded mix
 * kept on storage. Every parsing helper shares the static cursor readPosition, so reads must
 * follow the byte layout exactly and in order. The activity wires one touch listener to its
 * buttons, builds the list adapter on its first focus change once view sizes are known, and
 * closeIGP releases every bitmap.
 */
package com.solsatra.android2d.igp;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsatra.android.GloftROLP.GLUtils.LowProfileListener;
import com.solsatra.android.GloftROLP.GLUtils.SUtils;
import com.solsatra.android.GloftROLP.R;
import com.solsatra.android.GloftROLP.UtilsWrapper;
import com.solsatra.android2d.demounlocker.SMS;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Nearly all state is static, so the loaders can fill it before the activity exists and the
 * activity reads it afterwards; only the view references near the end of the field list belong to
 * one instance.
 */
public class IGP extends Activity {
	/**
	 * Set by Initialize; getAppProperty returns an empty string while it is still null, and
	 * getArabicFont needs it to reach the assets.
	 */
	static Context appContext;
	public static String pendingPrefix = "";
	public static String igpPrefix = "";
	/**
	 * Default asset name; readAndParseURLs and getIGPLangIndex replace it with the first asset
	 * whose name starts with dataIGP.
	 */
	public static String dataFileName = "dataIGP";
	/**
	 * When true, IsResolutionScale always answers true and onCreate skips both adjustLayout and
	 * adjustScaledLayout.
	 */
	public static boolean resolutionScale = true;

	public static Bitmap screenshot;//taken from the decor view drawing cache
	/**
	 * Selects the portrait layout and orientation in onCreate, the list sizing in
	 * onWindowFocusChanged, and whether the non-welcome more-game button uses the round hit test.
	 */
	public static boolean tabletLayout;
	public static float screenDensity = 1.0f;
	public static Activity currentActivity;

	private static String anonymousCredentialValue;

	public static String operatorCode = "";
	public static String igpVersion = "";
	public static String igpTitle = "";
	/**
	 * -1 means no game is selected; updateIGPData sets it to the position of the last html5 item
	 * of a downloaded mix.
	 */
	public static int selectedGameIndex;
	/**
	 * Replaced by the GAME-IGP-CODE property whenever getAppProperty reads a template or operator
	 * URL; LoadImageFromFile also uses it as the folder name for downloaded images.
	 */
	public static String igpCode = "T1YA";
	public static String gameLanguage = "";
	public static int screenWidth;
	public static int screenHeight;
	static AssetManager assetManager;

	/**
	 * Filled from the header entry; languageCodes is a plain copy of languageNames made by
	 * getLanguageCode.
	 */
	public static String[] languageNames = new String[0];
	public static String[] languageCodes = new String[0];
	/**
	 * Column selected in every per-language table and the string block read by loadResources type
	 * 1; it must be below languageNames.length or those lookups fail.
	 */
	public static int languageIndex;

	/**
	 * When it equals "720x432", images carry a 4-byte size prefix read by readLongImage, otherwise
	 * a 2-byte prefix read by readImage.
	 */
	private static String resolutionKey;
	public static String resolutionString = "800x480";
	/**
	 * Number of images stored in entry 2; loadResources type 2 needs at least two, for the
	 * background and the welcome image.
	 */
	private static int imageCount;
	/**
	 * Shared read cursor into whichever byte array is being parsed; readInt, readLong,
	 * readHeaderList and the image helpers all advance it, and loadResources resets it to 0 at
	 * every call.
	 */
	private static int readPosition;
	public static int dayCounter;

	/**
	 * Product ids per category, taken from the header or, after updateIGPData, from a downloaded
	 * mix; null means the category has no games.
	 */
	public static String[] html5Names, promoNames, freemiumNames;
	public static String marketingUrl;

	/**
	 * contains the html5 bitmap index
	 */
	private static int[][] html5BitmapIndex;
	/**
	 * contains the promo bitmap index
	 */
	private static int[][] promoBitmapMap;
	/**
	 * Indexed [game][language] like html5BitmapIndex and promoBitmapMap above; each value selects
	 * one image from the shared freemium layout pool decoded by loadResources type 5, so several
	 * languages can reuse one image.
	 */
	private static int[][] freemiumBitmapIndex;

	/**
	 * Decoded string table of the chosen language, addressed by the stringIndex values; entries
	 * whose byte length is zero are left null.
	 */
	private static String[] localizedStrings;
	/**
	 * Cumulative end positions of each string inside the string bytes, read as unsigned 16-bit
	 * values, with the last one set to the total size.
	 */
	private static short[] stringOffsets;

	/**
	 * Number of screenshots each promo game has; it fixes the length of the innermost
	 * promoBitmapSubIndex arrays and of each groupBitmaps list.
	 */
	private static int[] promoBitmapCounts;
	private static int[] freemiumBitmapCounts;

	/**
	 * Indexed [game][language][screenshot]; each value selects an image from the shared promo
	 * screenshot pool.
	 */
	private static int[][][] promoBitmapSubIndex;
	private static int[][][] freemiumBitmapSubIndex;

	/**
	 * Pool sizes, each being the highest index found in the matching table plus one; maxHtml5Count
	 * holds the promo layout pool size and maxPromoSub the promo screenshot pool size. Example:
	 * indices 0, 2, 1 give a maximum of 2 and a pool of 3 images.
	 */
	private static int maxBitmapIndex;
	private static int maxHtml5Count;
	private static int maxPromoSub;
	private static int maxFreemiumCount;
	private static int maxFreemiumSub;
	public static int[][] gameBitmapIndex;

	// Indexes of the IGP strings, set in initGenericIndex()
	public static int stringIndex0;
	/**
	 * Consecutive positions in localizedStrings assigned by initGenericIndex; their order must
	 * match the order of strings in each language block.
	 */
	public static int stringIndex1;
	public static int stringIndex2;
	public static int stringIndex3;
	public static int stringIndex4;
	public static int stringIndex5;
	public static int stringIndex6;
	public static int stringIndex7;
	public static int stringIndex8;
	public static int stringIndex9;
	public static int stringIndex10;
	public static int stringIndex11;
	public static int stringIndex12;
	public static int stringIndex13;
	public static int stringIndex14;
	public static int stringIndex15;
	public static int stringIndex16;
	public static int stringIndex17;
	public static int stringIndex18;
	public static int stringIndex19;
	public static int stringIndex20;
	public static int stringIndex21;
	public static int stringIndex22;
	public static int stringIndex23;
	public static int stringIndex24;
	public static int stringIndex25;
	public static int backToGameStringIndex;
	public static int stringIndex27;
	public static int stringIndex28;
	public static int stringIndex29;
	public static int stringIndex30;
	public static int stringIndex31;
	public static int stringIndex32;
	public static int stringIndex33;
	public static int stringIndex34;
	public static int stringIndex35;
	public static int stringIndex36;
	public static int stringIndex37;
	public static int stringIndex38;
	public static int stringIndex39;
	/**
	 * Named strings that follow the generic ones, in this order, in each language block of the
	 * data asset; gameTitleStringId comes last and starts one title per game.
	 */
	public static int okTextId, cancelTextId, timeOutMessageTextId, timeOutQuitTextId,
		timeOutResumeTextId, fileSizeLabelTextId, priceLabelTextId, priceValueTextId,
		noteTitleTextId, noteBodyTextId, downloadNowTextId, buyNowDisplayTextId, buyNowTextId,
		stringSlot, freeLabelId, buyLabelId, freeHintId, noSimMessageId, gameInstalledMessageId,
		altErrorFirstLineId, altErrorSecondLineId, errorFirstLineId, errorSecondLineId,
		wapshopFirstLineId, wapshopSecondLineId, freemiumIndexCount, html5IndexCount, vSlot,
		vSlotZero, uSlotZero, storeLabelStringId, html5LabelStringId, expiredStringId,
		gameTitleStringId;

	/**
	 * Freemium game codes; set from GameConfig.gameIds, and rebuilt from the downloaded mix by
	 * updateIGPData.
	 */
	public static String[] gameCodes;

	/**
	 * Both set by CheckSMSProfile from the SMS profile whenever the activity is created.
	 */
	public static boolean smsPromoFlag;
	public static boolean smsSpecialCountry;

	/**
	 * Product ids concatenated with no separator by getIGPDisplayList: pendingGameIds collects ids
	 * from downloaded mixes, offlineGameIds from the old mix; updateIGPData and saveStateIGP clear
	 * both before refilling them.
	 */
	public static String pendingGameIds = "";
	public static String offlineGameIds = "";

	/**
	 * Result of readAndParseURLs, read through isAvailable; it becomes true only when the version
	 * check passes and at least one item is compatible.
	 */
	private static boolean available;
	/**
	 * Set by closeIGP and cleared in onCreate; while true, touches, back presses and key releases
	 * are ignored.
	 */
	public static boolean closing;
	/**
	 * False until the window first gains focus with games to show; until then the back key release
	 * is consumed and does nothing.
	 */
	private static boolean activityReady;
	public static boolean running;
	/**
	 * Picks the date pattern in isExpiryDateOver; updateIGPData also leaves it true when it keeps
	 * the embedded data and false when it switches to downloaded data, and loadResources type 7
	 * reports which of the two happened.
	 */
	public static boolean useIsoDateFormat = true;
	/**
	 * Set once URL-TEMPLATE-GAME passes checkURL; the parseSplash methods then build URLs from the
	 * template instead of from a per-game property.
	 */
	private static boolean useTemplateUrl;
	private static boolean useMarketing;  //use marketing site
	public static boolean welcomeMode;
	private static boolean welcomeEnabled;
	public static boolean alternateMoreGameImage;
	/**
	 * Makes onWindowFocusChanged build the list adapter only once per onCreate.
	 */
	private static boolean listReady;
	public static int html5Count;
	public static int promoCount;
	public static int freemiumCount;
	/**
	 * Number of list entries: all games, plus one more when an operator link exists.
	 */
	public static int totalGameCount;
	private static String operatorUrl = "";
	private static String operatorSite = "";
	/**
	 * True when URL-OPERATOR passes checkURL; the more-game button only reacts and changes images
	 * when it is set.
	 */
	public static boolean hasOperatorUrl;
	/**
	 * URL opened by onResume the next time the activity comes back, then cleared.
	 */
	public static String pendingUrl = "";
	/**
	 * Makes the next loadResources type 7 report a different source value, once; that call clears
	 * it again.
	 */
	public static boolean dismissed;

	/**
	 * Count compatible promo and freemium items found in the embedded data; readAndParseURLs
	 * reports the screen unavailable when both stay zero. The dynamic pair does the same for
	 * downloaded data, and each count also becomes the two-digit ctg suffix of the item's URL.
	 */
	private static int promoSequence;
	private static int freemiumSequence;
	private static int dynamicPromoSequence;
	private static int dynamicFreemiumSequence;

	public static boolean[] isVisibled;
	public static String[][] descriptionTable;

	/**
	 * Offset table of the open data asset: dataEntryCount entries, each a byte offset into the
	 * area after the header; closeDataIGP empties it.
	 */
	private static byte[][] dataCache;
	private static int dataEntryCount;
	private static int[] dataOffsets;
	public  static Bitmap bigBackground;
	public  static Bitmap welcomeBitmap;
	/**
	 * Parallel lists appended in game order: layoutBitmaps holds the large image per game,
	 * newsBitmaps the splash image, thumbBitmaps the icon.
	 */
	public  static ArrayList<Bitmap> layoutBitmaps;
	public  static ArrayList<Bitmap> newsBitmaps;
	/**
	 * One list of screenshots per promo or freemium game; html5 games add no entry, so its
	 * positions are shifted against gameItems.
	 */
	public  static ArrayList<ArrayList<Bitmap>> groupBitmaps;
	//For more game logo,
	public  static ArrayList<Bitmap> thumbBitmaps;
	public  static Bitmap headerBitmap;
	public  static Bitmap welcomeBackground;
	public  static Bitmap welcomeBackgroundPressed;
	public  static Bitmap welcomeButtonBitmap;
	public  static Bitmap welcomeButtonPressed;
	// More game buttons 
	public  static Bitmap moreGameBackground;
	public  static Bitmap moreGameBackgroundPressed;
	public  static Bitmap moreGameBitmap;
	public  static Bitmap moreGameAltBitmap;

	/**
	 * Every promotable game in display order; each item's subtitle holds the URL that
	 * getFullPageURL opens.
	 */
	public static ArrayList<GameProduct> gameItems;
	/**
	 * Products read from the embedded feed by IGPDownloadOnlineMix.loadOfflineFeed, in gameItems order.
	 */
	public static ArrayList<GameProduct> pageEntries;
	/**
	 * Set by IGPLoading: the resolutions with an embedded dataIGP_WxH asset, which of them exist,
	 * and the one chosen.
	 */
	public static int[][] embeddedIndices;
	public static boolean[] pageFlags;
	public static int pageIndex;
	/**
	 * Written by IGPPocketHD.setEnterIGPFromExitScreen.
	 */
	public static boolean firstLaunch;
	/**
	 * Created lazily by getArabicFont and reset by Initialize.
	 */
	static Typeface arabicFont;

	/**
	 * Built once in onWindowFocusChanged and attached again in onResume, because the list sizes
	 * are only known after layout.
	 */
	private IGPGameItem gameListAdapter;
	private Button closeButton;
	private IGPListView gameListView;
	private ImageView moreGameBackgroundView;
	private ImageView moreGameView;
	private ImageView welcomeBackgroundView;
	private ImageView welcomeButtonView;
	private TextView backToGameText;
	private LinearLayout welcomePageLayout = null;
	private LinearLayout welcomeMoreGameLayout = null;
	private LinearLayout moreGameLayout = null;
	private LinearLayout moreGameContentLayout = null;
	private LinearLayout listLayout = null;
	private RelativeLayout backToGameLayout = null;

	/**
	 * One listener serves the close button, the welcome page and the more-game background; it
	 * swaps pressed images on touch-down and acts on release.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		// Puts the pressed or normal bitmap on the view matching the id; when that bitmap has not
		// been loaded, the view keeps its current image.
		private void updatePressedState(int id, boolean pressed) {
			ImageView view;
			Bitmap bitmap;
			if ((id == R.id.wigp_img_more_game_background_wigp || id == R.id.wigp_img_more_game_background) && IGP.hasOperatorUrl) {
				if (pressed) {
					if (IGP.moreGameBackgroundPressed == null) {
						return;
					}
					view = moreGameBackgroundView;
					bitmap = IGP.moreGameBackgroundPressed;
				} else {
					if (IGP.moreGameBackground == null) {
						return;
					}
					view = moreGameBackgroundView;
					bitmap = IGP.moreGameBackground;
				}
			} else {
				// The close button uses drawable resources instead of loaded bitmaps.
				if (id == R.id.wigp_btn_main_close) {
					closeButton.setBackgroundResource(pressed
							? R.drawable.wigp_style_button_close_press
							: R.drawable.wigp_style_button_close);
					return;
				}
				// Any other id has no pressed state.
				if (id != R.id.wigp_layout_welcome_page) {
					return;
				}
				// The welcome background and the welcome button are swapped separately, so a
				// missing background image does not stop the button from changing.
				if (pressed) {
					if (IGP.welcomeBackgroundPressed != null) {
						welcomeBackgroundView.setImageBitmap(IGP.welcomeBackgroundPressed);
					}
					if (IGP.welcomeButtonPressed == null) {
						return;
					}
					view = welcomeButtonView;
					bitmap = IGP.welcomeButtonPressed;
				} else {
					if (IGP.welcomeBackground != null) {
						welcomeBackgroundView.setImageBitmap(IGP.welcomeBackground);
					}
					if (IGP.welcomeButtonBitmap == null) {
						return;
					}
					view = welcomeButtonView;
					bitmap = IGP.welcomeButtonBitmap;
				}
			}
			view.setImageBitmap(bitmap);
		}

		// A tap on the welcome page closes the screen just like the close button. The more-game
		// button passes totalGameCount as the index, which getFullPageURL treats as past the last
		// game and answers with the operator URL.
		private void handleClick(int id) {
			if (IGP.closing) {
				return;
			}
			if (id == R.id.wigp_btn_main_close || id == R.id.wigp_layout_welcome_page) {
				closeIGP();
			} else if ((id == R.id.wigp_img_more_game_background_wigp || id == R.id.wigp_img_more_game_background) && IGP.hasOperatorUrl) {
				IGPUtils.onGotoWapshop(IGP.this, IGP.getFullPageURL(IGP.totalGameCount));
			}
		}

		// the more game button is round: only touches inside its circle count
		private boolean isInsideMoreGameCircle(float rawX, float rawY) {
			// Screen coordinates are needed because the touch positions compared here are raw
			// screen positions.
			int[] location = new int[2];
			moreGameBackgroundView.getLocationOnScreen(location);
			// The circle has the shorter side as diameter and sits at the view centre. Example: a
			// 300x200 view at screen (100, 200) gives size 200, a circle centred at (250, 300)
			// with radius 100; a touch at (340, 300) is 90 away and counts, one at (360, 300) is
			// 110 away and is ignored.
			int size = moreGameBackgroundView.getHeight() < moreGameBackgroundView.getWidth()
					? moreGameBackgroundView.getHeight() : moreGameBackgroundView.getWidth();
			int centerX = location[0] + moreGameBackgroundView.getWidth() / 2;
			int halfSize = size / 2;
			float top = location[1] + moreGameBackgroundView.getHeight() / 2 - halfSize;
			float radius = halfSize;
			return (float) Math.sqrt(Math.pow(rawX - (centerX - halfSize + radius), 2.0)
					+ Math.pow(rawY - (top + radius), 2.0)) < radius;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			int id = view.getId();
			if (IGP.closing) {
				return false;
			}
			// Masking removes the pointer index bits so multi-touch events compare equal to the
			// plain actions.
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			if (action != MotionEvent.ACTION_DOWN) {
				if (action == MotionEvent.ACTION_UP) {
					// The normal image comes back on every release, even when the finger ends
					// outside the view.
					updatePressedState(id, false);
					float rawX = event.getRawX();
					float rawY = event.getRawY();
					// A click needs the release to land inside the view's bounds, so sliding off
					// the button before lifting cancels it.
					if (IGP.isInConTrol(rawX, rawY, view)) {
						// By operator precedence, the welcome-mode button always uses the round
						// test, while the normal button uses it only when tabletLayout is false.
						if (id == R.id.wigp_img_more_game_background_wigp
								|| id == R.id.wigp_img_more_game_background && !IGP.tabletLayout) {
							if (!isInsideMoreGameCircle(rawX, rawY)) {
								return false;
							}
						}
						handleClick(id);
					}
				}
				return false;
			}
			// A press outside the circle is still consumed, so the release arrives and is tested
			// again, but no pressed image is shown.
			if (id == R.id.wigp_img_more_game_background_wigp
					|| id == R.id.wigp_img_more_game_background && !IGP.tabletLayout) {
				if (!isInsideMoreGameCircle(event.getRawX(), event.getRawY())) {
					return true;
				}
			}
			updatePressedState(id, true);
			return true;
		}
	};

	/**
	 * load resources
	 * @param type:
	 * 0: open and parse dataIGP
	 * 1: load languages
	 * 2: load big images
	 * 3: load html5 images
	 * 4: load promo images
	 * 5: load freemium images
	 *  
	 */
	public static void loadResources(int type) {
		// Every case that parses starts from a fresh byte array, so the cursor must start at its
		// beginning.
		readPosition = 0;
		switch (type) {
		case -1:
		{
			// Must run before types 3 to 5, which append to these lists.
			layoutBitmaps = new ArrayList<Bitmap>();
			newsBitmaps   = new ArrayList<Bitmap>();
			groupBitmaps  = new ArrayList<ArrayList<Bitmap>>();
			thumbBitmaps = new ArrayList<Bitmap>();
		}
			break;
		case 0:
		{
			// Parse dataIGP header
			openDataIGP();
			break;
		}
		case 1: {//parse language strings
			// Entry 1 holds one block per language, each led by a 2-byte size; the loop skips the
			// blocks of earlier languages to reach the chosen one.
			byte[] languageData = readDataIGP(type);
			for (int i=0; i<languageIndex; i++) {
				int skipSize = readInt(languageData);
				readPosition += skipSize;
			}
			// Inside the block come a label size (read and not used), the string byte count, the
			// string bytes, a 2-byte value that is skipped, the offset count and then one offset
			// fewer than that count.
			int sizeLabel = readInt(languageData);//translated label string
			int sizeString = readInt(languageData);
			localizedStrings = new String[sizeString];
			byte[] okhData = new byte[sizeString];
			System.arraycopy(languageData, readPosition, okhData, 0, sizeString);
			readPosition += sizeString;
			readInt(languageData);
			int sizeOffsetData = (languageData[readPosition++] & 0xFF) | ((languageData[readPosition++] & 0xFF) << 8);
			stringOffsets = new short[sizeOffsetData];
			for (int i=0; i<sizeOffsetData-1; i++) {
				stringOffsets[i] = (short)(((languageData[readPosition++] & 0xFF) + ((languageData[readPosition++] & 0xFF) << 8)));
			}
			// The end of the last string is not stored; it is the total byte count.
			stringOffsets[sizeOffsetData-1] = (short)sizeString;
			// Each string spans from the previous end offset to its own. Example: a size of 10
			// with offsets 3, 3, 10 gives string 0 from bytes 0 to 2, string 1 empty and left
			// null, and string 2 from bytes 3 to 9.
			for (int j=0; j<sizeOffsetData; j++) {
				int a = (j==0) ? 0 : (stringOffsets[j-1] & 0xFFFF);
				int b = (stringOffsets[j] & 0xFFFF);
				int len = b-a;
				if(len == 0){
					continue;
				}
				try {
					// The manual decoder accepts UTF-8 sequences of 1 to 3 bytes; a 4-byte lead
					// byte or a bad continuation byte throws, the exception is swallowed and
					// decoding goes on with the next string.
					if (!GameConfig.wifiCheckEnabled) { // decode the UTF-8 bytes by hand
						StringBuffer sb = new StringBuffer(len/2 + 2);
						int i = a;
						while (i<a+len) {
							if ((okhData[i] & 0x80) == 0) {
								sb.append((char)((okhData[i++] & 0xFF)));
							} else if ((okhData[i] & 0xE0) == 0xC0) {
								if (i+1>=a+len || (okhData[i+1] & 0xC0) != 0x80) {
									throw new Exception();
								}
								// Two-byte form: 5 bits from the lead byte, 6 from the next.
								// Example: C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
								sb.append(((char)(((okhData[i++] & 0x1F)<<6 | (okhData[i++] & 0x3F)))));
							} else if ((okhData[i] & 0xF0) == 0xE0) {
								if (i+2>=a+len || (okhData[i+1] & 0xC0) != 0x80 || (okhData[i+2] & 0xC0) != 0x80) {
									throw new Exception();
								}
								sb.append(((char)(((okhData[i++] & 0x0F) << 12 | (okhData[i++] & 0x3F) << 6 | (okhData[i++] & 0x3F)))));
							} else {
								throw new Exception();
							}
							localizedStrings[j] = sb.toString();
						}
					} else {
						// With the check flag set, the platform UTF-8 decoder is used instead.
						localizedStrings[j] = new String(okhData, a, len, "UTF-8");
					}
				} catch (Exception e) { }
			}
			break;
		}
		case 2: {//decode big background and Welcome
			// Each pass fetches entry 2 again, but the cursor is not reset between passes, so each
			// image is read from where the previous one ended.
			int size = imageCount;
			Bitmap[] CACHE_BITMAPS = new Bitmap[size];
			for (int i=0; i<size; i++) {
				byte[] imageData = readDataIGP(type);
				Bitmap result = readImage(imageData);
				CACHE_BITMAPS[i] = result;
			}
			// Position 0 is the big background and position 1 the welcome image.
			bigBackground = CACHE_BITMAPS[0];
			welcomeBitmap = CACHE_BITMAPS[1];
			break;
		}
		case 3:{//load thumbnail html5  
			// Entry 3 holds the thumbnails of all html5 games, then their splash images, then the
			// shared pool of layout images, in that order.
			if (html5Names != null) {
				for (int i=0; i<html5Names.length; i++) {
					Bitmap thumb = resolutionKey.equals("720x432") ? readLongImage(readDataIGP(type)) : readImage( readDataIGP(type));
					thumbBitmaps.add(thumb);
				}
				for (int i=0; i<html5Names.length; i++) {
					Bitmap news = resolutionKey.equals("720x432") ? readLongImage(readDataIGP(type)) : readImage(readDataIGP(type));
					newsBitmaps.add(news);
				}
				Bitmap[] CACHE_BITMAPS = new Bitmap[maxBitmapIndex];
				for (int i=0; i<maxBitmapIndex; i++) {
					CACHE_BITMAPS[i] = resolutionKey.equals("720x432") ? readLongImage(readDataIGP(type)) : readImage( readDataIGP(type));
				}
				// Each game takes the pool image chosen for the current language, so the list
				// order matches html5Names.
				for (int i=0; i<html5Count; i++) {
					Bitmap image = CACHE_BITMAPS[html5BitmapIndex[i][languageIndex]];
					layoutBitmaps.add(image);
				}
			}
			break;
		}
		case 4:{
			// Entry 4 holds thumbnails, splash images, the layout pool of maxHtml5Count images and
			// the screenshot pool of maxPromoSub images, in that order.
			if (promoNames != null) {
				for (int i=0; i<promoNames.length; i++) {
					Bitmap thumb = resolutionKey.equals("720x432") ? readLongImage(readDataIGP(type)) : readImage( readDataIGP(type));
					thumbBitmaps.add(thumb);
				}
				for (int i=0; i<promoNames.length; i++) {
					Bitmap news = resolutionKey.equals("720x432") ? readLongImage(readDataIGP(type)) : readImage( readDataIGP(type));
					newsBitmaps.add(news);
				}
				Bitmap[] CACHE_BITMAPS     = new Bitmap[maxHtml5Count];
				Bitmap[] CACHE_GROUPBITMAPS = new Bitmap[maxPromoSub];
				for (int i=0; i<maxHtml5Count; i++) {
					CACHE_BITMAPS[i] = resolutionKey.equals("720x432") ? readLongImage(readDataIGP(type)) : readImage( readDataIGP(type));
				}
				for (int i=0; i<maxPromoSub; i++) {
					CACHE_GROUPBITMAPS[i] = resolutionKey.equals("720x432") ? readLongImage(readDataIGP(type)) : readImage( readDataIGP(type));
				}
				// For each promo game, one layout image and a list of promoBitmapCounts[i]
				// screenshots are picked for the current language; they are appended after the
				// html5 images, matching the gameItems order.
				for (int i=0; i<promoCount; i++) {
					Bitmap image = CACHE_BITMAPS[promoBitmapMap[i][languageIndex]];
					layoutBitmaps.add(image);
					ArrayList<Bitmap> newsArray = new ArrayList<Bitmap>();
					for (int j=0; j<promoBitmapCounts[i]; j++) {
						newsArray.add(CACHE_GROUPBITMAPS[promoBitmapSubIndex[i][languageIndex][j]]);
					}
					groupBitmaps.add(newsArray);
				}
			}
			break;
		}
		case 5:{
			// Same layout as type 4, using the freemium tables and pool sizes.
			if (freemiumNames != null) {
				for (int i=0; i<freemiumNames.length; i++) {
					Bitmap thumb = resolutionKey.equals("720x432") ? readLongImage(readDataIGP(type)) : readImage( readDataIGP(type));
					thumbBitmaps.add(thumb);
				}
				for (int i=0; i<freemiumNames.length; i++) {
					Bitmap news = resolutionKey.equals("720x432") ? readLongImage(readDataIGP(type)) : readImage( readDataIGP(type));
					newsBitmaps.add(news);
				}
				Bitmap[] CACHE_BITMAPS     = new Bitmap[maxFreemiumCount];
				Bitmap[] CACHE_GROUPBITMAPS = new Bitmap[maxFreemiumSub];
				for (int i=0; i<maxFreemiumCount; i++) {
					CACHE_BITMAPS[i] = resolutionKey.equals("720x432") ? readLongImage(readDataIGP(type)) : readImage( readDataIGP(type));
				}
				for (int i=0; i<maxFreemiumSub; i++) {
					CACHE_GROUPBITMAPS[i] = resolutionKey.equals("720x432") ? readLongImage(readDataIGP(type)) : readImage( readDataIGP(type));
				}
				for (int i=0; i<freemiumCount; i++) {
					Bitmap image = CACHE_BITMAPS[freemiumBitmapIndex[i][languageIndex]];
					layoutBitmaps.add(image);
					ArrayList<Bitmap> newsArray = new ArrayList<Bitmap>();
					for (int j=0; j<freemiumBitmapCounts[i]; j++) {
						newsArray.add(CACHE_GROUPBITMAPS[freemiumBitmapSubIndex[i][languageIndex][j]]);
					}
					groupBitmaps.add(newsArray);
				}
			}
			break;
		}
		case 6:{
			// The SMS module only gets the language when it was set up by Initialize under the
			// same condition.
			if (promoCount>0 || GameConfig.splashEnabled) {
				SMS.setWrapperLanguage(gameLanguage);
			}
			break;
		}
		case 7:{
			// A downloaded mix, if complete, replaces the embedded list before the event below is
			// sent.
			if (GameConfig.splashEnabled) {
				updateIGPData();
			}
			if (GameConfig.trackingEnabled) {
				// The event value depends on whether updateIGPData kept the embedded data, and the
				// source value on whether dismissed was set; dismissed is cleared so it affects
				// one event only.
				int event = useIsoDateFormat ? 234550 : 234549;
				int source;
				if (dismissed) {
					dismissed = false;
					source = 329967;
				} else {
					source = 238556;
				}
				trackEvent(51909, event, igpTitle, "N/A", 0, 0, source, 216525);
			}
			break;
		}
		// Releases the offset table once all resources are read.
		case 8:
			closeDataIGP();
			break;
		default:
			break;
		}
	}
	private static void closeDataIGP()
	{
		// After this, readDataIGP returns null for every index because dataEntryCount is 0.
		dataOffsets = null;
		dataCache = null;
		dataEntryCount = 0;
		// Garbage collection is requested only outside debug mode.
		if(!GameConfig.debugMode)
		{
			System.gc();
		}
	}
	private static boolean openDataIGP() {
		// Clears the previous table first, so a failed open leaves an empty table and returns
		// false.
		closeDataIGP();

		boolean result = false;
		try {
			InputStream inStream = assetManager.open(dataFileName);
			// Header: a 2-byte little-endian entry count, then one 4-byte little-endian offset per
			// entry; entry data follows. Example: 3 entries make a header of 2 + 3 * 4 = 14 bytes.
			dataEntryCount = (inStream.read()&0xFF);
			dataEntryCount += ((inStream.read()&0xFF)<<8);

			dataOffsets = new int[dataEntryCount];
			for (int i=0; i<dataEntryCount; i++)
			{
				dataOffsets[i] = (inStream.read()&0xFF);
				dataOffsets[i] += ((inStream.read()&0xFF)<<8);
				dataOffsets[i] += ((inStream.read()&0xFF)<<16);
				dataOffsets[i] += ((inStream.read()&0xFF)<<24);
			}
			inStream.close();
			result = true;
		} catch (Exception e) { }
		return result;
	}
	/**
	 * read datas from dataIgp files
	 * @param index
	 * @return
	 */
	private static byte[] readDataIGP(int index) {
		// An entry's length is the next offset minus its own, so the last offset only marks the
		// end and valid indices run from 0 to dataEntryCount - 2. Example: offsets 0, 120, 500
		// give entry 0 as 120 bytes at file position 14 and entry 1 as 380 bytes at 134. A
		// zero-length entry or an index out of range returns null.
		byte[] iData = null;
		if( index >= 0 && index < dataEntryCount-1 )
		{
			int reads = dataOffsets[index+1] - dataOffsets[index];
			if (reads == 0)
			{
				return null;
			}

			if (dataCache != null)
			{
				return dataCache[index];
			}

			try
			{
				// Offsets count from the end of the header, so the header size is added.
				int c = 2+dataEntryCount*4 + dataOffsets[index];

				// The asset is opened again for every read, which is why loadResources can fetch
				// the same entry many times.
				InputStream inStream = assetManager.open(dataFileName);
				inStream.skip(c);

				iData = new byte[reads];

				int offset = 0;
				// A single read may return fewer bytes than asked, so it loops until the entry is
				// filled or the stream ends.
				while(reads > 0) {   
					c = inStream.read(iData, offset, reads);
					if (c < 0) {
						break;
					}
					offset += c;
					reads -= c;
				}
				inStream.close();
			}
			catch (Exception e) { }
		}
		return iData;
	}
	/**
	 * Reads a 2-byte count followed by that many strings, each a 2-byte length and its bytes in
	 * the platform default charset. A count of 0 returns null, which callers treat as "category
	 * absent".
	 */
	private static String[] readHeaderList(final byte[] data){
		String[] list = null;
		int size = 0;
		int sizeNode = readInt(data);
		if (sizeNode > 0) {
			list = new String[sizeNode];
			for(int i=0; i<sizeNode; i++){
				size = readInt(data);
				list[i] = new String(data, readPosition, size);
				readPosition += size;
			}
		}
		return list ;
	}
	/**
	 * read and parse
	 * @return
	 */
	private static int readInt(final byte[] data)
	{
		// Returns 0 without moving the cursor for a null or empty array, so a missing entry reads
		// as all zeros.
		if (data == null || data.length <= 0)
		{
			return 0;
		}

		// Unsigned little-endian 16-bit value from 0 to 65535. Example: bytes 0x34, 0x12 give
		// 0x1234 = 4660.
		int i = (int) (((data[readPosition++] & 0xFF) | (data[readPosition++] & 0xFF) << 8));
		return i;
	}
	private static int readLong(final byte[] data){
		// 32-bit little-endian value with no null check; a set top bit gives a negative number.
		int i = (int) (((data[readPosition++] & 0xFF) | (data[readPosition++] & 0xFF) <<  8 | 
				        (data[readPosition++] & 0xFF)  << 16 |(data[readPosition++] & 0xFF)  << 24 ));
		return i;
	}
	
	/*read a single image*/
	/**
	 * read and parse
	 * @param imageData
	 * @return
	 */
	private static Bitmap readImage(byte[] imageData) {
		// Reads a 2-byte size and decodes that many bytes; any failure, such as a null or short
		// entry, gives null instead of an exception.
		try {
			byte[] pixel = getImageBytes(imageData);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;
			options.inPurgeable = true;
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(pixel, 0, pixel.length, options);
		} catch (Exception e) {}
		return null;
	}
	private static Bitmap readImageFromInputStream(InputStream inStream) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;
			options.inPurgeable = true;
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeStream(inStream, null, options);
		} catch (Exception e) {}
		return null;
	}
	/*This is large image for thumbnail*/
	/**
	 * read and parse
	 * @param imageData
	 * @return
	 */
	private static Bitmap readLongImage(byte[] imageData) {
		// Uses the 4-byte size prefix and has no try block, so a bad entry throws out of
		// loadResources.
		int length = imageData != null ? imageData.length : 0;
		byte[] pixel = getImageLongBytes(imageData);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPurgeable = true;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(pixel, 0, pixel.length, options);
	}
	
	private static byte[] getImageBytes(byte[] imageData) {
		int length = imageData != null ? imageData.length : 0;
		// After the copy the cursor sits just past this image, where the next image of the same
		// entry starts.
		int size = readInt(imageData);//Image data size
		byte[] bitmapData = new byte[size];
		System.arraycopy(imageData, readPosition, bitmapData, 0, bitmapData.length);
		readPosition += bitmapData.length;
		return bitmapData;
	}

	private static byte[] getImageLongBytes(byte[] imageData) {
		int length = imageData != null ? imageData.length : 0;
		int size = readLong(imageData);//Image data size
		byte[] bitmapData = new byte[size];
		System.arraycopy(imageData, readPosition, bitmapData, 0, bitmapData.length);
		readPosition += bitmapData.length;
		return bitmapData;
	}
	public static void Initialize(Context context, int screenWidth, int screenHeight) 
	{
		// Must run before loadResources, since readAndParseURLs fills the names, tables and pool
		// sizes that the loader relies on.
		running = true;
		IGP.screenWidth = screenWidth;
		IGP.screenHeight = screenHeight;
		assetManager = context.getAssets();
		appContext	 = context;

		// The pool maxima are only ever raised while parsing, and the sequences only incremented,
		// so they are zeroed before parsing again.
		maxHtml5Count	 = 0;
		maxPromoSub		 = 0;
		maxFreemiumCount = 0;
		maxFreemiumSub	 = 0;
		maxBitmapIndex	 = 0;
		arabicFont		 = null;
		promoSequence	 = 0;
		freemiumSequence = 0;
		selectedGameIndex = -1;

		// Chosen before parsing because readAndParseURLs builds igpTitle from it.
		operatorCode     = GameConfig.splashEnabled ? "254" : "252";
		readAndParseURLs();

		// Needs promoNames and promoCount from readAndParseURLs, so it must come after that call.
		if (promoCount>0 || GameConfig.splashEnabled) {
			SMS.stateInitIGP();
			if (promoNames != null) {
				SMS.setPromoList(promoNames);
			}
			SMS.SetIGPOptimize(false);	
		}
		marketingUrl = null;

		if (GameConfig.splashEnabled) {
			IGPUtils.GetGLGameInstalled(context);
			IGPUtils.ResetNewIGPGameShowed();
		}
		
		System.gc();

	}
	public static String getGamesDescriptionEmbeddedFeed(int index)
	{int j;
		// The current language's description is used, or an empty one when languageIndex has no
		// column; an empty description falls back to the "en" column, and if there is none the
		// empty string is returned.
		String desc = (languageIndex < languageCodes.length) ? descriptionTable[index][languageIndex] : "";

		if (desc.equals(""))
		{
			for (j = 0; j < languageCodes.length; j++)
			{
				if ("en".equals(languageCodes[j].toLowerCase()))
					return descriptionTable[index][j];
			}
		}
		return desc;
	}
	public static boolean IS_RUNNING()
	{
		return running;
	}
	public static boolean IsResolutionScale()
	{
		// Otherwise true only when the screen exceeds 480 by 854 pixels in either orientation.
		// Example: 1280x720 gives true, 800x480 gives false.
		if (resolutionScale)
			return true;
		
		if ((screenWidth > 480 && screenHeight > 854) || (screenWidth > 854 && screenHeight > 480))
			return true;
		else
			return false;
	}
	public static boolean IsSupportAR() {
		// getIGPString converts Arabic text with Farsi.Convert only on platforms below API 11.
		return Build.VERSION.SDK_INT >= 11;
	}

	// type: 0 = freemium, 1 = promo, 2 = html5
	public static void parseSplash(int index, String from, int flag, String startStr, String startStr2, int type, GameProduct product)
	{
		// Stores the product's URL in its subtitle. Html5 items get a fixed redirect address plus
		// the freemium prefix and suffix and the text from "&game_type=" up to "&ver=" in
		// startStr2; they are never marked compatible here. Other items are marked compatible only
		// when their URL passes checkURL, and with marketing on they get a category and a
		// two-digit sequence appended. Example: the third compatible promo gets "&ctg=SC03", the
		// twelfth "&ctg=SC12". Any exception, for instance "&ver=" missing after "&game_type=",
		// leaves the product as it was.
		try 
		{	
			String JARURL;
			if (type == 2)
			{
				JARURL = "https://201205igp.solsatra.com/redir/?from=";
				
				JARURL += (!GameConfig.freemiumPrefix.equals("") ? GameConfig.freemiumPrefix : "");
				JARURL += (!GameConfig.freemiumSuffix.equals("") ? "&op=" + GameConfig.freemiumSuffix : "");
				int param1 = startStr2.indexOf("&game_type=");
				int param2 = startStr2.indexOf("&ver=");
				if (param1 >= 0)
					JARURL += startStr2.substring(param1, param2);
				if (JARURL != null)
					product.setSubtitle(JARURL);
				return;
			}
			// With a template, startStr is a property key whose value lists id=code pairs;
			// getRedirLink takes the code for this id and puts it into the template.
			if (useTemplateUrl)
				JARURL = getRedirLink(getAppProperty(startStr), from, startStr2);
			else
				JARURL = getAppProperty("-" + from);
	
			if (checkURL(JARURL, flag) && JARURL != null && (JARURL.toUpperCase().compareTo("NO") != 0 || JARURL.toUpperCase().compareTo("0") != 0))
			{
				product.setCompatible(true);
				
				product.setSubtitle(JARURL);
				if (product.getCompatible())
				{
					if (type == 1) 
					{
						promoSequence++;
						if (!useMarketing) return;	
						
						JARURL += "&ctg=SC";
						JARURL += (promoSequence < 10 ? "0" : "");
						JARURL += promoSequence;
					}
					else if (type == 0) 
					{
						freemiumSequence++;
						if (!useMarketing) return;
						
						JARURL += "&ctg=SCFR";
						JARURL += (freemiumSequence < 10 ? "0" : "");
						JARURL += freemiumSequence;
					}
					else
					{
						return;
					}
					product.setSubtitle(JARURL);
				}
			}
		}
		catch (Exception e) {	}

	}

	// type: 0 = freemium, 1 = promo, 2 = html5
	private static void parseSplashForDynamic(int index, String from, int flag, String startStr, String startStr2, int type, GameProduct product)
	{
		// Differs from parseSplash in three ways: the product id replaces the last "XXXX" of
		// startStr2 directly, the item is always marked compatible, and separate counters number
		// the downloaded items. Example: "a=XXXX&b=1" with id "ABCD" becomes "a=ABCD&b=1". A
		// template without "XXXX" throws inside substring and the exception leaves the subtitle
		// unset.
		try 
		{	
			String JARURL;
			if (type == 2)
			{
				JARURL = "https://201205igp.solsatra.com/redir/?from=";
				
				JARURL += (!GameConfig.freemiumPrefix.equals("") ? GameConfig.freemiumPrefix : "");
				JARURL += (!GameConfig.freemiumSuffix.equals("") ? "&op=" + GameConfig.freemiumSuffix : "");
				int param1 = startStr2.indexOf("&game_type=");
				int param2 = startStr2.indexOf("&ver=");
				if (param1 >= 0)
					JARURL += startStr2.substring(param1, param2);
				if (JARURL != null)
					product.setSubtitle(JARURL);
				return;
			}
			if (useTemplateUrl)
			{
				int pos = startStr2.lastIndexOf("XXXX");
				JARURL = startStr2.substring(0, pos) + from + startStr2.substring(pos + 4);
			}
			else
				JARURL = getAppProperty("-" + from);

			product.setCompatible(true);
			product.setSubtitle(JARURL);
			if (product.getCompatible())
			{
				if (type == 1) 
				{
					dynamicPromoSequence++;
					if (!useMarketing) return;	
					
					JARURL += "&ctg=SC";
					JARURL += (dynamicPromoSequence < 10 ? "0" : "");
					JARURL += dynamicPromoSequence;
				}
				else if (type == 0) 
				{
					dynamicFreemiumSequence++;
					if (!useMarketing) return;
					
					JARURL += "&ctg=SCFR";
					JARURL += (dynamicFreemiumSequence < 10 ? "0" : "");
					JARURL += dynamicFreemiumSequence;
				}
				else
				{
					return;
				}
				product.setSubtitle(JARURL);
			}
		}
		catch (Exception e) {	}
	}
 
	private static void initGenericIndex() {		
		// Indices run 0 to 39 in declaration order, so backToGameStringIndex is 26; inserting a
		// name shifts every later string.
		stringIndex0 = 0;
		int index = 0;
		stringIndex1 = ++index;
		stringIndex2 = ++index;
		stringIndex3 = ++index;
		stringIndex4 = ++index;
		stringIndex5 = ++index;
		stringIndex6 = ++index;
		stringIndex7 = ++index;
		stringIndex8 = ++index;
		stringIndex9 = ++index;
		stringIndex10 = ++index;
		stringIndex11 = ++index;
		stringIndex12 = ++index;
		stringIndex13 = ++index;
		stringIndex14 = ++index;
		stringIndex15 = ++index;
		stringIndex16 = ++index;
		stringIndex17 = ++index;
		stringIndex18 = ++index;
		stringIndex19 = ++index;
		stringIndex20 = ++index;
		stringIndex21 = ++index;
		stringIndex22 = ++index;
		stringIndex23 = ++index;
		stringIndex24 = ++index;
		stringIndex25 = ++index;
		backToGameStringIndex = ++index;
		stringIndex27 = ++index;
		stringIndex28 = ++index;
		stringIndex29 = ++index;
		stringIndex30 = ++index;
		stringIndex31 = ++index;
		stringIndex32 = ++index;
		stringIndex33 = ++index;
		stringIndex34 = ++index;
		stringIndex35 = ++index;
		stringIndex36 = ++index;
		stringIndex37 = ++index;
		stringIndex38 = ++index;
		stringIndex39 = ++index;
		okTextId = ++index;
		cancelTextId = ++index;
		timeOutMessageTextId = ++index;
		timeOutQuitTextId = ++index;
		timeOutResumeTextId = ++index;
		fileSizeLabelTextId = ++index;
		priceLabelTextId = ++index;
		priceValueTextId = ++index;
		noteTitleTextId = ++index;
		noteBodyTextId = ++index;
		downloadNowTextId = ++index;
		buyNowDisplayTextId = ++index;
		buyNowTextId = ++index;
		stringSlot = ++index;
		freeLabelId = ++index;
		buyLabelId = ++index;
		freeHintId = ++index;
		noSimMessageId = ++index;
		gameInstalledMessageId = ++index;
		altErrorFirstLineId = ++index;
		altErrorSecondLineId = ++index;
		errorFirstLineId = ++index;
		errorSecondLineId = ++index;
		wapshopFirstLineId = ++index;
		wapshopSecondLineId = ++index;
		freemiumIndexCount = ++index;
		html5IndexCount = ++index;
		vSlot = ++index;
		vSlotZero = ++index;
		uSlotZero = ++index;
		storeLabelStringId = ++index;
		html5LabelStringId = ++index;
		expiredStringId = ++index;
		gameTitleStringId = ++index;
		if (promoNames != null && promoNames.length -1 > 0) {
			int length = promoNames.length;
		}
		if (freemiumNames != null && freemiumNames.length -1 > 0) {
			int length = freemiumNames.length;
		}
	}
	private static String getRedirLink(String start, String jarname, String szSiteURL)
	{
		// With no site URL given, URL-TEMPLATE-GAME is loaded; if it fails checkURL the screen is
		// marked unavailable and "" is returned.
		String result = "";
		if (szSiteURL == null || szSiteURL.equals(""))
		{
			try
			{
				marketingUrl = getAppProperty("URL-TEMPLATE-GAME");
				if (!checkURL(marketingUrl, 7))
				{
					available = false;
					return "";
				}
				szSiteURL = marketingUrl.trim();
				marketingUrl = szSiteURL;
				useTemplateUrl = true;
				useMarketing = true;
			}
			catch (Exception e) { return ""; }
		}

		// start is a list like "AAA=x1;BBB=y2". For jarname "BBB" the value "y2" replaces the last
		// "XXXX" of the site URL, or the site URL is returned as is when it has no "XXXX". A value
		// of "DEL", or the jarname "OP", is returned unchanged; an empty value, "0" or "NO" gives
		// "".
		if (szSiteURL != null && start != null && jarname != null)
		{
			try
			{
				int pos = start.indexOf(jarname + "=");
				String siteUrl = szSiteURL.trim();
				if (pos >= 0 && siteUrl.length() > 0)
				{
					pos = pos + jarname.length() + 1; // move passed the "="
					int pos1 = start.indexOf(";", pos);
					if (pos1 < 0) pos1 = start.length();
					String szReturn = start.substring(pos, pos1).trim();
					if (szReturn.length() != 0 && szReturn.compareTo("0") != 0 && szReturn.toUpperCase().compareTo("NO") != 0)
					{
						if ((szReturn.toUpperCase().compareTo("DEL") == 0) || jarname.compareTo("OP") == 0)
						{
							// we don't have an operator based template
							result = szReturn;
						}
						else
						{
							int xPos = siteUrl.lastIndexOf("XXXX");
							if (xPos >= 0)
							{
								result = siteUrl.substring(0, xPos) + szReturn + siteUrl.substring(xPos + 4);
							}
							else
							{
								result = siteUrl;
							}
						}
					}
				}
			}
			catch (Exception e) {  }
		}
		return result;
	}
	private static boolean checkURL(String szData, int flags)
	{
		// Flag bits: 1 rejects null or empty text, 2 rejects "DEL", 4 rejects "NO" and "0";
		// comparisons ignore case and surrounding spaces. With flag 7, used everywhere here, all
		// of them fail. A null value passes only when bit 1 is clear.
		if (szData == null) return ((flags & 1) == 0);

		szData = szData.trim();

		if ((flags & 1) != 0 && szData.length() == 0) return false;

		if ((flags & 2) != 0 && (szData.toUpperCase().compareTo("DEL") == 0)) return false;

		if ((flags & 4) != 0)
		{
			if (szData.toUpperCase().compareTo("NO") == 0)
				return false;
			if (szData.toUpperCase().compareTo("0") == 0)
				return false;
		}

		return true;
	}
	private static void readAndParseURLs() {
		try {
			// The assets of the activity from UtilsWrapper replace those taken from the Initialize
			// context.
			assetManager = UtilsWrapper.getActivity().getAssets();
			boolean bFound = false;
			String[] fileList = assetManager.list("");
			List<String> list = Arrays.asList(fileList);
			if (list != null)
			{
				for (int i = 0; i < list.size(); i++)
				{
					if (list.get(i).startsWith("dataIGP"))
					{
						dataFileName = list.get(i);
						openDataIGP();
						bFound = true;
						break;
					}
				}
			}

			// Without a data asset the screen stays unavailable and no game list is built.
			if (!bFound)
			{
				available = false;
				return;
			}

			// Parse dataIGP header

			byte[] data = readDataIGP(0);

			// Entry 0 is read strictly in the order of its layout; every field must be read, used
			// or not, so the cursor reaches the next one.
			int size = 0;
			/* LANGUAGE TABLE */
			size = readInt(data);
			// The value read just before the language list is not used.
			languageNames = readHeaderList(data);
			languageCodes = getLanguageCode();
			
			/* GAME NAME */
			size = readInt(data);
			// These strings are read only to move the cursor past them.
			String gameName = new String(data, readPosition, size);
			readPosition += size;
			
			size = readInt(data);
			String smsInMsg = new String(data, readPosition, size);
			readPosition += size;

			size = readInt(data);
			String smsOutMsg =  new String(data, readPosition, size);
			readPosition += size;

			size = readInt(data);
			String promoMsg =  new String(data, readPosition, size);
			readPosition += size;

			size = readInt(data);
			String profileName =  new String(data, readPosition, size);
			readPosition += size;
			
			// Value read and ignored; the next one is the number of images in entry 2.
			size = readInt(data);
			/* BackGround and Welcome Page */
			size = readInt(data);
			imageCount = size;
			size = readInt(data);
			// A value of 1 makes onCreate show moreGameAltBitmap instead of moreGameBitmap.
			alternateMoreGameImage = (size == 1);
			/* RESOLUTION */		
			size = readInt(data);
			// The resolution set string is skipped; only the key picks the image size prefix used
			// by loadResources.
			String resolutionSet = new String(data, readPosition, size);
			readPosition += size;
			size = readInt(data);
			resolutionKey = new String(data, readPosition, size);
			readPosition += size;
			// Value read and ignored; the next one is the welcome page flag.
			size = readInt(data);
			
			size = readInt(data);
			welcomeEnabled = (size == 1);
			/**IMAGE HTML5*/			
			html5Names = readHeaderList(data);
			if (html5Names != null)
			{	
				// Stored game-major: every language's index for game 0, then for game 1, and so
				// on.
				html5BitmapIndex = new int[html5Names.length][];
				for (int i=0; i<html5Names.length; i++) {
					html5BitmapIndex[i] = new int[languageCodes.length];
				}
				for (int i=0; i<html5Names.length; i++) {
					for (int j=0; j<languageCodes.length; j++) {
						html5BitmapIndex[i][j] = readInt(data);
						maxBitmapIndex = maxBitmapIndex < html5BitmapIndex[i][j] ? html5BitmapIndex[i][j] : maxBitmapIndex;
					}
				}
				// Turns the highest index into a pool size; with no html5 list it stays 0.
				maxBitmapIndex++;
			}
			/** PROMO LIST */
			promoNames = readHeaderList(data);
			if (promoNames != null)
			{
				// Layout: one screenshot count per game, then for each game its layout index per
				// language followed by its screenshot indices per language.
				promoBitmapCounts = new int[promoNames.length];
				for (int i=0; i<promoNames.length; i++) {
					promoBitmapCounts[i] = readInt(data);
				}
				promoBitmapMap = new int[promoNames.length][];
				promoBitmapSubIndex = new int[promoNames.length][][];
				for (int i=0; i<promoNames.length; i++) {
					promoBitmapMap[i] = new int[languageCodes.length];
					promoBitmapSubIndex[i] = new int[languageCodes.length][];
				}
				// Inner arrays are sized per game by its screenshot count before they are filled.
				for (int i=0; i<languageCodes.length; i++) {
					for (int j=0; j<promoNames.length; j++) {
						promoBitmapSubIndex[j][i] = new int[promoBitmapCounts[j]];
					}
				}
				// Example with 2 languages and one game with 2 screenshots: the reads are layout
				// L0, layout L1, then shots L0-0, L0-1, L1-0, L1-1.
				for (int i=0; i<promoNames.length; i++) {
					for (int j=0; j<languageCodes.length; j++) {
						promoBitmapMap[i][j] = readInt(data);
						maxHtml5Count = maxHtml5Count < promoBitmapMap[i][j] ? promoBitmapMap[i][j] : maxHtml5Count;
					}
					for (int j=0; j<languageCodes.length; j++) {
						for (int k=0; k<promoBitmapCounts[i]; k++) {
							promoBitmapSubIndex[i][j][k] = readInt(data);
							maxPromoSub = maxPromoSub < promoBitmapSubIndex[i][j][k] ? promoBitmapSubIndex[i][j][k] : maxPromoSub;
						}
					}
				}
				maxHtml5Count++;
				maxPromoSub++;
			}
			/* FREEMIUM LIST */
			
			freemiumNames = readHeaderList(data);
			// Same layout and sizing as the promo list, feeding the freemium tables.
			if (freemiumNames != null)
			{
				freemiumBitmapCounts = new int[freemiumNames.length];
				for (int i=0; i<freemiumNames.length; i++) {
					freemiumBitmapCounts[i] = readInt(data);
				}
				freemiumBitmapIndex = new int[freemiumNames.length][];
				freemiumBitmapSubIndex = new int[freemiumNames.length][][];
				for (int i=0; i<freemiumNames.length; i++) {
					freemiumBitmapIndex[i] = new int[languageCodes.length];
					freemiumBitmapSubIndex[i] = new int[languageCodes.length][];
				}
				for (int i=0; i<languageCodes.length; i++) {
					for (int j=0; j<freemiumNames.length; j++) {
						freemiumBitmapSubIndex[j][i] = new int[freemiumBitmapCounts[j]];
					}
				}				
				for (int i=0; i<freemiumNames.length; i++) {
					for (int j=0; j<languageCodes.length; j++) {
						freemiumBitmapIndex[i][j] = readInt(data);
						maxFreemiumCount = maxFreemiumCount < freemiumBitmapIndex[i][j] ? freemiumBitmapIndex[i][j] : maxFreemiumCount;
					}
					for (int j=0; j<languageCodes.length; j++) {
						for (int k=0; k<freemiumBitmapCounts[i]; k++) {
							freemiumBitmapSubIndex[i][j][k] = readInt(data);
							maxFreemiumSub = maxFreemiumSub < freemiumBitmapSubIndex[i][j][k] ? freemiumBitmapSubIndex[i][j][k] : maxFreemiumSub;		
						}
					}
				}
				maxFreemiumCount++;
				maxFreemiumSub++;
			}
			// Only the header entry was needed here; loadResources opens the asset again later.
			closeDataIGP();
		}
		catch (Exception e) {available = false; e.printStackTrace(); return;}
		
		initGenericIndex();
		try {
			// A valid marketing template is required; without it the screen is unavailable and
			// nothing below runs.
			marketingUrl = getAppProperty("URL-TEMPLATE-GAME");
			if (!checkURL(marketingUrl, 7))
			{
				available = false;
				return;
			}
			marketingUrl = marketingUrl.trim();
			useTemplateUrl = true;
			useMarketing = true;
		} catch (Exception e1) { e1.printStackTrace(); }
		String operatorSiteUrl = null;

		// get OP from URLs
		try{
			// A null property throws on trim and is caught, leaving hasOperatorUrl as it was.
			operatorSiteUrl = getAppProperty("URL-OPERATOR");
			operatorSiteUrl = operatorSiteUrl.trim();

			if (checkURL(operatorSiteUrl, 7))
			{
				operatorSite = operatorSiteUrl;
				operatorUrl = operatorSiteUrl;			
				hasOperatorUrl = true;
			}
			else
				hasOperatorUrl = false;
		}
		catch (Exception e2) { e2.printStackTrace(); }

		// Items are added html5 first, then promo, then freemium; the second argument is a global
		// position shifted by the earlier categories, and the fourth is the 1-based position
		// within the category.
		gameItems = new ArrayList<GameProduct>();

		if (html5Names != null)
		{
			for (int i = 0; i < html5Names.length; i++){
					GameProduct gameProduct = new GameProduct(html5Names[i], i, 2, "" + (i + 1));
					// Html5 items take their game_type segment from the operator URL string.
					parseSplash(i, html5Names[i], 7, "IGP-HTML5", operatorSiteUrl, 2, gameProduct);
					gameItems.add(gameProduct);
			}
		}
		
		if (promoNames != null)
		{
			int bias = html5Names != null ? html5Names.length : 0;
			for (int i = 0; i < promoNames.length; i++){
					GameProduct gameProduct = new GameProduct(promoNames[i], bias + i, 1, "" + (i + 1));
					parseSplash(bias + i, promoNames[i], 7, "IGP-PROMOS", marketingUrl, 1, gameProduct);
					gameItems.add(gameProduct);
			}
		}

		if (freemiumNames != null)
		{
			int bias = 0;
			bias = (html5Names != null ? html5Names.length : 0);
			bias += (promoNames != null ? promoNames.length : 0);
			for (int i = 0; i < freemiumNames.length; i++){	
				GameProduct gameProduct = new GameProduct(freemiumNames[i], bias + i, 0, "" + (i + 1));
				parseSplash(bias + i, freemiumNames[i], 7, "IGP-FREEMIUM", marketingUrl, 0, gameProduct);
				gameItems.add(gameProduct);
			}
		}

		if (html5Names != null) html5Count = html5Names.length;
		if (promoNames != null) promoCount = promoNames.length;
		if (freemiumNames != null) freemiumCount = freemiumNames.length;
		
		// The count is raised by one further down when an operator link exists.
		totalGameCount = html5Count + promoCount + freemiumCount;
		
		gameCodes = GameConfig.gameIds;
		
		// Welcome mode survives only when the IGP-WELCOME property is "1" and the header flag is
		// set; otherwise it is forced off, and it is never turned on here.
		boolean welcomeProperty = (getAppProperty("IGP-WELCOME") != null && getAppProperty("IGP-WELCOME").toUpperCase().compareTo("1") == 0);
		if (!welcomeProperty || !welcomeEnabled) welcomeMode = false;


		// The prefix and operator code form igpTitle, which loadResources type 7 sends with its
		// tracking event.
		igpPrefix = (welcomeMode ? "WDIGP" : "DIGP");

		if (promoCount > 0 || GameConfig.splashEnabled)
			igpTitle = igpPrefix + operatorCode;
		else
			igpTitle = (welcomeMode ? "WIGP" : "IGP") + operatorCode;	

		// The operator link takes the slot after the last game, which is why totalGameCount grows
		// by one.
		if (hasOperatorUrl && useMarketing)
		{
			operatorUrl += ("&ctg=" + (welcomeMode ? "WCCTL" : "CCTL"));
			totalGameCount++;
		}
		// At least one compatible promo or freemium item is needed, because html5 items are never
		// marked compatible by parseSplash.
		if (promoSequence <= 0 && freemiumSequence <= 0)
		{
			available = false; // not an IGP enabled site 
			return;
		}
		
		// Version rules: 2.5.2 needs freemium games and no promos, 2.5.2d needs promos, 2.5.3 and
		// 2.5.4 need the splash option, and any other version leaves the screen unavailable.
		igpVersion = getAppProperty("IGP-VERSION");
		if (igpVersion == null) igpVersion = "";
		if (igpVersion.compareTo("2.5.2") == 0) 
		{
			if (promoCount > 0) {available = false; return;}
			if (freemiumCount <= 0) {available = false; return;}
		}
		else if(igpVersion.compareTo("2.5.2d") == 0) 
		{
			if (promoCount <= 0) {available = false; return;}
		}
		else if(igpVersion.compareTo("2.5.3") == 0)
		{
			if (!GameConfig.splashEnabled) {available = false; return;}
		}
		else if(igpVersion.compareTo("2.5.4") == 0)
		{
			if (!GameConfig.splashEnabled) {available = false; return;}
		}
		else	{
			available = false;	// not supported version
			return;
		}

		
		// The only place that sets available to true.
		if (getPagesCount() > 0) 
			available = true;
	}

	private static int getPagesCount()
	{
		int count = 0;
		// Counts items that parseSplash or parseSplashForDynamic marked compatible.
		for (int i=0; i<gameItems.size(); i++)
		{
			if (gameItems.get(i).getCompatible()) count++;
		}
		return count;
	}
	public static void StartDownloadOnlineMix()
	{
		// One download at a time: nothing starts without connectivity or while a download is
		// running.
		if(!IGPUtils.HasConnectivity() || IGPDownloadOnlineMix.mixDownloading || IGPDownloadOnlineMix.dataDownloading)
			return;																
		
		Thread thread_igpMix = new Thread(new IGPDownloadOnlineMix());
		thread_igpMix.start();
	}
	public static void updateIGPData()
	{
		
		// Three mix files on storage drive this: IGPOldMix.xml is the last complete list,
		// IGPMixTemp.xml a fresh download, and IGPNewMix.xml a download whose images were not all
		// present.
		IGPUtils.createdSDPath();
		
		pendingGameIds = "";
		offlineGameIds = "";
		ArrayList<GameProduct> igpArrayOld = getIGPDisplayList("IGPOldMix.xml", false);						
		ArrayList<GameProduct> igpArrayOnline = getIGPDisplayList("IGPMixTemp.xml", true);
		// With no usable fresh download, the earlier incomplete one is tried.
		if(igpArrayOnline.size() == 0)
		{
			igpArrayOnline = getIGPDisplayList("IGPNewMix.xml", true);						
		}
		// Cleared while downloaded data may be used; set back to true whenever the embedded data
		// stays in place.
		useIsoDateFormat = false;
		boolean null_result = false;
		// Offline only the old list matters, online only the downloaded one; an empty relevant
		// list keeps the embedded data and just starts a new download.
		if(!IGPUtils.HasConnectivity())
		{
			if(igpArrayOld.size() == 0)
			{
				null_result = true;
			}
		}
		else if(igpArrayOnline.size() == 0)
		{								
			null_result = true;				
		}

		if(null_result)
		{
			useIsoDateFormat = true;
			StartDownloadOnlineMix();
			return;
		}
		
		boolean checkOnlineData = false;
		// The downloaded list is used only when every logo, splash and, for non-html5 items,
		// screenshot image is already on storage.
		if(igpArrayOnline != null && igpArrayOnline.size() > 0)
		{
			checkOnlineData = true;
			for(int i=0; i<igpArrayOnline.size(); i++)
			{
				GameProduct pro = igpArrayOnline.get(i);
				boolean checkResource = true;
				if(pro.getType() != 2)
				{								
					checkResource = IGPUtils.IsFileExisted(pro.getScreenshotUrl());
				}
										
				if(!IGPUtils.IsFileExisted(pro.getLogoUrl())
						|| !IGPUtils.IsFileExisted(pro.getSplashUrl())
						|| !checkResource)
				{
					checkOnlineData = false;
					break;
				}
			}
		}

		boolean checkOldData = false;
		if(!checkOnlineData)
		{
			// An incomplete download is kept as IGPNewMix.xml so a later call can try it again,
			// and the old list is checked the same way.
			IGPUtils.RenameFile("IGPMixTemp.xml", "IGPNewMix.xml");
			if(igpArrayOld != null && igpArrayOld.size() > 0)
			{
				checkOldData = true;
				for(int i=0; i<igpArrayOld.size(); i++)
				{
					GameProduct pro = igpArrayOld.get(i);
					boolean checkResource = true;
					if(pro.getType() != 2)
					{								
						checkResource = IGPUtils.IsFileExisted(pro.getScreenshotUrl());
					}
											
					if(!IGPUtils.IsFileExisted(pro.getLogoUrl())
							|| !IGPUtils.IsFileExisted(pro.getSplashUrl())
							|| !checkResource)
					{
						checkOldData = false;
						break;
					}
				}
			}
		}
		else
		{
			// A complete download becomes both the new and the old mix, so it is shown again on
			// the next start even when offline.
			if(IGPUtils.CopyFile("IGPMixTemp.xml", "IGPNewMix.xml"))
			{
				IGPUtils.RenameFile("IGPMixTemp.xml", "IGPOldMix.xml");
			}
			igpArrayOld = igpArrayOnline;
		}
		
		if(checkOnlineData || checkOldData)
		{
			// Embedded bitmaps are recycled before the lists are replaced by images loaded from
			// storage.
			ReleaseImageData();

			// Clear data
			html5Count = 0;
			dynamicPromoSequence = 0;
			dynamicFreemiumSequence = 0;
			// All counts are rebuilt from the chosen mix below.
			selectedGameIndex =-1;
			promoCount = 0;
			freemiumCount = 0;
			totalGameCount = 0;
			
			layoutBitmaps   = new ArrayList<Bitmap>();
			newsBitmaps 	= new ArrayList<Bitmap>();
			groupBitmaps    = new ArrayList<ArrayList<Bitmap>>();
			thumbBitmaps 	= new ArrayList<Bitmap>();
			gameItems		= new ArrayList<GameProduct>();
			
			// For each item: splash to newsBitmaps, logo to layoutBitmaps, icon to thumbBitmaps,
			// and a one-screenshot list for non-html5 items; items keep the mix order, so the
			// bitmap lists match gameItems position by position.
			for(int i=0; i<igpArrayOld.size(); i++)
			{
				GameProduct gamePro = igpArrayOld.get(i);
				Bitmap splashImage = LoadImageFromFile(gamePro.getSplashUrl());
				newsBitmaps.add(splashImage);
				
				Bitmap logoImage = LoadImageFromFile(gamePro.getLogoUrl());
				layoutBitmaps.add(logoImage);

				Bitmap iconImage = LoadImageFromFile(gamePro.getIconUrl());
				thumbBitmaps.add(iconImage);
				Bitmap shotImage;
				if(gamePro.getType() != 2)
				{
					ArrayList<Bitmap> shotArray = new ArrayList<Bitmap>();
					shotImage = LoadImageFromFile(gamePro.getScreenshotUrl());
					shotArray.add(shotImage);
					groupBitmaps.add(shotArray);				
				}

				if(gamePro.getType() == 0)
				{
					freemiumCount++;
				}					
				else if(gamePro.getType() == 1)
				{
					promoCount++;
				}else if(gamePro.getType() == 2)
				{
					html5Count++;
				}					
			}

			// Sized from the counts of the first pass, then filled in the second pass.
			promoNames = new String[promoCount];
			freemiumNames = new String[freemiumCount];
			html5Names = new String[html5Count];

			gameCodes = new String[freemiumNames.length];
						
			// The template is checked again because the parse below depends on it; if it is
			// invalid the screen becomes unavailable and the rebuilt lists stay as they are.
			try {
				marketingUrl = getAppProperty("URL-TEMPLATE-GAME");
				if (!checkURL(marketingUrl, 7))
				{
					available = false;
					return;
				}
				marketingUrl = marketingUrl.trim();
				useTemplateUrl = true;
				useMarketing = true;
			} catch (Exception e1) {}
		
			// Each item gets its sort position, a 1-based store position within its category, and
			// a URL from parseSplashForDynamic.
			int freemiumIndex = 0;
			int promoIndex = 0;
			int html5Index = 0;
			for(int i=0; i<igpArrayOld.size(); i++)
			{
				GameProduct gamePro = igpArrayOld.get(i);
				gamePro.setSortOrder(i);
				
				if(gamePro.getType() == 0)
				{								
					gameCodes[freemiumIndex] = gamePro.getGameCode();
					gamePro.setStoreUrl("" + (freemiumIndex+1));
					parseSplashForDynamic(freemiumIndex, gamePro.getProductId(), 7, "IGP-FREEMIUM", marketingUrl, 0, gamePro);
					freemiumNames[freemiumIndex++] = gamePro.getProductId();
				}					
				else if(gamePro.getType() == 2)
				{
					// Ends as the position of the last html5 item.
					selectedGameIndex = i;
					gamePro.setStoreUrl("" + (html5Index+1));
					parseSplashForDynamic(html5Index, gamePro.getProductId(), 7, "IGP-HTML5", "CCTL", 2, gamePro);
					html5Names[html5Index++] = gamePro.getProductId();
				}
				else
				{				
					gamePro.setStoreUrl("" + (promoIndex+1));
					parseSplashForDynamic(promoIndex, gamePro.getProductId(), 7, "IGP-PROMOS", marketingUrl, 1, gamePro);
					promoNames[promoIndex++] = gamePro.getProductId();
				}
				gameItems.add(gamePro);
			}
			totalGameCount = promoCount + freemiumCount + html5Count;
		} 
		else
		{
			useIsoDateFormat = true;
		}
		// Set SMS Promo
		if (!useIsoDateFormat && promoCount > 0)
		{
			// The SMS promo list follows the downloaded promo names only when the downloaded data
			// is in use.
			SMS.setPromoList(promoNames);
		}
			
		// Always starts a background refresh so the next call can use fresher data.
		StartDownloadOnlineMix();
	}

	private static Bitmap LoadImageFromFile(String url)
	{								      	
		Bitmap bitmap = null;
		try
		{
			// The file name is the last part of the URL; a generic logo.png is renamed using the
			// four characters just before the fixed logo path, for example a code "ABCD" there
			// gives "ABCD_logo.png".
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			if(fileName.equals("logo.png"))
			{
				int logoIndex = url.lastIndexOf("/default/wap/android/logo/logo.png") - 4;
				fileName = url.substring(logoIndex, logoIndex + 4) + "_logo.png";
			}
			String path = IGPUtils.GetStorePath() + "/" + igpCode + "/"; 
			File outFile = new File(path + fileName);
			// A missing file gives null, as does any exception while reading.
			if(outFile.exists())
			{
				FileInputStream inStream = new FileInputStream(outFile);
				try {
					bitmap = BitmapFactory.decodeStream(inStream);
				} finally {
					inStream.close();
				}
			}
		}
		catch (Exception e) { e.printStackTrace(); }

		return bitmap;
	}
	
	private static ArrayList<GameProduct> getIGPDisplayList(String mixName, boolean typeCheck)
	{
		// Builds the list to show from one mix file in three passes, skipping items expired while
		// online; expired items stay when offline.
		ArrayList<GameProduct> arrayList = new ArrayList<GameProduct>();
		ArrayList<GameProduct> temp = new ArrayList<GameProduct>();
		
		temp = IGPDownloadOnlineMix.ConvertIGPMix2ProfileArray(mixName);
		
		// The target is the number of list type 0 items in the whole mix.
		int NUM_GAME_DISPLAY = getNumGameDisplay(temp);
				
		int totalFreemium = 0;
		
		// Pass 1 takes every list type 0 game not installed.
		for(int i=0; i<temp.size(); i++)
		{
			GameProduct pro = temp.get(i);	
			boolean isOutDate = isExpiryDateOver(pro.getExpiryDate());
			
			if(pro.getListType() == 0
					&& !IGPUtils.IsGameAvailable(pro)
					&& !(isOutDate && IGPUtils.HasConnectivity()))
			{
				 arrayList.add(pro);
				 totalFreemium++;
				 // Ids go to pendingGameIds for downloaded mixes and to offlineGameIds for the old
				 // mix; callers clear both strings first.
				 if (typeCheck)
				 {
					 pendingGameIds += pro.getProductId();
				 }
				 else
				 {
					 offlineGameIds += pro.getProductId();
				 }
			}
		}
		
		// Pass 2 adds list type 1 games not installed until the target is reached. Example: 3 type
		// 0 items with one installed and 2 type 1 items: pass 1 takes 2, pass 2 takes 1 and stops
		// at 3.
		for(int i=0; i<temp.size() && totalFreemium < NUM_GAME_DISPLAY; i++)
		{
			GameProduct pro = temp.get(i);
			boolean isOutDate = isExpiryDateOver(pro.getExpiryDate());
			
			if(pro.getListType() == 1
					&& !IGPUtils.IsGameAvailable(pro)
					&& !(isOutDate && IGPUtils.HasConnectivity()))
			{
				arrayList.add(pro);
				 if (typeCheck)
				 {
					 pendingGameIds += pro.getProductId();
				 }
				 else
				 {
					 offlineGameIds += pro.getProductId();
				 }
				totalFreemium++;
			}
		}
		
		// Pass 3 adds installed list type 0 games until the list holds 3.
		for(int i=0; i<temp.size() && totalFreemium < 3; i++)
		{
			GameProduct pro = temp.get(i);
			boolean isOutDate = isExpiryDateOver(pro.getExpiryDate());
			
			if(pro.getListType() == 0
					&& IGPUtils.IsGameAvailable(pro)
					&& !(isOutDate && IGPUtils.HasConnectivity()))
			{
				arrayList.add(pro);
				 if (typeCheck)
				 {
					 pendingGameIds += pro.getProductId();
				 }
				 else
				 {
					 offlineGameIds += pro.getProductId();
				 }
				totalFreemium++;
			}
		}

		return arrayList;
	}
	
	private static int getNumGameDisplay(ArrayList<GameProduct> igpArrayOnline)
	{
		// Counts items of list type 0 only.
		int numGameNew = 0;
		for(int i=0; i<igpArrayOnline.size(); i++)
		{
			GameProduct pro = igpArrayOnline.get(i);								
			if(pro.getListType() == 0)
				numGameNew++;
		}
		return numGameNew;
	}
	
	public static void saveStateIGP()
	{
		// Records which welcome feed to use and which game ids count as shown, reading the same
		// three mix files as updateIGPData.
		IGPUtils.GetGLGameInstalled(appContext);
		pendingGameIds = "";
		offlineGameIds = "";
		// Three values; the first being empty means no mix supplied any.
		String[] localeData = new String[] {"", "", ""};
		ArrayList<GameProduct> igpArrayOldList = getIGPDisplayList("IGPOldMix.xml", false);						
		ArrayList<GameProduct> igpArrayNewList = getIGPDisplayList("IGPMixTemp.xml", true);
		
		if(igpArrayNewList.size() > 0)
		{
			localeData = IGPDownloadOnlineMix.getWelcomeDisplayIGPMix(IGPDownloadOnlineMix.ReadIGPMix("IGPMixTemp.xml"));
		}
		
		if(igpArrayNewList.size() == 0)
		{
			igpArrayNewList = getIGPDisplayList("IGPNewMix.xml", true);
			if(igpArrayNewList.size() > 0)
			{
				localeData = IGPDownloadOnlineMix.getWelcomeDisplayIGPMix(IGPDownloadOnlineMix.ReadIGPMix("IGPNewMix.xml"));
			}
		}
		
		// The old mix supplies the feed only when neither downloaded mix did.
		if(localeData[0].equals("") && igpArrayOldList.size() > 0)
		{
			localeData = IGPDownloadOnlineMix.getWelcomeDisplayIGPMix(IGPDownloadOnlineMix.ReadIGPMix("IGPOldMix.xml"));
		}
		
		// With no mix at all, the feed is marked as embedded.
		if(localeData[0].equals(""))
		{
			localeData[0] = "embedded";
			localeData[1] = "";
			localeData[2] = "";
		}
		
		IGPUtils.setWelcomeDisplayFeedValue(localeData);							

		boolean nullArray = false;
		String showedIds = "default";
		
		// Check list
		if(!IGPUtils.HasConnectivity())
		{
			// With no list for the current connectivity state, "default" is recorded as shown.
			if(igpArrayOldList.size() == 0)
				nullArray = true;
		}
		else
		{
			if(igpArrayNewList.size() == 0)
			{
				nullArray = true;
			}
		}
		if(nullArray)
		{
			IGPUtils.SetNewIGPGameShowed("default");
			return;
		}

		// Check igp resource
		boolean readyNewData = false;
		// Unlike updateIGPData, every item here needs a screenshot file, html5 items included.
		if(igpArrayNewList != null && igpArrayNewList.size() > 0)
		{
			readyNewData = true;
			for(int i=0; i<igpArrayNewList.size(); i++)
			{
				GameProduct pro = igpArrayNewList.get(i);
				if(!IGPUtils.IsFileExisted(pro.getLogoUrl())
						|| !IGPUtils.IsFileExisted(pro.getSplashUrl())
						|| !IGPUtils.IsFileExisted(pro.getScreenshotUrl()))
				{
					readyNewData = false;
					break;
				}
			}
		}
		
		boolean readyOldData = false;
		ArrayList<GameProduct> igpArrayOnline = igpArrayOldList;
		String productId;
		if(readyNewData)
		{
			igpArrayOnline = igpArrayNewList;	
			productId = pendingGameIds;
		}
		else
		{
			if(igpArrayOldList != null && igpArrayOldList.size() > 0)
			{
				readyOldData = true;
				for(int i=0; i<igpArrayOldList.size(); i++)
				{
					GameProduct pro = igpArrayOldList.get(i);
					if(!IGPUtils.IsFileExisted(pro.getLogoUrl())
							|| !IGPUtils.IsFileExisted(pro.getSplashUrl())
							|| !IGPUtils.IsFileExisted(pro.getScreenshotUrl()))
					{
						readyOldData = false;
						break;
					}
				}
			}
			// The old list's ids count only when all its images exist.
			productId = readyOldData ? offlineGameIds : "";
		}
		
		// Check display default
		if (!useIsoDateFormat || !productId.equals("") || !(readyNewData || readyOldData)
				|| IGPDownloadOnlineMix.Compare2DefaultIGPMix(igpArrayOnline))
		{
			// The ids are recorded when downloaded data is in use, when ids were found, when no
			// list is complete, or when the list equals the default mix; otherwise "default"
			// stays. Example: no ids and no complete list give "", and nothing is recorded below.
			showedIds = productId;
		}

		if (!showedIds.equals(""))
		{
			IGPUtils.SetNewIGPGameShowed(showedIds);
		}
	}
	
	public static boolean isExpiryDateOver(String expiryDate)
	{
		// With this flag set, every item counts as expired.
		if (GameConfig.packageVerified) return true;
		
		// Null, empty, "null" and the all-zero placeholder mean the item never expires.
		if(expiryDate!=null 
				&& !expiryDate.equals("")
				&& !expiryDate.equals("null")
				&& !expiryDate.equals("0000-00-00 00:00:00"))
		{
			boolean result = false;
			SimpleDateFormat formatDate;
			// The pattern follows useIsoDateFormat, and times are read as GMT.
			if (!useIsoDateFormat)
			{
				formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			}
			else
			{
				formatDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH); 
			}
			formatDate.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date curtDate = new Date();
			Date expDate;
			try {
				expDate = formatDate.parse(expiryDate);
				long n1 = System.currentTimeMillis();
				long n2 = expDate.getTime();
				if(n1 > n2)
				{
					result = true;
				}
			} catch (Exception e) { 
				// A value that fails the ISO pattern, for instance one with a space instead of
				// 'T', is parsed again with the plain pattern; if that fails too the item does not
				// expire.
				SimpleDateFormat formatDateTemp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
				formatDateTemp.setTimeZone(TimeZone.getTimeZone("GMT"));
				try {
					expDate = formatDateTemp.parse(expiryDate);
					long n1 = System.currentTimeMillis();
					long n2 = expDate.getTime();
					if(n1 > n2)
					{
						result = true;
					}
				} catch (Exception ee) { }
			}
			return result;
		}

		return false;
	}
	
	public static void setAnonymousCredential(String credential)
	{
		// Values without "anonymous" get the prefix; null becomes "anonymous:null". closeIGP
		// clears the value.
		if (credential == null || !credential.contains("anonymous"))
		{
			credential = "anonymous:" + credential;
		}
		anonymousCredentialValue = credential;
	}
	public static String getAnonymousCredential()
	{
		return anonymousCredentialValue;
	}
	public static void trackEvent(int eventId, int event1, String event2, String event3, int event4, int event5, int event6, int event7)
	{
		try {
			// A missing native library is swallowed, so tracking simply does nothing.
			nativeTrackEvent(eventId, event1, event2, event3, event4, event5, event6, event7);
		} catch (UnsatisfiedLinkError err) {
		} catch (Exception e) { }
	}
	private native static void nativeTrackEvent(int eventId, int event1, String event2, String event3, int event4, int event5, int event6, int event7);
	
	public static void setGameLanguage(String gameLanguage)
	{
		IGP.gameLanguage = gameLanguage;
	}
	public static void unloadResources() {
		// Strings and bitmaps are dropped; data read only once at Initialize, such as gameItems
		// and the tables, stays.
		stringOffsets = null;
		localizedStrings = null;

		ReleaseImageData();
		headerBitmap = null;
		welcomeBackground = null;
		welcomeBackgroundPressed = null;
		welcomeButtonBitmap = null;
		welcomeButtonPressed = null;
		moreGameBackground = null;
		moreGameBackgroundPressed = null;
		moreGameBitmap = null;
		moreGameAltBitmap = null;
		screenshot = null;
	}
	private static void ReleaseImageData(){
		// Recycles every bitmap in the three main lists and drops those lists; in groupBitmaps
		// each inner list is emptied and its slot set to null, but the outer list is kept.
		if(layoutBitmaps != null)
		{
			for(int i=0; i<layoutBitmaps.size(); i++)
			{
				Bitmap bitmap = layoutBitmaps.get(i);
				bitmap.recycle();
				layoutBitmaps.set(i, null);
			}
			layoutBitmaps = null;
		}
		
		if(newsBitmaps != null)
		{
			for(int i=0; i<newsBitmaps.size(); i++)
			{
				Bitmap bitmap = newsBitmaps.get(i);
				bitmap.recycle();
				newsBitmaps.set(i, null);
			}
			newsBitmaps = null;
		}
		
		if(thumbBitmaps != null)
		{
			for(int i=0; i<thumbBitmaps.size(); i++)
			{
				Bitmap bitmap = thumbBitmaps.get(i);
				if(bitmap != null)
					bitmap.recycle();
				thumbBitmaps.set(i, null);
			}
			thumbBitmaps = null;
		}
		
		if(groupBitmaps != null)
		{
			int index = 0;
			for(ArrayList<Bitmap> array : groupBitmaps)
			{
				if(array != null)
				{
					for(int i=0; i<array.size(); i++)
					{
						Bitmap bitmap = array.get(i);
						bitmap.recycle();
						array.set(i, null);
					}
					groupBitmaps.set(index++, null);
				}
			}
		}
	}
	
	public static int getIGPLangIndex(String languageName)
	{
		// Aliases are mapped to the names stored in the data asset. Example: "ES" becomes "SP",
		// "BR" becomes "BZ", "ZT" becomes "ZH-TW".
		if (languageName.equalsIgnoreCase("LATAM"))
			languageName = "SP_LATAM";
		if(languageName.equalsIgnoreCase("ES_LATAM"))
			languageName = "SP_LATAM";			
		if(languageName.equalsIgnoreCase("BR"))
			languageName = "BZ";
		if(languageName.equalsIgnoreCase("ES"))
			languageName = "SP";
		if(languageName.equalsIgnoreCase("SC"))
			languageName = "ZH-SC";
		if(languageName.equalsIgnoreCase("ZH") || languageName.equalsIgnoreCase("ZT"))
			languageName = "ZH-TW";
		assetManager = UtilsWrapper.getActivity().getAssets();
		boolean isDataFile = false;
		try {
			List<String> list = Arrays.asList(assetManager.list(""));
			if (list != null)
			{
				for (int i = 0; i < list.size(); i++)
				{
					String str = list.get(i);
					if (str.startsWith("dataIGP"))
					{
						dataFileName = list.get(i);
						openDataIGP();
						isDataFile = true;
						break;
					}
				}
			}
		}
		catch (Exception e) { }
		// Without a data asset, language 0 is used.
		if (!isDataFile) return 0;
		// The shared cursor must start at 0 because entry 0 is parsed from its beginning.
		readPosition = 0;
		byte[] data = readDataIGP(0);
		// Skips the same unused value readAndParseURLs skips before the language list.
		readInt(data);
		String[] languages = readHeaderList(data);
		if(languages != null)
		{
			for(int i=0; i<languages.length; i++)
			{
				// A match also sets the download language, and the asset is closed before
				// returning its position.
				if(languages[i].equalsIgnoreCase(languageName))
				{
					IGPDownloadOnlineMix.languageCode = languageName;
					readPosition = 0;
					closeDataIGP();
					return i;
				}
			}
		}
		readPosition = 0;
		closeDataIGP();
		return 0;
	}
	public static String GetLangForLocale(String lang)
	{
		// Reverses part of the mapping in getIGPLangIndex for locale use: "SP_LATAM" becomes "ec",
		// "BZ" becomes "br", "ZH-SC" becomes "zh".
		if (lang.equalsIgnoreCase("SP_LATAM"))
			lang = "ec";
		if (lang.equalsIgnoreCase("BZ"))
			lang = "br";
		return lang.equalsIgnoreCase("ZH-SC") ? "zh" : lang;
	}
	/**
	 * @param index
	 * @return IGP String
	 */
	public static String getIGPString(int index)
	{
		// Out-of-range indices or strings not yet loaded give "".
		if(localizedStrings != null && index >= 0 && index < localizedStrings.length)
		{
			// Arabic text is converted by Farsi.Convert only on platforms that IsSupportAR
			// rejects; French text goes through IGPUtils.normalize.
			if(IGP.IsLanguage("AR") && !IGP.IsSupportAR())
			{
				return Farsi.Convert("" + localizedStrings[index]);
			}
			if(IGP.IsLanguage("FR"))
			{
				return IGPUtils.normalize(localizedStrings[index]);
			}
			return "" + localizedStrings[index];
		}	
		return "";
	}
	public static boolean IsLanguage(String lang)
	{
		// Compares the exact language name of the current index, with case.
		if(languageNames != null && languageIndex < languageNames.length)
		{
			if(languageNames[languageIndex] != null)
				return languageNames[languageIndex].equals(lang);
		}
		return false;
	}
	public static Typeface getArabicFont()
	{
		// Only Arabic loads the font; other languages get the cached value, which stays null until
		// Arabic is used.
		if (appContext != null)
		{
			if (IsLanguage("AR"))
			{
				if (arabicFont == null)
				{
					try {
						arabicFont = Typeface.createFromAsset(appContext.getAssets(), "dejavusans.ttf");
					} catch (Exception e) { arabicFont = null; }
				}
			}
		}
		return arabicFont;
	}
	/**
	 * 
	 * @return language codes
	 */
	private static String[] getLanguageCode() {
		// Codes are the language names themselves, copied into a new array.
		int len = languageNames.length;
		String[] langCodes = new String[len];
		for (int i=0; i<len; i++) {
			langCodes[i] = languageNames[i];
		}
		return langCodes;
	}
	public static final String getAppProperty(String key){
		try{
            if(appContext == null)
                return "";
			// Empty or null values are returned as they are.
			String value = UtilsWrapper.getAppProperty(key);
			if (value != null && value.length() > 0)
			{
				// Template and operator URLs have their placeholder replaced by the game code; 18
				// is the placeholder's length. Example: "a=XXXX_GAME_IGP_CODE&b" with code "T1YA"
				// becomes "a=T1YA&b".
				if(key.compareTo("URL-TEMPLATE-GAME") == 0 || key.compareTo("URL-OPERATOR") == 0)
				{
					igpCode = UtilsWrapper.getAppProperty("GAME-IGP-CODE");
					if(igpCode != null)
						igpCode = igpCode.trim();
					int igpCodeNum = value.indexOf("XXXX_GAME_IGP_CODE");
					if(igpCodeNum >= 0) 
					{					
						value = value.substring(0,igpCodeNum)+igpCode+value.substring(igpCodeNum+18);
					}
				}
			}
			return value;				
		}catch (Exception e) {e.printStackTrace();}
		return "";
	}
	public static String getFullPageURL(int layoutIndex)
	{
		// In maintenance mode the store URL is returned without the language or redirection steps.
		if(GameConfig.maintenanceMode) return getBazaarStoreURL(layoutIndex);
		
		String pageUrl = null;
		
		// Indices below the game count take the item's subtitle; any higher index, such as
		// totalGameCount from the more-game button, takes the operator URL.
		if(layoutIndex < (promoCount + freemiumCount + html5Count))
		{
			if(layoutIndex >= 0 && layoutIndex < gameItems.size())
				pageUrl = gameItems.get(layoutIndex).getSubtitle();
		}
		else
		{
			pageUrl =  operatorUrl;
		}
		
		// With marketing on, the language is appended, or an existing value replaced, assuming it
		// is two characters long. Example: "x&lg=en&y=1" with code "fr" becomes "x&lg=fr&y=1".
		if (pageUrl != null && pageUrl.length() > 0 && useMarketing)
		{
			int markIndex = pageUrl.indexOf("&lg=");
			if (markIndex == -1){
				pageUrl = pageUrl + "&lg=" +languageCodes[languageIndex]; 
			}
			else{
				pageUrl = pageUrl.substring(0, markIndex) + "&lg=" + languageCodes[languageIndex] + pageUrl.substring(markIndex + 4 + 2);
			}
		}
		
		// The result always passes through the marketing redirection step.
		pageUrl = UtilsWrapper.GetMarketingRedirectionSite(IGPUtils.GetMarketingSite(), pageUrl);

		return pageUrl;
	}
	
	public static String getBazaarStoreURL(int layoutIndex)
	{
		String storeUrl = null;
		if (layoutIndex < promoCount+freemiumCount+html5Count)
		{
			// Html5 items have no store entry, so the index is shifted to line up with the package
			// name list; indices outside it give null.
			int i = layoutIndex-html5Count;
			if (i >= 0 && i < gameItems.size() && i < GameConfig.packageNames.length)
			{
				storeUrl = "https://cafebazaar.ir/app/"+GameConfig.packageNames[i]+"/?l="+IGP.languageCodes[IGP.languageIndex];
			}
		}
		else
		{
			// Past the game entries, the store's main page with the language is used.
			storeUrl = "https://cafebazaar.ir/"+"/?l="+IGP.languageCodes[IGP.languageIndex];
		}
		return storeUrl;
	}

	public static boolean isAvailable()
	{
		return available;
	}

	public static boolean isInConTrol(float x, float y, View view)
	{
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Strict comparisons, so points on the edge do not count. Example: a 100x50 view at (10,
		// 10) accepts x in (10, 110) and y in (10, 60).
		return location[0] + view.getWidth() > x && location[1] + view.getHeight() > y && location[0] < x && location[1] < y;
	}

	private static void CheckSMSProfile()
	{
		// Without promos or the splash option, both flags are cleared.
		if (promoCount <= 0 && !GameConfig.splashEnabled)
		{
			smsPromoFlag = false;
			smsSpecialCountry = false;
		}
		else
		{
			String profileCountry = SMS.getProfileCountry();
			smsPromoFlag = SMS.CheckProfileSFR();
			if (profileCountry != null)
			{
				// These countries are special, and so is any profile for which
				// SMS.CheckProfileSFR() returns true.
				smsSpecialCountry = profileCountry.equals("Germany") || profileCountry.equals("Denmark")
						|| profileCountry.equals("Austria");
			}
			if (!smsSpecialCountry)
			{
				smsSpecialCountry = smsPromoFlag;
			}
		}
	}

	private void moveToBack() {
		// Keeps the activity alive behind the game instead of finishing it.
		moveTaskToBack(true);
	}

	private void adjustLayout() {
		// Sizes come from the header bitmap, so nothing changes when it is not loaded.
		if (headerBitmap == null) {
			return;
		}
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) moreGameContentLayout.getLayoutParams();
		if (layoutParams != null) {
			if (tabletLayout) {
				// Tablet: content height is the screen height minus three header heights and a
				// density-scaled margin. Example: 1280 screen, 100 header, density 2, normal mode
				// gives 1280 - 300 - 136 = 844.
				int height = screenHeight - headerBitmap.getHeight() * 3;
				float margin = welcomeMode ? 45.0f : 68.0f;
				layoutParams.height = (int) (height - screenDensity * margin);
				if (welcomeMode) {
					layoutParams.bottomMargin = (int) (screenDensity * 15.0f);
				}
			} else {
				// Phone: the content fills the width left beside the header-wide list, less 24
				// pixels.
				layoutParams.width = screenWidth - headerBitmap.getWidth() - 24;
			}
			moreGameContentLayout.setLayoutParams(layoutParams);
		}
		LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) listLayout.getLayoutParams();
		if (listParams != null) {
			if (tabletLayout) {
				// Tablet list height fits three header-high rows plus 9 pixels. Example: header
				// 100 gives 309.
				listParams.height = headerBitmap.getHeight() * 3 + 9;
				if (welcomeMode) {
					listParams.topMargin = (int) (screenDensity * 15.0f);
				}
			} else {
				listParams.width = headerBitmap.getWidth();
			}
			listLayout.setLayoutParams(listParams);
		}
		// The welcome page takes the size of its background image.
		if (welcomeMode && welcomeBackground != null) {
			LinearLayout.LayoutParams welcomeParams = (LinearLayout.LayoutParams) welcomePageLayout.getLayoutParams();
			if (welcomeParams != null) {
				welcomeParams.height = welcomeBackground.getHeight();
				welcomeParams.width = welcomeBackground.getWidth();
				welcomePageLayout.setLayoutParams(welcomeParams);
			}
			if (backToGameLayout != null) {
				LinearLayout.LayoutParams backParams = (LinearLayout.LayoutParams) backToGameLayout.getLayoutParams();
				if (backParams != null) {
					backParams.setMargins(20, 0, 20, 20);
				}
			}
		}
	}

	private void adjustScaledLayout() {
		// Fixed pixel sizes for scaled screens; the margin and weight changes on non-tablet
		// layouts let the content take a share of the row.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) moreGameContentLayout.getLayoutParams();
		if (layoutParams != null && !tabletLayout) {
			layoutParams.weight = 0.3f;
			layoutParams.setMargins(0, 0, 0, 0);
		}
		LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) listLayout.getLayoutParams();
		if (listParams != null && !tabletLayout) {
			listParams.setMargins(7, 0, 7, 0);
		}
		if (welcomeMode) {
			LinearLayout.LayoutParams welcomeParams = (LinearLayout.LayoutParams) welcomePageLayout.getLayoutParams();
			if (welcomeParams != null) {
				welcomeParams.height = 330;
				welcomeParams.width = 260;
			}
			if (backToGameLayout != null) {
				LinearLayout.LayoutParams backParams = (LinearLayout.LayoutParams) backToGameLayout.getLayoutParams();
				if (backParams != null) {
					backParams.setMargins(20, 0, 20, 20);
				}
			}
			// Both more-game images become 184-pixel squares in welcome mode.
			RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) moreGameBackgroundView.getLayoutParams();
			if (backgroundParams != null) {
				backgroundParams.height = 184;
				backgroundParams.width = 184;
			}
			RelativeLayout.LayoutParams moreGameParams = (RelativeLayout.LayoutParams) moreGameView.getLayoutParams();
			if (moreGameParams != null) {
				moreGameParams.height = 184;
				moreGameParams.width = 184;
			}
		}
	}

	public void closeIGP() {
		ExitIGP();
	}

	/**
	 * Closes every IGP screen; IGPNew's back button calls it without an IGP instance.
	 */
	public static void ExitIGP() {
		// Waits 300 ms on the calling thread before tearing anything down.
		try {
			Thread.sleep(300L);
		} catch (InterruptedException e) {}
		// Set first so touches and keys arriving during teardown are ignored.
		closing = true;
		if (promoCount > 0 || GameConfig.splashEnabled) {
			SMS.clearWrapperData();
		}
		unloadResources();
		running = false;
		IGPUtils.CLEAR_IGP_ACTIVITIES();
		// Once the count is above zero, back presses in welcome mode close the screen instead of
		// moving it to the back.
		SUtils.igpCloseCount++;
		// The credential lasts one showing of the screen.
		anonymousCredentialValue = null;
	}

	@Override
	public void onBackPressed() {
		if (closing) {
			return;
		}
		// The first time in welcome mode, back only sends the task to the background.
		if (SUtils.igpCloseCount == 0 && welcomeMode) {
			moveToBack();
		} else {
			super.onBackPressed();
			closeIGP();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// Immersive mode is applied again after a configuration change.
		LowProfileListener.ActivateImmersiveMode(currentActivity);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// A pending force stop finishes the activity before any view is set up.
		if (IGPUtils.IsForceStop()) {
			finish();
			return;
		}
		// Needed for the screenshot taken in onWindowFocusChanged.
		if (GameConfig.legacyMode) {
			getWindow().getDecorView().setDrawingCacheEnabled(true);
		}
		currentActivity = this;
		setContentView(tabletLayout ? R.layout.wdigp_portrait : R.layout.wdigp_landscape);
		setRequestedOrientation(tabletLayout ? 1 : 11);
		screenDensity = getResources().getDisplayMetrics().density;
		listReady = false;
		CheckSMSProfile();
		closeButton = (Button) findViewById(R.id.wigp_btn_main_close);
		closeButton.setOnTouchListener(touchListener);
		// In welcome mode the close button is hidden; a tap on the welcome page closes instead.
		if (welcomeMode) {
			closeButton.setVisibility(View.GONE);
		} else {
			closeButton.setVisibility(View.VISIBLE);
		}
		welcomePageLayout = (LinearLayout) findViewById(R.id.wigp_layout_welcome_page);
		welcomeMoreGameLayout = (LinearLayout) findViewById(R.id.wigp_layout_welcome_more_game);
		moreGameLayout = (LinearLayout) findViewById(R.id.wigp_layout_more_game);
		moreGameContentLayout = (LinearLayout) findViewById(R.id.wigp_moregame_layout);
		// The two modes use different view ids for the more-game images, and the touch listener
		// checks both sets.
		if (welcomeMode) {
			welcomePageLayout.setVisibility(View.VISIBLE);
			welcomeMoreGameLayout.setVisibility(View.VISIBLE);
			moreGameLayout.setVisibility(View.GONE);
			moreGameBackgroundView = (ImageView) findViewById(R.id.wigp_img_more_game_background_wigp);
			moreGameView = (ImageView) findViewById(R.id.wigp_img_more_game_wigp);
			welcomeBackgroundView = (ImageView) findViewById(R.id.wigp_img_welcome_background);
			welcomeButtonView = (ImageView) findViewById(R.id.wigp_img_welcome_button);
			backToGameText = (TextView) findViewById(R.id.textViewBackToGame);
			backToGameLayout = (RelativeLayout) findViewById(R.id.wigp_layout_BackToGame);
			welcomePageLayout.setOnTouchListener(touchListener);
		} else {
			welcomePageLayout.setVisibility(View.GONE);
			welcomeMoreGameLayout.setVisibility(View.GONE);
			moreGameLayout.setVisibility(View.VISIBLE);
			moreGameBackgroundView = (ImageView) findViewById(R.id.wigp_img_more_game_background);
			moreGameView = (ImageView) findViewById(R.id.wigp_img_more_game);
		}
		moreGameBackgroundView.setOnTouchListener(touchListener);
		listLayout = (LinearLayout) findViewById(R.id.wigp_list_layout);
		if (welcomeBackground != null && welcomeBackgroundView != null) {
			welcomeBackgroundView.setImageBitmap(welcomeBackground);
		}
		if (welcomeButtonBitmap != null && welcomeButtonView != null) {
			welcomeButtonView.setImageBitmap(welcomeButtonBitmap);
		}
		if (moreGameBitmap != null && moreGameView != null) {
			moreGameView.setImageBitmap(moreGameBitmap);
			// The alternate image replaces the normal one when the header flag asked for it.
			if (alternateMoreGameImage && moreGameAltBitmap != null) {
				moreGameView.setImageBitmap(moreGameAltBitmap);
			}
		}
		if (moreGameBackground != null && moreGameBackgroundView != null) {
			moreGameBackgroundView.setImageBitmap(moreGameBackground);
		}
		// Manual sizing runs only when resolutionScale is off; the scaled path uses fixed sizes.
		if (!resolutionScale) {
			if (IsResolutionScale()) {
				adjustScaledLayout();
			} else {
				adjustLayout();
			}
		}
		// Per-showing state is reset for each new activity.
		activityReady = false;
		screenshot = null;
		closing = false;
		pendingUrl = "";
		dismissed = false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (closing) {
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back releases are consumed until the window first gets focus with games.
			if (!activityReady) {
				return true;
			}
			if (SUtils.igpCloseCount == 0 && welcomeMode) {
				moveToBack();
				return true;
			}
			closeIGP();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A force stop while paused finishes the activity.
		if (IGPUtils.IsForceStop()) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		if (!tabletLayout) {
			// With auto-rotate off, the orientation follows UtilsWrapper.GetOrientation();
			// otherwise the fixed value is requested again.
			if (Settings.System.getInt(getContentResolver(), "accelerometer_rotation", 0) == 0) {
				getWindowManager().getDefaultDisplay().getRotation();
				if (UtilsWrapper.GetOrientation() != 3) {
					setRequestedOrientation(0);
				} else {
					setRequestedOrientation(8);
				}
			} else {
				setRequestedOrientation(11);
			}
		}
		super.onResume();
		if (IGPUtils.IsForceStop()) {
			finish();
			return;
		}
		// The adapter built earlier is attached again after a resume.
		if (gameListAdapter != null && gameListView != null) {
			gameListView.setAdapter(gameListAdapter);
		}
		// The pending URL is opened once and then cleared.
		if (pendingUrl != null && !pendingUrl.equals("")) {
			IGPUtils.onGotoWapshop(this, pendingUrl);
			pendingUrl = "";
		}
		LowProfileListener.ActivateImmersiveMode(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// With no games, any focus change closes the screen; otherwise the list is set up once,
		// after layout has given the views their sizes.
		if (gameItems != null && gameItems.size() != 0) {
			if (!listReady) {
				listReady = true;
				gameListView = (IGPListView) findViewById(R.id.igp_listview_games);
				if (IsResolutionScale()) {
					if (resolutionScale) {
						if (tabletLayout) {
							LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listLayout.getLayoutParams();
							int topHeight;
							if (welcomeMode) {
								// Tablet welcome mode: row height is 70/300 of the screen height.
								// Example: 1280 gives 298.
								gameListAdapter = new IGPGameItem(this, android.R.layout.simple_list_item_1, gameItems, gameListView,
										screenHeight * 70 / 300);
								if (backToGameLayout != null) {
									LinearLayout.LayoutParams backParams = (LinearLayout.LayoutParams) backToGameLayout.getLayoutParams();
									if (backParams != null) {
										backParams.setMargins(20, 0, 20, 20);
									}
								}
								topHeight = 0;
							} else {
								// Tablet normal mode subtracts the close button first. Example:
								// (1280 - 80) * 70 / 300 = 280.
								gameListAdapter = new IGPGameItem(this, android.R.layout.simple_list_item_1, gameItems, gameListView,
										(screenHeight - closeButton.getHeight()) * 70 / 300);
								topHeight = closeButton.getHeight();
							}
							// The list takes 75% of the height below the top part and the content
							// area takes what remains.
							layoutParams.height = (screenHeight - topHeight) * 75 / 100;
							((LinearLayout.LayoutParams) moreGameContentLayout.getLayoutParams()).height = screenHeight - topHeight - listLayout.getHeight();
						} else {
							((RelativeLayout.LayoutParams) moreGameBackgroundView.getLayoutParams()).height = moreGameBackgroundView.getWidth();
							// Phone welcome mode splits the height 65% for the welcome page and
							// 35% for the more-game area.
							if (welcomeMode) {
								welcomePageLayout.getLayoutParams().height = screenHeight * 65 / 100;
								welcomeMoreGameLayout.getLayoutParams().height = screenHeight * 35 / 100;
								if (backToGameLayout != null) {
									LinearLayout.LayoutParams backParams = (LinearLayout.LayoutParams) backToGameLayout.getLayoutParams();
									if (backParams != null) {
										backParams.setMargins(20, 0, 20, 20);
										if (Build.VERSION.SDK_INT >= 26) {
											backToGameText.setAutoSizeTextTypeWithDefaults(1);
										}
									}
								}
							}
							// Phone rows are a third of the list height, so three rows fit.
							gameListAdapter = new IGPGameItem(this, android.R.layout.simple_list_item_1, gameItems, gameListView,
									gameListView.getHeight() / 3);
						}
					} else {
						gameListAdapter = new IGPGameItem(this, android.R.layout.simple_list_item_1, gameItems, gameListView,
								gameListView.getHeight() / 3);
					}
				} else {
					// Without scaling, rows are a third of the height set in the list layout
					// parameters.
					gameListAdapter = new IGPGameItem(this, android.R.layout.simple_list_item_1, gameItems, gameListView,
							listLayout.getLayoutParams().height / 3);
				}
				if (gameListView != null) {
					gameListView.setDivider(null);
					if (gameListAdapter != null) {
						gameListView.setAdapter(gameListAdapter);
					}
					// Three games or fewer fit, so the scroll bars are hidden.
					if (totalGameCount <= 3) {
						gameListView.setScrollbarFadingEnabled(true);
						gameListView.setVerticalScrollBarEnabled(false);
						gameListView.setHorizontalScrollBarEnabled(false);
					}
					// With more than three rows, row 1 starts a sixth of the list height from the
					// top. Example: a 600-pixel list places it at 100.
					if (gameListView.getCount() > 3) {
						gameListView.setSelectionFromTop(1,
								(gameListView.getHeight() > 0 ? gameListView.getHeight() : listLayout.getLayoutParams().height) / 6);
					}
				}
			}
			if (backToGameText != null) {
				// Filled here because the strings are loaded by then.
				String igpString = getIGPString(backToGameStringIndex);
				backToGameText.setText(igpString);
			}
			activityReady = true;
			// Only the first capture is kept; closeIGP clears it through unloadResources.
			if (GameConfig.legacyMode && screenshot == null) {
				screenshot = getWindow().getDecorView().getDrawingCache();
			}
			if (hasFocus) {
				LowProfileListener.ActivateImmersiveMode(this);
			}
			return;
		}
		closeIGP();
	}
}
