// Level-select screen with a grid of level cells.
public final class Network implements InputListener
{
    private static int count;
    private static String title;
    private static int[] rect = new int[4];
    /**
     * Time since init, in steps of 20 per advance. Mode 0 plays the 800-unit zoom-in, and any
     * other mode starts at 10000, already past it.
     */
    private static int anim;
    /**
     * Seven columns: an edge, five level columns, then an edge. Five rows: the first has weight 0
     * and a fixed size set first, followed by four level rows.
     */
    private static Grid grid = new Grid(7, 5);

    public static void init(int mode, int levelCount)
    {
        count = levelCount;
        // At most 20 cells, which fill the 5 × 4 level area.
        if (count > 0x14)
            count = 0x14;
        if (mode == 0)
            anim = 0;
        else
            anim = 10000;
        grid.setFixed(1, 0, Digits.height(11) << 1);
        grid.divide(0, Digits.getWidth(), new int[] { 1, 2, 2, 2, 2, 2, 1 });
        grid.divide(1, Digits.getHeight(), new int[] { 0, 1, 1, 1, 1 });
    }

    private static void layoutCell(int[] out, int index, float scaleInv)
    {
        // Five cells per row, shifted past the edge column and the title row. Index 7 goes to
        // column 3, row 2.
        grid.place(out, index % 5 + 1, index / 5 + 1);
        if (scaleInv < 1.0f)
        {
            // Below full scale, a cell's offset from the centred position is stretched by (1 −
            // scaleInv). For example, x 100 with centred x 200 at scale 0.5 becomes 50, so cells
            // slide inward as anim grows.
            int dx = (Digits.getWidth() - out[2]) / 2 - out[0];
            int dy = (Digits.getHeight() - out[3]) / 2 - out[1];
            out[0] -= (int) (dx * (1.0f - scaleInv));
            out[1] -= (int) (dy * (1.0f - scaleInv));
        }
    }

    public static void refresh()
    {
        Hud.show(10, null, 410);
        title = Strings.get(52 + GameState.world);
        for (int i = 0; i < count; i++)
        {
            // Hit rectangles use the final full-scale layout, not the animated one.
            layoutCell(rect, i, 1.0f);
            Input.setRect(i, rect);
        }
    }

    public static void onTouch(int type, int x, int y)
    {
        int hit = Input.find(type, x, y);
        // Only an unlocked cell in range loads a level. Every other touch still queues an effect,
        // with -1.
        if (hit >= 0 && hit < count && GameState.isUnlocked(GameState.world, hit))
        {
            GameMain.loadLevel(GameState.world, hit);
            GameMain.queueEffect(type, x, y, hit);
        }
        else
            GameMain.queueEffect(type, x, y, -1);
    }

    // -- per-tick update --
    public static void advance()
    {
        anim += 20;
    }

    // -- rendering --
    public static void draw()
    {
        // Runs from 0 up to 1 over the first 800 units of anim. The title is drawn once scale
        // reaches 1.
        float scale = anim * 1.0f / 800.0f;
        if (scale < 1.0f)
            Ranking.update(false);
        Painter.draw(Painter.load(null, GameState.world), scale);

        if (scale >= 1.0f)
        {
            rect[0] = grid.cells[1][0];
            rect[1] = grid.cells[1][1] + grid.cells[5][0];
            rect[2] = grid.cells[1][2];
            rect[3] = grid.cells[3][0];
            Sprite.draw(8, title, rect, 0, 0, 0x1000, 0x1000);
        }

        for (int i = 0; i < count; i++)
        {
            layoutCell(rect, i, anim * 1.0f / 800.0f);
            drawCell(i, rect[0] + rect[2] / 2, rect[1] + rect[3] / 2, true);
        }
    }

    public static void drawCell(int index, int x, int y, boolean selectable)
    {
        boolean unlocked = GameState.isUnlocked(GameState.world, index);
        // Sprite 407 marks locked cells in the grid. Locked selectable cells show no number or
        // score.
        Sprite.draw(selectable && !unlocked ? 407 : 406, x, y);

        if (!selectable || unlocked)
        {
            String label = Integer.toString(index + 1);
            Digits.drawText(10, label, x - Digits.width(10, label) / 2, y - 1 - Digits.height(10) / 2);

            String score = Integer.toString(GameState.bestScores[GameState.world][index]);
            // The score row is an image, 14 units, a second image, 8 units, then the text.
            // padWidth is 22 plus the text width, and the row is centred on x.
            int padWidth = Digits.width(9, score) + 16 + 6;
            int sx = x - (padWidth >> 1);
            int sy = y + 21;
            Digits.drawImage(404, sx, sy - 5);
            sx += 14;
            Digits.drawImage(403, sx, sy - 2);
            sx += 8;
            Digits.drawText(9, score, sx, sy - Digits.height(9) / 2);
        }
    }
}
