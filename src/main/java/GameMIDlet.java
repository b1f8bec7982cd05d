/*
 * Starts the game. The first startApp stores itself in instance, shows a full-screen canvas and
 * runs the canvas loop on a new thread; later calls do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet {
   public static GameMIDlet instance;
   private GameCanvas canvas;

   protected void startApp() {
      if(canvas == null) {
         instance = this;
         canvas = new GameCanvas();
         Display.getDisplay(this).setCurrent(canvas);
         new Thread(canvas).start();
      }
   }

   protected void pauseApp() {
   }

   protected void destroyApp(boolean unconditional) {
   }
}
