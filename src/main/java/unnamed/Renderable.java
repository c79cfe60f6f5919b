package unnamed;

/**
	 * Combines Listener and Store
	 */
	public interface Renderable extends Listener, Store
	{
	}
