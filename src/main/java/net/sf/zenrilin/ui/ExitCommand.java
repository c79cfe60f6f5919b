/*
 * Exit command that ends the viewer MIDlet by calling notifyDestroyed on it; ViewerCommand
 * supplies its label, type and priority.
 */
package net.sf.zenrilin.ui;

import javax.microedition.lcdui.Command;

/**
     * Exit command.
     */
    public final class ExitCommand extends ViewerCommand {

        private final RecordStoreLogViewer viewer;

        public ExitCommand(RecordStoreLogViewer logViewer) {
            super(logViewer, "Exit", Command.EXIT, 1);
            viewer = logViewer;
        }

        /* (non-Javadoc)
         * @see net.sf.zenrilin.ui.ViewerCommand#execute()
         */
        public final void execute() {
            viewer.notifyDestroyed();
        }
    }
