/*
 * Builds the sign-in form for one numbered account type and turns what the user typed into an
 * Account. The constructor creates the input fields up front, then adds only the labels and fields
 * that the given type needs. Types 6 and 10, and showEmailForm, also build protocol and SSL radio
 * groups; their listeners call back into the form through static accessors such as refreshPorts.
 * keyPressed and onShow re-run updateButtons, which offers the forward command only once every
 * shown text field is filled. buildAccount reads the fields back, treating a field that was never
 * created as empty text.
 */
package unnamed;

import com.miravio.utils.Logger;
import com.miravio.utils.VerticalInput;
import javax.microedition.lcdui.TextField;

public final class AccountDefinitionForm extends ListWidget
{


    /**
     * accountType picks the layout: 1, 3, 4 and 7 show a name and password, 2 adds domain and
     * server URL, 5 adds a suffix selector, 0 and 9 ask for Windows credentials, and 6 and 10 set
     * up mail server settings. Any other value, such as 8 or 11, reaches the default branch and
     * construction fails.
     */
    public AccountDefinitionForm(CommandItem commands[], int accountType, ActionListener actionlistener)
    {
        super(commands);
        try
        {
            VerticalInput.formOpened = true;
            setHandler(actionlistener);
            setCyclic(true);
            setLayout(new ContainerLayout(2));
            this.accountType = accountType;
            if(usernameField == null)
            {
                usernameField = new TextInput("", 255);
                passwordField = new TextInput("", 255);
            }
            passwordField.setConstraints(TextField.PASSWORD);
            outgoingUsernameField = new TextInput("", 255);
            outgoingPasswordField = new TextInput("", 255);
            outgoingPasswordField.setConstraints(TextField.PASSWORD);
            incomingPort = new TextInput("", 255);
            // The NUMERIC constraint keeps port text parseable by getIntValue, which would
            // otherwise fall back to 0.
            incomingPort.setConstraints(TextField.NUMERIC);
            incomingServer = new TextInput("", 255);
            emailAddress = new TextInput("", 255);
            serverUrlField = new TextInput("", 255);
            serverUrlField.setConstraints(TextField.URL);
            windowsUsernameField = new TextInput("", 255);
            windowsPasswordField = new TextInput("", 255);
            windowsPasswordField.setConstraints(TextField.PASSWORD);
            outgoingServer = new TextInput("", 255);
            outgoingPort = new TextInput("", 255);
            outgoingPort.setConstraints(TextField.NUMERIC);
            displayNameField = new TextInput("", 255);
            domainField = new TextInput();
            // The checkbox is created for every type because buildAccount and updateButtons read
            // its state whether or not it was added to the form.
            useIncomingCredentials = new CheckBox("Use incoming credentials");
            useIncomingCredentials.getStyle().setSelectedColor(0);
            // This only clears the shared flag; nothing else in this class reads it.
            if(Constants.resetPending)
            {
                Constants.resetPending = false;
            }
        	RadioGroup protocolGroup;

        	switch(accountType)
            {
            default:
                // The checked Exception is caught by the catch below and rethrown unchanged.
                throw new Exception("the account type is wrong at MiravioAccountDefinitionForm C'Tor");

            case 1:
                add(new Widget("Username:"));
                add(usernameField);
                add(new Widget("Password:"));
                add(passwordField);
                break;

            case 2:
                add(new Widget("Username:"));
                add(usernameField);
                add(new Widget("Password:"));
                add(passwordField);
                add(new Widget((new StringBuffer()).append((String)MainController.getInstance().strings.get("key.domain")).append(":").toString()));
                add(domainField);
                add(new Widget((new StringBuffer()).append((String)MainController.getInstance().strings.get("key.serverUrl")).append(":").toString()));
                add(serverUrlField);
                // The URL field is pre-filled with a scheme only when no default URL is
                // configured.
                if(Constants.defaultUrl.length() == 0)
                    serverUrlField.setText("Https://");
                break;

            case 7:
                add(new Widget("Email:"));
                add(usernameField);
                add(new Widget("Password:"));
                add(passwordField);
                break;

            case 4:
                add(new Widget("Username:"));
                add(usernameField);
                add(new Widget("Password:"));
                add(passwordField);
                break;

            case 3:
                add(new Widget("Username:"));
                add(usernameField);
                add(new Widget("Password:"));
                add(passwordField);
                break;

            case 5:
                add(new Widget("Username:"));
                add(usernameField);
                add(new Widget("Select:"));
                // The selector lists domainSuffixes in array order, so buildAccount can use its
                // selected index directly on that array.
                domainSelector = new ChoiceBox(domainSuffixes);
                add(domainSelector);
                add(new Widget("Password:"));
                add(passwordField);
                break;

            case 0:
                // When the prompt flag is set, type 0 shows only the Windows password and clears
                // the flag. The next form of this type then falls through to type 9's username and
                // password rows.
                if(VerticalInput.promptWindowsPassword)
                {
                    add(new Widget("Windows Password"));
                    add(windowsPasswordField);
                    VerticalInput.promptWindowsPassword = false;
                    break;
                }
                // fall through

            case 9:
                add(new Widget("Username:"));
                add(windowsUsernameField);
                add(new Widget("Password:"));
                add(windowsPasswordField);
                break;

            case 6:
                // Only the email, username and password rows are added for type 6. The radio
                // buttons are still built because onShow, buildAccount and setDefaultPorts read
                // their selection.
                imapOption = new RadioButton("IMAP");
                imapOption.setWidth(getWidth() / 2);
                pop3Option = new RadioButton("POP3");
                pop3Option.setWidth(getWidth() / 2);
                protocolGroup = new RadioGroup();
                protocolGroup.add(pop3Option);
                protocolGroup.add(imapOption);
                imapOption.setNextFocusDown(incomingServer);
                imapOption.setNextFocusRight(incomingServer);
                Container container = new Container(new ContainerLayout(1));
                container.add(pop3Option);
                container.add(imapOption);
                imapOption.addListener(new RefreshListener(this));
                pop3Option.addListener(new ReloadListener(this));
                add(new Widget("Email Address:"));
                add(emailAddress);
                emailAddress.addListener(new MailboxChecker(this, protocolGroup));
                add(new Widget("Username:"));
                add(usernameField);
                add(new Widget("Password:"));
                add(passwordField);
                incomingSslYes = new RadioButton("Use");
                incomingSslYes.setWidth(getWidth() / 2);
                incomingSslYes.addListener(new AccountRefresher(this));
                incomingSslNo = new RadioButton("Don't Use");
                incomingSslNo.setWidth(getWidth() / 2);
                incomingSslNo.setNextFocusDown(incomingPort);
                incomingSslNo.setNextFocusUp(incomingServer);
                incomingSslNo.addListener(new AccountResetter(this));
                incomingSslGroup = new RadioGroup();
                incomingSslGroup.add(incomingSslYes);
                incomingSslGroup.add(incomingSslNo);
                container = new Container(new ContainerLayout(1));
                container.add(incomingSslYes);
                container.add(incomingSslNo);
                // Incoming SSL starts on "Use"; onShow later replaces this with the choice from
                // sslEnabled.
                incomingSslGroup.select(incomingSslYes);
                useIncomingCredentials.addListener(new ToggleListener(this));
                outgoingSslYes = new RadioButton("Use");
                outgoingSslYes.setWidth(getWidth() / 2);
                outgoingSslYes.addListener(new PortRefreshListener(this));
                outgoingSslNo = new RadioButton("Don't Use");
                outgoingSslNo.setWidth(getWidth() / 2);
                outgoingSslNo.setNextFocusDown(outgoingPort);
                outgoingSslNo.setNextFocusUp(outgoingServer);
                outgoingSslNo.addListener(new PortRefreshListener(this));
                outgoingSslGroup = new RadioGroup();
                outgoingSslGroup.add(outgoingSslYes);
                outgoingSslGroup.add(outgoingSslNo);
                container = new Container(new ContainerLayout(1));
                container.add(outgoingSslYes);
                container.add(outgoingSslNo);
                outgoingSslGroup.select(outgoingSslYes);
                // Neither protocol button is selected at this point, so setDefaultPorts takes the
                // POP3 branch. With both SSL groups on "Use", that gives incoming 995 and outgoing
                // 465 until the ports are recomputed.
                setDefaultPorts();
                break;

            case 10:
                // Corporate settings come from a shared string array. The flag is cleared at the
                // end, so the next type-10 form shows only username and password.
                if(MainController.corpSettingsFound)
                {
	            	String accountConfig[];
                    accountConfig = MainController.getInstance().corpSettings;
                    imapOption = new RadioButton("IMAP");
                    imapOption.setWidth(getWidth() / 2);
                    pop3Option = new RadioButton("POP3");
                    pop3Option.setWidth(getWidth() / 2);
                    protocolGroup = new RadioGroup();
                    protocolGroup.add(pop3Option);
                    protocolGroup.add(imapOption);
                    imapOption.setNextFocusDown(incomingServer);
                    imapOption.setNextFocusRight(incomingServer);
                    container = new Container(new ContainerLayout(1));
                    container.add(pop3Option);
                    container.add(imapOption);
                    imapOption.addListener(new PortRefreshListener(this));
                    pop3Option.addListener(new PortRefreshListener(this));
                    add(new Widget("Email Address:"));
                    add(emailAddress);
                    add(new Widget("Password:"));
                    add(passwordField);
                    emailAddress.setText(accountConfig[0]);
                    incomingServer.setText(accountConfig[1].trim());
                    outgoingServer.setText(accountConfig[2].trim());
                    // The first non-zero entry among 3, 4 and 5 decides. For example, entries 3 =
                    // "0", 4 = "0", 5 = "1" and 8 = "1" give POP3 with SSL. The entry-4 branch
                    // sets only sslEnabled and selects no protocol, so ports follow the POP3
                    // branch. If all three are zero, IMAP is selected and sslEnabled stays false.
                    // A non-numeric entry throws NumberFormatException, which the outer catch
                    // rethrows.
                    if(Integer.parseInt(accountConfig[3].trim()) != 0)
                    {
                        protocolGroup.select(imapOption);
                        sslEnabled = Integer.parseInt(accountConfig[7].trim()) == 1;
                    } else
                    if(Integer.parseInt(accountConfig[4].trim()) != 0)
                        sslEnabled = Integer.parseInt(accountConfig[6].trim()) == 1;
                    else
                    if(Integer.parseInt(accountConfig[5].trim()) != 0)
                    {
                        protocolGroup.select(pop3Option);
                        sslEnabled = Integer.parseInt(accountConfig[8].trim()) == 1;
                    } else
                    {
                        protocolGroup.select(imapOption);
                    }
                    incomingSslYes = new RadioButton("Use");
                    incomingSslYes.setWidth(getWidth() / 2);
                    incomingSslYes.addListener(new PortRefreshListener(this));
                    incomingSslNo = new RadioButton("Don't Use");
                    incomingSslNo.setWidth(getWidth() / 2);
                    incomingSslNo.setNextFocusDown(incomingPort);
                    incomingSslNo.setNextFocusUp(incomingServer);
                    incomingSslNo.addListener(new PortRefreshListener(this));
                    incomingSslGroup = new RadioGroup();
                    incomingSslGroup.add(incomingSslYes);
                    incomingSslGroup.add(incomingSslNo);
                    container = new Container(new ContainerLayout(1));
                    container.add(incomingSslYes);
                    container.add(incomingSslNo);
                    incomingSslGroup.select(incomingSslYes);
                    useIncomingCredentials.addListener(new ToggleListener(this));
                    outgoingSslYes = new RadioButton("Use");
                    outgoingSslYes.setWidth(getWidth() / 2);
                    outgoingSslYes.addListener(new PortRefreshListener(this));
                    outgoingSslNo = new RadioButton("Don't Use");
                    outgoingSslNo.setWidth(getWidth() / 2);
                    outgoingSslNo.setNextFocusDown(outgoingPort);
                    outgoingSslNo.setNextFocusUp(outgoingServer);
                    outgoingSslNo.addListener(new PortRefreshListener(this));
                    outgoingSslGroup = new RadioGroup();
                    outgoingSslGroup.add(outgoingSslYes);
                    outgoingSslGroup.add(outgoingSslNo);
                    container = new Container(new ContainerLayout(1));
                    container.add(outgoingSslYes);
                    container.add(outgoingSslNo);
                    outgoingSslGroup.select(outgoingSslYes);
                    // sslEnabled overrides the "Use" defaults selected just above, and both
                    // directions follow this single flag.
                    if(sslEnabled)
                    {
                        incomingSslGroup.select(incomingSslYes);
                        outgoingSslGroup.select(outgoingSslYes);
                    } else
                    {
                        incomingSslGroup.select(incomingSslNo);
                        outgoingSslGroup.select(outgoingSslNo);
                    }
                    // Ports are computed only after protocol and SSL are final, e.g. IMAP with SSL
                    // gives 993 and 465.
                    setDefaultPorts();
                    MainController.corpSettingsFound = false;
                } else
                {
                    add(new Widget("Username:"));
                    add(usernameField);
                    add(new Widget("Password:"));
                    add(passwordField);
                }
                break;
            }
            return;
        }
        catch(Throwable ex)
        {
            // This lets the checked Exception from an unknown account type leave the constructor
            // without a throws clause.
            throw sneakyThrow(ex);
        }
    }

