/*
 * Command filter that adds each processed command to the mailbox MailboxRegistry reports as
 * current and returns that same command, ignoring the alternative.
 */
package unnamed;

final class DefaultItemHandler extends CommandFilter
{
  DefaultItemHandler(final MainScreen pScreen)
  {
  }

  protected final CommandItem process(final CommandItem pCommand, final CommandItem pAlternative)
  {
    final Mailbox menu;

    (menu = MailboxRegistry.getInstance().getCurrent()).addCommand(pCommand);
    
    return pCommand;
  }
}
