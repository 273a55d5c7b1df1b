/*
 * Downloads one or more URLs in the background into a single file, reporting progress through
 * IGPDownloadFreemium and the final status through that same instance as callback. Each URL is
 * streamed into the file in append mode, with the progress bar updated for every chunk. Pause and
 * progress flags are static, so every instance shares them and each new instance resets them. A
 * finished task passes its last status to the callback; a cancelled task goes to onCancelled
 * instead and reports nothing.
 */
package com.solsatra.android2d.igp;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class DownloadFiles extends AsyncTask<String, Void, Long> {

    /**
     * Another component can pause any running download by setting paused; progressUpdated turns
     * true once a chunk has been written.
     */
    public static boolean progressUpdated = false;
    public static boolean paused = false;

    public static int STATUS_SUCCESS = 0;
    public static int STATUS_NO_SPACE = 1;
    public static int STATUS_ERROR = 2;

    private int status = STATUS_SUCCESS;
    private File directory;
    private String fileName;

    private IGPDownloadFreemium freemium ;

    private DownloadTask.DownloadCallback callback;

    /**
     * The freemium instance serves both as the source of the expected size and as the result
     * callback; a null fileName falls back to a fixed default name.
     */
    public DownloadFiles(String directory, String fileName, IGPDownloadFreemium instance) {
        this.freemium = instance;
        callback = freemium;
        this.directory = new File(directory);
        if(fileName == null)
            this.fileName = "provisional_name.apk";
        else
            this.fileName = fileName;
        progressUpdated = false;
        paused = false;
    }

    protected Long downloadAll(String... urls) {

        // status is overwritten for each URL, so only the outcome of the last file reaches the
        // callback.
        for (String path : urls) {
            downloadFile(path);

            if(this.isCancelled())
                break;
        }

        return 0l;
    }

    /**
     * Downloading file in background thread
     * */

    private void downloadFile(String urlIn) {
        try {
            byte data[] = new byte[5000];
            double total = 0;

            URL url = new URL(urlIn);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
            c.setDoOutput(false);
            c.connect();

            c.getHeaderField("Content-Disposition");

            // Checks space for the expected total size before opening the output file; on a
            // shortage nothing is written.
            if(!IGPDownloadFreemium.checkSDSpaceAvailable(freemium.fileSize))
            {
                status = STATUS_NO_SPACE;
                c.disconnect();
                return;
            }

            FileOutputStream fos = null;
            InputStream is = null;
            try {
            // Append mode adds to an existing file of this name, including data written for
            // earlier URLs in this task.
            fos = new FileOutputStream(new File(directory, fileName), true);

            is = c.getInputStream();

            int count;
            reading:
            while ((count = is.read(data)) > 0 && !this.isCancelled()) {

                // Wait while paused, unless the task gets cancelled meanwhile
                while (paused) {
                    if (this.isCancelled())
                        break reading;
                }
                fos.write(data, 0, count);
                total += count;

                // Example: 2,621,440 of 5,242,880 bytes gives progress 50 and the text "2.50MB /
                // 5.00MB"; the English locale keeps the dot as the decimal separator.
                int progress = (int) (total / freemium.fileSize * 100.0d);
                DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("en"));
                df.applyPattern("0.00");
                String downloadingText = df.format((double) total / 1024.0 / 1024.0) + "MB / " + df.format(freemium.fileSize / 1024.0 / 1024.0) + "MB";
                progressUpdated = true;
                IGPDownloadFreemium.updateProgressBar(progress, downloadingText);
            }

            // Set even when the loop ended because the task was cancelled.
            status = STATUS_SUCCESS;
            } finally {
                // The nested finally blocks close the file, then the stream, then the connection,
                // each one even if the previous close throws.
                try {
                    if (fos != null)
                        fos.close();
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } finally {
                        c.disconnect();
                    }
                }
            }

        } catch (Exception e) {
            // Any failure, such as a bad URL, a timeout or a write error, ends this file with
            // STATUS_ERROR.
            status = STATUS_ERROR;
        }
    }

    @Override
    protected Long doInBackground(String... strings) {
        return downloadAll(strings);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Long result) {
        reportResult(result);
    }

    protected void reportResult(Long result) {
        callback.onResult(status);
    }

    public interface StatusCallback {
        void onStatus(int status);
    }
}
