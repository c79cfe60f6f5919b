package unnamed;

/** A transition between two forms: animate() while it runs, render(Painter) paints a step. */
public interface ScreenChangeListener extends Checkable {
}
