/*
 * Tests Continuations.continueWithTask, which runs a continuation after a first task and returns a
 * task that follows the task the continuation returns. chain uses an executor that runs work on
 * the calling thread, so the continuation runs inside setResult and can be asserted right after.
 * The tests check that result, failure and cancellation pass from the continuation's task to the
 * returned task, and that each continuation runs exactly once.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContinuationsTest {
    /**
     * Runs each submitted runnable at once on the calling thread, so no thread pool or looper is
     * needed to run the continuation.
     */
    private static final Executor NOW = Runnable::run;

    /**
     * Chains a continuation onto a new task, records each task it is run with, and answers with
     * the task of the returned source.
     */
    private static Task chain(TaskCompletionSource first, TaskCompletionSource second, List seen) {
        // The continuation receives the completed first task itself, so it can read either a
        // result or a failure from it.
        return Continuations.continueWithTask(first.getTask(), NOW, (Continuation) task -> {
            seen.add(task);
            return second.getTask();
        });
    }

    @Test
    public void continuationRunsAfterTheFirstTaskAndItsTaskResultReachesTheReturnedTask() {
        TaskCompletionSource first = new TaskCompletionSource();
        TaskCompletionSource second = new TaskCompletionSource();
        List seen = new ArrayList();
        Task chained = chain(first, second, seen);
        assertTrue(seen.isEmpty());

        // Completing the first task runs the continuation immediately. The returned task stays
        // incomplete until the second task finishes.
        first.setResult("signed in");
        assertEquals(1, seen.size());
        assertEquals("signed in", ((Task) seen.get(0)).getResult());
        assertFalse(chained.isComplete());

        second.setResult("token");
        assertTrue(chained.isSuccessful());
        assertEquals("token", chained.getResult());
        assertEquals(1, seen.size());
    }

    @Test
    public void failureAndCancellationOfTheContinuationsTaskReachTheReturnedTask() {
        TaskCompletionSource first = new TaskCompletionSource();
        TaskCompletionSource failing = new TaskCompletionSource();
        List seen = new ArrayList();
        Task failed = chain(first, failing, seen);
        first.setResult("ok");
        IllegalStateException error = new IllegalStateException("no token");
        failing.setException(error);
        assertSame(error, failed.getException());

        TaskCompletionSource canceledFirst = new TaskCompletionSource();
        TaskCompletionSource canceling = new TaskCompletionSource();
        Task canceled = chain(canceledFirst, canceling, seen);
        canceledFirst.setResult("ok");
        canceling.setCanceled();
        // Cancellation reaches a source through the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(canceled.isCanceled());
        // The two chains share one list, and each recorded exactly one call.
        assertEquals(2, seen.size());
    }
}
