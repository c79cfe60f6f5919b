/*
 * Singleton that connects the mail engine (ControllerManager) to the UI. The engine reports status
 * and item events through onChange, which updates per-account states and shows alerts, popups or
 * screen-cache updates. Account states are kept on the Account objects in the list from
 * loadAccounts and carried across reloads, and refreshMailboxFlags rebuilds the mailbox menu from
 * them. The other methods register, start, stop, save and remove accounts through ItemCache plus
 * engine.handleEvent, build outgoing mail from a MailComposer and file it into account folders,
 * and keep the notification flag in the "AppProperties" record store. init must run first, since
 * it sets the engine and folder pool that most methods use.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

/**
 * init hands this instance to engine.init as the listener, so engine callbacks arrive here.
 */
public final class AccountManager implements Listener
{
    /**
     * Null until init runs; every method that reaches the engine before that fails with a
     * NullPointerException.
     */
    private ControllerManager engine;
    /**
     * Folder pool built in init; getFolder looks accounts up in it, and callers use the result
     * without a null check.
     */
    private Store store;
    /**
     * Set by setAccountState when an account reaches state 3; nothing in this class clears it.
     */
    public static boolean accountDone = false;
    /**
     * While true, new-mail events still count and alert but never start the NotificationThread
     * popup.
     */
    public static boolean popupSuppressed = false;
    /**
     * Key of the selected account; its localId serves as the account id throughout.
     * setCurrentAccount and registerAccount replace it, while stopAccount, startAccount and
     * resetState change its state field in place.
     */
    public ItemKey currentItemKey = new ItemKey();
    private static AccountManager instance = new AccountManager();
    /**
     * Indexed like accountTypeLabels, but with null at indexes 1, 2, 8 and 9. getAccountTypeNames
     * hands out this array itself, so a caller's change is seen by all.
     */
    private static String[] accountTypeNames ={"Office mail",null, null, "Gmail", "Yahoo", "Windows Live","POP3 / IMAP","Facebook", null, null,"Corporate"};
    /**
     * Same indexing as the name arrays; only index 0 is set. Nothing in this class reads it.
     */
    public static int [] accountTypeFlags = {1,0, 0, 0, 0, 0,0, 0, 0, 0,0};
    /**
     * Looked up by getAccountTypeName; index 8 is null, so that type yields a null label.
     */
    private static String[] accountTypeLabels =
    {"Office mail","Lotus","Outlook WEB Access", "Gmail", "Yahoo", "Windows Live","POP3 / IMAP", "Facebook",null, "PC Connector","Corporate"};
    /**
     * List last built by loadAccounts. It is null before the first load and after removeAccount;
     * the next load then has no old states to carry over.
     */
    private Vector cachedAccounts;
    public int syncMode = 1;
    private boolean notificationsEnabled = true; //application setting: whether a new mail triggers the alert and the notification popup
    public static boolean skipNextRefresh = false; //skips the next refresh of the mailbox menu
    /**
     * Set only for the first counted new mail after resetState has put newMailCount back to 0.
     */
    public MailEntry lastNotification = null;

    public static AccountManager getInstance()
    {
        return instance;
    }

    /**
     * Valid for indexes 0 to 10; any other value throws ArrayIndexOutOfBoundsException.
     */
    public static String getAccountTypeName(int serviceType)
    {
        return accountTypeLabels[serviceType];
    }

    public static String[] getAccountTypeNames()
    {
      return accountTypeNames;
    }

    /**
     * Loads the notification flag from storage first, which also writes the default record when
     * none can be read. It then gives the engine the new folder pool and this listener, and
     * returns the engine's result code unchanged.
     */
    public final int init()
    {
        loadNotificationSetting(true);

        store = new FolderPool();

        engine = ControllerManager.getInstance();

        com.miravio.utils.LoggerRegistry.getLogger().log("m_Engine.Init(m_PM, this, )");
        return engine.init(store, this, "");
    }


    /**
     * Only category 1 asks for a password and re-shows the current screen. Any other category
     * returns the empty string, and settingFlag is cleared in every case.
     */
    public final String askUser(final int category, int reason, ItemKey pendingItem)
    {
        String toBeDisplayedString = "";
        switch(category)
        {
        case 1:
            com.miravio.utils.AppConfig.statusFlag = true;
            com.miravio.utils.AppConfig.stateFlag =false;
            toBeDisplayedString = MainController.getInstance().askWindowsPassword();
            MainController.getInstance().currentScreen.show();
            break;
        }
        com.miravio.utils.AppConfig.settingFlag = false;
        return toBeDisplayedString;
    }

    public final Folder getFolder(long accountId)
    {
        return store.lookup(accountId);
    }

