// Stands in for the JSON data encoder's configuration: encoders by type, the fallback, null handling.
package json;

import java.util.Map;

public final class JsonEncoderConfig {
    public final Map<Class<?>, JsonEncoder> objectEncoders;
    public final Map<Class<?>, JsonEncoder> valueEncoders;
    public final JsonEncoder fallbackEncoder;
    public final boolean ignoreNullValues;

    public JsonEncoderConfig(Map<Class<?>, JsonEncoder> objectEncoders, Map<Class<?>, JsonEncoder> valueEncoders, JsonEncoder fallbackEncoder, boolean ignoreNullValues) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }
}
