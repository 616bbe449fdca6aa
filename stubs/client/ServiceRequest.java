// Stands in for the GMS GetServiceRequest sent to the broker.
package client;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.api.Scope;

import connection.FeatureInfo;

public final class ServiceRequest {
    public static final Scope[] emptyScopes = new Scope[0];
    public static final FeatureInfo[] emptyFeatures = new FeatureInfo[0];
    public final int serviceId;
    public String callingPackage;
    public Scope[] scopes;
    public Bundle extras;
    public FeatureInfo[] defaultFeatures;
    public FeatureInfo[] apiFeatures;

    public ServiceRequest(int version, int serviceId, int clientVersion, String callingPackage, IBinder accountAccessor, Scope[] scopes, Bundle extras, Account account, FeatureInfo[] defaultFeatures, FeatureInfo[] apiFeatures, boolean connectionless, int connectionType, boolean requestingTelemetry, String attributionTag) {
        this.serviceId = serviceId;
        this.callingPackage = callingPackage;
        this.scopes = scopes;
        this.extras = extras;
        this.defaultFeatures = defaultFeatures;
        this.apiFeatures = apiFeatures;
    }
}
