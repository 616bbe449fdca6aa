// Stands in for the GMS dynamic IObjectWrapper interface.
package norsanix.dynamic;

import android.os.IInterface;

public interface ObjectWrapper extends IInterface {
}
