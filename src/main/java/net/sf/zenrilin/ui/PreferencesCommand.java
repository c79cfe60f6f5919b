/*
 * Screen command that fills the viewer's name box with the log store's default name and then makes
 * the settings form current, so that form opens prefilled.
 */
package net.sf.zenrilin.ui;

import javax.microedition.lcdui.Command;

public final class PreferencesCommand extends ViewerCommand {

        private final RecordStoreLogViewer viewer;

        public PreferencesCommand(RecordStoreLogViewer logViewer) {
            super(logViewer, "Preferences", Command.SCREEN, 3);
            viewer = logViewer;
        }

        public final void execute() {
            RecordStoreLogViewer.getNameBox(viewer).setString(viewer.logStore.getDefaultName());
            RecordStoreLogViewer.getDisplay(viewer).setCurrent(RecordStoreLogViewer.getSettingsForm(viewer));
        }
    }
