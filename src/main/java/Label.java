// Text label with measured bounds and padding.
public final class Label
{
    int tag;
    public String text;
    public int textId;
    public int size;
    /**
     * x, y, width and height of the label box. offsets hold the text position inside it.
     */
    public int[] bounds = new int[4];
    public int[] offsets = new int[2];

    Label()
    {
    }

    public Label(int textId)
    {
        this.textId = textId;
        if (textId > 0)
            this.text = Strings.get(textId);
        else
            this.text = "";
        // The initial box is the text size as Digits measures it for argument 8.
        bounds[2] = Digits.width(8, this.text);
        bounds[3] = Digits.height(8);
        size = 0;
    }

    // -- layout and measurement --
    public final void fit(int width, int height)
    {
        // Only grows the box and keeps the text centred. For example, width 100 against 60 adds 20
        // to offsets[0] and sets the width to 100.
        int extra = width - bounds[2];
        if (extra > 0)
        {
            offsets[0] += extra / 2;
            bounds[2] += extra;
        }

        extra = height - bounds[3];
        if (extra > 0)
        {
            offsets[1] += extra / 2;
            bounds[3] += extra;
        }
    }

    final void layout(int depth)
    {
        // Widens the box by half a Digits unit of size 350 on each side, adds 10 more through
        // Layout.pad, and shifts the text by the same amounts.
        size = 350;
        int unitWidth = Digits.widthOf(size);
        int unitHeight = Digits.heightOf(size);
        int leftWidth = unitWidth >> 1;
        int topHeight = unitHeight >> 1;
        int rightWidth = unitWidth >> 1;
        int bottomHeight = unitHeight >> 1;
        bounds[0] -= leftWidth;
        bounds[2] += leftWidth + rightWidth;
        bounds[1] -= topHeight;
        bounds[3] += topHeight + bottomHeight;
        offsets[0] += leftWidth;
        offsets[1] += topHeight;
        Layout.pad(bounds, 10);
        offsets[0] += 10;
        offsets[1] += 10;
    }
}
