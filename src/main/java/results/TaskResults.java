/*
 * Turns a Status into the outcome of a task.
 */
package results;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskResults {

    /**
     * Completes the task with value when status is a success, else fails it with the status.
     */
    public static void setResultOrError(Status status, Object value, TaskCompletionSource taskSource) {
        // Unlike the try variants, setResult and setException throw if the task is already
        // complete, so each task may be settled only once.
        if (status.isSuccess()) {
            taskSource.setResult(value);
        } else {
            taskSource.setException(new ApiException(status));
        }
    }
}
