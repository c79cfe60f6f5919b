package unnamed;

public final class MailEntry
{
    public MailItem mail;
    public ItemKey key;
    public boolean marked;
    
    public MailEntry(MailItem $mail, final ItemKey $ctrl)
    {
        mail = $mail;
        if (mail.hasPayloads())
            for (int idx = 0; idx < mail.payloads.length; ++idx)
            {
                final PayloadRecord row = mail.payloads[idx];
                row.kind = 1; 
                row.data = null;
            }
        mail.replyTo = null;
        mail.signature = "";
        mail.attachment = null;
        mail.text = "";
        key = $ctrl;
    }    
}
