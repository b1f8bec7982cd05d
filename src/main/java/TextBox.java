import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextBox {
   private int rows;

   // A list of count rows of which at most maxRows are shown.
   public TextBox(int count, int maxRows) {
      // Example: 12 rows with maxRows 10 give 10 visible rows.
      rows = Math.min(count, maxRows);
   }

   public byte visibleCount() {
      return (byte)rows;
   }

   public static void drawText(Graphics graphics, String text, int x, int y, int anchor, int color) {
      graphics.setColor(color);
      graphics.drawString(text, x, y, anchor);
   }

   public static int charWidth(char ch) {
      // Measured with the default font, not the font set on any Graphics.
      return Font.getDefaultFont().charWidth(ch);
   }
}
