public final class TextureLoader
{
    /** A layer texture: the image ids of its two halves. */
    public static int[] load(int top, int bottom)
    {
        return new int[] { top, bottom };
    }
}
