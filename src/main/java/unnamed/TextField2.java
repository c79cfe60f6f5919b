/*
 * Text area whose three constructors pass the text, columns or row limits straight to TextArea.
 */
package unnamed;

/** Text field of the mail screens. */
public class TextField2 extends TextArea {
    public TextField2(String text) {
        super(text);
    }

    public TextField2(String text, int columns) {
        super(text, columns);
    }

    public TextField2(String text, int minRows, int maxRows) {
        super(text, minRows, maxRows);
    }
}
