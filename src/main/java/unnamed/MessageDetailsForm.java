/*
 * Builds a scrollable screen of caption and value pairs describing one mail: sender, subject,
 * date, recipients, cc and body size. Which rows appear depends on AccountManager's syncMode and
 * on the message. The sender rows appear only in mode 1, and the date comes from trailer in mode 1
 * and from header in modes 2 to 4. The cc rows appear only when the cc list is non-empty. Each
 * value sits in a TextArea that is focusable yet disabled, with no margin and zero opacity.
 */
package unnamed;

public final class MessageDetailsForm extends ImapMailbox {
    private MailItem info;

    public MessageDetailsForm(MailEntry entry, CommandItem[] items) {
        super(items);
        setTitle(((String) MainController.getInstance().strings.get("key.miravio")));
        info = entry.mail;
        MainController controller = MainController.getInstance();
        setHandler(controller);
        setLayout(new LinearLayout(2));
        // Two fonts are used: valueFont for field contents and labelFont for captions. The to and
        // cc captions get valueFont first and labelFont afterwards.
        TextFont valueFont = TextFont.create(0,0,8);
        TextFont labelFont = TextFont.create(0,0,0);
        Widget fromLabel;
        Constraints fromConstraints = (fromLabel = new Widget(new StringBuffer().append(((String) MainController.getInstance().strings.get("key.from"))).append(":").toString())).getItemStyle();
        fromConstraints.setFont(labelFont, false);
        fromLabel.getItemStyle().setPadding(0, 0);
        fromLabel.getItemStyle().setPadding(2, 0);
        // The sender caption and field are always built but added only in sync mode 1, so in other
        // modes the form starts with the subject.
        if (AccountManager.getInstance().syncMode == 1) {
            add(fromLabel);
        }
        TextArea fromField;
        Constraints fromFieldConstraints = (fromField = new TextArea(info.from, 3, 2)).getItemStyle();
        fromFieldConstraints.setFont(valueFont, false);
        fromField.getItemStyle().setPadding(0, 0);
        fromField.getItemStyle().setPadding(2, 0);
        fromField.getItemStyle().setFont(valueFont, false);
        fromField.setExpandable(false);
        fromField.getItemStyle().setOpacity(0, false);
        fromField.getItemStyle().setMargin(0);
        fromField.setFocusable(true);
        // Focusable and disabled together, the same pairing used for every value field below.
        fromField.setEnabled(false);
        if (AccountManager.getInstance().syncMode == 1) {
            add(fromField);
        }
        Widget subjectLabel;
        Constraints subjectConstraints = (subjectLabel = new Widget(new StringBuffer().append(((String) MainController.getInstance().strings.get("key.subject"))).append(":").toString())).getItemStyle();
        subjectConstraints.setFont(labelFont, false);
        subjectLabel.getItemStyle().setPadding(0, 0);
        subjectLabel.getItemStyle().setPadding(2, 0);
        // The subject caption and field are added whatever the sync mode.
        add(subjectLabel);
        TextArea subjectField;
        (subjectField = new TextArea(info.subject, 3, 2)).getItemStyle().setPadding(0, 0);
        subjectField.getItemStyle().setPadding(2, 0);
        add(subjectField);
        Constraints subjectFieldConstraints = subjectField.getItemStyle();
        subjectFieldConstraints.setFont(valueFont, false);
        subjectField.setExpandable(false);
        subjectField.getItemStyle().setOpacity(0, false);
        subjectField.getItemStyle().setMargin(0);
        subjectField.setFocusable(true);
        subjectField.setEnabled(false);
        subjectField.setBordered(false);
        Widget dateLabel;
        (dateLabel = new Widget(new StringBuffer().append(((String) MainController.getInstance().strings.get("key.date"))).append(":").toString())).getItemStyle().setPadding(0, 0);
        dateLabel.getItemStyle().setPadding(2, 0);
        add(dateLabel);
        Constraints dateConstraints = dateLabel.getItemStyle();
        dateConstraints.setFont(labelFont, false);
        TextArea dateField = null;
        // Mode 1 formats info.trailer and modes 2, 3 and 4 format info.header, each through
        // MailDate.formatDateTime with true.
        switch (AccountManager.getInstance().syncMode) {
        case 1:
            dateField = new TextArea(MailDate.formatDateTime(info.trailer, true), 3, 2);
            break;
        case 2:
        case 3:
        case 4:
            dateField = new TextArea(MailDate.formatDateTime(info.header, true), 3, 2);
            break;
        default:
            break;
        }
            dateField.getItemStyle().setPadding(0, 0);
            dateField.getItemStyle().setPadding(2, 0);
            Constraints dateFieldConstraints = dateField.getItemStyle();
            dateFieldConstraints.setFont(valueFont, false);
            dateField.setExpandable(false);
            dateField.getItemStyle().setOpacity(0, false);
            dateField.getItemStyle().setMargin(0);
            dateField.setFocusable(true);
            dateField.setEnabled(false);
            add(dateField);
            Widget toLabel;
            Constraints toConstraints = (toLabel = new Widget(new StringBuffer().append(((String) MainController.getInstance().strings.get("key.to"))).append(":").toString())).getItemStyle();
            toConstraints.setFont(valueFont, false);
            toLabel.getItemStyle().setPadding(0, 0);
            toLabel.getItemStyle().setPadding(2, 0);
            add(toLabel);
            Constraints toLabelConstraints = toLabel.getItemStyle();
            toLabelConstraints.setFont(labelFont, false);
            TextArea toField;
            (toField = new TextArea(MailItem.joinStrings(info.to), 3, 3)).getItemStyle().setPadding(0, 0);
            toField.getItemStyle().setPadding(2, 0);
            add(toField);
            Constraints toFieldConstraints = toField.getItemStyle();
            toFieldConstraints.setFont(valueFont, false);
            toField.setExpandable(false);
            toField.getItemStyle().setOpacity(0, false);
            toField.getItemStyle().setMargin(0);
            toField.setFocusable(true);
            toField.setEnabled(false);
            toField.setBordered(false);
            // The cc caption and field are added only when info.cc is non-null with at least one
            // entry.
            if (info.cc != null && info.cc.length > 0) {
                Widget ccLabel;
                Constraints ccConstraints = (ccLabel = new Widget(new StringBuffer().append(((String) MainController.getInstance().strings.get("key.cc"))).append(":").toString())).getItemStyle();
                ccConstraints.setFont(valueFont, false);
                ccLabel.getItemStyle().setPadding(0, 0);
                ccLabel.getItemStyle().setPadding(2, 0);
                add(ccLabel);
                Constraints ccLabelConstraints = ccLabel.getItemStyle();
                ccLabelConstraints.setFont(labelFont, false);
                TextArea ccField;
                (ccField = new TextArea(MailItem.joinStrings(info.cc), 3, 3)).getItemStyle().setPadding(0, 0);
                ccField.getItemStyle().setPadding(2, 0);
                add(ccField);
                Constraints ccFieldConstraints = ccField.getItemStyle();
                ccFieldConstraints.setFont(valueFont, false);
                ccField.setExpandable(false);
                ccField.getItemStyle().setOpacity(0, false);
                ccField.getItemStyle().setMargin(0);
                ccField.setFocusable(true);
                ccField.setEnabled(false);
            }
            // The size caption is the fixed text Size: rather than a looked-up string.
            Widget sizeLabel = new Widget("Size:");
            Constraints sizeLabelConstraints = sizeLabel.getItemStyle();
            sizeLabelConstraints.setFont(valueFont, false);
            sizeLabel.getItemStyle().setPadding(0, 0);
            sizeLabel.getItemStyle().setPadding(2, 0);
            sizeLabel.setFocusable(true);
            sizeLabel.setExpandable(false);
            sizeLabel.getItemStyle().setOpacity(0, false);
            sizeLabel.getItemStyle().setMargin(0);
            sizeLabel.setExpandable(false);
            sizeLabel.getItemStyle().setOpacity(0, false);
            sizeLabel.getItemStyle().setMargin(0);
            add(sizeLabel);
            sizeLabel.getItemStyle().setFont(labelFont, false);
            String sizeText;
            int length;
            // Size counts the characters of info.body, not bytes; 1024 or more is shown in whole
            // kilobytes rounded down, so 3000 gives 2KB and 900 gives 900B.
            if ((length = info.body.length()) >= 1024) {
                sizeText = new StringBuffer().append("").append(length / 1024).append("KB").toString();
            } else {
                sizeText = new StringBuffer().append("").append(length).append("B").toString();
            }
            Widget sizeValue;
            (sizeValue = new Widget(sizeText)).getItemStyle().setPadding(0, 0);
            sizeValue.getItemStyle().setPadding(2, 0);
            sizeValue.setExpandable(false);
            Constraints sizeValueConstraints = sizeValue.getItemStyle();
            sizeValueConstraints.setOpacity(0, false);
            sizeValue.getItemStyle().setMargin(0);
            add(sizeValue);
            sizeValue.setFocusable(true);
            sizeValue.getItemStyle().setFont(valueFont, false);
            // Scrolling is switched on only after every row is added, while the attachments form
            // turns it off.
            setScrollable(true);
    }

}
