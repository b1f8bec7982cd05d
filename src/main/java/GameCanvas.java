/*
 * Runs the game on its own thread. run loads the sound setting and the menu resources, opens the
 * main menu, and then loops at about ten frames a second. Each frame takes the keys pressed since
 * the last frame. Outside play it updates the menu; in play the left soft key opens the pause
 * menu. It then repaints and sleeps out the rest of 100 ms. The loop and paint both lock the
 * canvas, so changes made under that lock never overlap a frame. Shared state sits in static
 * fields: gameState chooses between the scene and the menu, and the settings, save and rankings
 * come from record stores through readRecord.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {
   // 2 the main menu, 4 play, 7 the pause menu.
   public static byte gameState;
   public static boolean soundEnabled;
   public static boolean exitConfirmed;
   // The save: savedStage 0 means there is none.
   public static int savedStage;
   public static int lives;
   public static int score;
   public static int stage;
   public static int screenMode;
   // Rows of {place, name, score}; a name holds up to four glyphs of fontImage, one a byte.
   public static int[][] rankings;
   public static TextBox rankingView;
   public static Image fontImage;
   /**
    * startStage installs this scene: one sprite of layout 65793 at the centre of the 320 by 240
    * screen.
    */
   public static Sprite[] sceneSprites = new Sprite[]{new Sprite(65793, 160, 120)};
   /**
    * Updates are skipped until the clock reaches this time. It is zero at start, so updates run at
    * once.
    */
   private static long loadingEnd;
   /**
    * quit clears this, and the loop ends after the frame in progress.
    */
   private static boolean running;

   public GameCanvas() {
      setFullScreenMode(true);
   }

   public void run() {
      // Setup holds the canvas lock, so paint cannot run while resources are half loaded. The menu
      // opens only once they are in.
      synchronized(this) {
         running = true;
         loadSettings();
         MenuScreen.loadResources();
         MenuScreen.preloadImages(-1, 0, 0);
         changeState((byte)2);
      }

      while(running) {
         long frameStart = System.currentTimeMillis();
         synchronized(this) {
            // Keys are taken even during a loading pause. Presses made then are replaced at the
            // next frame instead of being acted on later.
            Keys.nextFrame();
            if(frameStart >= loadingEnd) {
               if(gameState != 4) {
                  MenuScreen.update();
               } else if(Keys.pressed(4096)) {
                  changeState((byte)7);
               }
            }
         }

         repaint();
         // Waits for paint to finish, so the frame's time includes painting.
         serviceRepaints();

         try {
            // Sleeps out the rest of a 100 ms frame, at least 1 ms. A frame that took 130 ms gives
            // max(1, -30) = 1.
            Thread.sleep(Math.max(1, frameStart + 100 - System.currentTimeMillis()));
         } catch (InterruptedException e) {
         }
      }
   }

   protected synchronized void paint(Graphics graphics) {
      if(gameState == 4) {
         paintScene(graphics);
      } else {
         MenuScreen.paint(graphics);
      }
   }

   protected void keyPressed(int keyCode) {
      Keys.press(keyCode);
   }

   public static void quit() {
      running = false;
      GameMIDlet.instance.notifyDestroyed();
   }

   public static void changeState(byte newState) {
      // MenuScreen.setState(8) reads the old gameState: it keeps the pause cursor only when the
      // pause menu is open already.
      if(newState == 2) {
         MenuScreen.setState(0);
      } else if(newState == 7) {
         MenuScreen.setState(8);
      }

      gameState = newState;
   }

   public static void startStage(int newStage) {
      stage = newStage;
      // The same sprite array is used for every stage, and the scene draws it until other code
      // replaces it.
      SpriteManager.setSprites(sceneSprites);
      changeState((byte)4);
   }

   public static void paintScene(Graphics graphics) {
      fillBackground(graphics, 0);
      Sprite[] sprites = SpriteManager.getSprites();

      // With no sprites set yet, the null check makes the loop draw nothing.
      for(int index = 0; sprites != null && index < sprites.length; ++index) {
         MenuScreen.drawSprites(graphics, sprites[index].layout, sprites[index].x, sprites[index].y);
      }

      // Drawn after the sprites, so it lies over them.
      MenuScreen.drawLayer(graphics, 65792);
   }

   // A loading pause: no update runs for millis milliseconds, while painting goes on. kind is
   // the loading screen, of which there is one.
   public static void beginLoading(int kind, int millis) {
      // A later call replaces the end time, and millis of 0 or less ends the pause at once.
      loadingEnd = System.currentTimeMillis() + millis;
   }

   public static DataInputStream openResource(String name) {
      return new DataInputStream(GameCanvas.class.getResourceAsStream("/" + name));
   }

   public static void drawRegion(Graphics graphics, Image image, int x, int y, int width, int height, int destX, int destY, int anchor, int transform) {
      // Reorders the arguments for Graphics.drawRegion, whose transform comes before the
      // destination.
      graphics.drawRegion(image, x, y, width, height, transform, destX, destY, anchor);
   }

   public static void fillBackground(Graphics graphics, int color) {
      graphics.setColor(color);
      // The screen is taken as a fixed 320 by 240.
      graphics.fillRect(0, 0, 320, 240);
   }

   // The ints of the first record of a record store, or null where there is none.
   private static int[] readRecord(String name) {
      try {
         // With false, a missing store throws and ends in null instead of being created empty.
         RecordStore store = RecordStore.openRecordStore(name, false);
         DataInputStream stream = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
         // One int per four bytes, and a trailing partial int is left unread: 14 bytes give 3
         // ints.
         int[] values = new int[store.getRecordSize(1) / 4];
         // getRecord returns its own byte array, so the store can close before the ints are read.
         store.closeRecordStore();

         for(int index = 0; index < values.length; ++index) {
            values[index] = stream.readInt();
         }

         return values;
      } catch (Exception e) {
         return null;
      }
   }

   public static void loadSettings() {
      int[] settings = readRecord("settings");
      // Sound is on unless a stored first int is 0. With no record it is on.
      soundEnabled = settings == null || settings[0] != 0;
   }

   public static void saveSettings() {
      try {
         RecordStore store = RecordStore.openRecordStore("settings", true);
         // A big-endian int, as readInt reads it back: 1 for on, 0 for off.
         byte[] data = new byte[]{0, 0, 0, (byte)(soundEnabled ? 1 : 0)};
         // The first save adds record 1 and later saves overwrite it, so readRecord always finds
         // record 1.
         if(store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
         } else {
            store.setRecord(1, data, 0, data.length);
         }

         store.closeRecordStore();
      } catch (Exception e) {
      }
   }

   public static void discardSettings() {
      // Drops an unsaved change by rereading the stored setting.
      loadSettings();
   }

   // The save record holds the stage, the lives and the score.
   public static void loadSave() {
      int[] save = readRecord("save");
      if(save == null) {
         // With no save: stage 0 (none), 5 lives, score 0, the values a new game starts with.
         save = new int[]{0, 5, 0};
      }

      savedStage = save[0];
      lives = save[1];
      score = save[2];
   }

   public static void clearSave() {
      try {
         // Removes the whole store, and the exception for a missing store is ignored.
         RecordStore.deleteRecordStore("save");
      } catch (Exception e) {
      }
   }

   // The rankings record holds three ints a row; without one the game starts with this table.
   public static void loadRankings() {
      int[] table = readRecord("rankings");
      if(table == null) {
         // Five rows: places 1 to 5, names of three repeated glyphs, scores 5000 down to 1000.
         table = new int[]{1, 0x010101, 5000, 2, 0x020202, 4000, 3, 0x030303, 3000, 4, 0x040404, 2000, 5, 0x050505, 1000};
      }

      // Rows of three ints; one or two trailing ints are dropped, so 16 ints give 5 rows.
      rankings = new int[table.length / 3][];

      for(int row = 0; row < rankings.length; ++row) {
         rankings[row] = new int[]{table[row * 3], table[row * 3 + 1], table[row * 3 + 2]};
      }
   }

   /**
    * rect[1] is the left x, rect[2] the y and rect[4] the glyph size. Glyph g is the square at x
    * (g - 1) * size in fontImage.
    */
   public static void drawName(Graphics graphics, int name, int[] rect, int anchor) {
      int size = rect[4];
      int x = rect[1];

      // Reads the bytes from the top down and skips zero bytes without leaving a gap. Name 0x0102
      // draws glyph 1 at rect[1], then glyph 2 one size to the right.
      for(int shift = 24; shift >= 0; shift -= 8) {
         int glyph = name >>> shift & 255;
         if(glyph != 0) {
            drawRegion(graphics, fontImage, (glyph - 1) * size, 0, size, size, x, rect[2], anchor, 0);
            x += size;
         }
      }
   }
}
