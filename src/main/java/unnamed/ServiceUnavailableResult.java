package unnamed;

final class ServiceUnavailableResult extends ObjectHolder
{
    ServiceUnavailableResult(Session $client, Object $result)
    {
        super($result);
    }

    public final NamedCode asScreen()
    {
        return MainController.showDialog("Information", "Service is not available.", (byte) 3, null);
    }
}
