package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.miravio.utils.Emu;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The toolkit rules the screens rest on: form layout, focus and key dispatch, text entry. */
public class ToolkitTest {
    private static Display display;

    @BeforeClass
    public static void boot() {
        Emu.start();
        com.miravio.utils.AppConfig.logAppender = "CONSOLE";
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        MailboxRegistry.init(midlet);
        display = Display.getDisplay(midlet);
    }

    /** shows the form as the program does and waits for the EDT to make it current */
    private static void show(Mailbox form) throws InterruptedException {
        form.show();
        for (int i = 0; i < 100 && MailboxRegistry.getInstance().getCurrent() != form; i++) {
            Thread.sleep(20);
        }
        assertSame(form, MailboxRegistry.getInstance().getCurrent());
    }

    private static int key(int gameAction) {
        return ((Canvas) display.getCurrent()).getKeyCode(gameAction);
    }

    @Test
    public void formLaysOutBorderAndBoxChildren() throws Exception {
        Mailbox form = new ImapMailbox(new CommandItem[] {new CommandItem("Back", 3, (byte) 0)});
        form.setLayout(new BorderLayout());
        Widget top = new Widget("Top");
        Container rows = new Container(new BoxLayout(2));
        Widget a = new Widget("a");
        Widget b = new Widget("b");
        b.getStyle().setMargin(3, 0, 0, 0);
        rows.add(a);
        rows.add(b);
        form.add("North", top);
        form.add("Center", rows);
        show(form);

        int width = MailboxRegistry.getInstance().getWidth();
        assertEquals(width, form.getWidth());
        assertEquals(MailboxRegistry.getInstance().getHeight(), form.getFooter().getY() + form.getFooter().getHeight());
        assertEquals(width, top.getWidth());
        assertEquals(top.getHeight(), rows.getY());
        assertEquals(form.getContainer().getHeight() - top.getHeight(), rows.getHeight());
        assertEquals(a.getY() + a.getHeight() + 3, b.getY());
        assertEquals(width, b.getWidth());
    }

    @Test
    public void keysMoveFocusAndSoftkeysRunCommands() throws Exception {
        CommandItem back = new CommandItem("Back", 3, (byte) 0);
        CommandItem open = new CommandItem("Open", 62, (byte) 0);
        CommandItem about = new CommandItem("About", 13, (byte) 0);
        final Vector fired = new Vector();
        ActionListener listener = new ActionListener() {
            public void actionPerformed(NotificationBase e) {
                fired.addElement(e.getCommand());
            }
        };
        Mailbox form = new ImapMailbox(new CommandItem[] {back, open});
        form.setListener(listener, false);
        Widget label = new Widget("label");
        Widget first = new Widget("first");
        Widget second = new Widget("second");
        first.setFocusable(true);
        second.setFocusable(true);
        form.add(label);
        form.add(first);
        form.add(second);
        show(form);

        assertSame(first, form.getFocusedItem());
        form.keyPressed(key(Canvas.DOWN));
        assertSame(second, form.getFocusedItem());
        assertFalse(first.isFocused());
        form.keyPressed(key(Canvas.DOWN));
        assertSame(second, form.getFocusedItem());
        form.keyPressed(key(Canvas.UP));
        assertTrue(first.isFocused());

        form.keyPressed(-6);
        form.keyPressed(-7);
        assertEquals(open, fired.elementAt(0));
        assertEquals(back, fired.elementAt(1));

        // more than two commands: the left softkey opens a menu of all but the oldest
        form.addCommand(about);
        fired.removeAllElements();
        form.keyPressed(-6);
        form.keyPressed(key(Canvas.DOWN));
        form.keyPressed(key(Canvas.FIRE));
        form.keyPressed(-7);
        assertEquals(open, fired.elementAt(0));
        assertEquals(back, fired.elementAt(1));
        assertEquals(2, fired.size());
    }

    @Test
    public void fireOnTextAreaEditsItInATextBox() throws Exception {
        Mailbox form = new Mailbox();
        TextArea text = new TextArea("old");
        form.add(text);
        show(form);
        EventQueue canvas = (EventQueue) display.getCurrent();

        int fire = key(Canvas.FIRE);
        form.keyPressed(fire);
        form.onMenuKey(fire);
        for (int i = 0; i < 100 && !(display.getCurrent() instanceof TextBox); i++) {
            Thread.sleep(20);
        }
        TextBox box = (TextBox) display.getCurrent();
        assertEquals("old", box.getString());
        box.setString("new text");
        canvas.commandAction(new Command("OK", Command.OK, 1), box);
        assertEquals("new text", text.getText());
        for (int i = 0; i < 100 && display.getCurrent() != canvas; i++) {
            Thread.sleep(20);
        }
        assertSame(canvas, display.getCurrent());
    }

    @Test
    public void bundleIsReadFromItsRecordStoreElseFromTheJar() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(2);
        out.writeByte(1);
        out.writeUTF("blue");
        out.writeInt(1);
        out.writeUTF("Title.bgColor");
        out.writeUTF("0000ff");
        out.writeByte(2);
        out.writeUTF("locale");
        out.writeUTF("en");
        out.writeInt(1);
        out.writeUTF("key.to");
        out.writeUTF("To");
        byte[] data = bytes.toByteArray();
        Storage.openStore("testbundle", true).addRecord(data, data.length);

        Bundle downloaded = Bundle.load("testbundle");
        assertEquals("blue", downloaded.getThemeNames()[0]);
        StyleManager.getInstance().setProperties(downloaded.getTheme("blue"));
        assertEquals(0x0000ff, StyleManager.getInstance().getStyle("Title").getBackgroundColor());
        assertEquals("To", downloaded.getStrings("locale", "en").get("key.to"));

        Bundle shipped = Bundle.load("theme");
        assertNotNull(shipped.getImage("dialog"));
        assertNotNull(shipped.getStrings("locale", "en").get("key.miravio"));
    }
}
