/*
 * Thread whose run sets the static AccountManager.popupSuppressed flag and then posts a
 * NewMailNotification to the MainController; the constructor argument is unused.
 */
package unnamed;

/**
	 * Marks popups as suppressed and posts a NewMailNotification
	 * to the main controller.
	 */
	final class NotificationThread extends Thread
	{
		NotificationThread(AccountManager manager)
		{
			super();
		}

		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public final void run()
		{
			AccountManager.popupSuppressed = true;

			MainController.getInstance().onCommand(new NewMailNotification(this, this));
		}
	}
