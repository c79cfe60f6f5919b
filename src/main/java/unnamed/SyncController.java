/*
 * Runs the two-way item sync for one account on its own worker thread, which the constructor
 * starts. Each round in run merges keys that other threads queued through enqueueItem and builds a
 * binary request in buildRequest from an account header plus the keys still waiting to be sent. It
 * exchanges that request through Transport and passes the reply to processCommands, whose handlers
 * update the Folder store and ItemStore and collect acks that become the next request. The
 * exchange repeats until the server reports steady state, a reply needs no acks, a reply is
 * missing, or disconnect clears running; the thread then waits on waitLock until wakeUp or the
 * timeout. requestItem blocks its caller on downloadWaiter until processGetAck or disconnect
 * notifies it.
 */
package unnamed;

import java.util.Date;
import java.util.Vector;

import com.miravio.utils.ByteCodec;
import com.miravio.utils.Globals;
import com.miravio.utils.Logger;

/**
 * run is the body of workerThread; the other public methods are called from other threads and talk
 * to it through pendingItems, waitLock and downloadWaiter.
 */
public final class SyncController implements Runnable {
    /**
     * Static, so it is shared by every controller instance; it is set from ItemCache when an
     * account ack comes back with a code other than 1000 or 1005.
     */
    public static Account lastFailedAccount;
    /**
     * This class only ever sets this to true, together with lastFailedAccount.
     */
    public static boolean accountFailed;
    /**
     * Milliseconds of the last periodic cleanup, shared by all instances and persisted in the
     * "cleanuptime" record store; forced cleanups do not update it.
     */
    public static long lastCleanupTime = 0;
    /**
     * Read once when the class is initialised, so it is the wait used after steady state or an
     * idle round; later changes to the config value do not reach it.
     */
    private static int idleWaitTime = com.miravio.utils.AppConfig.pollingSleepInterval;
    /**
     * set after a password response was queued, the loop pauses for 5 seconds
     */
    private boolean pauseRequested;
    /**
     * Monitor for the idle wait in run; wakeUp sets notified under this lock so that a signal sent
     * before the wait starts is not lost.
     */
    private Object waitLock;
    /**
     * Its localId selects both this account's Folder store through controllerManager and the
     * ItemStore opened in the constructor.
     */
    ItemKey rootItem;
    /**
     * Working copy of lastCleanupTime during cleanupItems; it is copied back to the static field
     * only on non-forced runs.
     */
    private long cleanupTimestamp;
    private Account accountSettings;
    private ItemStore itemStore;
    private ControllerManager controllerManager;
    /**
     * worker thread
     */
    private Thread workerThread;
    /**
     * items queued for processing by worker thread
     */
    private Vector pendingItems;
    /**
     * transports the streams of data between client and server
     */
    private Transport transport;
    /**
     * Cleared by disconnect; both the outer round loop and the inner exchange loop in run test it.
     */
    private boolean running;
    /**
     * maximum wait for workerThread
     */
    private int waitTimeout;
    /**
     * true when full items list is retrieved
     */
    private boolean steadyState;
    /**
     * notification was received while processing events
     */
    private boolean notified;
    /**
     * Set when buildRequest emits a GET for a state-4 key, so at most one such GET goes out per
     * request and a steady-state command is ignored while it is set; processCommands clears it
     * after each reply.
     */
    private boolean getPending;
    private int requestCounter;
    /**
     * Time in milliseconds at which the current 10-minute backoff began, or 0 when no backoff is
     * running.
     */
    private long backoffStart;
    /**
     * Number of consecutive rounds that left lastError set; checkBackoff starts a backoff once it
     * passes 5.
     */
    private int errorCount;
    /**
     * Empty when the last round had no error; run sets a message on network failures and
     * checkBackoff counts and clears it.
     */
    private String lastError;
    /**
     * account info is included in the next request
     */
    private boolean sendAccountInfo;
    /**
     * Updated from the worker thread and from the addBytes methods, so every change and save
     * happens while synchronized on this object.
     */
    private TimingStats syncStats;
    /**
     * next request carries only the password response
     */
    private boolean passwordSent = false;
    /**
     * requestItem waits on this monitor; processGetAck stores the downloaded part in syncObject,
     * or leaves it null on failure, before notifying.
     */
    private ItemHolder downloadWaiter = new ItemHolder(this);
    /**
     * Local ids of the folders whose DataRecord id is 1, 2, 3 and 4; 0xFFFFFFFFL means not found
     * yet and makes run scan the descriptors again.
     */
    private long inboxFolderId;
    private long outboxFolderId;
    private long sentFolderId;
    private long draftFolderId;
    /**
     * item limit of the inbox folder
     */
    private long batchLimit = 0;

    /**
     * Builds the transport and item store for the account, loads or creates its timing stats and
     * starts the worker thread, so a new instance begins syncing immediately.
     */
    public SyncController(ControllerManager manager, ItemKey aRootItem, String path, Account account) {
        waitLock = new Object();
        controllerManager = manager;
        rootItem = aRootItem;
        accountSettings = account;
        // Index 1 of folderSettings is the one cleanupItems uses for a folder whose DataRecord id
        // is 1, the id run treats as the inbox, so this is the inbox keep-last count.
        batchLimit = accountSettings.folderSettings[1].keepLast;
        transport = new Transport(accountSettings, this);
        itemStore = new ItemStore(rootItem.localId);
        pendingItems = new Vector();
        running = true;
        waitTimeout = 5000;
        workerThread = new Thread(this);
        steadyState = false;
        notified = false;
        getPending = false;
        requestCounter = 0;
        cleanupTimestamp = 0;
        // getTimingStats can return null for an account with no saved stats; a fresh object is
        // then created and saved right away.
        syncStats = itemStore.getTimingStats();

        if (syncStats == null) {
            // new account stats
            syncStats = new TimingStats();
            itemStore.saveTimingStats(syncStats);
        }


        // All four special folder ids start as not found; run fills them from the descriptors
        // before the first request.
        inboxFolderId = 0xFFFFFFFFL;
        outboxFolderId = 0xFFFFFFFFL;
        sentFolderId = 0xFFFFFFFFL;
        draftFolderId = 0xFFFFFFFFL;

        // The first request of a new controller always carries the full account settings.
        sendAccountInfo = true;

        // Starts with no backoff, no error count and an empty lastError, so the first checkBackoff
        // call lets the round run.
        resetBackoff();
        // Started last, so run sees every field assigned above.
        workerThread.start();
    }

    /**
     * Removes items beyond each folder's keep-last count or older than its age limit, then reports
     * the first removed key in one event and saves the item store.
     */
    private void cleanupItems(boolean force) {


        // A cleanup interval of zero or less turns cleanup off entirely, forced calls included.
        if (accountSettings.cleanupMinutes <= 0) {

            return;
        }

        long currentTime = System.currentTimeMillis();
        // Starts from the shared static time, so a periodic cleanup by any instance postpones the
        // next periodic run of the others.
        cleanupTimestamp = lastCleanupTime;

        // With cleanupMinutes 30 the interval is 60 * 1000 * 30 = 1,800,000 ms; a forced call
        // skips the interval check.
        if ((force == true) || ((currentTime - cleanupTimestamp) > 60 * 1000 * accountSettings.cleanupMinutes)) {

            Logger.getInstance().log("starting cleanup...");
            cleanupTimestamp = currentTime;

            ItemKey firstRemoved = null;
            int index;

            for (index = 0; index < itemStore.descriptors.size(); ++index) {

                Folder folder = controllerManager.getStore(rootItem.localId);
                ItemKey itemKey = (ItemKey) itemStore.descriptors.elementAt(index);
                DataRecord folderItem = (DataRecord) folder.getEntry(itemKey, false);

                // Folders whose DataRecord id is 9 are never cleaned; the id also indexes
                // folderSettings, so it must be in range for that array.
                if (folderItem != null && folderItem.id != 9) {

                    int maxFolderItems = accountSettings.folderSettings[folderItem.id].keepLast;
                    int maxAge = accountSettings.folderSettings[folderItem.id].cleanupOlderThan;
                    // findRecords gives the folder's item keys in order, and their position in
                    // this vector counts against keepLast.
                    Vector mailKeys = folder.findRecords(itemKey);

                    if (mailKeys != null) {

                        for (int childIndex = 0; childIndex < mailKeys.size(); ++childIndex) {

                            ItemKey mailKey = (ItemKey) mailKeys.elementAt(childIndex);

                            // With keepLast 20 every key from index 20 on is removed; with
                            // cleanupOlderThan 7 a key older than 7 * 24 * 60 * 60 * 1000 =
                            // 604,800,000 ms is removed too, while a timestamp of 0 exempts it
                            // from the age test only.
                            if ((childIndex >= maxFolderItems) || ((mailKey.timestamp != 0) && ((mailKey.timestamp + (maxAge * 24L * 60 * 60 * 1000)) < currentTime))) {

                                folder.removeEntry(mailKey);

                                // Only the first removed key is kept, as a copy with state 3
                                // written onto the found key first, to carry a single event 12 for
                                // the whole cleanup.
                                if (firstRemoved == null) {

                                    mailKey.state = 3;
                                    firstRemoved = mailKey.copy();
                                }

                                itemStore.removeKey(mailKey);

                                // The global item count drops by one per removed item but never
                                // below zero.
                                if (Globals.itemCount > 0) {
                                    Globals.itemCount--;
                                }
                            }
                        }
                    }
                }
            }

            // The event and the save happen only when at least one item was removed.
            if (firstRemoved != null) {
                controllerManager.notifyEvent(firstRemoved, rootItem, 12, 0, "");
                itemStore.save();
            }

            // Forced runs, such as the one processAddCommand starts when the inbox grows, neither
            // persist nor update lastCleanupTime, so the periodic schedule keeps its own timing.
            if (force == false) {

                try {
                    // The store holds one record with the time as a decimal string; the first
                    // record is overwritten when present, otherwise it is added.
                    RecordStoreWrapper store = Storage.open("cleanuptime", true);
                    lastCleanupTime = cleanupTimestamp;
                    byte[] data = ("" + lastCleanupTime).getBytes();

                    if (store.getRecordCount() > 0) {
                        store.setRecord(1, data, data.length);
                    } else {
                        store.addRecord(data, data.length);
                    }

                    store.close();
                } catch (Exception e) {
                    // Failures are only logged; if the store fails to open, lastCleanupTime keeps
                    // its old value and the next periodic check can clean again right away.
                    Logger.getInstance().log("Exception -> " + e);
                }
            }
        }
    }

