/*
 * On each selection change, copies the selected FolderEntry's folderType into the manager's
 * syncMode without changing screen. With nothing selected, syncMode keeps its value.
 */
package unnamed;

final class StatusCallback implements SelectionListener {
    private final ListView source;
    private final AccountManager manager;

    StatusCallback(MainController mainController, ListView source, AccountManager manager) {
        this.source = source;
        this.manager = manager;
    }

    public final void selectionChanged() {
        Object selected;
        if ((selected = source.getSelectedItem()) != null) {
            FolderEntry descriptor = (FolderEntry) selected;
            manager.syncMode = descriptor.folderType;
        }
    }
}
