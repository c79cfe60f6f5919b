/*
 * Notification whose command is an information dialog saying the service is unavailable; the
 * checker argument is ignored.
 */
package unnamed;

final class ServiceUnavailableResult extends NotificationBase
{
    ServiceUnavailableResult(UpdateChecker checker, Object source)
    {
        super(source);
    }

    public final CommandItem getCommand()
    {
        return MainController.showDialog("Information", "Service is not available.", (byte) 3, null);
    }
}
