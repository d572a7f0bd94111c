/*
 * A stateless no-op, so one shared INSTANCE serves every registration that needs no handling on
 * suspension.
 */
package internal;

/**
 * What a registration does when the connection is suspended: nothing.
 */
public final class EmptyCallback implements Runnable {
    public static final EmptyCallback INSTANCE = new EmptyCallback();

    @Override
    public void run() {
    }
}
