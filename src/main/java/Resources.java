// Each world's resources, handed to the scene when the world's group loads, and kept for drawing.
public final class Resources
{
    private static final String[][] WORLDS = {
        null,
        { "layer", "background", "image", "images", "image", "nest", "image", "berry" },
        { "layer", "background", "image", "stonesbgimages" },
        null };
    private static Resource[] loaded = new Resource[0];

    public static Resource load(String type, String name)
    {
        return "layer".equals(type) ? (Resource) new LayerResource(name) : new ImageResource(name);
    }

    /** Hands the world's resources to a scene that takes them; the others draw plain placeholders. */
    static void hand(Scene scene, int world)
    {
        String[] list = WORLDS[world];
        loaded = new Resource[scene instanceof SceneListener ? list.length / 2 : 0];
        for (int i = 0; i < loaded.length; i++)
        {
            SceneListener listener = (SceneListener) scene;
            loaded[i] = listener.loadResource(list[2 * i], list[2 * i + 1]);
            listener.onResource(loaded[i]);
        }
    }

    public static Resource get(String name)
    {
        for (int i = 0; i < loaded.length; i++)
            if (loaded[i].name.equals(name))
                return loaded[i];
        return null;
    }

    /** Draws the image of the named resource's frame centred on x, y; without one, the frame id's placeholder. */
    public static void drawFrame(String name, int frame, int x, int y)
    {
        Resource r = get(name);
        int image = r instanceof ImageResource ? ((ImageResource) r).image(frame) : -1;
        Sprite.draw(image >= 0 ? image : frame, x, y);
    }

    /** The background layer's two halves, or a plain box when the world has no texture. */
    public static void drawBackground()
    {
        Resource r = get("background");
        int[] t = r instanceof LayerResource ? ((LayerResource) r).texture : null;
        int h = Digits.getHeight() / 2;
        if (t != null)
        {
            Digits.drawBox(t[0], 0, 0, Digits.getWidth(), h);
            Digits.drawBox(t[1], 0, h, Digits.getWidth(), Digits.getHeight() - h);
        }
    }
}