    /**
     * Ends the worker's idle wait early or, if the worker is busy, makes its next wait return at
     * once through the notified flag.
     */
    private void wakeUp() {

        Logger.getInstance().log("Notification signal");

        // notified ends the wait now; a round that sets no timeout of its own then waits 5 s, not wait(0) with no end
        waitTimeout = 5000;

        // notified is set under the same lock run checks it with, so a signal that arrives between
        // a round's end and its wait still starts a new round.
        synchronized (waitLock) {
            notified = true;
            waitLock.notify();
        }
    }

    /**
     * Called from another thread to stop the worker, which then leaves its loop, sends event 11
     * and ends.
     */
    public final void disconnect() {

        Logger.getInstance().log("Starting disconnect");
        // Cleared before waking the worker, so when the wait returns the loop test sees false and
        // the thread ends.
        running = false;
        // Stops the transport so that an exchange in progress does not keep the worker from
        // reaching the running test.
        transport.stop();
        wakeUp();
        // a download that waits for its GET ack gets none now
        synchronized (downloadWaiter) {
            downloadWaiter.notify();
        }
        Logger.getInstance().log("Disconnect completed");
    }

    /**
     * Loads the descriptors if needed, then loops while running: for an active account one round
     * of exchanges, then a wait on waitLock of waitTimeout milliseconds.
     */
    public final void run() {
        // the disconnect event is sent only once while the account is inactive
        boolean initError = false;

        // If the item store has no lists and loading them returns -1, an error event is sent and
        // the thread ends without event 11.
        if ((itemStore.items == null) || (itemStore.descriptors == null)) {

            if (itemStore.loadDescriptors() == -1) {

                controllerManager.notifyEvent(rootItem, null, -1, -1, "");
                return;
            }
        }

        while (running == true) {

            try {

                // account is active
                if (accountSettings.flags != 0) {

                    // A global merge request is handled and cleared here; the round merges pending
                    // items again just below regardless.
                    if (Globals.mergeRequested) {
                        mergePendingItems();
                        Globals.mergeRequested = false;
                    }

                    // While a backoff runs, checkBackoff sleeps one second and returns true;
                    // continue skips the wait on waitLock, so the loop polls about once a second
                    // until the 10 minutes pass.
                    if (checkBackoff()) {
                        continue;
                    }

                    // Clearing this lets the disconnect event fire again the next time the account
                    // turns inactive.
                    initError = false;
                    byte[] request = null;
                    byte[] response = null;

                    // merge any pending items
                    mergePendingItems();

                    // locate the special folders
                    if ((outboxFolderId == 0xFFFFFFFFL)
                            || (sentFolderId == 0xFFFFFFFFL)
                            || (draftFolderId == 0xFFFFFFFFL)
                            || (inboxFolderId == 0xFFFFFFFFL)) {

                        // Ids 1, 2, 4 and 3 name the inbox, outbox, draft and sent folders; once
                        // all four are found the scan is skipped in later rounds.
                        for (int index = 0; index < itemStore.descriptors.size(); ++index) {

                            Folder folder = controllerManager.getStore(rootItem.localId);
                            ItemKey itemKey = (ItemKey) itemStore.descriptors.elementAt(index);
                            DataRecord folderItem = (DataRecord) folder.getEntry(itemKey, false);

                            if (folderItem != null) {

                                if (folderItem.id == 1) {
                                    inboxFolderId = itemKey.localId;
                                } else if (folderItem.id == 2) {
                                    outboxFolderId = itemKey.localId;
                                } else if (folderItem.id == 4) {
                                    draftFolderId = itemKey.localId;
                                } else if (folderItem.id == 3) {
                                    sentFolderId = itemKey.localId;
                                }
                            }
                        }
                    }

                    // build first request
                    request = buildRequest(null);

                    if (request != null) {

                        // exchange returns the server's reply, or null on failure, which skips the
                        // inner loop and leaves the outcome to transport.status.
                        response = transport.exchange(request);

                        while ((running == true) && (response != null)) {

                            controllerManager.notifyEvent(rootItem, null, 1, 0, "");
                            controllerManager.notifyEvent(rootItem, null, 4, 0, "");

                            // record connected Time
                            synchronized (syncStats) {
                                // Each reply records the current time as both connected times,
                                // under the syncStats lock because the addBytes methods save the
                                // same object from other threads.
                                Date now = new Date();

                                syncStats.connectedAt = now.getTime();
                                syncStats.lastConnectedAt = syncStats.connectedAt;
                                itemStore.saveTimingStats(syncStats);
                            }

                            controllerManager.notifyEvent(rootItem, null, 8, 0, "");

                            request = processCommands(response);

                            if (request != null) {

                                // build next request from commands processed
                                request = buildRequest(request);

                                // The next request holds only header and acks, or only the
                                // password response after a password request, never new item
                                // commands.
                                response = transport.exchange(request);

                                if (response == null) {
                                    // A missing reply mid-exchange sets lastError, so checkBackoff
                                    // counts this round as failed.
                                    lastError = "Network error sAcks is null";
                                }

                            } else {

                                // No acks means the server sent nothing that needs an answer; the
                                // exchange ends and the next wait lasts 5 seconds.
                                response = null;
                                waitTimeout = 5000;
                            }

                            // steadyState is set by command 15 when no GET is outstanding; it ends
                            // the exchange, switches to the idle wait and runs a periodic cleanup.
                            if (steadyState == true) {

                                Logger.getInstance().log("Steady state, going to sleep...");
                                controllerManager.notifyEvent(rootItem, null, 9, 0, "");
                                waitTimeout = idleWaitTime;
                                steadyState = false;
                                cleanupItems(false);
                                break;

                            } else if (pauseRequested) {
                                // A password response was just queued, so the loop sleeps 5
                                // seconds before using the next reply.
                                pauseRequested = false;
                                try {
                                    Logger.getInstance().log("Waiting for 5 sec");
                                    Thread.sleep(5000);
                                } catch (Exception e) {
                                    Logger.getInstance().log("Exception -> " + e);
                                }
                            }

                        }
                        // status of the transport after the exchange ended
                        switch (transport.status) {

                            // Status 1 with a global status code of 500 deactivates the account;
                            // otherwise the idle wait is kept and only account types 0 and 9 are
                            // deactivated.
                            case 1:
                                waitTimeout = idleWaitTime;

                                if (Globals.statusCode == 500) {

                                    accountSettings.flags = 0;
                                    controllerManager.notifyEvent(rootItem, null, 2, 0, "");
                                } else {

                                    controllerManager.notifyEvent(rootItem, null, 5, 0, "");

                                    if ((accountSettings.type == 0) ||
                                            (accountSettings.type == 9)) {
                                        // single shot service
                                        accountSettings.flags = 0;
                                    }
                                }

                                break;

                            // Status 5 deactivates the account with an error event carrying -101.
                            case 5:

                                controllerManager.notifyEvent(rootItem, null, -1, -101, "");
                                accountSettings.flags = 0;
                                break;

                            // Status 2 deactivates the account with code -13 and a fixed message;
                            // switchAccount is the path here that installs new settings.
                            case 2:
                                // authentication failed
                                controllerManager.notifyEvent(rootItem, null, -1, -13, "Received authentication error");
                                accountSettings.flags = 0;
                                break;

                            // Status 0 keeps whatever waitTimeout the exchange loop left.
                            case 0:
                                break;

                            // try to reconnect on any other error
                            default:
                                // Account types 0 and 9 go idle; for others the next round starts
                                // after 5 seconds and lastError is set, so repeated failures move
                                // toward a backoff.
                                if ((accountSettings.type == 0) || (accountSettings.type == 9)) {

                                    // no more pending
                                    waitTimeout = idleWaitTime;
                                    controllerManager.notifyEvent(rootItem, null, 5, 0, "");
                                } else {

                                    waitTimeout = 5000;
                                    lastError = "Network error last State != PEER_CONNECT";
                                }

                        }
                    } else {

                        controllerManager.notifyEvent(rootItem, null, -1, -1, "");
                        accountSettings.flags = 0;
                    }

                    // The item store is saved after every active round, including failed ones.
                    itemStore.save();
                    System.gc();

                } else {

                    // send disconnect event
                    waitTimeout = idleWaitTime;

                    if (initError == false) {
                        initError = true;
                        controllerManager.notifyEvent(rootItem, null, 2, 0, "");
                    }
                }

                // When a wake-up is pending, continue starts the next round at once, skipping both
                // the wait and the pause check at the end of the loop.
                synchronized (waitLock) {
                    // a wake-up arrived before we started waiting
                    if (notified) {
                        notified = false;
                        continue;
                    }
                }

                Logger.getInstance().log("Controller thread - before wait");

                // Checked again inside a second lock because wakeUp may have run between the two
                // blocks; the flag is cleared whether the wait ended by notify or by timeout.
                synchronized (waitLock) {
                    if (notified == false) {
                        waitLock.wait(waitTimeout);
                    }
                    notified = false;
                }

                Logger.getInstance().log("Controller thread - wait ended");
            } catch (InterruptedException e) {

                // Interrupts and the errors below are logged and reported, and the loop carries on
                // while running is true.
                Logger.getInstance().log("run() interrupt");
                Logger.getInstance().log("InterruptedException -> " + e);

            } catch (OutOfMemoryError e) {

                Logger.getInstance().log("run() exception - out of memory");
                Logger.getInstance().log("OutOfMemoryError -> " + e);
                controllerManager.notifyEvent(rootItem, null, -1, -1, "out of memory");

            } catch (Exception e) {

                Logger.getInstance().log("run() exception");
                Logger.getInstance().log("Exception -> " + e);
                controllerManager.notifyEvent(rootItem, null, -1, -1, "");
            }

            // Consumes a pause request still set when the exchange loop ended another way, for
            // example when steady state broke the loop in the same reply that queued a password
            // response.
            if (pauseRequested) {
                pauseRequested = false;
                try {
                    Logger.getInstance().log("Waiting for 5 sec");
                    Thread.sleep(5000);
                } catch (Exception e) {
                    Logger.getInstance().log("Exception -> " + e);
                }
            }
        }

        // Event 11 reports that the worker thread has ended.
        Logger.getInstance().log("Thread ended");
        controllerManager.notifyEvent(rootItem, null, 11, 0, "");
    }

