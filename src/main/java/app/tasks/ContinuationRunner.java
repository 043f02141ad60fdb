/*
 * Applies a TaskImpl's continuation to a finished task and routes the outcome into the TaskImpl's
 * completion source. A thrown exception fails the source directly. A returned task gets the owner
 * as its listener, and the owner forwards that task's result, failure or cancellation to the same
 * source.
 */
package app.tasks;

import java.util.concurrent.Executor;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;

final class ContinuationRunner implements Runnable {
    final TaskImpl owner;
    final Task task;

    ContinuationRunner(TaskImpl owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        Task returnedTask;
        try {
            returnedTask = (Task) TaskImpl.getContinuation(this.owner).then(this.task);
        } catch (RuntimeExecutionException taskException) {
            if (taskException.getCause() instanceof Exception) {
                TaskImpl.getSource(this.owner).setException((Exception) taskException.getCause());
                return;
            }
            TaskImpl.getSource(this.owner).setException(taskException);
            return;
        } catch (Exception e) {
            TaskImpl.getSource(this.owner).setException(e);
            return;
        }
        if (returnedTask != null) {
            Executor executor = DefaultExecutors.continuationExecutor;
            returnedTask.addOnCanceledListener(executor, this.owner);
            returnedTask.addOnSuccessListener(executor, this.owner);
            returnedTask.addOnFailureListener(executor, this.owner);
        } else {
            // A null task cannot be listened to, so it counts as a failure.
            this.owner.onFailure(new NullPointerException("Continuation returned null"));
        }
    }
}
