// Stands in for the GMS handler callback: a Handler.Callback.
package app.handler;

import android.os.Handler;

public interface HandlerCallback extends Handler.Callback {
}