    /**
     * Moves keys queued by enqueueItem into the item store's send list, merging with keys that are
     * already there; only the worker thread calls it.
     */
    private void mergePendingItems() {

        int index;
        // The loop bound is read on each pass, so keys queued while merging are merged in this
        // call as well.
        for (index = 0; index < pendingItems.size(); ++index) {

            boolean found = false;
            ItemKey pendingItem = (ItemKey) pendingItems.elementAt(index);

            for (int innerIndex = 0; innerIndex < itemStore.items.size(); ++innerIndex) {

                ItemKey queuedItem = (ItemKey) itemStore.items.elementAt(innerIndex);

                // A key counts as already queued when local id, parent id and type all match; it
                // then takes the new state and flags, so the latest request for an item wins.
                if ((pendingItem.localId == queuedItem.localId) &&
                        (pendingItem.parentId == queuedItem.parentId) &&
                        (pendingItem.type == queuedItem.type)) {

                    queuedItem.state = pendingItem.state;
                    queuedItem.flags = pendingItem.flags;
                    found = true;
                    break;
                }
            }

            if (found == false) {
                // New keys of any type except 6 are set to state 1, which buildRequest sends as an
                // ADD; type 6 keys keep the state their caller set, such as 4 or 5 for a GET.
                if (pendingItem.type != 6) {

                    pendingItem.state = 1;
                }

                itemStore.items.addElement(pendingItem);
            }

            // The store is saved after each merged key, so a failure part way through leaves the
            // keys merged so far on disk.
            itemStore.save();
        }

        // only the items merged: one that the UI thread queued after the last check waits for the next merge
        while (index-- > 0) {
            // With three keys merged and a fourth queued after the loop ended, index is 3, three
            // keys are removed from the front and the fourth stays for the next merge.
            pendingItems.removeElementAt(0);
        }
    }

    /**
     * Turns a server key into a local key by swapping its ids and finding the local parent; a
     * parent of 0xFFFFFFFFL tells callers the parent is unknown.
     */
    private ItemKey resolveParent(ItemKey keyToResolve) {

        // Works on a copy, so the key read from the reply keeps the server's view for logging and
        // ack building.
        ItemKey key = keyToResolve.copy();

        // translate key to peer keys
        key.localId = keyToResolve.remoteId;
        // The server's local id is our remote id and the reverse: a server key with localId 42 and
        // remoteId 7 becomes localId 7 and remoteId 42.
        key.remoteId = keyToResolve.localId;

        // Stays 0xFFFFFFFFL when no parent matches; type 9 account keys are given no parent at
        // all.
        long parentId = 0xFFFFFFFFL;
        // Type 5 keys are folders, which hang directly under the account root.
        if (key.type == 5) {
            parentId = rootItem.localId;
        } else if (key.type == 9) {
            parentId = 0xFFFFFFFFL;
        } else if (key.type == 6) {

            // look for it in pending items
            for (int index = 0; index < itemStore.items.size(); ++index) {

                // Type 6 keys are matched against the send list, because their parent is an item
                // rather than a folder.
                ItemKey parent = (ItemKey) itemStore.items.elementAt(index);
                if (parent.remoteId == key.parentId) {
                    parentId = parent.localId;
                    break;
                }
            }
        } else {

            // else get it from items list
            for (int index = 0; index < itemStore.descriptors.size(); ++index) {

                // Any other type is matched against the folder descriptors by the parent's remote
                // id; the first match wins.
                ItemKey parent = (ItemKey) itemStore.descriptors.elementAt(index);

                if (parent.remoteId == key.parentId) {

                    parentId = parent.localId;
                    break;
                }
            }
        }

        key.parentId = parentId;
        return key;
    }

    /**
     * Each ack frame is a length int that counts the bytes after it, a type int, the key fields
     * and a result int; with a header length of 20 the frame is 32 bytes and its length prefix 28.
     */
    private static byte[] buildUpdateReadAck(ItemKey key, int code) {

        int size = ItemKey.headerLength(false) + 12;
        byte[] ack = new byte[size];
        int pos = 0;

        pos += ByteCodec.writeInt(ack, size - 4, pos);
        pos += ByteCodec.writeInt(ack, 8, pos); // UPDATE_READ ACK type
        // The result code is written right after the key fields; the returned pos is not used
        // after this line.
        pos += ByteCodec.writeInt(ack, code, pos + key.writeFields(ack, pos, false));

        Logger.getInstance().log("Sending UPDATE_READ ACK " + key.toString() + " value " + code);
        return ack;
    }

    private static byte[] buildUpdateWholeAck(ItemKey key, int code) {

        int size = ItemKey.headerLength(false) + 12;
        byte[] ack = new byte[size];
        int pos = 0;

        pos += ByteCodec.writeInt(ack, size - 4, pos);
        pos += ByteCodec.writeInt(ack, 7, pos); // UPDATE_WHOLE ACK type
        pos += ByteCodec.writeInt(ack, code, pos + key.writeFields(ack, pos, false));
        Logger.getInstance().log("Sending UPDATE_WHOLE ACK " + key.toString() + " value " + code);

        return ack;
    }

