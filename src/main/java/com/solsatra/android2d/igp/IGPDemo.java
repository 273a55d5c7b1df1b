/*
 * Shows a small screen whose two text views share one click listener. Tapping the language label
 * steps through a fixed list of codes, and tapping the enter label opens IGPLoading with the
 * chosen index. The index is kept in the activity, wraps at the list length set in onCreate, and
 * is also pushed to IGP as the game language before the next screen opens.
 */
package com.solsatra.android2d.igp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsatra.android.GloftROLP.R;

public class IGPDemo extends Activity {

	/**
	 * Static, so one guard covers every instance of the screen; onCreate resets it to false.
	 */
	public static boolean processingClick = false;

	private static final String[] LANGUAGES = {"EN", "AR", "BR", "DE", "FR", "IT", "JP", "KR", "PL", "PT", "RU", "SP", "TH", "TR", "VI", "ZH-SC", "ZH-TW"};

	private TextView languageLabel = null;
	private TextView enterIgpView = null;
	private int languageIndex = 0;
	private int languageCount = 0;

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (processingClick) {
				return;
			}

			processingClick = true;
			int viewId = v.getId();
			if (viewId == R.id.wigp_tv_language) {
				languageIndex++;
				// languageCount is set at the end of onCreate; with 17 codes, index 16 plus one
				// wraps back to 0.
				if (languageIndex >= languageCount) {
					languageIndex = 0;
				}
				updateLanguageLabel(viewId);
			}
			else if (viewId == R.id.wigp_tv_enter_igp) {
				// With the enter id the posted runnable does nothing, because it only updates text
				// for the language label id.
				updateLanguageLabel(viewId);
				Intent iLoading = new Intent(IGPDemo.this, IGPLoading.class);
				iLoading.putExtra("language", languageIndex);
				iLoading.putExtra("isPortrait", IGP.tabletLayout);
				// The intent carries only the index; the code string itself reaches IGP through
				// this call.
				IGP.setGameLanguage(LANGUAGES[languageIndex]);
				iLoading.putExtra("hasWelcomePage", true);
				startActivity(iLoading);
			}
			processingClick = false;
		}
	};

	public void updateLanguageLabel(final int viewId) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (viewId == R.id.wigp_tv_language) {
					languageLabel.setText("Language:  " + LANGUAGES[languageIndex]);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		processingClick = false;
		setContentView(R.layout.wdigp_main);

		languageLabel = (TextView) findViewById(R.id.wigp_tv_language);
		languageLabel.setText("Language:  " + LANGUAGES[languageIndex]);
		languageLabel.setOnClickListener(clickListener);

		enterIgpView = (TextView) findViewById(R.id.wigp_tv_enter_igp);
		enterIgpView.setOnClickListener(clickListener);

		languageCount = LANGUAGES.length;
	}
}
