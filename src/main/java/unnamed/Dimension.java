/*
 * Mutable width and height pair; both start at zero with the no-argument constructor. toString
 * renders new Dimension(10, 4) as "width = 10 height = 4".
 */
package unnamed;

public final class Dimension {
    private int width;
    private int height;

    public Dimension() {
    }

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final String toString() {
        return new StringBuffer().append("width = ").append(width).append(" height = ").append(height).toString();
    }
}
