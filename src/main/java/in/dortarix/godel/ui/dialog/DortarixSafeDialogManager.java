/*
 * Shows an informational image in a dialog over the host fragment, through a process-wide
 * singleton tied to the fragment it was first created with. showInfoDialog inflates the image
 * view, decodes a stored PNG off the main thread and, if one is found, shows it in a lazily built
 * Dialog. If none is stored, it starts a wifi-only download that saves the image so a later call
 * can show it. The downloading flag is shared by both tasks and keeps a second download from
 * starting while one runs. Each step reports an analytics event through sendEvent, whose failures
 * are only logged.
 */
package in.dortarix.godel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import in.dortarix.godel.R;
import in.dortarix.godel.analytics.Event;
import in.dortarix.godel.analytics.GodelTracker;
import in.dortarix.godel.core.RestClient;
import in.dortarix.godel.ui.DortarixBrowserFragment;
import in.dortarix.godel.util.FileUtil;
import in.dortarix.godel.util.DortarixLogger;
import in.dortarix.godel.util.SessionInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DortarixSafeDialogManager {
    private static final String LOG_TAG;
    /**
     * Single shared instance, null until getInstance is first called and again after release or
     * reset.
     */
    private static DortarixSafeDialogManager instance;
    /**
     * Current dialog, or null before the first show and after a cancel.
     */
    private Dialog dialog;
    /**
     * Set in the background when a download starts and cleared in onPostExecute on the main
     * thread; showInfoDialog checks it before starting another download.
     */
    private boolean downloading = false;
    private final DortarixBrowserFragment fragment;

    /**
     * Fetches the URL passed as the first argument, decodes it and writes it as a PNG file; any
     * further arguments are ignored.
     */
    private class ImageDownloadTask extends AsyncTask<String, Void, Void> {
        private final String TAG = ImageDownloadTask.class.getName();
        private Context context;

        private ImageDownloadTask(Context context) {
            this.context = context;
        }

        // Downloads only while on wifi, then stores the image for later dialogs
        protected Void downloadImage(String... url) {
            try {
                // Off wifi nothing is fetched and the flag stays false, so a later showInfoDialog
                // tries again.
                if (SessionInfo.getInstance().getNetworkType(this.context).equals("wifi")) {
                    DortarixSafeDialogManager.this.sendEvent("downloading_image");
                    DortarixSafeDialogManager.this.downloading = true;
                    byte[] imageData = RestClient.get(url[0]);
                    // decodeByteArray returns null for bytes that are not an image, and saveBitmap
                    // then writes nothing.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    DortarixSafeDialogManager.this.sendEvent("downloaded_image");
                    saveBitmap(this.context, bitmap, "dortarix_info_dialog.png");
                }
            } catch (RuntimeException e) {
                // Only runtime failures are caught here; the task still completes, so
                // onPostExecute clears the flag.
                DortarixLogger.logException(this.TAG, "Error Downloading Image ", e);
            }
            return null;
        }

        protected void onDownloadComplete(Void result) {
            DortarixSafeDialogManager.this.downloading = false;
        }

        @Override
        protected Void doInBackground(String... urls) {
            return downloadImage(urls);
        }

        @Override
        protected void onPostExecute(Void result) {
            onDownloadComplete(result);
        }

        private void saveBitmap(Context context, Bitmap bitmap, String file) {
            try {
                if (bitmap == null) {
                    return;
                }
                // Writes into the app-private directory named dortarix, replacing any earlier file
                // of the same name.
                File fileInfo = new File(context.getDir("dortarix", 0), file);
                FileOutputStream fileOutputStream = new FileOutputStream(fileInfo);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                } finally {
                    // Closed in finally so the stream is released even if compress throws.
                    fileOutputStream.close();
                }
                // Reached only when both writing and closing succeeded.
                DortarixSafeDialogManager.this.sendEvent("saved_image");
            } catch (FileNotFoundException e) {
                DortarixLogger.logException(this.TAG, "File not found ", e);
            } catch (IOException e2) {
                DortarixLogger.logException(this.TAG, "IO exception ", e2);
            }
        }
    }

    static {
        LOG_TAG = DortarixSafeDialogManager.class.getName();
    }

    private DortarixSafeDialogManager(DortarixBrowserFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Synchronized on the class so concurrent callers get one instance; the fragment is used only
     * on first creation and is ignored afterwards.
     */
    public static DortarixSafeDialogManager getInstance(DortarixBrowserFragment fragment) {
        DortarixSafeDialogManager dortarixSafeDialogManager;
        synchronized (DortarixSafeDialogManager.class) {
            if (instance == null) {
                instance = new DortarixSafeDialogManager(fragment);
            }
            dortarixSafeDialogManager = instance;
        }
        return dortarixSafeDialogManager;
    }

    /**
     * Only drops the shared reference; the next getInstance builds a new manager with whatever
     * fragment it is given.
     */
    public void release() {
        instance = null;
    }

    public void showInfoDialog() {
        // Inflated on the calling thread before the task starts, so the view already exists when
        // onPostExecute runs.
        final ImageView secureInfo = (ImageView) inflateLayout(R.layout.dortarix_secure_info);
        new AsyncTask<Void, Void, Bitmap>() {
             protected Bitmap loadInfoBitmap( Void... params) {
                // Passing false selects FileUtil.readFile rather than readInternalFile.
                Bitmap bitmap = DortarixSafeDialogManager.this.loadBitmap(DortarixSafeDialogManager.this.fragment.getHostContext(), "dortarix_info_dialog.png", false);
                // Image not stored yet: fetch it on the main thread's task queue unless a download is running
                if (bitmap == null && !DortarixSafeDialogManager.this.downloading) {
                    // Posted to the main looper because AsyncTask is started from the main thread,
                    // while this code runs in doInBackground.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            new ImageDownloadTask(DortarixSafeDialogManager.this.fragment.getHostContext()).execute(new String[]{"https://assets.example/images/info_dialog.png", null, null});
                        }
                    });
                }
                // Null when nothing is stored, so the first call shows no dialog and only triggers
                // the download.
                return bitmap;
            }

             protected void showBitmap(Bitmap bitmap) {
                try {
                    // Skips showing when there is no bitmap or view, or when the fragment reports
                    // no host context.
                    if (bitmap != null && secureInfo != null && DortarixSafeDialogManager.this.fragment.getHostContext() != null) {
                        secureInfo.setImageBitmap(bitmap);
                        DortarixSafeDialogManager.this.showDialog(secureInfo);
                    }
                } catch (WindowManager.BadTokenException e) {
                    // BadTokenException arises when the window token of an activity that has
                    // finished is used.
                    DortarixLogger.logException(DortarixSafeDialogManager.LOG_TAG, "Activity was killed while showing Dialog", e);
                } catch (Exception e2) {
                    DortarixLogger.logException(DortarixSafeDialogManager.LOG_TAG, "Exception while showing Dortarix secure Dialog", e2);
                }
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                return loadInfoBitmap(params);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                showBitmap(bitmap);
            }
        }.execute(new Void[0]);
    }

    /**
     * Returns null when the file cannot be read, holds no data or does not decode; read errors are
     * logged, not thrown.
     */
    private Bitmap loadBitmap(Context context, String fileName, boolean internalFile) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapData;
            if (internalFile) {
                bitmapData = FileUtil.readInternalFile(fileName, context);
            } else {
                bitmapData = FileUtil.readFile(fileName, context);
            }
            if (bitmapData != null) {
                bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
            } else {
                bitmap = null;
            }
        } catch (Exception e) {
            DortarixLogger.logException(LOG_TAG, "Exception while loading bitmap file", e);
        }
        return bitmap;
    }

    private View inflateLayout(int layoutId) {
        return LayoutInflater.from(this.fragment.getHostContext()).inflate(layoutId, null);
    }

    private void showDialog(View view) {
        // The dialog and its content view are set up only once, and later calls reuse them with
        // the view passed first.
        if (this.dialog == null) {
            this.dialog = new Dialog(this.fragment.getHostContext());
            this.dialog.requestWindowFeature(1);
            this.dialog.setCanceledOnTouchOutside(true);
            this.dialog.setContentView(view);
            this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    // Clearing the field makes the next showDialog build a fresh dialog.
                    DortarixSafeDialogManager.this.dialog = null;
                }
            });
        }
        // Skips showing when the dialog is already visible or the fragment reports no visible
        // fragment.
        if (this.dialog == null || this.dialog.isShowing() || this.fragment.getVisibleFragment() == null) {
            sendEvent("No fragment visible. Not showing dialog");
            return;
        }
        // The action names the visible fragment's class, as showing_at_ followed by its simple
        // name.
        sendEvent("showing_at_" + this.fragment.getVisibleFragment().getClass().getSimpleName());
        this.dialog.show();
    }

    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            // cancel runs the cancel listener, which clears the dialog field.
            this.dialog.cancel();
            DortarixLogger.log(LOG_TAG, "Dismissing dortarix safe dialog");
            sendEvent("dismiss");
        }
    }

    /**
     * Unlike release, this immediately builds a fresh instance bound to the given fragment.
     */
    public static void reset(DortarixBrowserFragment fragment) {
        instance = null;
        getInstance(fragment);
    }

    private void sendEvent(String action) {
        try {
            // Every event shares one label and the UI category, and only the action varies;
            // tracker failures are logged so analytics never interrupts the dialog flow.
            GodelTracker.getInstance().trackEvent(new Event().setLabel("dortarix_secure_logo_dialog").setAction(action).setCategory(Event.Category.UI));
        } catch (Exception e) {
            DortarixLogger.logException(LOG_TAG, "Exception while sending dortarix safe dialog event", e);
        }
    }
}
