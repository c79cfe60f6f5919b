/*
 * Screen listing one mail folder's entries; it picks its title and command menu by folder type,
 * where the titles show 1 as inbox, 2 outbox, 3 sent and 4 draft. It listens to the list model
 * through dataChanged, which hides the loading indicator, re-adds the list, adds a "No Items"
 * field when empty and rebuilds the menu. refreshItems shows the indicator while an empty model
 * has not loaded. Select opens the current mail and digit keys jump in the list.
 */
package unnamed;

public final class MailFolderScreen extends ImapMailbox implements MailboxListener {

	private int folderType;
	public ListView source;
	private Container centerLayout;
	private LoadingScreen loadingIndicator;
	public boolean allMarked = false;

	public MailFolderScreen(WhiteStripeBox panes, ListView list,
            Container centerLayout, int folderType) {
		super(new CommandItem[0]);
		// Sets the global facebookMode flag when the current account's type is 7; in that mode the
		// inbox menu leaves out Forward.
		com.miravio.utils.AppFlags.facebookMode = AccountManager.getInstance().getCurrentAccount().type == 7;
		this.folderType=folderType;
		switch(folderType) {
	        case 1:
	        	setTitle("Quillmail - Inbox");
	            break;
	        case 2:
	        	setTitle("Quillmail - Outbox");
	            break;
	        case 3:
	        	setTitle("Quillmail - Sent");
	            break;
	        case 4:
	        	setTitle("Quillmail - Draft");
	        	break;
        }
		
		this.source = list;
		this.source.setHighlightEnabled(false);
		this.itemList = source.getModel();
		this.itemList.addListener(this);
		
		// The starting menu depends on whether the model already has items; an empty folder gets
		// only exit, refresh and compose.
		removeAllCommands();
		if(this.itemList.size() > 0) {
			if(this.folderType == 1) {
		        applyFullMenu(com.miravio.utils.AppFlags.facebookMode);
		    } else if(this.folderType == 2 || this.folderType == 3) {
		        applyBasicMenu();
		    } else if(this.folderType == 4) {
		    	applyDraftMenu();
		    }
		} else {
			applyEmptyMenu();
		}
		this.centerLayout = centerLayout;
		setContent(source);
	}
	
	/**
	 * Game actions 2 and 5 are dropped here, in onKeyRepeat and in onKeyPress, so the superclass
	 * never receives them.
	 */
	public final void onKeyRelease(int keyCode) {
	    MailboxRegistry registry = MailboxRegistry.getInstance();
	    switch(registry.getGameActionFor(keyCode)) {
		    case 2:
		        break;
		    case 5:
		        break;
		    default:
		        super.onKeyRelease(keyCode);
	    }
	}

	
	public final void onKeyRepeat(int keyCode) {
	    MailboxRegistry registry;
	    if((registry = MailboxRegistry.getInstance()).getGameActionFor(keyCode) != 2) {
	    	if(registry.getGameActionFor(keyCode) != 5) {
	            super.onKeyRepeat(keyCode);
	    	}
	    }
	}
	
	public final void onKeyPress(int keyCode) {
	    MailboxRegistry registry;
	    if((registry = MailboxRegistry.getInstance()).getGameActionFor(keyCode) != 2) {
	    	if(registry.getGameActionFor(keyCode) != 5) {
	    		// Action 8 opens the selected mail and still passes the key on to the superclass;
	    		// digit keys return early and do not pass it on.
	    		if(registry.getGameActionFor(keyCode) == 8) {
	    			MainController.getInstance().openSelectedMail();
	    		} else if(keyCode > 48 && keyCode <= 57) {
	    			// digit keys 1-9
	    			jumpTo(keyCode);
	    			return;
	    		}
	            super.onKeyPress(keyCode);
	    	}
	    }
	}

	
	/**
	 * Showing twice is ignored because the indicator is already non-null. Hiding removes the
	 * indicator, clears its loop flag and drops the reference, so the next show builds a fresh
	 * one.
	 */
	public final void setLoading(boolean loading) {
	    if (loading) {
	        if (loadingIndicator != null) {
	            return; // already shown
	        }
	        loadingIndicator = new LoadingScreen(
	            "Loading", 50000L, this
	        );
	        loadingIndicator.startAnimation();
	        add("Center", loadingIndicator);
	    } else {
	    	if (loadingIndicator != null) {
	        	remove(loadingIndicator);
	        	loadingIndicator.loop = false;
		        loadingIndicator = null;
	        }
	    }
    }

