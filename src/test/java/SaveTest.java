/*
 * Tests new game and continue. The save is deleted before each test, and a test writes one with
 * Phone.putRecord to play with a save. A started game is checked by gameState 4 and the stage,
 * lives and score fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.junit.Test;

// New game and continue, with and without a save (stage 3, 2 lives, score 700).
public class SaveTest {
   /**
    * The message box's colour at (160, 90).
    */
   static final int MESSAGE_BOX = 0x3c3228;

   @Before
   public void start() throws Exception {
      Phone.start();
      GameCanvas.clearSave();
   }

   static void assertStarted(int stage, int lives, int score) {
      assertEquals(4, GameCanvas.gameState);
      assertEquals(stage, GameCanvas.stage);
      assertEquals(lives, GameCanvas.lives);
      assertEquals(score, GameCanvas.score);
   }

   @Test
   public void newGameWithoutSave() throws Exception {
      Phone.press(Phone.KEY_5);
      assertStarted(0, 5, 0);
   }

   @Test
   public void newGameWithSaveAsksFirst() throws Exception {
      Phone.putRecord("save", new int[]{3, 2, 700});
      Phone.press(Phone.KEY_5);
      // With a save, new game asks first. Right soft goes back and keeps the store, or
      // openRecordStore with false would throw.
      assertTrue(Phone.shows(16360448, 100, 110, 120, 20));
      Phone.press(Phone.RIGHT_SOFT);
      assertEquals(MenuTest.BACKGROUND, Phone.pixel(10, 10));
      RecordStore.openRecordStore("save", false).closeRecordStore();

      // 5 confirms, so the save store is deleted and play starts at stage 0 with 5 lives.
      Phone.press(Phone.KEY_5, Phone.KEY_5);
      assertStarted(0, 5, 0);
      try {
         RecordStore.openRecordStore("save", false);
         fail("the save is still there");
      } catch (RecordStoreNotFoundException e) {
      }
   }

   @Test
   public void continueWithoutSaveShowsAMessage() throws Exception {
      Phone.press(Phone.RIGHT, Phone.KEY_5);
      // Continue with no save shows a message that closes by itself within 1.5 s, back on the main
      // menu.
      assertEquals(MESSAGE_BOX, Phone.pixel(160, 90));
      assertTrue(Phone.shows(16360448, 100, 110, 120, 20));
      Thread.sleep(1500);
      assertEquals(MenuTest.BACKGROUND, Phone.pixel(160, 90));
      assertEquals(2, GameCanvas.gameState);
   }

   @Test
   public void continueWithSave() throws Exception {
      Phone.putRecord("save", new int[]{3, 2, 700});
      Phone.press(Phone.RIGHT, Phone.KEY_5);
      // Continue takes the stage, lives and score from the record.
      assertStarted(3, 2, 700);
   }
}
