/*
 * Runnable that reports cancellation: while holding the holder's lock, it calls onCanceled on the
 * holder's listener when one is set, and otherwise does nothing.
 */
package app.tasks;

final class CompletionNotifier implements Runnable {
    final ListenerHolder holder;

    CompletionNotifier(ListenerHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        synchronized (ListenerHolder.getLock(this.holder)) {
            if (ListenerHolder.getListener(this.holder) != null) {
                ListenerHolder.getListener(this.holder).onCanceled();
            }
        }
    }
}
