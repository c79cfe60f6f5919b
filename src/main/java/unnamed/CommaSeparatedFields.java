/*
 * Fetches a URL through HttpFetcher and splits the fetched result on commas into a fixed array of
 * nine fields.
 */
package unnamed;

public final class CommaSeparatedFields extends HttpFetcher
{
	private String[] fields;

	public CommaSeparatedFields(String url)
	{
		super(url, false);

		this.fields = null;
	}

	public final String[] getFields()
	{
		if (!validationFailed)
		{
			int lastPosition = -1;
			int i = 0;

			// A fresh array on each call; it stays all null when result is null. When
			// validationFailed is set, the previous array is returned instead, which is null
			// before the first parse.
			fields = new String[9];

			String newField = null;

			try
			{
				if (result != null)
				{
					do
					{
						int position = result.indexOf(",", lastPosition + 1);
						if (position == -1)
							position = result.length();

						// With fewer than nine fields, the start index after the last field passes
						// the end of the string and substring throws; the catch logs it and the
						// remaining slots stay null. For example, "a,b" gives "a", "b" and seven
						// nulls. Text after the ninth comma is dropped.
						newField = result.substring(lastPosition + 1, position);

						lastPosition = position;

						fields[i] = newField;

						i++;
					}
					while (i < 9);
				}
			}
			catch (Exception e)
			{
				com.miravio.utils.Logger.getInstance().log("Exception -> Parsing Error: " + e.toString());
			}
		}

		return fields;
	}
}
