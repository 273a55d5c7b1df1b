/*
 * Builds the rows of the game list and handles taps on each row's icon. getView inflates a fresh
 * row and sets its caption from the item's type, adding a store price for type 1 when allowed. It
 * sizes the row with the shared layout params and sets thumbnail and news bitmaps, looked up in
 * IGP's lists by the item's sort order. A tap on an icon goes through onClick, which maps the view
 * back to a list position. handleItemClick may then track an event, and either offers a
 * home-screen shortcut and opens the item's subtitle as a URL (type 2) or starts IGPScreenshot
 * with the position and type.
 */
package com.solsatra.android2d.igp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solsatra.android2d.demounlocker.SMS;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter that builds one list row per GameProduct. Each call inflates a new row and ignores
 * convertView. The click lock, the last built row and the row layout params are static, so all
 * instances share them.
 */
@SuppressLint({ "NewApi", "ViewHolder" })
class IGPGameItem extends ArrayAdapter<GameProduct> {
	// Holds the row's child views only while getView fills them; getView calls clear once the row
	// is built, and the row's tag keeps pointing at the emptied holder.
	private class ItemViewHolder {
		public LinearLayout container = null;
		public ImageView icon = null;
		public ImageView secondaryIcon = null;
		public TextView subtitle = null;
		public IGPTextViewScroller title = null;
		public ImageView background = null;

		public void clear() {
			this.container = null;
			this.icon = null;
			this.secondaryIcon = null;
			this.subtitle = null;
			this.title = null;
			this.background = null;
		}
	};
	// Static, so one lock covers taps in every adapter instance; the constructor resets it to
	// false.
	public static boolean clickLocked = false;
	// Set to null at the start of each getView call, so getView returns null when the entry at
	// that position is null.
	private static View currentView = null;
	// Row height in pixels from the constructor; it is read only when the static itemLayoutParams
	// is first created, so later adapters reuse the first adapter's height.
	private int itemHeight = 0;
	private static AbsListView.LayoutParams itemLayoutParams = null;
    private Activity activity = null;
    // The same list given to the superclass; getView and handleItemClick index it directly by list
    // position.
    private ArrayList<GameProduct> games = null;
    // Maps a clicked icon back to its row position, and is resized by getView in one resolution
    // mode.
    private ListView listView = null;
	// One listener is shared by every row's icon and acts only on views whose id is igpIcon.
	View.OnClickListener clickListener = new View.OnClickListener() {

		// position comes from listView.getPositionForView; a null entry gives gameType 0.
		private void handleItemClick(int position) {
			GameProduct game = (GameProduct)IGPGameItem.this.games.get(position);
			int gameType = game == null ? 0 : game.getType();

	        // Exactly one tracking code is chosen, checked in this order: a non-empty trailer URL
	        // beats every type, then type 0 with skipVerify, then type 2, else the default code.
	        if (IGPConfig.enableReceipts == true) {
	        	int gametype;
	        	if (!game.getTrailerUrl().equals("")) {
	        		gametype = 353164;
	        	}
	        	else if (gameType == 0 && IGPConfig.skipVerify) {
	        		gametype = 216527;
	        	}
	        	else if (gameType == 2) {
	        		gametype = 303319;
	        	}
	        	else {
	        		gametype = 216526;
	        	}

	        	if (gametype != -1) {
					int pos = 0;

					if (game.getListType() == 0)
						pos = 234551;
					else
						pos = 234552;

					int platform = IGP.useIsoDateFormat ? 234550 : 234549;
					// getSortOrder() + 1 reports a 1-based slot, so sort order 0 is sent as 1.
					IGP.trackEvent(51909, platform, IGP.igpTitle, game.getProductId(), pos, game.getSortOrder() + 1, 216525, gametype);
	        	}
	        }
			// For type 2 entries the subtitle field holds a URL rather than display text.
			if (gameType == 2) {
		        String url = game.getSubtitle();

				// From Android 8.0 (API 26) pinning goes through ShortcutManager; older versions
				// broadcast the legacy install-shortcut intent once, remembered by a boolean in
				// the activity's preferences.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// The shortcut id is IGPConfig.platformCode, which is the id the loop below
					// matches against the already pinned shortcuts.
					ShortcutInfo shortcut = new ShortcutInfo.Builder(IGPGameItem.this.activity.getBaseContext(), IGPConfig.platformCode)
							.setShortLabel("LudiGames")
							.setLongLabel("Click here for more HTML5 game")
							.setIcon(Icon.createWithResource(IGPGameItem.this.activity.getBaseContext(), R.drawable.ic_launcher))
							.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)))
							.build();

					ShortcutManager shortcutManager = IGPGameItem.this.activity.getBaseContext().getSystemService(ShortcutManager.class);
					List<ShortcutInfo> aList = shortcutManager.getPinnedShortcuts();
					boolean dataExist = false;

					// Stops at the first pinned shortcut with the same id, so a shortcut that is
					// already pinned is not requested again.
					for (int i = 0; i < aList.size() && !dataExist; i++)
					{
						if(aList.get(i).getId().equals(shortcut.getId()))
							dataExist = true;
					}

