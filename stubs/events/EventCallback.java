// Stands in for the measurement OnEventListener: told of each logged event.
package events;

import android.os.Bundle;

public interface EventCallback {
    void onEvent(String origin, String name, Bundle params, long timestamp);
}
