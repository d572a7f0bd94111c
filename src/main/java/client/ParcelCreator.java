/*
 * Parcelable creator that rebuilds a LocationRequestParcel from the safe-parcel format: a header
 * giving the object's end, then fields each tagged with an id.
 */
package client;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import location.LocationRequestParcel;

/**
 * Reads a safe-parcelable back from its parcel; kind 4 reads a LocationRequestParcel.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // end is the absolute data position where this object stops, so fields of any following
        // data are never read.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        IBinder callbackBinder = null;
        IBinder listenerBinder = null;
        PendingIntent pendingIntent = null;
        String packageName = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                // Fields absent from the parcel keep their defaults: version 0 and null for the
                // rest.
                case 1 -> versionCode = SafeParcelReader.readInt(parcel, header);
                case 2 -> callbackBinder = SafeParcelReader.readIBinder(parcel, header);
                case 3 -> listenerBinder = SafeParcelReader.readIBinder(parcel, header);
                case 4 -> pendingIntent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                case 6 -> packageName = SafeParcelReader.createString(parcel, header);
                // Unknown ids, including 5, are skipped by their stored length, so parcels with
                // extra fields still read.
                default -> SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Throws when the reads didn't land exactly on end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new LocationRequestParcel(versionCode, callbackBinder, listenerBinder, pendingIntent, packageName);
    }

    @Override
    public Object[] newArray(int size) {
        return new LocationRequestParcel[size];
    }
}
