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
        TextFont valueFont = TextFont.create(0,0,8);
        TextFont labelFont = TextFont.create(0,0,0);
        Widget fromLabel;
        Constraints fromConstraints = (fromLabel = new Widget(new StringBuffer().append(((String) MainController.getInstance().strings.get("key.from"))).append(":").toString())).getConstraints();
        fromConstraints.setFont(labelFont, false);
        fromLabel.getConstraints().setPadding(0, 0);
        fromLabel.getConstraints().setPadding(2, 0);
        if (AccountManager.getInstance().syncMode == 1) {
            add(fromLabel);
        }
        TextArea fromField;
        Constraints fromFieldConstraints = (fromField = new TextArea(info.from, 3, 2)).getConstraints();
        fromFieldConstraints.setFont(valueFont, false);
        fromField.getConstraints().setPadding(0, 0);
        fromField.getConstraints().setPadding(2, 0);
        fromField.getConstraints().setFont(valueFont, false);
        fromField.setExpandable(false);
        fromField.getConstraints().setOpacity(0, false);
        fromField.getConstraints().setMargin(0);
        fromField.setFocusable(true);
        fromField.setEnabled(false);
        if (AccountManager.getInstance().syncMode == 1) {
            add(fromField);
        }
        Widget subjectLabel;
        Constraints subjectConstraints = (subjectLabel = new Widget(new StringBuffer().append(((String) MainController.getInstance().strings.get("key.subject"))).append(":").toString())).getConstraints();
        subjectConstraints.setFont(labelFont, false);
        subjectLabel.getConstraints().setPadding(0, 0);
        subjectLabel.getConstraints().setPadding(2, 0);
        add(subjectLabel);
        TextArea subjectField;
        (subjectField = new TextArea(info.subject, 3, 2)).getConstraints().setPadding(0, 0);
        subjectField.getConstraints().setPadding(2, 0);
        add(subjectField);
        Constraints subjectFieldConstraints = subjectField.getConstraints();
        subjectFieldConstraints.setFont(valueFont, false);
        subjectField.setExpandable(false);
        subjectField.getConstraints().setOpacity(0, false);
        subjectField.getConstraints().setMargin(0);
        subjectField.setFocusable(true);
        subjectField.setEnabled(false);
        subjectField.setBordered(false);
        Widget dateLabel;
        (dateLabel = new Widget(new StringBuffer().append(((String) MainController.getInstance().strings.get("key.date"))).append(":").toString())).getConstraints().setPadding(0, 0);
        dateLabel.getConstraints().setPadding(2, 0);
        add(dateLabel);
        Constraints dateConstraints = dateLabel.getConstraints();
        dateConstraints.setFont(labelFont, false);
        TextArea dateField = null;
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
            dateField.getConstraints().setPadding(0, 0);
            dateField.getConstraints().setPadding(2, 0);
            Constraints dateFieldConstraints = dateField.getConstraints();
            dateFieldConstraints.setFont(valueFont, false);
            dateField.setExpandable(false);
            dateField.getConstraints().setOpacity(0, false);
            dateField.getConstraints().setMargin(0);
            dateField.setFocusable(true);
            dateField.setEnabled(false);
            add(dateField);
            Widget toLabel;
            Constraints toConstraints = (toLabel = new Widget(new StringBuffer().append(((String) MainController.getInstance().strings.get("key.to"))).append(":").toString())).getConstraints();
            toConstraints.setFont(valueFont, false);
            toLabel.getConstraints().setPadding(0, 0);
            toLabel.getConstraints().setPadding(2, 0);
            add(toLabel);
            Constraints toLabelConstraints = toLabel.getConstraints();
            toLabelConstraints.setFont(labelFont, false);
            TextArea toField;
            (toField = new TextArea(MailItem.joinStrings(info.to), 3, 3)).getConstraints().setPadding(0, 0);
            toField.getConstraints().setPadding(2, 0);
            add(toField);
            Constraints toFieldConstraints = toField.getConstraints();
            toFieldConstraints.setFont(valueFont, false);
            toField.setExpandable(false);
            toField.getConstraints().setOpacity(0, false);
            toField.getConstraints().setMargin(0);
            toField.setFocusable(true);
            toField.setEnabled(false);
            toField.setBordered(false);
            if (info.cc != null && info.cc.length > 0) {
                Widget ccLabel;
                Constraints ccConstraints = (ccLabel = new Widget(new StringBuffer().append(((String) MainController.getInstance().strings.get("key.cc"))).append(":").toString())).getConstraints();
                ccConstraints.setFont(valueFont, false);
                ccLabel.getConstraints().setPadding(0, 0);
                ccLabel.getConstraints().setPadding(2, 0);
                add(ccLabel);
                Constraints ccLabelConstraints = ccLabel.getConstraints();
                ccLabelConstraints.setFont(labelFont, false);
                TextArea ccField;
                (ccField = new TextArea(MailItem.joinStrings(info.cc), 3, 3)).getConstraints().setPadding(0, 0);
                ccField.getConstraints().setPadding(2, 0);
                add(ccField);
                Constraints ccFieldConstraints = ccField.getConstraints();
                ccFieldConstraints.setFont(valueFont, false);
                ccField.setExpandable(false);
                ccField.getConstraints().setOpacity(0, false);
                ccField.getConstraints().setMargin(0);
                ccField.setFocusable(true);
                ccField.setEnabled(false);
            }
            Widget sizeLabel = new Widget("Size:");
            Constraints sizeLabelConstraints = sizeLabel.getConstraints();
            sizeLabelConstraints.setFont(valueFont, false);
            sizeLabel.getConstraints().setPadding(0, 0);
            sizeLabel.getConstraints().setPadding(2, 0);
            sizeLabel.setFocusable(true);
            sizeLabel.setExpandable(false);
            sizeLabel.getConstraints().setOpacity(0, false);
            sizeLabel.getConstraints().setMargin(0);
            sizeLabel.setExpandable(false);
            sizeLabel.getConstraints().setOpacity(0, false);
            sizeLabel.getConstraints().setMargin(0);
            add(sizeLabel);
            sizeLabel.getConstraints().setFont(labelFont, false);
            String sizeText;
            int length;
            if ((length = info.body.length()) >= 1024) {
                sizeText = new StringBuffer().append("").append(length / 1024).append("KB").toString();
            } else {
                sizeText = new StringBuffer().append("").append(length).append("B").toString();
            }
            Widget sizeValue;
            (sizeValue = new Widget(sizeText)).getConstraints().setPadding(0, 0);
            sizeValue.getConstraints().setPadding(2, 0);
            sizeValue.setExpandable(false);
            Constraints sizeValueConstraints = sizeValue.getConstraints();
            sizeValueConstraints.setOpacity(0, false);
            sizeValue.getConstraints().setMargin(0);
            add(sizeValue);
            sizeValue.setFocusable(true);
            sizeValue.getConstraints().setFont(valueFont, false);
            setScrollable(true);
    }

}
