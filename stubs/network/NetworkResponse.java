// Stands in for Volley's NetworkResponse: the HTTP status of an answer.
package network;

public class NetworkResponse {
    public final int statusCode;

    public NetworkResponse(int statusCode) {
        this.statusCode = statusCode;
    }
}
