// Stands in for AbsSavedState: a Parcelable view state that carries its super state first.
package savedstate;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SavedStateBase implements Parcelable {
    public final Parcelable superState;

    protected SavedStateBase(Parcelable superState) {
        if (superState == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        this.superState = superState;
    }

    protected SavedStateBase(Parcel parcel, ClassLoader classLoader) {
        this.superState = parcel.readParcelable(classLoader != null ? classLoader : getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