    /**
     * ADD acks carry one more int than the other acks, written as 0 after the result code, so the
     * frame is header length plus 16 bytes.
     */
    private static byte[] buildAddAck(ItemKey key, int code) {

        int size = ItemKey.headerLength(false) + 16;
        byte[] ack = new byte[size];
        int pos = 0;

        pos += ByteCodec.writeInt(ack, size - 4, pos);
        pos += ByteCodec.writeInt(ack, 5, pos); // ADD ACK type
        pos += key.writeFields(ack, pos, false);
        pos += ByteCodec.writeInt(ack, code, pos);
        pos += ByteCodec.writeInt(ack, 0, pos);
        Logger.getInstance().log("Sending ADD ACK " + key.toString() + " value " + code);

        return ack;
    }

    /**
     * Builds the frame processDeleteCommand sends; it accepts a delete with 1000 even when the
     * item was not found here.
     */
    private static byte[] buildDeleteAck(ItemKey key, int code) {

        int size = ItemKey.headerLength(false) + 12;
        byte[] ack = new byte[size];
        int pos = 0;

        pos += ByteCodec.writeInt(ack, size - 4, pos);
        pos += ByteCodec.writeInt(ack, 6, pos); // DELETE ACK type
        pos += ByteCodec.writeInt(ack, code, pos + key.writeFields(ack, pos, false));
        Logger.getInstance().log("Sending DELETE ACK " + key.toString() + " value " + code);

        return ack;
    }

    /**
     * Applies one ADD command from the server and returns the bytes consumed after the type int,
     * which processCommands compares with the command length minus 4.
     */
    private int processAddCommand(Folder folder, byte[] data, int start, int length, Vector acks) {
        int pos = start;
        ItemKey serverKey = new ItemKey();

        // The key fields of the command start right after the type int that processCommands
        // already read.
        pos += serverKey.readFields(data, pos, false);
        Logger.getInstance().log("Received ADD command " + serverKey.toString());

        ItemKey localKey = resolveParent(serverKey);

        ItemKey storedKey = null;
        SyncObject item = null;

        // Unknown parent: the whole command is skipped and no ack is sent, so the server gets no
        // answer for this item.
        if (localKey.parentId == 0xFFFFFFFFL) {

            // means I haven't found parent yet
            Logger.getInstance().log("Could not find parent, command ADD skipped... " + serverKey.toString());

            // Skipping jumps to the end of the command, so the returned count matches what
            // processCommands expects.
            pos = start + (length - 4);

            return (pos - start);
        }
        // An item already stored is acked with 1000 under its stored local id, so a resent ADD
        // does not create a duplicate.
        if ((storedKey = itemStore.findByLocalId(localKey)) != null) {

            localKey.localId = storedKey.localId;
            Logger.getInstance().log("Item already exsists, command ADD skipped... " + serverKey.toString());

            pos = start + (length - 4);
            acks.addElement(buildAddAck(localKey, 1000));

            return (pos - start);
        }

        // SyncObject.create returns null for a type it cannot build; the item is acked as accepted
        // with its id swapped back to the server's id and its data is skipped.
        if ((item = SyncObject.create(localKey.type)) == null) {

            // unknown item
            localKey.localId = localKey.remoteId;
            Logger.getInstance().log("Command ADD skipped -  item " + serverKey.toString());

            pos = start + (length - 4);
            acks.addElement(buildAddAck(localKey, 1000));

            return (pos - start);
        }

        // The value is read from the remaining command bytes, which follow the key fields.
        pos += item.readValue(data, length - 4, pos);

        if ((localKey.type == 0) || (localKey.type == 7)) {
            // the stored key carries the mail's date: the lists sort by it and the cleanup ages by it
            localKey.timestamp = MailDate.toMillis(((MailItem) item).trailer);
        }

        if ((accountSettings.type == 7) && (localKey.type == 1)) {

            storedKey = folder.addEntry(localKey, item);
        } else {

            storedKey = folder.addEntry(localKey, item);
        }

        // Type 5 keys are folders; only a new folder whose DataRecord id is 1 gets the extra
        // folders.
        if (localKey.type == 5) {

            ItemKey folderKey = localKey.copy();

            // a new inbox also gets DRAFT and SENT folders
            if (((DataRecord) item).id == 1) {

                ((DataRecord) item).id = 4;
                // The two new folders get clock-based remote ids, with 1 added for the second, so
                // they differ; state 0 keeps them from being sent to the server as ADDs.
                folderKey.remoteId = System.currentTimeMillis();
                folderKey.state = 0;
                folderKey.timestamp = System.currentTimeMillis();
                ((DataRecord) item).name = "DRAFT";
                ((DataRecord) item).sender = "Account\\DRAFT";
                ((DataRecord) item).timestamp = 0;

                // The same DataRecord object is edited and added twice, first as the draft folder
                // with id 4, then as the sent folder with id 3, and each new folder key is also
                // put into the descriptors.
                ItemKey draftFolder = folder.addEntry(folderKey, item);
                draftFolderId = draftFolder.localId;

                ItemKey draftItem = draftFolder.copy();
                draftItem.state = 0;
                itemStore.descriptors.addElement(draftItem);

                ((DataRecord) item).id = 3;
                folderKey.remoteId = System.currentTimeMillis() + 1;
                folderKey.state = 0;
                ((DataRecord) item).name = "SENT";
                ((DataRecord) item).sender = "Account\\SENT";
                ((DataRecord) item).timestamp = 0;

                ItemKey sentFolder = folder.addEntry(folderKey, item);
                sentFolderId = sentFolder.localId;

                ItemKey sentItem = sentFolder.copy();
                sentItem.state = 0;
                itemStore.descriptors.addElement(sentItem);


            }

        }

        // A failed store write is acked with 1001 and reported, and the item goes into neither
        // list.
        if (storedKey == null) {

            Logger.getInstance().log("Command ADD failed");

            acks.addElement(buildAddAck(localKey, 1001));
            controllerManager.notifyEvent(rootItem, null, -1, -1, "");

            return (pos - start);
        }

        // The tracked copy has state 0, so buildRequest does not send the item back to the server.
        ItemKey newItem = storedKey.copy();

        newItem.state = 0;

        // Folders go into the descriptor list that resolveParent searches; every other item goes
        // into the send list.
        if (newItem.type == 5) {
            itemStore.descriptors.addElement(newItem);
        } else {

            if ((newItem.type == 0) || (newItem.type == 7)) {

                try {

                    // The tracked copy gets the same date as the stored key, since it is what
                    // later lookups and acks use.
                    newItem.timestamp = MailDate.toMillis(((MailItem) item).trailer);

                    // With an inbox keep-last of 50 a forced cleanup runs when the inbox reaches
                    // 55 items and trims it back to 50, so it runs about once per five new mails,
                    // not on every mail.
                    int inboxCount = countInboxItems();

                    if (inboxCount >= batchLimit + 5) {
                        cleanupItems(true);
                    }

                    // Any exception here, such as a failed date read, is only logged; the item is
                    // still tracked and acked.
                    synchronized (syncStats) {
                        syncStats.mailsReceived += 1;
                        itemStore.saveTimingStats(syncStats);
                    }
                } catch (Exception e) {
                    Logger.getInstance().log("setting date() exception");
                    Logger.getInstance().log("Exception -> " + e);
                }
            }

            itemStore.items.addElement(newItem);
        }

        itemStore.save();

        // The ack and the event use the stored key, so the server learns the local id assigned
        // here.
        controllerManager.notifyEvent(storedKey, rootItem, 12, 0, "");
        acks.addElement(buildAddAck(storedKey, 1000));

        return (pos - start);
    }

