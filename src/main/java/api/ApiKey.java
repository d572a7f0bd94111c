package api;

/**
 * The key of an API descriptor: ApiManager keeps one service client for each key, by identity.
 */
public final class ApiKey {
}
