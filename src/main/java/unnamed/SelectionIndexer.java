/*
 * List indexer over accounts that can add a trailing row at index items.size() for adding an
 * account. When the index moves onto or off that row, it rebuilds the current screen's commands.
 * It then selects the matching account in AccountManager and records in MainController whether the
 * add row is selected.
 */
package unnamed;

import com.miravio.ui.midlets.MiravioMIDlet;

import java.util.Vector;

public final class SelectionIndexer extends ListIndexer
{
  /**
   * When false, getItemCount counts the extra add row.
   */
  private boolean addMode;

  public SelectionIndexer(final Vector pItems, final Account pSelectedItem)
  {
    addMode = false;
    items = pItems;

    // Takes the first account equal to pSelectedItem; if none matches, index keeps the value
    // ListIndexer gives it.
    for (int i = 0; i < items.size(); i++)
    {
      if (((Account)items.elementAt(i)).equals(pSelectedItem))
      {
    	  	index = i;
    	  	
    	  	return;
      }
    }
  }

  public SelectionIndexer(final Vector pItems, final boolean useAddMode)
  {
    addMode = false;
    items = pItems;
    // Leaves addMode true, so this form reports no extra row.
    addMode = true;
  }

  public final int getItemCount()
  {
    // One more than ListIndexer's count when not in add mode, to make room for the trailing add
    // row.
    return super.getItemCount() + (addMode ? 0 : 1);
  }

  public final void onIndexChanged(final int pNewItemIndex)
  {
	// Checked before index is updated below, so index still holds the previous row. Landing on the
	// add row shows account-creation commands; leaving it restores the account commands. Moving
	// between account rows leaves the commands as they are.
	if (pNewItemIndex == items.size()) 
	{
      MainController.getInstance().currentScreen.removeAllCommands();
      MainController.getInstance().currentScreen.addCommand(Constants.CMD_ADD_ACCOUNT);
      MainController.getInstance().currentScreen.addCommand(Constants.CMD_SETTINGS);
      MainController.getInstance().currentScreen.addCommand(Constants.HELP);
      MainController.getInstance().currentScreen.addCommand(Constants.CMD_EXIT);
      MainController.getInstance().currentScreen.addCommand(Constants.CMD_ABOUT);
      // CMD_GET_PRO is added only when no pro license exists.
      if (!MiravioMIDlet.s_isProLicenseExist)
      {
    	  MainController.getInstance().currentScreen.addCommand(Constants.CMD_GET_PRO);
      }
      AccountManager.skipNextRefresh = true;
    }
    else if (index == items.size())
    {
      MainController.getInstance().currentScreen.removeAllCommands();
      MainController.getInstance().currentScreen.addCommand(Constants.CMD_OPEN_ACCOUNT);
      MainController.getInstance().currentScreen.addCommand(Constants.CMD_SETTINGS);
      MainController.getInstance().currentScreen.addCommand(Constants.HELP);
      MainController.getInstance().currentScreen.addCommand(Constants.CMD_EXIT);
      MainController.getInstance().currentScreen.addCommand(Constants.EDIT_ACCOUNT);
      MainController.getInstance().currentScreen.addCommand(Constants.CMD_DELETE_ACCOUNT);
      MainController.getInstance().currentScreen.addCommand(Constants.SYNC_NOW);
      final Account currentAccount;
      // CMD_DISCONNECT is shown when the current account's flags are 0 or 1; otherwise, including
      // when there is no current account, CMD_CONNECT is shown.
      if ((currentAccount = AccountManager.getInstance().getCurrentAccount()) != null && (currentAccount.flags == 1 || currentAccount.flags == 0))
      {
        MainController.getInstance().currentScreen.addCommand(Constants.CMD_DISCONNECT);
      }
      else
      {
    	MainController.getInstance().currentScreen.addCommand(Constants.CMD_CONNECT);
      }
      MainController.getInstance().currentScreen.addCommand(Constants.CMD_ACCOUNT_DETAILS);
      if (!MiravioMIDlet.s_isProLicenseExist)
      {
    	  MainController.getInstance().currentScreen.addCommand(Constants.CMD_GET_PRO);
      }
    }

    index = pNewItemIndex;

    // In display state 2 the new index is kept but the current account and addRowSelected stay
    // unchanged.
    if (MainController.getInstance().currentScreen.getDisplayState() == 2)
    {
      return;
    }

    // Selecting a real account row makes it the current account; any index from items.size()
    // upward marks the add row as selected.
    if (index < items.size())
    {
      final Account selected = (Account)items.elementAt(index);
      AccountManager.getInstance().setCurrentAccount(selected);
      
      MainController.getInstance().addRowSelected = false;
    }
    else
    {
    	MainController.getInstance().addRowSelected = true;
    }
  }
}
