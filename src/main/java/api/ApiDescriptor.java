/*
 * Holds an API's name, the builder of its service client and its key, all fixed at construction.
 */
package api;

import builders.ClientBuilder;

/**
 * Describes an API of the location service: its name, the builder of its service client and the
 * key that ApiManager keeps one connected client under.
 */
public final class ApiDescriptor {
    public final String name;
    public final ClientBuilder builder;
    public final ApiKey key;

    public ApiDescriptor(String name, ClientBuilder builder, ApiKey key) {
        this.name = name;
        this.builder = builder;
        this.key = key;
    }
}