    /**
     * Handles the acks the server sends for ADD, DELETE and UPDATE_READ commands and returns the
     * bytes consumed after the type int.
     */
    private int processAckCommand(byte[] data, int start, int length) {
        int initialPos = start;
        int pos = start;
        ItemKey ackKey = new ItemKey();

        pos += ackKey.readFields(data, start, false);

        Logger.getInstance().log("Received ACK command " + ackKey.toString());

        // Type 9 is the account header from buildRequest: 1000 stops resending the settings, 1005
        // asks for them again and any other code disables the account with the server's message.
        if (ackKey.type == 9) {

            int accountConf = ByteCodec.readInt(data, pos);
            pos += 4;

            if (accountConf != 1000) {

                int errorLength = ByteCodec.readInt(data, pos);
                pos += 4;
                String errorMessage = "";

                // The error text is read only when its length is positive and fits in the
                // remaining bytes; the position still advances by the given length.
                if ((errorLength > 0) && (errorLength <= data.length - pos)) {
                    errorMessage = ByteCodec.readString(data, pos, errorLength);
                }

                pos += errorLength;

                if (accountConf != 1005) {
                    Logger.getInstance().log("Negative ACK on account... " + ackKey.toString());
                    lastFailedAccount = ItemCache.getInstance().loadRecord(ackKey);
                    accountFailed = true;
                    controllerManager.notifyEvent(rootItem, null, -1, -13, errorMessage);
                    accountSettings.flags = 0;
                } else {
                    //1005 - settings was not sent or settings lost. Resend settings to server
                    Logger.getInstance().log("Have to send account... " + ackKey.toString());
                    sendAccountInfo = true;
                }
            } else {
                sendAccountInfo = false; //Accepted.
            }

            return (pos - initialPos);
        }

        // Other acks are matched to local items through the same id swap used for commands.
        ItemKey localKey = resolveParent(ackKey);

        ItemKey storedKey = null;

        // Unknown parent: the ack is skipped and the item keeps its state, so it is sent again.
        if (localKey.parentId == 0xFFFFFFFFL) {

            // means I haven't found parent yet
            Logger.getInstance().log("Could not find parent, ACK skipped... " + ackKey.toString());

            pos = initialPos + (length - 4);

            return (pos - initialPos);

        } else {

            // The result code follows the key fields; 1000 means the server accepted the command.
            int code = ByteCodec.readInt(data, pos);
            pos += 4;

            if (code != 1000) {
                int errorLength = ByteCodec.readInt(data, pos);
                pos += 4;
                String errorMessage = "";

                if ((errorLength > 0) && (errorLength <= data.length - pos)) {
                    errorMessage = ByteCodec.readString(data, pos, errorLength);
                }

                Logger.getInstance().log("Negative ACK... " + ackKey.toString());

                // A rejected command jumps to the end of the frame, drops the key from the send
                // list and removes the entry from the folder before reporting the error text.
                pos = initialPos + (length - 4);
                itemStore.removeKey(localKey);
                Folder folder = controllerManager.getStore(rootItem.localId);
                int nextValue;

                if (((nextValue = ByteCodec.readInt(data, pos)) != 8) || (nextValue != 3)) {

                    folder.removeEntry(localKey);
                }
                controllerManager.notifyEvent(localKey, rootItem, -1, -1, errorMessage);

                return (pos - initialPos);
            }

            // check if item has temp id or real id
            if ((storedKey = itemStore.findByLocalId(localKey)) == null) {
                // The ack may name the item by the id the server gave it, so the remote id is
                // tried when the local id finds nothing.
                storedKey = itemStore.findByRemoteId(localKey);
            }

            // An ack for an item no longer tracked is ignored.
            if (storedKey == null) {

                Logger.getInstance().log("Item does not exsists, ACK skipped... " + ackKey.toString());

                pos = initialPos + (length - 4);

                return (pos - initialPos);

            } else {

                //REPLY form Server that item was deleted
                if (storedKey.state == 3) {
                    // State 3 was a delete the server confirmed, so the key leaves the send list.
                    itemStore.removeKey(storedKey);

                    //REPLY form Server that add or #update read ACK was accepted. Clear state flag
                } else if (storedKey.state == 1) {
                    // add ack
                    storedKey.flags &= ~1;
                    storedKey.state = 0;
                    // The server's own id is stored as our remote id, which resolveParent and
                    // processGetAck match against later.
                    storedKey.remoteId = ackKey.localId;

                    //REPLY form Server that update whole ACK was accepted. Clear state flag
                } else if (storedKey.state == 2) {

                    // Clearing flag bit 0 undoes the mark buildRequest sets on ADD commands; the
                    // key stays in the list with state 0.
                    storedKey.flags &= ~1;
                    storedKey.state = 0;
                }
            }
        }

        return (pos - initialPos);
    }

    /**
     * Handles the reply to a GET: stores the downloaded payload in the matching part of its mail
     * and hands that part to a thread blocked in requestItem.
     */
    private int processGetAck(Folder folder, byte[] data, int start, int length) {
        int pos = start;
        int initialPos = pos;
        ItemKey serverKey = new ItemKey();
        pos += serverKey.readFields(data, start, false);

        Logger.getInstance().log("Received GET ACK " + serverKey);


        // A GET ack key names a part, whose parent id after resolution is the local id of the mail
        // that owns it.
        ItemKey localKey = resolveParent(serverKey);

        // Unknown parent: the waiting thread is woken with no result and the rest of the frame is
        // skipped.
        if (localKey.parentId == 0xFFFFFFFFL) {

            Logger.getInstance().log("Could not find parent, GET ACK skipped... " + serverKey.toString());
            synchronized (downloadWaiter) {
                downloadWaiter.notify();
            }

            pos = start + (length - 4);
            return (pos - initialPos);
        }

        // skip 4 bytes
        pos += 4;

        // eof
        int eof = ByteCodec.readInt(data, pos);
        // After 4 skipped bytes come the EOF flag and the status; a GET must arrive as a single
        // chunk with EOF set.
        pos += 4;

        // status
        int status = ByteCodec.readInt(data, pos);
        pos += 4;

        // A negative status or a missing EOF wakes the waiter with a null result, but parsing
        // continues and the payload is still read below.
        if (status != 1000) {

            Logger.getInstance().log("Negative GET ACK");
            synchronized (downloadWaiter) {

                downloadWaiter.syncObject = null;
                downloadWaiter.notify();
            }

        } else if (eof == 0) {

            // get must return chunk with EOF set
            Logger.getInstance().log("no EOF - incorrect server");
            synchronized (downloadWaiter) {

                downloadWaiter.syncObject = null;
                downloadWaiter.notify();
            }
        }

        // The payload record follows the status ints and holds the part's bytes.
        PayloadRecord payloadRecord = new PayloadRecord();
        pos += payloadRecord.readValue(data, length, pos);

        // The owning mail is loaded through a key with the parent's local id and type 0.
        ItemKey mailKey = new ItemKey();
        mailKey.localId = localKey.parentId;
        mailKey.type = 0;

        SyncObject entry;
        MailItem mail;

        if ((entry = folder.getEntry(mailKey, true)) != null) {

            mail = (MailItem) entry;

            for (int index = 0; index < mail.children.length; ++index) {

                // A part matches when its value equals the server's id of the acked key, which
                // resolveParent placed in remoteId.
                if (mail.children[index].value == localKey.remoteId) {

                    // Removing the key stops buildRequest from sending this GET again.
                    itemStore.removeKey(localKey);

                    // store part
                    mail.children[index].data = payloadRecord.data;
                    mail.children[index].dataLength = payloadRecord.data.length;

                    synchronized (downloadWaiter) {
                        Logger.getInstance().log("Download finished");
                        downloadWaiter.syncObject = mail.children[index];
                        downloadWaiter.notify();
                    }

                    // Event 10 is sent with 100 for the stored part.
                    controllerManager.notifyEvent(localKey, rootItem, 10, 100, "");
                }
            }
        } else {

            // No owning mail: the waiter is woken with whatever syncObject holds, which is null
            // unless set above.
            Logger.getInstance().log("Mail not found");
            synchronized (downloadWaiter) {
                downloadWaiter.notify();
            }
        }

        // Returns the bytes consumed, which processCommands compares with the command length minus
        // 4.
        return (pos - initialPos);
    }

