package unnamed;

public final class MessageDetailsForm extends ImapMailbox {
    private MailItem info;

    public MessageDetailsForm(MailEntry entry, CommandItem[] items) {
        super(items);
        setTitle(((String) MainController.getInstance().strings.get("key.miravio")));
        info = entry.mail;
        MainController controller = MainController.getInstance();
        MessageDetailsForm self = this;
        attach(controller, false);
        setLayout(new LinearLayout(2));
        TextFont valueFont = TextFont.create(0,0,8);
        TextFont labelFont = TextFont.create(0,0,0);
        Widget fromLabel;
        Constraints fromConstraints = (fromLabel = new Widget(new StringBuffer().append(((String) MainController.getInstance().strings.get("key.from"))).append(":").toString())).getConstraints();
        TextFont labelFontAlias = labelFont;
        Constraints fromConstraintsAlias = fromConstraints;
        fromConstraints.setFont(labelFontAlias, false);
        fromLabel.getConstraints().setAlignment(0, 0);
        fromLabel.getConstraints().setAlignment(2, 0);
        if (AccountManager.getInstance().syncMode == 1) {
            add(fromLabel);
        }
        TextArea fromField;
        Constraints fromFieldConstraints = (fromField = new TextArea(info.from, 3, 2)).getConstraints();
        TextFont valueFontAlias = valueFont;
        Constraints fromFieldConstraintsAlias = fromFieldConstraints;
        fromFieldConstraints.setFont(valueFontAlias, false);
        fromField.getConstraints().setAlignment(0, 0);
        fromField.getConstraints().setAlignment(2, 0);
        Constraints fromFieldConstraints2 = fromField.getConstraints();
        TextFont valueFontAlias2 = valueFont;
        Constraints fromFieldConstraintsAlias2 = fromFieldConstraints2;
        fromFieldConstraints2.setFont(valueFontAlias2, false);
        fromField.setExpandable(false);
        Constraints fromFieldConstraints3 = fromField.getConstraints();
        int zero = 0;
        Constraints fromFieldConstraintsAlias3 = fromFieldConstraints3;
        fromFieldConstraints3.setSize(zero, false);
        fromField.getConstraints().setSpacing(0);
        fromField.setFocusable(true);
        fromField.setEnabled(false);
        if (AccountManager.getInstance().syncMode == 1) {
            add(fromField);
        }
        Widget subjectLabel;
        Constraints subjectConstraints = (subjectLabel = new Widget(new StringBuffer().append(((String) MainController.getInstance().strings.get("key.subject"))).append(":").toString())).getConstraints();
        TextFont labelFontAlias2 = labelFont;
        Constraints subjectConstraintsAlias = subjectConstraints;
        subjectConstraints.setFont(labelFontAlias2, false);
        subjectLabel.getConstraints().setAlignment(0, 0);
        subjectLabel.getConstraints().setAlignment(2, 0);
        add(subjectLabel);
        Object placeholder = null;
        TextArea subjectField;
        (subjectField = new TextArea(info.subject, 3, 2)).getConstraints().setAlignment(0, 0);
        subjectField.getConstraints().setAlignment(2, 0);
        add(subjectField);
        Constraints subjectFieldConstraints = subjectField.getConstraints();
        TextFont valueFontAlias3 = valueFont;
        Constraints subjectFieldConstraintsAlias = subjectFieldConstraints;
        subjectFieldConstraints.setFont(valueFontAlias3, false);
        subjectField.setExpandable(false);
        Constraints subjectFieldConstraints2 = subjectField.getConstraints();
        int zero2 = 0;
        Constraints subjectFieldConstraintsAlias2 = subjectFieldConstraints2;
        subjectFieldConstraints2.setSize(zero2, false);
        subjectField.getConstraints().setSpacing(0);
        subjectField.setFocusable(true);
        subjectField.setEnabled(false);
        subjectField.setBordered(false);
        Widget dateLabel;
        (dateLabel = new Widget(new StringBuffer().append(((String) MainController.getInstance().strings.get("key.date"))).append(":").toString())).getConstraints().setAlignment(0, 0);
        dateLabel.getConstraints().setAlignment(2, 0);
        add(dateLabel);
        Constraints dateConstraints = dateLabel.getConstraints();
        TextFont labelFontAlias3 = labelFont;
        Constraints dateConstraintsAlias = dateConstraints;
        dateConstraints.setFont(labelFontAlias3, false);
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
            dateField.getConstraints().setAlignment(0, 0);
            dateField.getConstraints().setAlignment(2, 0);
            Constraints dateFieldConstraints = dateField.getConstraints();
            TextFont valueFontAlias4 = valueFont;
            Constraints dateFieldConstraintsAlias = dateFieldConstraints;
            dateFieldConstraints.setFont(valueFontAlias4, false);
            dateField.setExpandable(false);
            Constraints dateFieldConstraints2 = dateField.getConstraints();
            int zero3 = 0;
            Constraints dateFieldConstraintsAlias2 = dateFieldConstraints2;
            dateFieldConstraints2.setSize(zero3, false);
            dateField.getConstraints().setSpacing(0);
            dateField.setFocusable(true);
            dateField.setEnabled(false);
            add(dateField);
            Widget toLabel;
            Constraints toConstraints = (toLabel = new Widget(new StringBuffer().append(((String) MainController.getInstance().strings.get("key.to"))).append(":").toString())).getConstraints();
            TextFont valueFontAlias5 = valueFont;
            Constraints toConstraintsAlias = toConstraints;
            toConstraints.setFont(valueFontAlias5, false);
            toLabel.getConstraints().setAlignment(0, 0);
            toLabel.getConstraints().setAlignment(2, 0);
            add(toLabel);
            Constraints toLabelConstraints = toLabel.getConstraints();
            TextFont labelFontAlias4 = labelFont;
            Constraints toLabelConstraintsAlias = toLabelConstraints;
            toLabelConstraints.setFont(labelFontAlias4, false);
            TextArea toField;
            (toField = new TextArea(MailItem.joinStrings(info.to), 3, 3)).getConstraints().setAlignment(0, 0);
            toField.getConstraints().setAlignment(2, 0);
            add(toField);
            Constraints toFieldConstraints = toField.getConstraints();
            TextFont valueFontAlias6 = valueFont;
            Constraints toFieldConstraintsAlias = toFieldConstraints;
            toFieldConstraints.setFont(valueFontAlias6, false);
            toField.setExpandable(false);
            Constraints toFieldConstraints2 = toField.getConstraints();
            int zero4 = 0;
            Constraints toFieldConstraintsAlias2 = toFieldConstraints2;
            toFieldConstraints2.setSize(zero4, false);
            toField.getConstraints().setSpacing(0);
            toField.setFocusable(true);
            toField.setEnabled(false);
            toField.setBordered(false);
            if (info.cc != null && info.cc.length > 0) {
                Widget ccLabel;
                Constraints ccConstraints = (ccLabel = new Widget(new StringBuffer().append(((String) MainController.getInstance().strings.get("key.cc"))).append(":").toString())).getConstraints();
                TextFont valueFontAlias7 = valueFont;
                Constraints ccConstraintsAlias = ccConstraints;
                ccConstraints.setFont(valueFontAlias7, false);
                ccLabel.getConstraints().setAlignment(0, 0);
                ccLabel.getConstraints().setAlignment(2, 0);
                add(ccLabel);
                Constraints ccLabelConstraints = ccLabel.getConstraints();
                TextFont labelFontAlias5 = labelFont;
                Constraints ccLabelConstraintsAlias = ccLabelConstraints;
                ccLabelConstraints.setFont(labelFontAlias5, false);
                TextArea ccField;
                (ccField = new TextArea(MailItem.joinStrings(info.cc), 3, 3)).getConstraints().setAlignment(0, 0);
                ccField.getConstraints().setAlignment(2, 0);
                add(ccField);
                Constraints ccFieldConstraints = ccField.getConstraints();
                TextFont valueFontAlias8 = valueFont;
                Constraints ccFieldConstraintsAlias = ccFieldConstraints;
                ccFieldConstraints.setFont(valueFontAlias8, false);
                ccField.setExpandable(false);
                Constraints ccFieldConstraints2 = ccField.getConstraints();
                int zero5 = 0;
                Constraints ccFieldConstraintsAlias2 = ccFieldConstraints2;
                ccFieldConstraints2.setSize(zero5, false);
                ccField.getConstraints().setSpacing(0);
                ccField.setFocusable(true);
                ccField.setEnabled(false);
            }
            Widget sizeLabel = new Widget("Size:");
            TextFont valueFontAlias9 = valueFont;
            Constraints sizeLabelConstraints = sizeLabel.getConstraints();
            Constraints sizeLabelConstraintsAlias = sizeLabelConstraints;
            sizeLabelConstraints.setFont(valueFontAlias9, false);
            sizeLabel.getConstraints().setAlignment(0, 0);
            sizeLabel.getConstraints().setAlignment(2, 0);
            sizeLabel.setFocusable(true);
            sizeLabel.setExpandable(false);
            Constraints sizeLabelConstraints2 = sizeLabel.getConstraints();
            int zero6 = 0;
            Constraints sizeLabelConstraintsAlias2 = sizeLabelConstraints2;
            sizeLabelConstraints2.setSize(zero6, false);
            sizeLabel.getConstraints().setSpacing(0);
            sizeLabel.setExpandable(false);
            Constraints sizeLabelConstraints3 = sizeLabel.getConstraints();
            int zero7 = 0;
            Constraints sizeLabelConstraintsAlias3 = sizeLabelConstraints3;
            sizeLabelConstraints3.setSize(zero7, false);
            sizeLabel.getConstraints().setSpacing(0);
            add(sizeLabel);
            Constraints sizeLabelConstraints4 = sizeLabel.getConstraints();
            TextFont labelFontAlias6 = labelFont;
            Constraints sizeLabelConstraintsAlias4 = sizeLabelConstraints4;
            sizeLabelConstraints4.setFont(labelFontAlias6, false);
            String sizeText;
            int length;
            if ((length = info.body.length()) >= 1024) {
                sizeText = new StringBuffer().append("").append(length / 1024).append("KB").toString();
            } else {
                sizeText = new StringBuffer().append("").append(length).append("B").toString();
            }
            Widget sizeValue;
            (sizeValue = new Widget(sizeText)).getConstraints().setAlignment(0, 0);
            sizeValue.getConstraints().setAlignment(2, 0);
            sizeValue.setExpandable(false);
            Constraints sizeValueConstraints = sizeValue.getConstraints();
            int zero8 = 0;
            Constraints sizeValueConstraintsAlias = sizeValueConstraints;
            sizeValueConstraints.setSize(zero8, false);
            sizeValue.getConstraints().setSpacing(0);
            add(sizeValue);
            sizeValue.setFocusable(true);
            Constraints sizeValueConstraints2 = sizeValue.getConstraints();
            TextFont valueFontAlias10 = valueFont;
            Constraints sizeValueConstraintsAlias2 = sizeValueConstraints2;
            sizeValueConstraints2.setFont(valueFontAlias10, false);
            setScrollable(true);
    }

}
