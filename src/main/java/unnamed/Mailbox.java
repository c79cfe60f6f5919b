package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Canvas;

/**
 * A form: the screen MailboxRegistry shows. A title bar, a content pane that takes the
 * components added to the form (scrolling vertically), and a softkey bar. Commands are kept
 * newest first (getCommandAt(0) is the last added): with one command it is on the left softkey
 * (-6), with two the newest is left and the other right (-7), with more the left softkey opens a
 * menu of all but the oldest, which stays on the right. A mirrored look-and-feel swaps the sides.
 * UP/DOWN move the focus and FIRE runs the default command unless the focused component consumes
 * the key (consumesKey). Keys: keyPressed -> onKeyPress -> handleKeyPress; override
 * any of them and call super.
 */
public class Mailbox extends Container implements Checkable {
    private final Widget title = new Widget();
    private final Container content = new Container(new BoxLayout(2));
    private final Container footer = new Container(new BorderLayout());
    private final Widget leftSoft = new Widget();
    private final Widget rightSoft = new Widget();
    private final Vector commands = new Vector();
    private CommandItem defaultCommand;
    private ActionListener listener;
    private Component focused;
    private Component selection;
    private boolean cyclic;
    private boolean active;
    private boolean shown;
    private int menuIndex = -1;
    private static boolean menuKey; // the last key pressed was an open menu's: its release reaches no form
    private AbstractScreen transitionOut;
    private AbstractScreen transitionIn;

    public Mailbox() {
        super(new BorderLayout());
        super.add("North", title);
        super.add("Center", content);
        super.add("South", footer);
        footer.add("West", leftSoft);
        footer.add("East", rightSoft);
        title.setStyle(StyleManager.getInstance().getStyle("Title"));
        leftSoft.setStyle(StyleManager.getInstance().getStyle("SoftButton"));
        rightSoft.setStyle(leftSoft.getItemStyle());
        footer.setStyle(leftSoft.getItemStyle());
        title.setVisible(false);
        content.setScrollable(true);
        setWidth(MailboxRegistry.getInstance().getWidth()); // a form has the screen's size before it is first shown
        setHeight(MailboxRegistry.getInstance().getHeight());
    }

    protected String getTypeName() { return "Form"; }

    Mailbox getMailbox() { return this; }

    /** displays this form (on the EDT, or queued to it) */
    public void show() {
        shown = true;
        MailboxRegistry.getInstance().setCurrent(this);
    }

    void hide() { setVisible(false); }
    boolean isShown() { return shown; }

    void onHidden() {
        deactivate();
        menuIndex = -1;
    }

    /** the form became current: size it to the screen, lay it out, focus the first component */
    void onShown() {
        setX(0);
        setY(0);
        setWidth(MailboxRegistry.getInstance().getWidth());
        setHeight(MailboxRegistry.getInstance().getHeight());
        relayout();
        if (focused == null || focused.getMailbox() != this) {
            Vector v = getFocusables();
            setFocused(v.size() > 0 ? (Component) v.elementAt(0) : content.getChildCount() == 1 ? content.getChild(0) : firstList(content));
        }
    }

    /** a form without focusable components gives the keys to its only component, else to its first list */
    private static Component firstList(Container c) {
        for (int i = 0; i < c.getChildCount(); i++) {
            Component k = c.getChild(i);
            if (k instanceof ListView && k.isVisible()) {
                return k;
            }
            if (k instanceof Container && (k = firstList((Container) k)) != null) {
                return k;
            }
        }
        return null;
    }

    /** the form is shown again after the native text editor (EventQueue) */
    protected void onShow() {}

    void setActive(boolean b) {
        active = b;
        repaint();
    }

    final boolean isCurrent() { return active; }

    /** 0 never shown, 1 current, 2 shown before and now hidden */
    int getDisplayState() { return active ? 1 : shown ? 2 : 0; }

    AbstractScreen getTransitionOut() { return transitionOut; }
    AbstractScreen getTransitionIn() { return transitionIn; }

    Mailbox getOwner() { return null; }

    public void setTitle(String text) {
        title.setText(text);
        title.setVisible(text != null && text.length() > 0);
        invalidate(true);
    }

    final Widget getTitleBar() { return title; }

