/*
 * Action listener tied to one settings row (a FormField); for the signature setting it copies the row's first
 * value into MainController and, based on the key code and action name, sets useDefaultSignature
 * and switches screens.
 */
package unnamed;

import com.miravio.utils.LoggerRegistry;

/**
	 * This object listens to a property editor's actions and
	 * applies the signature setting through the controller.
	 */
	final class PropertyListener implements ActionListener
	{
		private final FormField property;
		private final Controller controller;


		PropertyListener(Controller controller, FormField property)
		{
			this.controller = controller;
			this.property = property;
		}

		public final void actionPerformed(NotificationBase source)
		{
			int keyCode = source.getCommand().getCode();
			String command = source.getCommand().getName();

			// Names match ignoring case. Key code 66 with value 0 picks the default signature,
			// with value 1 saves a custom one, and both return to general settings. Other keys
			// fall through to the preview and edit actions, which both open the signature editor
			// and differ only in the flag.
			if(property.label.equalsIgnoreCase("Signature"))
			{
				// Stored before any branch, so it is updated even when none matches.
				MainController.signatureState = property.values[0];
				if(property.values[0]== 0 && keyCode == 66)
				{
					MainController.useDefaultSignature = true;
					Controller.getMainController(controller).disableSignature();
					Controller.getMainController(controller).showGeneralSettings();
				}
				else if (property.values[0]== 1 && keyCode == 66)
				{
					MainController.useDefaultSignature =false;
					Controller.getMainController(controller).saveSignature();
					Controller.getMainController(controller).showGeneralSettings();
				}
				else if (command.equalsIgnoreCase("preview"))
				{
					MainController.useDefaultSignature =true;
					Controller.getMainController(controller).showSignatureEditor();
				}
				else if (command.equalsIgnoreCase("edit"))
				{
					MainController.useDefaultSignature =false;
					Controller.getMainController(controller).showSignatureEditor();
				}
			}
			else
			{
				LoggerRegistry.getLogger().log("no property selecte");
			}
					
		}
	}
