package unnamed;

/**
 * A task for the EDT. Mode 0 (callAndWait): runs the task, then marks it done and wakes the
 * waiting caller. Mode 1 (runBlocking): runs the task in its own thread and keeps its failure.
 * Built with a form: shows that form on the EDT.
 */
final class TaskRunner implements Runnable {
    private final Runnable task;
    private final Mailbox form;
    private boolean done;
    private RuntimeException failure;

    TaskRunner(Runnable task, int mode) {
        this.task = task;
        this.form = null;
    }

    TaskRunner(Mailbox form, Object unused) {
        this.task = null;
        this.form = form;
    }

    public void run() {
        if (form != null) {
            MailboxRegistry.getInstance().setCurrent(form);
            return;
        }
        try {
            task.run();
        } catch (RuntimeException e) {
            failure = e;
        } finally {
            synchronized (MailboxRegistry.lock) {
                done = true;
                MailboxRegistry.lock.notifyAll();
            }
        }
    }

    boolean isDone() { return done; }

    RuntimeException getFailure() { return failure; }
}
