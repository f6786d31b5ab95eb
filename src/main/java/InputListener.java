// Marks the parts that take pointer and key input.
public interface InputListener
{
}
