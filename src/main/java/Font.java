// The scenes' shared font settings; nothing reads them beyond the instance.
public final class Font
{
}
