package unnamed;

final class ServiceResultHandler implements ActionListener {
    private final ListView resultSource;
    private final AccountManager state;
    private final MainController refresher;

    ServiceResultHandler(MainController refresher, ListView resultSource, AccountManager state) {
        this.refresher = refresher;
        this.resultSource = resultSource;
        this.state = state;
    }

    public final void actionPerformed(NotificationBase result) {
        Object selected;
        if ((selected = resultSource.getSelectedItem()) != null) {
            FolderEntry descriptor = (FolderEntry) selected;
            state.syncMode = descriptor.folderType;
            refresher.showInboxScreen();
        }
    }
}
