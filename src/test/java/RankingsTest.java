/*
 * Tests the rankings screen, opened by two lefts and 5, with the starting table and with a stored
 * table of twelve rows. The store is deleted before each test, so the starting table applies
 * unless a test writes one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.junit.Test;

// The rankings, from the table the game starts with or from the record store.
public class RankingsTest {
   /**
    * The colours of name glyphs and of score digits.
    */
   static final int NAME = 0xe6e6e6, DIGIT = 0xfac83c;

   @Before
   public void start() throws Exception {
      Phone.start();
      try {
         RecordStore.deleteRecordStore("rankings");
      } catch (RecordStoreNotFoundException e) {
      }
   }

   // Row r is drawn at y 50 + 15r: its number, a name of glyphs 12 wide, a score of digits 7 wide.
   static void assertRow(int row, int glyphs, int digits) {
      int y = 50 + row * 15;
      assertTrue(Phone.shows(16579514, 90, y, 20, 13));
      // The last name pixel and the black one after it pin the name's width: three glyphs end at x
      // 165, so 166 is black.
      assertEquals(NAME, Phone.pixel(130 + glyphs * 12 - 1, y + 6));
      assertEquals(0, Phone.pixel(130 + glyphs * 12, y + 6));
      // The score is checked the same way: four digits end at x 217, six at x 231.
      assertEquals(DIGIT, Phone.pixel(190 + digits * 7 - 1, y + 6));
      assertEquals(0, Phone.pixel(190 + digits * 7, y + 6));
   }

   @Test
   public void startingTable() throws Exception {
      Phone.press(Phone.LEFT, Phone.LEFT, Phone.KEY_5);
      assertTrue(Phone.shows(16579514, 130, 10, 60, 15));
      for(int row = 0; row < 5; ++row) {
         assertRow(row, 3, 4);
      }
      // Nothing is drawn at a sixth row, since only five rows exist.
      assertEquals(0, Phone.pixel(131, 50 + 5 * 15 + 6));
      Phone.press(Phone.RIGHT_SOFT);
      assertEquals(MenuTest.BACKGROUND, Phone.pixel(10, 10));
   }

   @Test
   public void storedTableShowsTenRows() throws Exception {
      int[] table = new int[12 * 3];
      for(int row = 0; row < 12; ++row) {
         table[row * 3] = row + 1;
         // 0x0102 gives two glyphs once its zero bytes are skipped, and every score has six
         // digits.
         table[row * 3 + 1] = 0x0102;
         table[row * 3 + 2] = 123456 - row;
      }
      Phone.putRecord("rankings", table);
      Phone.press(Phone.LEFT, Phone.LEFT, Phone.KEY_5);
      for(int row = 0; row < 10; ++row) {
         assertRow(row, 2, 6);
      }
      // The eleventh and twelfth rows are not drawn, so at most ten rows show.
      assertEquals(0, Phone.pixel(131, 50 + 10 * 15 + 6));
   }
}
