package unnamed;

public final class ParseErrorException extends RuntimeException
{
    public ParseErrorException(ConfigReader configreader, String errorMessage)
    {
        super("Parse error at line " + ConfigReader.getLineNumber(configreader) + ", around \"" + ConfigReader.getText(configreader).substring(Math.max(0, ConfigReader.getPosition(configreader) - 5), Math.min(ConfigReader.getText(configreader).length(), ConfigReader.getPosition(configreader) + 5)) + "\". " + errorMessage);
    }
}