    /**
     * Walks the commands in one server reply, dispatches each by type and returns all acks joined
     * into one buffer, or null when none were produced.
     */
    private byte[] processCommands(byte[] data) {
        // result from commands
        int pos = 0;
        int commandLength;
        int bytesRead;
        int type;
        // Handlers append ack frames here in command order, and concatBuffers keeps that order.
        Vector acks = new Vector();
        Folder folder = controllerManager.getStore(rootItem.localId);

        // process incomming commands, a zero length ends the list
        while ((commandLength = ByteCodec.readInt(data, pos)) != 0) {

            // Each frame is a length int, then a type int and a body; the length counts every byte
            // after itself.
            pos += 4;

            // A length under 4 cannot hold the type int and one past the data would overrun it, so
            // processing stops and the acks gathered so far are returned.
            if ((commandLength < 4) || (commandLength > data.length - pos)) {
                Logger.getInstance().log("Warning: bad command length " + commandLength);
                break;
            }

            // === generic layer ===
            type = ByteCodec.readInt(data, pos);
            pos += 4;

            // === application layer commands ===
            bytesRead = 0;

            // Each case moves pos by the declared length, not by what its handler consumed, so a
            // misparsed command leaves the next one in place: a frame of length 40 at pos 0 ends
            // at 8 + 36 = 44.
            switch (type) {

                case 0: // ADD
                    // Handlers get the position after the type int and the full declared length; a
                    // mismatch in consumed bytes is only logged.
                    if (processAddCommand(folder, data, pos, commandLength, acks) != (commandLength - 4)) {
                        Logger.getInstance().log("Warning: bad serialization FOLDER_TREE_COMMAND_ADD");
                    }

                    pos += (commandLength - 4);
                    break;

                case 1: // DELETE
                    if ((bytesRead = processDeleteCommand(folder, data, pos, commandLength, acks)) != (commandLength - 4)) {
                        Logger.getInstance().log("Warning: bad serialization FOLDER_TREE_COMMAND_DELETE");
                    }

                    pos += (commandLength - 4);
                    break;

                case 2: // UPDATE_WHOLE

                    if ((bytesRead = processUpdateWholeCommand(folder, data, pos, commandLength, acks)) != (commandLength - 4)) {
                        Logger.getInstance().log("Warning: bad serialization FOLDER_TREE_COMMAND_UPDATE_WHOLE");
                    }

                    pos += (commandLength - 4);
                    break;

                case 3: // UPDATE_READ
                    if ((bytesRead = processUpdateReadCommand(folder, data, pos, commandLength, acks)) != (commandLength - 4)) {
                        Logger.getInstance().log("Warning: bad serialization FOLDER_TREE_COMMAND_UPDATE_READ");
                    }

                    pos += (commandLength - 4);
                    break;

                case 5: // ADD_ACK
                    Logger.getInstance().log("Received ADD ACK");

                    bytesRead = processAckCommand(data, pos, commandLength);

                    if (bytesRead != (commandLength - 4)) {
                        Logger.getInstance().log("Warning: bad serialization FOLDER_TREE_COMMAND_ADD_ACK");
                    }
                    pos += (commandLength - 4);
                    break;

                case 6: // DELETE_ACK
                    Logger.getInstance().log("Received DELETE ACK");

                    bytesRead = processAckCommand(data, pos, commandLength);

                    if (bytesRead != (commandLength - 4)) {
                        Logger.getInstance().log("Warning: bad serialization FOLDER_TREE_COMMAND_DELETE_ACK");
                    }
                    pos += (commandLength - 4);
                    break;

                case 8: // UPDATE_READ_ACK
                    Logger.getInstance().log("Received ADD ACK");

                    bytesRead = processAckCommand(data, pos, commandLength);

                    if (bytesRead != (commandLength - 4)) {
                        Logger.getInstance().log("Warning: bad serialization FOLDER_TREE_COMMAND_UPDATE_READ_ACK");
                    }
                    pos += (commandLength - 4);
                    break;

                case 9: // GET_ACK

                    bytesRead = processGetAck(folder, data, pos, commandLength);
                    if (bytesRead != (commandLength - 4)) {
                        Logger.getInstance().log("Warning: bad serialization FOLDER_TREE_COMMAND_GET_ACK");
                    }

                    pos += (commandLength - 4);
                    break;

                case 10: // PRIVATE_DATA, e.g. password exchange

                    Logger.getInstance().log("FOLDER_TREE_COMMAND_PRIVATE_DATA command " + type + " received,  FOLDER_TREE_COMMAND_PRIVATE_DATA");

                    processPacketCommand(data, pos, acks);

                    pos += (commandLength - 4);

                    break;

                // Command 15 means the server has finished sending; steady state is ignored while
                // a GET is outstanding, so the exchange continues until its ack arrives.
                case 15: // steady state

                    Logger.getInstance().log("Command " + type + " received, server finished FOLDER_TREE_COMMAND_INIT_CRC");

                    if (getPending == false) {

                        steadyState = true;
                    }

                    pos += (commandLength - 4);

                    break;

                // Command 14 carries a result int; anything but 1000 reloads the item store and
                // its descriptors and sends event 13.
                case 14:       // dbid ACK

                    if (ByteCodec.readInt(data, pos) != 1000) {

                        itemStore.reload();
                        itemStore.loadDescriptors();
                        controllerManager.notifyEvent(rootItem, null, 13, 0, "");
                        Logger.getInstance().log("DBID not accepted, removing databases...");
                    } else {
                        Logger.getInstance().log("DBID accepted...");
                    }

                    pos += (commandLength - 4);

                    break;

                default:
                    Logger.getInstance().log("Command " + type + " is not supported, skipping");
                    pos += (commandLength - 4);
                    break;
            }

            // Stops when the next length int would start at or past the end of the data.
            if (pos >= data.length) {
                break;
            }
        }

        // Cleared after every reply, so the next request built in normal mode may send another GET
        // for a state-4 key.
        getPending = false;

        // A null return ends the exchange loop in run.
        if (acks.size() > 0) {
            return concatBuffers(acks);
        }

        return null;
    }

    /**
     * Answers a private-data packet; for a password request it asks the user and queues both the
     * ack of the request and a response packet holding the password.
     */
    private void processPacketCommand(byte[] data, int start, Vector acks) {

        Packet request = new Packet();

        // A negative parse result means the packet could not be read, and nothing is queued.
        if (request.parse(data, start) >= 0) {

            // password request
            if (request.type == 6) {
                // Asks the user for the password through controllerManager and uses the answer in
                // the response packet built below.
                String password = controllerManager.askUser(1, 0, rootItem);
                Logger.getInstance().log("Password givin by UI");
                pauseRequested = true;
                acks.addElement(request.encodeAck());
                // passwordSent makes the next buildRequest send these two frames alone, without
                // the account header.
                passwordSent = true;

                Packet response = new Packet();
                // Two bytes per character plus two more: a password of 3 characters gives an
                // 8-byte payload.
                response.payload = new byte[(password.length() << 1) + 2];
                ByteCodec.writeString(response.payload, password, 0);
                response.type = 8;
                response.flags = 150;

                byte[] responseData = new byte[response.getLength()];
                response.write(responseData, 0);
                acks.addElement(responseData);
            }

            Logger.getInstance().log("Send PD_TYPE_EXCHANGE_PWD_RESP");
        }
    }

    /**
     * Applies a read-flag change from the server to a stored mail and acks 1000 on success or 1001
     * when the parent, the tracked key or the folder entry is missing.
     */
    private int processUpdateReadCommand(Folder folder, byte[] data, int start, int length, Vector acks) {

        int pos = start;
        ItemKey serverKey = new ItemKey();
        ItemKey storedKey;

        pos += serverKey.readFields(data, start, false);

        Logger.getInstance().log("Received UPDATE_READ command " + serverKey.toString());

        // resolve ID
        ItemKey localKey = resolveParent(serverKey);

        // Unlike ADD, an unknown parent here is answered with a 1001 ack.
        if (localKey.parentId == 0xFFFFFFFFL) {

            // means I haven't found parent yet
            Logger.getInstance().log("Could not find parent, UPDATE READ skipped... " + serverKey.toString());

            pos = start + (length - 4);
            acks.addElement(buildUpdateReadAck(localKey, 1001));
            return (pos - start);
        }


        if ((storedKey = itemStore.findByLocalId(localKey)) == null) {

            // item not yet on peer

            Logger.getInstance().log("Item does not exsists, UPDATE_READ skipped... " + serverKey.toString());

            pos = start + (length - 4);
            acks.addElement(buildUpdateReadAck(localKey, 1001));
            return (pos - start);

        } else {

            // The new flags go to both the tracked key and the stored mail, which is written back
            // with replaceEntry.
            storedKey.flags = localKey.flags;
            MailItem item = null;

            // The folder entry is read as a MailItem, so this command expects a mail key.
            if ((item = (MailItem) folder.getEntry(localKey, true)) != null) {
                item.mailFlags = localKey.flags;

                folder.replaceEntry(localKey, item);

                controllerManager.notifyEvent(localKey, rootItem, 12, 0, "");

                acks.addElement(buildUpdateReadAck(localKey, 1000));
            } else {

                // A tracked key with no folder entry is rejected and dropped from the send list.
                acks.addElement(buildUpdateReadAck(localKey, 1001));
                itemStore.removeKey(localKey);
            }

            itemStore.save();
        }
        return (pos - start);
    }

