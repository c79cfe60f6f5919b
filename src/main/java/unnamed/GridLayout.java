/*
 * Places a container's children in equal cells of a fixed grid, filling each row left to right
 * before moving down, and measures the size that grid needs. layout divides the padded inner area
 * by the column count and by the number of lines, so the column count must not be zero. measure
 * scales the largest child, margins included, by the same counts. In both, margins are taken out
 * of each cell and padding is added around the whole grid.
 */
package unnamed;

public final class GridLayout extends Layout {
    private int rows;
    
    private int columns;
    
    public GridLayout (final int rows, final int columns) {
        this.rows = rows;
        this.columns = columns;
    }
    
    public final void layout (final Container container) {
        // Padding indices 1 and 3 are subtracted from the width and 0 and 2 from the height, while
        // 1 and 0 also give the left and top offsets.
        final int innerWidth = container.getWidth() - container.getItemStyle().getPadding (1) - container.getItemStyle().getPadding (3);
        final int innerHeight = container.getHeight() - container.getItemStyle().getPadding (0) - container.getItemStyle().getPadding (2);
        final int left = container.getItemStyle().getPadding (1);
        final int top = container.getItemStyle().getPadding (0);
        final int count = container.getChildCount();
        final int cellWidth = innerWidth / this.columns;
        final int cellHeight;
        // more children than cells: add one extra line
        if (count > this.rows * this.columns) {
            // With 2 rows, 3 columns and 7 children, 7 > 6 gives 7 / 3 + 1 = 3 lines, so each cell
            // is a third of the inner height.
            cellHeight = innerHeight / (count / this.columns + 1);
        } else {
            cellHeight = innerHeight / this.rows;
        }
        int line = 0;
        for (int index = 0; index < count; ++index) {
            final Component child = container.getChild (index);
            // Margins shrink the child inside its cell and shift it right and down by the left and
            // top margins.
            child.setWidth (cellWidth - child.getItemStyle().getMargin (1) - child.getItemStyle().getMargin (3));
            child.setHeight (cellHeight - child.getItemStyle().getMargin (0) - child.getItemStyle().getMargin (2));
            child.setX (left + (index % this.columns) * cellWidth + child.getItemStyle().getMargin (1));
            child.setY (top + line * cellHeight + child.getItemStyle().getMargin (0));
            // The line counter advances after the last child of each full row.
            if ((index + 1) % this.columns == 0) {
                ++line;
            }
        }
    }
    
    public final Dimension measure (final Container container) {
        int width = 0;
        int height = 0;
        final int count = container.getChildCount();
        for (int index = 0; index < count; ++index) {
            final Component child = container.getChild (index);
            // Every cell is sized to the largest preferred width and height found among the
            // children, each including its margins.
            width = Math.max (width, child.getPreferredWidth() + child.getItemStyle().getMargin (1) + child.getItemStyle().getMargin (3));
            height = Math.max (height, child.getPreferredHeight() + child.getItemStyle().getMargin (0) + child.getItemStyle().getMargin (2));
        }
        if (this.columns > 1) {
            width *= this.columns;
        }
        if (this.rows > 1) {
            // Uses the same line count as layout, so 7 children in a 2 by 3 grid measure three
            // cells tall.
            if (count > this.rows * this.columns) {
                height *= count / this.columns + 1;
            } else {
                height *= this.rows;
            }
        }
        return new Dimension (width + container.getItemStyle().getPadding (1) + container.getItemStyle().getPadding (3), height + container.getItemStyle().getPadding (0) + container.getItemStyle().getPadding (2));
    }
}
