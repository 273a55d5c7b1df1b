/*
 * Downloads each given HTTPS URL on a background thread and appends the bytes to fileName inside
 * the dirUrl directory. After every chunk it reports percentage and megabyte progress to
 * IGPDownloadFreemium.updateProgressBar. The owner's fileSize drives both the space check and the
 * progress maths, and the owner receives the final status through onResult on the UI thread. The
 * static paused and progressShown flags are shared by all instances and reset by each new task.
 */
package com.solsatra.android2d.igp;

import android.os.AsyncTask;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class DownloadTask extends AsyncTask<String, Integer, Long> {
    private IGPDownloadFreemium owner;
    private DownloadCallback callback;
    private File targetFile;
    private String fileName;
    /**
     * Overwritten by every downloadFile call, so with several URLs only the last one's outcome
     * reaches onResult.
     */
    private int status = STATUS_OK;

    public static int STATUS_OK = 0;
    public static int STATUS_NO_SPACE = 1;
    public static int STATUS_ERROR = 2;

    /**
     * While true, the read loop holds before writing the next chunk until the flag is cleared or
     * the task is cancelled.
     */
    public static boolean paused = false;
    public static boolean progressShown = false;

    public DownloadTask(String dirUrl, String file, IGPDownloadFreemium context) {
        owner = context;
        callback = context;
        targetFile = new File(dirUrl);
        if (file == null)
            fileName = "provisional_name.apk";
        else
            fileName = file;
        progressShown = false;
        paused = false;
    }

    public interface DownloadCallback {
        void onResult(int result);
    }

    private void downloadFile(String url) {
        HttpsURLConnection urlConnection = null;
        FileOutputStream f = null;
        InputStream in = null;
        try {
            byte[] buffer = new byte[5000];
            double totalRead = 0;

            URL u = new URL(url);
            // The cast makes a plain http URL fail with ClassCastException, which the catch below
            // turns into STATUS_ERROR.
            urlConnection = (HttpsURLConnection) u.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setDoOutput(false);
            urlConnection.connect();
            urlConnection.getHeaderField("Content-Disposition");

            if (IGPDownloadFreemium.checkSDSpaceAvailable(owner.fileSize)) {
                // Opened in append mode, so bytes already in the file are kept and the new data
                // goes after them.
                f = new FileOutputStream(new File(targetFile, fileName), true);

                in = urlConnection.getInputStream();
                int len;
                while ((len = in.read(buffer)) > 0 && !isCancelled()) {
                    // do not bother to continue while we are paused, unless the task gets cancelled
                    boolean cancelledWhilePaused = false;
                    while (paused) {
                        if (isCancelled()) {
                            cancelledWhilePaused = true;
                            break;
                        }
                    }
                    if (cancelledWhilePaused) {
                        break;
                    }

                    f.write(buffer, 0, len);
                    totalRead += len;
                    // Truncated percentage of owner.fileSize: 2,621,440 of 10,485,760 bytes gives
                    // 25. The text below uses an English-locale "0.00" pattern, so the separator
                    // is always a dot, giving "2.50MB / 10.00MB".
                    int statusInt = (int) (totalRead / (double) owner.fileSize * 100);
                    DecimalFormat decimalFormat = (DecimalFormat) NumberFormat
                            .getNumberInstance(new Locale("en"));

                    decimalFormat.applyPattern("0.00");

                    double dbByteRead = totalRead / 1024 / 1024;
                    double dbByteTotal = (double) owner.fileSize / 1024 / 1024;

                    String progressSize = decimalFormat.format((dbByteRead))
                            + "MB"
                            + " / "
                            + decimalFormat.format((dbByteTotal))
                            + "MB";

                    progressShown = true;
                    IGPDownloadFreemium.updateProgressBar(statusInt, progressSize);
                }
                f.close();
                status = STATUS_OK;
            } else {
                status = STATUS_NO_SPACE;
            }
            urlConnection.disconnect();
        } catch (Exception e) {
            status = STATUS_ERROR;
        } finally {
            closeQuietly(in);
            closeQuietly(f);
            if (urlConnection != null)
                urlConnection.disconnect();
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    protected Long doInBackground(String... sUrl) {
        for (String url:sUrl) {
            downloadFile(url);
            if (isCancelled())
                break;
        }
        return 0L;
    }

    @Override
    protected void onPostExecute(Long result) {
        callback.onResult(status);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
