/*
 * Carries a text-input layout's error, hint-enabled flag, hint, helper text and placeholder
 * through a Parcel. writeToParcel writes the super state and then the five fields in the order the
 * parcel constructor reads them after its superclass, so the two lists must change together.
 */
package norsanix.textinput;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import creators.IndexedCreator;

public final class TextInputSavedState extends savedstate.SavedStateBase {
    public static final Parcelable.Creator<TextInputSavedState> CREATOR = new IndexedCreator(12);
    public CharSequence error;
    public boolean hintEnabled;
    public CharSequence hint;
    public CharSequence helperText;
    public CharSequence placeholderText;

    public TextInputSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        Parcelable.Creator<CharSequence> creator = TextUtils.CHAR_SEQUENCE_CREATOR;
        this.error = creator.createFromParcel(parcel);
        // Stored as int 1 or 0; any other value reads back false.
        this.hintEnabled = parcel.readInt() == 1;
        this.hint = creator.createFromParcel(parcel);
        this.helperText = creator.createFromParcel(parcel);
        this.placeholderText = creator.createFromParcel(parcel);
    }

    @Override
    public final String toString() {
        // The identity hash tells instances apart; hintEnabled is not printed.
        return "TextInputLayout.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " error=" + this.error + " hint=" + this.hint + " helperText=" + this.helperText + " placeholderText=" + this.placeholderText + "}";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.superState, flags);
        TextUtils.writeToParcel(this.error, parcel, flags);
        parcel.writeInt(this.hintEnabled ? 1 : 0);
        TextUtils.writeToParcel(this.hint, parcel, flags);
        TextUtils.writeToParcel(this.helperText, parcel, flags);
        TextUtils.writeToParcel(this.placeholderText, parcel, flags);
    }

    /**
     * Wraps a super state before saving; fields keep Java defaults, null and false, until
     * assigned.
     */
    public TextInputSavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
