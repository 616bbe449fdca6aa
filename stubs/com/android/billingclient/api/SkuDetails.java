// Stands in for Play Billing's SkuDetails: a product's JSON as the store sends it.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    public final JSONObject parsedJson;

    public SkuDetails(String json) throws JSONException {
        parsedJson = new JSONObject(json);
    }

    /** The product type ("inapp" or "subs"). */
    public String getType() {
        return parsedJson.optString("type");
    }
}
