package app.tasks;

import java.util.concurrent.Executor;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;

/**
 * Runs a continuation against a completed task and routes its outcome into the owner's completion
 * source.
 */
final class ContinuationRunner implements Runnable {
    final TaskImpl owner;
    final Task task;

    ContinuationRunner(TaskImpl taskImpl, Task task) {
        this.owner = taskImpl;
        this.task = task;
    }

    @Override
    public final void run() {
        Task then;
        try {
            then = (Task) TaskImpl.getContinuation(this.owner).then(this.task);
        } catch (RuntimeExecutionException taskException) {
            if (taskException.getCause() instanceof Exception) {
                TaskImpl.getListener(this.owner).setException((Exception) taskException.getCause());
                return;
            }
            TaskImpl.getListener(this.owner).setException(taskException);
            return;
        } catch (Exception e) {
            TaskImpl.getListener(this.owner).setException(e);
            return;
        }
        // The owner relays the returned task's result, failure or cancellation to its completion
        // source; a null return fails it instead.
        if (then != null) {
            Executor executor = DefaultExecutors.continuationExecutor;
            then.addOnCanceledListener(executor, this.owner);
            then.addOnSuccessListener(executor, this.owner);
            then.addOnFailureListener(executor, this.owner);
        } else {
            this.owner.onFailure(new NullPointerException("Continuation returned null"));
        }
    }
}