					// When a pin is requested, the URL is parked in IGP.pendingUrl and not
					// opened here. If pinning is unsupported, the code falls through and opens it.
					if (shortcutManager.isRequestPinShortcutSupported() && !dataExist) {
						// The result intent is wrapped in a broadcast PendingIntent so the system
						// can send it back when the user accepts the pin.
						Intent pinnedShortcutCallbackIntent = shortcutManager.createShortcutResultIntent(shortcut);
						PendingIntent successCallback = PendingIntent.getBroadcast(IGPGameItem.this.activity.getBaseContext(), 0, pinnedShortcutCallbackIntent, 0);
						shortcutManager.requestPinShortcut(shortcut, successCallback.getIntentSender());
						IGP.pendingUrl = url;
						return;
					}
				} else {
		        	// Mode 0 is MODE_PRIVATE; these preferences belong to this activity only.
		        	SharedPreferences settings = IGPGameItem.this.activity.getPreferences(0);
		        	SharedPreferences.Editor editor;
		            boolean hasShownShortcut = settings.getBoolean("LudiGames", false);

		            // The flag is committed after the broadcast, so later taps skip straight to
		            // opening the URL.
		            if (hasShownShortcut == false) {
		                Intent myIntent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
		                Intent shortcutIntent = new Intent();
		                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
		                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "LudiGames");
		                Parcelable iconResource = Intent.ShortcutIconResource.fromContext(IGPGameItem.this.activity.getBaseContext(), R.drawable.ic_launcher);
		                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		                shortcutIntent.putExtra("duplicate", false);
		                shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		                IGPGameItem.this.activity.getBaseContext().sendBroadcast(shortcutIntent);
		                editor = settings.edit();
		                editor.putBoolean("LudiGames", true);
		                editor.commit();
		            }
				}
			// Reached on API 26+ when pinning is unsupported or the shortcut is already pinned,
			// and on older versions whether or not the broadcast was sent.
			IGPUtils.onGotoWapshop(IGPGameItem.this.activity, url);
	        }
	        else {
		        // SINGLE_TOP with REORDER_TO_FRONT brings an existing IGPScreenshot forward
		        // instead of stacking another; GAME_INDEX is the list position, not the sort
		        // order.
		        Intent i = new Intent(IGPGameItem.this.activity, IGPScreenshot.class);
		        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		        i.putExtra("GAME_INDEX", position);
		        i.putExtra("GAME_TYPE", gameType);
		        IGPGameItem.this.activity.startActivity(i);
	        }
		}

		// The lock is set and cleared around a synchronous call, so it only blocks clicks that
		// arrive while handleItemClick is running; taps are also dropped while IGP.closing is
		// true.
		public void onClick(View v) {
			if (IGPGameItem.clickLocked == true)
				return;

			IGPGameItem.clickLocked = true;

			if (v.getId() == R.id.igpIcon) {
				if (IGP.closing == false)
					handleItemClick(IGPGameItem.this.listView.getPositionForView(v));
			}
			IGPGameItem.clickLocked = false;
		}
	};

    // Resets the static click lock so a lock left by an earlier adapter cannot block taps.
    public IGPGameItem(Activity activity, int resource, ArrayList<GameProduct> objects, ListView listView, int height) {
        super(activity, resource, objects);
        this.activity = activity;
        this.games = objects;
        this.listView = listView;
        this.itemHeight = height;
        IGPGameItem.clickLocked = false;
    }

	@SuppressLint({ "InflateParams", "NewApi" })
	public View getView(int position, View convertView, ViewGroup parent) {
	  	// Workaround for specific devices: force the English locale when Arabic is the default language.
		if (IGPConfig.logRequests == true) {
			String device = android.os.Build.MODEL.toUpperCase();
	  		String language = Locale.getDefault().getLanguage();

	  		if (language.equalsIgnoreCase("ar") == true) {
				if (device != null && (device.equalsIgnoreCase("A168-L09") || android.os.Build.MODEL.equalsIgnoreCase("ALE-L21"))) {
		            Locale.setDefault(new Locale("en"));
				}
			}
    	}

    	GameProduct item = null;
        int gamePosition = 0;
        ItemViewHolder holder = null;
        String caption = null;
		String igpDisplay = null;
		String priceLocale = null;

        IGPGameItem.currentView = null;
		// Only this lookup uses the list position; the bitmap lookups below use gamePosition (the
		// sort order), so the images follow the product's sort order, not its place in the list.
		item = this.games.get(position);

        if (item != null) {
        	gamePosition = item.getSortOrder();
            LayoutInflater vi = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            IGPGameItem.currentView = vi.inflate(R.layout.igp_game_item, null);
            holder = new ItemViewHolder();
            holder.container = (LinearLayout) IGPGameItem.currentView.findViewById(R.id.igpContainer);
            holder.icon = (ImageView) IGPGameItem.currentView.findViewById(R.id.igpIcon);
            holder.secondaryIcon = (ImageView) IGPGameItem.currentView.findViewById(R.id.iconView);
            holder.title = (IGPTextViewScroller) IGPGameItem.currentView.findViewById(R.id.title);
			holder.title.setScrollLeftToRight(IGP.IsLanguage("AR"));
            holder.subtitle = (TextView) IGPGameItem.currentView.findViewById(R.id.subtitle);
            holder.background = (ImageView) IGPGameItem.currentView.findViewById(R.id.bkgroundView);
        	IGPGameItem.currentView.setTag(holder);
            if (item.getType() == 1) {
				caption = IGP.getIGPString(IGP.stringIndex1);
				igpDisplay = caption;
				// The price is added only when sync is off or the game is not installed.
				if (IGPConfig.enableSync == false || IGPUtils.IsGameInstalled(item) == false) {
					priceLocale = SMS.getPriceTextIGP(item.getStoreUrl(), item.getProductId(), IGP.languageCodes[IGP.languageIndex]);

					if (priceLocale != null && !priceLocale.equals("")) {
						// Brackets become spaces and the text is trimmed and upper-cased, then
						// wrapped again: "(abc)" becomes " abc ", then "ABC", then " (ABC)".
						priceLocale = " (" + priceLocale.replace('(', ' ').replace(')', ' ').trim().toUpperCase() + ")";
						igpDisplay += priceLocale;
					}
				}
	        }
	        else {
	            if (item.getType() == 0) {
	            	caption = IGP.getIGPString(IGP.stringIndex8);
					igpDisplay = caption;
	            }
				else if (item.getType() == 2) {
					caption = IGP.getIGPString(IGP.backToGameStringIndex);
					igpDisplay = caption;
				}
	        }

			// smsPromoFlag replaces any caption with a fixed string resource.
			if (IGP.smsPromoFlag) {
	            String itemToHardcoded = this.activity.getResources().getString(R.string.sfr_free_game);
				holder.title.setText(itemToHardcoded);
			}
			else if (igpDisplay != null) {
				holder.title.setText(igpDisplay);
			}

			if ((IGP.IsLanguage("AR") == true) && (IGP.IsSupportAR() == false)) {
				Typeface helveticaFont = IGP.getArabicFont();
				if (helveticaFont != null)
					holder.title.setTypeface(helveticaFont);
			}

			if (IGP.IsLanguage("TH") == true && !IGP.resolutionScale) {
				// Shrinks the subtitle by 5 px from its current size, e.g. 30 px becomes 25 px.
				holder.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.subtitle.getTextSize() - 5);
			}

			holder.title.setPadding(10, 0, 0, 0);
			holder.icon.setOnClickListener(this.clickListener);
        	// Default target height for ImproveBitmap; when resolution scaling is off it is
        	// replaced by the thumbnail's own height.
        	int scaleHeight = 168;

			// In scaling mode with resolutionScale false, the list's width is forced to 636 px on
			// every row built.
			if (IGP.thumbBitmaps != null && gamePosition < IGP.thumbBitmaps.size() && IGP.thumbBitmaps.get(gamePosition) != null) {
				int imgHeight = (int)((float)IGP.thumbBitmaps.get(gamePosition).getHeight() * IGP.screenDensity);
				int imgWidth = (int)((float)IGP.thumbBitmaps.get(gamePosition).getWidth() * IGP.screenDensity);
        		if (IGP.IsResolutionScale() == true) {
					if (IGP.resolutionScale == false) {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.listView.getLayoutParams();
						if (params != null) {
							imgHeight = 636;
							params.width = imgHeight;
							this.listView.setLayoutParams(params);
							this.listView.requestLayout();
						}
					}
	        	}
				else {
					scaleHeight = IGP.thumbBitmaps.get(gamePosition).getHeight();
				}
			}
			if (IGP.tabletLayout == true) {
				IGPGameItem.currentView.setPadding(0, 0, 0, 3);
			}
			else {
				IGPGameItem.currentView.setPadding(0, 0, 0, 0);
			}

			// Created once and shared by every row of every adapter.
			if (IGPGameItem.itemLayoutParams == null)
				IGPGameItem.itemLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.itemHeight);

			if (IGPGameItem.itemLayoutParams != null) {
        		holder.container.setLayoutParams(IGPGameItem.itemLayoutParams);
        	}

			if (IGP.headerBitmap != null)
	        	holder.background.setImageBitmap(IGP.headerBitmap);

			// Each image is set only when gamePosition falls inside its list and the entry is
			// non-null; otherwise the layout's own image stays.
			if (IGP.thumbBitmaps != null && gamePosition < IGP.thumbBitmaps.size() && IGP.thumbBitmaps.get(gamePosition) != null)
	        	holder.icon.setImageBitmap(IGPUtils.ImproveBitmap(this.activity, IGP.thumbBitmaps.get(gamePosition), scaleHeight));

			if (IGP.newsBitmaps != null && gamePosition < IGP.newsBitmaps.size() && IGP.newsBitmaps.get(gamePosition) != null)
	        	holder.secondaryIcon.setImageBitmap(IGPUtils.ImproveBitmap(this.activity, IGP.newsBitmaps.get(gamePosition), scaleHeight));

			holder.title.setSelected(true);
        }

		if (holder != null)
			holder.clear();
		return IGPGameItem.currentView;
    }
}
