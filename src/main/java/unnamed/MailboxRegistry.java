/*
 * Keeps the single registry that tracks which Mailbox is on screen and runs work on a dedicated
 * event thread. initialize must come first: it sets up the EventQueue, starts the "EDT" thread on
 * it once, and records a low-memory flag. Other threads hand in Runnables through callSerially or
 * callAndWait, which append to a pending list guarded by the shared static lock; flushPending
 * drains and runs them, then notifies waiters. setCurrent switches screens on the event thread,
 * queuing AbstractScreen transitions between the outgoing and incoming Mailbox or showing the new
 * one directly.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class MailboxRegistry {

    private boolean lowMemory;
    private static final MailboxRegistry instance = new MailboxRegistry();
    private Mailbox current;
    private EventQueue eventQueue = new EventQueue();
    private Vector pending = new Vector();
    private Thread edtThread;
    /**
     * Transitions in progress. Only the first is started when added, and the screen a transition
     * leads to is its right pane.
     */
    private Vector transitions;
    private boolean dirty = false;
    private boolean editing;
    /**
     * Shared monitor for pending tasks and transitions; callAndWait waits on it and flushPending
     * and setCurrent notify through it.
     */
    static final Object lock = new Object();

    private MailboxRegistry() {;}
    
    final Vector getTransitions() { return transitions; }
    
    /**
     * lowMemory is set only when there are more than 65536 colors and the pixel count times 30
     * exceeds total heap: 240x320 gives 2304000, so a 2 MB heap counts as low. A repeat call
     * reinitializes the queue but starts no second thread.
     */
    public static void initialize(Object midlet) {
        instance.eventQueue.init(midlet);
        int width = instance.eventQueue.getWidth();
        int height = instance.eventQueue.getHeight();
        final int colors = EventQueue.numColors();
        instance.lowMemory = colors > 65536 &&
                ((width*height)*30 > Runtime.getRuntime().totalMemory());
        if (instance.edtThread == null) {
            instance.edtThread = new Thread(instance.eventQueue, "EDT");
            instance.edtThread.start();
        }
    }

    public static MailboxRegistry getInstance() {
        return instance;
    }

    public final boolean isEdt() {
        if (edtThread == Thread.currentThread()) return true;
        return false;
    }

    final void adjustIdleWait(int delta) {
        EventQueue.adjustIdleWait(delta);
    }

    public final void callSerially(Runnable r)
    {
        // callAndWait goes through here, so it also fails on the EDT instead of waiting on the
        // thread that must run its task.
        if (isEdt()) throw new IllegalStateException("Call serially must never be invoked from the EDT");
        synchronized(lock) {
            pending.addElement(r);
            lock.notify();
        }
    }

    /**
     * Waits on lock until the TaskRunner reports done; flushPending notifies after each batch, and
     * interrupts are ignored so the wait resumes.
     */
    public final void callAndWait(Runnable r)
    {
        TaskRunner run = new TaskRunner(r, 0);
        callSerially(run);
        synchronized(lock) {
            while(!run.isDone()) {
                try {
                    // prevent polling by just waiting on the lock
                    lock.wait();
                } catch (InterruptedException ex) {
                }
            }
        }
    }

    final void processEvents() {
        while (!(eventQueue.isEmpty())) eventQueue.processOne();
    }
    
    final boolean isQueueEmpty() {
        if (pending.size() == 0) return true;
        return false;
    }

    /**
     * Only the tasks present at entry run: they are copied, removed from the front, then run, so
     * tasks they queue wait for the next call. The final notify wakes a callAndWait waiter.
     */
    final void flushPending() {
        final int size = pending.size();
        if (size > 0) {
            Runnable[] tasks = new Runnable[size];
            for (int iter = 0 ; iter < size ; iter++) {
                tasks[iter] = (Runnable)pending.elementAt(iter);
            }
            for (int iter = 0 ; iter < size ; iter++) {
                pending.removeElementAt(0);
            }
            for (int iter = 0 ; iter < size ; iter++) {
                tasks[iter].run();
            }
            synchronized(lock) {
                lock.notify();
            }
        }
    }

    /**
     * On the EDT, r runs on a new thread while this thread keeps processing events until it
     * finishes, pausing 50 ms at a time while the queue is blocked. A failure recorded by the
     * TaskRunner is rethrown here. Off the EDT, r runs on the caller.
     */
    public final void runBlocking(Runnable r) {
        if (isEdt()) {
            synchronized (MailboxRegistry.lock) {
                TaskRunner run = new TaskRunner(r, 1);
                Thread t = new Thread(run);
                t.start();
                while (t.isAlive()) {
                    try {
                        if (eventQueue.isBlocked()) {
                            lock.wait(50);
                            continue;
                        }
                        eventQueue.processOne();
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                if (run.getFailure() != null) {
                    throw run.getFailure();
                }
            }
        } else {
            r.run();
        }
    }
    
    /**
     * Off the EDT the switch is deferred through callSerially. On it, a current Panel may veto the
     * switch with keepOnTop; otherwise the old screen is hidden, d is shown, and a transition is
     * chosen under lock.
     */
    final void setCurrent(Mailbox d) {
        if (edtThread == null) throw new IllegalStateException("Initialize must be invoked before setCurrent!");
        if (!isEdt()) {
            // defer to the EDT
            callSerially(new TaskRunner(d, null));
        } else {
            if (current instanceof Panel && current != d && ((Panel) current).keepOnTop(d)) {
                return;
            }
            // disable previous screen
            if (current != null) {
                current.hide();
                if (current.isShown()) current.onHidden();
            }
            if (!d.isShown()) d.show();
            d.setVisible(true);
            d.onShown();
            synchronized (MailboxRegistry.lock) {
                boolean transitioning = false;
                Mailbox left = current;
                Object o;
                // While transitions are queued, the screen being left is the incoming pane of the
                // last one, not current.
                if (transitions != null && transitions.size() > 0 && (o = transitions.lastElement()) instanceof AbstractScreen) {
                    left = (Mailbox) ((AbstractScreen) o).getRightPane();
                }
                // Leaving a dialog plays its exit transition back to its owner, and the owner then
                // counts as the screen being left.
                if (left != null && (left instanceof Panel) && ((Panel) left).isDialog()) {
                    AbstractScreen s;
                    if ((s = left.getTransitionOut()) != null) {
                        if (transitions == null) transitions = new Vector();
                        startTransition(s.copy(), left, ((Panel) left).getOwner());
                    }
                    left = ((Panel) left).getOwner();
                }
                if (d != left &&
                        ((left != null && left.getTransitionOut() != null) ||
                        d.getTransitionIn() != null)) {
                    if (transitions == null) transitions = new Vector();
                    // An exit transition is used only when d is not a Panel, and an entry
                    // transition only when the screen being left is not a Panel.
                    if (left != null && !(d instanceof Panel)) {
                        AbstractScreen s;
                        if ((s = left.getTransitionOut()) != null && left != null) {
                            startTransition(s.copy(), left, d);
                            transitioning = true;
                        }
                    }
                    AbstractScreen s;
                    if (left != null && !(left instanceof Panel) && (s = d.getTransitionIn()) != null) {
                        startTransition(s.copy(), left, d);
                        transitioning = true;
                    }
                }
                lock.notify();
                // If no new transition started but others are still queued, a default one from
                // TransitionFactory is appended so d is reached in turn; with none queued, d is
                // shown at once.
                if (transitioning == false) {
                    if (transitions != null && transitions.size() != 0) {
                        AbstractScreen trans = TransitionFactory.create();
                        startTransition(trans, left, d);
                    } else {
                        showDisplayable(d);
                    }
                }
            }
        }
    }

    /**
     * Only the first queued transition is started here; later ones wait behind it.
     */
    private void startTransition(AbstractScreen trans, Mailbox left, Mailbox d) {
        trans.setPanes(left, d);
        transitions.addElement(trans);
        if (transitions.size() == 1) {
            trans.onShow();
        }
    }

    final void showDisplayable(Mailbox d) {
        // The old screen is deactivated before d becomes current and active, then the event queue
        // is reset and d becomes the drawable.
        if (current != null) current.setActive(false);
        current = d;
        current.setActive(true);
        eventQueue.reset();
        setDrawable(current);
    }

    final void editText(Component c, int maxSize, int caret, String text) {
        // editing is true only for the duration of the eventQueue.editText call.
        editing = true;
        eventQueue.editText(c, maxSize, caret, text);
        editing = false;
    }

    final Mailbox getCurrent() {
        return current;
    }

    /**
     * Gives the incoming pane of the last queued transition, since the loop keeps overwriting
     * result, and falls back to getCurrentVisible.
     */
    final Mailbox getPreviousDisplayable() {
        Mailbox result = null;
        if (transitions != null) {
            Enumeration e = transitions.elements();
            while (e.hasMoreElements()) {
                Object o;
                if ((o = e.nextElement()) instanceof AbstractScreen) {
                    AbstractScreen s = (AbstractScreen) o;
                    result = (Mailbox) s.getRightPane();
                }
            }
        }
        if (result == null) {
            return getCurrentVisible();
        }
        return result;
    }

    /**
     * For a dialog, gives its owner, else the incoming pane of the first queued transition, else
     * the dialog itself; anything else gives current.
     */
    public final Mailbox getCurrentVisible() {
        if (current != null && (current instanceof Panel) && ((Panel) current).isDialog()) {
            Mailbox p = current.getOwner();
            if (p != null) return p;
            if (transitions == null) return current;
            Enumeration e = transitions.elements();
            while (e.hasMoreElements()) {
                Object o;
                if ((o = e.nextElement()) instanceof AbstractScreen) {
                    AbstractScreen s = (AbstractScreen) o;
                    return (Mailbox) s.getRightPane();
                }
            }
        }
        return current;
    }

    public final int numAlphaLevels() {
        return EventQueue.numAlphaLevels();
    }

    public final int numColors() {
        return EventQueue.numColors();
    }

    public final boolean isLowMemory() {
        return lowMemory;
    }

    public final int getWidth() {
        return eventQueue.getWidth();
    }

    public final int getHeight() {
        return eventQueue.getHeight();
    }

    final void setDrawable(Checkable c) {
        eventQueue.setDrawable(c);
    }

    public final int getGameActionFor(int keyCode) {
        // Digit keys 0-9 map to 0, as does any code the queue rejects with
        // IllegalArgumentException.
        if (keyCode >= '0' && keyCode <= '9') return 0;
        try {
            return eventQueue.getGameAction(keyCode);
        } catch (java.lang.IllegalArgumentException x) {
            return 0;
        }
    }

    public final boolean isDirty() {
        return dirty;
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
