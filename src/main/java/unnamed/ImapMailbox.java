package unnamed;

/**
 * The application's standard screen: a form with commands, the theme's header gradient and logo
 * in its title bar, digit shortcuts, and the time and code of its last key press.
 */
public class ImapMailbox extends Mailbox {
    public static TextFont defaultFont;
    public static Image2 logoImage;
    public static Image2 headerImage;
    public static Image2[] numberImages;
    public int screenType = -1; // 0: the account list
    public ItemModel itemList;
    private long lastKeyTime;
    private int lastKeyCode;

    public ImapMailbox() {
        Widget title = getTitleBar();
        title.getItemStyle().setBackgroundImage(headerImage, false);
        if (defaultFont != null) {
            title.getItemStyle().setFont(defaultFont, false);
        }
        if (logoImage != null) {
            title.setIcon(logoImage);
            title.setVisible(true);
        }
    }

    public ImapMailbox(CommandItem[] commands) {
        this();
        for (int i = 0; i < commands.length; i++) {
            addCommand(commands[i]);
        }
    }


    /** refresh after an account or connection change */
    public void onClose() { refresh(); }

    public void keyPressed(int keyCode) {
        lastKeyTime = System.currentTimeMillis();
        lastKeyCode = keyCode;
        super.keyPressed(keyCode);
    }

    /** digit n focuses the n-th focusable component */
    public void jumpTo(int keyCode) {
        int n = keyCode - '1';
        if (n >= 0 && n < getFocusables().size()) {
            setFocused((Component) getFocusables().elementAt(n));
        }
    }

    /** digit n runs the n-th command of the menu */
    public void runShortcut(int keyCode) {
        int n = keyCode - '1';
        if (n >= 0 && n < getCommandCount()) {
            fire(getCommandAt(n));
        }
    }

    static long lastKeyTimeOf(ImapMailbox m) { return m.lastKeyTime; }
    static int lastKeyCodeOf(ImapMailbox m) { return m.lastKeyCode; }

    /** key repeat */
    public void repeatKey(int keyCode) { onKeyRepeat(keyCode); }
}
