/*
 * Completes a task when the service reports a status, passing the status, the stored value and the
 * task to TaskResults.setResultOrError. PendingTaskResult creates one with true for each
 * unregister call.
 */
package location;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

import internal.ResultHolderBase;
import results.TaskResults;

public final class TaskResultHolder extends ResultHolderBase {

    public final TaskCompletionSource taskSource;
    /**
     * The only constructor stores a Boolean here.
     */
    public final Object value;


    public TaskResultHolder(Boolean value, TaskCompletionSource taskSource) {
        super();
        this.value = value;
        this.taskSource = taskSource;
    }

    @Override
    public final void onResult(Status status) {
        TaskResults.setResultOrError(status, this.value, this.taskSource);
    }
}
