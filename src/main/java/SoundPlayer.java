import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// Sound channels on javax.microedition.media. Each handle holds one sound (setVolume picks it) and plays it
// once or looping; other ids and texts play once on the effect channel. The sounds are silent placeholders.
public final class SoundPlayer
{
    private static final int MAX = 4;
    private static int handles;
    static int[] sound = new int[MAX + 1];
    private static boolean[] looping = new boolean[MAX + 1];
    static boolean[] playing = new boolean[MAX + 1];
    private static long[] ends = new long[MAX + 1];
    private static Player[] players = new Player[MAX + 1];
    /** The sound of the last effect, and the last spoken text. */
    static int effect;
    static String spoken;

    public static int create()
    {
        return handles++;
    }

    public static void setVolume(int handle, int soundId)
    {
        sound[handle] = soundId;
    }

    public static void setLooping(int handle, boolean loop)
    {
        looping[handle] = loop;
    }

    /** A handle plays its sound; any other id plays once as an effect, while sound is on. */
    public static void play(int id)
    {
        if (id >= 0 && id < handles)
            start(id);
        else if (GameState.soundOn)
        {
            sound[MAX] = effect = id;
            looping[MAX] = false;
            start(MAX);
        }
    }

    /** The spoken heading: an effect. */
    public static void play(String text)
    {
        // Effects and spoken headings follow the sound setting, as GameMain's music and jingles do.
        if (!GameState.soundOn)
            return;
        spoken = text;
        sound[MAX] = effect = -1;
        looping[MAX] = false;
        start(MAX);
    }

    private static void start(int channel)
    {
        stopSound(channel);
        playing[channel] = true;
        ends[channel] = Platform.time() + 500;
        try
        {
            players[channel] = Manager.createPlayer(new ByteArrayInputStream(silence()), "audio/x-wav");
            players[channel].setLoopCount(looping[channel] ? -1 : 1);
            players[channel].start();
        }
        catch (Exception e)
        {
            // A host without audio output keeps the channel's state only.
            players[channel] = null;
        }
    }

    public static void stopSound(int channel)
    {
        playing[channel] = false;
        if (players[channel] != null)
        {
            players[channel].close();
            players[channel] = null;
        }
    }

    /** Stops the effects. */
    public static void reset()
    {
        stopSound(MAX);
    }

    /** Ends sounds that were not looping once their time is over. */
    public static void update()
    {
        for (int i = 0; i <= MAX; i++)
            if (playing[i] && !looping[i] && Platform.time() >= ends[i])
                stopSound(i);
    }

    /** Half a second of silence as an 8 kHz 8-bit mono WAV. */
    private static byte[] silence()
    {
        int n = 4000;
        byte[] wav = new byte[44 + n];
        String head = "RIFF....WAVEfmt ";
        for (int i = 0; i < 16; i++)
            wav[i] = (byte) head.charAt(i);
        le(wav, 4, 36 + n);
        le(wav, 16, 16);
        le(wav, 20, 1 | 1 << 16);
        le(wav, 24, 8000);
        le(wav, 28, 8000);
        le(wav, 32, 1 | 8 << 16);
        wav[36] = 'd';
        wav[37] = 'a';
        wav[38] = 't';
        wav[39] = 'a';
        le(wav, 40, n);
        for (int i = 44; i < wav.length; i++)
            wav[i] = (byte) 128;
        return wav;
    }

    private static void le(byte[] b, int at, int v)
    {
        for (int i = 0; i < 4; i++)
            b[at + i] = (byte) (v >> 8 * i);
    }
}
