package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.miravio.ui.midlets.MiravioMIDlet;

import stub.billing.BillingServer;
import stub.billing.SmsCentre;
import stub.mail.MailService;

/** Get PRO from the client's account list, by card and by SMS against the billing stand-ins (unpaid), and the rules the purchase rests on. */
public class PurchaseTest {
    private static MailService service;
    private static BillingServer billing;
    /**
     * Runs Get PRO; screen reads its state and stack trace to tell waiting from returned.
     */
    private static Thread buyer;
    /**
     * The screen last sent a command; screen skips it so one still displayed after its press is
     * not taken as the next.
     */
    private static Displayable pressed;
    /**
     * Next calendar year, so an expiry of month 12 in it lies in the future whenever the tests
     * run.
     */
    private static final String YEAR = Integer.toString(Calendar.getInstance().get(Calendar.YEAR) + 1);

    @BeforeClass
    public static void boot() throws Exception {
        System.setProperty("javax.net.ssl.trustStore", "stubs/src/main/resources/stub/billing/billing.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        startBilling(new BillingServer());
        service = TestClient.start();
        new SmsCentre().registerImplementation(null);
        // Back leads to the account list, whose menu offers Get PRO first; buy relies on that
        // screen.
        TestClient.controller.onCommand(new NotificationBase(Constants.CMD_BACK)); // the account list
        assertTrue(TestClient.until(() -> TestClient.first(TestClient.controller.currentScreen) == Constants.CMD_GET_PRO)); // in its menu
    }

    @AfterClass
    public static void stop() {
        billing.stop();
        service.stop();
    }

    private static void startBilling(BillingServer server) throws Exception {
        // Stops any running server first, so that a replaced server does not keep listening.
        if (billing != null) {
            billing.stop();
        }
        billing = server;
        // Port 0 lets the server take a free port, which getPort then puts into the URL.
        billing.start(0);
        // Reset after every start, so the purchase code calls the server now running.
        System.setProperty("billing.url", "https://127.0.0.1:" + billing.getPort() + "/LMProMM/Msg");
    }

    private static void buy() throws InterruptedException {
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // the account list shown, the phone back on its canvas: a show still on its way would cover the payment screens
        TestClient.until(() -> MailboxRegistry.getInstance().getCurrent() == TestClient.controller.currentScreen
                && display.getCurrent() instanceof EventQueue);
        pressed = display.getCurrent(); // left from the purchase before
        // onCommand blocks until the purchase ends, so it runs apart while the test presses the
        // screens.
        buyer = new Thread(() -> TestClient.controller.onCommand(new NotificationBase(Constants.CMD_GET_PRO)));
        buyer.start();
    }

    // The screen whose command the buyer waits for, other than the one pressed last (null once Get PRO has returned);
    // the display may still show one before it.
    private static Displayable screen() throws Exception {
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener"); // the phone's: MIDP has no getter
        listener.setAccessible(true);
        // Polls every 10 ms for at most 20 s.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            // A finished buyer means Get PRO has returned.
            if (buyer.getState() == Thread.State.TERMINATED) {
                return null;
            }
            Displayable shown = display.getCurrent();
            // All four checks must hold, so a screen shown while the buyer is busy elsewhere, or
            // before its listener is set, is not returned.
            if (buyer.getState() == Thread.State.WAITING && shown != null && shown != pressed && listener.invoke(shown) == DisplayUtil.commandHandler
                    && Arrays.toString(buyer.getStackTrace()).indexOf("waitForCommand") > 0) {
                return shown;
            }
        }
        throw new AssertionError("Get PRO neither waits nor returns");
    }

    private static Displayable press(Command c) throws Exception {
        pressed = screen();
        // Sent straight to the handler, as the phone would on a key press; the result is the next
        // waiting screen, or null once Get PRO returned.
        DisplayUtil.commandHandler.commandAction(c, pressed);
        return screen();
    }

