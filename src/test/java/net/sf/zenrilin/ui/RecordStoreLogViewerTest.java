/*
 * Drives the record-store log viewer through its commands, as the display would, over a log
 * written by an RmsAppender. Each test starts from a cleared log holding "first" then "second".
 * The tests cover loading, switching the sort order, clearing, and saving a copy of the log under
 * a name typed in the settings form. They also check the alert for an empty name and that Cancel
 * saves nothing.
 */
package net.sf.zenrilin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import com.miravio.utils.Emu;

import unnamed.LogLevel;
import unnamed.ObjectTextFormatter;
import unnamed.RmsAppender;

public class RecordStoreLogViewerTest {
    private RecordStoreLogViewer viewer;
    private Form logForm;

    @Before
    public void logTwoLines() throws Exception {
        Emu.start();
        viewer = new RecordStoreLogViewer();
        viewer.startApp();
        logForm = RecordStoreLogViewer.getLogForm(viewer);
        current(Form.class, null); // the display has shown the log form
        // Clear runs first so records left by earlier tests are gone and only the two lines below
        // remain.
        fire(logForm, "Clear");
        RmsAppender appender = new RmsAppender();
        appender.setFormatter(new ObjectTextFormatter());
        appender.open();
        appender.append("", 0, LogLevel.DEBUG, "first", null);
        // A short pause so "second" is appended measurably later than "first".
        Thread.sleep(5);
        appender.append("", 0, LogLevel.DEBUG, "second", null);
    }

    // Runs the command with this label that the screen carries, as the display does.
    private void fire(Displayable screen, String label) throws Exception {
        // Displayable's getCommands is not public, so it is reached by reflection. Every command
        // whose label matches is passed to commandAction on the test thread, so a repeated label
        // would fire twice.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(screen)) {
            if (((Command) c).getLabel().equals(label)) {
                viewer.commandAction((Command) c, screen);
            }
        }
    }

    // The screen that the display shows once it has switched to a screen of this kind other than the one left.
    private Displayable current(Class<?> kind, Displayable left) throws Exception {
        Display display = RecordStoreLogViewer.getDisplay(viewer);
        // Polls up to 250 times at 20 ms, about five seconds. If the wait runs out it still
        // returns the current screen, so the caller's assertion reports the wrong screen rather
        // than hanging.
        for (int i = 0; i < 250 && (!kind.isInstance(display.getCurrent()) || display.getCurrent() == left); i++) {
            Thread.sleep(20);
        }
        return display.getCurrent();
    }

    private String shown() {
        // The loaded log is one StringItem at index 0, each line ended by a newline.
        return ((StringItem) logForm.get(0)).getText();
    }

    @Test
    public void loadShowsTheLogOldestFirst() throws Exception {
        fire(logForm, "Load");
        assertEquals(1, logForm.size());
        assertEquals("first\nsecond\n", shown());
    }

    @Test
    public void switchSortOrderReloadsInTheOtherOrder() throws Exception {
        // Switching reloads without a separate Load: the first switch shows the newest line first,
        // and the second restores the oldest-first order.
        fire(logForm, "Switch sort-order");
        assertEquals("second\nfirst\n", shown());
        fire(logForm, "Switch sort-order");
        assertEquals("first\nsecond\n", shown());
    }

    @Test
    public void clearEmptiesFormAndStore() throws Exception {
        fire(logForm, "Load");
        fire(logForm, "Clear");
        assertEquals(0, logForm.size());
        // After Clear, Load yields one item with empty text, which shows that the store itself is
        // empty, not just the form.
        fire(logForm, "Load");
        assertEquals("", shown());
    }

    @Test
    public void okSavesACopyUnderTheTypedName() throws Exception {
        fire(logForm, "Preferences");
        Displayable settings = current(Form.class, logForm);
        assertSame(RecordStoreLogViewer.getSettingsForm(viewer), settings);
        assertEquals(RmsAppender.STORE_NAME, RecordStoreLogViewer.getNameBox(viewer).getString());
        // OK with the default name saves onto the log's own store. The final Load checks that its
        // two lines are still there.
        fire(settings, "OK");
        RecordStoreLogViewer.getNameBox(viewer).setString("Saved");
        fire(settings, "OK");
        fire(settings, "OK"); // saved again under the same name: the copy is replaced
        // Opening with create set to false requires the copy to exist. Two records rather than
        // four show that the second save replaced the first.
        RecordStore copy = RecordStore.openRecordStore("Saved", false);
        assertEquals(2, copy.getNumRecords());
        copy.closeRecordStore();
        // Deleting the copy keeps the store count of the other test unaffected.
        RecordStore.deleteRecordStore("Saved");
        fire(logForm, "Load");
        assertEquals("the default name is the log itself", "first\nsecond\n", shown());
    }

    @Test
    public void okWithoutANameAlertsAndCancelSavesNothing() throws Exception {
        fire(logForm, "Preferences");
        Displayable settings = current(Form.class, logForm);
        RecordStoreLogViewer.getNameBox(viewer).setString("");
        fire(settings, "OK");
        assertEquals("Please enter a name.", ((Alert) current(Alert.class, null)).getString());
        RecordStoreLogViewer.getDisplay(viewer).setCurrent(settings); // the user dismisses the alert
        assertSame(settings, current(Form.class, null));
        // Stores are counted before Cancel, so an unchanged count afterwards shows no "Unsaved"
        // store was created.
        int stores = RecordStore.listRecordStores().length;
        RecordStoreLogViewer.getNameBox(viewer).setString("Unsaved");
        fire(settings, "Cancel");
        // Cancel must return to the log form; passing settings as the screen left waits until the
        // display has moved off it.
        assertSame(logForm, current(Form.class, settings));
        assertEquals(stores, RecordStore.listRecordStores().length);
    }
}