	public final void refreshItems() {
	    FolderState state = (FolderState)source.getModel();
	    // An empty model that has finished loading is handled as a data change so the empty layout
	    // appears; a non-empty model only needs the list re-added if it was taken out.
	    if(state.size() == 0) {
	        if(!state.loaded) {
	            setLoading(true);
	        } else {
	            dataChanged(0, 0);
	        }
	    } else if(!contains(source)) {
	        add("Center", source);
	    }
	    contains(centerLayout);
	}
	
	/**
	 * When an entry is selected, attaches its full mail before returning it. The mail is fetched
	 * by the entry's key from the folder for the current item's local id. With no selection it
	 * returns null and nothing is fetched.
	 */
	public final MailEntry getCurrentItem() {
		MailEntry result;
		if((result = (MailEntry)source.getSelectedItem()) != null) {
			result.mail = (MailItem)AccountManager.getInstance().getFolder(
					AccountManager.getInstance().currentItemKey.localId)
				.getEntry(result.key, true);
		}
	
	    return result;
	}
	
	public final void dataChanged(int type, int index) {
	    setLoading(false);
	    if(!contains(source)) {
	        add("Center", source);
	    }
	    
	    // Each empty change adds a new field that is transparent, not editable and not focusable.
	    if(itemList.size() == 0) {
	    	TextField2 field;
	    	(field = new TextField2("", 255)).getStyle().setOpacity(0, false);
	    	field.setEditable(false);
	    	field.setFocusable(false);
	    	field.setText("--------No Items--------");
	    	add("Center", field);
	    }
	    
	    if(itemList.size() > 0) {
	    	// The menu is rebuilt only when fewer than four commands are present, as after the
	    	// three-command empty menu or the two-command basic menu; an existing full or draft
	    	// menu is kept.
	    	if(getCommandCount() < 4) {
	    		removeAllCommands();
			    if(this.folderType == 1) {
			        applyFullMenu(com.miravio.utils.AppFlags.facebookMode);
			    } else if(this.folderType == 2 || this.folderType == 3) {
			        applyBasicMenu();
			    } else if(this.folderType == 4) {
			    	applyDraftMenu();
			    }
	    	}
		} else {
			removeAllCommands();
			applyEmptyMenu();
		}
	    repaint();
	}
	
	public final void paint(Painter g) {
		super.paint(g);
	}
	
	private void applyEmptyMenu() {
        addCommand(Constants.EXIT_FOLDER);
        addCommand(Constants.REFRESH);
        addCommand(Constants.CMD_COMPOSE);
	}
	
	private void applyBasicMenu() {
        addCommand(Constants.EXIT_FOLDER);
	    addCommand(Constants.DELETE);
	}
	
	private void applyFullMenu(boolean facebook) {
		addCommand(Constants.EXIT_FOLDER);
		addCommand(Constants.CMD_COMPOSE);
        addCommand(Constants.SELECT);
        addCommand(Constants.SELECT_ALL);
        addCommand(Constants.UNSELECT_ALL);
        addCommand(Constants.DELETE);
        addCommand(Constants.REFRESH);
        addCommand(Constants.DELETE_SELECTED);
        addCommand(Constants.REPLY);
        addCommand(Constants.REPLY_ALL);
        if(!facebook) addCommand(Constants.FORWARD);
        addCommand(Constants.MARK_READ);
	}
	
	private void applyDraftMenu() {
		addCommand(Constants.EXIT_FOLDER);
		addCommand(Constants.CMD_COMPOSE);
        addCommand(Constants.SELECT);
        addCommand(Constants.SELECT_ALL);
        addCommand(Constants.UNSELECT_ALL);
        addCommand(Constants.DELETE);
        addCommand(Constants.REFRESH);
        addCommand(Constants.DELETE_SELECTED);
        addCommand(Constants.EDIT_DRAFT);
	}
	
}