    /**
     * Replaces a stored item with the value sent by the server and acks 1000, or acks 1001 when
     * the parent or the tracked key is missing or the type is unknown.
     */
    private int processUpdateWholeCommand(Folder folder, byte[] data, int start, int length, Vector acks) {
        int pos = start;
        ItemKey serverKey = new ItemKey();
        ItemKey storedKey = null;
        SyncObject item = null;

        pos += serverKey.readFields(data, start, false);

        Logger.getInstance().log("Received UPDATE_WHOLE command " + serverKey.toString());

        ItemKey localKey = resolveParent(serverKey);

        // An unknown parent is answered with a 1001 ack and the frame is skipped.
        if (localKey.parentId == 0xFFFFFFFFL) {

            // means I haven't found parent yet
            Logger.getInstance().log("Could not find parent, UPDATE WHOLE skipped... " + serverKey.toString());

            pos = start + (length - 4);
            acks.addElement(buildUpdateWholeAck(localKey, 1001));
            return (pos - start);
        }
        // === end resolve ===

        if ((storedKey = itemStore.findByLocalId(localKey)) == null) {

            // item not yet on peer
            Logger.getInstance().log("Item does not exsists, UPDATE_WHOLE skipped... " + serverKey.toString());

            // Only items already tracked locally are replaced; others are rejected.
            pos = start + (length - 4);
            acks.addElement(buildUpdateWholeAck(localKey, 1001));
            return (pos - start);

        } else {
            // update
            if ((item = SyncObject.create(localKey.type)) == null) {
                // unknow item

                localKey.localId = localKey.remoteId;
                // switch remote to local, now is peer
                Logger.getInstance().log("Update Whole Command skipped  -unkonow  item " + serverKey.toString());

                // An unknown type skips the item data and is acked under the server's id.
                pos += (length - 4);
                acks.addElement(buildUpdateWholeAck(localKey, 1001));
                return (pos - start);
            }

            // skip one byte before the item data
            pos++;
            // The value follows the key fields and one skipped byte and is read from the remaining
            // command bytes.
            pos += item.readValue(data, length - 4, pos);

            // The tracked key itself is left unchanged; only the folder entry is replaced.
            folder.replaceEntry(localKey, item);

            acks.addElement(buildUpdateWholeAck(localKey, 1000));

            return (pos - start);
        }
    }

    /**
     * Deletes an item at the server's request and acks 1000, which also covers items not found
     * here; a mail removed from the outbox is first copied into the sent folder.
     */
    private int processDeleteCommand(Folder folder, byte[] data, int start, int length, Vector acks) {

        int pos = start;

        ItemKey serverKey = new ItemKey();
        ItemKey storedKey = null;

        pos += serverKey.readFields(data, start, false);

        Logger.getInstance().log("Received DELETE command " + serverKey.toString());

        // resolve ID
        ItemKey localKey = resolveParent(serverKey);

        // Even an unknown parent is acked with 1000, so the server stops resending the delete.
        if (localKey.parentId == 0xFFFFFFFFL) {

            // means I haven't found parent yet
            Logger.getInstance().log("Could not find parent, DELETE skipped... " + serverKey.toString());

            pos = start + (length - 4);
            acks.addElement(buildDeleteAck(localKey, 1000));
            return (pos - start);
        }

        // move mail deleted from OUTBOX to SENT
        Logger.getInstance().log("ZEPHYR found Email delete from OUTBOX //////////////////////// " + localKey.parentId);

        // The copy happens before the lookup below, so a mail leaving the outbox is copied to sent
        // even when the send list does not track it.
        if (localKey.parentId == outboxFolderId) {

            Logger.getInstance().log("ZEPHYR found Email delete from OUTBOX ////////////////////////");

            // Only the copy is moved into the sent folder; localKey keeps the outbox parent for
            // the removal below.
            ItemKey userCreatedItem = localKey.copy();

            SyncObject entry;

            // get a new copy so original is not modified
            userCreatedItem.parentId = sentFolderId;

            if ((entry = folder.getEntry(localKey, true)) != null) {

                // The copy gets state 6, the state enqueueItem adds straight to the send list, and
                // it gets the current time as its date.
                userCreatedItem.state = 6;
                userCreatedItem = folder.addEntry(userCreatedItem, entry);
                userCreatedItem.timestamp = new Date().getTime();

                // was modified
                itemStore.items.addElement(userCreatedItem);
                itemStore.save();

            }
        }

        // An item the send list does not track is acked as deleted and the folder entry is not
        // touched.
        if ((storedKey = itemStore.findByLocalId(localKey)) == null) {

            // index not found so skip this one
            Logger.getInstance().log("Item does not exsists, DELETE skipped... " + serverKey.toString());

            pos = start + (length - 4);
            acks.addElement(buildDeleteAck(localKey, 1000));
            return (pos - start);
        }

        // remove from parent list if you must
        if (folder.removeEntry(localKey) != null) {
            // A successful removal is reported, acked and dropped from the send list, and the
            // store is saved.
            controllerManager.notifyEvent(localKey, rootItem, 12, 0, "");

            // delete from sync reference list to release
            // queue space & cached store
            acks.addElement(buildDeleteAck(localKey, 1000));
            itemStore.removeKey(localKey);
            itemStore.save();
        } else {

            // didn't remove
            acks.addElement(buildDeleteAck(localKey, 1001));
        }

        return (pos - start);
    }

    /**
     * Joins byte arrays in order: the first pass sums their lengths, the second copies each one
     * after the last; an empty vector gives a zero-length array.
     */
    private static byte[] concatBuffers(Vector buffers) {

        int size = 0;
        int index;

        for (index = 0; index < buffers.size(); ++index) {
            size += ((byte[]) buffers.elementAt(index)).length;
        }

        byte[] result = new byte[size];
        byte[] segment;

        int pos = 0;

        for (index = 0; index < buffers.size(); ++index) {

            System.arraycopy(segment = ((byte[]) buffers.elementAt(index)), 0, result, pos, segment.length);
            pos += segment.length;
        }

        return result;
    }

    /**
     * Builds one request: after a password exchange only the given acks; otherwise the account
     * header, then the given acks or, when acks is null, commands for every key in the send list.
     */
    private byte[] buildRequest(byte[] acks) {

        Vector outBuffers = new Vector();

        // The password response goes out alone, and the flag is cleared so the next request has
        // its header again.
        if (passwordSent == true) {

            outBuffers.addElement(acks);
            passwordSent = false;

            return concatBuffers(outBuffers);

        } else {

            // build command header
            SessionState sessionState = itemStore.getSessionState();
            // The session's creation value is sent in the trailing 13-byte block of the header.
            int id = sessionState.createdAt;

            // Type 9 with state 1 is the account key that processAckCommand answers through its
            // type 9 branch.
            ItemKey accountKey = new ItemKey();
            accountKey.type = 9;
            accountKey.state = 1;
            accountKey.localId = rootItem.localId;

            // get real size
            int totalSize = 8 + ItemKey.headerLength(false) + (sendAccountInfo ? accountSettings.size() : 0);
            // allocate array, 13 bytes of session data follow
            byte[] sync = new byte[totalSize + 13];

            // totalSize is the header command plus 8 for its length and type ints: with a key
            // length of 20 and no settings it is 28, the prefix written is 24 and the array is 41
            // bytes.
            int pos = 0;

            pos += ByteCodec.writeInt(sync, totalSize - 4, pos);

            // cmd type dbid COMMAND_DBID = 0,
            pos += ByteCodec.writeInt(sync, 0, pos);

            // The account settings follow the key only while sendAccountInfo is true, which must
            // match the size computed above.
            pos += accountKey.writeFields(sync, pos, false);

            if (sendAccountInfo) {
                pos += accountSettings.writeValue(sync, pos);
            }

            // The trailing block is a frame of its own: length 9 counts its type int, the id int
            // and the flag byte, and its type is 13.
            pos += ByteCodec.writeInt(sync, 9, pos);
            pos += ByteCodec.writeInt(sync, 13, pos);
            pos += ByteCodec.writeInt(sync, id, pos);
            sync[pos++] = (byte) (sessionState.active ? 1 : 0);

            // A size mismatch is only logged; the buffer is still sent.
            if (pos != totalSize + 13) {
                Logger.getInstance().log("serialize error");
            }

            outBuffers.addElement(sync);

            // Normal mode: every key in the send list with a pending state becomes a command, and
            // keys keep their state until an ack clears it, so unacked commands are sent again in
            // each later round.
            if (acks == null) { // normal mode, gather items

                byte[] command;
                Folder folder = controllerManager.getStore(rootItem.localId);

                int index;

                // append items to the end of the list
                for (index = 0; index < itemStore.items.size(); ++index) {

                    ItemKey itemKey = (ItemKey) itemStore.items.elementAt(index);

                    try {

                        // State 3 is a pending delete; it is sent only when the inbox folder
                        // settings have a non-zero delete policy.
                        if (itemKey.state == 3) {

                            if (accountSettings.folderSettings[1].deletePolicy != 0) {
                                command = new byte[ItemKey.headerLength(false) + 8];
                                pos = 0;
                                pos += ByteCodec.writeInt(command, command.length - 4, pos);
                                pos += ByteCodec.writeInt(command, 1, pos); // DELETE type

                                pos += itemKey.writeFields(command, pos, false);

                                Logger.getInstance().log("Send DELETE command " + itemKey.toString());

                                outBuffers.addElement(command);
                            } else {
                                // With delete policy 0 the key is dropped locally without telling
                                // the server, and index is stepped back so the next key is not
                                // skipped.
                                itemStore.items.removeElementAt(index--);
                                Logger.getInstance().log("DELETE command " + itemKey.toString() + " skipped...");
                            }
                        } else if ((itemKey.state == 1)
                                || (itemKey.state == 2)) {

                            SyncObject item;

                            // An entry missing from the folder is reported and its key stays in
                            // the list with its state.
                            if ((item = folder.getEntry(itemKey, true)) == null) {

                                Logger.getInstance().log("GetItem failure");
                                // failure stop
                                controllerManager.notifyEvent(rootItem, null, -1, -1, "");
                            } else {

                                int tag = 0;

                                command = new byte[ItemKey.headerLength(false) + 8 + item.size()];
                                pos = 0;
                                pos += ByteCodec.writeInt(command, command.length - 4, pos);

                                // ADD
                                if (itemKey.state == 1) {
                                    // ADD commands set flag bit 0 on the key, which
                                    // processAckCommand clears once the server accepts them.
                                    tag = 1;
                                    itemKey.flags |= 1;
                                }
                                // UPDATE READ
                                else {

                                    itemKey.flags &= ~1;
                                }
                                // State 1 leaves tag 1, which becomes command type 0 (ADD); state
                                // 2 leaves tag 0, which becomes type 3 (UPDATE_READ).
                                tag = (tag == 1 ? 0 : 3);
                                Logger.getInstance().log("Send ADD or UPDATE READ command " + itemKey.toString());
                                pos += ByteCodec.writeInt(command, tag, pos);

                                pos += itemKey.writeFields(command, pos, false);

                                // Only ADD commands carry the item value; UPDATE_READ sends the
                                // key fields, which hold the flags.
                                if (tag != 3) {
                                    pos += item.writeValue(command, pos);
                                }

                                outBuffers.addElement(command);
                            }
                        } else if (((itemKey.state == 4) && (getPending == false))
                                || (itemKey.state == 5)) {
                            // State 4 is sent only while no GET is outstanding, so one state-4 GET
                            // goes out per request; state 5 is sent whenever present.
                            getPending = true;
                            int status = 0;
                            command = new byte[ItemKey.headerLength(false) + 20];
                            pos = 0;
                            // State 5 sends status 1 and removes the key from the store, so such a
                            // GET is sent at most once.
                            status = (itemKey.state == 5) ? 1 : 0;
                            if (status != 0) {
                                // on read failure stop pending
                                itemStore.removeKey(itemKey);
                            }
                            // The GET frame holds the length, type 4, the key fields, an offset of
                            // 0 and the status.
                            pos += ByteCodec.writeInt(command, command.length - 4, pos);
                            pos += ByteCodec.writeInt(command, 4, pos); // GET type
                            pos += itemKey.writeFields(command, pos, false);
                            // offset in bytes
                            pos += ByteCodec.writeInt(command, 0, pos);
                            pos += ByteCodec.writeInt(command, status, pos);


                            Logger.getInstance().log("Send GET command " + itemKey.toString());
                            outBuffers.addElement(command);
                        }
                    } catch (Exception ex) {
                        // bad entry
                        controllerManager.notifyEvent(itemKey, rootItem, -1, -1, "");

                        // A key that fails to encode is reported; a pending delete is dropped and
                        // any other key is set to state 0, so it is not tried again.
                        if (itemKey.state == 3) {
                            itemStore.items.removeElementAt(index--);
                        } else {
                            itemKey.state = 0;
                        }
                    }
                }
            } else {
                // In ack mode the header is followed only by the acks built from the last reply.
                outBuffers.addElement(acks);
            }
        }

        return concatBuffers(outBuffers);
    }

