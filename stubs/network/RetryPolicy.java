// Stands in for Volley's DefaultRetryPolicy: the connect and read timeout of a request.
package network;

public class RetryPolicy {
    public final int timeoutMs;

    public RetryPolicy(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }
}
