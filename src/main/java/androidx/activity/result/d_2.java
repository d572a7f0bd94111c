package androidx.activity.result;

import androidx.lifecycle.i0_2;

import builders.ClientBuilder;

/**
 * Describes an API of the location service: its name, the builder of its service client and the
 * key that ApiManager keeps one connected client under.
 */
public final class d_2 {
    public final String name;
    public final ClientBuilder builder;
    public final i0_2 key;

    public d_2(String name, ClientBuilder builder, i0_2 key) {
        this.name = name;
        this.builder = builder;
        this.key = key;
    }
}
