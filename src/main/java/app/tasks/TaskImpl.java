/*
 * Links one continuation step to a TaskCompletionSource. onComplete hands the finished task to a
 * ContinuationRunner on the given executor. The runner reads the continuation and the source
 * through the static getters, then registers this object on the task that the continuation
 * returns. onSuccess, onFailure and onCanceled then copy that task's outcome into the source.
 * clear is not supported and throws.
 */
package app.tasks;

import java.util.concurrent.Executor;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

final class TaskImpl implements OnSuccessListener, OnFailureListener, TaskFailureListener, OnCanceledListener {
    private final Continuation continuation;
    private final Executor executor;
    private final TaskCompletionSource source;

    public TaskImpl(Executor executor, Continuation continuation, TaskCompletionSource source) {
        this.executor = executor;
        this.continuation = continuation;
        this.source = source;
    }

    /**
     * These static accessors let ContinuationRunner, in the same package, reach the private final
     * fields.
     */
    static Continuation getContinuation(TaskImpl taskImpl) {
        return taskImpl.continuation;
    }

    static TaskCompletionSource getSource(TaskImpl taskImpl) {
        return taskImpl.source;
    }

    @Override
    public final void onCanceled() {
        this.source.setCanceled();
    }

    @Override
    public final void onSuccess(Object result) {
        this.source.setResult(result);
    }

    @Override
    public final void onComplete(Task task) {
        this.executor.execute(new ContinuationRunner(this, task));
    }

    @Override
    public final void onFailure(Exception exception) {
        this.source.setException(exception);
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }
}
