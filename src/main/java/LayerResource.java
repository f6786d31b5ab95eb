// A background layer; its texture is the pair of image ids from TextureLoader.
public final class LayerResource extends Resource
{
    public int[] texture;

    public LayerResource(String name)
    {
        super(name);
    }
}
