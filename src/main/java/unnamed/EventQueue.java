package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The full-screen canvas and the event dispatch thread (EDT). Canvas callbacks queue input
 * events; the EDT runs the callSerially tasks, hands the events to the current form, runs the
 * transitions and repaints the form when it is dirty or animating. Native text editing swaps in
 * an lcdui TextBox and returns to the canvas.
 */
final class EventQueue extends Canvas implements Runnable, CommandListener {
    private static Display display;
    private static int idleWait = 50;
    private final Vector events = new Vector();
    private Checkable drawable;
    private AbstractScreen transition;
    private TextBox editor;
    private Component edited;

    EventQueue() {
        setFullScreenMode(true);
    }

    void init(Object midlet) {
        display = Display.getDisplay((MIDlet) midlet);
        display.setCurrent(this);
    }

    /** the display's alpha levels */
    static int numAlphaLevels() { return display == null ? 2 : display.numAlphaLevels(); }

    /** the display's colour count */
    static int numColors() { return display == null ? 2 : display.numColors(); }

    static void adjustIdleWait(int delta) { idleWait = Math.max(10, idleWait + delta); }

    boolean isEmpty() { return events.size() == 0; }

    /** true when nothing is to be done now */
    boolean isBlocked() {
        MailboxRegistry r = MailboxRegistry.getInstance();
        return isEmpty() && r.isQueueEmpty() && !r.isDirty();
    }

    /** drops queued input on a form change and brings the canvas back after a native screen */
    void reset() {
        synchronized (MailboxRegistry.lock) {
            events.removeAllElements();
        }
        if (display != null && display.getCurrent() != this && editor == null) {
            display.setCurrent(this);
        }
    }

    void setDrawable(Checkable c) {
        drawable = c;
        MailboxRegistry.getInstance().setDirty(true);
    }

    private void post(int type, int a, int b) {
        synchronized (MailboxRegistry.lock) {
            events.addElement(new int[] {type, a, b});
            MailboxRegistry.lock.notify();
        }
    }

    protected void keyPressed(int k) { post(0, k, 0); }
    protected void keyReleased(int k) { post(1, k, 0); }
    protected void keyRepeated(int k) { post(2, k, 0); }
    protected void pointerPressed(int x, int y) { post(3, x, y); }
    protected void pointerReleased(int x, int y) { post(4, x, y); }
    protected void sizeChanged(int w, int h) { post(5, w, h); }

    /** runs the pending tasks, dispatches one input event and paints */
    void processOne() {
        MailboxRegistry r = MailboxRegistry.getInstance();
        r.flushPending();
        int[] e = null;
        synchronized (MailboxRegistry.lock) {
            if (events.size() > 0) {
                e = (int[]) events.elementAt(0);
                events.removeElementAt(0);
            }
        }
        Mailbox m = r.getCurrent();
        if (e != null && m != null) {
            switch (e[0]) {
                case 0:
                    m.keyPressed(e[1]);
                    break;
                case 1:
                    m.onKeyRelease(e[1]);
                    break;
                case 2:
                    m.onKeyRepeat(e[1]);
                    break;
                case 3:
                    m.pointerPressed(e[1], e[2]);
                    break;
                case 4:
                    m.pointerReleased(e[1], e[2]);
                    break;
                default:
                    m.setWidth(e[1]);
                    m.setHeight(e[2]);
                    m.invalidate(true);
            }
        }
        paintStep();
    }

    /** advances the running transition, else repaints the form when needed */
    private void paintStep() {
        MailboxRegistry r = MailboxRegistry.getInstance();
        java.util.Vector t = r.getTransitions();
        if (t != null && t.size() > 0) {
            AbstractScreen s = (AbstractScreen) t.elementAt(0);
            if (s.animate()) {
                transition = s;
            } else {
                Component right = s.getRightPane();
                s.onHide();
                t.removeElementAt(0);
                transition = null;
                if (t.size() > 0) {
                    ((AbstractScreen) t.elementAt(0)).onShow();
                } else {
                    r.showDisplayable((Mailbox) right);
                }
            }
            r.setDirty(true);
        } else if (drawable != null && drawable.animate()) {
            r.setDirty(true);
        }
        if (r.isDirty() && isShown()) {
            r.setDirty(false);
            repaint();
            serviceRepaints();
        }
    }

    public void run() {
        MailboxRegistry r = MailboxRegistry.getInstance();
        while (true) {
            try {
                r.flushPending();
                r.processEvents();
                paintStep();
                synchronized (MailboxRegistry.lock) {
                    if (r.isQueueEmpty() && isEmpty()) {
                        MailboxRegistry.lock.wait(idleWait);
                    }
                }
            } catch (Throwable x) {
                com.miravio.utils.Logger.getInstance().log("EDT -> " + x);
            }
        }
    }

    protected void paint(Graphics g) {
        Painter p = new Painter();
        p.setGraphics(g);
        if (transition != null) {
            transition.render(p);
        } else if (drawable != null) {
            drawable.render(p);
        }
    }

    /** edits the text of a TextArea in a native TextBox; OK hands the text back */
    void editText(Component c, int maxSize, int caret, String text) {
        edited = c;
        text = text == null ? "" : text;
        editor = new TextBox(null, text, Math.max(Math.max(maxSize, 1000), text.length()), TextField.ANY);
        editor.addCommand(new Command("OK", Command.OK, 1));
        editor.addCommand(new Command("Cancel", Command.CANCEL, 2));
        editor.setCommandListener(this);
        display.setCurrent(editor);
    }

    public void commandAction(Command c, Displayable d) {
        if (c.getCommandType() == Command.OK && edited instanceof TextArea) {
            ((TextArea) edited).updateText(editor.getString());
        }
        editor = null;
        edited = null;
        display.setCurrent(this);
        // the form is shown again after the native editor: its onShow sees the edited text
        final Mailbox m = MailboxRegistry.getInstance().getCurrent();
        if (m != null) {
            MailboxRegistry.getInstance().callSerially(new Runnable() {
                public void run() { m.onShow(); }
            });
        }
        MailboxRegistry.getInstance().setDirty(true);
        synchronized (MailboxRegistry.lock) {
            MailboxRegistry.lock.notify();
        }
    }
}
