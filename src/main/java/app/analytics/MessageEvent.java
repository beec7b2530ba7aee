/*
 * Immutable parcelable carrying a message, a long id and an int code, written as numbered fields 1
 * to 3 inside one framed header block.
 */
package app.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelUtil;
import app.parcelable.SafeParcelable;

/**
 * Parcelable holding a message string, a long value and a code.
 */
public final class MessageEvent extends SafeParcelable
{
    public final String message;

    public final long id;

    public final int code;

    public MessageEvent(long id, int code, String message) {
        this.message = message;
        this.id = id;
        this.code = code;
    }

    public static final Parcelable.Creator<MessageEvent> CREATOR = new androidx.fragment.app.b_2(17);

    @Override
    public final void writeToParcel(Parcel parcel, int flag)
    {
        // beginHeader returns a position that must be passed to finishHeader after all fields are
        // written.
        int i = ParcelUtil.beginHeader(parcel, 20293);
        ParcelUtil.writeString(parcel, 1, message);
        // The header sizes 8 and 4 match the bytes written by writeLong and writeInt.
        ParcelUtil.writeHeader(parcel, 2, 8);
        parcel.writeLong(id);
        ParcelUtil.writeHeader(parcel, 3, 4);
        parcel.writeInt(code);
        ParcelUtil.finishHeader(parcel, i);
    }
}
