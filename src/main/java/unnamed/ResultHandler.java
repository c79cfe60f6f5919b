/*
 * Callback for painting a result within the given bounds.
 */
package unnamed;

public interface ResultHandler {
	public abstract void paint(Painter g, Bounds r);
	
}
