// Stands in for Volley's Response.Listener<String>: receives a successful response body.
package network;

public interface ResultCallback {
    void onResponse(String response);
}
