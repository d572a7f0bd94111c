/*
 * Holds the caller's package name, fixed at construction, which the location requests send to the
 * service.
 */
package client;

/**
 * What a service client tells the service about its caller.
 */
public final class ClientConfig {
    public final String packageName;

    public ClientConfig(String packageName) {
        this.packageName = packageName;
    }
}
