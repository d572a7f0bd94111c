/*
 * Holds the TrackMeService instance that the location updates belong to; it is only a reference,
 * with no behavior.
 */
package tracking;

import com.selravik.trackme.services.TrackMeService;

/**
 * The listener of TrackMeService's location updates.
 */
public final class TrackMeLocationCallback {
    public final TrackMeService service;

    public TrackMeLocationCallback(TrackMeService service) {
        this.service = service;
    }
}
