/*
 * Fetches one attachment of the owning viewer's mail on a worker thread. It shows progress while
 * the blocking fetch runs. The result is displayed only if the viewer was not stopped in the
 * meantime.
 */
package unnamed;

final class ConnectThread extends Thread {	
	private final AttachmentViewer owner;

	ConnectThread(AttachmentViewer owner) {
		super();
		this.owner = owner;		
	}
	
	public final void run() {
		ItemKey key = new ItemKey();
		// The key pairs the viewer entry's local id, as parent, with the child value at the
		// viewer's current index.
		key.parentId = (AttachmentViewer.entryOf(owner)).key.localId;
		key.localId = (AttachmentViewer.entryOf(owner)).mail.children[owner.index].value;
		key.type = 6;
		key.state = 4;
		try {
		    Thread.sleep(10);
		} catch (InterruptedException ie) {		
			com.miravio.utils.Logger.getInstance().log("InterruptedException -> " + ie);
		}		
		owner.showProgress(true);
		AttachmentViewer.resetStopped(owner, false);
		owner.attachment = AccountManager.getEngineItem(key);
		if (!AttachmentViewer.isStopped(owner)) {
			owner.showProgress(false);
			owner.displayAttachment();
			owner.show();
		}
		// The slot is cleared whether or not the result was shown.
		owner.loaderThread = null;
	}
}
