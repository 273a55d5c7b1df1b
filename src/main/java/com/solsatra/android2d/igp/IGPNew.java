/*
 * Shows the IGP game list once loading is done. onCreate uses shared IGP state (tabletLayout, a
 * saved language, gameItems and pageEntries) to choose layout, orientation and locale. It then
 * builds a one-span grid RecyclerView backed by IGPGameAdapter and wires the back and home
 * buttons. Resuming and gaining focus both refresh the adapter; gaining focus also sizes the back
 * button once in landscape and reloads the title texts.
 */
package com.solsatra.android2d.igp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsatra.android.GloftROLP.GLUtils.LowProfileListener;
import com.solsatra.android.GloftROLP.GLUtils.SUtils;

import com.solsatra.android.GloftROLP.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists IGP products in a RecyclerView. Landscape uses a single horizontal row and portrait a
 * single vertical column, chosen from IGP.tabletLayout.
 */
public class IGPNew extends Activity
{
		/**
		 * isPortraitLayout is copied from IGP.tabletLayout in onCreate. layoutAdjusted makes the
		 * back-button resize in onWindowFocusChanged happen only once.
		 */
		RecyclerView recyclerView;
	    private boolean isPortraitLayout = false;
	    private boolean layoutAdjusted = false;
	    GridLayoutManager layoutManager;
	    IGPGameAdapter adapter;
	    
	    /**
	     * Set to the current instance in onCreate so other code can reach this screen statically.
	     */
	    public static Activity instance = null;
	    
