// Stands in for the analytics event sender: records user properties and logged events.
package analytics;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventSender extends AnalyticsComponent {

    public final Map<String, Object> userProperties = new HashMap<>();
    public final List<Event> events = new ArrayList<>();

    public EventSender(AnalyticsService service) {
        super(service);
    }

    public void setUserProperty(long time, Object value, String origin, String name) {
        userProperties.put(name, value);
    }

    public void logEvent(long time, Bundle params, String origin, String name) {
        events.add(new Event(time, origin, name, new Bundle(params)));
    }

    public static final class Event {
        public final long time;
        public final String origin;
        public final String name;
        public final Bundle params;

        Event(long time, String origin, String name, Bundle params) {
            this.time = time;
            this.origin = origin;
            this.name = name;
            this.params = params;
        }
    }
}
