/*
 * Tracks whether one component in a mailbox is selected, and parents or detaches the component to
 * match.
 */
package unnamed;

final class SelectionState {
	private boolean selected = false;
	private Component item;
	private Mailbox owner;

	public SelectionState(Mailbox owner, Component item) {
		this.owner = owner;
		this.item = item;
		item.setParent(owner);		
	}

	/**
	 * Repeating the current value does nothing. Selecting reattaches the item and notifies the
	 * owner; deselecting detaches it and clears the owner's selection.
	 */
	public final void setSelected(boolean selected) {
		if (this.selected != selected) {
			this.selected = selected;
			if (selected) {
				item.setParent(owner);
				owner.select(this);				
			} else {
				item.setParent((Container) null);
				owner.clearSelection();
			}
		}
	}

	public final Component getItem() {
		return item;
	}
}