    /**
     * A non-null address replaces the current rows with a read-only address and a blank password.
     * With null, the existing rows stay and the server settings are appended after them. Either
     * way, the radio buttons and groups built by the constructor are replaced by new ones.
     */
    public final void showEmailForm(String address)
    {
        if(address != null)
        {
            clearItems();
            add(new Widget("Email address:"));
            add(emailAddress);
            add(new Widget("Password:"));
            add(passwordField);
            passwordField.setText("");
            emailAddress.setText(address);
            emailAddress.setEditable(false);
        }
        imapOption = new RadioButton("IMAP");
        imapOption.setWidth(getWidth() / 2);
        pop3Option = new RadioButton("POP3");
        pop3Option.setWidth(getWidth() / 2);
        RadioGroup protocolGroup;
        (protocolGroup = new RadioGroup()).add(pop3Option);
        protocolGroup.add(imapOption);
        // A focusable label with zero opacity and a selected colour of 0 is the IMAP button's
        // focus target both down and to the right.
        Widget label = new Widget("Incoming Server IP/Name:");
        label.setFocusable(true);
        label.getStyle().setOpacity(0, false);
        label.getStyle().setSelectedColor(0);
        imapOption.setNextFocusDown(label);
        imapOption.setNextFocusRight(label);
        Container container;
        (container = new Container(new ContainerLayout(1))).add(pop3Option);
        container.add(imapOption);
        imapOption.addListener(new PortRefreshListener(this));
        pop3Option.addListener(new PortRefreshListener(this));
        add(container);
        // POP3 and incoming SSL "Use" are the defaults, so setDefaultPorts at the end fills in 995
        // and 465.
        protocolGroup.select(pop3Option);
        add(label);
        add(incomingServer);
        add(new Widget("USE SSL on Incoming?"));
        incomingSslYes = new RadioButton("Use");
        incomingSslYes.setWidth(getWidth() / 2);
        incomingSslYes.addListener(new PortRefreshListener(this));
        incomingSslNo = new RadioButton("Don't Use");
        incomingSslNo.setWidth(getWidth() / 2);
        incomingSslNo.setNextFocusDown(incomingPort);
        incomingSslNo.setNextFocusUp(incomingServer);
        incomingSslNo.addListener(new PortRefreshListener(this));
        incomingSslGroup = new RadioGroup();
        incomingSslGroup.add(incomingSslYes);
        incomingSslGroup.add(incomingSslNo);
        (container = new Container(new ContainerLayout(1))).add(incomingSslYes);
        container.add(incomingSslNo);
        add(container);
        incomingSslGroup.select(incomingSslYes);
        add(new Widget("Incoming Server Port:"));
        add(incomingPort);
        add(new SeparatorItem());
        useIncomingCredentials.addListener(new ToggleListener(this));
        add(useIncomingCredentials);
        add(new Widget("Outgoing Username:"));
        add(outgoingUsernameField);
        add(new Widget("Outgoing Password:"));
        add(outgoingPasswordField);
        label = new Widget("Outgoing Server IP/Name:");
        label.setFocusable(true);
        label.getStyle().setOpacity(0, false);
        label.getStyle().setSelectedColor(0);
        add(label);
        add(outgoingServer);
        add(new Widget("USE SSL on Outgoing?"));
        outgoingSslYes = new RadioButton("Use");
        outgoingSslYes.setWidth(getWidth() / 2);
        outgoingSslYes.addListener(new PortRefreshListener(this));
        outgoingSslNo = new RadioButton("Don't Use");
        outgoingSslNo.setWidth(getWidth() / 2);
        outgoingSslNo.setNextFocusDown(outgoingPort);
        outgoingSslNo.setNextFocusUp(outgoingServer);
        outgoingSslNo.addListener(new PortRefreshListener(this));
        outgoingSslGroup = new RadioGroup();
        outgoingSslGroup.add(outgoingSslYes);
        outgoingSslGroup.add(outgoingSslNo);
        (container = new Container(new ContainerLayout(1))).add(outgoingSslYes);
        container.add(outgoingSslNo);
        add(container);
        outgoingSslGroup.select(outgoingSslYes);
        add(new Widget("Outgoing Server Port:"));
        add(outgoingPort);
        setDefaultPorts();
    }

