package app.tasks;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Task;

/**
 * Completes its task with a result, an exception or a cancellation. The cancellation goes through
 * a token the task was created with, since the gms source offers no cancel of its own; like every
 * token cancellation, it reaches the task on the main thread.
 */
public final class TaskCompletionSource {
    private final CancellationTokenSource cancellation = new CancellationTokenSource();
    private final com.google.android.gms.tasks.TaskCompletionSource source =
            new com.google.android.gms.tasks.TaskCompletionSource(cancellation.getToken());

    public Task getTask() {
        return source.getTask();
    }

    public void setResult(Object result) {
        source.setResult(result);
    }

    public void setException(Exception exception) {
        source.setException(exception);
    }

    public void setCanceled() {
        cancellation.cancel();
    }
}
