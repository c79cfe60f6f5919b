/*
 * Renders one mail entry as a list row, and the same panel is reused for every row. The
 * constructor builds a two-row layout once, and update copies a MailEntry's sender, dates and
 * flags into the same labels and returns the panel itself. Icons and fonts are made in the
 * constructor and only swapped per entry. A hidden loading label stays in the content panel until
 * the first entry arrives. paint draws the On-Mes icon over the row whenever the last update asked
 * for it.
 */
package unnamed;

import com.miravio.utils.Contact;
import com.miravio.utils.LoggerRegistry;
import java.io.IOException;

public final class MessagePanel extends Container implements Binder {

    /** Mark icon for ready entries. */
    private static Image2 markIcon;

    static {
        try {

            // Loaded once for all panels; if the resource can't be read the error is only logged
            // and markIcon stays null.
            markIcon = Image2.createImage ( "/com/miravio/resources/mark.png" );
        }
        catch ( IOException e ) {

            LoggerRegistry.getLogger().log( "IOException -> " + e );
        }
    }

    private Widget          mainPanel;
    private Container       contentPanel;
    private Widget          senderLabel;
    private Widget          dateLabel;
    private Widget          subjectLabel;
    private Widget          markLabel;
    private Widget          loadingLabel;

    /** Whether the On-Mes icon is drawn over the panel. */
    private boolean         selected;
    /** Font for the first row of entries without the new-message icon. */
    private TextFont        readFirstRowFont;
    /** Font for the first row of entries with the new-message icon. */
    private TextFont        unreadFirstRowFont;
    /** Font for the second row of entries with the new-message icon. */
    private TextFont        unreadSecondRowFont;
    /** Font for the second row of entries without the new-message icon. */
    private TextFont        readSecondRowFont;
    /** Icon set the icons are loaded from. */
    private IconSet         resources;
    /** Icon attachment. */
    private Image2          attachIcon;
    /** Icon for new message. */
    private Image2          newMessageIcon;
    /** Icon for placeholder. */
    private Image2          placeholderIcon;
    /** Icon drawn over the panel when selected is set. */
    private Image2          onMessageIcon;

    /**
     * Constructor.
     * Builds the top separator, the two content rows, the bottom separator and the loading label.
     */
    public MessagePanel() {

        getItemStyle().setMargin( 0, 0 );
        getItemStyle().setMargin( 2, 0 );

        setLayout( new BorderLayout() );

        /** Empty separator at the top. */
        SeparatorItem separatorNorth;
        ( separatorNorth = new SeparatorItem()).getItemStyle().setMargin( 0, 0, 0, 0 );
        add( "North", separatorNorth );

        /** Load the entry icons. */
        resources = MainController.getInboxResources();
        attachIcon = resources.getImage( "attach" );
        newMessageIcon = resources.getImage( "newMes" );
        onMessageIcon = resources.getImage( "On-Mes" );
        // The icon set is only needed for these three lookups, so the field is cleared once the
        // icons are held and a collection is requested.
        resources = null;
        System.gc();
        /** Blank icon as wide as the attachment icon. */
        placeholderIcon = Image2.createImage ( new int[ attachIcon.getWidth() ], attachIcon.getWidth(), 1 );
        // readFirstRowFont and unreadFirstRowFont are created with the same arguments, as are readSecondRowFont
        // and unreadSecondRowFont; update picks one pair by the entry's flag bit.
        readFirstRowFont = TextFont.create( 0, 1, 8 );
        readSecondRowFont = TextFont.create( 0, 0, 8 );
        unreadFirstRowFont = TextFont.create( 0, 1, 8 );
        unreadSecondRowFont = TextFont.create( 0, 0, 8 );

        /** White panel, built but not added to the layout. */
        mainPanel = new Widget();
        mainPanel.getItemStyle().setOpacity(90 , false );
        mainPanel.getItemStyle().setBackgroundColor( 0xFFFFFF );

        /** Add Content panel to center. */
        contentPanel = new Container( new LinearLayout( 2 ));
        contentPanel.getItemStyle().setMargin( 0, 0 );
        contentPanel.getItemStyle().setMargin( 2, 0 );
        // The content panel stacks firstRow, secondRow and, until the first entry arrives, the
        // loading label.
        add( "Center", contentPanel );

        /** Sender label, first row centre. */
        senderLabel = styleComponent( new Widget());
        /** Date label, first row east. */
        dateLabel = styleComponent( new Widget());
        /** Mark label, second row east. */
        markLabel = styleComponent( new Widget());

        /** Content panel first line. */
        Container firstRow;
        ( firstRow = new Container( new BorderLayout())).add( "Center", senderLabel );
        firstRow.add( "East", dateLabel );
        // First row: the sender name in the centre with the formatted date to its east.
        contentPanel.add ( firstRow );

        /** Content panel second line. */
        Container secondRow;
        ( secondRow = new Container( new BorderLayout())).add( "Center", ( subjectLabel = styleComponent( new Widget())));
        secondRow.add( "East", markLabel );
        // Second row: the subject in the centre, the ready mark to its east.
        contentPanel.add( secondRow );

        /** Empty separator at the bottom. */
        SeparatorItem separatorSouth;
        ( separatorSouth = new SeparatorItem()).getItemStyle().setMargin( 0, 0, 0, 0 );
        add( "South", separatorSouth );

        /** Loading Label. */
        ( loadingLabel = styleComponent( new Widget( "Loading..." ))).setVisible( false );
        loadingLabel.setEnabled( false );
        loadingLabel.setAlignment( 4 );
        contentPanel.add( loadingLabel );
    }

