/*
 * Wraps a listener with a handler on the given looper and the key it is registered under. dispatch
 * posts the notifier, so the listener runs later on that looper's thread and never on the caller's
 * stack.
 */
package internal;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds a listener and calls it on its looper's thread.
 */
public final class ListenerHolder {
    public final Handler handler;
    public final Object listener;
    public final ListenerKey key;

    public ListenerHolder(Looper looper, Object listener, String type) {
        this.handler = new Handler(looper);
        this.listener = listener;
        this.key = new ListenerKey(listener, type);
    }

    public void dispatch(ListenerNotifier notifier) {
        this.handler.post(() -> notifier.notifyListener(this.listener));
    }
}
