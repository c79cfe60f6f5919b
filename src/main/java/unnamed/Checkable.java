package unnamed;

public interface Checkable
{
    boolean isChecked();
    
    void addListener(InputEvent listener);
}
