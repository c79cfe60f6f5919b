/*
 * Screen command that flips the log store's time sort order and then, when a follow-up command was
 * given, runs it, so a second action can work on the new order in the same step.
 */
package net.sf.zenrilin.ui;

import javax.microedition.lcdui.Command;

/**
     * Switch records time sort-order command.
     */
    public final class SortOrderCommand extends ViewerCommand {

        private final RecordStoreLogViewer viewer;
        private final ViewerCommand nextCommand;

        public SortOrderCommand(RecordStoreLogViewer logViewer, ViewerCommand next) {
            super(logViewer, "Switch sort-order", Command.SCREEN, 3);
            viewer = logViewer;
            nextCommand = next;
        }

        /* (non-Javadoc)
         * @see net.sf.zenrilin.ui.ViewerCommand#execute()
         */
        public final void execute() {
            viewer.logStore.toggleSortOrder();

            // The follow-up may be null; then only the order changes.
            if (nextCommand != null) {
                nextCommand.execute();
            }
        }
    }
