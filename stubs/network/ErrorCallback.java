// Stands in for Volley's Response.ErrorListener: receives a failed request's error.
package network;

public interface ErrorCallback {
    void onErrorResponse(ErrorResponse error);
}
