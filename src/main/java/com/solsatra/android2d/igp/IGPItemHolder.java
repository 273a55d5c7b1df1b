/*
 * Caches the child views of one list row inflated from the app's item layout, so an adapter can
 * fill them each time the row is rebound without looking them up again. The constructor resolves
 * every view once by resource id and stores it in a protected field for subclasses and adapters in
 * the same package.
 */
package com.solsatra.android2d.igp;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsatra.android.GloftROLP.R;

public class IGPItemHolder extends RecyclerView.ViewHolder {

    protected ImageView iconView;
    protected TextView titleView;
    protected TextView priceView;
    protected TextView subtitleView;
    protected Button buyButton;
    protected ImageView bannerView;
    protected ImageView badgeView;
    protected LinearLayout buttonLayout;
    protected TextView statusView;
    protected ImageView arrowView;
    protected TextView descriptionView;
    protected View divider;
    protected RelativeLayout contentLayout;
    protected ScrollView scrollView;
    protected ImageView logoView;
    protected LinearLayout footerLayout;
    protected ImageView thumbnailView;

    /**
     * findViewById returns null when the layout has no view with that id, so a field may be null
     * for layouts that lack it. A view whose type differs from its cast throws ClassCastException
     * here, when the holder is created.
     */
    public IGPItemHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.icon);
        thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnail);
        badgeView = (ImageView) itemView.findViewById(R.id.badge);
        titleView = (TextView) itemView.findViewById(R.id.title);
        priceView = (TextView) itemView.findViewById(R.id.price);
        subtitleView = (TextView) itemView.findViewById(R.id.subtitle);
        buyButton = (Button) itemView.findViewById(R.id.buy_button);
        bannerView = (ImageView) itemView.findViewById(R.id.banner_view);
        buttonLayout = (LinearLayout) itemView.findViewById(R.id.button_layout);
        arrowView = (ImageView) itemView.findViewById(R.id.arrow);
        descriptionView = (TextView) itemView.findViewById(R.id.description);
        // Kept as a plain View, so the layout may use any view type for it.
        divider = itemView.findViewById(R.id.divider);
        statusView = (TextView) itemView.findViewById(R.id.status_tv);
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.content_layout);
        footerLayout = (LinearLayout) itemView.findViewById(R.id.footer_layout);
        logoView = (ImageView) itemView.findViewById(R.id.logo);
        scrollView = (ScrollView) itemView.findViewById(R.id.scrollView);
    }
}
