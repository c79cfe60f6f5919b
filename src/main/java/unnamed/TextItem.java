package unnamed;

/** A label showing a line of text. */
public class TextItem extends Widget {
    public TextItem(String text) {
        super(text);
    }
}
