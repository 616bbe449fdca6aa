// Stands in for the JSON data encoder's per-type encoder.
package json;

import java.io.IOException;

public interface JsonEncoder {
    void encode(Object value, JsonEncodingContext context) throws IOException;
}
