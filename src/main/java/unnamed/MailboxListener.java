package unnamed;

/** Listener of a list model whose data changed. */
public interface MailboxListener {
    void onShow(int type, int index);
}
