/*
 * OK command that saves the current log under the name typed in the viewer's name box, or shows an
 * alert asking for one.
 */
package net.sf.zenrilin.ui;

import javax.microedition.lcdui.Command;

/**
     * Save name command.
     */
    public final class SaveNameCommand extends ViewerCommand {

        private final RecordStoreLogViewer viewer;

        public SaveNameCommand(RecordStoreLogViewer logViewer) {
            super(logViewer, "OK", Command.OK, 1);
            viewer = logViewer;
        }

        public final void execute() {
            String name = RecordStoreLogViewer.getNameBox(viewer).getString();

            // A null or empty string counts as no name, so nothing is saved in that case.
            if (name != null && name.length() > 0) {
                viewer.logStore.saveLog(name);
            } else {
            	viewer.showAlert("Please enter a name.", null);
            }
        }
    }
