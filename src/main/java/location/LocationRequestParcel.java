/*
 * A safe-parcelable that carries a version code, two optional binders, a pending intent and a
 * package name to the location service. writeToParcel writes them as numbered fields inside one
 * object header.
 */
package location;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import client.ParcelCreator;

public final class LocationRequestParcel extends AbstractSafeParcelable {

    public static final Parcelable.Creator<LocationRequestParcel> CREATOR = new ParcelCreator(4);

    public final int versionCode;
    public final String packageName;
    public final IBinder callbackBinder;
    public final IBinder listenerBinder;
    public final PendingIntent pendingIntent;

    public LocationRequestParcel(int versionCode, IBinder callbackBinder, IBinder listenerBinder, PendingIntent pendingIntent, String packageName) {
        this.versionCode = versionCode;
        this.callbackBinder = callbackBinder;
        this.listenerBinder = listenerBinder;
        this.pendingIntent = pendingIntent;
        this.packageName = packageName;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader reserves the header and returns its position. finishObjectHeader then
        // writes the total length back there, so every field must be written between the two
        // calls.
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        // Passing false means a null binder, intent or package name is left out of the parcel
        // rather than written as null.
        SafeParcelWriter.writeIBinder(parcel, 2, this.callbackBinder, false);
        SafeParcelWriter.writeIBinder(parcel, 3, this.listenerBinder, false);
        SafeParcelWriter.writeParcelable(parcel, 4, this.pendingIntent, flags, false);
        // Field id 5 is not written; the ids must match the ones the reader expects.
        SafeParcelWriter.writeString(parcel, 6, this.packageName, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
