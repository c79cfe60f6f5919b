package unnamed;

final class ConnectThread extends Thread {	
	private final AttachmentViewer owner;

	ConnectThread(AttachmentViewer owner) {
		super();
		this.owner = owner;		
	}
	
	public final void run() {
		ItemKey id = new ItemKey();
		id.folderId = (AttachmentViewer.getMailbox(owner)).folder.id;
		id.itemId = (AttachmentViewer.getMailbox(owner)).mail.attachments[owner.index].id;
		id.itemType = 6;
		id.format = 4;
		try {
		    Thread.sleep(10);
		} catch (InterruptedException ie) {		
			com.miravio.utils.Logger.getInstance().log("InterruptedException -> " + ie);
		}		
		owner.showProgress(true);
		AttachmentViewer.setStopped(owner, false);
		owner.attachment = AccountManager.getEngineItem(id);
		if (!AttachmentViewer.isStopped(owner)) {
			owner.showProgress(false);
			owner.displayAttachment();
			owner.show();
		}
		owner.loaderThread = null;
	}
}
