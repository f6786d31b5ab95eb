// The markup in strings: {f0} body and {f1} heading font, {nK} a new line with K of room, {iK} the cell
// items[K], {cK} the icon icons[K]; the rest is text.
public final class FormFiller
{
    public static void fillForm(DrawContext ctx, String text, int[] items, int[] icons)
    {
        int start = 0;
        while (start < text.length())
        {
            int open = text.indexOf('{', start);
            int close = open < 0 ? -1 : text.indexOf('}', open);
            if (close < 0)
            {
                ctx.addText(text.substring(start));
                return;
            }
            if (open > start)
                ctx.addText(text.substring(start, open));
            char kind = text.charAt(open + 1);
            int n = Integer.parseInt(text.substring(open + 2, close));
            if (kind == 'f')
                ctx.setStyle(n == 1 ? 12 : 10);
            else if (kind == 'n')
            {
                ctx.newLine();
                ctx.addCell(0, 1, n);
                ctx.newLine();
            }
            else if (kind == 'i')
                ctx.addCell(items[n], Digits.IMAGE_SIZE, Digits.IMAGE_SIZE);
            else if (kind == 'c' && icons != null)
                ctx.addSymbol(icons[n]);
            start = close + 1;
        }
    }
}
