// Holds the sprites that GameCanvas.paintScene draws.
public final class SpriteManager {
   private static Sprite[] sprites;

   public static Sprite[] getSprites() {
      return sprites;
   }

   public static void setSprites(Sprite[] newSprites) {
      // The array is kept, not copied: a later change to it shows in the next paint.
      sprites = newSprites;
   }
}
