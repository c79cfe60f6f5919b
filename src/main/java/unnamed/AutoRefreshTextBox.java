/*
 * Text area that, while key -1 or -2 is held, runs an IdleTask on a Timer every 500 ms, starting
 * at once, and cancels it on any key release. The static getStartTime and getKeyCode accessors
 * expose when the hold began and which key started it.
 */
package unnamed;

import java.util.Timer;

	public final class AutoRefreshTextBox extends TextField2
	{
		private Timer refreshTimer;

		private int keyCode;
		private long startTime = 0;
		private int extraCapacity = 256;

		public AutoRefreshTextBox(String text, int minRows, int maxRows)
		{
			super(text, minRows, maxRows);
		}

		public AutoRefreshTextBox(String text)
		{
			super(text);
			// The one-argument constructor widens the column count by extraCapacity, 256 columns.
			setColumns(getColumns() + extraCapacity);
		}


		/**
		 * handle keypress to run timer
		 */
		public final void handleKey(int keyCode)
		{
			// A timer starts only if none is running, so repeated key events while held do not
			// stack timers.
			if ((keyCode == -1 || keyCode == -2) && refreshTimer == null)
			{
				this.keyCode = keyCode;
				// The first press time is kept until a release resets it to 0.
				if (startTime == 0)
					startTime = System.currentTimeMillis();

				refreshTimer = new Timer();
				refreshTimer.scheduleAtFixedRate(new IdleTask(this, this), 0, 500);
			}

			// these keys clear the placeholder text
			if ((keyCode == -23 || keyCode == -5)
					&& getText().equals("- original message will be attached here -"))
			{
				// Only an exact match of the placeholder text is cleared.
				setText("");
			}

			// Every key still goes on to the superclass after this.
			super.handleKey(keyCode);
		}

		/**
		 * handle key release to stop the timer
		 */
		public final void handleKeyRelease(int keyCode)
		{
			if (refreshTimer != null)
			{
				// Any release cancels the timer, whichever key it was.
				refreshTimer.cancel();
				refreshTimer = null;
			}

			startTime = 0;

			super.handleKeyRelease(keyCode);
		}

		static long getStartTime(AutoRefreshTextBox box)
		{
			return box.startTime;
		}

		static int getKeyCode(AutoRefreshTextBox box)
		{
			return box.keyCode;
		}

	}
