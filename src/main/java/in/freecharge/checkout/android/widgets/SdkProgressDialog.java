/*
 * Shows a progress spinner in a dialog tied to an Activity. onCreate inflates the loader layout
 * and tints the spinner, and the back key is passed on to the Activity instead of closing the
 * dialog. Both constructors cast the context to Activity, so any other context throws
 * ClassCastException.
 */
package in.freecharge.checkout.android.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.ProgressBar;

import in.freecharge.checkout.android.R;

public class SdkProgressDialog extends AlertDialog {
    private ProgressBar mProgress;
    private Activity mContext;

    public SdkProgressDialog(Context context) {
        super(context);
        mContext = (Activity) context;
    }
  
  
    public SdkProgressDialog(Context context, int theme) {
        super(context, theme);
        mContext = (Activity) context;
    }
    
    @Override
    public void onBackPressed() {
        // The dialog itself is not dismissed here; the Activity's own back handling decides what
        // happens.
        mContext.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loader_layout);
        mProgress = (ProgressBar) findViewById(R.id.progressBar);
        // SRC_IN replaces the spinner's colour with a fixed opaque grey while keeping its shape.
        mProgress.getIndeterminateDrawable().setColorFilter(0xFFCCCCCC,
                PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onStart() {
        // Adds nothing to the default start and stop behaviour.
        super.onStart();
        
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

}
