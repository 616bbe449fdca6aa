// Stands in for Volley's VolleyError: an HTTP error answer (response set) or an I/O failure (response null).
package network;

public class ErrorResponse extends Exception {
    public final NetworkResponse response;

    public ErrorResponse(NetworkResponse response) {
        super("HTTP " + response.statusCode);
        this.response = response;
    }

    public ErrorResponse(Throwable cause) {
        super(cause);
        this.response = null;
    }
}
