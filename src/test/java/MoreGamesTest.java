import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The more-games item asks the phone to open the address of the jar's setting and ends the game.
public class MoreGamesTest {
   @Test
   public void moreGamesOpensTheAddressAndEnds() throws Exception {
      Phone.start();
      // Two rights reach more games; the emulator reports the request as a message.
      Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.KEY_5);
      assertTrue(Phone.ended());
      assertTrue(Phone.messages.toString().endsWith("http://127.0.0.1/"));
   }
}
