package unnamed;

final class StatusCallback implements Handler {
    private final Display2 source;
    private final AccountManager state;

    StatusCallback(MainController mainController, Display2 source, AccountManager state) {
        this.source = source;
        this.state = state;
    }

    public final void onUpdate() {
        Object selected;
        if ((selected = source.getSelectedItem()) != null) {
            Descriptor descriptor = (Descriptor) selected;
            state.syncMode = descriptor.kind;
        }
    }
}
