/*
 * Log appender that opens or creates a file under the first file system root and appends each
 * formatted entry as one line, flushing after every write. open must succeed before append; until
 * it does, append drops every entry.
 */
package unnamed;

import java.io.OutputStream;
import java.util.Enumeration;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * Appends log lines to a text file in the first file system root (JSR-75).
 */
public final class TextFileAppender extends LogAppender {
    private String fileName;
    private FileConnection file;
    private OutputStream out;

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final void open() {
        try {
            Enumeration roots = FileSystemRegistry.listRoots();
            // Only the first root is used; an empty root list throws here and leaves the appender
            // without a stream.
            file = (FileConnection) Connector.open("file:///" + roots.nextElement() + fileName);
            if (!file.exists()) {
                file.create();
            }
            // Opening the stream at the file's current size puts new lines after the existing
            // content.
            out = file.openOutputStream(file.fileSize());
        } catch (Exception e) {
            System.err.println("Failed to open the log. " + e);
        }
    }

    public final synchronized void append(String name, long time, LogLevel level, Object message, Throwable t) {
        if (out == null) {
            return;
        }
        try {
            out.write((formatter.format(name, time, level, message, t) + "\n").getBytes());
            out.flush();
        } catch (Exception e) {
            System.err.println("Failed to write the log. " + e);
        }
    }
}
