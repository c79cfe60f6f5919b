/*
 * Base type of the viewer's commands: a Command whose subclasses supply execute() as the action to
 * run. Both constructors accept the viewer but do not keep it, so subclasses store their own
 * reference.
 */
package net.sf.zenrilin.ui;

import javax.microedition.lcdui.Command;

/**
     * Viewer command.
     */
    public abstract class ViewerCommand extends Command {

        public ViewerCommand(RecordStoreLogViewer viewer, String label, int commandType, int priority) {
            super(label, commandType, priority);
        }

        public ViewerCommand(RecordStoreLogViewer viewer, String label, String longLabel, int commandType, int priority) {
            super(label, longLabel, commandType, priority);
        }

        /**
         * Execute the command.
         */
        public abstract void execute();
    }
