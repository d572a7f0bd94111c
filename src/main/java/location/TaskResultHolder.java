package location;

import internal.ResultHolderBase;
import tasks.ResultTaskSource;

/**
 * Holds a Boolean value together with the task source it belongs to.
 */
public final class TaskResultHolder extends ResultHolderBase {

    public final ResultTaskSource taskSource;
    public final Object value;


    public TaskResultHolder(Boolean value, ResultTaskSource taskSource) {
        super();
        this.value = value;
        this.taskSource = taskSource;
    }
}
