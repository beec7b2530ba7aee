/*
 * Immutable parcelable carrying a time, an int of flags and a duration, written as numbered fields
 * 1 to 3 inside one framed header block.
 */
package app.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelUtil;
import app.parcelable.SafeParcelable;

/**
 * Parcelable holding two long values and an int.
 */
public final class SessionInfo extends SafeParcelable
{
    public final long time;

    public final int flags;

    public final long duration;

    public SessionInfo(long time, int flags, long duration) {
        this.time = time;
        this.flags = flags;
        this.duration = duration;
    }

    public static final Parcelable.Creator<SessionInfo> CREATOR = new androidx.fragment.app.b_2(12);

    @Override
    public final void writeToParcel(Parcel parcel, int writeFlags) {
        // The returned position must be handed to finishHeader after the last field, to close the
        // block.
        int i = ParcelUtil.beginHeader(parcel, 20293);

        // Each header declares its field number and byte size, 8 for a long and 4 for an int,
        // ahead of the raw value.
        ParcelUtil.writeHeader(parcel, 1, 8);
        parcel.writeLong(time);

        ParcelUtil.writeHeader(parcel, 2, 4);
        parcel.writeInt(flags);

        ParcelUtil.writeHeader(parcel, 3, 8);
        parcel.writeLong(duration);

        ParcelUtil.finishHeader(parcel, i);
    }
}
