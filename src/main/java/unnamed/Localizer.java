/*
 * Loads a properties-format message table for the device locale and looks strings up by key. The
 * table lives in one static Hashtable; the first getString() call loads it through
 * isLocaleSupported(), and a failed load leaves it null, so later calls try again.
 * loadProperties() parses with readLine(), isContinued() and unescape(), and getString() expands
 * {n} placeholders through formatArg(). Missing keys, failed loads and unresolved placeholders all
 * give "???".
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public final class Localizer {
    private static Hashtable bundle;

    /**
     * Reads the microedition.locale system property and returns whether a bundle for it, or a
     * fallback, could be loaded.
     */
    public static boolean isLocaleSupported() {
        String locale = System.getProperty("microedition.locale");
        return loadBundle(locale);
    }

    private static boolean loadBundle(String locale) {
        InputStream messages = null;
        Class cl = Localizer.class;
        try {
            String res = "/com/openbit/midp/licensemanager/messages.properties";
            // For locale "en-US" this tries messages_en_US.properties, then
            // messages_en.properties, then the base file; the length check keeps substring(0, 2)
            // in range.
            if (locale != null && locale.length() > 1) {
                int ndx = res.lastIndexOf('.');
                String name = res.substring(0, ndx);
                String ext = res.substring(ndx);
                locale = locale.replace('-', '_');
                messages = cl.getResourceAsStream(name + '_' + locale + ext);
                if (messages == null) messages =
                        cl.getResourceAsStream(name + '_' + locale.substring(0, 2)
                                + ext);
            }
            if (messages == null) {
                messages = cl.getResourceAsStream(res);
            }
            if (messages == null) {
                formatArg("Error when initializing localization support, reason: {0}",
                    new Object[]{"No messages found"});
                return false;
            }
            // A new table replaces any earlier one before parsing, so entries from a previous load
            // do not carry over.
            bundle = new Hashtable();
            loadProperties(messages);
        } catch (Exception e) {
            com.miravio.utils.Logger.getInstance().log("Error when initializing localization support, reason: " + e.getMessage());
            return false;
        } finally {
            // Once a stream was opened it is closed on every path, parse failures included.
            if (messages != null) try { messages.close(); } catch (IOException e) {}
        }
        return true;
    }

    /**
     * Returns "???" when loading fails or the key is absent. Only braces at depth one delimit a
     * placeholder, so nested braces stay inside the placeholder text.
     */
    public static final String getString(String key) {
        Object[] args = null;
        if (bundle == null && !isLocaleSupported()) return "???";

        StringBuffer result = new StringBuffer();
        String value = (String) bundle.get(key);
        if (value == null) return "???";

        // Replace each top-level {n} placeholder with its argument
        int argstart = -1;
        int brace = 0;
        int next = 0;
        int end = value.length();
        // Example: for "Hi {0}!" the loop appends "Hi " at the brace, replaces {0} with
        // formatArg("0", null), which is "???" because args is null here, and "!" is appended
        // after the loop, giving "Hi ???!".
        for (int i = 0; i < end; i++) {
            if (value.charAt(i) == '{') {
                if (++brace == 1) {
                    argstart = i;
                    result.append(value.substring(next, i));
                    next = i;
                }
            }
            if (value.charAt(i) == '}') {
                if (brace == 1) {
                    result.append(formatArg(value.substring(argstart + 1, i), args));
                    argstart = -1;
                    next = i + 1;
                }
                brace--;
            }
        }
        // An unclosed brace turns the rest of the value after it into one placeholder.
        if (brace > 0) {
            result.append(formatArg(value.substring(argstart + 1), args));
        } else {
            result.append(value.substring(next));
        }

        return result.toString();
    }

    /**
     * Parses lines in the usual properties format: leading whitespace is skipped, lines starting
     * with # or ! are ignored, continued lines are joined, then key and value are split, unescaped
     * and put into bundle.
     */
    private static synchronized void loadProperties(InputStream in)
            throws IOException {
        InputStreamReader is = new InputStreamReader(in);
        String whiteSpaceChars = " \t\r\n\f";
        String keyValueSeparators = "=: \t\r\n\f";
        String strictKeyValueSeparators = "=:";

        String comment = "#!";
        String line;
        while ((line = readLine(is)) != null) {
            int len = line.length();
            if (len > 0) {
                // Continue lines that end in slashes if they are not comments
                int pos = 0;
                while ((pos < len) && whiteSpaceChars.indexOf(line.charAt(pos)) != -1) {
                    pos++;
                }
                if ((pos != len) && !(comment.indexOf(line.charAt(pos)) != -1)) {
                    while (isContinued(line)) {
                        String nextLine = readLine(is);
                        if (nextLine == null) nextLine = "";
                        // The odd trailing backslash is dropped and the next line's leading
                        // whitespace removed before joining; at end of input an empty line is
                        // joined.
                        String loppedLine = line.substring(0, len - 1);
                        // Advance beyond whitespace on new line
                        int startIndex = 0;
                        while (startIndex < nextLine.length() &&
                            whiteSpaceChars.indexOf(nextLine.charAt(startIndex)) != -1)
                            startIndex++;
                        nextLine = nextLine.substring(startIndex, nextLine.length());
                        line = new String(loppedLine + nextLine);
                        len = line.length();
                    }

                    // Find end of key
                    int keyLen = pos;
                    // A backslash skips the character after it, so an escaped separator such as an
                    // escaped = stays part of the key.
                    while (keyLen < len) {
                        char c = line.charAt(keyLen);
                        if (c == '\\') {
                            keyLen++;
                        } else if (keyValueSeparators.indexOf(c) != -1) {
                            break;
                        }
                        keyLen++;
                    }

                    int valueStart = keyLen;
                    while (valueStart < len && whiteSpaceChars.indexOf(line.charAt(valueStart)) != -1)
                        valueStart++;
                    // At most one = or : is consumed, with whitespace on both sides, so "a = b"
                    // and "a b" both give key "a" and value "b".
                    if ((valueStart < len) && (strictKeyValueSeparators.indexOf(line.charAt(valueStart)) != -1)) valueStart++;
                    while (valueStart < len && whiteSpaceChars.indexOf(line.charAt(valueStart)) != -1)
                        valueStart++;

                    String key = line.substring(pos, keyLen);
                    // A line holding only a key gets an empty value, and a repeated key overwrites
                    // the earlier entry.
                    String value = (keyLen < len) ? line.substring(valueStart, len) : "";
                    String aKey = unescape(key);
                    String aValue = unescape(value);
                    bundle.put(aKey, aValue);
                }
            }
        }
    }

    /**
     * Stops at \r or \n, so a CRLF pair yields an extra empty line that loadProperties() skips;
     * returns null only at end of input with nothing read.
     */
    private static String readLine(InputStreamReader is) throws IOException {
        StringBuffer resultBuf = new StringBuffer("");
        int i;
        while ((i = is.read()) != -1) {
            if ((char) i == '\r' || (char) i == '\n') {
                return resultBuf.toString();
            }
            resultBuf.append((char) i);
        }
        if (resultBuf.length() > 0) {
            return resultBuf.toString();
        }
        return null;
    }

    /**
     * An odd count of trailing backslashes means the last one escapes the line end; a line ending
     * in two backslashes holds one escaped backslash and is not continued.
     */
    private static boolean isContinued(String line) {
        int slashCount = 0;
        int index = line.length() - 1;
        while ((index >= 0) && (line.charAt(index--) == '\\')) slashCount++;
        if (slashCount % 2 == 1) return true;
        return false;
    }

    /**
     * Decodes escaped t, r, n, f and a backslash-u followed by four hex digits, and keeps any
     * other escaped character as itself. For the digits 0041 the value builds to 0x41, appended as
     * 'A'. A non-hex digit makes the whole result "???".
     */
    private static String unescape(String str) {
        int len = str.length();
        char c;
        StringBuffer outBuffer = new StringBuffer(len);

        int x = 0;
        while (x < len) {
            c = str.charAt(x++);
            if (c == '\\') {
                c = str.charAt(x++);
                if (c == 'u') {
                    // Read the xxxx
                    int value = 0;
                    for (int i = 0; i < 4; i++) {
                        c = str.charAt(x++);
                        switch (c) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                value = (value << 4) + c - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + c - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + c - 'A';
                                break;
                            default:
                                return "???";
                        }
                    }
                    outBuffer.append((char) value);
                } else {
                    if (c == 't') c = '\t';
                    else if (c == 'r') c = '\r';
                    else if (c == 'n') c = '\n';
                    else if (c == 'f') c = '\f';
                    outBuffer.append(c);
                }
            } else {
                outBuffer.append(c);
            }
        }
        return outBuffer.toString();
    }

    /**
     * Parses the placeholder text as an index into args; non-numeric text, a null args array, an
     * index out of range or a null entry all give "???".
     */
    private static String formatArg(String arg, Object[] args) {
        try {
            int index = Integer.parseInt(arg);
            if (args == null || index < 0 || index >= args.length ||
                args[index] == null)
                return "???";
            return args[index].toString();
        } catch (NumberFormatException e) {
            return "???";
        }
    }

}