	    /**
	     * Each button is optional; a layout without that view simply gets no listener.
	     */
	    private void setupButtons()
	    {
	        // back button
	        LinearLayout btnBack = (LinearLayout) this.findViewById(2131230776);
	        if(btnBack != null)
	        {
	            btnBack.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v)
	                {
	                    IGP.ExitIGP();
	                }
	            });
	        }

	        // home button
	        LinearLayout btnHome = (LinearLayout) this.findViewById(2131230779);
	        if(btnHome != null)
	        {
	            btnHome.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v)
	                {
	                    // Home opens the page URL for index IGP.totalGameCount.
	                    String url = IGP.getFullPageURL(IGP.totalGameCount);
	                    IGPUtils.onGotoWapshop(IGPNew.this, url);
	                }
	            });
	        }
	    }

	    /**
	     * Replaces the process default locale and pushes a Configuration holding only that locale
	     * into the resources. Strings looked up afterwards follow the saved language.
	     */
	    private void setLocale(Context context, String langCode)
	    {
	        Locale myLocale = new Locale(langCode);
	        Locale.setDefault(myLocale);
	        Configuration config = new Configuration();
	        config.locale = myLocale;
	        context.getResources().updateConfiguration(config, null);
	    }

	    /**
	     * A rejected orientation request is swallowed, leaving the current orientation.
	     */
	    private void setOrientation(boolean isPortrait)
	    {
	        int orientation = isPortrait?1:6;

	        try
	        {
	            setRequestedOrientation(orientation);
	        }
	        catch (Exception e)
	        {
	        }
	    }

	    /**
	     * Moves the whole task to the background instead of finishing, so this screen stays alive
	     * for a later return.
	     */
	    private void sendToBack()
	    {
	        moveTaskToBack(true);
	    }

	    /**
	     * Called on every focus gain so the title and empty-list texts follow the current IGP
	     * strings.
	     */
	    private void refreshTexts()
	    {
	        TextView title = (TextView) this.findViewById(2131231100);
	        if(title != null)
	            title.setText(IGP.getIGPString(IGP.stringIndex27));

	        TextView noGame = (TextView) this.findViewById(2131231107);
	        if(noGame != null)
	            noGame.setText(IGP.getIGPString(IGP.stringIndex33));
	    }

	    /**
	     * Exits IGP when SUtils.exitMode is nonzero or there is no welcome page. With a welcome
	     * page and exitMode 0, Back only hides the task.
	     */
	    @Override
	    public void onBackPressed()
	    {
	        if(SUtils.exitMode != 0 || !IGP.welcomeMode)
	        {
	            super.onBackPressed();
	            IGP.ExitIGP();
	        }
	        else
	            sendToBack();
	    }

		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			
			// Any exception during setup finishes the activity instead of leaving a partly
			// built screen.
			try
			{

	        this.isPortraitLayout = IGP.tabletLayout;
	        instance = this;
	        IGP.closing = false;

	        // The saved language lives in this activity's private preferences, and an empty value
	        // means none was stored. It is applied only when IGP.useIsoDateFormat is off.
	        String localeCode = instance.getPreferences(0).getString("IGP_254_PRE_LANG", "");
	        if(!IGP.useIsoDateFormat && localeCode.length() > 0) setLocale(instance, localeCode.toLowerCase());

	        // Stored for onWindowFocusChanged, which converts 10 dp into pixels with it.
	        IGP.screenDensity = getResources().getDisplayMetrics().density;

	        if(!isPortraitLayout)
	        {
	            // landscape layout
	            setOrientation(false);
	            setContentView(2131361942);
	            isPortraitLayout = false;
	            recyclerView = (RecyclerView)findViewById(R.id.list_item);
	            recyclerView.setHasFixedSize(true);
	            layoutManager = new GridLayoutManager(this, 1);
	            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
	        }
	        else
	        {
	            // portrait layout
	            setOrientation(true);
	            setContentView(2131361941);
	            isPortraitLayout = true;
	            recyclerView = (RecyclerView)findViewById(R.id.list_item);
	            recyclerView.setHasFixedSize(true);
	            layoutManager = new GridLayoutManager(this, 1);
	            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
	        }
	        
	        SpacingItemDecoration spacing = new SpacingItemDecoration(this, 2131099764);
	        

	        recyclerView.addItemDecoration(spacing);

	        recyclerView.setLayoutManager(layoutManager);
	        
			ArrayList<GameProduct> productArrayList = IGP.gameItems;

	        // Copies each product's expiry date from the pageEntries entry at the same index, so
	        // the two lists must line up. With 5 products and 3 entries, items 0-2 are updated,
	        // index 3 throws, and the catch leaves the rest as they were.
	        try {
	            if( IGP.useIsoDateFormat && productArrayList != null ) {
		
	                for (int i = 0; i < productArrayList.size(); i++) {
	                    if( productArrayList.get( i ) != null )
	                        productArrayList.get( i ).setExpiryDate( IGP.pageEntries.get(i).getExpiryDate( ) );
		
	                }
	            }
            
	        }
	        catch (Exception e)
	        {
	        	if(productArrayList == null)
	        		productArrayList = new ArrayList<GameProduct>();
	        }
	        
	        // The adapter gets the same list object as IGP.gameItems, so notifyDataSetChanged
	        // later picks up changes made to that list elsewhere.
	        adapter = new IGPGameAdapter(this,  productArrayList,isPortraitLayout);

	        recyclerView.setAdapter(adapter);
	        
	        setupButtons();

	        LowProfileListener.ActivateImmersiveMode(this);
			}
			catch (Exception e) {
				finish();
			}	        
		}

	    /**
	     * IGPUtils.IsForceStop() is checked on every pause, and a true result closes this screen.
	     */
	    @Override
	    protected void onPause()
	    {
	        super.onPause();
	        if(IGPUtils.IsForceStop())
	        	finish();
	    }

	    @Override
	    protected void onResume()
	    {
	        super.onResume();

	        if(adapter != null)
	        {
	            adapter.notifyDataSetChanged();
	        }
	        // The HTML5 link parked while the shortcut was asked for opens now, as in IGP
	        if (IGP.pendingUrl != null && !IGP.pendingUrl.equals("")) {
	            IGPUtils.onGotoWapshop(this, IGP.pendingUrl);
	            IGP.pendingUrl = "";
	        }
	    }

	    /**
	     * Focus gain is used because view heights are only known after layout. In landscape the
	     * back button's width is set to the list height minus 10 dp; for example, a height of 300
	     * px at density 2 gives 280 px. layoutAdjusted makes this happen once.
	     */
	    @Override
	    public void onWindowFocusChanged(boolean hasFocus)
	    {

	        if(hasFocus)
	        {
	            if(!isPortraitLayout && !layoutAdjusted)
	            {
	                LinearLayout back = (LinearLayout) this.findViewById(2131230776);
	                if(back != null)
	                {
	                    int backWidth = recyclerView.getHeight() - (int)(10 * IGP.screenDensity);
	                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) back.getLayoutParams();
	                    params.width = backWidth;
	                    back.setLayoutParams(params);

	                    layoutAdjusted = true;
	                }
	            }

	            if(adapter != null)
	                adapter.notifyDataSetChanged();

	            refreshTexts();
	        }
	    }
}
