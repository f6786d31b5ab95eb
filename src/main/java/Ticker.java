// Marks a scene that runs a clock.
public interface Ticker
{
}
