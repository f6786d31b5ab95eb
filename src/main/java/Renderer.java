// Marks a scene that draws its own background.
public interface Renderer
{
}
