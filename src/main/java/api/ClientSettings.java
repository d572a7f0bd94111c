/*
 * Gives the looper an ApiManager runs on; every instance returns the main looper.
 */
package api;

import android.os.Looper;

/**
 * How an ApiClient runs: DEFAULT handles its calls and connections on the main looper.
 */
public final class ClientSettings {
    public static final ClientSettings DEFAULT = new ClientSettings();

    public Looper looper() {
        return Looper.getMainLooper();
    }
}
