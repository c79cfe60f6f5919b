package unnamed;

/** A dialog: a form shown over its owner, the form that was current when it was shown. */
public class Panel extends Mailbox {
    private Mailbox owner;
    private volatile CommandItem result;
    private volatile boolean waiting;

    public Panel() {
    }

    public Panel(Layout layout) {
        setLayout(layout);
    }

    boolean isDialog() { return true; }

    public void show() {
        Mailbox current = MailboxRegistry.getInstance().getCurrent();
        if (current != this) {
            owner = current;
        }
        super.show();
    }

    Mailbox getOwner() { return owner; }

    /**
     * Shows the dialog inside those margins; when modal, waits (pumping the EDT when called on it)
     * for a command, shows the owner again and returns the command.
     */
    public CommandItem show(int top, int bottom, int left, int right, boolean modal) {
        getContainer().getStyle().setMargin(top, bottom, left, right);
        result = null;
        waiting = modal;
        setHandler(new ActionListener() {
            public void actionPerformed(NotificationBase e) { result = e.getCommand(); }
        });
        show();
        if (!modal) {
            return null;
        }
        MailboxRegistry.getInstance().runBlocking(new Runnable() {
            public void run() {
                while (result == null) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }
                }
            }
        });
        waiting = false;
        if (owner != null) {
            owner.show();
        }
        return result;
    }

    /** A modal dialog still waiting stays on top of a form shown meanwhile, and shows that form once answered. */
    final boolean keepOnTop(Mailbox d) {
        if (!waiting || d instanceof Panel) {
            return false;
        }
        owner = d;
        updateSoftkeys(); // the look may have changed meanwhile (mirrored softkeys once the theme is loaded)
        return true;
    }

    /** ends a modal show as if that command had been chosen */
    void dismiss(CommandItem c) { result = c; }
}
