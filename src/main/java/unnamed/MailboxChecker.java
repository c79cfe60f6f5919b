/*
 * Fills in an account form's server settings from a lookup keyed by the domain of the entered
 * email address, and falls back to the email form when the lookup fails.
 */
package unnamed;

import com.miravio.utils.Constants;
import com.miravio.utils.Logger;

final class MailboxChecker implements ActionListener {

	private final AccountDefinitionForm form;
	private final RadioGroup protocolGroup;

	MailboxChecker(AccountDefinitionForm form, RadioGroup protocolGroup) {
		this.form = form;
		this.protocolGroup = protocolGroup;
	}

	public final void actionPerformed(NotificationBase evt) {
		try {
			final String address = form.emailAddress.getText();
			// Without an '@', at is -1, so the whole address is used as the domain.
			final int at = address.indexOf("@");
			final String domain = address.substring(at + 1, address.length());
			final CommaSeparatedFields parsed = new CommaSeparatedFields(Constants.ISP_DB_URL + "=" + domain);
			final String[] values = parsed.getFields();
			// Fields 0 and 1 hold the incoming and outgoing servers. Flags 2, 3 and 4 are tried in
			// turn, with their SSL values in 6, 5 and 7, and IMAP is selected when no flag is set.
			if (!parsed.validationFailed) {
				form.incomingServer.setText(values[0].trim());
				form.outgoingServer.setText(values[1].trim());
				if (Integer.parseInt(values[2].trim()) != 0) {
					protocolGroup.select(form.imapOption);
					int ssl = Integer.parseInt(values[6].trim());
					form.sslEnabled = (ssl == 1) ? true : false;
				} else {

					// This branch sets SSL but leaves the protocol selection unchanged.
					if (Integer.parseInt(values[3].trim()) != 0) {
						int ssl = Integer.parseInt(values[5].trim());
						form.sslEnabled = (ssl == 1) ? true : false;
					} else {
						if (Integer.parseInt(values[4].trim()) != 0) {
							protocolGroup.select(form.pop3Option);
							int ssl = Integer.parseInt(values[7].trim());
							form.sslEnabled = (ssl == 1) ? true : false;
						} else {
							protocolGroup.select(form.imapOption);
						}
					}
				}
			}
			if (parsed.validationFailed) {
				// The email form is shown only when the address has text before '@'.
				if (at > 0) {
					form.showEmailForm(null);
				}
			}

		} catch (Exception t) {
            // Short field lists and non-numeric flags throw and are only logged.
            Logger.getInstance().log("IMAP/POP3 Error: " + t.toString());
            Logger.getInstance().log("Exception -> " + t);
		}
	}
}