    // ---- content pane

    public void add(String constraint, Component c) { content.add(constraint, c); }
    public void remove(Component c) { content.remove(c); }
    public void removeAll() { content.removeAll(); }
    public boolean contains(Component c) { return content.contains(c); }
    public void setLayout(Layout layout) {
        if (layout instanceof BorderLayout) {
            content.setScrollable(false); // the centre component gets the form's height and scrolls itself
        }
        content.setLayout(layout);
    }
    public Container getContainer() { return content; }

    public void clearItems() {
        content.removeAll();
        focused = null;
    }

    public void setContent(Component c) {
        content.removeAll();
        setLayout(new BorderLayout());
        content.add("Center", c);
    }

    public void setScrollable(boolean b) { content.setScrollable(b); }
    public void setCyclic(boolean b) { cyclic = b; }

    public Component getFooter() { return footer; }

    public void setSoftkeys(boolean b) {
        invalidate(true); // the softkeys stay: they are the only way to the form's commands
    }

    void select(SelectionState s) {
        selection = s.getItem();
        repaint();
    }

    void clearSelection() {
        selection = null;
        repaint();
    }

    public void refresh() {
        invalidate(true);
        updateSoftkeys();
    }

    // ---- commands

    public void addCommand(CommandItem c) {
        if (!commands.contains(c)) {
            commands.insertElementAt(c, 0);
            updateSoftkeys();
        }
    }

    public void removeAllCommands() {
        commands.removeAllElements();
        menuIndex = -1;
        updateSoftkeys();
    }

    public int getCommandCount() { return commands.size(); }
    public CommandItem getCommandAt(int i) { return (CommandItem) commands.elementAt(i); }
    public void setDefaultCommand(CommandItem c) { defaultCommand = c; }
    public void setHandler(ActionListener l) { listener = l; }

    void updateSoftkeys() {
        int n = commands.size();
        leftSoft.setText(n == 0 ? "" : n > 2 ? StyleManager.getInstance().getString("menu", "Menu") : getCommandAt(0).getName());
        rightSoft.setText(n < 2 ? "" : getCommandAt(n - 1).getName());
        if (menuIndex >= 0) {
            leftSoft.setText(StyleManager.getInstance().getString("select", "Select"));
            rightSoft.setText(StyleManager.getInstance().getString("cancel", "Cancel"));
        }
        if (StyleManager.getInstance().getRenderer().isMirrored()) {
            String t = leftSoft.getText();
            leftSoft.setText(rightSoft.getText());
            rightSoft.setText(t);
        }
        repaint();
    }

    /** runs a command: its own action, then the form's listener */
    final void fire(CommandItem c) {
        NotificationBase ev = new NotificationBase(c);
        c.actionPerformed(ev);
        if (listener != null) {
            listener.actionPerformed(ev);
        }
    }

    private void softkey(boolean left) {
        int n = commands.size();
        left ^= StyleManager.getInstance().getRenderer().isMirrored();
        if (menuIndex >= 0) {
            int i = menuIndex;
            menuIndex = -1;
            updateSoftkeys();
            if (left) {
                fire(getCommandAt(i));
            }
        } else if (left && n > 2) {
            menuIndex = 0;
            updateSoftkeys();
        } else if (n > 0 && (left || n > 1)) {
            fire(getCommandAt(left ? 0 : n - 1));
        }
    }

    // ---- focus and keys

    public Component getFocusedItem() { return focused; }

    public void setFocused(Component c) {
        if (focused != null) {
            focused.setFocus(false);
        }
        focused = c;
        if (c != null) {
            c.setFocus(true);
            if (c.getParent() != null) {
                c.getParent().scrollToChild(c);
            }
        }
    }

    final Vector getFocusables() {
        Vector v = new Vector();
        content.collectFocusable(v);
        return v;
    }

    private void moveFocus(int step) {
        Vector v = getFocusables();
        int i = v.indexOf(focused) + step;
        if (cyclic && v.size() > 0) {
            i = (i + v.size()) % v.size();
        }
        if (i >= 0 && i < v.size()) {
            setFocused((Component) v.elementAt(i));
        } else if (focused == null || !focused.isFocusable()) {
            content.scrollTo(new Bounds(0, content.getScrollY() + step * content.getHeight() / 2, 1, content.getHeight()), content);
        }
    }

