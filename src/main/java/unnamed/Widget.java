package unnamed;

/**
 * A label: text and/or icon, painted and sized by the look-and-feel. With a ticker started
 * (startScroll) the text of a focused label that does not fit scrolls sideways.
 */
public class Widget extends Component {
    private String text = "";
    private Image2 icon;
    private boolean selected;
    private boolean highlighted;
    private long tickerDelay = -1;
    private long tickerStart;

    public Widget() {
        setFocusable(false);
    }

    public Widget(String text) {
        this();
        setText(text);
    }

    public Widget(Image2 icon) {
        this();
        setIcon(icon);
    }

    protected String getTypeName() { return "Label"; }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        tickerStart = System.currentTimeMillis();
        invalidate(true);
    }

    public String getText() { return text; }

    public void setIcon(Image2 icon) {
        this.icon = icon;
        invalidate(true);
    }

    public Image2 getIcon() { return icon; }
    public void setAlignment(int a) { getItemStyle().setAlignment(a); }

    public void setFont(TextFont f) {
        getItemStyle().setFont(f, false);
        invalidate(true);
    }

    public void setSelected(boolean b) {
        selected = b;
        repaint();
    }

    public boolean isSelected() { return selected; }

    public void setHighlighted(boolean b) {
        highlighted = b;
        repaint();
    }

    public boolean isHighlighted() { return highlighted || super.isHighlighted(); }

    /** starts the ticker: the text scrolls after delay ms of focus */
    public void startScroll(long delay, boolean start) {
        tickerDelay = start ? delay : -1;
        tickerStart = System.currentTimeMillis();
    }

    /** pixels the ticking text is shifted left now; 0 when not ticking */
    final int getTextShift() {
        int room = getWidth() - getItemStyle().getPadding(1) - getItemStyle().getPadding(3) - (icon == null ? 0 : icon.getWidth());
        int w = getItemStyle().getFont().stringWidth(text);
        long t = System.currentTimeMillis() - tickerStart - tickerDelay;
        if (tickerDelay < 0 || !isFocused() || w <= room || t < 0) {
            return 0;
        }
        return (int) (t / 50 % (w + 20));
    }

    final boolean isTicking() {
        return tickerDelay >= 0 && isFocused();
    }

    void activate() {}

    boolean canChangeState() { return isEnabled(); }

    void fireStateChanged() { repaint(); }

    public void paint(Painter g) {
        StyleManager.getInstance().getRenderer().paint(g, this);
    }

    protected Dimension computeSize() {
        return StyleManager.getInstance().getRenderer().preferredSize(this);
    }
}
