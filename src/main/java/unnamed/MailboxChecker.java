package unnamed;

import com.miravio.utils.Constants;
import com.miravio.utils.Logger;

final class MailboxChecker implements ActionListener {

	private final AccountDefinitionForm mailAccount;
	private final RadioGroup folderSelector;

	MailboxChecker(AccountDefinitionForm mailAccount, RadioGroup folderSelector) {
		this.mailAccount = mailAccount;
		this.folderSelector = folderSelector;
	}

	public final void actionPerformed(NotificationBase evt) {
		try {
			final String address = mailAccount.emailAddress.getText();
			final int at = address.indexOf("@");
			final String domain = address.substring(at + 1, address.length());
			final CommaSeparatedFields parsed = new CommaSeparatedFields(Constants.DOMAIN_KEY + "=" + domain);
			final String[] values = parsed.getFields();
			if (!parsed.validationFailed) {
				mailAccount.incomingServer.setText(values[0].trim());
				mailAccount.outgoingServer.setText(values[1].trim());
				if (Integer.parseInt(values[2].trim()) != 0) {
					folderSelector.select(mailAccount.imapOption);
					int ssl = Integer.parseInt(values[6].trim());
					mailAccount.sslEnabled = (ssl == 1) ? true : false;
				} else {

					if (Integer.parseInt(values[3].trim()) != 0) {
						int ssl = Integer.parseInt(values[5].trim());
						mailAccount.sslEnabled = (ssl == 1) ? true : false;
					} else {
						if (Integer.parseInt(values[4].trim()) != 0) {
							folderSelector.select(mailAccount.pop3Option);
							int ssl = Integer.parseInt(values[7].trim());
							mailAccount.sslEnabled = (ssl == 1) ? true : false;
						} else {
							folderSelector.select(mailAccount.imapOption);
						}
					}
				}
			}
			if (parsed.validationFailed) {
				if (at > 0) {
					mailAccount.showEmailForm((String) null);
				}
			}

		} catch (Exception t) {
            Logger.getInstance().log("IMAP/POP3 Error: " + t.toString());
            Logger.getInstance().log("Exception -> " + t);
		}
	}
}
