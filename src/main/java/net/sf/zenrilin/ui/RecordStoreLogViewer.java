/*
 * Shows the log that RmsAppender stored: a log form with Load, Clear, Preferences, Switch
 * sort-order and Exit, and a settings form whose name box names a copy of the log. Each command
 * runs its own execute().
 */
package net.sf.zenrilin.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Log viewer for the record store log.
 */
public class RecordStoreLogViewer extends MIDlet implements CommandListener {

    LogStore logStore;

    private Display display;
    private Form logForm;
    private Form settingsForm;
    private TextField nameBox;

    protected void startApp() {
        if (display == null) {
            display = Display.getDisplay(this);
            logStore = new LogStore();

            logForm = new Form("Log");
            ViewerCommand loadCommand = new LoadLogCommand(this);
            logForm.addCommand(loadCommand);
            logForm.addCommand(new ClearLogCommand(this));
            logForm.addCommand(new PreferencesCommand(this));
            logForm.addCommand(new SortOrderCommand(this, loadCommand));
            logForm.addCommand(new ExitCommand(this));
            logForm.setCommandListener(this);

            // Record store names have at most 32 characters.
            nameBox = new TextField("Name", null, 32, TextField.ANY);
            settingsForm = new Form("Preferences");
            settingsForm.append(nameBox);
            settingsForm.addCommand(new SaveNameCommand(this));
            settingsForm.addCommand(new CancelCommand(this));
            settingsForm.setCommandListener(this);
        }
        display.setCurrent(logForm);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command instanceof ViewerCommand) {
            ((ViewerCommand) command).execute();
        }
    }

    /**
     * Shows the text, then returns to the current screen.
     */
    void showAlert(String text, AlertType type) {
        display.setCurrent(new Alert(null, text, null, type), display.getCurrent());
    }

    static Display getDisplay(RecordStoreLogViewer viewer) {
        return viewer.display;
    }

    static Form getLogForm(RecordStoreLogViewer viewer) {
        return viewer.logForm;
    }

    static Form getSettingsForm(RecordStoreLogViewer viewer) {
        return viewer.settingsForm;
    }

    static TextField getNameBox(RecordStoreLogViewer viewer) {
        return viewer.nameBox;
    }
}
