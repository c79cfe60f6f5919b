/*
 * Exercises the item store over the emulator's record stores. A folder from FolderPool files
 * records under keys of type, parent and timestamp. It lists a parent's children, reads them with
 * or without the body, and replaces and removes them. A second lookup of the same mailbox id must
 * read back what the first left. Accounts added through ItemCache under parent 0xFFFFFFFF are read
 * back through the folder with that id.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.miravio.utils.AppConfig;
import com.miravio.utils.Emu;

public class ItemStoreTest {
    private static final long MAILBOX = 15794180L;

    @BeforeClass
    public static void boot() {
        Emu.start();
        AppConfig.logAppender = "CONSOLE"; // what AppConfig.loadConfig sets without a JAD value
        Storage.getInstance().reset(MAILBOX);
    }

    private static ItemKey key(int type, long parent, long timestamp) {
        ItemKey key = new ItemKey();
        key.type = type;
        key.parentId = parent;
        key.timestamp = timestamp;
        return key;
    }

    private static MailItem mail(String subject, String body) {
        MailItem item = new MailItem();
        item.subject = subject;
        item.body = body;
        return item;
    }

    @Test
    public void folderKeepsMailsAcrossReload() {
        Folder folder = new FolderPool().lookup(MAILBOX);
        DataRecord inbox = new DataRecord();
        inbox.id = 1;
        inbox.name = "INBOX";
        // The type-5 INBOX record hangs under the mailbox. Its returned localId becomes the parent
        // of two type-0 mails stamped 1000 and 2000.
        ItemKey inboxKey = folder.addEntry(key(5, MAILBOX, 0), inbox);
        ItemKey older = folder.addEntry(key(0, inboxKey.localId, 1000), mail("older", "body 1"));
        ItemKey newer = folder.addEntry(key(0, inboxKey.localId, 2000), mail("newer", "body 2"));

        Vector mails = folder.findRecords(inboxKey);
        assertEquals(2, mails.size());
        // The children come newest first, so the mail stamped 2000 leads.
        assertEquals(newer.localId, ((ItemKey) mails.elementAt(0)).localId);
        // getEntry with true returns the body; with false the item comes back with a null body.
        assertEquals("body 1", ((MailItem) folder.getEntry(older, true)).body);
        assertNull(((MailItem) folder.getEntry(older, false)).body);

        // Flags set on the key before replaceEntry are what the reload reads back, 2 here.
        newer.flags = 2;
        folder.replaceEntry(newer, mail("newer", "read"));
        // removeEntry returns the key it removed, and null once that entry is gone.
        assertEquals(older, folder.removeEntry(older));
        assertNull(folder.removeEntry(older));

        // A fresh FolderPool reads the mailbox again, so the checks below see what was stored
        // rather than what the first folder held.
        Folder reloaded = new FolderPool().lookup(MAILBOX);
        // Folders are listed with a type-9 key whose localId is the mailbox id; only INBOX comes
        // back.
        ItemKey account = key(9, 0, 0);
        account.localId = MAILBOX;
        Vector folders = reloaded.findRecords(account);
        assertEquals(1, folders.size());
        assertEquals("INBOX", ((DataRecord) reloaded.getEntry((ItemKey) folders.elementAt(0), false)).name);
        mails = reloaded.findRecords(inboxKey);
        assertEquals(1, mails.size());
        assertEquals(2, ((ItemKey) mails.elementAt(0)).flags);
        assertEquals("read", ((MailItem) reloaded.getEntry(newer, true)).body);
        assertNull(reloaded.getEntry(older, true));
    }

    @Test
    public void accountListReadsThroughTheSystemFolder() {
        Account account = new Account();
        account.name = "work";
        ItemKey key = key(9, 0xFFFFFFFFL, 0);
        ItemKey listKey = ItemCache.getInstance().addRecord(key, account);
        // addRecord writes the new record's localId into the account's recordId.
        assertEquals(listKey.localId, account.recordId);

        Folder system = new FolderPool().lookup(0xFFFFFFFFL);
        // An empty key lists the system folder's records, and the account just added is taken as
        // the last one.
        Vector accounts = system.findRecords(new ItemKey());
        ItemKey stored = (ItemKey) accounts.elementAt(accounts.size() - 1);
        Account read = (Account) system.getEntry(stored, false);
        assertEquals("work", read.name);
        assertEquals(listKey.localId, read.recordId);
        ItemCache.getInstance().removeRecord(listKey); // a later test class would start its controller
    }
}
