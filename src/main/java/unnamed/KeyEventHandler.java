/*
 * Dispatches command codes for a MainScreen: 36 opens the menu bar, 2000 clears MainScreen.current
 * and closes the screen, and 2004 passes the screen to MainScreen.handleSubmit. Any other code is
 * ignored.
 */
package unnamed;

final class KeyEventHandler
  implements ActionListener
{
  private final MainScreen screen;

  KeyEventHandler(final MainScreen pScreen)
  {
    screen = pScreen;
  }

  public final void actionPerformed(final NotificationBase notification)
  {
	  switch (notification.getCommand().getCode())
	  {
	    case 36:
	      screen.menuBar.open();
	      break;
	    case 2000:
		    if (MainScreen.current != null)
		    {
		    	MainScreen.current = null;
		    }
	      screen.closeScreen();
	      break;
	    case 2004:
	    	MainScreen.handleSubmit(screen);
	      break;
	    default:
	  }
  }
}
