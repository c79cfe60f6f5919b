/*
 * Exercises the contact store by hand. It loads the store, logging any failure and carrying on,
 * then adds five contacts, three of them identical and one with only an email. Finally it prints
 * the serialized store to standard output.
 */
package com.miravio.utils;

import javax.microedition.midlet.MIDlet;

public class TestMidlet extends MIDlet {
    protected void destroyApp(boolean unconditional) {
    }
    protected void pauseApp() {
	}
    protected void startApp() {
        try {
            ContactStore.load();
        } catch (Exception ex) {
            LoggerRegistry.getLogger().log("Exception -> " + ex);
        }

        ContactStore.add(new Contact("john", "doe", "john.doe@mail.example", "+1-555-0100"));
        ContactStore.add(new Contact("jane", "roe", "jane.roe@mail.example", "+1-555-0100"));
        ContactStore.add(new Contact("", "", "user@isp.example", ""));
        ContactStore.add(new Contact("john", "doe", "john.doe@mail.example", "+1-555-0100"));
        ContactStore.add(new Contact("john", "doe", "john.doe@mail.example", "+1-555-0100"));
		System.out.println(ContactStore.serialize());
    }
}
