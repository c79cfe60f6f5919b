/*
 * Timer task: each run checks whether more than one second has passed since the source mailbox's
 * last key time, and if so asks the target mailbox to repeat the source's last key code.
 */
package unnamed;

import java.util.TimerTask;

public final class IdleCheckTask extends TimerTask
{
  private final ImapMailbox source;
  private ImapMailbox target;

  public IdleCheckTask(final ImapMailbox source, final ImapMailbox target)
  {
    this.source = source;
    this.target = target;
  }

  public final void run()
  {
    if (System.currentTimeMillis() - ImapMailbox.lastKeyTimeOf(source) > 1000L)
      target.repeatKey(ImapMailbox.lastKeyCodeOf(source));
  }
}