    /**
     * Receives the engine's status and item events.
     *
     * @param item key of the item the event is about
     * @param container key of the item's container
     * @param reason event code
     * @param status detail code of an error event
     * @param extra message text of the event
     */
    public final void onChange(ItemKey item, ItemKey container, int reason, int status, String extra)
    {
        Account account = null;
        final long thisTime;

        // The default label sits before other cases but only catches unmatched reasons, because
        // Java matches case labels first and each branch ends in break or return.
        switch (reason)
        {

        case 11:
            com.miravio.utils.LoggerRegistry.getLogger().log("STATUS finished");
            // Reasons 11 and 2 and a peer disconnect set state 1, reasons 9 and 1 set state 3,
            // reason 0 sets state 2, and reason 5 for types 0 and 9 sets state 5.
            setAccountState(item.localId, (byte) 1);
            break;

        default:
            com.miravio.utils.LoggerRegistry.getLogger().log("STATUS general( " + reason + " )");
            break;

        case 4 :
            com.miravio.utils.LoggerRegistry.getLogger().log("STATUS logged in");
            break;

        case 9 :
            com.miravio.utils.LoggerRegistry.getLogger().log("STATUS steady");
            com.miravio.utils.AppConfig.stateFlag =false;
            setAccountState(item.localId, (byte) 3);
            break;

        case 5 :
            // For a type 2 account whose stored record is already in state 2, this shows a login
            // failure and returns without changing state or closing the screen. Other types except
            // 0 and 9 go to state 1.
            if((account = ItemCache.getInstance().loadRecord(item)).type != 0 && account.type != 9){
                if(account.type == 2 && account.state == 2){
                    Constants.loginFailed = true;
                    MainController.getInstance().showMessage("Login failed: invalid credentials");
                    return;
                }
                com.miravio.utils.LoggerRegistry.getLogger().log("STATUS peer disconnected " + status);
                setAccountState(item.localId, (byte) 1);
                MainController.getInstance().currentScreen.onClose();
                break;
            }
            setAccountState(item.localId, (byte) 5);
            MainController.getInstance().currentScreen.onClose();
            break;

        case 0:
            com.miravio.utils.LoggerRegistry.getLogger().log("STATUS connecting");
            setAccountState(item.localId, (byte) 2);
            break;

        case 1:
            com.miravio.utils.LoggerRegistry.getLogger().log("STATUS connected");
            setAccountState(item.localId, (byte) 3);
            break;

        case 2:
            com.miravio.utils.LoggerRegistry.getLogger().log("STATUS disconnected");
            setAccountState(item.localId, (byte) 1);
            // A disconnect also ends mode 500 by setting currentMode back to 0.
            if(com.miravio.utils.AppConfig.currentMode == 500)
          	com.miravio.utils.AppConfig.currentMode = 0;
            break;
        case -1:
            com.miravio.utils.LoggerRegistry.getLogger().log("STATUS error " + status);
            // The status code picks the error handling. Status -5 only looks up the current
            // account, and codes not listed are only logged.
            switch(status)
            {
            case -5:
                account = findAccount(currentItemKey.localId,false);
                if (account != null)
                {
                    System.currentTimeMillis();
                }
                break;

            case -101:
                 MainController.showMessage("Incompatible application version, please update",(byte) 5);
                break;

            case -13:
                Constants.loginFailed = true;
                if(extra.indexOf("Incorrect") > 0 || extra.indexOf("authentication") > 0 || extra.indexOf("ALERT") > 0 || extra.indexOf("Failed") > 0 || extra.indexOf("Invalid") > 0) extra = "Login failed: invalid credentials";
                if(extra.trim().equals("Login Failed:  [ALERT] Web login required (Failure)")) extra = "Login failed: invalid credentials";
                if(extra.trim().equals("Received authentication error")) extra = "Login failed: invalid credentials";
                if((account = ItemCache.getInstance().loadRecord(item)).type == 7 || account.type == 2) extra = "Login failed: invalid credentials";
                MainController.getInstance().showMessage(extra);
                break;

            case -1:
                MainController.showMessage(extra,(byte) 1);
            }
            break;

        case 12:
            com.miravio.utils.LoggerRegistry.getLogger().log("STATUS item event");
            // Only item types 0 and 7 are handled; other item events end here.
            if((item.type != 0) && (item.type != 7)) break;
            Folder folder = getFolder(container.localId);
            MailItem mailItem;
            // item.state picks the action: 1 is a new entry, 2 a changed entry pushed into the
            // screen cache, 3 a removal from it.
            switch(item.state)
            {
            case 1:
                mailItem = (MailItem) folder.getEntry(item,true);
                com.miravio.utils.LoggerRegistry.getLogger().log("New mail has arrived");

                boolean unreadCondition = false;
                // Bit 2 of mailFlags is the flag setSeen sets. Worked case: mailFlags 5 gives 5 &
                // 2 = 0, so the alert plays; mailFlags 6 gives 2, so it stays silent.
                unreadCondition = (mailItem.mailFlags & 2) == 0;
                // isNotificationsEnabled reads the in-memory flag and does not touch storage.
                if(unreadCondition && isNotificationsEnabled())
                    MainController.getInstance().playAlert();

                if(container.localId == (currentItemKey.localId))
                {
                    MainController.getInstance().showNewMail(new MailEntry(mailItem,item));
                }

                // thisTime keeps container.localId, the account id of the new mail, for the popup
                // test below.
                thisTime = container.localId;

                // Returning here when notifications are off leaves newMailCount and
                // lastNotification untouched.
                if (!isNotificationsEnabled())
                {
                    return;
                }
                com.miravio.utils.AppConfig.newMailCount++;
                if(com.miravio.utils.AppConfig.newMailCount == 1){
                    lastNotification = new MailEntry(mailItem,item);
                }
                // The do/while(false) runs once; its break skips the popup while a mail, composer,
                // folder or account-definition screen, modeFlag or a dialog is active.
                do
                {
                    if (MainController.getInstance().currentScreen instanceof MailViewScreen ||
                     MainController.getInstance().currentScreen instanceof MailComposer ||
                     MainController.getInstance().currentScreen instanceof MailFolderScreen ||
                     MainController.getInstance().currentScreen instanceof AccountDefinitionForm
                     || com.miravio.utils.AppConfig.modeFlag || MainController.isDialogShowing()
                    )
                    {
                      com.miravio.utils.LoggerRegistry.getLogger().log("Not to display Notification PopUP form");
                      break;
                    }
                    // The popup starts only when the mail belongs to the current account and
                    // popups are not suppressed.
                    if((thisTime == currentItemKey.localId && popupSuppressed == false)){
                        new NotificationThread(this).start();
                    }
                }while(false);
                break;
            case 2:
                mailItem = (MailItem)folder.getEntry(item, true);
                MainController.getInstance().updateInScreenCache(item,mailItem);
                break;
            case 3:
                MainController.getInstance().removeFromScreenCache(item);
                break;
            default:
                com.miravio.utils.LoggerRegistry.getLogger().log("Unexpected state for mail, State:" + item.state);
                break;
            }
            break;
        }
    }

