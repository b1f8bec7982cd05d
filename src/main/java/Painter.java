import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Painter {
   public static void drawOutlinedText(Graphics graphics, String text, int x, int y, int anchor, int color, int outlineColor) {
      // Four copies shifted one pixel each way make the outline; the text in color is drawn last,
      // on top.
      TextBox.drawText(graphics, text, x - 1, y, anchor, outlineColor);
      TextBox.drawText(graphics, text, x + 1, y, anchor, outlineColor);
      TextBox.drawText(graphics, text, x, y - 1, anchor, outlineColor);
      TextBox.drawText(graphics, text, x, y + 1, anchor, outlineColor);
      TextBox.drawText(graphics, text, x, y, anchor, color);
   }

   // which is 0 for the left soft key and 1 for the right one; style 0 is the only style.
   public static void drawSoftKey(Graphics graphics, int which, int style) {
      // x 1 or 319 and y 238 put the label in a bottom corner of the 320 by 240 screen.
      drawOutlinedText(graphics, Config.softKeyLabels[which], which == 0 ? 1 : 319, 238, Graphics.BOTTOM | (which == 0 ? Graphics.LEFT : Graphics.RIGHT), 16579514, 6369797);
   }

   public static Image loadImage(String name) {
      try {
         return Image.createImage("/" + name + ".png");
      } catch (IOException e) {
         // A missing or unreadable image gives null.
         return null;
      }
   }

   // The digits image holds 0 to 9 side by side, each digitWidth wide; the number starts at the
   // rect's left edge, centred on its height.
   public static void drawNumber(Graphics graphics, Image digits, int value, int[] rect, int anchor, int digitWidth) {
      // Example: value 407 with digitWidth 7 draws digits at rect[1], rect[1] + 7 and rect[1] +
      // 14; the 4 is cut from x 28.
      String text = String.valueOf(value);

      for(int index = 0; index < text.length(); ++index) {
         GameCanvas.drawRegion(graphics, digits, (text.charAt(index) - '0') * digitWidth, 0, digitWidth, digits.getHeight(), rect[1] + index * digitWidth, rect[2] + (rect[4] >> 1), anchor | Graphics.VCENTER, 0);
      }
   }
}
