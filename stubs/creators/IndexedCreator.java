// Stands in for the merged Parcelable creator: kind 12 makes a TextInputSavedState.
package creators;

import android.os.Parcel;
import android.os.Parcelable;

import norsanix.textinput.TextInputSavedState;

public final class IndexedCreator implements Parcelable.ClassLoaderCreator {
    private final int kind;

    public IndexedCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        if (kind != 12) {
            throw new IllegalStateException("No creator for kind " + kind);
        }
        return new TextInputSavedState(parcel, classLoader);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createFromParcel(parcel, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new TextInputSavedState[size];
    }
}
