/*
 * Mail rows are kept newest first. The constructor starts a BackgroundLoader thread. addItem,
 * removeItem, updateItem and removeMarked change the Vector and then call fireChange, which clamps
 * the selection and calls dataChanged(type, index) on each MailboxListener (1 insert, 2 update, 3
 * removal). Selection changes go separately to the SelectionListeners.
 */
package unnamed;

import java.util.Vector;

/**
 * List model of one folder's mails (1 inbox, 2 outbox, 3 sent, 4 drafts) of an account; it loads them in the
 * background and tells its listeners (the folder screen) when they change.
 */
final class FolderState implements ItemModel {
	Account account;
	int folderType;
	boolean loaded = false;
	Vector messages = new Vector();
	/** 1: rows show the sender (inbox), else the first recipient. */
	int nameFormat;
	private int selected = 0;
	private final Vector handlers = new Vector();
	private final Vector listeners = new Vector();

	FolderState(Account account, int folderType) {
		this.account = account;
		this.folderType = folderType;
		nameFormat = folderType == 1 ? 1 : 0;
		// The loader runs on its own thread, so the list may still be empty when the constructor
		// returns.
		new Thread(new BackgroundLoader(this, folderType)).start();
	}

	public final Object getItem(int i) {
		return i >= 0 && i < messages.size() ? messages.elementAt(i) : null;
	}

	public final int size() {
		return messages.size();
	}

	public final int getSelectedIndex() {
		return selected;
	}

	public final void setSelectedIndex(int i) {
		selected = i;
		for (int j = 0; j < listeners.size(); j++) {
			((SelectionListener) listeners.elementAt(j)).selectionChanged();
		}
	}

	public final void addListener(MailboxListener l) {
		handlers.addElement(l);
	}

	public final void removeListener(MailboxListener l) {
		handlers.removeElement(l);
	}

	public final void addModelListener(SelectionListener l) {
		listeners.addElement(l);
	}

	public final void removeModelListener(SelectionListener l) {
		listeners.removeElement(l);
	}

	final void addItem(MailEntry entry) {
		// Each new entry goes to index 0, so the most recently added row comes first.
		messages.insertElementAt(entry, 0);
		fireChange(1, 0);
	}

	final void removeItem(ItemKey key) {
		int i = indexOf(key);
		if (i >= 0) {
			messages.removeElementAt(i);
			fireChange(3, i);
		}
	}

	final void updateItem(ItemKey key, MailItem item) {
		int i = indexOf(key);
		if (i >= 0) {
			((MailEntry) messages.elementAt(i)).mail = item;
			fireChange(2, i);
		}
	}

	final void removeMarked() {
		for (int i = messages.size() - 1; i >= 0; i--) {
			if (((MailEntry) messages.elementAt(i)).marked) {
				messages.removeElementAt(i);
			}
		}
		// One removal at index 0 is reported however many rows went, even when none were marked.
		fireChange(3, 0);
	}

	final void fireChange(int type, int index) {
		if (selected >= messages.size()) {
			// With 5 rows, selection 4 and one row removed, the selection becomes 3; an empty list
			// gives 0.
			selected = Math.max(messages.size() - 1, 0);
		}
		for (int i = 0; i < handlers.size(); i++) {
			((MailboxListener) handlers.elementAt(i)).dataChanged(type, index);
		}
	}

	/**
	 * Rows are matched by key.localId, and the first match wins; -1 makes removeItem and
	 * updateItem ignore unknown keys.
	 */
	private int indexOf(ItemKey key) {
		for (int i = 0; i < messages.size(); i++) {
			if (((MailEntry) messages.elementAt(i)).key.localId == key.localId) {
				return i;
			}
		}
		return -1;
	}
}
