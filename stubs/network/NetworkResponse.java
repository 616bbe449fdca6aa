// Stands in for Volley's NetworkResponse: status code and body of an answer.
package network;

public class NetworkResponse {
    public final int statusCode;
    public final String data;

    public NetworkResponse(int statusCode, String data) {
        this.statusCode = statusCode;
        this.data = data;
    }
}
