import javax.microedition.lcdui.Graphics;

public final class PromptScreen {
   // Asks the phone to open the more-games page, named by the MIDlet attribute More-Games-URL;
   // with quit set the game ends after the request.
   public static void open(boolean quit) {
      try {
         // Any failure, of the property or the request, is ignored so that quit still happens.
         GameMIDlet.instance.platformRequest(GameMIDlet.instance.getAppProperty("More-Games-URL"));
      } catch (Exception e) {
      }

      if(quit) {
         GameCanvas.quit();
      }
   }

   public static void paint(Graphics graphics, int width, int height) {
      GameCanvas.fillBackground(graphics, 0);
      // The message's top edge sits on the screen's middle line.
      TextBox.drawText(graphics, "更多精彩游戏，是否访问？", width >> 1, height >> 1, Graphics.TOP | Graphics.HCENTER, 16575624);
      Painter.drawOutlinedText(graphics, "访问", 1, height - 2, Graphics.BOTTOM | Graphics.LEFT, 16579514, 6369797);
      Painter.drawOutlinedText(graphics, "退出", width - 1, height - 2, Graphics.BOTTOM | Graphics.RIGHT, 16579514, 6369797);
   }
}
