/*
 * A focusable widget that tracks a press state and tells its registered action and item listeners
 * when it is activated. Key presses mapped to the FIRE game action and pointer presses both go
 * through press and then release. release sets the state back to 2, fires a state change and calls
 * activate, which notifies listeners through the shared state machine. Painting and sizing are
 * delegated to the current style renderer, and while pressed the widget uses its pressed style.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public class Button extends Widget
{
    private static String TYPE_NAME;
    private StateMachine stateMachine;
    /**
     * Press state read by getStyle: 0 after setDisabled, 1 between press and release, and 2 when
     * idle and enabled, which is also the starting value.
     */
    private int state;
    private Image2 normalImage;
    private Image2 currentImage;
    
    public Button() {
        this("");
    }
    
    public Button(final String s) {
        this(s, null);
    }
    
    public Button(final String text, final Image2 normalImage) {
        super(text);
        this.stateMachine = new StateMachine();
        this.state = 2;
        this.setFocusable(true);
        this.setIcon(normalImage);
        this.normalImage = normalImage;
        this.currentImage = normalImage;
    }
    
    final void setDisabled() {
        this.state = 0;
    }
    
    final void setEnabled() {
        this.state = 2;
    }
    
    protected String getTypeName() {
        return Button.TYPE_NAME;
    }
    
    public final int getState() {
        return this.state;
    }
    
    public final Image2 getNormalImage() {
        return this.normalImage;
    }
    
    public final Image2 getCurrentImage() {
        return this.currentImage;
    }
    
    public final void addListener(final ActionListener actionListener) {
        this.stateMachine.addListener(actionListener);
    }
    
    public final void addListener(final ItemListener itemListener) {
        this.stateMachine.addListener(itemListener);
    }
    
    void activate() {
        super.activate();
        // Listeners on the shared state machine are told only after the superclass activation has
        // run, and each gets a NotificationBase naming this button as its source.
        this.stateMachine.notifyListeners(new NotificationBase(this));
    }
    
    /**
     * Both press and release do nothing unless canChangeState allows it, so a refused press leaves
     * the state and style untouched.
     */
    final void press() {
        if (this.canChangeState()) {
            this.state = 1;
            this.fireStateChanged();
        }
    }
    
    void release() {
        if (this.canChangeState()) {
            this.state = 2;
            this.fireStateChanged();
            // Activation comes after the state change, so listeners already see state 2 when they
            // are notified.
            this.activate();
        }
    }
    
    public final void handleKey(final int keyCode) {
        // Only keys that the registry maps to the FIRE game action act here; every other key is
        // ignored.
        if (MailboxRegistry.getInstance().getGameActionFor(keyCode) == Canvas.FIRE) {
            this.press();
        }
    }
    
    public final void handleKeyRelease(final int keyCode) {
        if (MailboxRegistry.getInstance().getGameActionFor(keyCode) == Canvas.FIRE) {
            this.release();
        }
    }
    
    /**
     * Runs a whole click in one call: the state goes to 1, then back to 2, and then listeners are
     * notified.
     */
    protected final void fire() {
        this.press();
        this.release();
    }
    
    protected final boolean isInteractive() {
        return true;
    }
    
    public final void onPointerPressed(final int x, final int y) {
        this.press();
    }
    
    public final void onPointerReleased(final int x, final int y) {
        this.release();
    }
    
    public void paint(final Painter g) {
        StyleManager.getInstance().getRenderer().paint(g, this);
    }
    
    protected Dimension computeSize() {
        return StyleManager.getInstance().getRenderer().preferredSize(this);
    }
    
    protected final Style getStyle() {
        // Only the pressed state swaps in the pressed style; the disabled and idle states both
        // fall back to the inherited style.
        if (this.state != 1) {
            return super.getStyle();
        }
        return this.getItemStyle().getPressedStyle().resolve();
    }
    
    static {
        Button.TYPE_NAME = "Button";
    }
}
