/*
 * Stand-in for the safe browser's analytics tracker. There is no analytics server: events go to the
 * system log, under an id for this run of the app.
 */
package in.dortarix.godel.analytics;

import in.dortarix.godel.util.DortarixLogger;

import java.util.UUID;

public class GodelTracker {
    private static GodelTracker instance;
    private final String sessionId = UUID.randomUUID().toString();

    public static synchronized GodelTracker getInstance() {
        if (instance == null)
            instance = new GodelTracker();
        return instance;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void trackEvent(Event event) {
        DortarixLogger.log("GodelTracker", sessionId + " " + event);
    }
}
