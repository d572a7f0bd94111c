/*
 * Reading helpers for binder parcels: one reads a typed object that may be null, the other checks
 * that nothing is left after the last read.
 */
package location;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelReader {

    /**
     * Reads a parcelable written with its presence flag; null when the flag is 0.
     */
    public static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readTypedObject(creator);
    }

    /**
     * Fails when the parcel holds more than was read.
     */
    public static void finishReading(Parcel parcel) {
        int available = parcel.dataAvail();
        // dataAvail is the parcel size minus the read position; e.g. a 40-byte parcel read up to
        // byte 32 leaves 8 and fails.
        if (available > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + available);
        }
    }
}
