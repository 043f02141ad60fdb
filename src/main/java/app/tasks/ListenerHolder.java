/*
 * onComplete acts only on canceled tasks: under the lock it checks that clear() has not nulled the
 * listener, then passes a CompletionNotifier built on this holder to the executor. Static getters
 * expose the lock and the current listener.
 */
package app.tasks;

import java.util.concurrent.Executor;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.Task;

/**
 * Holds a cancel listener until cleared; when the task it watches ends canceled, the listener is
 * told on the holder's executor.
 */
final class ListenerHolder implements TaskFailureListener {
    private final Executor executor;
    private final Object lock = new Object();
    private OnCanceledListener listener;

    ListenerHolder(Executor executor, OnCanceledListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    static Object getLock(ListenerHolder holder) {
        return holder.lock;
    }

    static OnCanceledListener getListener(ListenerHolder holder) {
        return holder.listener;
    }

    @Override
    public void onComplete(Task task) {
        if (task.isCanceled()) {
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }
            // Runs outside the lock, so the executor never runs the command while this thread
            // holds the lock.
            executor.execute(new CompletionNotifier(this));
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            listener = null;
        }
    }
}
