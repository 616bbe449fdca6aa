// Stands in for Volley's response delivery runnable: hands a response or error to the request's listeners.
package net;

import callbacks.CompletionAction;

import requests.Request;

public class DeliveryTask implements Runnable {
    public final Request request;
    public final NetResponse response;
    public final CompletionAction action;

    public DeliveryTask(Request request, NetResponse response, CompletionAction action, int kind) {
        this.request = request;
        this.response = response;
        this.action = action;
    }

    @Override
    public void run() {
        if (response.error == null) {
            request.deliverResponse(response.result);
        } else {
            request.deliverError(response.error);
        }
        if (action != null) {
            action.run();
        }
    }
}
