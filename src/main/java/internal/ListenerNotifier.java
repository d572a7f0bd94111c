/*
 * dispatch calls this with the held listener on its holder's looper thread.
 */
package internal;

public interface ListenerNotifier {
    void notifyListener(Object listener);
}
