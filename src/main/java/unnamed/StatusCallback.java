package unnamed;

final class StatusCallback implements SelectionListener {
    private final ListView source;
    private final AccountManager state;

    StatusCallback(MainController mainController, ListView source, AccountManager state) {
        this.source = source;
        this.state = state;
    }

    public final void selectionChanged() {
        Object selected;
        if ((selected = source.getSelectedItem()) != null) {
            FolderEntry descriptor = (FolderEntry) selected;
            state.syncMode = descriptor.folderType;
        }
    }
}
