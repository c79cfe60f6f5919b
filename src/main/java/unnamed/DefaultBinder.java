package unnamed;

/**
 * Renders a settings row (FormField): its label and current value; the selected row is highlighted.
 */
final class DefaultBinder extends Widget implements Binder {
	public final Component bind(ListView list, Object value, int index, boolean selected) {
		FormField field = (FormField) value;
		setText(field.label + ": " + field.getText());
		setSelected(selected);
		setOpaque(selected); // the selected row is a band in the row colour over the focused list, as in the account list
		return this;
	}

	public final Component getHighlight(ListView list) {
		return null;
	}
}
