/*
 * Checks an update address for the app's version and available services. run sets url, calls the
 * superclass run and then parses result in applyVersionInfo. Parsing records the upgrade location,
 * turns on account type flags for services reported as available, and may show an update offer, an
 * up-to-date message or a service-unavailable result. When Constants.skipUpdateCheck is set, the
 * offer ignores the once-a-day limit, the up-to-date message is enabled, and run clears the flag
 * instead of showing account types.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;

import com.miravio.utils.AppConfig;
import com.miravio.utils.LoggerRegistry;
import com.miravio.utils.Tokenizer;

public final class UpdateChecker extends HttpFetcher {

    public UpdateChecker() {
        super("", true);
    }

    public final void run() {
        try {
            String updateUrl = com.miravio.ui.midlets.MiravioMIDlet.getInstance().getAppProperty("UpdateURL");
            // The UpdateURL application property, if set, replaces the built-in address; the app
            // version is appended in either case.
            url = new StringBuffer().append(updateUrl != null ? updateUrl : "http://reg.mailservice.example/GetAvailServices.jsp?version=").append(AppConfig.appVersion).toString();
            super.run();
            boolean updated = applyVersionInfo();
            // The flag is reset here; when it was set, the account types screen is not shown even
            // if services were found.
            if (Constants.skipUpdateCheck) {
                Constants.skipUpdateCheck = false;
                return;
            }
            if (updated) {
                MainController.getInstance().showAccountTypes();
            }
            return;
        }
        catch (Exception e) {
            LoggerRegistry.getLogger().log(new StringBuffer().append("Exception -> ").append(e).toString());
			return;
        }
    }

    private boolean applyVersionInfo() {
        boolean found = false;
        String newVersion = "";
        String newVersionKey = "New Version=";
        int versionAt;
        if ((versionAt = result.indexOf(newVersionKey)) != -1) {
            int start = versionAt + newVersionKey.length();
            // The version ends at the first comma anywhere in the response, so New
            // Version=2.1.0,... yields 2.1.0 when no comma comes earlier.
            newVersion = result.substring(start, result.indexOf(","));
        }
        String locationKey = "LOCATION=";
        int locationAt;
        if ((locationAt = result.indexOf(locationKey)) != -1) {
            int start = locationAt + locationKey.length();
            // The location runs up to and including the first jad after the key, so
            // LOCATION=x/app.jad gives x/app.jad.
            MainController.upgradeUrl = result.substring(start, result.indexOf("jad", start) + 3);
        }
        // Each name's position is the index into AccountManager.accountTypeFlags that it controls.
        String[] serviceNames = { "office mail","xx", "OWA", "GMAIL", "YAHOO", "MSN",
                "IMAPPOP", "FACEBOOK", "EE", "PCC", "CORP" };
        for (int i = 0; i < serviceNames.length; i++) {
            int serviceAt;
            // Uses the name's first occurrence anywhere in the response and reads the single
            // character after the next =. Only 1 sets the flag and found, so 0 leaves an earlier
            // flag unchanged.
            if ((serviceAt = result.indexOf(serviceNames[i])) != -1) {
                int equalsAt = result.indexOf("=", serviceAt);
                int available;
                if (
                        (available = Integer.parseInt(new StringBuffer().append("").append(result.charAt(equalsAt + 1)).toString())
                                ) == 1) {
                    AccountManager.accountTypeFlags[i] = available;
                    found = true;
                }
            }
        }

        // When entries 2, 8 and 9 are all zero, entry 0 is cleared too.
        if (AccountManager.accountTypeFlags[9] == 0
                && AccountManager.accountTypeFlags[8] == 0
                && AccountManager.accountTypeFlags[2] == 0) {
            AccountManager.accountTypeFlags[0] = 0;
        }

        compareVersions: {
            if (newVersion.length() > 0) {
                int newer = 0;
                // Compare major, minor and patch numbers in turn
                Tokenizer currentTokens = new Tokenizer(AppConfig.appVersion, ".");
                Tokenizer newTokens = new Tokenizer(newVersion, ".");
                int currentMajor = Integer.parseInt(currentTokens.nextToken());
                int newMajor;
                // Example: current 2.3.1 against 2.4.0 is decided at the minor number and sets
                // newer; equal versions leave newer at 0.
                if ((newMajor = Integer.parseInt(newTokens.nextToken())) > currentMajor) {
                    newer = 1;
                } else if (newMajor == currentMajor) {
                    int currentMinor = Integer.parseInt(currentTokens.nextToken());
                    int newMinor;
                    if ((newMinor = Integer.parseInt(newTokens.nextToken())) > currentMinor) {
                        newer = 1;
                    } else if (newMinor == currentMinor) {
                        int currentPatch = Integer.parseInt(currentTokens.nextToken());
                        int newPatch;
                        if ((newPatch = Integer.parseInt(newTokens.nextToken())) > currentPatch) {
                            newer = 1;
                        }
                    }
                }
              
                if (newer != 0) {
                    // firstCheckToday runs first, so today's day is stored even when the skip flag
                    // alone would allow the offer. The break skips the up-to-date message.
                    if (firstCheckToday()||Constants.skipUpdateCheck) {
                        MainController.getInstance().showUpdateOffer();
                    }
                    break compareVersions;
                }
            }
            if (Constants.skipUpdateCheck) {
                MainController.showMessage("Your version is updated.", (byte) 3);
            }
        }

        // With no service marked available, the controller receives a ServiceUnavailableResult and
        // run will not show account types.
        if (!found) {
            MainController.getInstance().onCommand(new ServiceUnavailableResult(this, this));
        }
        return found;
    }

    // Stores today's day of month; returns false if it was already stored today
    private static boolean firstCheckToday() {
        // Only the day of month is stored, so a check on the 5th counts as already done on the 5th
        // of the next month. Errors are logged and still return true.
        try {
            RecordStoreWrapper recordStore;
            if ((recordStore = Storage.open("Update",true)).getRecordCount() > 0) {
                byte[] record = recordStore.getRecord(1);
                ByteArrayInputStream input = new ByteArrayInputStream(record);
                DataInputStream dataInput;
                int storedDay = (dataInput = new DataInputStream(input)).readInt();
                dataInput.close();
                Calendar calendar;
                (calendar = Calendar.getInstance()).setTime(new Date(System
                        .currentTimeMillis()));
                int dayOfMonth;
                if ((dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)) == storedDay) {
                    recordStore.close();
                    return false;
                }
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                DataOutputStream dataOutput;
                (dataOutput = new DataOutputStream(output)).writeInt(dayOfMonth);
                dataOutput.close();
                byte[] newRecord = output.toByteArray();
                recordStore.setRecord(1, newRecord, newRecord.length);
            } else {
                Calendar calendar;
                (calendar = Calendar.getInstance()).setTime(new Date(System
                        .currentTimeMillis()));
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                DataOutputStream dataOutput;
                (dataOutput = new DataOutputStream(output)).writeInt(dayOfMonth);
                dataOutput.close();
                byte[] record = output.toByteArray();
                recordStore.addRecord(record, record.length);
            }
        
            recordStore.close();
        }
        catch (Exception e) {
            LoggerRegistry.getLogger().log(new StringBuffer().append("Exception -> ").append(e).toString());
        }
        return true;
    }
}
