// Stands in for the GMS client base: service id, broker (guarded by its lock) and the handler of its messages.
package client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import analytics.ConnectionFailedListener;
import connection.FeatureInfo;

public class ServiceClient {
    public static final FeatureInfo[] defaultFeatures = new FeatureInfo[0];
    public final Context context;
    public final int serviceId;
    public final Object brokerLock = new Object();
    public ServiceBroker serviceBroker;
    public final AtomicInteger disconnectCount = new AtomicInteger();
    public ConnectionFailedListener connectionFailedListener;
    // Message 1 runs a PostInitCallback, 6 drops the broker after the service died; both only
    // while arg1 still matches the connection they were posted for.
    public final Handler handler;

    public ServiceClient(Context context, Looper looper, int serviceId) {
        this.context = context;
        this.serviceId = serviceId;
        this.handler = new Handler(looper, msg -> {
            if (msg.arg1 != disconnectCount.get()) {
                return true;
            }
            if (msg.what == 1) {
                ((PostInitCallback) msg.obj).deliver();
            } else if (msg.what == 6) {
                synchronized (brokerLock) {
                    serviceBroker = null;
                }
                disconnectCount.incrementAndGet();
            }
            return true;
        });
    }
}