    /**
     * Finds the cache key with the given localId, loads its record and looks up the matching
     * Account in the list from loadAccounts by recordId. The state is set on that list object, and
     * loadAccounts carries it over on later reloads.
     */
    private void setAccountState(long accountId, byte newState)
    {
        Account account;

        ItemCache cache = ItemCache.getInstance();
        Vector tmp = cache.getEntries();
        Account record = null;

        for(int i=0;i<tmp.size();i++){
            ItemKey entry = (ItemKey)tmp.elementAt(i);
            if(entry.localId == accountId){
                record = cache.loadRecord(entry);
                account = findAccount(record.recordId,false);
                // An early return also skips refreshMailboxFlags and any later entries. When no
                // entry matches at all, the loop ends and the menu is still refreshed.
                if(account == null || account.state == newState) { // account property not changed, come out
                    com.miravio.utils.LoggerRegistry.getLogger().log("Account not found");
                    return;
                }
                account.state = newState;
                if(account.state == 3){
                    accountDone = true;
                }
            }
        }

        refreshMailboxFlags();
    }

    /**
     * Linear scan by recordId over a freshly loaded list. account is cleared after each miss, so
     * finishing the loop without a match yields null.
     */
    private Account findAccount(long id, boolean original)
    {
        Vector accounts = loadAccounts();
        Account account = null;
        int i = 0;
        while (i < accounts.size())
        {
            account = (Account) accounts.elementAt(i);
            if (account.recordId == id) break;
            i++;
            account = null;
        }
        // a miss is retried once against a freshly loaded list
        if (!original && account == null)
        {
            // The retry passes true and cannot retry again, so recursion is at most one level
            // deep, and each level reloads the list.
            account = findAccount(id,true);
        }
        return account;
    }

    /**
     * The menu is rebuilt only when the current mailbox is an ImapMailbox with screenType 0 and
     * more than 2 commands, and the current account is found. States 2 and 3 offer
     * CMD_OPEN_ACCOUNT; every other state offers CMD_DELETE_ACCOUNT in the same slot. The other
     * eight commands are the same in both cases.
     */
    private void refreshMailboxFlags()
    {
	Mailbox mailbox = MailboxRegistry.getInstance().getCurrent();
        ImapMailbox imapMailBox;
        Account account = findAccount(currentItemKey.localId,false);
        if ((mailbox instanceof ImapMailbox) && (imapMailBox = (ImapMailbox) mailbox).screenType == 0 && imapMailBox.getCommandCount() > 2 && account != null)
        {
            // skipNextRefresh cancels exactly one rebuild and then resets itself.
            if(skipNextRefresh){skipNextRefresh = false; return;}
            switch (account.state)
            {
            case 2:
            case 3:
                mailbox.removeAllCommands();
                mailbox.addCommand(Constants.SYNC_NOW);
                mailbox.addCommand(Constants.CMD_COMPOSE);
                mailbox.addCommand(Constants.commandInbox);
                mailbox.addCommand(Constants.commandOutbox);
                mailbox.addCommand(Constants.commandDrafts);
                mailbox.addCommand(Constants.commandSent);
                mailbox.addCommand(Constants.commandSearch);
                mailbox.addCommand(Constants.CMD_OPEN_ACCOUNT);
                mailbox.addCommand(Constants.CMD_SETTINGS);
                break;

            default:
                mailbox.removeAllCommands();
                mailbox.addCommand(Constants.SYNC_NOW);
                mailbox.addCommand(Constants.CMD_COMPOSE);
                mailbox.addCommand(Constants.commandInbox);
                mailbox.addCommand(Constants.commandOutbox);
                mailbox.addCommand(Constants.commandDrafts);
                mailbox.addCommand(Constants.commandSent);
                mailbox.addCommand(Constants.commandSearch);
                mailbox.addCommand(Constants.CMD_DELETE_ACCOUNT);
                mailbox.addCommand(Constants.CMD_SETTINGS);
                break;
            }
            mailbox.refresh();
        }
    }