    /**
     * The SSL and protocol values are copied only when their radio buttons exist (types 6 and 10
     * or after showEmailForm); otherwise the Account keeps its own values.
     */
    public final Account buildAccount()
    {
        Account account = new Account();
        String name;
        // An empty display name falls back to the Windows username for types 0 and 9 and to the
        // plain username for every other type.
        if((name = textOf(displayNameField)).length() == 0)
            if(accountType == 0 || accountType == 9)
                name = textOf(windowsUsernameField);
            else
                name = textOf(usernameField);
        account.name = name;
        account.incomingServer = textOf(incomingServer);
        account.outgoingServer = textOf(outgoingServer);
        account.accountUser = textOf(windowsUsernameField);
        account.accountPassword = textOf(windowsPasswordField);
        if(incomingSslYes != null)
            account.incomingSsl = incomingSslYes.isSelected() ? 1 : 0;
        // Empty or non-numeric port text becomes 0.
        account.incomingPort = getIntValue(incomingPort);
        account.outgoingPort = getIntValue(outgoingPort);
        if(outgoingSslYes != null)
            account.outgoingSsl = outgoingSslYes.isSelected() ? 1 : 0;
        if(imapOption != null)
            account.protocol = imapOption.isSelected() ? 1 : 0;
        account.username = textOf(usernameField);
        if(accountType == 5 && account.name.indexOf("@") < 0)
        {
            account.name = (new StringBuffer()).append(account.name).append(domainSuffixes[domainSelector.getSelectedIndex()]).toString();
            account.username = (new StringBuffer()).append(account.username).append(domainSuffixes[domainSelector.getSelectedIndex()]).toString();
        }
        account.password = textOf(passwordField);
        // The suffix is applied before this point, so mirrored outgoing credentials include it.
        account.outgoingUsername = useIncomingCredentials.isSelected() ? account.username : textOf(outgoingUsernameField);
        account.outgoingPassword = useIncomingCredentials.isSelected() ? account.password : textOf(outgoingPasswordField);
        account.domain = textOf(domainField);
        account.serverUrl = textOf(serverUrlField);
        account.type = accountType;
        account.mailAddress = textOf(emailAddress);
        return account;
    }

