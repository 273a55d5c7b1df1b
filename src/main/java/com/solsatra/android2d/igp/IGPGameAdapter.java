/*
 * Binds a RecyclerView of promoted games, where each row shows a product's rounded icon, banner
 * and preview, its title, an HTML description and action buttons. Adapter position i indexes both
 * the items list and the parallel static image lists in IGP, so all of them must stay in the same
 * order. onCreateViewHolder picks a portrait or landscape card layout, and onBindViewHolder fills
 * it and attaches two listeners. One listener toggles the short and full description; the other
 * tracks the click and then opens an HTML5 game link, a video screen or a screenshot screen.
 * TextFitHelper and IndentSpan wrap the description text beside the preview image.
 */
package com.solsatra.android2d.igp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.style.LeadingMarginSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsatra.android.GloftROLP.R;
import com.solsatra.android2d.demounlocker.SMS;

import java.util.ArrayList;
import java.util.List;

public class IGPGameAdapter extends RecyclerView.Adapter<GameViewHolder> {

    /**
     * Returns a new bitmap of the same size with corners rounded by radius i pixels on both axes.
     * It first fills a rounded rectangle on a transparent canvas as a mask, then draws the source
     * through it; bind passes 10, so a 200x120 banner gets 10 px corners.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int i) {
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float f = i;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawRoundRect(rectF, f, f, paint);
        // SRC_IN keeps source pixels only where the rounded rectangle already covers the canvas,
        // so the area outside each corner arc stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return createBitmap;
    }

    /**
     * Used for window metrics, starting the detail screens, shortcut services and preferences.
     */
    private Activity activity;
    /**
     * Chooses the card layout in onCreateViewHolder and how the expand toggle resizes panels.
     */
    private boolean portrait;
    /**
     * Held by reference, so changes the caller makes to this list show up here and in click
     * handlers.
     */
    private ArrayList<GameProduct> items = null;

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        ArrayList<GameProduct> arrayList = this.items;
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    public IGPGameAdapter(Activity activity, ArrayList<GameProduct> arrayList, boolean isPortrait) {
        this.activity = activity;
        activity.getResources();
        this.items = arrayList;
        this.portrait = isPortrait;
    }

