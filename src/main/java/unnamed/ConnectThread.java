package unnamed;

final class ConnectThread extends Thread {	
	private final AttachmentViewer owner;

	ConnectThread(AttachmentViewer owner) {
		super();
		this.owner = owner;		
	}
	
	public final void run() {
		ItemKey id = new ItemKey();
		id.parentId = (AttachmentViewer.entryOf(owner)).key.localId;
		id.localId = (AttachmentViewer.entryOf(owner)).mail.children[owner.index].value;
		id.type = 6;
		id.state = 4;
		try {
		    Thread.sleep(10);
		} catch (InterruptedException ie) {		
			com.miravio.utils.Logger.getInstance().log("InterruptedException -> " + ie);
		}		
		owner.showProgress(true);
		AttachmentViewer.resetStopped(owner, false);
		owner.attachment = AccountManager.getEngineItem(id);
		if (!AttachmentViewer.isStopped(owner)) {
			owner.showProgress(false);
			owner.displayAttachment();
			owner.show();
		}
		owner.loaderThread = null;
	}
}