    /**
     * Walks two levels under the current account: its type 9 key's children are folders. For the
     * folder whose DataRecord id equals folderType, it wraps each non-null child MailItem with its
     * key. It returns an empty vector when no folder matches.
     */
    public final Vector getMessagesOfType(int folderType)
    {
    	Folder folder ;
    	ItemKey parent;
    	Vector folderKeys,mailKeys;
    	Vector messages = new Vector();
        DataRecord dataRecord;
        folder = AccountManager.instance.getFolder(AccountManager.instance.currentItemKey.localId);
        parent = new ItemKey();
        parent.localId = AccountManager.instance.currentItemKey.localId;
        parent.type = 9;
        // parent is reused as the loop key at both levels after this first lookup.
        folderKeys = folder.findRecords(parent);
        for(int j=0;j<folderKeys.size();j++){
           parent = (ItemKey)folderKeys.elementAt(j);
           dataRecord = (DataRecord)folder.getEntry(parent, true);
           if(dataRecord != null && dataRecord.id == folderType){
        	  mailKeys = folder.findRecords(parent);
        	  for(int k=0;k<mailKeys.size();k++){
        	      parent = (ItemKey)mailKeys.elementAt(k);
        	      MailItem mailItem = (MailItem)folder.getEntry(parent, false);
        	      if(mailItem != null){
        	          messages.addElement(new MailEntry(mailItem,parent));
        	      }
        	  }
           }
        }
    	return messages;
    }

    /**
     * Snapshots recordId to state from the previous list, replaces the list with fresh cache
     * items, then restores those states. Example: account 42 in state 3 before a reload is loaded
     * anew from the cache, then set back to 3. Accounts not in the old list keep their cached
     * state.
     */
    public final Vector loadAccounts()
    {
        Hashtable oldStates=null;
        if(null!=cachedAccounts)
        {
          oldStates= new Hashtable(cachedAccounts.size());
          for(int i=0; i<cachedAccounts.size(); i++)
          {
            Account account = (Account)cachedAccounts.elementAt(i);
            if(null!=account)
            {
                // Null entries in the old list are skipped when taking the snapshot.
                oldStates.put(new Long(account.recordId), new Byte(account.state));
            }
          }
        }
        cachedAccounts = ItemCache.getInstance().getCachedItems();
        for(int i=0; i<cachedAccounts.size(); i++)
        {
            Account account = (Account)cachedAccounts.elementAt(i);
            if(null!=oldStates)
            {
                Byte byteState = ((Byte)oldStates.get(new Long(account.recordId)));
                if(null!=byteState)  account.state = byteState.byteValue();
            }
        }
        return cachedAccounts;
    }

    /**
     * Reads the record through ItemCache.loadRecord instead of the list built by loadAccounts.
     * findCurrentAccount searches that list, whose states are carried across reloads.
     */
    public final Account getCurrentAccount()
    {
        Account account = null ;
        ItemCache cache=ItemCache.getInstance();
        account = cache.loadRecord(currentItemKey);
        return account;
    }

    public final Account findCurrentAccount()
    {
        return findAccount(currentItemKey.localId,false);
    }

