// The HUD buttons along the bottom: 11 (left, action) at the left, 10 (back) at the right, others centred.
public final class Hud
{
    private static final int MAX = 4;
    private static int[] ids = new int[MAX];
    private static String[] texts = new String[MAX];
    private static int[] images = new int[MAX];
    private static int count;
    /** The id of the pressed item: a rebuild that shows that id again keeps the press. */
    private static int pressed = -1;
    private static int hit = -1;
    private static boolean shown;
    private static int[] rect = new int[4];

    public static void show()
    {
        shown = true;
    }

    public static void show(int id)
    {
        show(id, null, 0);
    }

    /** Shows the button: the one with the id takes the text and image, or it is added. */
    public static void show(int id, String text, int imageId)
    {
        for (int i = 0; i < count; i++)
            if (ids[i] == id)
            {
                texts[i] = text;
                images[i] = imageId;
                return;
            }
        addItem(id, text, imageId);
    }

    public static void addItem(int id, String text, int imageId)
    {
        ids[count] = id;
        texts[count] = text;
        images[count++] = imageId;
    }

    public static void clear()
    {
        count = 0;
    }

    public static int count()
    {
        return count;
    }

    public static int getId(int index)
    {
        return ids[index];
    }

    /** The rect of item index. */
    public static void select(int[] out, int index)
    {
        int w = MathUtil.max(Digits.IMAGE_SIZE, texts[index] != null ? Digits.width(10, texts[index]) : 0) + 24;
        int h = Digits.IMAGE_SIZE + 12;
        out[2] = w;
        out[3] = h;
        out[1] = Digits.getHeight() - h - 6;
        out[0] = ids[index] == 11 ? 6 : ids[index] == 10 ? Digits.getWidth() - w - 6 : (Digits.getWidth() - w) / 2;
    }

    private static int find(int x, int y)
    {
        for (int i = count; --i >= 0;)
        {
            select(rect, i);
            if (x >= rect[0] && y >= rect[1] && x < rect[0] + rect[2] && y < rect[1] + rect[3])
                return i;
        }
        return -1;
    }

    /** Takes a pointer event when it presses an item or follows one; a release on the pressed item is the hit. */
    public static boolean hit(int type, int x, int y)
    {
        if (!shown)
            return false;
        int index = find(x, y);
        if (type == 32)
        {
            pressed = index >= 0 ? ids[index] : -1;
            return index >= 0;
        }
        if (pressed < 0)
            return false;
        if (type == 33)
        {
            hit = index >= 0 && ids[index] == pressed ? index : -1;
            pressed = -1;
        }
        return true;
    }

    public static int getHit()
    {
        int index = hit;
        hit = -1;
        return index;
    }

    public static void flush()
    {
        if (!shown)
            return;
        for (int i = 0; i < count; i++)
        {
            select(rect, i);
            Digits.drawBox(images[i], rect[0], rect[1], rect[2], rect[3]);
            if (ids[i] == pressed)
                Digits.drawBox(images[i], rect[0] + 2, rect[1] + 2, rect[2] - 4, rect[3] - 4);
            if (texts[i] != null)
                Digits.drawText(10, texts[i], rect[0] + 12, rect[1] + (rect[3] - Digits.height(10)) / 2);
            else if (images[i] > 0)
                Digits.drawImage(images[i], rect[0] + 12, rect[1] + 6);
        }
    }
}
