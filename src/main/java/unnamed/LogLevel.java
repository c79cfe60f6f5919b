/*
 * Fixed set of six logging levels built once in the static initializer, of which only DEBUG is
 * kept in a field. Two levels are equal exactly when their numeric values match, whatever their
 * labels, and the hash code is 217 plus that value, so DEBUG hashes to 218.
 */
package unnamed;

public final class LogLevel {
    public static final LogLevel DEBUG;
    /**
     * Package-visible number used by equality and hashing, from 0 for TRACE up to 16 for FATAL.
     */
    int level;
    private String label;
    
    static {
        new LogLevel(16, "FATAL");
        new LogLevel(8, "ERROR");
        new LogLevel(4, "WARN");
        new LogLevel(2, "INFO");
        DEBUG = new LogLevel(1, "DEBUG");
        new LogLevel(0, "TRACE");
    }
    
    private LogLevel(final int level, final String label) {
        this.label = "";
        this.level = level;
        this.label = label;
    }
    
    public final String toString() {
        return this.label;
    }
    
    public final boolean equals(final Object o) {
        boolean b = false;
        if (o instanceof LogLevel) {
            if (((LogLevel) o).level == this.level) {
                b = true;
            }
        }
        return b;
    }
    
    public final int hashCode() {
        return 31 * 7 + this.level;
    }
}