    /**
     * Called from another thread; queues a download for the key and blocks until the worker
     * delivers the part, returning null on failure, on disconnect or when interrupted.
     */
    public final SyncObject requestItem(ItemKey key) {

        try {
            synchronized (downloadWaiter) {

                // Cleared first, so a wake-up that stores no part returns null.
                downloadWaiter.syncObject = null;

                // The key's own id is used as the server id, which processGetAck compares with the
                // parts of the owning mail.
                key.remoteId = key.localId;
                enqueueItem(key);

                // wait releases the monitor, so processGetAck and disconnect can take it to
                // notify; there is no timeout.
                downloadWaiter.wait();
                requestCounter = 0;

                return downloadWaiter.syncObject;
            }
        } catch (InterruptedException e) {
            Logger.getInstance().log("InterruptedException ->" + e);
            // On interrupt the key is queued again with state 5, so buildRequest sends a GET with
            // status 1 and drops the key.
            key.state = 5;
            enqueueItem(key);
            requestCounter = 0;
        }

        return null;
    }

    /**
     * Queues a key for the worker and always returns 0; state 6 keys go straight into the send
     * list and do not wake the worker.
     */
    public final int enqueueItem(ItemKey key) {

        // State 6 bypasses merging and is saved at once, so it keeps its state.
        if (key.state == 6) {
            // user sent item so send now
            itemStore.items.addElement(key);
            itemStore.save();
        } else {
            pendingItems.addElement(key);
        }

        // Queuing a state-5 key also wakes any thread blocked in requestItem.
        if (key.state == 5) {
            try {
                synchronized (downloadWaiter) {
                    downloadWaiter.notify();
                }
            } catch (Exception ex) {
                Logger.getInstance().log("Exception -> " + ex);
            }
        }

        // Every other key wakes the worker, so the next round merges it at once instead of after
        // the idle wait.
        if (key.state != 6) {
            wakeUp();
        }

        return 0;
    }

    /**
     * Loads account settings from the item cache and makes them current; returns -1 and changes
     * nothing when none are found.
     */
    public final int switchAccount(ItemKey accountKey) {
        Account account;
        ItemCache cache = ItemCache.getInstance();

        if ((account = cache.loadRecord(accountKey)) != null) {
            // The new settings are sent in the next request header, backoff is cleared and the
            // worker is woken to use them.
            sendAccountInfo = true;
            accountSettings = account;
            wakeUp();

            resetBackoff();

            return 0;
        }

        return -1;
    }

    /**
     * Adds to the upload byte total and saves the stats under the shared lock; it can be called
     * from any thread.
     */
    public final void addBytesUploaded(int bytes) {

        synchronized (syncStats) {
            syncStats.bytesUploaded += bytes;
            itemStore.saveTimingStats(syncStats);
        }
    }

    /**
     * Same as the upload counter, for bytes received.
     */
    public final void addBytesDownloaded(int bytes) {
        synchronized (syncStats) {
            syncStats.bytesDownloaded += bytes;
            itemStore.saveTimingStats(syncStats);
        }
    }

    /**
     * Returns true while a 10-minute backoff is running, after a one-second sleep; otherwise
     * counts failed rounds and starts a backoff after six in a row.
     */
    private boolean checkBackoff() {

        boolean backoffActive = false;

        // check if already have a backoff timer
        if (backoffStart != 0) {

            Date now = new Date();

            // With a backoff started at time T, rounds are skipped until T + 600,000 ms; after
            // that the backoff and its counts are reset.
            if (backoffStart + 10 * 60 * 1000 > now.getTime()) {

                try {

                    // still active
                    backoffActive = true;
                    Thread.sleep(1000);

                } catch (Exception ex) {
                    Logger.getInstance().log("Exception -> " + ex);
                }
            } else {

                // backoff passed so reset it
                resetBackoff();
            }
        } else {

            // if last sync ended with error then
            if (lastError != "") {

                // increase error count
                ++errorCount;
                // A round that left an error message adds one to the count, and the message is
                // cleared so each failure is counted once.
                lastError = "";
            } else {

                // last sync had no error
                errorCount = 0;
            }

            // check if we need to start a backoff
            if (errorCount > 5) {

                // Six consecutive failed rounds make errorCount 6, which sends event -5 and starts
                // the backoff; this call still returns false, so the current round runs.
                controllerManager.notifyEvent(rootItem, null, -1, -5, "");
                backoffStart = new Date().getTime();
            }
        }

        return backoffActive;
    }

    /**
     * Clears the backoff start, the failure count and the last error together.
     */
    private void resetBackoff() {
        backoffStart = 0;
        errorCount = 0;
        lastError = "";
    }


    /**
     * Returns the number of records in the folder whose DataRecord id is 1, or 0 when no such
     * folder exists; with several such folders the last one found counts.
     */
    private int countInboxItems() {

        int count = 0;

        for (int index = 0; index < itemStore.descriptors.size(); ++index) {

            Folder folder = controllerManager.getStore(rootItem.localId);
            ItemKey itemKey = (ItemKey) itemStore.descriptors.elementAt(index);
            DataRecord folderItem = (DataRecord) folder.getEntry(itemKey, false);

            if (folderItem != null && folderItem.id == 1) {
                // The count replaces rather than adds, so only one folder's records are counted.
                count = folder.findRecords(itemKey).size();
            }
        }

        return count;
    }
}
