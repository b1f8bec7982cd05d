/*
 * Tests exit from the main menu. Left wraps to the last item and 5 asks for confirmation, whose
 * right soft key returns to the menu. Confirming shows the more-games prompt, whose right soft key
 * ends the game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Exit asks first; confirmed, the more-games prompt shows and its right soft key ends the game.
public class ExitTest {
   @Test
   public void exitAsksThenThePromptEndsTheGame() throws Exception {
      Phone.start();
      Phone.press(Phone.LEFT, Phone.KEY_5);
      assertTrue(Phone.shows(16575624, 100, 115, 120, 25));
      assertTrue(Phone.shows(16575624, 0, 220, 40, 20));
      assertTrue(Phone.shows(16575624, 280, 220, 40, 20));
      Phone.press(Phone.RIGHT_SOFT);
      assertEquals(MenuTest.BACKGROUND, Phone.pixel(10, 10));

      Phone.press(Phone.LEFT, Phone.KEY_5, Phone.KEY_5);
      assertTrue(Phone.shows(16575624, 60, 115, 200, 25));
      assertTrue(Phone.shows(16579514, 280, 220, 40, 20));
      assertFalse(Phone.ended());
      Phone.press(Phone.RIGHT_SOFT);
      assertTrue(Phone.ended());
      // No emulator message means that right soft key made no more-games request.
      assertEquals("", Phone.messages.toString());
   }
}
