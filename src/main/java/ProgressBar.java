// The result panel over a finished round: the heading and the round's status text.
public final class ProgressBar
{
    private static TextWidget panel = new TextWidget(0.8f);
    /** Whether the round opened the way on (next level or pending reward). */
    public static boolean next;

    public static void show(String message, String status, boolean opensNext)
    {
        next = opensNext;
        TextWidget.setText(panel, message, status, 0, 0.8f, 32768, 32768, !GameMain.showHint);
        Painter.drawFrame(panel, 15, 15, 15, 15);
        panel.finish();
        panel.reset();
    }

    /** Draws the panel faded in by progress. */
    public static void setProgress(float progress)
    {
        panel.setProgress(progress);
    }
}