    @Override
    public void onBindViewHolder(final GameViewHolder gameViewHolder, final int i) {
        // With no list nothing is bound and the row keeps whatever it showed before.
        if (this.items != null) {
            final GameProduct product = this.items.get(i);
            if (gameViewHolder.descriptionScroll != null) {
                gameViewHolder.descriptionScroll.setScrollbarFadingEnabled(false);
            }
            // Newlines are removed before HTML parsing, so line breaks in the shown text come only
            // from HTML tags.
            final String replaceAll = product.getDescription().replaceAll("\n", "");
            // An exception from any image lookup, such as an index past the end of a list, is
            // swallowed here, the remaining image views keep their earlier drawables and binding
            // carries on.
            try {
                // If any of the three image lists is null the whole bind returns here, so title,
                // texts and listeners are not set for this row.
                if (IGP.thumbBitmaps == null || IGP.layoutBitmaps == null || IGP.newsBitmaps == null) {
                    return;
                }
                Bitmap roundedIcon = getRoundedCornerBitmap(IGP.thumbBitmaps.get(i), 10);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(roundedIcon);
                gameViewHolder.iconImage.setImageDrawable(bitmapDrawable);
                BitmapDrawable bitmapDrawable2 = new BitmapDrawable(getRoundedCornerBitmap(IGP.layoutBitmaps.get(i), 10));
                gameViewHolder.bannerImage.setImageDrawable(bitmapDrawable2);
                BitmapDrawable bitmapDrawable3 = new BitmapDrawable(getRoundedCornerBitmap(IGP.newsBitmaps.get(i), 10));
                gameViewHolder.previewImage.setImageDrawable(bitmapDrawable3);
            } catch (Exception ignored) {
            }
            // Built-in titles come from consecutive string ids, one per position; for example,
            // position 3 uses gameTitleStringId + 3. The same path is taken when the product name
            // is empty.
            if (IGP.useIsoDateFormat || product.getGameName().equals("")) {
                gameViewHolder.titleText.setText(IGP.getIGPString(IGP.gameTitleStringId + i));
            } else {
                gameViewHolder.titleText.setText(product.getGameName());
            }
            gameViewHolder.titleText.setSelected(true);
            gameViewHolder.fullDescriptionText.setText(Html.fromHtml(replaceAll));
            Display defaultDisplay = this.activity.getWindowManager().getDefaultDisplay();
            // fitText replaces the plain text set just above with an indented version sized to the
            // preview image's current dimensions.
            new TextFitHelper().fitText(replaceAll, gameViewHolder.previewImage, gameViewHolder.fullDescriptionText, defaultDisplay);
            // Toggles between the short and the full description
            View.OnClickListener expandListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The full text's visibility is the only toggle state; GONE means collapsed,
                    // so this click expands.
                    if (gameViewHolder.fullDescriptionText.getVisibility() == View.GONE) {
                        gameViewHolder.shortDescriptionText.setVisibility(View.GONE);
                        gameViewHolder.fullDescriptionText.setVisibility(View.VISIBLE);
                        Display defaultDisplay = IGPGameAdapter.this.activity.getWindowManager().getDefaultDisplay();
                        new TextFitHelper().fitText(replaceAll, gameViewHolder.previewImage, gameViewHolder.fullDescriptionText, defaultDisplay);
                        // In landscape the side panel is hidden and the description panel's weight
                        // drops to 0.17; collapsing restores the panel and a weight of 0.5.
                        if (!IGPGameAdapter.this.portrait) {
                            gameViewHolder.sidePanel.setVisibility(View.GONE);
                            ((LinearLayout.LayoutParams) gameViewHolder.descriptionPanel.getLayoutParams()).weight = 0.17f;
                        }
                        gameViewHolder.expandArrow.setBackgroundResource(R.drawable.wigp_arrow_up);
                        // Layouts without a scroll container stop here, after the text and arrow
                        // have already been switched.
                        if (gameViewHolder.descriptionScroll == null) {
                            return;
                        }
                        if (IGPGameAdapter.this.portrait) {
                            gameViewHolder.descriptionScroll.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                        }
                    } else {
                        if (!IGPGameAdapter.this.portrait) {
                            gameViewHolder.sidePanel.setVisibility(View.VISIBLE);
                            ((LinearLayout.LayoutParams) gameViewHolder.descriptionPanel.getLayoutParams()).weight = 0.5f;
                        }
                        gameViewHolder.shortDescriptionText.setVisibility(View.VISIBLE);
                        gameViewHolder.fullDescriptionText.setVisibility(View.GONE);
                        gameViewHolder.expandArrow.setBackgroundResource(R.drawable.wigp_arrow_down);
                        if (gameViewHolder.descriptionScroll == null) {
                            return;
                        }
                        if (IGPGameAdapter.this.portrait) {
                            // Collapsed height in portrait is 100 density-scaled pixels; at
                            // density 2.0 this gives 200 px.
                            gameViewHolder.descriptionScroll.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (IGP.screenDensity * 100.0f)));
                        }
                    }
                    // Re-applied after the layout params change, matching the setting made at bind
                    // time.
                    gameViewHolder.descriptionScroll.setScrollbarFadingEnabled(false);
                }
            };
            gameViewHolder.expandArrow.setOnClickListener(expandListener);
            gameViewHolder.shortDescriptionText.setOnClickListener(expandListener);
            gameViewHolder.fullDescriptionText.setOnClickListener(expandListener);
            // Tracks the click, then opens the game page, its video or the HTML5 game
            View.OnClickListener openListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The product is read again at click time from the captured position i, not
                    // from the bind-time variable.
                    GameProduct gameProduct = (GameProduct) IGPGameAdapter.this.items.get(i);
                    int g = gameProduct != null ? gameProduct.getType() : 0;
                    if (GameConfig.trackingEnabled) {
                        int afActionID = -1;
                        int i2 = 0;
                        int sourceId = 0;
                        // Chooses one tracking action by priority: a non-empty store link wins,
                        // then type 0 while splash is enabled, then type 2, and every other type
                        // falls to the last branch.
                        if (!gameProduct.getTrailerUrl().equals("")) {
                            afActionID = 353164;
                        } else if (g == 0 && GameConfig.splashEnabled) {
                            afActionID = 216527;
                        } else if (g == 2) {
                            afActionID = 303319;
                        } else if (g != 2) {
                            afActionID = 216526;
                        }
                        if (afActionID != -1) {
                            // Without detailed tracking the preview and source values stay 0; with
                            // it they depend on preview type and on whether built-in titles are
                            // used.
                            if (GameConfig.trackingDetailed) {
                                i2 = gameProduct.getListType() == 0 ? 234551 : 234552;
                                sourceId = IGP.useIsoDateFormat ? 234550 : 234549;
                            }
                            // The list index is sent one-based, so the first product reports 1.
                            IGP.trackEvent(51909, sourceId, IGP.igpTitle, gameProduct.getProductId(), i2, gameProduct.getSortOrder() + 1, 216525, afActionID);
                        }
                    }
                    // Type 2 products are opened by web URL instead of a detail screen, after
                    // trying to add a home-screen shortcut.
                    if (g == 2) {
                        String r = gameProduct.getSubtitle();
                        // From API 26 the pinned-shortcut API is used; older versions fall back to
                        // the launcher install broadcast below.
                        if (Build.VERSION.SDK_INT >= 26) {
                            ShortcutInfo build = new ShortcutInfo.Builder(IGPGameAdapter.this.activity.getBaseContext(), GameConfig.freemiumPrefix).setShortLabel("LudiGames").setLongLabel("Click here for more HTML5 game").setIcon(Icon.createWithResource(IGPGameAdapter.this.activity.getBaseContext(), R.drawable.wigp_pzoo_shortcut)).setIntent(new Intent("android.intent.action.VIEW", Uri.parse(r))).build();
                            ShortcutManager shortcutManager = (ShortcutManager) IGPGameAdapter.this.activity.getBaseContext().getSystemService(ShortcutManager.class);
                            List pinnedShortcuts = shortcutManager.getPinnedShortcuts();
                            boolean z = false;
                            // Scans pinned shortcuts for one whose id matches the builder's id and
                            // stops at the first match.
                            for (int i3 = 0; i3 < pinnedShortcuts.size() && !z; i3++) {
                                if (((ShortcutInfo) pinnedShortcuts.get(i3)).getId().equals(build.getId())) {
                                    z = true;
                                }
                            }
                            // When a pin request is made, the URL is stored in
                            // IGP.pendingUrl and the method returns without opening it; if
                            // the shortcut is already pinned or pinning is unsupported, control
                            // falls through to open the URL directly.
                            if (shortcutManager.isRequestPinShortcutSupported() && !z) {
                                shortcutManager.requestPinShortcut(build, PendingIntent.getBroadcast(IGPGameAdapter.this.activity.getBaseContext(), 0, shortcutManager.createShortcutResultIntent(build), 0).getIntentSender());
                                IGP.pendingUrl = r;
                                return;
                            }
                        } else {
                            // A boolean in the activity's private preferences makes the legacy
                            // shortcut broadcast go out at most once per install.
                            SharedPreferences preferences = IGPGameAdapter.this.activity.getPreferences(0);
                            if (!preferences.getBoolean("LudiGames", false)) {
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(r));
                                Intent intent2 = new Intent();
                                intent2.putExtra("android.intent.extra.shortcut.INTENT", intent);
                                intent2.putExtra("android.intent.extra.shortcut.NAME", "LudiGames");
                                intent2.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(IGPGameAdapter.this.activity.getBaseContext(), R.drawable.wigp_pzoo_shortcut));
                                intent2.putExtra("duplicate", false);
                                intent2.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                                IGPGameAdapter.this.activity.getBaseContext().sendBroadcast(intent2);
                                SharedPreferences.Editor edit = preferences.edit();
                                edit.putBoolean("LudiGames", true);
                                edit.commit();
                            }
                        }
                        // Reached on API 26+ when no pin request was made, and always below API
                        // 26.
                        IGPUtils.onGotoWapshop(IGPGameAdapter.this.activity, r);
                        return;
                    }
                    // Non-HTML5 products open the screenshot screen unless the click came from the
                    // play button or play label, which open the video screen; the index and type
                    // extras tell either screen which product to show.
                    Intent intent3 = new Intent(IGPGameAdapter.this.activity, IGPScreenshot.class);
                    if (view.getId() == R.id.play_bt || view.getId() == R.id.tv_play) {
                        intent3 = new Intent(IGPGameAdapter.this.activity, IGPVideo.class);
                    }
                    intent3.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent3.putExtra("GAME_INDEX", i);
                    intent3.putExtra("GAME_TYPE", g);
                    IGPGameAdapter.this.activity.startActivity(intent3);
                }
            };
            gameViewHolder.storeButton.setOnClickListener(openListener);
            gameViewHolder.storeButtonText.setOnClickListener(openListener);
            gameViewHolder.storeButtonText.setText(IGP.getIGPString(IGP.storeLabelStringId));
            // The store button, its label and indicator are shown only when there is connectivity,
            // Wi-Fi is alive and the product has a non-empty store link.
            if (!IGPUtils.HasConnectivity() || !IGPUtils.IsWifiAlive(this.activity) || product.getTrailerUrl().equals("")) {
                gameViewHolder.storeButton.setVisibility(View.GONE);
                gameViewHolder.storeButtonText.setVisibility(View.GONE);
                gameViewHolder.storeIndicator.setVisibility(View.GONE);
            } else {
                gameViewHolder.storeButton.setVisibility(View.VISIBLE);
                gameViewHolder.storeButtonText.setVisibility(View.VISIBLE);
                gameViewHolder.storeIndicator.setVisibility(View.VISIBLE);
            }
            gameViewHolder.shortDescriptionText.setText(Html.fromHtml(replaceAll));
            String str = "<font color=\"#0E69FF\">" + IGP.getIGPString(IGP.buyLabelId) + "</font>";
            // Label priority: the HTML5 label for type 2, the available label for type 0 or games
            // IGPUtils reports as available, otherwise the buy label plus a price line when one
            // exists.
            if (product.getType() == 2) {
                str = "<font color=\"#0E69FF\">" + IGP.getIGPString(IGP.html5LabelStringId) + "</font>";
            } else if (product.getType() == 0 || IGPUtils.IsGameAvailable(product)) {
                str = "<font color=\"#0E69FF\">" + IGP.getIGPString(IGP.freeLabelId) + "</font>";
            } else {
                String gameProductPriceText = product != null ? SMS.getPriceTextIGP(product.getStoreUrl(), product.getProductId(), IGP.languageCodes[IGP.languageIndex]) : null;
                if (gameProductPriceText != null && !gameProductPriceText.equals("")) {
                    // Parentheses are turned into spaces and trimmed, then added back around the
                    // upper-cased text; for example, "(1.99 usd)" becomes "(1.99 USD)".
                    String upperCase = gameProductPriceText.replace('(', ' ').replace(')', ' ').trim().toUpperCase();
                    if (IGP.IsLanguage("AR")) {
                        // Right-to-left mark keeps the price in place for Arabic
                        str = str + "<br>" + (char) 8207 + "(" + upperCase + ")";
                    } else {
                        str = str + "<br><small>(" + upperCase + ")</small>";
                    }
                }
            }
            gameViewHolder.actionButtonText.setText(Html.fromHtml(str));
            gameViewHolder.actionButtonText.setOnClickListener(openListener);
            gameViewHolder.iconImage.setOnClickListener(openListener);
            gameViewHolder.previewImage.setOnClickListener(openListener);
            // The expired panel is only evaluated while offline: it is hidden when there is no
            // expiry date or the date has not passed, and shown otherwise.
            if (!IGPUtils.HasConnectivity()) {
                if (product.getExpiryDate().equals("") || !IGP.isExpiryDateOver(product.getExpiryDate())) {
                    gameViewHolder.expiredPanel.setVisibility(View.GONE);
                    gameViewHolder.expiredOverlay.setVisibility(View.GONE);
                    return;
                }
                gameViewHolder.expiredPanel.setVisibility(View.VISIBLE);
                gameViewHolder.expiredOverlay.setVisibility(View.VISIBLE);
                gameViewHolder.expiredText.setText(IGP.getIGPString(IGP.expiredStringId));
            }
        }
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate;
        // The view type argument is ignored; only the orientation flag picks between the two card
        // layouts.
        if (this.portrait) {
            inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wdigp_new_item_card, viewGroup, false);
        } else {
            inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wdigp_new_item_card_land, viewGroup, false);
        }
        ((ImageView) inflate.findViewById(R.id.icon_item)).getLayoutParams();
        this.activity.getResources();
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        return new GameViewHolder(inflate);
    }

    // Indents the first lines of a text so that it flows beside an image
    public class IndentSpan implements LeadingMarginSpan.LeadingMarginSpan2 {
        private int indentWidth;
        private int lineCount;

        /**
         * The first argument is the number of indented lines and the second is the indent width in
         * pixels.
         */
        public IndentSpan(int i, int i2) {
            this.indentWidth = i2;
            this.lineCount = i;
        }

        @Override
        public void drawLeadingMargin(Canvas canvas, Paint paint, int i, int i10, int i12, int i3, int i4, CharSequence charSequence, int i5, int i6, boolean z, Layout layout) {
        }

        @Override
        public int getLeadingMargin(boolean z) {
            // Android passes true for lines within getLeadingMarginLineCount(), so only those
            // first lines get the full indent and later lines start at the left edge.
            return z ? this.indentWidth : 0;
        }

        @Override
        public int getLeadingMarginLineCount() {
            return this.lineCount;
        }
    }

    public class TextFitHelper {
        public void fitText(String str, View view, TextView textView, Display display) {
            // Takes its sizes from the image view's current layout; before that view is laid out
            // both are 0, which gives a zero indent width.
            int height = view.getHeight();
            int width = view.getWidth();
            textView.measure(width, height);
            // Number of text lines that fit beside the image
            int round = Math.round(((float) (height - textView.getTotalPaddingTop())) / textView.getPaint().getTextSize()) - 1;
            // The cast relies on Html.fromHtml returning a SpannableStringBuilder, so the span can
            // be added to the parsed result.
            SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) Html.fromHtml(str);
            // One span covers the whole text; the line count limits the indent to the lines beside
            // the image.
            spannableStringBuilder.setSpan(new IndentSpan(round, width), 0, spannableStringBuilder.length(), 33);
            // After setting the text, the rule at index 1 of the text view's RelativeLayout params
            // is cleared, so the text view must sit inside a RelativeLayout or the cast fails.
            textView.setText(spannableStringBuilder);
            ((RelativeLayout.LayoutParams) textView.getLayoutParams()).getRules()[1] = 0;
        }
    }
}
