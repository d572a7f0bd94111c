package androidx.lifecycle;

/**
 * The key of an API descriptor: ApiManager keeps one service client for each key, by identity.
 */
public final class i0_2 {
}
