// Stands in for the measurement upload's network answer callback.
package measure;

import java.util.Map;

public interface NetworkResponseCallback {
    void onNetworkResponse(String source, int status, Throwable error, byte[] body, Map headers);
}
