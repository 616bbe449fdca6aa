// Stands in for Play Billing's Purchase: a purchase's JSON as the store sends it.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public final String originalJson;
    public final JSONObject parsedJson;

    public Purchase(String json) throws JSONException {
        originalJson = json;
        parsedJson = new JSONObject(json);
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
