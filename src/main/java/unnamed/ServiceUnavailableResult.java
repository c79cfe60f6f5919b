package unnamed;

final class ServiceUnavailableResult extends NotificationBase
{
    ServiceUnavailableResult(UpdateChecker $client, Object $result)
    {
        super($result);
    }

    public final CommandItem getCommand()
    {
        return MainController.showDialog("Information", "Service is not available.", (byte) 3, null);
    }
}
