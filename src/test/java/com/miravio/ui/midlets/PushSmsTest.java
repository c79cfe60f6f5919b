package com.miravio.ui.midlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.mail.MailService;
import unnamed.MailFolderScreen;
import unnamed.MailboxRegistry;
import unnamed.Panel;
import unnamed.TestClient;

/** The push SMS that the phone hands the suite (the host offers no push registry): parseMsg acts on its code. */
public class PushSmsTest {
    private static MailService service;

    @BeforeClass
    public static void start() throws Exception {
        service = TestClient.start();
        assertTrue(TestClient.register(6, "alice@mail.example", "alice123", 2)); // the POP3/IMAP form keeps the address
    }

    @AfterClass
    public static void stop() throws Exception {
        TestClient.stop(service);
    }

    @Test
    public void mailCodeOpensTheInboxAndPasswordCodeTheLoginSettings() throws Exception {
        final MiravioMIDlet midlet = MiravioMIDlet.getInstance();
        midlet.parseMsg("##MAIL=Alice@Mail.Example");
        assertTrue(TestClient.controller.currentScreen instanceof MailFolderScreen);

        Thread sms = new Thread() {
            public void run() {
                midlet.parseMsg("##PWD=alice@mail.example");
            }
        };
        sms.start();
        // the user dismisses "Password is changed"
        for (int i = 0; i < 100 && !(MailboxRegistry.getInstance().getCurrentMailbox() instanceof Panel); i++) {
            Thread.sleep(50);
        }
        MailboxRegistry.getInstance().getCurrentMailbox().keyPressed(-7); // OK stands on the right in the mirrored look
        sms.join(5000);
        assertEquals("miravio-Login", TestClient.title(TestClient.controller.currentScreen));
    }
}
