// A layout of ud.bin drawn at a position (MenuScreen.drawSprites).
public final class Sprite {
   public int layout;
   /**
    * x and y go to MenuScreen.drawSprites together with the layout.
    */
   public int x;
   public int y;

   public Sprite(int layout, int x, int y) {
      this.layout = layout;
      this.x = x;
      this.y = y;
   }
}
