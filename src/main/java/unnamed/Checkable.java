package unnamed;

/** What the EDT paints: animate() answers whether a repaint is due now, render(Painter) paints it. */
public interface Checkable
{
    boolean animate();
    
    void render(Painter g);
}
