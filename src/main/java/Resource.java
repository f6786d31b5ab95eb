// A named resource of a world's group.
public class Resource
{
    public final String name;

    public Resource(String name)
    {
        this.name = name;
    }
}
