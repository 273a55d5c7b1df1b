/*
 * Both buttons are found in onCreate and handled by one shared touch listener that acts on finger
 * lift.
 */
package com.solsatra.android2d.igp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * Dialog with OK and Cancel buttons. OK starts IGP from the dialog's context, and both buttons dismiss
 * the dialog.
 */
public class IGPNoGameNotify extends Dialog {

	// ================================================================================
	// Constructor
	// ================================================================================
	
private Activity ownerActivity;
private Button   okButton = null;
private Button   cancelButton = null;
 
	protected IGPNoGameNotify(Activity activity)
	{
		super(activity);
	}
	
	/**
	 * Goes through cancel(), so any cancel listener on the dialog runs before it is dismissed.
	 */
	private void dismissDialog()
	{
		cancel();
	}
	
	@Override
	public void cancel()
	{
		super.cancel();
	}
	
	/**
	 * The view is matched by identity against the stored buttons, and only ACTION_UP acts.
	 * Returning false leaves the touch unconsumed, so the buttons keep their normal press
	 * handling.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener()
	{		
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			if(view == okButton)
			{
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					getContext().startActivity(new Intent(getContext(), IGP.class));
                    dismissDialog();
				}
			}
			else if(view == cancelButton)
			{
				if (event.getAction() == MotionEvent.ACTION_UP)
					dismissDialog();
			}
			return false;
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The button lookups below depend on this layout; the listener compares against the fields
		// they fill.
		setContentView(2131361944);

        okButton = (Button) findViewById(2131231139);
  		okButton.setOnTouchListener(touchListener);
  		
  		cancelButton= (Button) findViewById(2131231138);
  		cancelButton.setOnTouchListener(touchListener);
	}
	
	@Override
	public void show()
	{
		super.show();
	}
	
}
