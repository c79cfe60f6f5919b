/*
 * Renders each row of an account list. bind fills one reused panel with an account's icon, name
 * and optional connection status, then returns that panel, and paint draws it. A null item becomes
 * the add-new row, which gets its own icon and a separator line along its top edge. For state 2
 * the status text also depends on the static AccountManager.accountDone flag, which bind clears
 * for some other states. getHighlight hands out a separate background widget.
 */
package unnamed;

import java.util.Hashtable;

public final class AccountItemPanel extends Container implements Binder {

    private Widget highlight;
    private Widget iconLabel;
    private Widget nameLabel;
    private Widget statusLabel;
    private IconSet icons;
    private Image2 addNewIcon;
    /**
     * Set by bind for every item and read by paint, so the line reflects the most recent bind
     * call.
     */
    private boolean addNewRow;
    /**
     * When false, bind returns before touching statusLabel, so no status text is set.
     */
    private boolean showStatus;

    public AccountItemPanel(IconSet icons,Image2 addNewIcon, boolean showStatus) {
        setOpaque(true);
        this.addNewIcon = addNewIcon;
        this.icons = icons;
        this.showStatus = showStatus;
        this.highlight = new Widget();
        // The highlight widget is styled here but never added to the panel; it is only handed out
        // by getHighlight.
        Constraints highlightConstraints = this.highlight.getItemStyle();
        int opacity = 90;
        highlightConstraints.setOpacity(opacity, false);
        this.highlight.getItemStyle().setBackgroundColor(16777215);
        setLayout(new BorderLayout());
        iconLabel = styleLabel(new Widget());
        nameLabel = styleLabel(new Widget());
        statusLabel = styleLabel(new Widget());
        Container centerPanel = new Container(new BorderLayout());
        add("West", iconLabel);
        add("Center", centerPanel);
        centerPanel.add("Center",nameLabel);
        centerPanel.add("South", statusLabel);

    }

    /**
     * Makes a label transparent with small padding and no margin, and returns the same instance so
     * creating and styling fit in one expression.
     */
    private static Widget styleLabel(Widget label) {
        Constraints constraints = label.getItemStyle();
        constraints.setOpacity(0, false);
        constraints.setPadding(1, 1, 3, 1);
        constraints.setMargin(0, 0, 0, 0);
        return label;
    }

    public final void paint(Painter painter) {
        super.paint(painter);
        if (addNewRow) {
            painter.setColor(12840950);
            // Horizontal line along the top edge; with x = 0 and width 240 it runs from 18 to 204.
            painter.drawLine(getX() + 18, getY(), getX() + getWidth() - 36, getY());
        }
    }

    public final Component bind(ListView list, Object item, int index, boolean selected) {
        Account account = (Account) item;
        Hashtable labels = MainController.getInstance().strings;
        // A null item stands for the add-new row: its name comes from the key.account string, and
        // its status is cleared at the end of the method.
        if (account == null) {
            addNewRow = true;
            nameLabel.setText((String) MainController.getInstance().strings.get("key.account"));
            iconLabel.setIcon(addNewIcon);
        } else {
            addNewRow = false;
            nameLabel.setText(account.name);
            // Type 0 shows icon 9, or icon 0 when pcConnector is 1; type 10 shows icon 6; any
            // other type uses its own number as the key, so type 3 looks up 3.
            if (account.type == 0) {
            	if(account.pcConnector != 1)
                iconLabel.setIcon(icons.getImage("9"));
            	else
            		iconLabel.setIcon(icons.getImage("0"));
            }
            else if(account.type==10){
            	iconLabel.setIcon(icons.getImage("6"));
            }
            else
            iconLabel.setIcon(icons.getImage(new StringBuffer().append("").append(account.type).toString()));
            if (!showStatus) {
                return this;
            }
            // States 1, 3 and 5 reset accountDone. State 2 shows connected only if accountDone is
            // already true, otherwise connecting. Unknown states fall through and clear the text.
            switch (account.state) {
            case 1:
                statusLabel.setText((String) labels.get("key.disconnected"));
                statusLabel.getItemStyle().setColor(13371166);
                AccountManager.accountDone = false;
                return this;
            case 2:
                if (AccountManager.accountDone) {
                    statusLabel.setText((String) labels.get("key.connected"));
                    statusLabel.getItemStyle().setColor(1411074);
                    return this;
                } else {
                    statusLabel.setText((String) labels.get("key.connecting"));
                    statusLabel.getItemStyle().setColor(483443);
                    return this;
                }
            case 3:
                statusLabel.setText((String) labels.get("key.connected"));
                statusLabel.getItemStyle().setColor(1411074);
                AccountManager.accountDone = false;
                return this;
            case 4:
                statusLabel.setText((String) labels.get("key.sleep"));
                statusLabel.getItemStyle().setColor(13371166);
                return this;
            case 5:
                statusLabel.setText("Peer Down");
                statusLabel.getItemStyle().setColor(13371166);
                AccountManager.accountDone = false;
                return this;
            default:
                break;
            }
        }
        statusLabel.setText("");
        return this;
    }

    public final Component getHighlight(ListView list) {
        return highlight;
    }

}
