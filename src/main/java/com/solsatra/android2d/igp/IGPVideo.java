/*
 * Plays one product's trailer in a full-screen, landscape, screenshot-protected activity. The
 * product comes from IGP.gameItems at the GAME_INDEX extra, and the video comes from its trailer
 * URL or from a bundled raw resource. onCreate wires the views and starts a 30-second timer.
 * onStart rebuilds playback each time the activity becomes visible, onStop tears it down, and
 * onPause records the position that onPrepared seeks back to. A time-out dialog, shown at most
 * once and otherwise never after playback starts, opens on player errors, when the timer expires
 * before preparation, or when Wi-Fi is lost while a trailer plays.
 */
package com.solsatra.android2d.igp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.solsatra.android.GloftROLP.R;

import java.util.Locale;

public class IGPVideo extends Activity {
    private VideoView videoView;
    private MediaController mediaController;
    ProgressBar loadingIndicator;

    private GameProduct currentGame;
    /**
     * Both flags gate showTimeoutDialog: timeoutShown stops a second dialog while one is up, and
     * playbackStarted, set once the video is prepared, suppresses the dialog until the trailer
     * is stopped because Wi-Fi was lost.
     */
    private boolean timeoutShown = false;
    private boolean playbackStarted = false;
    /**
     * Position in milliseconds to resume from; restored from the "play_time" state key in
     * onCreate, updated in onPause and consumed by onPrepared.
     */
    private int savedPosition = 0;
    private CountDownTimer countdownTimer = null;
    private boolean wasPaused = false;

    private boolean countdownActive;
    private boolean videoPrepared;

