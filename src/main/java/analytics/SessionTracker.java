/*
 * Keeps a session id that survives short absences from the app. updateSessionId compares the
 * current time with the last exit time, which ActivityTracker writes when the last activity stops.
 * Depending on the result, it either creates a fresh UUID or reuses the id stored under
 * AppSessionId in Preferences.
 */
package analytics;

import android.text.TextUtils;

import java.util.UUID;

import logging.Logger2;
import messages.ParseErrorMessage;
import preference.Preferences;

public final class SessionTracker {

    public String sessionId = null;
    public long lastExitTime = 0;

    public static final class InstanceHolder {
        public static final SessionTracker INSTANCE = new SessionTracker();
    }

    public void updateSessionId() {
        // A zero exit time is loaded from the AppExitTime preference; a missing or unparsable
        // value stays 0, so the check below starts a new session.
        if (lastExitTime == 0) {
            String exitTime = (String) Preferences.INSTANCE.values.get("AppExitTime");
            long parsedTime;
            if (!TextUtils.isEmpty(exitTime)) {
                try {
                    parsedTime = Long.parseLong(exitTime);
                } catch (NumberFormatException e) {
                    Logger2.info("MemoryPreference", new ParseErrorMessage("AppExitTime", exitTime, e));
                    parsedTime = 0;
                }
            } else {
                parsedTime = 0;
            }
            lastExitTime = parsedTime;
        }

        // A new session starts unless the app returns within 30 seconds of its last exit.
        long sessionTimeDiff = System.currentTimeMillis() - lastExitTime;
        // Example: an exit at 100000 ms and a resume at 120000 ms give 20000, which is under
        // 30000, so the stored id is kept.
        if (sessionTimeDiff <= 0 || sessionTimeDiff >= 30 * 1000) {
            sessionId = UUID.randomUUID().toString();
            Preferences.INSTANCE.values.put("AppSessionId", sessionId);
        } else {
            sessionId = (String) Preferences.INSTANCE.values.get("AppSessionId");
            if (TextUtils.isEmpty(sessionId)) {
                sessionId = "";
            }
        }
    }
}
