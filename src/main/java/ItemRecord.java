/*
 * Loads the creature table once from int list 1, ten ints per record, and keeps each record's
 * progress in count (level reached) and filled (slots won). The static helpers total and reset
 * that progress over every record, and read and write store it as two ints per record in table
 * order, so a saved stream only fits a table of the same length and order. Each record's Creature
 * holds string ids and looks its texts up through Strings when asked.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// The creatures to win, listed in items.txt: each has a set of levels (slots) in one world.
public final class ItemRecord
{
    private static ItemRecord[] all;

    /** Category (world) << 8 | index. */
    public final int key;
    /** World << 8 | first level of the set. */
    public final int data;
    /** 0 unknown, 1 heard, 2 met, 3 champion. */
    public int count;
    /** Slots won. */
    int filled;
    private final int slots;
    private final int value;
    private final int bonus;
    public final Creature creature;

    /**
     * f holds one record's ten ints: key, data, slots, value, bonus, then the five Creature fields
     * in constructor order.
     */
    private ItemRecord(int[] f)
    {
        key = f[0];
        data = f[1];
        slots = f[2];
        value = f[3];
        bonus = f[4];
        creature = new Creature(f[5], f[6], f[7], f[8], f[9]);
    }

    static ItemRecord[] all()
    {
        if (all == null)
        {
            // The division drops any ints past the last full group of ten, e.g. 25 ints give 2
            // records.
            int[] f = Strings.loadInts(1);
            all = new ItemRecord[f.length / 10];
            for (int i = 0; i < all.length; i++)
            {
                int[] row = new int[10];
                System.arraycopy(f, i * 10, row, 0, 10);
                all[i] = new ItemRecord(row);
            }
        }
        return all;
    }

    static ItemRecord byKey(int key)
    {
        ItemRecord[] items = all();
        // Linear scan: with duplicate keys the first in table order wins, and an unknown key gives
        // null.
        for (int i = 0; i < items.length; i++)
            if (items[i].key == key)
                return items[i];
        return null;
    }

    public void setLevel(int level)
    {
        count = level;
    }

    public int filledCount()
    {
        return filled;
    }

    public int size()
    {
        return slots;
    }

    public int getCount()
    {
        return slots;
    }

    public int getValue()
    {
        return value;
    }

    public int getBonus()
    {
        return bonus;
    }

    static int filledTotal()
    {
        int total = 0;
        // The loop condition calls all(), so the table is loaded before all[i] is read even if
        // nothing loaded it earlier.
        for (int i = 0; i < all().length; i++)
            total += all[i].filled;
        return total;
    }

    static int countAtLeast(int level)
    {
        int n = 0;
        // Counts records whose count has reached level, e.g. level 2 counts both met and champion
        // records.
        for (int i = 0; i < all().length; i++)
            if (all[i].count >= level)
                n++;
        return n;
    }

    static void resetAll()
    {
        for (int i = 0; i < all().length; i++)
            all[i].count = all[i].filled = 0;
    }

    static void read(DataInputStream in) throws IOException
    {
        // Reads count then filled for each record, the same order write uses; a stream that ends
        // early throws EOFException from readInt.
        for (int i = 0; i < all().length; i++)
        {
            all[i].count = in.readInt();
            all[i].filled = in.readInt();
        }
    }

    static void write(DataOutputStream out) throws IOException
    {
        for (int i = 0; i < all().length; i++)
        {
            out.writeInt(all[i].count);
            out.writeInt(all[i].filled);
        }
    }

    public static final class Creature
    {
        public final int nameKey;
        public final int cellId;
        private final int labelId;
        private final int titleId;
        private final int descriptionId;

        Creature(int nameKey, int cellId, int labelId, int titleId, int descriptionId)
        {
            this.nameKey = nameKey;
            this.cellId = cellId;
            this.labelId = labelId;
            this.titleId = titleId;
            this.descriptionId = descriptionId;
        }

        public String getLabel()
        {
            return Strings.get(labelId);
        }

        public String getTitle()
        {
            // A title id of 0 or below gives null, while such a description id gives an empty
            // string.
            return titleId > 0 ? Strings.get(titleId) : null;
        }

        public String getDescription()
        {
            return descriptionId > 0 ? Strings.get(descriptionId) : "";
        }
    }
}
