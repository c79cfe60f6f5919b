package unnamed;

/**
 * Modal message dialogs: a Panel with the title, the text and the commands (OK when none),
 * returning the command chosen, or null when it closed itself after timeoutMs (> 0).
 * Type 1 shows the theme's error icon, 0 and 6 the warning icon, the others the dialog icon.
 */
final class DialogFactory {
	static CommandItem show(String title, String text, byte type, CommandItem[] cmds, int timeoutMs) {
		final Panel dialog = new Panel();
		dialog.setTitle(title);
		Widget icon = new Widget();
		// the theme once MainController.loadResources has it: loading it here first would keep the jar's over the downloaded one
		Bundle theme = Constants.resourceCache == null ? null : (Bundle) Constants.resourceCache.get("theme");
		if (theme != null) {
			icon.setIcon(theme.getImage(type == 1 ? "error" : type == 0 || type == 6 ? "warn" : "dialog"));
		}
		dialog.add(icon);
		TextArea body = new TextArea(text, 2, 20);
		body.setEditable(false);
		body.setFocusable(false);
		dialog.add(body);
		if (cmds == null) {
			cmds = new CommandItem[]{Constants.CMD_OK};
		}
		for (int i = 0; i < cmds.length; i++) {
			dialog.addCommand(cmds[i]);
		}
		if (timeoutMs > 0) {
			new java.util.Timer().schedule(new java.util.TimerTask() {
				public void run() { dialog.dismiss(Constants.emptyItem); }
			}, timeoutMs);
		}
		CommandItem c = dialog.show(0, 0, 0, 0, true);
		return c == Constants.emptyItem ? null : c;
	}
}
