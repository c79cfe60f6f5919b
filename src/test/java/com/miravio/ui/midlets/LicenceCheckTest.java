/*
 * JUnit test that first starts the client with no licence record. It then writes the record with
 * the current time and restarts, and finally backdates the record by 400 days and restarts,
 * checking the pro and expired flags after each start.
 */
package com.miravio.ui.midlets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import stub.mail.MailService;
import unnamed.MailSetup;
import unnamed.TestClient;

public class LicenceCheckTest {
    @Test
    public void everyStartChecksTheLicenceAndItsExpiry() throws Exception {
        MailService service = TestClient.start(); // the first start, without a licence
        MiravioMIDlet midlet = MiravioMIDlet.getInstance();
        String licence = MailSetup.recordName(0);
        try {
            assertFalse(MiravioMIDlet.s_isProLicenseExist || MiravioMIDlet.s_isLicenseExpired);

            MailSetup.writeRecord(licence, Long.toString(System.currentTimeMillis())); // only a test stands for a purchase
            midlet.startApp(); // the phone starts the suite again
            assertTrue(MiravioMIDlet.s_isProLicenseExist && !MiravioMIDlet.s_isLicenseExpired);

            // 400 days of 86400000 ms each, counted back from now; the test expects a record this
            // old to be expired.
            MailSetup.writeRecord(licence, Long.toString(System.currentTimeMillis() - 400 * 86400000L));
            midlet.startApp();
            assertTrue(MiravioMIDlet.s_isLicenseExpired);
        } finally {
            MailSetup.deleteStore(licence);
            service.stop();
        }
    }
}
