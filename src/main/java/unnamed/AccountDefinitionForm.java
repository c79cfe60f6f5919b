package unnamed;

import com.miravio.utils.Logger;
import com.miravio.utils.VerticalInput;

public final class AccountDefinitionForm extends ListWidget
{


    public AccountDefinitionForm(CommandItem commands[], int accountType, ActionListener actionlistener)
    {
        super(commands);
        try
        {
            VerticalInput.formOpened = true;
            AccountDefinitionForm accountdefinitionform = this;
            ActionListener listener = actionlistener;
            accountdefinitionform.setHandler(listener);
            accountdefinitionform.setCyclic(true);
            accountdefinitionform.setLayout(new ContainerLayout(2));
            this.accountType = accountType;
            if(usernameField == null)
            {
                usernameField = new TextInput("", 255);
                passwordField = new TextInput("", 255);
            }
            passwordField.setConstraints(0x10000);
            accountdefinitionform.outgoingUsernameField = new TextInput("", 255);
            accountdefinitionform.outgoingPasswordField = new TextInput("", 255);
            accountdefinitionform.outgoingPasswordField.setConstraints(0x10000);
            accountdefinitionform.incomingPort = new TextInput("", 255);
            accountdefinitionform.incomingPort.setConstraints(2);
            accountdefinitionform.incomingServer = new TextInput("", 255);
            accountdefinitionform.emailAddress = new TextInput("", 255);
            accountdefinitionform.serverUrlField = new TextInput("", 255);
            accountdefinitionform.serverUrlField.setConstraints(4);
            accountdefinitionform.windowsUsernameField = new TextInput("", 255);
            accountdefinitionform.windowsPasswordField = new TextInput("", 255);
            accountdefinitionform.windowsPasswordField.setConstraints(0x10000);
            accountdefinitionform.outgoingServer = new TextInput("", 255);
            accountdefinitionform.outgoingPort = new TextInput("", 255);
            accountdefinitionform.outgoingPort.setConstraints(2);
            accountdefinitionform.displayNameField = new TextInput("", 255);
            accountdefinitionform.domainField = new TextInput();
            accountdefinitionform.useIncomingCredentials = new CheckBox("Use incoming credentials");
            accountdefinitionform.useIncomingCredentials.getStyle().setSelectedColor(0);
            if(Constants.resetPending)
            {
                Constants.resetPending = false;
            }
        	RadioGroup radiogroup;

        	switch(accountType)
            {
            default:
                throw new Exception("the account type is wrong at MiravioAccountDefinitionForm C'Tor");

            case 1: // '\001'
                accountdefinitionform.add(new Widget("Username:"));
                accountdefinitionform.add(usernameField);
                accountdefinitionform.add(new Widget("Password:"));
                accountdefinitionform.add(passwordField);
                break;

            case 2: // '\002'
                accountdefinitionform.add(new Widget("Username:"));
                accountdefinitionform.add(usernameField);
                accountdefinitionform.add(new Widget("Password:"));
                accountdefinitionform.add(passwordField);
                accountdefinitionform.add(new Widget((new StringBuffer()).append((String)MainController.getInstance().strings.get("key.domain")).append(":").toString()));
                accountdefinitionform.add(domainField);
                accountdefinitionform.add(new Widget((new StringBuffer()).append((String)MainController.getInstance().strings.get("key.serverUrl")).append(":").toString()));
                accountdefinitionform.add(serverUrlField);
                if(Constants.defaultUrl.length() == 0)
                    serverUrlField.setText("Https://");
                break;

            case 7: // '\007'
                accountdefinitionform.add(new Widget("Email:"));
                accountdefinitionform.add(usernameField);
                accountdefinitionform.add(new Widget("Password:"));
                accountdefinitionform.add(passwordField);
                break;

            case 4: // '\004'
                accountdefinitionform.add(new Widget("Username:"));
                accountdefinitionform.add(usernameField);
                accountdefinitionform.add(new Widget("Password:"));
                accountdefinitionform.add(passwordField);
                break;

            case 3: // '\003'
                accountdefinitionform.add(new Widget("Username:"));
                accountdefinitionform.add(usernameField);
                accountdefinitionform.add(new Widget("Password:"));
                accountdefinitionform.add(passwordField);
                break;

            case 5: // '\005'
                accountdefinitionform.add(new Widget("Username:"));
                accountdefinitionform.add(usernameField);
                accountdefinitionform.add(new Widget("Select:"));
                domainSelector = new ChoiceBox(accountdefinitionform.domainSuffixes);
                accountdefinitionform.add(domainSelector);
                accountdefinitionform.add(new Widget("Password:"));
                accountdefinitionform.add(passwordField);
                break;

            case 0: // '\0'
                if(VerticalInput.promptWindowsPassword)
                {
                    accountdefinitionform.add(new Widget("Windows Password"));
                    accountdefinitionform.add(windowsPasswordField);
                    VerticalInput.promptWindowsPassword = false;
                    break;
                }
                // fall through

            case 9: // '\t'
                accountdefinitionform.add(new Widget("Username:"));
                accountdefinitionform.add(windowsUsernameField);
                accountdefinitionform.add(new Widget("Password:"));
                accountdefinitionform.add(windowsPasswordField);
                break;

            case 6: // '\006'
                accountdefinitionform = this;
                accountdefinitionform.imapOption = new RadioButton("IMAP");
                accountdefinitionform.imapOption.setWidth(accountdefinitionform.getWidth() / 2);
                accountdefinitionform.pop3Option = new RadioButton("POP3");
                accountdefinitionform.pop3Option.setWidth(accountdefinitionform.getWidth() / 2);
                radiogroup = new RadioGroup();
                radiogroup.add(accountdefinitionform.pop3Option);
                radiogroup.add(accountdefinitionform.imapOption);
                accountdefinitionform.imapOption.setNextFocusDown(accountdefinitionform.incomingServer);
                accountdefinitionform.imapOption.setNextFocusRight(accountdefinitionform.incomingServer);
                Container container_ = new Container(new ContainerLayout(1));
                Container container = container_;
                container_.add(accountdefinitionform.pop3Option);
                container.add(accountdefinitionform.imapOption);
                accountdefinitionform.imapOption.addListener(new RefreshListener(accountdefinitionform));
                accountdefinitionform.pop3Option.addListener(new ReloadListener(accountdefinitionform));
                accountdefinitionform.add(new Widget("Email Address:"));
                accountdefinitionform.add(accountdefinitionform.emailAddress);
                accountdefinitionform.emailAddress.addListener(new MailboxChecker(accountdefinitionform, radiogroup));
                accountdefinitionform.add(new Widget("Username:"));
                accountdefinitionform.add(accountdefinitionform.usernameField);
                accountdefinitionform.add(new Widget("Password:"));
                accountdefinitionform.add(accountdefinitionform.passwordField);
                accountdefinitionform.incomingSslYes = new RadioButton("Use");
                accountdefinitionform.incomingSslYes.setWidth(accountdefinitionform.getWidth() / 2);
                accountdefinitionform.incomingSslYes.addListener(new AccountRefresher(accountdefinitionform));
                accountdefinitionform.incomingSslNo = new RadioButton("Don't Use");
                accountdefinitionform.incomingSslNo.setWidth(accountdefinitionform.getWidth() / 2);
                accountdefinitionform.incomingSslNo.setNextFocusDown(accountdefinitionform.incomingPort);
                accountdefinitionform.incomingSslNo.setNextFocusUp(accountdefinitionform.incomingServer);
                accountdefinitionform.incomingSslNo.addListener(new AccountResetter(accountdefinitionform));
                accountdefinitionform.incomingSslGroup = new RadioGroup();
                accountdefinitionform.incomingSslGroup.add(accountdefinitionform.incomingSslYes);
                accountdefinitionform.incomingSslGroup.add(accountdefinitionform.incomingSslNo);
                container_ = new Container(new ContainerLayout(1));
                container = container_;
                container_.add(accountdefinitionform.incomingSslYes);
                container.add(accountdefinitionform.incomingSslNo);
                accountdefinitionform.incomingSslGroup.select(accountdefinitionform.incomingSslYes);
                accountdefinitionform.useIncomingCredentials.addListener(new ToggleListener(accountdefinitionform));
                accountdefinitionform.outgoingSslYes = new RadioButton("Use");
                accountdefinitionform.outgoingSslYes.setWidth(accountdefinitionform.getWidth() / 2);
                accountdefinitionform.outgoingSslYes.addListener(new PortRefreshListener(accountdefinitionform));
                accountdefinitionform.outgoingSslNo = new RadioButton("Don't Use");
                accountdefinitionform.outgoingSslNo.setWidth(accountdefinitionform.getWidth() / 2);
                accountdefinitionform.outgoingSslNo.setNextFocusDown(accountdefinitionform.outgoingPort);
                accountdefinitionform.outgoingSslNo.setNextFocusUp(accountdefinitionform.outgoingServer);
                accountdefinitionform.outgoingSslNo.addListener(new PortRefreshListener(accountdefinitionform));
                accountdefinitionform.outgoingSslGroup = new RadioGroup();
                accountdefinitionform.outgoingSslGroup.add(accountdefinitionform.outgoingSslYes);
                accountdefinitionform.outgoingSslGroup.add(accountdefinitionform.outgoingSslNo);
                container_ = new Container(new ContainerLayout(1));
                container = container_;
                container_.add(accountdefinitionform.outgoingSslYes);
                container.add(accountdefinitionform.outgoingSslNo);
                accountdefinitionform.outgoingSslGroup.select(accountdefinitionform.outgoingSslYes);
                accountdefinitionform.setDefaultPorts();
                break;

            case 10: // '\n'
                if(MainController.corpSettingsFound)
                {
	            	String accountConfig[];
                    accountConfig = MainController.getInstance().corpSettings;
                    accountdefinitionform.imapOption = new RadioButton("IMAP");
                    accountdefinitionform.imapOption.setWidth(accountdefinitionform.getWidth() / 2);
                    accountdefinitionform.pop3Option = new RadioButton("POP3");
                    accountdefinitionform.pop3Option.setWidth(accountdefinitionform.getWidth() / 2);
                    accountdefinitionform = this;
                    RadioGroup radiogroup1 = new RadioGroup();
                    radiogroup1.add(accountdefinitionform.pop3Option);
                    radiogroup1.add(accountdefinitionform.imapOption);
                    accountdefinitionform.imapOption.setNextFocusDown(accountdefinitionform.incomingServer);
                    accountdefinitionform.imapOption.setNextFocusRight(accountdefinitionform.incomingServer);
                    container_ = new Container(new ContainerLayout(1));
                    container = container_;
                    Container container1 = container_;
                    container1.add(accountdefinitionform.pop3Option);
                    container.add(accountdefinitionform.imapOption);
                    accountdefinitionform.imapOption.addListener(new PortRefreshListener(accountdefinitionform));
                    accountdefinitionform.pop3Option.addListener(new PortRefreshListener(accountdefinitionform));
                    accountdefinitionform.add(new Widget("Email Address:"));
                    accountdefinitionform.add(accountdefinitionform.emailAddress);
                    accountdefinitionform.add(new Widget("Password:"));
                    accountdefinitionform.add(accountdefinitionform.passwordField);
                    accountdefinitionform.emailAddress.setText(accountConfig[0]);
                    accountdefinitionform.incomingServer.setText(accountConfig[1].trim());
                    accountdefinitionform.outgoingServer.setText(accountConfig[2].trim());
                    if(Integer.parseInt(accountConfig[3].trim()) != 0)
                    {
                        radiogroup1.select(accountdefinitionform.imapOption);
                        accountdefinitionform.sslEnabled = Integer.parseInt(accountConfig[7].trim()) == 1;
                    } else
                    if(Integer.parseInt(accountConfig[4].trim()) != 0)
                        accountdefinitionform.sslEnabled = Integer.parseInt(accountConfig[6].trim()) == 1;
                    else
                    if(Integer.parseInt(accountConfig[5].trim()) != 0)
                    {
                        radiogroup1.select(accountdefinitionform.pop3Option);
                        accountdefinitionform.sslEnabled = Integer.parseInt(accountConfig[8].trim()) == 1;
                    } else
                    {
                        radiogroup1.select(accountdefinitionform.imapOption);
                    }
                    accountdefinitionform.incomingSslYes = new RadioButton("Use");
                    accountdefinitionform.incomingSslYes.setWidth(accountdefinitionform.getWidth() / 2);
                    accountdefinitionform.incomingSslYes.addListener(new PortRefreshListener(accountdefinitionform));
                    accountdefinitionform.incomingSslNo = new RadioButton("Don't Use");
                    accountdefinitionform.incomingSslNo.setWidth(accountdefinitionform.getWidth() / 2);
                    accountdefinitionform.incomingSslNo.setNextFocusDown(accountdefinitionform.incomingPort);
                    accountdefinitionform.incomingSslNo.setNextFocusUp(accountdefinitionform.incomingServer);
                    accountdefinitionform.incomingSslNo.addListener(new PortRefreshListener(accountdefinitionform));
                    accountdefinitionform.incomingSslGroup = new RadioGroup();
                    accountdefinitionform.incomingSslGroup.add(accountdefinitionform.incomingSslYes);
                    accountdefinitionform.incomingSslGroup.add(accountdefinitionform.incomingSslNo);
                    container_ = new Container(new ContainerLayout(1));
                    container = container_;
                    container_.add(accountdefinitionform.incomingSslYes);
                    container.add(accountdefinitionform.incomingSslNo);
                    accountdefinitionform.incomingSslGroup.select(accountdefinitionform.incomingSslYes);
                    accountdefinitionform.useIncomingCredentials.addListener(new ToggleListener(accountdefinitionform));
                    accountdefinitionform.outgoingSslYes = new RadioButton("Use");
                    accountdefinitionform.outgoingSslYes.setWidth(accountdefinitionform.getWidth() / 2);
                    accountdefinitionform.outgoingSslYes.addListener(new PortRefreshListener(accountdefinitionform));
                    accountdefinitionform.outgoingSslNo = new RadioButton("Don't Use");
                    accountdefinitionform.outgoingSslNo.setWidth(accountdefinitionform.getWidth() / 2);
                    accountdefinitionform.outgoingSslNo.setNextFocusDown(accountdefinitionform.outgoingPort);
                    accountdefinitionform.outgoingSslNo.setNextFocusUp(accountdefinitionform.outgoingServer);
                    accountdefinitionform.outgoingSslNo.addListener(new PortRefreshListener(accountdefinitionform));
                    accountdefinitionform.outgoingSslGroup = new RadioGroup();
                    accountdefinitionform.outgoingSslGroup.add(accountdefinitionform.outgoingSslYes);
                    accountdefinitionform.outgoingSslGroup.add(accountdefinitionform.outgoingSslNo);
                    container_ = new Container(new ContainerLayout(1));
                    container = container_;
                    container_.add(accountdefinitionform.outgoingSslYes);
                    container.add(accountdefinitionform.outgoingSslNo);
                    accountdefinitionform.outgoingSslGroup.select(accountdefinitionform.outgoingSslYes);
                    if(accountdefinitionform.sslEnabled)
                    {
                        accountdefinitionform.incomingSslGroup.select(accountdefinitionform.incomingSslYes);
                        accountdefinitionform.outgoingSslGroup.select(accountdefinitionform.outgoingSslYes);
                    } else
                    {
                        accountdefinitionform.incomingSslGroup.select(accountdefinitionform.incomingSslNo);
                        accountdefinitionform.outgoingSslGroup.select(accountdefinitionform.outgoingSslNo);
                    }
                    accountdefinitionform.setDefaultPorts();
                    MainController.corpSettingsFound = false;
                } else
                {
                    accountdefinitionform.add(new Widget("Username:"));
                    accountdefinitionform.add(usernameField);
                    accountdefinitionform.add(new Widget("Password:"));
                    accountdefinitionform.add(passwordField);
                }
                break;
            }
            return;
        }
        catch(Throwable ex)
        {
            throw sneakyThrow(ex);
        }
    }