    /**
     * Does nothing if a dialog is already up or playback has begun. OK cancels and finishes the
     * activity; Settings cancels and launches Wi-Fi settings with request code 1, and
     * onActivityResult finishes the activity when that returns. Back dismisses the dialog but
     * touching outside does not.
     */
    private void showTimeoutDialog() {
        if (timeoutShown || playbackStarted) {
            return;
        }
        timeoutShown = true;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.wdigp_time_out_popup);
        TextView textView = (TextView) dialog.findViewById(R.id.txt_time_out);
        TextView toptTxt = (TextView) dialog.findViewById(R.id.txt_title_time_out);
        toptTxt.setText(Html.fromHtml(IGP.getIGPString(IGP.freemiumIndexCount)));
        String errorStr = IGP.getIGPString(IGP.vSlotZero);
        String lower = errorStr.toLowerCase();
        // Lower-cases the message and upper-cases only its first character, so "NO CONNECTION"
        // becomes "No connection"; the string must be non-empty for substring(0, 1).
        String text = lower.substring(0, 1).toUpperCase() + lower.substring(1);
        textView.setText(Html.fromHtml(text));
        Button button = (Button) dialog.findViewById(R.id.dialogButtonOK);
        Button button2 = (Button) dialog.findViewById(R.id.dialogButtonSettings);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                timeoutShown = false;
                IGPVideo.this.finish();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Intent settingsActivity = new Intent("android.settings.WIFI_SETTINGS");
                IGPVideo.this.startActivityForResult(settingsActivity, 1);
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        button.setText(IGP.getIGPString(IGP.vSlot));
        button2.setText(IGP.getIGPString(IGP.uSlotZero));
        dialog.show();
        // With detailed tracking, the list id depends on whether the product's list type is 0, and
        // the type id on IGP.useIsoDateFormat; without it both are 0. The sort order is sent
        // one-based, so sort order 0 reports 1.
        if (GameConfig.trackingEnabled) {
            int listEventId;
            int type = 0;
            if (!GameConfig.trackingDetailed) {
                listEventId = 0;
            } else {
                if (currentGame.getListType() == 0) {
                    listEventId = 234551;
                } else {
                    listEventId = 234552;
                }
                type = IGP.useIsoDateFormat ? 234550 : 234549;
            }
            IGP.trackEvent(51909,
                    type,
                    IGP.igpTitle,
                    currentGame.getProductId(), listEventId, currentGame.getSortOrder() + 1,
                    353164, 353170);
        }
    }

    /**
     * Shows the spinner while the player buffers and hides it when buffering ends or the first
     * frame renders; returning true marks these as handled. onCreate registers it only on API 17
     * and later.
     */
    final MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    loadingIndicator.setVisibility(View.GONE);
                    return true;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    loadingIndicator.setVisibility(View.VISIBLE);
                    return true;

                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    loadingIndicator.setVisibility(View.GONE);
                    return true;
            }
            return false;
        }
    };


    private Uri buildVideoUri(String resource) {
        if (URLUtil.isValidUrl(resource)) {
            return Uri.parse(resource);
        }
        // not a URL: treat it as the name of a bundled raw resource
        return Uri.parse("android.resource://" + getPackageName() + "/raw/" + resource);
    }

    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * Runs on every onStart, so the URI and listeners are set again whenever the activity comes
     * back. The intent must carry extras, and on the first start GAME_INDEX must lie within
     * IGP.gameItems, because an out-of-range index leaves currentGame at its previous value, which
     * starts as null.
     */
    private void startPlayback() {
        loadingIndicator.setVisibility(View.VISIBLE);
        Bundle extras = getIntent().getExtras();
        int gameIndex = extras.getInt("GAME_INDEX");
        if (gameIndex >= 0 && IGP.gameItems != null && gameIndex < IGP.gameItems.size()) {
            currentGame = IGP.gameItems.get(gameIndex);
        }
        Uri videoUri = buildVideoUri(currentGame.getTrailerUrl());
        videoView.setVideoURI(videoUri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int savedPosition;
                loadingIndicator.setVisibility(View.INVISIBLE);
                // Resumes from the saved position, or from 1 ms when there is none; a saved 0 also
                // becomes 1.
                if (IGPVideo.this.savedPosition > 0) {
                    savedPosition = IGPVideo.this.savedPosition;
                } else {
                    savedPosition = 1;
                }
                videoView.seekTo(savedPosition);
                videoView.start();
                // videoPrepared keeps the timer's onFinish from showing the dialog; any exception
                // from tracking below is swallowed so it cannot disturb playback.
                videoPrepared = true;
                playbackStarted = true;
                int listEventId;
                int type = 0;
                try {
                    if (GameConfig.trackingEnabled) {
                        if (!GameConfig.trackingDetailed) {
                            listEventId = 0;
                        } else {
                            if (currentGame.getListType() == 0) {
                                listEventId = 234551;
                            } else {
                                listEventId = 234552;
                            }
                            type = IGP.useIsoDateFormat ? 234550 : 234549;
                        }
                        IGP.trackEvent(51909, type,
                                IGP.igpTitle,
                                currentGame.getProductId(), listEventId, currentGame.getSortOrder() + 1,
                                353164,
                                353169);
                    }
                } catch (Exception ignored) {
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                IGPVideo.this.finish();
            }
        });
        // Returning true marks the error handled, so VideoView neither shows its own error message
        // nor calls the completion listener that would finish the activity.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoView.stopPlayback();
                showTimeoutDialog();
                return true;
            }
        });
    }

    /**
     * Because this releases the player, the next onStart re-prepares the video and onPrepared
     * seeks to the position saved in onPause.
     */
    private void stopPlayback() {
        mediaController.hide();
        videoView.stopPlayback();
    }

    private void setLocale(Context context, String locale) {
        Locale myLocale;
        if (locale.equals("ar")) {
            myLocale = new Locale("MA");
        } else {
            myLocale = new Locale(locale);
        }
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        context.getResources().updateConfiguration(config, null);
    }

    private void showSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Back is consumed on both press and release, and the activity finishes only on release, so
     * one press finishes it once.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Request code 1 comes from the dialog's Settings button; after the user returns from Wi-Fi
     * settings the activity closes instead of retrying playback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            timeoutShown = false;
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setLocale(this, "EN");
        setContentView(R.layout.igp_video_view);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } catch (Exception ignored) {
        }
        videoView = findViewById(R.id.wdigp_screenshot_video);
        if (savedInstanceState != null) {
            savedPosition = savedInstanceState.getInt("play_time");
        }
        // While visible, the controller receives key events before the activity, so Back is
        // swallowed on press and forwarded to onBackPressed on release, matching the
        // close-on-release behaviour of dispatchKeyEvent.
        mediaController = new MediaController(this) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        ((Activity) getContext()).onBackPressed();
                        return true;
                    }
                }
                return super.dispatchKeyEvent(event);
            }
        };
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        loadingIndicator = findViewById(R.id.wdigp_screenshot_progress);
        if (Build.VERSION.SDK_INT >= 17) {
            videoView.setOnInfoListener(infoListener);
        }
        Button bClose = findViewById(R.id.wigp_btn_screenshot_close);
        bClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // shows the time-out popup if the video has not been prepared within 30 seconds
        countdownTimer = new CountDownTimer(30000, 1000) {
            // onPause and onDestroy cancel this timer, and onResume restarts it from the full 30
            // seconds; once videoPrepared is true, its expiry has no effect.
            @Override
            public void onTick(long millisUntilFinished) {
                countdownActive = true;
            }
            @Override
            public void onFinish() {
                countdownActive = false;
                if (!videoPrepared) {
                    loadingIndicator.setVisibility(View.GONE);
                    showTimeoutDialog();
                }
            }
        };
        countdownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onFinish from opening a dialog on a destroyed activity.
        countdownTimer.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From API 24 the explicit pause is skipped; the position is read either way so the next
        // preparation can resume there.
        if (Build.VERSION.SDK_INT < 24) {
            videoView.pause();
        }
        savedPosition = videoView.getCurrentPosition();
        countdownTimer.cancel();
        wasPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after a real pause, so the first resume after onCreate does not restart the
        // timer onCreate already started.
        if (wasPaused) {
            countdownTimer.start();
            videoView.start();
            wasPaused = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back into savedPosition by onCreate when the activity is recreated.
        outState.putInt("play_time", savedPosition);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startPlayback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopPlayback();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Regaining focus re-enters immersive full screen; losing it, for example to the time-out
        // dialog, keeps only the stable layout flags so the system bars can show.
        if (hasFocus) {
            hideSystemUi();
            if (!IGPUtils.IsWifiAlive(this) && videoView.isPlaying()) {
                videoView.stopPlayback();
                playbackStarted = false;
                showTimeoutDialog();
            }
        } else {
            showSystemUi();
        }
    }
}
