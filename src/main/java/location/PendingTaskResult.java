package location;

import tasks.ResultTaskSource;

/**
 * Pairs a task source with either a LocationTaskRunner or a Boolean. Which one is held depends
 * only on the constructor used.
 */
public final class PendingTaskResult extends ResultCallbackBase {

    public final Object value;
    public final ResultTaskSource taskSource;
    // 0 when value is a LocationTaskRunner, 1 when it is a Boolean
    public final int type;

    public PendingTaskResult(ResultTaskSource taskSource, LocationTaskRunner locationTaskRunner) {
        super();
        this.type = 0;
        this.taskSource = taskSource;
        this.value = locationTaskRunner;
    }

    public PendingTaskResult(Boolean value, ResultTaskSource taskSource) {
        super();
        this.type = 1;
        this.value = value;
        this.taskSource = taskSource;
    }
}
