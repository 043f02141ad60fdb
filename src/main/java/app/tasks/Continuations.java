package app.tasks;

import java.util.concurrent.Executor;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final class Continuations {
    private Continuations() {
    }

    /**
     * Once task completes, runs continuation with it on executor. The continuation returns a
     * task, and the task returned here ends as that one does: with its result, its exception or
     * canceled. An exception thrown by the continuation fails it.
     */
    public static Task continueWithTask(Task task, Executor executor, Continuation continuation) {
        TaskCompletionSource source = new TaskCompletionSource();
        task.addOnCompleteListener(DefaultExecutors.continuationExecutor, new TaskImpl(executor, continuation, source));
        return source.getTask();
    }
}
