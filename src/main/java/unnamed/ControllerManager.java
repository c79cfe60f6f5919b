package unnamed;

import com.miravio.ui.midlets.MiravioMIDlet;
import com.miravio.utils.Logger;

import java.util.Vector;

/*
   FINAL CLASS ControllerManager
   Aggregates controllers for each mail account.
   Sends/receives messages via managed controller.
*/

public final class ControllerManager {
    private Store   store;
    private Listener host;
    private String  clientName;
    public static String version = "EN V2.0.2.10";
    private Vector  controllers;
    // the single shared instance
    private static ControllerManager instance;

    /**
      For a download item, returns the data supplied by the
      controller whose root item matches the given root.
    */
    public final SyncObject respond(ItemKey item, ItemKey root) {
        if(item.type != 6 || controllers == null)
            return null;
        for(int i = 0; i < controllers.size(); i++)
        {
            SyncController c = (SyncController)controllers.elementAt(i);
            if(c != null && c.rootItem.localId == root.localId)
                return c.requestItem(item);
        }
        return null;
    }

    /**
      Sends the given account object via the transport.
    */
    public final int dispatchRequest( SyncObject obj) {
        return Transport.registerUser((Account)obj);
    }

    /**
      Synchronizer items stop, switch or create a controller;
      other items are queued on the controller owning the root.
    */
    public final synchronized int handleEvent(ItemKey item, ItemKey root) {
        if(item.type == 9) // synchronizer control item
        {
            SyncController controller = findController(item);
            if(controller != null && item.state == 3)
            {
				try
				{
					Logger.getInstance().log("StopController start...");
					synchronized(controller)
					{
						Logger.getInstance().log("Sending notify to controller...");
						controller.disconnect();
						Logger.getInstance().log("Controller completed...");
					}
					controllers.removeElement(controller);
				}
				catch (Exception e)
				{
					Logger.getInstance().log("Exception -> " + e);
				}
            }
            else
            {
				if(controller != null)
				{
					controller.switchAccount(item);
				}
				else // Recreate synchronizer controller
				{
					if(item.state == 1)
					{
						Folder permanent = store.lookup(0xFFFFFFFFL); //System Folder
						Object data = permanent.getEntry(item, false);
						if(data != null)
						{
							controller = new SyncController(this, item.copy(), clientName, (Account)data);
							controllers.addElement(controller);
						}
					}
				}
            }
            return 0;
        }
        else if(controllers != null)
        {
			for(int i = 0; i < controllers.size(); i++)
			{
				SyncController c = (SyncController)controllers.elementAt(i);
				if(c != null && c.rootItem.localId == root.localId)
				{
					return c.enqueueItem(item);
				}
			}
		}
		return -1;
    }

    /** Implements singleton pattern */
    public static ControllerManager getInstance(){
        if(instance == null){
            instance = new ControllerManager();
        }
        return instance;
    }

    /**
      Create one controller per account stored in the system folder.
    */
    public final synchronized int init(Store s, Listener l, String cn){
        store = s;
        host = l;
        clientName = cn;
        ItemKey item = new ItemKey();
        Folder permanent = store.lookup(0xFFFFFFFFL); //System Folder
        Vector keys = permanent.findRecords(item);
        controllers = new Vector();
        if (keys == null || keys.size() < 1)
            return -1;

        for(int i=0; i<keys.size(); i++) {
            item = (ItemKey)keys.elementAt(i);
            Account acc = (Account)permanent.getEntry(item, false);
            if(acc != null)
            {
				if (MiravioMIDlet.s_isProLicenseExist && MiravioMIDlet.s_isLicenseExpired && keys.size() > 1)
					acc.licenseLevel = 0;
                SyncController c = new SyncController(this, item.copy(), clientName, acc);
                controllers.addElement(c);
            }
        }
        return 0;
    }

    /**
      Pass each status-related item to a Listener.
    */
    public final void notifyEvent(ItemKey item, ItemKey root, int evt, int err, String txt) {
        host.onChange(item, root, evt, err, txt);
    }

    public final String askUser(int evt, int err, ItemKey root) {
        return host.askUser(evt, err, root);
    }

    public final Folder getStore( long folderId ) {
        return store.lookup(folderId);
    }

    private SyncController findController(ItemKey item)
    {
        if(controllers != null)
        {
            for(int i=0; i < controllers.size(); i++)
            {
                SyncController c = (SyncController)controllers.elementAt(i);
                if(c != null && c.rootItem.localId == item.localId)
                    return c;
            }
        }
        return null;
    }
}
