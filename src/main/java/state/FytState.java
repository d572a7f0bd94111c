/*
 * Process-wide flags, false until assigned, with no synchronization.
 */
package state;

/**
 * Whether this unit is FYT based, and whether the app is in its launch whitelist.
 */
public final class FytState {
    public static boolean isFytPlatform;
    public static boolean isWhitelisted;
}
