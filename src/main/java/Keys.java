public final class Keys {
   // Phone key codes and the key bits they set: up (arrow, 2), down (arrow, 8), left (arrow, 4),
   // right (arrow, 6), left soft key, right soft key, 5, select, clear.
   private static final int[] codes = new int[]{-1, 50, -2, 56, -3, 52, -4, 54, -6, -7, 53, -5, -8};
   private static final int[] bits = new int[]{1, 1, 2, 2, 4, 4, 8, 8, 4096, 8192, 128, 16384, 32768};
   private static int waiting;
   private static int current;

   public static synchronized void press(int keyCode) {
      for(int index = 0; index < codes.length; ++index) {
         if(codes[index] == keyCode) {
            // Several codes share a bit, so an arrow and its number key act alike; presses within
            // one frame add up.
            waiting |= bits[index];
         }
      }
   }

   // Called once a frame: the keys pressed since the last frame become the ones pressed() sees.
   public static synchronized void nextFrame() {
      // A key pressed and released between two frames is still seen for exactly one frame.
      current = waiting;
      waiting = 0;
   }

   public static boolean pressed(int mask) {
      return (current & mask) != 0;
   }

   public static synchronized void clear() {
      current = 0;
      waiting = 0;
   }
}