    /**
     * Set width, padding and margin for components.
     * @param component Widget to style.
     * @return The same widget.
     */
    private static Widget styleComponent ( Widget component ) {

        // Every label gets the same width setting, padding of 1 on each side and no margin, so the
        // rows line up; returning the argument lets the constructor style and assign in one
        // expression.
        component.getItemStyle().setOpacity( 0, false );
        component.getItemStyle().setPadding( 1, 1, 1, 1 );
        component.getItemStyle().setMargin( 0, 0, 0, 0 );

        return component;
    }

    /**
     * Draws the panel and, when selected is set, the On-Mes icon at its origin.
     */
    public final void paint ( Painter g ) {

        // The parent paints first so the On-Mes icon lands on top of the row, anchored at the
        // panel's top-left corner.
        super.paint( g );

        if ( selected ) {

            g.drawImage( onMessageIcon, getX(), getY() );
        }
    }

    /**
     * Update model entry.
     * @param display Display.
     * @param model Entry data.
     * @param index Entry index, not used.
     * @param selected Whether to draw the On-Mes icon.
     */
    public final Component bind( ListView display, Object model, int index, boolean selected ) {

        /** Model component. */
        MailEntry entry = null;
        /** MailItem Model. */
        MailItem data = null;

        // A null model or a Widget model leaves the labels as they were for the previous entry,
        // and the same panel is returned.
        if ( null == model ) {

            return this;
        }
        else if ( model instanceof MailEntry ) {

            data = ( entry = ( ( MailEntry )model )).mail;
        }
        else if ( model instanceof Widget )
            return this;
        else
            LoggerRegistry.getLogger().log( "EXCEPTION" );

        /** Remove loading label. */
        if ( null != loadingLabel ) {

            // loadingLabel is nulled inside the lock, so only the first update removes it and
            // later calls skip this block.
            synchronized ( this ) {

                contentPanel.remove( loadingLabel );
                loadingLabel = null;
            }
        }

        /** Entries with flag bit 2 clear get the new-message icon. */
        final boolean unread = ( data.mailFlags & 2 ) == 0 ? true : false;

        /** Subject. */
        String subject = data.subject;
        /** Formatted date. */
        String dateText;
        /** Set content's data. */
        switch ( AccountManager.getInstance().syncMode ) {

            // The date source follows the account's sync mode: mode 1 formats trailer, modes 2 to
            // 4 format header, and any other mode shows the literal text xxx.
            case 1:
                dateText = MailDate.formatDate ( data.trailer, true );
                break;
            case 2:
            case 3:
            case 4:
                dateText = MailDate.formatDate ( data.header, true );
                break;
            default:
                dateText = "xxx";
        }

        this.selected = selected;

        /** UserName to show on left. */
        String userName = "";
        /** Check type name format of title. */
        if ( MainController.getInstance().getScreenCache().nameFormat == 1 ) {
            /** Parse username. */
            Contact contact;
            // A non-empty first name wins, joined with a space to the last name when that is not
            // null; otherwise the parsed email is shown.
            if (( contact = Contact.parse( data.from ) ).firstName != null && contact.firstName.length() > 0 ) {

                userName = contact.firstName + ( contact.lastName != null ? ' ' + contact.lastName : "" );
            }
            else {

                userName = contact.email;
            }
        }
        else if ( data.to.length > 0 ) {

            /** Parse username. */
            Contact contact;
            if (( contact = Contact.parse( data.to[ 0 ])).firstName != null && contact.firstName.length() > 0 ) {

                userName = contact.firstName + ( contact.lastName != null ? ' ' + contact.lastName : "" );
            }
            else {

                userName = contact.email;
            }
        }
        /** Set data to items. */
        senderLabel.setText( userName );
        subjectLabel.setText( subject );
        dateLabel.setText( dateText );
        /** Add spacing to the date label. */
        dateLabel.getItemStyle().setMargin( 1, 10 );
        dateLabel.getItemStyle().setMargin( 3, 20 );

        /** Set labels. */
        if ( data.hasChildren() ) {

            senderLabel.setIcon( attachIcon );
        }
        else {

            senderLabel.setIcon( placeholderIcon );
        }

        if ( unread ) {

            subjectLabel.setIcon( newMessageIcon );
            dateLabel.getItemStyle().setFont( unreadFirstRowFont, false );
            senderLabel.getItemStyle().setFont(  unreadFirstRowFont, false );
            subjectLabel.getItemStyle().setFont( unreadSecondRowFont, false );
        }
        else {

            subjectLabel.setIcon( placeholderIcon );
            dateLabel.getItemStyle().setFont( readFirstRowFont, false );
            senderLabel.getItemStyle().setFont( readFirstRowFont, false );
            subjectLabel.getItemStyle().setFont( readSecondRowFont, false );
        }

        // Ready entries get the shared static mark icon in the second row's east cell.
        if ( entry.marked ) {

            markLabel.setIcon( markIcon );
        }
        else {

            markLabel.setIcon( placeholderIcon );
        }

        // The panel itself is returned on every path; index and display are not read.
        return this;
    }

    public final Component getHighlight ( ListView display ) {

        return null;
    }
}