    private static Displayable choose(String method) throws Exception {
        List list = (List) screen();
        assertEquals("Payment Method", list.getTitle());
        // Selects the first row matching the method exactly and presses SELECT.
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(method)) {
                list.setSelectedIndex(i, true);
                return press(List.SELECT_COMMAND);
            }
        }
        throw new AssertionError(method + " not offered");
    }

    private static Displayable submitCard(String number, String email) throws Exception {
        Form form = (Form) screen();
        // Order of the form's text fields, which start at item 1: number, code, month, year,
        // e-mail.
        String[] values = {number, "123", "12", YEAR, email};
        for (int i = 0; i < values.length; i++) {
            ((TextField) form.get(i + 1)).setString(values[i]);
        }
        return press(DisplayUtil.buyCommand);
    }

    private static String text(Displayable message) {
        // Title and first item joined, e.g. "Payment failed: The payment SMS could not be sent."
        return message.getTitle() + ": " + ((StringItem) ((Form) message).get(0)).getText();
    }

    @Test
    public void cardPurchaseFailsUnpaidAndAsksAgainOnInvalidCards() throws Exception {
        buy();
        assertEquals("Card details", choose("Visa").getTitle());
        // Back from card details returns to the payment methods, so Visa is chosen again.
        press(DisplayUtil.backCommand);
        choose("Visa");
        assertEquals("Invalid card details: The card number is not valid.", text(submitCard("4111111111111112", "me@mail.example")));
        // Cancel on an invalid-details message brings back the card form for another try.
        press(DisplayUtil.cancelCommand);
        assertEquals("Invalid card details: The e-mail address is not valid.", text(submitCard("4111111111111111", "")));
        press(DisplayUtil.cancelCommand);
        Displayable failure = submitCard("4111111111111111", "me@mail.example");
        assertEquals("Payment failed: Error: The payment was not authorized.", text(failure));
        // Cancel after a failed payment ends Get PRO.
        assertNull(press(DisplayUtil.cancelCommand));
        // A failed payment must set neither the licence flag nor record 0.
        assertFalse(MiravioMIDlet.s_isProLicenseExist || MailSetup.hasRecord(0));
    }

    @Test
    public void smsPurchaseFailsUnpaid() throws Exception {
        buy();
        assertEquals("Payment failed: The payment SMS could not be sent.", text(choose("SMS")));
        assertNull(press(DisplayUtil.cancelCommand));
        assertFalse(MiravioMIDlet.s_isProLicenseExist || MailSetup.hasRecord(0));
    }

    @Test
    public void cancelLeavesThePaymentMethods() throws Exception {
        buy();
        assertNotNull(screen());
        // Cancel on the payment method list ends Get PRO without paying.
        assertNull(press(DisplayUtil.cancelCommand));
        assertFalse(MiravioMIDlet.s_isProLicenseExist || MailSetup.hasRecord(0));
    }

    @Test
    public void onlyAPaidAnswerWritesTheLicence() throws Exception {
        startBilling(new BillingServer() {
            protected String answer(Map<String, String> form) {
                // A paid answer echoing the request's price; the receipt checks below expect these
                // fields to show as VAT (19.0%): 0.80.
                return "0, " + form.get("price") + ", 19000, 80";
            }
        });
        try {
            long before = System.currentTimeMillis();
            buy();
            choose("AMEX");
            Displayable receipt = submitCard("378282246310005", "me@mail.example");
            assertTrue(text(receipt), text(receipt).startsWith("Payment succeeded: Thank you"));
            assertTrue(text(receipt), text(receipt).indexOf("\u20AC 4.99") > 0 && text(receipt).indexOf("VAT (19.0%): 0.80") > 0);
            assertNull(press(DisplayUtil.cancelCommand));
            assertTrue(MiravioMIDlet.s_isProLicenseExist);
            // Record 0 holds the purchase time in milliseconds, checked to lie within this test's
            // run.
            long time = Long.parseLong(MailSetup.readRecord(MailSetup.recordName(0)));
            assertTrue(time >= before && time <= System.currentTimeMillis());
            buy();
            // With the licence present, Get PRO returns without offering payment.
            assertNull(screen()); // already bought: no payment choice again
        } finally {
            // Resets licence, record and billing server so later tests start unpaid whatever fails
            // above.
            MiravioMIDlet.s_isProLicenseExist = false;
            MailSetup.deleteStore(MailSetup.recordName(0));
            startBilling(new BillingServer());
        }
    }

    @Test
    public void cardDetailsAreValidated() {
        // Each row: number, code, month, year, e-mail, then the message create must throw.
        String[][] bad = {
            {"4111111111111112", "123", "12", YEAR, "me@mail.example", "E_ILLEGAL_CREDIT_CARD_NUMBER"},
            {"0000000000000000", "123", "12", YEAR, "me@mail.example", "E_ILLEGAL_CREDIT_CARD_NUMBER"},
            {"41111111x1111111", "123", "12", YEAR, "me@mail.example", "E_ILLEGAL_CREDIT_CARD_NUMBER"},
            {"4111111111111111", "12", "12", YEAR, "me@mail.example", "E_ILLEGAL_VERIFICATION_CODE"},
            {"4111111111111111", "12a", "12", YEAR, "me@mail.example", "E_ILLEGAL_VERIFICATION_CODE"},
            {"4111111111111111", "123", "13", YEAR, "me@mail.example", "E_ILLEGAL_EXPIRATION_MONTH"},
            {"4111111111111111", "123", "0", YEAR, "me@mail.example", "E_ILLEGAL_EXPIRATION_MONTH"},
            {"4111111111111111", "123", "12", "", "me@mail.example", "E_ILLEGAL_EXPIRATION_YEAR"},
            {"4111111111111111", "123", "12", "2001", "me@mail.example", "E_ILLEGAL_EXPIRATION_DATETIME"},
            {"4111111111111111", "123", "12", YEAR, "me@mail", "E_ILLEGAL_EMAIL"},
            {"4111111111111111", "123", "12", YEAR, "me@@mail.example", "E_ILLEGAL_EMAIL"},
            {"4111111111111111", "123", "12", YEAR, ".me@mail.example", "E_ILLEGAL_EMAIL"},
        };
        for (int i = 0; i < bad.length; i++) {
            try {
                CreditCardPurchase.create(null, bad[i][0], bad[i][1], bad[i][2], bad[i][3], bad[i][4]);
                fail("accepted " + bad[i][0] + " " + bad[i][1] + " " + bad[i][2] + "/" + bad[i][3] + " " + bad[i][4]);
            } catch (IllegalArgumentException e) {
                // Only IllegalArgumentException counts as a refusal, and its message must name the
                // first bad field.
                assertEquals(bad[i][5], e.getMessage());
            }
        }
        Calendar now = Calendar.getInstance();
        // The current month is still accepted; Calendar.MONTH counts from 0, hence the +1, and a
        // four-digit code passes.
        CreditCardPurchase.create(null, "5555555555554444", "1234", Integer.toString(now.get(Calendar.MONTH) + 1),
            Integer.toString(now.get(Calendar.YEAR)), "me.too@mail.example");
    }
}
