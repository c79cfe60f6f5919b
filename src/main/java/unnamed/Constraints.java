package unnamed;

/** Another name of ItemStyle (the component style as the layout code sets it). */
public class Constraints extends ItemStyle {
}
