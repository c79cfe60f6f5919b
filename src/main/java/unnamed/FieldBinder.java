package unnamed;

/**
 * List listener of a settings list: FIRE opens the editor of the selected field, whose listener applies the value.
 */
abstract class FieldBinder implements ActionListener {
	protected final ListView list;

	FieldBinder(ListView list) {
		this.list = list;
	}

	abstract Object listenerOf(FormField field);

	public void actionPerformed(NotificationBase e) {
		Object o = list.getSelectedItem();
		if (o instanceof FormField) {
			((FormField) o).edit(listenerOf((FormField) o));
		}
	}
}
