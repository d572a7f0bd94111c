/*
 * Runs each submitted task at once on the calling thread, so the work is done before execute
 * returns.
 */
package location;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    public static final DirectExecutor DIRECT_EXECUTOR = new DirectExecutor();

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        runnable.run();
    }
}
