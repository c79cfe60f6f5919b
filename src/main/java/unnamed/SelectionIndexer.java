package unnamed;

import com.miravio.ui.midlets.MiravioMIDlet;

import java.util.Vector;

public final class SelectionIndexer extends ListIndexer
{
  private boolean addMode;

  public SelectionIndexer(final Vector pItems, final Account pSelectedItem)
  {
    addMode = false;
    items = pItems;

    for (int i = 0; i < items.size(); i++)
    {
      if (((Account)items.elementAt(i)).equals(pSelectedItem))
      {
    	  	index = i;
    	  	
    	  	return;
      }
    }
  }

  public SelectionIndexer(final Vector pItems, final boolean useAdMode)
  {
    addMode = false;
    items = pItems;
    addMode = true;
  }

  public final int getItemCount()
  {
    return super.getItemCount() + (addMode ? 0 : 1);
  }

  public final void onIndexChanged(final int pNewItemIndex)
  {
	if (pNewItemIndex == items.size()) 
	{
      MainController.getInstance().currentScreen.removeAllCommands();
      MainController.getInstance().currentScreen.addCommand(Constants.NEW_ACCOUNT);
      MainController.getInstance().currentScreen.addCommand(Constants.SETTINGS);
      MainController.getInstance().currentScreen.addCommand(Constants.HELP);
      MainController.getInstance().currentScreen.addCommand(Constants.EXIT);
      MainController.getInstance().currentScreen.addCommand(Constants.ABOUT);
      if (!MiravioMIDlet.s_isProLicenseExist)
      {
    	  MainController.getInstance().currentScreen.addCommand(Constants.UPGRADE);
      }
      AccountManager.skipNextRefresh = true;
    }
    else if (index == items.size())
    {
      MainController.getInstance().currentScreen.removeAllCommands();
      MainController.getInstance().currentScreen.addCommand(Constants.OPEN_ACCOUNT);
      MainController.getInstance().currentScreen.addCommand(Constants.SETTINGS);
      MainController.getInstance().currentScreen.addCommand(Constants.HELP);
      MainController.getInstance().currentScreen.addCommand(Constants.EXIT);
      MainController.getInstance().currentScreen.addCommand(Constants.EDIT_ACCOUNT);
      MainController.getInstance().currentScreen.addCommand(Constants.DELETE_ACCOUNT);
      MainController.getInstance().currentScreen.addCommand(Constants.SYNC_NOW);
      final Account currentAccount;
      if ((currentAccount = AccountManager.getInstance().getCurrentAccount()) != null && (currentAccount.flags == 1 || currentAccount.flags == 0))
      {
        MainController.getInstance().currentScreen.addCommand(Constants.SUSPEND_ACCOUNT);
      }
      else
      {
    	MainController.getInstance().currentScreen.addCommand(Constants.RESUME_ACCOUNT);
      }
      MainController.getInstance().currentScreen.addCommand(Constants.ACCOUNT_INFO);
      if (!MiravioMIDlet.s_isProLicenseExist)
      {
    	  MainController.getInstance().currentScreen.addCommand(Constants.UPGRADE);
      }
    }

    index = pNewItemIndex;

    if (MainController.getInstance().currentScreen.getDisplayState() == 2)
    {
      return;
    }

    if (index < items.size())
    {
      final Account selected = (Account)items.elementAt(index);
      AccountManager.getInstance().setCurrentAccount(selected);
      
      MainController.getInstance().hideLastItem = false;
    }
    else
    {
    	MainController.getInstance().hideLastItem = true;
    }
  }
}
