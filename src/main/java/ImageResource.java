// A frame table: frame ids mapped to image ids.
public final class ImageResource extends Resource
{
    private int[] frames = new int[0];
    private int[] images = new int[0];

    public ImageResource(String name)
    {
        super(name);
    }

    /** Frames base, base + 1, ... show images first to last. */
    public void addFrames(int base, int first, int last)
    {
        for (int image = first; image <= last; image++)
            addFrame(base + image - first, image, 1);
    }

    /** count frames from id on, all showing the image. */
    public void addFrame(int id, int image, int count)
    {
        for (int i = 0; i < count; i++)
        {
            int[] f = new int[frames.length + 1];
            int[] m = new int[images.length + 1];
            System.arraycopy(frames, 0, f, 0, frames.length);
            System.arraycopy(images, 0, m, 0, images.length);
            f[frames.length] = id + i;
            m[images.length] = image;
            frames = f;
            images = m;
        }
    }

    /** The image of frame id, or -1. */
    public int image(int id)
    {
        for (int i = 0; i < frames.length; i++)
            if (frames[i] == id)
                return images[i];
        return -1;
    }
}
