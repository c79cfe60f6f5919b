package unnamed;

/** Single-line text field of the account forms. */
public class TextInput extends TextArea {
    public TextInput() {
    }

    public TextInput(String text, int maxSize) {
        super(text, maxSize);
    }
}
