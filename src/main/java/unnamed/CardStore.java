/*
 * Holds three fixed card types and the price groups read from a config text. findActiveGroup picks
 * the group for the current SMSC, and getItemName and launch both read entries from it. launch
 * lets the user pick a card type from a list and passes the choice on to that PaymentOption.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public final class CardStore implements LauncherItem
{
    private Vector cardTypes = new Vector();
    private Vector cardGroups;

    /**
     * Returns null when the image cannot be created, after printing the stack trace, so a card
     * type may have no icon.
     */
    private static Image loadIcon(String filename)
    {
        Image image = null;
        try
        {
            image = Image.createImage(filename);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return image;
    }

    public CardStore(String config)
    {
        cardTypes.addElement(new PaymentOption(this, "Visa", loadIcon("/icon_visa_42x36.png")));
        cardTypes.addElement(new PaymentOption(this, "Master Card", loadIcon("/icon_mastercard_42x36.png")));
        cardTypes.addElement(new PaymentOption(this, "AMEX", loadIcon("/icon_amex_42x36.png")));

        cardGroups = new Vector();
        ConfigReader reader = new ConfigReader(config);
        // This first call steps over the header record; after that only records of type "cc"
        // become groups, each built from the reader while it is on that record.
        reader.next();
        while (reader.next()) {
            final String cmd = reader.getType();
            if ("cc".equals(cmd))
                cardGroups.addElement(new PriceList(reader));
        }
    }

    public final String getTitle()
    { return Localizer.getString("S_PAYMENT_METHOD_CC"); }
    public final Image getIcon()
    { return null; }

    public final PaymentOption[] getCardTypes()
    {
        PaymentOption[] types = new PaymentOption[cardTypes.size()];
        cardTypes.copyInto(types);
        return types;
    }

    /**
     * Gives the entry's name and number joined by a space, or null when there is no active group
     * or idx is not an index into its entries.
     */
    public final String getItemName(int idx)
    {
        PriceList group = findActiveGroup();
        PriceEntry card = null;
        if (group != null && idx >= 0 && idx < group.entries.length)
            card = group.entries[idx];

        String itemName = null;

        if (card != null)
            itemName = card.name + " " + card.number;

        return itemName;
    }
    
    // Returns the first group matching the current SMSC, else the last fallback group.
    public final PriceList findActiveGroup()
    {
        // Each fallback group found replaces the one before, so the last one wins. A non-fallback
        // group that matches returns at once, even when it comes after a fallback group.
        PriceList fallback = null;
        for (int idx = 0; idx < cardGroups.size(); ++idx) {
            PriceList group = (PriceList)cardGroups.elementAt(idx);
            if (group.fallback)
                fallback = group;
            else {
                for (int jdx = 0; jdx < group.prefixes.length; ++jdx)
                    if (MailSetup.matchesSmsc(group.prefixes[jdx]))
                        return group;
            }
        }
        return fallback;
    }

    private PaymentOption getCardType(int i)
    { return (PaymentOption)cardTypes.elementAt(i); }

    public final int launch(MIDlet midlet, String iccid, int cardType)
    {
        PriceList current = null;
        // Returns -1 when no group is active or cardType is not an index into the active group's
        // entries; otherwise cardType is passed on unchanged.
        if ((current = findActiveGroup()) == null || cardType < 0 ||
            cardType >= current.entries.length)
            return -1;
        
        final List list = new List(Localizer.getString("T_SELECT_CREDIT_CARD_TYPE"),
                                   List.IMPLICIT);
        for (int idx = 0; idx < cardTypes.size(); ++idx)
            list.append(this.getCardType(idx).getTitle(), this.getCardType(idx).getIcon());
        list.addCommand(DisplayUtil.okCommand);
        list.addCommand(DisplayUtil.helpCommand);

        // Choosing Help gives null here, and launch returns 2. Any other command uses the selected
        // row, whose index matches cardTypes because the rows were appended in that order.
        final PaymentOption carditem = 
            DisplayUtil.show(list) == DisplayUtil.helpCommand ? null :
                      getCardType(list.getSelectedIndex());
        if (carditem != null)
            return carditem.launch(midlet, iccid, cardType);
        return 2;
    }
}
