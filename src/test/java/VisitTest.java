import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The prompt after a confirmed exit: its left soft key makes the more-games request and ends the game.
public class VisitTest {
   @Test
   public void promptLeftSoftKeyVisitsAndEnds() throws Exception {
      Phone.start();
      // Left and 5 pick exit, the next 5 confirms, and the prompt's left soft key visits.
      Phone.press(Phone.LEFT, Phone.KEY_5, Phone.KEY_5, Phone.LEFT_SOFT);
      assertTrue(Phone.ended());
      assertTrue(Phone.messages.toString().endsWith("http://127.0.0.1/"));
   }
}
