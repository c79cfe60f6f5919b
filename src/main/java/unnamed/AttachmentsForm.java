/*
 * Builds a screen that lists a mail's child parts as attachments, each with a shortened name, its
 * size and a common icon. When the list has focus and the key maps to game action 8, the form
 * passes itself to the controller's downloadAttachment. The controller can then read the entry,
 * the selected index and the item count back through the accessors. With no children, only the
 * title is added.
 */
package unnamed;

import java.util.Vector;

public final class AttachmentsForm extends ImapMailbox {
    private MailItem message;
    private MailEntry entry;
    private ListView attachmentList;

    public AttachmentsForm(MailEntry entry) {
        super(new CommandItem[0]);
        System.gc();
        setTitle(((String) MainController.getInstance().strings.get("key.miravio")));
        this.entry = entry;
        this.message = entry.mail;
        addCommand(Constants.CMD_BACK_TO_MESSAGE);
        addCommand(Constants.CMD_OPEN_ATTACHMENT);
        MainController mainController = MainController.getInstance();
        setHandler(mainController);
        setScrollable(false);
        setLayout(new LinearLayout(2));
        TextFont font = TextFont.create(0, 0, 0);
        Widget title;
        (title = new Widget("View Attachments")).getItemStyle().setBackgroundColor(8572638);
        title.getItemStyle().setMargin(0);
        title.getItemStyle().setBorderColor(3978188);
        title.setFocusable(false);
        Constraints titleConstraints = title.getItemStyle();
        titleConstraints.setFont(font, false);
        add(title);
        // Everything below, attachmentList included, is created only when the message has at least
        // one child.
        if (message.children != null && message.children.length > 0) {
            IconSet icons = MainController.getInboxResources();
            Vector vector = new Vector();
            for (int i = 0; i < message.children.length; i++) {
                AttachmentInfo attachment = new AttachmentInfo();
                String sizeText;
                int size;
                // Sizes of 1024 or more are shown in whole kilobytes rounded down, so 2560 becomes
                // (2KB) and 700 becomes (700B).
                if ((size = message.children[i].dataLength) >= 1024) {
                    sizeText = new StringBuffer().append("(").append(size / 1024).append("KB)").toString();
                } else {
                    sizeText = new StringBuffer().append("(").append(size).append("B)").toString();
                }
                String name;
                // A name ending in > is cut before its first &&, if it has one. Other names with a
                // dot get their extension limited, and names with neither are kept as they are.
                if ((name = message.children[i].title).charAt(name.length() - 1) == '>') {
                    if (name.indexOf("&&") != -1) {
                        name = name.substring(0, name.indexOf("&&"));
                    }
                } else if (name.lastIndexOf(46) != -1) {
                    // Keep at most four characters after the last dot
                    try {
                        name = name.substring(0, name.lastIndexOf(46) + 1 + 4);
                    } catch (Exception e) {
                        int length = name.substring(name.lastIndexOf(46) + 1).length();
                        name = name.substring(0, name.lastIndexOf(46) + 1 + length);
                    }
                }
                attachment.label = new StringBuffer().append(name).append(" ").append(sizeText).toString();
                attachment.icon = icons.getImage("txt_attach");
                vector.addElement(attachment);
            }
            ListenerContainer attachmentItems = new ListenerContainer(vector);
            StringItemHighlight actionHighlight = new StringItemHighlight(icons.getImage("On-Mes"));
            attachmentList = new ListView(attachmentItems);
            attachmentList.setRenderer(actionHighlight);
            attachmentList.setScrollbarVisible(false);
            Constraints listSizeConstraints = attachmentList.getItemStyle();
            listSizeConstraints.setOpacity(0, false);
            attachmentList.getItemStyle().setMargin(0);
            Constraints listConstraints = attachmentList.getItemStyle();
            listConstraints.setFont(font, false);
            attachmentList.getItemStyle().setPadding(0, 0);
            attachmentList.getItemStyle().setPadding(2, 0);
            Container centerPanel = new Container(new BorderLayout());
            // Height left for the list: form height minus footer minus four title heights, taken
            // once at construction.
            int available = getHeight() - getFooter().getHeight() - (title.getHeight() << 2);
            centerPanel.setPreferredSize(new Dimension(MailboxRegistry.getInstance().getWidth(), available));
            centerPanel.add("Center", attachmentList);
            actionHighlight.getItemStyle().setPadding(2, 0);
            actionHighlight.getItemStyle().setPadding(2, 0);
            Constraints highlightConstraints = actionHighlight.getItemStyle();
            highlightConstraints.setFont(font, false);
            getItemStyle().setPadding(0, 0);
            getItemStyle().setPadding(2, 0);
            add(centerPanel);
            setSoftkeys(false);
        }
    }

    /**
     * The download is requested before the key is passed on; the superclass receives every key,
     * whatever its action.
     */
    public final void onKeyPress(int keyCode) {
        switch (MailboxRegistry.getInstance().getGameActionFor(keyCode)) {
        case 8:
            if (attachmentList != null && getFocusedItem() == attachmentList) {
                MainController.getInstance().downloadAttachment(this);
            }
            break;
        default:
            break;
        }
        super.onKeyPress(keyCode);
    }

    public final MailEntry getEntry() {
        return entry;
    }

    /**
     * Both accessors read attachmentList, which exists only when the message has attachments.
     */
    public final int getSelectedIndex() {
        return attachmentList.getSelectedIndex();
    }

    public final int getAttachmentCount() {
        return attachmentList.getItemCount();
    }
}