    public final void showEmailForm(String s)
    {
        if(s != null)
        {
            clearItems();
            add(new Widget("Email address:"));
            add(emailAddress);
            add(new Widget("Password:"));
            add(passwordField);
            passwordField.setText("");
            emailAddress.setText(s);
            emailAddress.setEditable(false);
        }
        imapOption = new RadioButton("IMAP");
        imapOption.setWidth(getWidth() / 2);
        pop3Option = new RadioButton("POP3");
        pop3Option.setWidth(getWidth() / 2);
        RadioGroup radiogroup;
        (radiogroup = new RadioGroup()).add(pop3Option);
        radiogroup.add(imapOption);
        Widget label = new Widget("Incoming Server IP/Name:");
        label.setFocusable(true);
        label.getStyle().setOpacity(0, false);
        label.getStyle().setSelectedColor(0);
        imapOption.setNextFocusDown(label);
        imapOption.setNextFocusRight(label);
        Container container_;
        (container_ = new Container(new ContainerLayout(1))).add(pop3Option);
        Container container = container_;
        container.add(imapOption);
        imapOption.addListener(new PortRefreshListener(this));
        pop3Option.addListener(new PortRefreshListener(this));
        add(container);
        radiogroup.select(pop3Option);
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
        Container container1;
        (container1 = new Container(new ContainerLayout(1))).add(incomingSslYes);
        container = container1;
        container1.add(incomingSslNo);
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
        (container = container1 = new Container(new ContainerLayout(1))).add(outgoingSslYes);
        container1.add(outgoingSslNo);
        add(container);
        outgoingSslGroup.select(outgoingSslYes);
        add(new Widget("Outgoing Server Port:"));
        add(outgoingPort);
        setDefaultPorts();
    }

