/*
 * Tests the main menu reached at start: its wrapping cursor, the confirm keys, and the sound, help
 * and about screens. The selected item is read from its colour at one pixel.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

// The start, the main menu, sound settings, help and about.
public class MenuTest {
   /**
    * The background shows at (10, 10), and the selected item's colour at (160, 185) tells which
    * item is selected.
    */
   static final int BACKGROUND = 0x182858, FIRST_ITEM = 0xc83c3c, SECOND_ITEM = 0xc88c28, LAST_ITEM = 0xbe5096;
   static final int SELECTED = 0xfadc5a;

   @Before
   public void start() throws Exception {
      // Test classes share one JVM, so later calls reopen the main menu instead of starting again.
      Phone.start();
   }

   @Test
   public void startShowsTheMainMenu() {
      assertEquals(2, GameCanvas.gameState);
      assertEquals(BACKGROUND, Phone.pixel(10, 10));
      assertEquals(FIRST_ITEM, Phone.pixel(160, 185));
      assertTrue(Phone.shows(16579514, 0, 220, 40, 20));
   }

   @Test
   public void leftAndRightWrapAndEachConfirmKeyOpens() throws Exception {
      Phone.press(Phone.LEFT);
      // Left from the first item wraps to the last.
      assertEquals(LAST_ITEM, Phone.pixel(160, 185));
      // Right from the last item wraps to the first, then moves on to the second.
      Phone.press(Phone.RIGHT, Phone.RIGHT);
      assertEquals(SECOND_ITEM, Phone.pixel(160, 185));

      int[] keys = new int[]{Phone.LEFT_SOFT, Phone.SELECT, Phone.KEY_5};
      for(int index = 0; index < keys.length; ++index) {
         // Left soft, select and 5 each open the item reached, which shows text in the large rect;
         // clear returns to the menu.
         Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, keys[index]);
         assertTrue(Phone.shows(16575624, 20, 20, 280, 200));
         Phone.press(Phone.CLEAR);
         assertEquals(BACKGROUND, Phone.pixel(10, 10));
      }
   }

   @Test
   public void soundIsKeptOrDropped() throws Exception {
      // Three rights and 5 open sound settings, with the left option selected at first.
      Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.KEY_5);
      assertEquals(SELECTED, Phone.pixel(100, 120));
      Phone.press(Phone.LEFT);
      assertEquals(SELECTED, Phone.pixel(220, 120));
      // Left soft keeps the change, so sound stays off.
      Phone.press(Phone.LEFT_SOFT);
      assertEquals(BACKGROUND, Phone.pixel(10, 10));
      assertFalse(GameCanvas.soundEnabled);

      Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.KEY_5, Phone.RIGHT);
      // Moving the option changes the setting at once.
      assertTrue(GameCanvas.soundEnabled);
      // Right soft drops the unsaved change, and sound goes back to the stored off.
      Phone.press(Phone.RIGHT_SOFT);
      assertEquals(BACKGROUND, Phone.pixel(10, 10));
      assertFalse(GameCanvas.soundEnabled);
   }

   @Test
   public void helpScrollsUpAndGoesBack() throws Exception {
      Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.KEY_5);
      assertTrue(Phone.shows(5314065, 20, 20, 280, 30));
      int[] text = Phone.pixels(30, 60, 260, 130);
      // Half a second of frames scrolls the text, so the rect's pixels change.
      Thread.sleep(500);
      assertFalse(Arrays.equals(text, Phone.pixels(30, 60, 260, 130)));
      Phone.press(Phone.CLEAR);
      assertEquals(BACKGROUND, Phone.pixel(10, 10));
   }

   @Test
   public void aboutShowsItsTextAndGoesBack() throws Exception {
      // Three lefts from the first of eight items wrap round to the sixth, about.
      Phone.press(Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.KEY_5);
      assertTrue(Phone.shows(5314065, 20, 20, 280, 30));
      assertTrue(Phone.shows(5314065, 30, 60, 260, 130));
      Phone.press(Phone.RIGHT_SOFT);
      assertEquals(BACKGROUND, Phone.pixel(10, 10));
   }
}
