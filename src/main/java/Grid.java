// Splits the screen into columns and rows by weights; fixed lines keep their size.
public final class Grid
{
    /** [0] column starts, [1] column sizes, [2] row starts, [3] row sizes, [4] fixed column sizes, [5] fixed row sizes. */
    public final int[][] cells;

    public Grid(int columns, int rows)
    {
        cells = new int[][] { new int[columns], new int[columns], new int[rows], new int[rows], new int[columns], new int[rows] };
    }

    public void setFixed(int axis, int index, int size)
    {
        cells[4 + axis][index] = size;
    }

    public void divide(int axis, int total, int[] weights)
    {
        int[] starts = cells[axis * 2];
        int[] sizes = cells[axis * 2 + 1];
        int[] fixed = cells[4 + axis];
        int sum = 0;
        int free = total;
        for (int i = 0; i < weights.length; i++)
        {
            sum += weights[i];
            free -= fixed[i];
        }
        int pos = 0;
        for (int i = 0; i < weights.length; i++)
        {
            sizes[i] = fixed[i] + (sum > 0 ? free * weights[i] / sum : 0);
            starts[i] = pos;
            pos += sizes[i];
        }
    }

    public void place(int[] out, int column, int row)
    {
        out[0] = cells[0][column];
        out[1] = cells[2][row];
        out[2] = cells[1][column];
        out[3] = cells[3][row];
    }
}
