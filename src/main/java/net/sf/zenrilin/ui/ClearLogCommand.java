/*
 * Screen command that empties the log form on screen and then clears the log store, so the
 * displayed and the stored log are emptied together in one step.
 */
package net.sf.zenrilin.ui;

import javax.microedition.lcdui.Command;

public final class ClearLogCommand extends ViewerCommand {

        private final RecordStoreLogViewer viewer;

        public ClearLogCommand(RecordStoreLogViewer logViewer) {
            super(logViewer, "Clear", "Clear Log", Command.SCREEN, 2);
            viewer = logViewer;
        }

        /* (non-Javadoc)
         * @see net.sf.zenrilin.ui.ViewerCommand#execute()
         */
        public final void execute() {
            RecordStoreLogViewer.getLogForm(viewer).deleteAll();
            viewer.logStore.clearLog();
        }
    }
