/*
 * Thread that waits half a second, then calls MailComposer.validateRecipients with its owner; an
 * interrupted sleep is only logged, so validation still runs.
 */
package unnamed;

import com.miravio.utils.Logger;

final class DelayedStarter extends Thread
{
    private final MailComposer owner;

    DelayedStarter(MailComposer owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        try
        {
            Thread.sleep(500);
        }
        catch (InterruptedException e)
        {
            Logger.getInstance().log(new StringBuffer()
                             .append("InterruptedException -> ").append(e)
                             .toString());
        }

        MailComposer.validateRecipients(owner);
    }
}
