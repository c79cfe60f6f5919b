package unnamed;

import static org.junit.Assert.*;
import static unnamed.TestClient.until;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.mail.MailService;

/** The client's own toolkit, on the running client, called as its screens call it. */
public class ToolkitTest {
    private static final int UP = -1, FIRE = -5; // the phone's key codes
    private static MailService service;
    private static volatile Object firstDialog; // what getCurrentVisible answered while the first start's first dialog showed

    @BeforeClass
    public static void start() throws Exception {
        Thread probe = new Thread(() -> {
            while (firstDialog == null) {
                MailboxRegistry r = MainController.getInstance() == null ? null : MailboxRegistry.getInstance(); // once the MIDlet runs
                Mailbox m = r == null ? null : r.getCurrent();
                if (m instanceof Panel) {
                    try {
                        firstDialog = r.getCurrentVisible() == m ? "the dialog" : "another form";
                    } catch (RuntimeException e) {
                        firstDialog = e;
                    }
                }
                Thread.yield();
            }
        });
        probe.setDaemon(true);
        probe.start();
        service = TestClient.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        service.stop();
    }

    /** The first start's first dialog has no form under it: the toolkit shows that dialog as the visible screen. */
    @Test
    public void aDialogWithoutOwnerIsTheVisibleScreen() {
        assertEquals("the dialog", firstDialog);
    }

    /** A dialog's text with a long run without spaces is broken over its lines with no character lost. */
    @Test
    public void dialogTextKeepsEveryCharacter() throws Exception {
        String link = "https://mail.example/accounts/alice/verify?code=0123456789abcdefghijklmnopqrstuvwxyz";
        new Thread(() -> MainController.showDialog("Help", link, (byte) 3, null)).start();
        Panel p = (Panel) TestClient.shown(Panel.class, null);
        TextArea body = (TextArea) p.getContainer().getChild(1);
        assertTrue(until(() -> body.getWidth() > 0));
        StringBuffer lines = new StringBuffer();
        MailboxRegistry.getInstance().callAndWait(() -> { // where the dialog lays it out
            for (int i = 0; i < body.getLineCount(); i++) {
                lines.append(body.getLine(i));
            }
        });
        TestClient.answer(Constants.CMD_OK);
        assertEquals(link, lines.toString());
    }

    /** The server form: ticking "Use incoming credentials" disables the outgoing login fields, unticking enables them. */
    @Test
    public void outgoingLoginIsEditableAgainOnceUnticked() throws Exception {
        AccountDefinitionForm form = TestClient.form(6);
        TestClient.type(form, form.emailAddress, "dan@nowhere.example"); // no ISP entry: the server form
        CheckBox box = AccountDefinitionForm.getUseIncomingCredentials(form);
        TextInput user = AccountDefinitionForm.getOutgoingUsername(form);
        box.handleKey(FIRE);
        box.handleKeyRelease(FIRE);
        assertTrue(until(() -> !user.isEnabled()));
        box.handleKey(FIRE);
        box.handleKeyRelease(FIRE);
        assertTrue(until(() -> user.isEnabled() && AccountDefinitionForm.getOutgoingPassword(form).isEnabled()));
    }

    /**
     * Keys as a form hands them to its focused widget: a button is enabled again once released, a disabled check box
     * keeps its state, a time picker with no listener steps; a single-frame animated image never asks for a repaint.
     */
    @Test
    public void widgetsTakeTheirKeys() throws Exception {
        Button button = new Button("To:");
        button.handleKey(FIRE);
        button.handleKeyRelease(FIRE);
        assertEquals(2, button.getState());
        CheckBox box = new CheckBox("Use incoming credentials");
        box.setEnabled(false);
        box.handleKey(FIRE);
        box.handleKeyRelease(FIRE);
        assertFalse(box.isSelected());
        TimePicker picker = new TimePicker(600);
        picker.handleKey(UP);
        assertEquals(601, picker.minutesOfDay);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1); // palette
        out.writeInt(0xffffff);
        out.writeShort(1); // 1 x 1
        out.writeShort(1);
        out.writeByte(1); // frames
        out.writeInt(100); // delay
        out.writeBoolean(true); // looping
        out.writeByte(0);
        AnimatedGif gif = AnimatedGif.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertFalse(gif.animate());
        assertFalse(gif.animate());
    }
}
