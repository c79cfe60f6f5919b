package unnamed;

/** A transition between two forms: isChecked() while it runs, addListener(Painter) paints a step. */
public interface ScreenChangeListener extends Checkable {
}
