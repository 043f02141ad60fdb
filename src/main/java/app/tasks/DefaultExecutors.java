package app.tasks;

import java.util.concurrent.Executor;

final class DefaultExecutors {
    /**
     * Runs each command at once on the calling thread.
     */
    static final Executor continuationExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    private DefaultExecutors() {
    }
}
