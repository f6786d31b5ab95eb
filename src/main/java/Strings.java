import java.io.InputStream;
import java.io.InputStreamReader;

// The text tables (strings-<language>.txt, "id=text" lines, UTF-8) and the int tables (ints<n>.txt).
public final class Strings
{
    /** Variant per resource group: the language for 11..13, flags for 14..16. */
    private static int[] values = new int[32];
    private static String[] table;
    private static int tableLanguage = -1;

    public static String get(int id)
    {
        if (table == null)
            load();
        String text = id >= 0 && id < table.length ? table[id] : null;
        return text != null ? text : "";
    }

    public static void setValue(int key, int value)
    {
        values[key] = value;
    }

    /**
     * Whether the loading label (GameMain asks with 4, 6, then draws text 502 in font 6) can be drawn: the fonts
     * are the host's, so once a text table is loaded.
     */
    public static boolean isSet(int first, int last)
    {
        return table != null;
    }

    /** Loads the table of the language in value 11, unless it is the one loaded. */
    static void load()
    {
        if (table != null && tableLanguage == values[11])
            return;
        String[] loaded = new String[1024];
        String text = read("/strings-" + values[11] + ".txt");
        int start = 0;
        while (start < text.length())
        {
            int end = text.indexOf('\n', start);
            if (end < 0)
                end = text.length();
            String line = text.substring(start, end);
            int eq = line.indexOf('=');
            if (eq > 0 && line.charAt(0) != '#')
                loaded[Integer.parseInt(line.substring(0, eq).trim())] = line.substring(eq + 1);
            start = end + 1;
        }
        table = loaded;
        tableLanguage = values[11];
    }

    /** A table of whitespace-separated ints. */
    public static int[] loadInts(int n)
    {
        String[] parts = StringUtil.split(read("/ints" + n + ".txt").replace('\n', ' ').replace('\r', ' ').replace('\t', ' '), " ");
        int[] ints = new int[parts.length];
        int count = 0;
        for (int i = 0; i < parts.length; i++)
            if (parts[i].length() > 0)
                ints[count++] = Integer.parseInt(parts[i]);
        int[] result = new int[count];
        System.arraycopy(ints, 0, result, 0, count);
        return result;
    }

    private static String read(String name)
    {
        try
        {
            InputStream in = Strings.class.getResourceAsStream(name);
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer buffer = new StringBuffer();
            char[] chunk = new char[1024];
            int n;
            while ((n = reader.read(chunk, 0, chunk.length)) > 0)
                buffer.append(chunk, 0, n);
            reader.close();
            return buffer.toString();
        }
        catch (Exception e)
        {
            throw new RuntimeException("cannot read " + name);
        }
    }
}
