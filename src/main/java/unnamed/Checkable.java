package unnamed;

public interface Checkable
{
    boolean isChecked();
    
    void addListener(Painter listener);
}
