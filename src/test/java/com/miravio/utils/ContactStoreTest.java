/*
 * Checks the contact store against the emulator's record stores. Contacts print as a quoted name
 * and an address, and a quoted name in a query finds its contact. Addresses without an '@',
 * without a dot or with a one-letter ending are dropped, as are addresses that differ only in
 * case. Name order runs the print check before the two tests that add contacts.
 */
package com.miravio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContactStoreTest {
    @BeforeClass
    public static void boot() {
        Emu.start();
    }

    @Test
    public void contactsCheckPrintsTheStoreWithoutDuplicates() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // An autoflushing stream captures what the MIDlet prints, and the finally puts the real
        // System.out back even if startApp throws.
        System.setOut(new PrintStream(printed, true));
        try {
            new TestMidlet().startApp();
        } finally {
            System.setOut(out);
        }
        // Carriage returns are stripped so the comparison also holds where lines end in \r\n.
        assertEquals("\n\"jane roe\" <jane.roe@mail.example>\n\"john doe\" <john.doe@mail.example>\n<user@isp.example>\n",
                printed.toString().replace("\r", ""));
    }

    @Test
    public void findContactsMatchesTheNamedContactPastOneSavedWithAnEmailOnly() {
        ContactStore.load();
        // The email-only contact is added first, so the lookup must pass over it to reach the
        // named one.
        ContactStore.add(new Contact("", "", "user@isp.example", ""));
        ContactStore.add(new Contact("john", "doe", "john.doe@mail.example", ""));
        // The query has a leading space and capitals the stored name lacks. The match still comes
        // back in its stored form, ended by ';'.
        assertEquals("\"john doe\" <john.doe@mail.example>;", ContactStore.findContacts(" \"John Doe\";"));
    }

    @Test
    public void storeDropsInvalidAddressesAndDuplicates() throws Exception {
        ContactStore.load();
        String before = ContactStore.serialize();
        ContactStore.addAll(new Contact[] {
                new Contact("no", "at", "no.at.example", ""),
                new Contact("no", "dot", "nodot@example", ""),
                new Contact("short", "tld", "short@tld.c", ""),
                new Contact("", "", null, ""),
                new Contact("Ann", "", "ann@mail.example", "")}, true);
        ContactStore.add(new Contact("ANN", "", "Ann@Mail.Example", ""));
        String after = ContactStore.serialize();
        // Of the five contacts passed in, only Ann's address is valid. The later "ANN" has the
        // same address in another case. So the store must grow by exactly one line.
        assertEquals(before.split("\n").length + 1, after.split("\n").length);
        assertTrue(after.indexOf("\"Ann\" <ann@mail.example>") >= 0);
    }
}
