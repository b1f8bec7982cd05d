import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

// Starts the game in MicroEmulator without a window, as the phone does; presses its keys and reads
// its screen. Each test class runs in a JVM of its own (pom.xml).
final class Phone {
   /**
    * MIDP key codes that Keys maps; KEY_5 is the character code of 5.
    */
   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8, KEY_5 = 53;
   static GameCanvas canvas;
   static final StringBuffer messages = new StringBuffer();

   // The first call starts the game; later ones open its main menu again.
   static void start() throws Exception {
      if(canvas != null) {
         // Under the canvas lock, like the game thread, so the change never falls in the middle of
         // a frame.
         synchronized(canvas) {
            GameCanvas.changeState((byte)2);
         }
         // Time for a few frames, so the menu is painted.
         Thread.sleep(300);
         return;
      }

      // Registered before the game starts, so that no message is missed.
      Message.addListener(new MessageListener() {
         public void showMessage(int level, String title, String text, Throwable throwable) {
            messages.append(text);
         }
      });
      // The system class loader makes the game's static fields the same ones the tests read; the
      // screen is 320 by 240.
      Headless.main(new String[]{"--usesystemclassloader", "--propertiesjad", "src/main/resources/META-INF/MANIFEST.MF", "--resizableDevice", "320", "240", "GameMIDlet"});
      // Waits up to 100 times 50 ms, five seconds, for the main menu.
      for(int wait = 0; wait < 100 && GameCanvas.gameState != 2; ++wait) {
         Thread.sleep(50);
      }

      canvas = (GameCanvas)Display.getDisplay(GameMIDlet.instance).getCurrent();
   }

   // Each key is pressed, then the game is given time for a few frames.
   static void press(int... keys) throws InterruptedException {
      for(int index = 0; index < keys.length; ++index) {
         MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keys[index]);
         // 300 ms is three frames of 100 ms.
         Thread.sleep(300);
      }
   }

   static int pixel(int x, int y) {
      return pixels(x, y, 1, 1)[0];
   }

   // The screen's colours in a rect, as the canvas paints it now.
   static int[] pixels(int x, int y, int width, int height) {
      Image image = Image.createImage(320, 240);
      // Paints into an image of its own; paint is synchronized, so this waits for any frame in
      // progress.
      canvas.paint(image.getGraphics());
      int[] rgb = new int[width * height];
      image.getRGB(rgb, 0, width, x, y, width, height);
      for(int index = 0; index < rgb.length; ++index) {
         // Drops the alpha byte so colours compare as 0xRRGGBB.
         rgb[index] &= 0xffffff;
      }
      return rgb;
   }

   // Whether a pixel in the rect is near the colour: text is drawn smoothed, so few of its pixels
   // have the exact colour.
   static boolean shows(int color, int x, int y, int width, int height) {
      int[] rgb = pixels(x, y, width, height);
      for(int index = 0; index < rgb.length; ++index) {
         int near = 0;
         for(int shift = 0; shift < 24; shift += 8) {
            // Each of the three channels must be within 32; e.g. 0xf0f0f0 is near 0xfcfcfc, since
            // each differs by 12.
            near += Math.abs((rgb[index] >> shift & 255) - (color >> shift & 255)) <= 32 ? 1 : 0;
         }
         if(near == 3) {
            return true;
         }
      }
      return false;
   }

   static void putRecord(String name, int[] values) throws Exception {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      for(int index = 0; index < values.length; ++index) {
         out.writeInt(values[index]);
      }
      RecordStore store = RecordStore.openRecordStore(name, true);
      // In a store deleted beforehand this is record 1, the one readRecord reads.
      store.addRecord(bytes.toByteArray(), 0, bytes.size());
      store.closeRecordStore();
   }

   static boolean ended() {
      // After notifyDestroyed the emulator no longer has the game as its current MIDlet.
      return MIDletBridge.getCurrentMIDlet() != GameMIDlet.instance;
   }
}
