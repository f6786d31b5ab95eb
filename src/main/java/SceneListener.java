// Takes the resources of the world's group while it loads (Cache.step).
public interface SceneListener
{
    Resource loadResource(String type, String name);

    void onResource(Resource resource);
}
