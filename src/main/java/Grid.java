// Splits the screen into columns and rows by weights; fixed lines keep their size.
public final class Grid
{
    /**
     * [0] fixed sizes, the columns' then the rows'; [1] the grid's area: x, y, width, height; [2] column sizes,
     * [3] row sizes; [4] column starts, [5] row starts, both from the area's edge.
     */
    public final int[][] cells;

    public Grid(int columns, int rows)
    {
        cells = new int[][] { new int[columns + rows], new int[4], new int[columns], new int[rows], new int[columns], new int[rows] };
    }

    public void setFixed(int axis, int index, int size)
    {
        cells[0][axis * cells[2].length + index] = size;
    }

    /** Sets the area's size on the axis (0 columns, 1 rows) and shares it out by the weights. */
    public void divide(int axis, int total, int[] weights)
    {
        int[] sizes = cells[2 + axis];
        int[] starts = cells[4 + axis];
        int first = axis * cells[2].length;
        cells[1][2 + axis] = total;
        int sum = 0;
        int free = total;
        for (int i = 0; i < weights.length; i++)
        {
            sum += weights[i];
            free -= cells[0][first + i];
        }
        int pos = 0;
        for (int i = 0; i < weights.length; i++)
        {
            sizes[i] = cells[0][first + i] + (sum > 0 ? free * weights[i] / sum : 0);
            starts[i] = pos;
            pos += sizes[i];
        }
    }

    public void place(int[] out, int column, int row)
    {
        out[0] = cells[1][0] + cells[4][column];
        out[1] = cells[1][1] + cells[5][row];
        out[2] = cells[2][column];
        out[3] = cells[3][row];
    }
}
