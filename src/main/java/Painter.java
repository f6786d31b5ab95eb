// Draws the game's composed pieces: frames, bars, marks, the world map and the screens' fades and slides.
public final class Painter
{
    private static int[] box = new int[4];

    public static void drawWidget(TextWidget widget, int frameId)
    {
        widget.setFrame(frameId);
    }

    public static void drawMenu(MenuView.Menu menu)
    {
        menu.center();
    }

    /** Frames the widget with insets left, top, right and bottom. */
    public static void drawFrame(TextWidget widget, int left, int top, int right, int bottom)
    {
        widget.setRect(left, right, top, bottom, 383);
        widget.finish();
    }

    /** A label along the top of the screen. */
    public static void paintLabel(String text)
    {
        Sprite.drawLabel(12, text, null, 0, 12, 4096, 0);
    }

    public static void drawLogo(int x, int y)
    {
        Digits.drawImage(322, x, y);
    }

    public static void drawBar(int x, int y)
    {
        Digits.drawBox(368, x, y, Digits.IMAGE_SIZE * 3, Digits.IMAGE_SIZE / 3);
    }

    public static void drawIcon(int[] rect, int imageId)
    {
        Digits.drawBox(imageId, rect[0], rect[1], rect[2], rect[3]);
        Digits.fillRect(0x808080, rect[0] + 1, rect[1] + 1, imageId == 371 ? rect[2] - 2 : 0, rect[3] - 2);
    }

    /** The tap effect: a ring of the size centred on x, y. */
    public static void drawSprite(int x, int y, int width, int height)
    {
        Digits.drawBox(409, x - width / 2, y - height / 2, width, height);
    }

    public static void endPaint()
    {
        Digits.setClip(0);
    }

    public static void drawAll()
    {
        Digits.setAlpha(255);
    }

    public static String formatValue(int value)
    {
        return Integer.toString(value);
    }

    /** The world map's image for the item's world (or the world given when there is none). */
    public static int load(ItemRecord item, int world)
    {
        return 330 + (item != null ? item.key >> 8 : world);
    }

    /** The world map, grown from the centre by scale up to full screen. */
    public static void draw(int imageId, float scale)
    {
        float s = Math.min(scale, 1.0f);
        int w = (int) (Digits.getWidth() * s), h = (int) (Digits.getHeight() * s);
        Digits.drawBox(imageId, (Digits.getWidth() - w) / 2, (Digits.getHeight() - h) / 2, w, h);
    }

    /** How far the item's mark still has to travel to its cell; 0 once it rests there. */
    public static int measure(ItemRecord item, int time)
    {
        return item == null || item.count > 0 ? 0 : Digits.IMAGE_SIZE;
    }

    public static void paintMark(int distance, float opacity)
    {
        ItemRecord item = GameState.current();
        if (item == null)
            return;
        Geometry.fillPoint(box, item.creature.cellId);
        Digits.setAlpha((int) (255 * opacity));
        Sprite.draw(405, box[0], box[1] - distance);
        Digits.setAlpha(255);
    }

    public static void paintOverlay(TextWidget widget, float opacity, float offset, int align)
    {
        widget.setScale(opacity, offset + (align != 0 ? -Digits.getWidth() / 10 : 0));
    }

    /** The widget's fade-in; a nonzero align holds it a tenth of the width in from the right edge. */
    public static void paintFill(TextWidget widget, float progress, int align)
    {
        widget.setScale(progress, align != 0 ? Digits.getWidth() / 10 : 0);
    }

    /** Each stage slides in from the right. */
    public static void paintSlide(TextWidget widget, float progress, float offset, int stage)
    {
        widget.setScale(progress, (1.0f - Math.min(progress, 1.0f)) * -Digits.getWidth() + offset);
    }

    /** The score counter, shown while enabled. */
    public static void setFade(float score, boolean enabled)
    {
        if (enabled)
            Sprite.drawLabel(11, Integer.toString((int) (score + 0.5f)), null, -8, 8, 8192, 0);
    }
}
