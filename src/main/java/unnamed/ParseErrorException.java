/*
 * Runtime exception whose message gives the reader's line number, then the text from five
 * characters before its position to five after, clipped to the text bounds, then the caller's
 * message. For example, position 3 shows characters 0 to 7.
 */
package unnamed;

public final class ParseErrorException extends RuntimeException
{
    public ParseErrorException(ConfigReader reader, String errorMessage)
    {
        super("Parse error at line " + ConfigReader.getLineNumber(reader) + ", around \"" + ConfigReader.getText(reader).substring(Math.max(0, ConfigReader.getPosition(reader) - 5), Math.min(ConfigReader.getText(reader).length(), ConfigReader.getPosition(reader) + 5)) + "\". " + errorMessage);
    }
}
