package unnamed;

public interface ResultHandler {
	public abstract void onResult(InputEvent event, DisplayScreen screen);
	
}
