public final class ArrayUtil
{
    /** String id with its {t0}, {t1}, ... markers replaced by the arguments in order. */
    public static String format(int id, String[] args)
    {
        StringBuffer buffer = new StringBuffer(Strings.get(id));
        for (int i = 0; i < args.length; i++)
            StringUtil.replaceAll(buffer, "{t" + i + "}", args[i]);
        return buffer.toString();
    }

    public static String format(int id, String arg)
    {
        return format(id, new String[] { arg });
    }
}
