package com.miravio.ui.midlets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

import com.miravio.utils.Emu;

import unnamed.MailSetup;

public class LicenceCheckTest {
    @Test
    public void everyStartChecksTheLicenceAndItsExpiry() throws Exception {
        Emu.start();
        MiravioMIDlet midlet = new MiravioMIDlet();
        // the licence check runs before the first start's set-up, which this test leaves out
        Field firstStart = MiravioMIDlet.class.getDeclaredField("firstStart");
        firstStart.setAccessible(true);
        firstStart.set(midlet, Boolean.FALSE);
        String licence = MailSetup.recordName(0);
        try {
            MailSetup.deleteStore(licence);
            midlet.startApp();
            assertFalse(MiravioMIDlet.s_isProLicenseExist || MiravioMIDlet.s_isLicenseExpired);

            MailSetup.writeRecord(licence, Long.toString(System.currentTimeMillis()));
            midlet.startApp();
            assertTrue(MiravioMIDlet.s_isProLicenseExist && !MiravioMIDlet.s_isLicenseExpired);

            MailSetup.writeRecord(licence, Long.toString(System.currentTimeMillis() - 400 * 86400000L));
            midlet.startApp();
            assertTrue(MiravioMIDlet.s_isLicenseExpired);
        } finally {
            MailSetup.deleteStore(licence);
            MiravioMIDlet.s_isProLicenseExist = false;
            MiravioMIDlet.s_isLicenseExpired = false;
        }
    }
}
