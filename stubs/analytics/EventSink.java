// Stands in for the analytics event receiver (events handed on as breadcrumbs).
package analytics;

import android.os.Bundle;

public interface EventSink {
    void onEvent(Bundle params, String name);
}
