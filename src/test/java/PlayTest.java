/*
 * Tests play, the pause menu and a loading pause in the running game. Each test reopens the main
 * menu and deletes any save, then checks the game state and pixels of the scene or of the pause
 * menu's selected line.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

// Play, the pause menu and the loading state.
public class PlayTest {
   /**
    * The scene's colour at the centre and its frame's colour at (160, 5).
    */
   static final int SCENE = 0x1e5a32, FRAME = 0x5a3c1e;

   @Before
   public void start() throws Exception {
      Phone.start();
      GameCanvas.clearSave();
   }

   static void assertPlaying() {
      assertEquals(4, GameCanvas.gameState);
      assertEquals(SCENE, Phone.pixel(160, 120));
      assertEquals(FRAME, Phone.pixel(160, 5));
   }

   // The pause menu's lines are 20 apart from y 90; the selected one is drawn in its own colour.
   static void assertSelected(int selected) {
      for(int line = 0; line < 3; ++line) {
         // Only the selected line has the colour: selected 1 needs it at y 110 and not at y 90 or
         // 130.
         assertEquals(line == selected, Phone.shows(16579514, 120, 90 + line * 20, 80, 15));
      }
   }

   @Test
   public void continuePlaysAndAFreshPauseStartsOnTheFirstLine() throws Exception {
      // A save at stage 2 with 3 lives, which right and 5 continue.
      Phone.putRecord("save", new int[]{2, 3, 0});
      Phone.press(Phone.RIGHT, Phone.KEY_5);
      assertPlaying();
      assertEquals(2, GameCanvas.stage);
      // The pause menu was not open before, so its cursor starts on the first line.
      Phone.press(Phone.LEFT_SOFT);
      assertEquals(7, GameCanvas.gameState);
      assertSelected(0);
   }

   @Test
   public void pauseMenu() throws Exception {
      Phone.press(Phone.KEY_5, Phone.LEFT_SOFT, Phone.DOWN);
      assertSelected(1);
      // Up from the second line goes to the first, then wraps to the third; down from the third
      // wraps to the first.
      Phone.press(Phone.UP, Phone.UP);
      assertSelected(2);
      Phone.press(Phone.DOWN);
      assertSelected(0);
      Phone.press(Phone.KEY_5);
      assertPlaying();

      // The second line opens help, checked by its text colour. Right soft returns with the cursor
      // kept on help.
      Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.KEY_5);
      assertEquals(16575624, Phone.pixel(25, 25));
      Phone.press(Phone.RIGHT_SOFT);
      assertSelected(1);

      Phone.press(Phone.DOWN, Phone.KEY_5);
      assertTrue(Phone.shows(0xffffff, 100, 110, 120, 20));
      Phone.press(Phone.RIGHT_SOFT);
      assertEquals(7, GameCanvas.gameState);
      assertSelected(2);
      // 5 picks the third line, and 5 again confirms the return to the main menu.
      Phone.press(Phone.KEY_5, Phone.KEY_5);
      assertEquals(2, GameCanvas.gameState);
      assertEquals(MenuTest.BACKGROUND, Phone.pixel(10, 10));
   }

   @Test
   public void loadingPaintsTheSceneThenStartsStageZero() throws Exception {
      Sprite[] current = new Sprite[0];
      // Held under the canvas lock, which the loop and paint also take, so no frame runs between
      // the two calls.
      synchronized(Phone.canvas) {
         SpriteManager.setSprites(current);
         MenuScreen.setState(10);
      }
      assertEquals(SCENE, Phone.pixel(160, 120));
      assertSame(current, SpriteManager.getSprites());
      // At 1.5 s the state is still the main menu's; by 3 s stage 0 is being played.
      Thread.sleep(1500);
      assertEquals(2, GameCanvas.gameState);
      Thread.sleep(1500);
      assertEquals(4, GameCanvas.gameState);
      assertEquals(0, GameCanvas.stage);
   }
}
