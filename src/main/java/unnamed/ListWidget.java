package unnamed;

/** A standard screen built from its commands (another name of ImapMailbox). */
public class ListWidget extends ImapMailbox {
    public ListWidget(CommandItem[] commands) {
        super(commands);
    }
}
