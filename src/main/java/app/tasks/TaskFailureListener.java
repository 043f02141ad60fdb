package app.tasks;

import com.google.android.gms.tasks.OnCompleteListener;

/**
 * A listener that a task tells when it completes, and that can be cleared so it tells no one
 * afterwards.
 */
interface TaskFailureListener extends OnCompleteListener {
    void clear();
}