    public final Account buildAccount()
    {
        Account account = new Account();
        String s;
        if((s = textOf(displayNameField)).length() == 0)
            if(accountType == 0 || accountType == 9)
                s = textOf(windowsUsernameField);
            else
                s = textOf(usernameField);
        account.name = s;
        account.incomingServer = textOf(incomingServer);
        account.outgoingServer = textOf(outgoingServer);
        account.accountUser = textOf(windowsUsernameField);
        account.accountPassword = textOf(windowsPasswordField);
        if(incomingSslYes != null)
            account.incomingSsl = incomingSslYes.isSelected() ? 1 : 0;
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
        updateButtons();
    }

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
        if(accountType == 7)
            (new EmailValidationThread(this)).start();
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
         String s = emailAddress.getText();
        try
        {
            if(accountType == 6 || accountType == 10)
            {
                if(usernameField.getText().length() == 0)
                    usernameField.setText(s.substring(0, s.indexOf("@")));
                if(useIncomingCredentials.isSelected())
                {
                    outgoingUsernameField.setText(usernameField.getText());
                    outgoingPasswordField.setText(passwordField.getText());
                }
                 String s1 = (s = emailAddress.getText()).substring(s.indexOf("@") + 1);
                if(incomingServer.getText().length() == 0)
                    incomingServer.setText(s1);
                if(outgoingServer.getText().length() == 0)
                    outgoingServer.setText(s1);
            }
            updateButtons();
            return;
        }
        catch(Throwable throwable)
        {
            (new EmailReenterThread(this)).start();
        }
    }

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

    private static String textOf(TextInput field_)
    {
        if(field_ == null)
            return "";
        else
            return field_.getText();
    }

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

    private int accountType;
    protected RadioButton imapOption;
    protected RadioButton pop3Option;
    private RadioButton incomingSslYes;
    private RadioButton incomingSslNo;
    private RadioGroup incomingSslGroup;
    private RadioGroup outgoingSslGroup;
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
    private String domainSuffixes[] = {
        "@hotmail.com", "@windowslive.com", "@msn.com", "@live.com"
    };
    private ChoiceBox domainSelector;


}
