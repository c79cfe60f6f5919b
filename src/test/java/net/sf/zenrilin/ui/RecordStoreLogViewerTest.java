package net.sf.zenrilin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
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
        fire(logForm, "Clear");
        RmsAppender appender = new RmsAppender();
        appender.setFormatter(new ObjectTextFormatter());
        appender.flush();
        appender.append("", 0, LogLevel.DEBUG, "first", null);
        Thread.sleep(5);
        appender.append("", 0, LogLevel.DEBUG, "second", null);
    }

    // Runs the command with this label that the screen carries, as the display does.
    private void fire(Displayable screen, String label) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(screen)) {
            if (((Command) c).getLabel().equals(label)) {
                viewer.commandAction((Command) c, screen);
            }
        }
    }

    // The screen that the display shows once it has handled the pending events.
    private Displayable current() throws Exception {
        CountDownLatch handled = new CountDownLatch(1);
        RecordStoreLogViewer.getDisplay(viewer).callSerially(handled::countDown);
        handled.await(5, TimeUnit.SECONDS);
        return RecordStoreLogViewer.getDisplay(viewer).getCurrent();
    }

    private String shown() {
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
        fire(logForm, "Load");
        assertEquals("", shown());
    }

    @Test
    public void okSavesACopyUnderTheTypedName() throws Exception {
        fire(logForm, "Preferences");
        Displayable settings = current();
        assertSame(RecordStoreLogViewer.getSettingsForm(viewer), settings);
        assertEquals(RmsAppender.STORE_NAME, RecordStoreLogViewer.getNameBox(viewer).getString());
        fire(settings, "OK");
        RecordStoreLogViewer.getNameBox(viewer).setString("Saved");
        fire(settings, "OK");
        RecordStore copy = RecordStore.openRecordStore("Saved", false);
        assertEquals(2, copy.getNumRecords());
        copy.closeRecordStore();
        RecordStore.deleteRecordStore("Saved");
        fire(logForm, "Load");
        assertEquals("the default name is the log itself", "first\nsecond\n", shown());
    }

    @Test
    public void okWithoutANameAlertsAndCancelSavesNothing() throws Exception {
        fire(logForm, "Preferences");
        Displayable settings = current();
        RecordStoreLogViewer.getNameBox(viewer).setString("");
        fire(settings, "OK");
        assertEquals("Please enter a name.", ((Alert) current()).getString());
        int stores = RecordStore.listRecordStores().length;
        RecordStoreLogViewer.getNameBox(viewer).setString("Unsaved");
        fire(settings, "Cancel");
        assertSame(logForm, current());
        assertEquals(stores, RecordStore.listRecordStores().length);
    }
}
