package unnamed;

/** A dialog: a form shown over its owner, the form that was current when it was shown. */
public class Panel extends Mailbox {
    private Mailbox owner;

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
}