    /**
     * Puts the account in state 2. Types 9 and 0 skip dispatchRequest and count as result 0; every
     * other type needs the engine to return 0. Any other result leads to the exception below,
     * which is rethrown unchecked.
     */
    public final void registerAccount(Account account)
    {
        try
        {
            ItemCache cache=ItemCache.getInstance();

            int result =0;
            account.state = 2;
            if(account.type == 9 || account.type == 0)
            result = 0;
            else
            result =   instance.engine.dispatchRequest(account);

            if (result == 0) //OK
            {
                //default settings
                account.pushFolders[1] = 1;
                // Default push settings for folder slots 1 to 4; type 7 also sets slot 9, so its
                // array must hold at least 10 entries.
                account.pushFolders[2] = 1;
                account.pushFolders[3] = 0;
                account.pushFolders[4] = 0;
                if(account.type == 7) account.pushFolders[9] = 1;

                currentItemKey.type = 9;
                currentItemKey.state = 1;
                currentItemKey.timestamp = System.currentTimeMillis();
                // The key returned by addRecord becomes currentItemKey, and the engine event below
                // is sent with that returned key.
                currentItemKey = cache.addRecord(currentItemKey, account);
                loadAccounts();
                MainController.getInstance().showAccountList(false, "", "");
                MainController.getInstance().currentScreen.show();
                engine.handleEvent(currentItemKey,null);
                return;
            }
            throw new Exception("Account registration failed, please try later");
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     * Files the mail under the first child folder of the current account whose record id is 2, as
     * a type 0 key in state 1. The engine is told only when addEntry returns a key. Nothing is
     * filed when no such folder exists.
     */
    private void saveToSentFolder(MailItem mailItem)
    {
        ItemKey key = new ItemKey();
        Folder folder = getFolder(currentItemKey.localId);
        ItemKey parent = new ItemKey();
        ItemKey child;
        DataRecord dataRecord;
        Vector folderKeys;
        parent.localId = currentItemKey.localId;
        parent.type = 9;
        for(int i=0,j=(folderKeys = folder.findRecords(parent)).size();i<j;i++){
            child = (ItemKey)folderKeys.elementAt(i);
            dataRecord = (DataRecord)folder.getEntry(child, true);
            if(dataRecord != null && dataRecord.id == 2){
                key.parentId = child.localId;
                key.state = 1;
                key.type = 0;
                child = folder.addEntry(key,mailItem);
                if(child != null )
                    engine.handleEvent(child, parent);
                break;
            }
        }
    }

    /**
     * Type 7 accounts always pass. Other types fail only when both To and Cc parse to zero
     * contacts.
     */
    public static boolean hasRecipients(MailComposer comp)
    {
        boolean ret = true;

        if(instance.getCurrentAccount().type == 7 ) ret = true;
        else{
            com.miravio.utils.Contact[] toRecipients = com.miravio.utils.ContactStore.parseContacts(comp.toField.getText());
            com.miravio.utils.Contact[] ccRecipients = com.miravio.utils.ContactStore.parseContacts(comp.ccField.getText());
            if( (toRecipients.length == 0)  && (ccRecipients.length == 0) )
            ret = false;
        }
        return ret;
    }

    public final void sendMail(MailComposer comp)
    {
        try
        {
            AccountManager manager = AccountManager.instance;
            Account currentAccount = manager.getCurrentAccount();
            // Sending from an account whose flags are 0 first starts it through startAccount,
            // which sets flags to 1.
            if(currentAccount.flags == 0) startAccount();
            com.miravio.utils.Contact[] toRecipients = com.miravio.utils.ContactStore.parseContacts(comp.toField.getText());
            com.miravio.utils.Contact[] ccRecipients = com.miravio.utils.ContactStore.parseContacts(comp.ccField.getText());
            String subject = comp.subjectField.getText();
            int enter = 0;

            // keep only the first line of the subject field
            String temp = comp.subjectField.getText();
            // enter counts characters before the first newline. For "Hi\nthere" it stops at 2 and
            // the subject becomes "Hi"; text without a newline is kept whole. The field itself is
            // rewritten too.
            for(int i=0;i<temp.length();i++){
              if(temp.charAt(i) == '\n') break;
              enter ++;
            }
            temp = temp.substring(0, enter);
            comp.subjectField.setText(temp);
            subject = temp;
            String body = comp.bodyField.getText();
            // Carriage returns in the body become tabs.
            body = body.replace('\r','\t');

            // With no recipients, types other than 7 throw; a type 7 account gets no error, but
            // nothing is filed or saved.
            if( (toRecipients.length == 0)  && (ccRecipients.length == 0) )
            {
                 if(AccountManager.instance.getCurrentAccount().type != 7)     throw new Exception("To or Cc must be filled with valid email address");
            }
            else

            {
            	MailItem mailItem = new MailItem();
            	// The time is now minus the default zone's raw offset, so UTC+2 subtracts
            	// 7,200,000 ms and daylight saving is not counted. header and trailer share one
            	// MailDate object.
            	mailItem.header = mailItem.trailer =new MailDate( new Date(System.currentTimeMillis() - TimeZone.getDefault().getRawOffset()));
            	mailItem.from = "";
            	mailItem.to = new String[toRecipients.length];
            	for(int i=0; i<toRecipients.length; i++)
                	mailItem.to[i] = toRecipients[i].toString();
            	mailItem.cc = new String[ccRecipients.length];
            	for(int i=0; i<ccRecipients.length; i++)
                	mailItem.cc[i] = ccRecipients[i].toString();
            	mailItem.subject = subject;
            	mailItem.body = body;
                    // Child records and the forwarded message id are copied only when the composer
                    // has records.
                    if(comp.records != null){
                      mailItem.children = comp.records;
                      mailItem.forwardedMailId  = comp.messageId ;
                    }
            	saveToSentFolder(mailItem);

                    // Recipients are added to the contact store and saved only after the mail has
                    // been filed.
                    if(toRecipients.length > 0)com.miravio.utils.ContactStore.addAll(toRecipients,false);
                    if(ccRecipients.length > 0) com.miravio.utils.ContactStore.addAll(ccRecipients,false);
                    com.miravio.utils.ContactStore.save();
            }
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     * Writes the edited record back, then sends the engine a type 9 key in state 2 for that
     * account id.
     */
    public static void saveAccount(Account account)
    {
        ItemCache cache=ItemCache.getInstance();
        cache.refreshRecord(account);
        ItemKey itemKey = new ItemKey();
        itemKey.state = 2;
        itemKey.type	= 9;
        itemKey.localId = account.recordId;
        instance.engine.handleEvent(itemKey,null);
    }

    /**
     * Walks the entries from the last index down; each one goes through removeAccount, so the
     * engine gets a state 3 event before the record is dropped.
     */
    public static void clearAccounts()
    {
        Vector keys = ItemCache.getInstance().getEntries();
        for (int i = keys.size() - 1; i >= 0; i--)
        {
            removeAccount((ItemKey) keys.elementAt(i));
        }
    }

    /** Removes the current account: stops its controller and drops its record. */
    public static void removeCurrentAccount()
    {
        removeAccount(instance.currentItemKey);
    }

    /**
     * The engine is told (type 9, state 3) before the cache record is removed, and the account
     * list is dropped so the next load starts without old states.
     */
    private static void removeAccount(ItemKey listKey)
    {
        ItemKey key = listKey.copy();
        key.type = 9;
        key.state = 3;
        instance.engine.handleEvent(key, null);
        ItemCache.getInstance().removeRecord(key);
        instance.cachedAccounts = null;
    }

    /**
     * Writes the current in-memory flag back to storage through the setter.
     */
    public static void saveNotificationSetting()
    {
        instance.setNotificationsEnabled(instance.notificationsEnabled);
    }

    public static ControllerManager getEngine()
    {
        return instance.engine;
    }

    /**
     * The two engine events use the same key object, changed between calls: state 3 first, then
     * state 1, so currentItemKey ends in state 1. The status text is kept only after a failed
     * login.
     */
    public static void resetState()
    {
    	com.miravio.utils.AppConfig.optionFlag = false;
        com.miravio.utils.AppConfig.stateFlag = false;
        com.miravio.utils.AppConfig.newMailCount = 0;
        ItemCache cache = ItemCache.getInstance();
        AccountManager manager = AccountManager.instance;
        cache.updateRecord(manager.currentItemKey, manager.getCurrentAccount());

        ItemKey key = manager.currentItemKey;
        key.state = 3;
        AccountManager.instance.engine.handleEvent(key,null);
        key.state = 1;
        AccountManager.instance.engine.handleEvent(key,null);
        manager.loadAccounts();
        if(!Constants.loginFailed) Constants.statusText = "";
    }

    /**
     * Any Exception from respond, including a failed cast to PayloadRecord, is logged and turned
     * into null.
     */
    public static PayloadRecord getEngineItem(ItemKey key)
    {
        PayloadRecord payload = null;

        try
        {
            AccountManager manager = AccountManager.instance;
            payload = (PayloadRecord) manager.engine.respond(key,manager.currentItemKey);
        }
        catch(Exception ex)
        {
            com.miravio.utils.LoggerRegistry.getLogger().log("Exception -> " + ex);
            payload = null;
        }
        return payload;
    }


    /**
     * The new key carries only type 9 and the account id. The mailbox menu is then rebuilt for
     * this account.
     */
    public final void setCurrentAccount(Account account)
    {
        ItemKey itemKey = new ItemKey();
        itemKey.type = 9;
        itemKey.localId = account.recordId;
        currentItemKey = itemKey;
        refreshMailboxFlags();
    }

    /**
     * Clears flags, marks the key state 2 and stores the record. It then calls onChange with
     * reason 2, which sets the account state to 1 before the engine event goes out. The message
     * text is not used for reason 2.
     */
    public static void stopAccount()
    {
        ItemCache cache = ItemCache.getInstance();
        AccountManager manager = AccountManager.instance;
        Account account = manager.getCurrentAccount();
        account.flags = 0;
        manager.currentItemKey.state = 2;
        cache.updateRecord(manager.currentItemKey, account);
        manager.onChange(manager.currentItemKey, null, 2, 0, "Unable to stop account");
        manager.engine.handleEvent(manager.currentItemKey, null);
    }

    /**
     * Mirrors stopAccount with flags 1 and reason 0, which sets the account state to 2 before the
     * engine event.
     */
    public static void startAccount()
    {
        ItemCache cache = ItemCache.getInstance();
        AccountManager manager = AccountManager.instance;
        Account account = manager.getCurrentAccount();
        account.flags = 1;
        manager.currentItemKey.state = 2;
        cache.updateRecord(manager.currentItemKey, account);
        manager.onChange(manager.currentItemKey, null, 0, 0, "Unable to start account");
        manager.engine.handleEvent(manager.currentItemKey, null);
    }

    /**
     * The entry is always removed locally. The engine hears of it only when folder setting 1 has
     * deletePolicy 1, whichever folder the item was in.
     */
    public final void deleteItem(ItemKey item)
    {
        Folder folder = getFolder(currentItemKey.localId);

        folder.removeEntry(item);

        Account account = getCurrentAccount();

        if (account.folderSettings[1].deletePolicy == 1)
                engine.handleEvent(item,currentItemKey);

    }

    /**
     * For type 7 accounts, a header text longer than one character replaces To. Otherwise typed
     * text is resolved through findContacts, or through findFriends when it contains "facebook",
     * and findFriends is tried again when the result is one character or shorter.
     */
    public final void composeAndSend(MailComposer comp)
    {
        MailItem mailItem ;
        if(instance.getCurrentAccount().type == 7){
	if(comp.headerText.length() > 1){
	    comp.toField.setText(comp.headerText);
	}
        else if(comp.toField.getText().length() > 1){
	    String typedTo = comp.toField.getText();
             if( (comp.toField.getText().indexOf("facebook")) == -1) comp.toField.setText(com.miravio.utils.ContactStore.findContacts(comp.toField.getText()));
	    else comp.toField.setText(com.miravio.utils.ContactStore.findFriends(comp.toField.getText()));

	    if(comp.toField.getText().length() <= 1 && typedTo.length() > 1) comp.toField.setText( com.miravio.utils.ContactStore.findFriends(typedTo));
	}
    }
    // Builds the mail like sendMail, but with no subject trimming, recipient check or
    // carriage-return change, and child records are set even when null.
    com.miravio.utils.Contact[] to = com.miravio.utils.ContactStore.parseContacts(comp.toField.getText());
    com.miravio.utils.Contact[] cc = com.miravio.utils.ContactStore.parseContacts(comp.ccField.getText());
    String subject = comp.subjectField.getText();
    String body = comp.bodyField.getText();

    mailItem = new MailItem();
    mailItem.header = mailItem.trailer = new MailDate(new Date(System.currentTimeMillis() - TimeZone.getDefault().getRawOffset()));
    mailItem.from = "";
    mailItem.to = new String[to.length];
    for(int i=0; i<to.length; i++)
            mailItem.to[i] = to[i].toString();
    mailItem.cc = new String[cc.length];
    for(int i=0; i<cc.length; i++)
            mailItem.cc[i] = cc[i].toString();
    mailItem.subject = subject;
    mailItem.body = body;
    mailItem.children = comp.records;

    if(to.length > 0)com.miravio.utils.ContactStore.addAll(to,false);
    if(cc.length > 0) com.miravio.utils.ContactStore.addAll(cc,false);
    com.miravio.utils.ContactStore.save();

    ItemKey key = new ItemKey();
    Folder folder = getFolder(currentItemKey.localId);
    ItemKey parent = new ItemKey();
    ItemKey child;
    DataRecord dataRecord;
    Vector folderKeys;
    parent.localId = currentItemKey.localId;
    parent.type = 9;
    for(int i=0,j=(folderKeys = folder.findRecords(parent)).size();i<j;i++){
	child = (ItemKey)folderKeys.elementAt(i);
	dataRecord = (DataRecord)folder.getEntry(child, true);
	// Files under the first child folder whose record id is 4, as a type 0 key in state 6. The new
	// mail is shown on screen after that.
	if(dataRecord != null && dataRecord.id == 4){
	    key.parentId = child.localId;
	    key.state = 6;
	    key.type = 0;
	    child = folder.addEntry(key,mailItem);
             if(child != null)
	    engine.handleEvent(child,parent);
            MainController.getInstance().showNewMail(new MailEntry(mailItem,child));
	    break;
	}
    }
}

    /**
     * Returns the timestamp of the first child key of the current account whose record id is 4 —
     * that key's own timestamp, not a mail's. When none matches, it returns the time read at the
     * start.
     */
    public final long getLastSentTime()
    {
	Folder folder ;
	ItemKey parent;
	Vector folderKeys;
	DataRecord dataRecord;
	long curTime = System.currentTimeMillis();

	parent  = AccountManager.instance.currentItemKey;
	folder = AccountManager.instance.getFolder(parent.localId);

        for(int i=0,j=(folderKeys = folder.findRecords(parent)).size();i<j;i++){
	    parent = (ItemKey)folderKeys.elementAt(i);
	    dataRecord = (DataRecord)folder.getEntry(parent, true);
	    if(dataRecord != null && dataRecord.id == 4)     return parent.timestamp;
	}
        return curTime;
    }


    /**
     *
     * @param enabled If true, a notification popup is displayed once a new mail has arrived
     */
    public final void setNotificationsEnabled(boolean enabled)
    {
        notificationsEnabled = enabled;
        try
        {
            ByteArrayOutputStream buf =new ByteArrayOutputStream();
            DataOutputStream out =new DataOutputStream(buf);
            out.writeBoolean(enabled);
            out.close();
            byte[] data = buf.toByteArray();
            RecordStoreWrapper store = Storage.open("AppProperties", true);
            if (store.getRecordCount() == 0)
            {
                store.addRecord(data, data.length);
            }
            else
            {
                store.setRecord(1, data, data.length);
            }
            store.close();
        }
        catch (IOException ex)
        {
            com.miravio.utils.LoggerRegistry.getLogger().log("IOException -> " + ex);
        }
        catch(Exception ex)
        {
            com.miravio.utils.LoggerRegistry.getLogger().log("Exception -> " + ex);
        }
    }

    /**
     * Passing false makes loadNotificationSetting skip storage and return the field.
     */
    public final boolean isNotificationsEnabled(){
        return loadNotificationSetting(false);
    }

    /**
     * First loads lastCleanupTime from record 1 of "cleanuptime", parsed as decimal text, and any
     * failure there is only logged. It then opens "Miravio" without creating it; a failure means
     * first launch and returns true. Once createMainStore has run, it reports false.
     */
    public static boolean checkFirstLaunch(){
        boolean ret =false;
        try
        {
              try
              {
                  RecordStoreWrapper wrapper = Storage.open("cleanuptime", false);
                  if(wrapper.getRecordCount() > 0)
                  {
                     byte[] tmp = wrapper.getRecord(1);
                     SyncController.lastCleanupTime = Long.parseLong(new String(tmp));
                     wrapper.close();
                  }
              }catch(Exception e){com.miravio.utils.LoggerRegistry.getLogger().log("Exception -> " + e);}
             RecordStoreWrapper.open("Miravio",false).close();
        }
        catch(Exception e)
        {
            com.miravio.utils.LoggerRegistry.getLogger().log("Exception -> " + e);
            ret = true;
        }
        com.miravio.utils.LoggerRegistry.getLogger().log("FirstLaunch :"+ret);
        return ret;
    }

 /**
  * Opening with true creates the store when absent.
  */
 public static void openResourceStore()
 {
     Storage.open("MiravioRes", true);
 }

 /**
  * Opens without creating; any exception counts as the store being missing.
  */
 public static boolean resourceStoreMissing()
 {
      boolean ret = false;
     try{
         RecordStoreWrapper.open("MiravioRes", false);
     }catch(Exception e){com.miravio.utils.LoggerRegistry.getLogger().log("Exception -> " + e);ret = true;}
     return ret;
 }

    /**
     * For a child folder of the current account with record id 9, friendAddresses gets every
     * contact's sender in key order. The sorted name parts of addresses containing "facebook" go
     * into an array sized for all contacts. Example: 5 contacts, 2 of them facebook, give 2 names
     * then 3 nulls. It returns null when no such folder exists, and the last matching folder wins.
     */
    public final String[] getContactNames()
    {
        String[] names = null;
        com.miravio.utils.ContactStore.friendAddresses = null;
        Folder folder = getFolder(AccountManager.instance.currentItemKey.localId);
        Vector folderKeys = folder.findRecords(AccountManager.instance.currentItemKey);
        for(int i=0;i<folderKeys.size();i++){
            ItemKey parent = (ItemKey)folderKeys.elementAt(i);
            DataRecord dataRecord = (DataRecord)folder.getEntry(parent, true);
            if(dataRecord != null && dataRecord.id == 9){
                Vector contactKeys = folder.findRecords(parent);
                Vector facebookNames = new Vector();
                com.miravio.utils.ContactStore.friendAddresses = new String[contactKeys.size()];
                for(int k=0;k<contactKeys.size();k++){
                    DataRecord contact = (DataRecord)folder.getEntry((ItemKey)contactKeys.elementAt(k), true);
                    String address = contact.sender;
                    if(address.length() > 1 && address.indexOf("facebook") != -1){
                        // name part in front of the '<'
                        facebookNames.addElement(address.substring(0, address.indexOf('<')));
                    }
                    com.miravio.utils.ContactStore.friendAddresses[k] = contact.sender;
                }
                names = new String[contactKeys.size()];
                com.miravio.utils.VectorSorter.sort(facebookNames).copyInto(names);
            }
        }
        System.gc();
        return names;
    }

    public static void createMainStore()
    {
        Storage.open("Miravio", true);
    }

    /**
     * With false it only returns the field. With true it reads record 1 of "AppProperties",
     * creating the store if needed.
     */
    private boolean loadNotificationSetting(boolean fromPersistence)
    {
        if(fromPersistence)
        {
            RecordStoreWrapper store = null;
            try
            {
                store = Storage.open("AppProperties", true);
                byte[] flagValueByteArray = store.getRecord(1);

                ByteArrayInputStream buf =new ByteArrayInputStream(flagValueByteArray);
                DataInputStream in=new DataInputStream(buf);
                notificationsEnabled = in.readBoolean();
                store.close();
            }
            catch(Exception ex)
            {
                if(store != null) store.close();
                // Any read failure, such as an empty store, lands here. Since fromPersistence is
                // true in this branch, true is saved and adopted, so notifications default to on.
                setNotificationsEnabled(fromPersistence);
            }
        }
        return notificationsEnabled;
    }

    /**
     * Sets or clears bit 2 on both the key flags and the mail flags, marks the key state 2 and
     * replaces the entry in the current account's folder. onChange tests the same bit to decide
     * whether a new mail plays the alert.
     */
    public final void setSeen(ItemKey itemKey, MailItem mailItem,boolean seen)
    {
         if(seen){
             itemKey.flags |=  2;
             mailItem.mailFlags |=  2;
        }else{
             itemKey.flags &=  ~2;
             mailItem.mailFlags &=  ~2;
        }
        itemKey.state = 2;
        instance.getFolder(currentItemKey.localId).replaceEntry(itemKey,mailItem);
    }

    public static void resetLicenseAgreement()
    {
        Storage.delete("LicenseAgreement");
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
