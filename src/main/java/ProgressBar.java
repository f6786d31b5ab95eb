// The result panel over a finished round: the heading, the round's status text and, when the round opened the
// way on (the next level or a pending reward), the arrow that says so.
public final class ProgressBar
{
    private static TextWidget panel = new TextWidget(0.8f);

    public static void show(String message, String status, boolean opensNext)
    {
        TextWidget.setText(panel, message, status, 0, 0.8f, 32768, 32768, !GameMain.showHint);
        if (opensNext)
        {
            panel.context.newLine();
            panel.context.addSymbol(411);
        }
        Painter.drawFrame(panel, 15, 15, 15, 15);
        panel.reset();
    }

    /** Draws the panel faded in by progress. */
    public static void setProgress(float progress)
    {
        panel.setProgress(progress);
    }
}
