/*
 * The views of one catalogue card (layouts wdigp_new_item_card and wdigp_new_item_card_land) that
 * IGPGameAdapter fills. A view missing from a layout leaves its field null; only the portrait card
 * has the description scroll and only the landscape card needs the side panel.
 */
package com.solsatra.android2d.igp;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps direct references to the views of one catalogue card, found once when the holder is
 * created, so code that fills or updates the card can read these fields instead of searching the
 * view tree again. The fields are public and may be reassigned by that code, but the holder itself
 * sets them only in its constructor.
 */
public class GameViewHolder extends RecyclerView.ViewHolder {
    public ScrollView descriptionScroll;
    public ImageView iconImage;
    public ImageView bannerImage;
    public ImageView previewImage;
    public TextView titleText;
    public TextView fullDescriptionText;
    public TextView shortDescriptionText;
    public View sidePanel;
    public View descriptionPanel;
    public ImageView expandArrow;
    public ImageView storeButton;
    public TextView storeButtonText;
    public View storeIndicator;
    public TextView actionButtonText;
    public View expiredPanel;
    public View expiredOverlay;
    public TextView expiredText;

    /**
     * Each lookup searches the card view and its descendants by id. An id absent from the inflated
     * layout yields null, and casting null succeeds, so only a view of the wrong type under a
     * present id fails here, with a ClassCastException.
     */
    public GameViewHolder(View view) {
        super(view);
        descriptionScroll = (ScrollView) view.findViewById(R.id.wdigp_card_scroll);
        iconImage = (ImageView) view.findViewById(R.id.icon_item);
        bannerImage = (ImageView) view.findViewById(R.id.wdigp_card_banner);
        previewImage = (ImageView) view.findViewById(R.id.wdigp_card_preview);
        titleText = (TextView) view.findViewById(R.id.wdigp_card_title);
        fullDescriptionText = (TextView) view.findViewById(R.id.wdigp_card_full_description);
        shortDescriptionText = (TextView) view.findViewById(R.id.wdigp_card_short_description);
        sidePanel = view.findViewById(R.id.wdigp_card_side_panel);
        descriptionPanel = view.findViewById(R.id.wdigp_card_description_panel);
        expandArrow = (ImageView) view.findViewById(R.id.wdigp_card_arrow);
        // The store button is read as an image while its label is a separate TextView, so setting
        // the label text leaves the image untouched.
        storeButton = (ImageView) view.findViewById(R.id.play_bt);
        storeButtonText = (TextView) view.findViewById(R.id.tv_play);
        storeIndicator = view.findViewById(R.id.wdigp_card_play_indicator);
        actionButtonText = (TextView) view.findViewById(R.id.wdigp_card_action);
        expiredPanel = view.findViewById(R.id.wdigp_card_expired_panel);
        expiredOverlay = view.findViewById(R.id.wdigp_card_expired_overlay);
        expiredText = (TextView) view.findViewById(R.id.wdigp_card_expired_text);
    }
}
