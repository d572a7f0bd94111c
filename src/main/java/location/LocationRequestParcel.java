package location;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import client.ParcelCreator;
import safeparcel.SafeParcelableBase;
import writer.ParcelWriter;

public final class LocationRequestParcel extends SafeParcelableBase {

    public static final Parcelable.Creator<LocationRequestParcel> CREATOR = new ParcelCreator(4);

    public final int versionCode;
    public final String packageName;
    public final IBinder callbackBinder;
    public final IBinder listenerBinder;
    public final PendingIntent pendingIntent;

    public LocationRequestParcel(int i, IBinder iBinder2, IBinder iBinder, PendingIntent pendingIntent, String str) {
        this.versionCode = i;
        this.callbackBinder = iBinder2;
        this.listenerBinder = iBinder;
        this.pendingIntent = pendingIntent;
        this.packageName = str;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Field ids 1 to 4 and 6 form the wire layout, and id 5 is never written. Renumbering them
        // breaks the receiving side.
        int headerPosition = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, this.versionCode);
        ParcelWriter.writeIBinder(parcel, 2, this.callbackBinder);
        ParcelWriter.writeIBinder(parcel, 3, this.listenerBinder);
        // The caller's flags are passed through to the PendingIntent's own writeToParcel.
        ParcelWriter.writeParcelable(parcel, 4, this.pendingIntent, i);
        ParcelWriter.writeString(parcel, 6, this.packageName);
        ParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