    public void keyPressed(int keyCode) {
        menuKey = menuIndex >= 0; // an open menu takes the key, not the screen's onKeyPress
        if (menuKey) {
            handleKeyPress(keyCode);
        } else {
            onKeyPress(keyCode);
        }
    }
    public void onKeyPress(int keyCode) { handleKeyPress(keyCode); }

    public void handleKeyPress(int keyCode) {
        int action = MailboxRegistry.getInstance().getGameActionFor(keyCode);
        if (keyCode == -6 || keyCode == -7) {
            softkey(keyCode == -6);
        } else if (menuIndex >= 0) {
            if (action == Canvas.UP || action == Canvas.DOWN) {
                menuIndex = (menuIndex + (action == Canvas.DOWN ? 1 : -1) + commands.size() - 1) % (commands.size() - 1);
            } else if (action == Canvas.FIRE) {
                softkey(!StyleManager.getInstance().getRenderer().isMirrored()); // the select softkey on either side
            }
        } else {
            boolean consumed = focused != null && focused.consumesKey(action);
            if (focused != null) {
                focused.handleKey(keyCode);
            }
            if (consumed) {
                // the focused component moved its own selection or did its action
            } else if (focused != null && focused.getLink(action) != null) {
                setFocused(focused.getLink(action));
            } else if (action == Canvas.UP || action == Canvas.DOWN) {
                moveFocus(action == Canvas.DOWN ? 1 : -1);
            } else if (action == Canvas.FIRE && defaultCommand != null) {
                fire(defaultCommand);
            }
        }
        repaint();
    }

    public void onKeyRelease(int keyCode) {
        if (!menuKey && menuIndex < 0 && focused != null) {
            focused.handleKeyRelease(keyCode);
        }
    }

    public void onKeyRepeat(int keyCode) {
        if (menuIndex < 0 && focused != null) {
            focused.handleRepeat(keyCode);
        }
    }

    public void pointerPressed(int x, int y) {
        Component c = getComponentAt(x, y);
        if (c == leftSoft || c == rightSoft) {
            softkey(c == leftSoft);
        } else if (c != null && menuIndex < 0) {
            if (c.isFocusable()) {
                setFocused(c);
            }
            c.onPointerPressed(x, y);
        }
        repaint();
    }

    public void pointerReleased(int x, int y) {
        Component c = getComponentAt(x, y);
        if (c != null && c != leftSoft && c != rightSoft && menuIndex < 0) {
            c.onPointerReleased(x, y);
        }
    }

    // ---- Checkable: animation tick and painting

    public boolean animate() {
        return focused instanceof Widget && ((Widget) focused).isTicking();
    }

    public void render(Painter g) {
        g.setClip(0, 0, getWidth(), getHeight());
        paint(g);
        if (selection != null) {
            g.translate(content.getX(), content.getY() - content.getScrollY());
            selection.paint(g);
            g.translate(-content.getX(), content.getScrollY() - content.getY());
        }
        if (menuIndex >= 0) {
            paintMenu(g);
        }
    }

    /** the command menu, bottom up above the softkey bar */
    private void paintMenu(Painter g) {
        ItemStyle s = leftSoft.getItemStyle();
        TextFont f = s.getFont();
        int n = commands.size() - 1;
        int rowH = f.getHeight() + 4;
        int w = getWidth() * 3 / 4;
        int y = footer.getY() - n * rowH;
        if (y + menuIndex * rowH < 0) {
            y = -menuIndex * rowH; // a menu taller than the screen scrolls to the selected row
        }
        g.setClip(0, 0, getWidth(), footer.getY());
        for (int i = 0; i < n; i++) {
            g.setColor(i == menuIndex ? s.getSelectedColor() : s.getBackgroundColor());
            g.fillRect(0, y + i * rowH, w, rowH);
            g.setColor(s.getColor());
            g.setTextRenderer(f);
            g.drawString(getCommandAt(i).getName(), 4, y + i * rowH + 2);
        }
        g.setColor(s.getBorderColor());
        g.drawRect(0, y, w - 1, n * rowH);
    }
}
