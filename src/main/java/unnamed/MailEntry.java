package unnamed;

public final class MailEntry
{
    public MailItem form;
    public ItemKey controller;
    public boolean ready;
    
    public MailEntry(MailItem $mail, final ItemKey $ctrl)
    {
        form = $mail;
        if (form.hasPayloads())
            for (int idx = 0; idx < form.payloads.length; ++idx)
            {
                final PayloadRecord row = form.payloads[idx];
                row.kind = 1; 
                row.data = null;
            }
        form.replyTo = null;
        form.signature = "";
        form.attachment = null;
        form.text = "";
        controller = $ctrl;
    }    
}
