package com.solsatra.android2d.demounlocker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The HTTP request behind an SMSXPlayer's profile and purchase requests. send() does a GET of
 * url?query on its own thread; callers poll isPending() and then read response, which stays null
 * when the request failed (isError()) or was cleared (aborted).
 */
public class PurchaseRequestSender
{
    public volatile String response = null;
    public volatile boolean complete = false;
    public volatile boolean aborted = false;
    private volatile boolean pending = false;
    private volatile boolean error = false;
    private volatile HttpURLConnection connection = null;
    private volatile Thread worker = null;

    public PurchaseRequestSender(final SMSDevice device)
    {
    }

    /**
     * Forgets the answer and the state of the previous request.
     */
    public void prepare()
    {
        response = null;
        complete = false;
        aborted = false;
        error = false;
    }

    public boolean isPending()
    {
        return pending;
    }

    public boolean isError()
    {
        return error;
    }

    /**
     * Drops a request still under way (its answer is ignored) and the last answer.
     */
    public void clear()
    {
        if (pending)
        {
            aborted = true;
            final HttpURLConnection c = connection;
            if (c != null)
            {
                c.disconnect();
            }
        }
        worker = null;
        pending = false;
        response = null;
    }

    /**
     * With the system property profile.server set (e.g. http://127.0.0.1:8089, a profile server
     * on this machine), the profile requests (SMSProfileManager.profileUrl, promoProfileUrl) go to
     * that server at the same path; the app's URLs and every other request stay as they are.
     */
    static String onThisMachine(final String url)
    {
        final String server = System.getProperty("profile.server");
        if (server == null || !(url.equals(SMSProfileManager.profileUrl) || url.equals(SMSProfileManager.promoProfileUrl)))
        {
            return url;
        }
        return server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    public void send(final String url, final String query)
    {
        pending = true;
        worker = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String body = null;
                HttpURLConnection c = null;
                try
                {
                    c = (HttpURLConnection) new URL(onThisMachine(url) + (url.indexOf('?') == -1 ? "?" : "&") + query).openConnection();
                    connection = c;
                    c.setConnectTimeout(15000);
                    c.setReadTimeout(15000);
                    if (c.getResponseCode() != HttpURLConnection.HTTP_OK)
                    {
                        throw new IOException("HTTP " + c.getResponseCode());
                    }
                    final InputStream in = c.getInputStream();
                    final ByteArrayOutputStream out = new ByteArrayOutputStream();
                    final byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1;)
                    {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    body = out.toString("UTF-8");
                } catch (Exception e)
                {
                    SMSUtils.log("PurchaseRequestSender: " + e);
                } finally
                {
                    if (c != null)
                    {
                        c.disconnect();
                    }
                }
                // A request cleared or replaced meanwhile leaves the state to the newer one.
                if (worker == Thread.currentThread())
                {
                    response = body;
                    error = body == null;
                    complete = body != null;
                    pending = false;
                }
            }
        });
        worker.start();
    }
}
