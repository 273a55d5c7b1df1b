/*
 * Stand-in for the safe browser's service that the page's experiments listen to; with no page
 * listening, the event goes to the system log.
 */
package in.dortarix.godel.core;

import in.dortarix.godel.util.DortarixLogger;

public class WebLabService {
    private static WebLabService instance;

    public static synchronized WebLabService getInstance() {
        if (instance == null)
            instance = new WebLabService();
        return instance;
    }

    public void handleEvent(String event) {
        DortarixLogger.log("WebLabService", event);
    }
}
