/*
 * Offers a card catalog as a launcher entry and runs a card-payment dialog for one price entry.
 * launch() looks up the catalog's active price group, asks for card details for the chosen entry,
 * and hands the resulting CreditCardPurchase on to its own launch(). Item names come from the
 * catalog, while title and icon are fixed at construction.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public final class PaymentOption implements LauncherItem {
    private CardStore catalog;
    private String label;
    private Image icon;

    public PaymentOption(CardStore catalog, String label, Image icon) {
        this.catalog = catalog;
        this.label = label;
        this.icon = icon;
    }

    public final CardStore getCatalog() {
        return catalog;
    }

    public final String getTitle() {
        return label;
    }

    public final String getItemName(int index) {
        return catalog.getItemName(index);
    }

    public final Image getIcon() {
        return icon;
    }

    /**
     * Builds a form showing the entry's currency and price above five text fields capped at 16, 4,
     * 2, 4 and 256 characters. Returns null when the user picks the help command.
     */
    private CreditCardPurchase askCardDetails(PriceEntry pi) {
        Form form = new Form(Localizer.getString("T_SELECT_CREDIT_CARD"));
        StringItem details = new StringItem(null,
            Localizer.getString("T_CREDIT_CARD_PRICE") + ": " +
                pi.currency + " " +
                Float.toString(pi.price));
        Font font = Font.getFont(details.getFont().getFace(), Font.STYLE_PLAIN,
            Font.SIZE_MEDIUM);
        details.setFont(font);
        TextField num = new TextField(Localizer.getString("T_CREDIT_CARD_NUMBER"),
            "", 16, TextField.PHONENUMBER);
        TextField cvc = new TextField(Localizer.getString("T_CREDIT_CARD_VERIFICATION_CODE"),
            "", 4, TextField.NUMERIC);
        TextField month = new TextField(Localizer.getString("T_CREDIT_CARD_EXPIRATION_MONTH"),
            "", 2, TextField.NUMERIC);
        TextField year = new TextField(Localizer.getString("T_CREDIT_CARD_EXPIRATION_YEAR"),
            "", 4, TextField.NUMERIC);
        TextField email = new TextField(Localizer.getString("T_CREDIT_CARD_RECEIPT_EMAIL"),
            "", 256, TextField.EMAILADDR);
        form.append(details);
        form.append(num);
        form.append(cvc);
        form.append(month);
        form.append(year);
        form.append(email);
        form.addCommand(DisplayUtil.buyCommand);
        form.addCommand(DisplayUtil.helpCommand);
        // Ask again until the input is valid or the user leaves the form
        while (true) {
            // The result of show() is compared with helpCommand; any other result is taken as a
            // purchase attempt.
            if (DisplayUtil.show(form) == DisplayUtil.helpCommand) {
                return null;
            } else {
                try {
                    return CreditCardPurchase.create(this, num.getString(),
                        cvc.getString(), month.getString(), year.getString(),
                        email.getString());
                } catch (IllegalArgumentException e) {
                    // CreditCardPurchase.create signals bad input with IllegalArgumentException;
                    // its message is shown and the same form, still holding the entered values,
                    // comes back.
                    DisplayUtil.showLocalizedMessage("T_CREDIT_CARD_INFO_INVALID", e.getMessage());
                }
            }
        }
    }

    /**
     * Returns -1 when there is no active group or index is outside its entries, 2 when the dialog
     * ends without a purchase, and otherwise the purchase's own result.
     */
    public final int launch(MIDlet midlet, String name, int index) {
        PriceList info;
        if ((info = catalog.findActiveGroup()) == null || index < 0 || index >= info.entries.
            length) {
            return -1;
        }
        CreditCardPurchase purchase;
        if ((purchase = askCardDetails(info.entries[index])) != null) {
            return purchase.launch(midlet, name, index);
        }
        return 2;
    }
}
