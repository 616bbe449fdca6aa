// Stands in for Volley's Request: method, URL, headers, form params, timeout and error listener.
package requests;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import network.ErrorCallback;
import network.ErrorResponse;
import network.RetryPolicy;

public abstract class Request {
    public final int method;
    public final String url;
    public final ErrorCallback errorListener;
    public volatile RetryPolicy retryPolicy = new RetryPolicy(2500);
    public final Object lock = new Object();
    public boolean responseDelivered;

    public Request(int method, String url, ErrorCallback errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    public Map<String, String> getParams() {
        return new HashMap<>();
    }

    public void addMarker(String tag) {
        Log.v("Request", tag + " " + url);
    }

    public abstract void deliverResponse(String response);

    public void deliverError(ErrorResponse error) {
        errorListener.onErrorResponse(error);
    }
}
