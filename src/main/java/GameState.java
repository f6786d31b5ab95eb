import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

// Progress and settings, saved in one record store.
public final class GameState
{
    private static final String STORE = "progress";
    public static int language = -1;
    public static boolean soundOn = true;
    /** The world being played (scene type 0..3). */
    public static int world;
    public static int level;
    /** Position of the level in the pending event's set. */
    public static int levelIndex;
    /** Levels of the pending event's set won so far. */
    public static int count;
    public static int[][] bestScores = new int[4][20];
    /** Highest unlocked level per world. */
    private static int[] unlockedLevel = new int[4];
    /** Unlock labels shown per world. */
    private static int[] labelsDone = new int[4];
    public static int lastScore;
    public static int lastCount;
    public static int introStep;
    public static boolean introPending = true;
    /** Set when a set's last level fills a slot of its item. */
    public static boolean unlocked;
    private static ItemRecord event;

    public static void unlock(int world, int level)
    {
        if (level + 1 < 20 && unlockedLevel[world] < level + 1)
            unlockedLevel[world] = level + 1;
    }

    public static boolean isUnlocked(int world, int level)
    {
        return level <= unlockedLevel[world];
    }

    /** A category (world) counts as unlocked once a level past its first is open. */
    public static boolean isUnlocked(int category)
    {
        return category >= 4 || unlockedLevel[category] > 0;
    }

    /** The next unlock label of the world, or -1 when all are shown. */
    public static int nextLevel(int sceneId)
    {
        return labelsDone[sceneId] < Scene.LIMITS[sceneId].length ? labelsDone[sceneId] : -1;
    }

    public static void markDone(int sceneId, int label)
    {
        labelsDone[sceneId] = label + 1;
    }

    /** Forgets all progress; settings stay. */
    public static void reset()
    {
        bestScores = new int[4][20];
        unlockedLevel = new int[4];
        labelsDone = new int[4];
        lastScore = lastCount = introStep = 0;
        introPending = true;
        ItemRecord.resetAll();
        clear();
        save();
    }

    /** Ends the pending event's round data. */
    public static void clear()
    {
        event = null;
        count = levelIndex = 0;
        unlocked = false;
    }

    public static ItemRecord current()
    {
        return event;
    }

    public static void setEvent(ItemRecord item)
    {
        clear();
        event = item;
    }

    public static boolean isSpecialLevel()
    {
        return event != null;
    }

    public static boolean hasSpecial()
    {
        return event != null && event.creature.getDescription().length() > 0;
    }

    /** Whether winning this round completes the pending event's set. */
    public static boolean hasRewards()
    {
        return event != null && count + 1 >= event.size();
    }

    /** The set is won: the item fills its next slot. */
    public static void completeLevel()
    {
        event.filled++;
        unlocked = true;
    }

    /** The next level of the pending event's set, or -1. */
    public static int findNewLevel()
    {
        if (event == null || count >= event.size())
            return -1;
        levelIndex = count;
        return (event.data & 0xff) + count;
    }

    public static int score()
    {
        return ItemRecord.filledTotal();
    }

    public static int countOf(int level)
    {
        return ItemRecord.countAtLeast(level);
    }

    public static void init()
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0)
            {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                language = in.readInt();
                soundOn = in.readBoolean();
                for (int w = 0; w < 4; w++)
                {
                    unlockedLevel[w] = in.readInt();
                    labelsDone[w] = in.readInt();
                    for (int l = 0; l < 20; l++)
                        bestScores[w][l] = in.readInt();
                }
                lastScore = in.readInt();
                lastCount = in.readInt();
                introPending = in.readBoolean();
                ItemRecord.read(in);
            }
            store.closeRecordStore();
        }
        catch (Exception e)
        {
            // A save that cannot be read leaves the fresh state.
        }
    }

    public static void save()
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(language);
            out.writeBoolean(soundOn);
            for (int w = 0; w < 4; w++)
            {
                out.writeInt(unlockedLevel[w]);
                out.writeInt(labelsDone[w]);
                for (int l = 0; l < 20; l++)
                    out.writeInt(bestScores[w][l]);
            }
            out.writeInt(lastScore);
            out.writeInt(lastCount);
            out.writeBoolean(introPending);
            ItemRecord.write(out);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0)
                store.setRecord(1, data, 0, data.length);
            else
                store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        }
        catch (Exception e)
        {
            throw new RuntimeException("save failed: " + e);
        }
    }
}
