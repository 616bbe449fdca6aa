// Stands in for the measurement API that the adapter serves.
package services;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface MeasurementApi {
    String getCachedValue();

    void begin(String name);

    Map getValues(String origin, String prefix, boolean includeInternal);

    String getName();

    void end(String name);

    int getMaxCount(String origin);

    String getId();

    String getLabel();

    void applyBundle(Bundle bundle);

    void sendBundle(String origin, String name, Bundle bundle);

    List getList(String origin, String name);

    void logBundle(String origin, String name, Bundle params);

    long nextId();
}