    public final void keyPressed(int i)
    {
        super.keyPressed(i);
        // Commands are recomputed after every key, so the forward command appears as soon as the
        // last required field is filled.
        updateButtons();
    }

    /**
     * Only the container's direct children are scanned. If any TextInput among them is null or
     * empty, only the back command is offered; otherwise NEXT is offered, or CONFIRM for type 10
     * when the email has no "@". Windows-password mode hides the back command in both cases.
     */
    private void updateButtons()
    {
        boolean flag = true;
       Container container = getContainer();
        for(int i = 0; i < container.getChildCount(); i++)
        {
            Component component;
            if((component = container.getChild(i)) instanceof TextInput)
            {
                TextInput textfield = (TextInput)component;
                // Outgoing credential fields are not required while the checkbox copies the
                // incoming ones.
                if((outgoingUsernameField == component || outgoingPasswordField == component) && useIncomingCredentials.isSelected())
                    continue;
                if(VerticalInput.windowsPasswordMode && windowsPasswordField == component)
                {
                    if(textfield.getText() == null || textfield.getText().length() == 0)
                        flag = false;
                } else
                if(textfield.getText() == null || textfield.getText().length() == 0)
                    flag = false;
            }
        }

        if(flag)
        {
            removeAllCommands();
            if(!VerticalInput.windowsPasswordMode)
                addCommand(Constants.FORM_BACK);
            if(accountType == 10 && emailAddress.getText().indexOf("@") == -1)
                addCommand(Constants.CONFIRM);
            else
                addCommand(Constants.NEXT);
        } else
        {
            removeAllCommands();
            if(!VerticalInput.windowsPasswordMode)
                addCommand(Constants.FORM_BACK);
        }
    }

