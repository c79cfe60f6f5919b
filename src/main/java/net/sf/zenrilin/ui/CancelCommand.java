/*
 * Cancel command that leaves the current screen by making the viewer's log form current again; it
 * changes no stored data, so nothing typed in the name box is saved.
 */
package net.sf.zenrilin.ui;

import javax.microedition.lcdui.Command;

/**
     * Cancel command.
     */
    public final class CancelCommand extends ViewerCommand {

        private final RecordStoreLogViewer viewer;

        public CancelCommand(RecordStoreLogViewer logViewer) {
            super(logViewer, "Cancel", Command.CANCEL, 1);
            viewer = logViewer;
        }

        /* (non-Javadoc)
         * @see net.sf.zenrilin.ui.ViewerCommand#execute()
         */
        public final void execute() {
            RecordStoreLogViewer.getDisplay(viewer).setCurrent(RecordStoreLogViewer.getLogForm(viewer));
        }
    }
