package unnamed;

final class ServiceResultHandler implements ActionListener {
    private final Display2 resultSource;
    private final AccountManager state;
    private final MainController refresher;

    ServiceResultHandler(MainController refresher, Display2 resultSource, AccountManager state) {
        this.refresher = refresher;
        this.resultSource = resultSource;
        this.state = state;
    }

    public final void onResult(ObjectHolder result) {
        Object selected;
        if ((selected = resultSource.getSelectedItem()) != null) {
            Descriptor descriptor = (Descriptor) selected;
            state.syncMode = descriptor.kind;
            refresher.showInbox();
        }
    }
}