    protected final void onShow()
    {
        super.onShow();
        // Type 7 starts a new validation thread each time the form is shown.
        if(accountType == 7)
            (new EmailValidationThread(this)).start();
        // Type 6 re-applies the SSL choice from sslEnabled and recomputes the ports on every show.
        if(accountType == 6)
        {
            if(sslEnabled)
            {
                incomingSslGroup.select(incomingSslYes);
                outgoingSslGroup.select(outgoingSslYes);
            } else
            {
                incomingSslGroup.select(incomingSslNo);
                outgoingSslGroup.select(outgoingSslNo);
            }
            setDefaultPorts();
        }
         String address = emailAddress.getText();
        try
        {
            if(accountType == 6 || accountType == 10)
            {
                if(usernameField.getText().length() == 0)
                    usernameField.setText(address.substring(0, address.indexOf("@")));
                if(useIncomingCredentials.isSelected())
                {
                    // The outgoing fields are refreshed here so they match the incoming
                    // credentials while the checkbox is selected.
                    outgoingUsernameField.setText(usernameField.getText());
                    outgoingPasswordField.setText(passwordField.getText());
                }
                 String domain = (address = emailAddress.getText()).substring(address.indexOf("@") + 1);
                if(incomingServer.getText().length() == 0)
                    incomingServer.setText(domain);
                if(outgoingServer.getText().length() == 0)
                    outgoingServer.setText(domain);
            }
            updateButtons();
            return;
        }
        catch(Throwable throwable)
        {
            (new EmailReenterThread(this)).start();
        }
    }

