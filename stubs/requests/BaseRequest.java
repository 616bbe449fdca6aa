// Stands in for Volley's StringRequest: delivers the response body as a String.
package requests;

import network.ErrorCallback;
import network.ResultCallback;

public class BaseRequest extends Request {
    public final ResultCallback listener;

    public BaseRequest(int method, String url, ResultCallback listener, ErrorCallback errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    public void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
