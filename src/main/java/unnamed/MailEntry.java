/*
 * Holds a mail item, its key and a marked flag.
 */
package unnamed;

public final class MailEntry
{
    public MailItem mail;
    public ItemKey key;
    public boolean marked;
    
    public MailEntry(MailItem mail, final ItemKey key)
    {
        this.mail = mail;
        if (mail.hasChildren())
            for (int idx = 0; idx < mail.children.length; ++idx)
            {
                final PayloadRecord row = mail.children[idx];
                // Each child row is reset to kind 1 and its data dropped when the entry is built.
                row.kind = 1; 
                row.data = null;
            }
        this.key = key;
    }    
}
