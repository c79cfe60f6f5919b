package unnamed;

/**
 * Reads the licence manager's records: /com/miravio/resources/Configuration.txt and the billing
 * server's answer. A record is a line of values separated by commas; blank lines and lines that
 * start with '#' are skipped. The first record is the header; a record's type is its first value.
 */
public final class ConfigReader {
    private final String text;
    private int lineNumber;
    private int lineEnd = -1;
    private int position;
    private String type;

    public ConfigReader(String text) {
        this.text = text;
    }

    static int getLineNumber(ConfigReader reader) {
        return reader.lineNumber;
    }

    static String getText(ConfigReader reader) {
        return reader.text;
    }

    static int getPosition(ConfigReader reader) {
        return reader.position;
    }

    /** Moves to the header record; false when the text has none. */
    public boolean isValid() {
        return next();
    }

    public void readHeader() {
        if (!isValid()) {
            throw new ParseErrorException(this, "Header record expected");
        }
    }

    /** Moves to the next record; false at the end of the text. */
    public boolean next() {
        while (lineEnd < text.length()) {
            position = lineEnd + 1;
            lineEnd = text.indexOf('\n', position);
            if (lineEnd < 0) {
                lineEnd = text.length();
            }
            lineNumber++;
            String line = text.substring(position, lineEnd).trim();
            if (line.length() > 0 && line.charAt(0) != '#') {
                int start = position;
                type = nextValue();
                position = start;
                return true;
            }
        }
        return false;
    }

    public String getType() {
        return type;
    }

    /** The next value of the current record. */
    public String nextValue() {
        if (position > lineEnd) {
            throw new ParseErrorException(this, "Value expected");
        }
        int end = text.indexOf(',', position);
        if (end < 0 || end > lineEnd) {
            end = lineEnd;
        }
        String value = text.substring(position, end).trim();
        position = end + 1;
        return value;
    }
}
