package com.miravio.ui.midlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.billing.SmsCentre;
import stub.mail.MailService;
import unnamed.Constants;
import unnamed.MailFolderScreen;
import unnamed.TestClient;

/** The push SMS: it waits at the phone (the SMS stand-in), and the start it brings receives it and acts on its code. */
public class PushSmsTest {
    private static MailService service;

    @BeforeClass
    public static void start() throws Exception {
        new SmsCentre().registerImplementation(null); // as --impl does: sms:// and the push registry
        service = TestClient.start();
        assertTrue(TestClient.register(6, "alice@mail.example", "alice123", 2)); // the POP3/IMAP form keeps the address
    }

    @AfterClass
    public static void stop() throws Exception {
        service.stop();
    }

    @Test
    public void mailCodeOpensTheInboxAndPasswordCodeTheLoginSettings() throws Exception {
        final MiravioMIDlet midlet = MiravioMIDlet.getInstance();
        System.setProperty("sms.push", "##MAIL=Alice@Mail.Example");
        midlet.startApp(); // the phone starts the suite for its push connection
        assertTrue(TestClient.controller.currentScreen instanceof MailFolderScreen);

        System.setProperty("sms.push", "##PWD=alice@mail.example");
        Thread sms = new Thread(midlet::startApp);
        sms.start();
        assertEquals("Password is changed", TestClient.answer(Constants.CMD_OK));
        sms.join(20000);
        assertEquals("miravio-Login", TestClient.title(TestClient.controller.currentScreen));
    }
}
