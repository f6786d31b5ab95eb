// A menu: a title, an optional text and Label items in columns, laid out as cells 4096 + index of a TextWidget.
public final class MenuView
{
    public final Menu menu = new Menu();
    final TextWidget widget;

    public MenuView(float widthShare)
    {
        widget = new TextWidget(widthShare);
    }

    public void setItems(int titleId, int textId, int[] items, int columns)
    {
        setItemsWithFlags(titleId, textId, items, columns, false, false);
    }

    /**
     * Item -1 is left out and -2 starts a new row. With sameWidth every item takes the widest item's
     * width; with plainText the text is set in the body font instead of the heading font.
     */
    public void setItemsWithFlags(int titleId, int textId, int[] items, int columns, boolean sameWidth, boolean plainText)
    {
        Label[] labels = new Label[items.length];
        int widest = 0;
        for (int i = 0; i < items.length; i++)
            if (items[i] > 0)
            {
                labels[i] = new Label(items[i]);
                labels[i].layout(0);
                widest = MathUtil.max(widest, labels[i].bounds[2]);
            }
        DrawContext ctx = widget.context;
        widget.reset();
        ctx.setLineAlign(32768);
        ctx.setSpacing(8);
        if (titleId > 0)
        {
            ctx.setStyle(12);
            ctx.addText(Strings.get(titleId));
            ctx.newLine();
        }
        if (textId > 0)
        {
            ctx.setStyle(plainText ? 10 : 11);
            ctx.addText(Strings.get(textId));
            ctx.newLine();
        }
        int inRow = 0;
        for (int i = 0; i < items.length; i++)
        {
            if (items[i] == -2 || inRow == columns)
            {
                ctx.newLine();
                inRow = 0;
            }
            if (labels[i] == null)
                continue;
            if (sameWidth || columns > 1)
                labels[i].fit(widest, 0);
            ctx.addCell(4096 + i, labels[i].bounds[2] + 8, labels[i].bounds[3]);
            inRow++;
        }
        menu.labels = labels;
        menu.pressed = -1;
        widget.setBox(0.95f, 1.0f, 32768, 32768, 8, 8);
    }

    public void setProgress(float progress)
    {
        widget.setProgress(progress);
    }

    public final class Menu
    {
        Label[] labels = new Label[0];
        int pressed = -1;
        private int chosen = -1;
        private int flash;
        private final int[] rect = new int[4];

        /** Follows the pointer; a press on an item highlights it. */
        public void press(int type, int x, int y)
        {
            Input.track(type, x, y);
            if (type == 32)
                pressed = find(x, y);
        }

        private int find(int x, int y)
        {
            for (int i = 0; i < labels.length; i++)
                if (labels[i] != null && widget.cellRect(4096 + i, rect) && x >= rect[0] && y >= rect[1] && x < rect[0] + rect[2] && y < rect[1] + rect[3])
                    return i;
            return -1;
        }

        /** Whether the tap at x, y lands on an item; that item becomes the selected one. */
        public boolean hitTest(int x, int y)
        {
            chosen = find(x, y);
            return chosen >= 0;
        }

        /** The text id of the selected item. */
        public int selected()
        {
            return chosen >= 0 ? labels[chosen].textId : -1;
        }

        public void confirm()
        {
            pressed = chosen;
            flash = 200;
        }

        public void tick()
        {
            if (flash > 0 && (flash -= 20) <= 0)
                pressed = -1;
        }

        public void paint(int id, int x, int y)
        {
            Label label = labels[id - 4096];
            Digits.drawBox(350, x, y, label.bounds[2], label.bounds[3]);
            if (id - 4096 == pressed)
                Digits.drawBox(350, x + 3, y + 3, label.bounds[2] - 6, label.bounds[3] - 6);
            Digits.drawText(8, label.text, x + label.offsets[0], y + label.offsets[1]);
        }

        /** Centres the whole menu on the screen. */
        void center()
        {
            widget.setAlign(TextWidget.ALIGN);
        }
    }
}