    /**
     * Returns 0 for anything that is not a TextInput and for text that fails to parse; parse
     * failures are also logged.
     */
    private static int getIntValue( Component component)
    {
        try
        {
            if(!(component instanceof TextInput))
                return 0;
            return Integer.parseInt(((TextInput)component).getText());
        }
        catch(Throwable throwable)
        {
            Logger.getInstance().log((new StringBuffer()).append("Throwable -> ").append(throwable).toString());
            return 0;
        }
    }

    /**
     * A field that was never created reads as "".
     */
    private static String textOf(TextInput field)
    {
        if(field == null)
            return "";
        else
            return field.getText();
    }

    /**
     * The incoming port follows protocol and SSL: IMAP gives 993 with SSL and 143 without, POP3
     * gives 995 and 110. The outgoing port is 465 with SSL and 25 without. imapOption,
     * incomingSslYes and outgoingSslYes must already exist.
     */
    private void setDefaultPorts()
    {
        if(imapOption.isSelected())
            if(incomingSslYes.isSelected())
                incomingPort.setText("993");
            else
                incomingPort.setText("143");
        else
        if(incomingSslYes.isSelected())
            incomingPort.setText("995");
        else
            incomingPort.setText("110");
        if(outgoingSslYes.isSelected())
            outgoingPort.setText("465");
        else
            outgoingPort.setText("25");
    }

    /**
     * Listener classes in this package use these static accessors to reach private members of a
     * given form.
     */
    static void refreshPorts(AccountDefinitionForm form)
    {
        form.setDefaultPorts();
    }

    static CheckBox getUseIncomingCredentials(AccountDefinitionForm form)
    {
        return form.useIncomingCredentials;
    }

    static TextInput getOutgoingUsername(AccountDefinitionForm form)
    {
        return form.outgoingUsernameField;
    }

    static TextInput getOutgoingPassword(AccountDefinitionForm form)
    {
        return form.outgoingPasswordField;
    }

    // rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T)thrown;
    }

    /**
     * Fixed at construction; it drives the layout, name fallback, suffix handling, command choice
     * and onShow behaviour.
     */
    private int accountType;
    protected RadioButton imapOption;
    protected RadioButton pop3Option;
    private RadioButton incomingSslYes;
    private RadioButton incomingSslNo;
    private RadioGroup incomingSslGroup;
    private RadioGroup outgoingSslGroup;
    /**
     * Set from corporate settings for type 10 and read by onShow for type 6 to choose both SSL
     * groups.
     */
    public boolean sslEnabled = false;
    private RadioButton outgoingSslYes;
    private RadioButton outgoingSslNo;
    private CheckBox useIncomingCredentials;
    public TextInput incomingServer;
    private TextInput incomingPort;
    protected TextInput emailAddress;
    protected TextInput usernameField;
    protected TextInput passwordField;
    private TextInput serverUrlField;
    private TextInput domainField;
    private TextInput windowsUsernameField;
    public TextInput windowsPasswordField;
    public TextInput outgoingServer;
    private TextInput outgoingPort;
    private TextInput outgoingPasswordField;
    private TextInput outgoingUsernameField;
    private TextInput displayNameField;
    /**
     * The order must match the selector built for type 5, since buildAccount indexes this array
     * with the selector's index.
     */
    private String domainSuffixes[] = {
        "@hotmail.com", "@windowslive.com", "@msn.com", "@live.com"
    };
    private ChoiceBox domainSelector;


}
