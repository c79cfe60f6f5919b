/*
 * Screen command that replaces what the log form shows with the log read from the log store.
 */
package net.sf.zenrilin.ui;

import javax.microedition.lcdui.Command;

public final class LoadLogCommand extends ViewerCommand {

        private final RecordStoreLogViewer viewer;

        public LoadLogCommand(RecordStoreLogViewer logViewer) {
            super(logViewer, "Load", "Load Log", Command.SCREEN, 1);
            viewer = logViewer;
        }

        /* (non-Javadoc)
         * @see net.sf.zenrilin.ui.ViewerCommand#execute()
         */
        public final void execute() {
            // We have to clear the current log before loading a new one!
            RecordStoreLogViewer.getLogForm(viewer).deleteAll();

            // The whole stored log comes back as one string and is added to the form as a single
            // item.
            String log = viewer.logStore.loadLog();
            RecordStoreLogViewer.getLogForm(viewer).append(log);
        }
    }
