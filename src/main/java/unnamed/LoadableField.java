/*
 * Fetches through HttpFetcher with the given base path and false as its second argument, and
 * splits the fetched comma-delimited result in getItems once the inherited validationFailed flag
 * is clear. Exceptions thrown while splitting are logged through LoggerRegistry instead of being
 * passed on.
 */
package unnamed;

import com.miravio.utils.LoggerRegistry;

/**
	 * 
	 * Adds parsing of a comma delimited result to the HttpFetcher class.
	 * <code>basepath</code> is passed on to the parent constructor.
	 *
	 */
	public final class LoadableField extends HttpFetcher
	{
		/**
		 *contains delimited values 
		 */
		private String[] items = null;
		
		public LoadableField(String basepath)
		{
			super(basepath, false);
		}

		/**
		 * Splits up to ten comma delimited values of the result.
		 * @return the values (fewer than ten leave the rest null), null after a failed fetch
		 */
		public final String[] getItems()
		{
			if (validationFailed)
				return null;

			try
			{
				if (result != null)
				{
					// begin starts at -1 so that the first piece starts at index 0.
					int begin = -1;
					int end = 0;
					int count = 0;
					items = new String[10];
					
					do
					{
						// Searches from just past the previous comma; when none is left, the piece
						// runs to the end of the string. Example: "a,b" gives "a" and then "b".
						if ((end = result.indexOf(",",begin + 1)) == -1)
						{
							end = result.length();
						}
						items[count] = result.substring(begin + 1, end);
						begin = end;
						count++;
					}while (count < 10 && end < result.length());
				}
			}
			catch(Exception e)
			{
				LoggerRegistry.getLogger().log("Exception -> Parsing Error: "+e.toString());
			}
			return items;
		}
	}
