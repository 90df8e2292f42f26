// Stand-in for the app's analytics service (analytics.Analytics), which no registry serves. It
// records each event in memory instead of sending it anywhere.
package analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Analytics {
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private Analytics() {
    }

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(eventId);
    }

    /** The event ids recorded so far, oldest first. */
    public static List<String> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
