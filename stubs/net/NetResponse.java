// Stands in for Volley's Response: either a body to deliver or an error.
package net;

import network.ErrorResponse;

public class NetResponse {
    public final String result;
    public final ErrorResponse error;

    public NetResponse(String result, ErrorResponse error) {
        this.result = result;
        this.error = error;
    }
}
