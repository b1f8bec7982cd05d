/*
 * Runs the game's front-end screens as a small state machine. loadResources reads frame and layout
 * tables, converts rectangle-only frames into screen rectangles cached per layout part, and sizes
 * the image table. Images are decoded later, one group at a time, by preloadImages and freed by
 * unloadImages. update reads keys and changes state through setState, which runs each screen's
 * entry actions, and paint draws whichever screen the shared state field selects. loadResources
 * must run before any drawing or preloading, because every drawing path indexes frameTable,
 * frameLayout and images.
 */
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {
   /**
    * Indexed by image id and sized from the first short of ur.bin; each slot stays null until
    * loadImages decodes that image.
    */
   private static Image[] images;
   /**
    * One row per frame id. Element 0 is an image id, or negative for a frame that only marks a
    * rectangle. Image frames hold source x, y, width, height at 1 to 4 and an optional transform
    * at 5. Rectangle frames have their width and height read from 4 and 5.
    */
   private static short[][] frameTable;
   /**
    * Indexed by group, layer and part; each part is a flat run of triples (frame id, x offset, y
    * offset), with offsets measured from a centre point.
    */
   private static short[][][][] frameLayout;
   /**
    * Maps the decimal string of a packed group/layer/part id to that part's rectangles, each
    * {frameId, x, y, width, height}.
    */
   private static Hashtable layoutCache;
   /**
    * Rectangles of the current screen, in layout order; set by setState(0) and by painting the
    * about, help and sound screens.
    */
   private static int[][] layoutRects;
   /**
    * The full 320x240 screen, so drawFrame centres a layout on (160, 120).
    */
   private static int[] defaultRect = new int[]{0, 0, 0, 320, 240};
   private static int previousState;
   private static int state;
   private static int[] lastKeys;
   public static byte[] cursor;
   /**
    * In the main menu this holds the cursor index plus one. In state 10 it delays the game's start
    * by one update: setState(10) sets it to 0, the first update sets it to 1, and the second
    * starts the stage.
    */
   private static short resultCode;
   /**
    * Shows the no-save notice in the main menu; messageTimer counts the updates it stays up.
    */
   private static boolean messageVisible;
   private static int messageTimer;
   private static int cursorIndex;
   private static int[] helpRect;
   private static int helpScroll;
   private static int scrollOffset;
   private static int aboutScroll;
   private static int[] archiveRect;
   private static int menuIndex;
   /**
    * Set when the pause menu's third item is chosen; while true, the pause screen asks whether to
    * return to the main menu.
    */
   private static boolean confirmPending;
   private static Image digitsImage;

   static {
      state = -1;
      previousState = -1;
      lastKeys = new int[15];
      cursor = new byte[3];
      messageVisible = false;
      messageTimer = 0;
      // Example with marginX 8 and lineHeight 15: x 16, y 60, width 288, height 240 - 120 + 18 =
      // 138. Only the width is read, in setState.
      helpRect = new int[]{Config.marginX << 1, Config.lineHeight << 2, 320 - (Config.marginX << 2), 240 - (Config.lineHeight << 3) + 18};
      aboutScroll = 0;
      archiveRect = new int[]{Config.marginX << 1, Config.lineHeight << 2, 320 - (Config.marginX << 2), 240 - (Config.lineHeight << 3) + 18};
      confirmPending = false;
      digitsImage = null;
   }

   /**
    * Each ud.bin array is stored as a short length followed by its shorts, read depth-first. Only
    * the image count is taken from ur.bin here. Any read error is swallowed, so arrays read before
    * the failure are kept.
    */
   public static void loadResources() {
      try {
         DataInputStream stream = GameCanvas.openResource("ud.bin");
         frameTable = new short[stream.readShort()][];

         for(int frame = 0; frame < frameTable.length; ++frame) {
            frameTable[frame] = new short[stream.readShort()];

            for(int value = 0; value < frameTable[frame].length; ++value) {
               frameTable[frame][value] = stream.readShort();
            }
         }

         frameLayout = new short[stream.readShort()][][][];

         for(int group = 0; group < frameLayout.length; ++group) {
            frameLayout[group] = new short[stream.readShort()][][];

            for(int layer = 0; layer < frameLayout[group].length; ++layer) {
               frameLayout[group][layer] = new short[stream.readShort()][];

               for(int part = 0; part < frameLayout[group][layer].length; ++part) {
                  frameLayout[group][layer][part] = new short[stream.readShort()];

                  for(int value = 0; value < frameLayout[group][layer][part].length; ++value) {
                     frameLayout[group][layer][part][value] = stream.readShort();
                  }
               }
            }
         }

         stream.close();
         DataInputStream imageStream = GameCanvas.openResource("ur.bin");
         images = new Image[imageStream.readShort()];
         imageStream.close();
      } catch (Exception e) {
      }

      state = -1;
      previousState = -1;

      for(int key = lastKeys.length - 1; key >= 0; --key) {
         lastKeys[key] = -1;
      }

      layoutCache = new Hashtable();
      // Collects the rectangle-only frames, keyed by the decimal string of their frame id so
      // layout entries can be matched by the same key.
      Hashtable rectFrames = new Hashtable();

      int index;
      for(index = 0; index < frameTable.length; ++index) {
         if(frameTable[index][0] < 0) {
            rectFrames.put(String.valueOf(index), frameTable[index]);
         }
      }

      if(rectFrames.size() != 0) {
         for(index = 0; index < frameLayout.length; ++index) {
            for(int layer = 0; layer < frameLayout[index].length; ++layer) {
               for(int part = 0; part < frameLayout[index][layer].length; ++part) {
                  Vector rects = new Vector();
                  int count;
                  // At least one entry is examined even when a part holds fewer than three shorts.
                  if((count = frameLayout[index][layer][part].length / 3) == 0) {
                     count = 1;
                  }

                  for(int entry = 0; entry < count; ++entry) {
                     String key = String.valueOf(frameLayout[index][layer][part][entry * 3]);
                     if(rectFrames.containsKey(key)) {
                        short[] frame = (short[])rectFrames.get(key);
                        short frameId = frame[0];
                        short width = frame[4];
                        short height = frame[5];
                        short offsetX = frameLayout[index][layer][part][entry * 3 + 1];
                        short offsetY = frameLayout[index][layer][part][entry * 3 + 2];
                        // Offsets are relative to the screen centre and become top-left corners.
                        // Example: width 100, height 40, offset (0, -50) gives x = 0 - 50 + 160 =
                        // 110 and y = -50 - 20 + 120 = 50.
                        rects.addElement(new int[]{frameId, offsetX - (width >> 1) + 160, offsetY - (height >> 1) + 120, width, height});
                     }
                  }

                  // Parts with no rectangle frames get no cache entry, so getLayout returns null
                  // for them.
                  if(rects.size() != 0) {
                     int[][] layout = new int[rects.size()][5];

                     for(int entry = 0; entry < layout.length; ++entry) {
                        layout[entry] = (int[])rects.elementAt(entry);
                     }

                     // key packs group, layer and part into one id
                     layoutCache.put(String.valueOf(index << 16 | layer << 8 | part), layout);
                  }
               }
            }
         }
      }

   }

   /**
    * The stream is a skipped short, an entry count, then per entry an image id short, a byte size
    * int and the bytes. A null wanted list loads every image. Errors are swallowed; images decoded
    * before the failure stay loaded.
    */
   private static void loadImages(String resource, int[] wanted) {
      try {
         DataInputStream stream = GameCanvas.openResource(resource);
         stream.readShort();
         short count = stream.readShort();

         for(int entry = 0; entry < count; ++entry) {
            short imageId = stream.readShort();
            int size = stream.readInt();
            boolean needed = false;
            if(wanted != null) {
               for(int index = 0; index < wanted.length; ++index) {
                  if(wanted[index] == imageId) {
                     needed = true;
                     break;
                  }
               }
            } else {
               needed = true;
            }

            // An image is decoded only when wanted and not yet loaded; otherwise its bytes are
            // skipped to keep the stream aligned on the next entry header.
            if(needed && images[imageId] == null) {
               byte[] data = new byte[size];
               stream.readFully(data);
               images[imageId] = Image.createImage(data, 0, data.length);
            } else {
               stream.skip(size);
            }
         }

         stream.close();
      } catch (Exception e) {
      }
   }

   /**
    * Scans every layer and part of the chosen group, or of all groups when group is -1, and loads
    * each referenced image that is still null.
    */
   public static void preloadImages(int group, int layer, int part) {
      Vector missing = new Vector();

      for(int groupIndex = 0; groupIndex < frameLayout.length; ++groupIndex) {
         if(groupIndex == group || group == -1) {
            short[][][] layers = frameLayout[groupIndex];

            for(int layerIndex = 0; layerIndex < layers.length; ++layerIndex) {
               short[][] parts = layers[layerIndex];

               for(int partIndex = 0; partIndex < parts.length; ++partIndex) {
                  short[] entries = parts[partIndex];

                  for(int pos = 0; pos < entries.length; pos += 3) {
                     short frameId = entries[pos];
                     short imageId;
                     // Rectangle-only frames carry a negative id and have no image to load.
                     if((imageId = frameTable[frameId][0]) >= 0 && images[imageId] == null) {
                        // An id is listed once per use, so it may appear more than once;
                        // loadImages decodes it only the first time because the slot is no longer
                        // null afterwards.
                        missing.addElement(new int[]{imageId});
                     }
                  }
               }
            }
         }
      }

      int[] ids = new int[missing.size()];

      for(int index = 0; index < ids.length; ++index) {
         ids[index] = ((int[])missing.elementAt(index))[0];
      }

      loadImages("ur.bin", ids);
   }

   /**
    * Nulls the image of every image frame in the chosen group, or all groups for -1. An image
    * shared with another group is dropped too and must be preloaded again before that group is
    * drawn.
    */
   public static void unloadImages(int group, int layer, int part) {
      for(int groupIndex = 0; groupIndex < frameLayout.length; ++groupIndex) {
         if(groupIndex == group || group == -1) {
            short[][][] layers = frameLayout[groupIndex];

            for(int layerIndex = 0; layerIndex < layers.length; ++layerIndex) {
               short[][] parts = layers[layerIndex];

               for(int partIndex = 0; partIndex < parts.length; ++partIndex) {
                  short[] entries = parts[partIndex];

                  for(int pos = 0; pos < entries.length; pos += 3) {
                     short frameId = entries[pos];
                     short imageId;
                     if((imageId = frameTable[frameId][0]) >= 0 && images[imageId] != null) {
                        images[imageId] = null;
                     }
                  }
               }
            }
         }
      }

   }

   private static int[][] getLayout(int id) {
      return (int[][])layoutCache.get(String.valueOf(id));
   }

   public static void drawSprites(Graphics graphics, int id, int x, int y) {
      // The packed id holds the group in bits 16-23, the layer in bits 8-15 and the part in bits
      // 0-7. Example: 65792 is group 1, layer 1, part 0; 768 is group 3, layer 0, part 0.
      short[] layout = frameLayout[id >> 16 & 255][id >> 8 & 255][id & 255];
      int length = layout.length;
      int pos = 0;

      while(pos < length) {
         short frameId = layout[pos++];
         short[] frame;
         // Rectangle-only frames are not drawn, but their two offset shorts must still be skipped
         // to stay on the triple boundary.
         if((frame = frameTable[frameId])[0] < 0) {
            pos += 2;
         } else {
            short transform;
            if(frame.length > 5) {
               transform = frame[5];
            } else {
               transform = 0;
            }

            short offsetX = layout[pos++];
            short offsetY = layout[pos++];
            // Sprites are centred on the given point; the anchor is top-left, hence subtracting
            // half the width and height.
            GameCanvas.drawRegion(graphics, images[frame[0]], frame[1], frame[2], frame[3], frame[4], x + offsetX - (frame[3] >> 1), y + offsetY - (frame[4] >> 1), Graphics.TOP | Graphics.LEFT, transform);
         }
      }

   }

   private static void drawInRect(Graphics graphics, int id, int[] rect) {
      // Passes the rectangle's centre. For defaultRect this is (160, 120), matching the centre
      // that loadResources subtracts when building rectangles.
      drawSprites(graphics, id, rect[1] + (rect[3] >> 1), rect[2] + (rect[4] >> 1));
   }

   public static void drawFrame(Graphics graphics, int id) {
      drawInRect(graphics, id, defaultRect);
   }

   // '&' breaks the line; '$' breaks it and switches the following lines to the highlight colour
   private static int drawWrappedText(Graphics graphics, String text, int scroll, int[] rect, int align) {
      // Character widths accumulate until a marker, an overflow or the last character ends a line.
      // Each line moves drawY down 15 pixels, and the return value is the total height drawn.
      // Example: text producing three lines returns 45. The scroll value is added to each line's
      // y, and the clip confines drawing to the rect.
      int x = rect[1];
      int y = rect[2];
      int width = rect[3];
      int height = rect[4];
      int anchor = Graphics.TOP | Graphics.LEFT;
      String line = null;
      int lineWidth = 0;
      int drawX = x;
      int drawY = y;
      int bottom = 0;
      int color = graphics.getColor();
      int lineStart = 0;
      boolean highlight = false;

      for(int pos = 0; pos < text.length(); ++pos) {
         char ch = text.charAt(pos);
         lineWidth += TextBox.charWidth(ch);
         if(ch == '&') {
            line = text.substring(lineStart, pos);
            lineStart = pos + 1;
            lineWidth = 0;
         } else if(ch == '$') {
            highlight = true;
            line = text.substring(lineStart, pos);
            lineStart = pos + 1;
            lineWidth = 0;
         } else if(lineWidth > width) {
            // Backing up one position makes the loop visit the overflowing character again, so it
            // starts the next line with its width counted afresh.
            --pos;
            line = text.substring(lineStart, pos + 1);
            lineWidth = 0;
            lineStart = pos + 1;
         } else if(pos == text.length() - 1) {
            line = text.substring(lineStart, pos + 1);
            lineWidth = 0;
         }

         if(line != null) {
            graphics.setClip(x, y, width, height);
            // A centred anchor falls through to top-left after centring x; anchor is fixed at
            // top-left here, so the align argument is ignored.
            switch(anchor) {
            case Graphics.TOP | Graphics.HCENTER:
               drawX = x + width / 2;
            case Graphics.TOP | Graphics.LEFT:
               TextBox.drawText(graphics, line, drawX, drawY + scroll, anchor, color);
               break;
            default:
               break;
            }

            drawY += 15;
            bottom = drawY;
            line = null;
            // The colour changes only after the line that ended at '$' has been drawn, so the
            // highlight starts on the following line.
            if(highlight) {
               color = 3353554;
            }

            graphics.setClip(0, 0, 320, 240);
         }
      }

      return bottom - y;
   }

   /**
    * The cursor array is selected index, item count and orientation, where 0 moves with keys 4 and
    * 8 and 1 with keys 1 and 2. A new cursor starts on the first item.
    */
   private static void setCursor(int count, int orientation) {
      cursor[0] = 0;
      cursor[1] = (byte)count;
      cursor[2] = (byte)orientation;
   }

   /**
    * Wraps at both ends. Example with 8 items: moving back from 0 gives 7, and moving forward from
    * 7 gives 0. Both checks run in the same call, so pressing both directions at once leaves the
    * index unchanged.
    */
   private static int moveCursor(byte[] menu) {
      if(menu[2] == 0 && Keys.pressed(4) || menu[2] == 1 && Keys.pressed(1)) {
         menu[0] = --menu[0] < 0 ? (byte)(menu[1] - 1) : menu[0];
      }

      if(menu[2] == 0 && Keys.pressed(8) || menu[2] == 1 && Keys.pressed(2)) {
         menu[0] = ++menu[0] > menu[1] - 1 ? 0 : menu[0];
      }

      return menu[0];
   }

   public static void update() {
      switch(state) {
      case 0:
         // Cursor items map to new game, continue, the prompt screen, sound, help, about, rankings
         // and exit, in that order.
         resultCode = (short)((cursorIndex = moveCursor(cursor)) + 1);
         if(Keys.pressed(20608)) {
            switch(cursorIndex) {
            case 0:
               GameCanvas.loadSave();
               // With an existing save, a new game first asks whether to delete it (state 11).
               if(GameCanvas.savedStage > 0) {
                  setState(11);
               } else {
                  setState(9);
               }
               break;
            case 1:
               GameCanvas.loadSave();
               if(GameCanvas.savedStage <= 0) {
                  // Continuing with no save toggles the notice and returns early, skipping the
                  // timer countdown for this update.
                  messageVisible = !messageVisible;
                  messageTimer = 10;
                  return;
               }

               previousState = state;
               GameCanvas.startStage(GameCanvas.savedStage);
               break;
            case 2:
               PromptScreen.open(true);
               break;
            case 3:
               previousState = state;
               setState(5);
               break;
            case 4:
               previousState = state;
               setState(4);
               break;
            case 5:
               previousState = state;
               setState(3);
               break;
            case 6:
               previousState = state;
               setState(6);
               break;
            case 7:
               previousState = state;
               setState(7);
            }
         }

         // Counting down from 10, the notice hides on the eleventh update after it appears.
         if(messageVisible && --messageTimer < 0) {
            messageVisible = !messageVisible;
            return;
         }
         break;
      case 5:
         if(Keys.pressed(4) || Keys.pressed(8)) {
            // Either direction key toggles sound; saving or discarding the setting both return to
            // the main menu.
            GameCanvas.soundEnabled = !GameCanvas.soundEnabled;
         }

         if(Keys.pressed(4096)) {
            GameCanvas.saveSettings();
            setState(0);
         } else if(Keys.pressed(8192)) {
            GameCanvas.discardSettings();
            setState(0);
         }

         if(scrollOffset <= 320) {
            scrollOffset += 10;
         }
         break;
      case 3:
         if(Keys.pressed(2)) {
            ++aboutScroll;
         }

         if(Keys.pressed(1)) {
            --aboutScroll;
         }

         if(Keys.pressed(40960)) {
            setState(0);
         }

         // About scroll is held between 0 and 1 from key input; painting moves text taller than
         // its rect further on its own.
         if(Keys.pressed(1) && aboutScroll < 0) {
            aboutScroll = 0;
         }

         if(Keys.pressed(2) && aboutScroll > 1) {
            aboutScroll = 1;
         }
         break;
      case 4:
         if(scrollOffset <= 320) {
            scrollOffset += 10;
         }

         if(Keys.pressed(40960)) {
            // setState stores the state it leaves, so help returns to the main menu when opened
            // there and to the pause menu otherwise.
            setState(previousState == 0?0:8);
         }
         break;
      case 6:
         if(scrollOffset <= 320) {
            scrollOffset += 10;
         }

         if(Keys.pressed(40960)) {
            setState(0);
         }
         break;
      case 7:
         // Exit is two steps: the confirm key sets exitConfirmed, and on later updates the soft
         // keys either open the prompt screen or quit.
         if(GameCanvas.exitConfirmed) {
            if(Keys.pressed(4096)) {
               // Clearing keys after each action stops the same press from also matching the
               // checks that follow.
               Keys.clear();
               PromptScreen.open(true);
            } else if(Keys.pressed(8192)) {
               Keys.clear();
               GameCanvas.quit();
            }
         }

         if(Keys.pressed(20608)) {
            Keys.clear();
            GameCanvas.exitConfirmed = true;
         } else if(Keys.pressed(40960)) {
            Keys.clear();
            setState(0);
         }
         break;
      case 8:
         // While the return-to-menu question is showing, confirm changes the game state to 2 and
         // back only closes the question.
         if(confirmPending) {
            if(Keys.pressed(20608)) {
               confirmPending = false;
               GameCanvas.changeState((byte)2);
            } else if(Keys.pressed(40960)) {
               confirmPending = false;
            }
         }

         menuIndex = moveCursor(cursor);
         if(Keys.pressed(20608)) {
            switch(menuIndex) {
            case 0:
               // reset leaves the state at -1, so neither update nor paint acts on this screen
               // after the game state changes.
               reset();
               GameCanvas.changeState((byte)4);
               return;
            case 1:
               setState(4);
               return;
            case 2:
               confirmPending = true;
            }
         }
         break;
      case 9:
         // A new game starts on the first update after entering state 9, from stage 0.
         previousState = state;
         GameCanvas.savedStage = 0;
         GameCanvas.startStage(0);
         break;
      case 10:
         if(resultCode == 1) {
            previousState = state;
            GameCanvas.savedStage = 0;
            GameCanvas.startStage(0);
         } else {
            resultCode = 1;
         }
         break;
      case 11:
         if(Keys.pressed(20608)) {
            // Confirming the delete resets lives to 5 and score to 0 and clears the save before
            // starting a new game through state 9.
            GameCanvas.savedStage = 0;
            GameCanvas.lives = 5;
            GameCanvas.score = 0;
            GameCanvas.clearSave();
            setState(9);
         } else if(Keys.pressed(40960)) {
            setState(0);
         }
      }

   }

   public static void paint(Graphics graphics) {
      // Each case re-checks the state and breaks inside its block, so only the current screen is
      // painted.
      switch(state) {
      case 0:
         if(state == 0) {
            drawFrame(graphics, 0);
            // The highlight for the current item is layout part 256 + cursorIndex. Example:
            // cursorIndex 2 gives 258, which is group 0, layer 1, part 2, centred in the first
            // rectangle.
            drawInRect(graphics, 256 + cursorIndex, layoutRects[0]);
            Painter.drawOutlinedText(graphics, "确定", 1, 238, Graphics.BOTTOM | Graphics.LEFT, 16579514, 6369797);
            if(messageVisible) {
               drawFrame(graphics, 65536);
               TextBox.drawText(graphics, "没有存档!", 160, 110, Graphics.TOP | Graphics.HCENTER, 16360448);
            }
            break;
         }
      case 3:
         if(state == 3) {
            // Rectangles 0 to 3 are the panel, the title position, the text area and the back
            // label position.
            layoutRects = getLayout(768);
            graphics.setColor(16575624);
            graphics.fillRect(layoutRects[0][1], layoutRects[0][2], layoutRects[0][3], layoutRects[0][4]);
            TextBox.drawText(graphics, "关于", layoutRects[1][1] + layoutRects[1][3] / 2, layoutRects[1][2], Graphics.TOP | Graphics.RIGHT, 5314065);
            drawFrame(graphics, 768);
            graphics.setColor(5314065);
            int textHeight;
            // Text taller than its area scrolls up 2 pixels per paint. Once it passes -textHeight
            // - 22 it restarts at the area's height. Example: textHeight 300 wraps when the scroll
            // reaches -324.
            if((textHeight = drawWrappedText(graphics, "开发商：示例游戏工作室&客服电话：4000000000&客服邮箱：support@studio.example&&示例游戏工作室为<<噬魂者>>游戏软件著作权人，在中国大陆从事本游戏的商业运营，同时负责处理本游戏运营的相关服务和技术支持。", aboutScroll, layoutRects[2], Graphics.TOP | Graphics.LEFT)) > layoutRects[2][4]) {
               aboutScroll -= 2;
               if(aboutScroll < -textHeight - 10 - 12) {
                  aboutScroll = layoutRects[2][4];
               }
            }

            TextBox.drawText(graphics, "返回", layoutRects[3][1] + layoutRects[3][3], layoutRects[3][2] + layoutRects[3][4], Graphics.BOTTOM | Graphics.RIGHT, 5314065);
            break;
         }
      case 4:
         if(state == 4) {
            GameCanvas.fillBackground(graphics, 0);
            layoutRects = getLayout(768);
            graphics.setColor(16575624);
            graphics.fillRect(layoutRects[0][1], layoutRects[0][2], layoutRects[0][3], layoutRects[0][4]);
            TextBox.drawText(graphics, "帮助", layoutRects[1][1] + layoutRects[1][3] / 2, layoutRects[1][2], Graphics.TOP | Graphics.RIGHT, 5314065);
            drawFrame(graphics, 768);
            graphics.setColor(5314065);
            int textHeight;
            // helpScroll starts at 10 on entry, so the help text begins 10 pixels below the top of
            // its area.
            if((textHeight = drawWrappedText(graphics, "菜单操作：&方向键:&移动选项&左软键:&确定&右软键:&返回&&游戏操作：&方向键或(2,4,6,8键):&控制主角移动&连续按2下方向键或(连续按2下2,4,6,8键):&可增加主角移动速度&中间键或(5键):&攻击和对话&1，3，7，9键:&控制主角释放大招。&左软键：&调出菜单。&游戏中得到的物品：&可以加生命值，魔法值或分数。", helpScroll, layoutRects[2], Graphics.TOP | Graphics.LEFT)) > layoutRects[2][4]) {
               helpScroll -= 2;
               if(helpScroll < -textHeight - 10 - 12) {
                  helpScroll = layoutRects[2][4];
               }
            }

            TextBox.drawText(graphics, "返回", layoutRects[3][1] + layoutRects[3][3], layoutRects[3][2] + layoutRects[3][4], Graphics.BOTTOM | Graphics.RIGHT, 5314065);
            break;
         }
      case 5:
         if(state == 5) {
            GameCanvas.fillBackground(graphics, 0);
            layoutRects = getLayout(512);
            drawFrame(graphics, 512);
            // Parts 513 and 516 show the on setting and parts 515 and 514 the off setting, each
            // centred in the screen's first two rectangles.
            if(GameCanvas.soundEnabled) {
               drawInRect(graphics, 513, layoutRects[0]);
               drawInRect(graphics, 516, layoutRects[1]);
            } else {
               drawInRect(graphics, 515, layoutRects[0]);
               drawInRect(graphics, 514, layoutRects[1]);
            }

            Painter.drawOutlinedText(graphics, "确定", 1, 238, Graphics.BOTTOM | Graphics.LEFT, 16579514, 6369797);
            Painter.drawOutlinedText(graphics, "返回", 319, 238, Graphics.BOTTOM | Graphics.RIGHT, 16579514, 6369797);
            break;
         }
      case 6:
         if(state == 6) {
            GameCanvas.fillBackground(graphics, 0);
            Painter.drawOutlinedText(graphics, "排行榜", 160, 10, Graphics.TOP | Graphics.HCENTER, 16579514, 6369797);
            byte count = GameCanvas.rankingView.visibleCount();

            // Rows sit 15 pixels apart from y 50, showing rank, name at x 130 and score at x 190;
            // the score uses the digits image loaded when the main menu was entered.
            for(int row = 0; row < count; ++row) {
               graphics.setColor(16777215);
               Painter.drawOutlinedText(graphics, "" + (row + 1) + " ", 90, 50 + row * 15, 0, 16579514, 6369797);
               GameCanvas.drawName(graphics, GameCanvas.rankings[row][1], new int[]{0, 130, 50 + row * 15, 55, 12}, 0);
               Painter.drawNumber(graphics, digitsImage, GameCanvas.rankings[row][2], new int[]{0, 190, 50 + row * 15, 55, 12}, Graphics.LEFT, 7);
            }

            Painter.drawOutlinedText(graphics, "返回", 319, 238, Graphics.BOTTOM | Graphics.RIGHT, 16579514, 6369797);
            graphics.setClip(0, 0, 320, 240);
            break;
         }
      case 7:
         if(state == 7) {
            if(GameCanvas.exitConfirmed) {
               PromptScreen.paint(graphics, 320, 240);
               break;
            }

            GameCanvas.fillBackground(graphics, 0);
            TextBox.drawText(graphics, "确定退出游戏吗？", 160, 120, Graphics.TOP | Graphics.HCENTER, 16575624);
            TextBox.drawText(graphics, Config.softKeyLabels[0], 0, 240, Graphics.BOTTOM | Graphics.LEFT, 16575624);
            TextBox.drawText(graphics, Config.softKeyLabels[1], 320, 240, Graphics.BOTTOM | Graphics.RIGHT, 16575624);
            break;
         }
      case 8:
         if(state == 8) {
            drawPauseMenu(graphics);
            break;
         }
      case 9:
         if(state == 9) {
            break;
         }
      case 10:
         if(state == 10) {
            // The scene is drawn with the saved scene sprites swapped in, and the previous sprite
            // list is restored afterwards.
            Sprite[] savedSprites = SpriteManager.getSprites();
            SpriteManager.setSprites(GameCanvas.sceneSprites);
            GameCanvas.paintScene(graphics);
            SpriteManager.setSprites(savedSprites);
            break;
         }
      case 11:
         if(state == 11) {
            GameCanvas.fillBackground(graphics, 0);
            graphics.setColor(16360448);
            graphics.drawString("是否删除存档？", 160, 110, Graphics.TOP | Graphics.HCENTER);
            Painter.drawOutlinedText(graphics, "确定", 1, 238, Graphics.BOTTOM | Graphics.LEFT, 16579514, 6369797);
            Painter.drawOutlinedText(graphics, "返回", 319, 238, Graphics.BOTTOM | Graphics.RIGHT, 16579514, 6369797);
            graphics.setClip(0, 0, 320, 240);
         }
      }

   }

   public static void setState(int newState) {
      // The state being left is always recorded. Leaving the about screen falls through from case
      // 3 into default, so the entry actions for the new state run in every case.
      previousState = state;
      state = newState;
      switch(previousState) {
      case 3:
         aboutScroll = 0;
      default:
         switch(newState) {
         case 0:
            // Keys are cleared on entering most screens so the press that caused the change is not
            // acted on again.
            Keys.clear();
            // Entering the main menu reloads the digits and font images and restores a horizontal
            // cursor sized to the main menu items.
            digitsImage = Painter.loadImage("shizi");
            GameCanvas.fontImage = Painter.loadImage("font");
            setCursor(Config.mainMenuItems.length, 0);
            layoutRects = getLayout(0);
            break;
         case 1:
         case 2:
         default:
            break;
         case 3:
            Keys.clear();
            aboutScroll = 0;
            break;
         case 4:
            Keys.clear();
            helpScroll = helpRect[3];
            scrollOffset = 0;
            // helpScroll is assigned twice and ends at 10.
            helpScroll = 10;
            break;
         case 5:
            Keys.clear();
            break;
         case 6:
            Keys.clear();
            GameCanvas.loadRankings();
            GameCanvas.rankingView = new TextBox(GameCanvas.rankings.length, 10);
            scrollOffset = 0;
            break;
         case 7:
            Keys.clear();
            break;
         case 8:
            Keys.clear();
            // When GameCanvas.gameState is 7 the old cursor is kept, so the pause menu reopens on
            // the previous selection.
            if(GameCanvas.gameState != 7) {
               setCursor(Config.pauseMenuItems.length, 1);
            }
            break;
         case 9:
            Keys.clear();
            helpScroll = archiveRect[3];
            scrollOffset = 0;
            break;
         case 10:
            // The loading call is paired with resultCode 0, which delays the start by one update
            // as described at resultCode.
            GameCanvas.beginLoading(1, 2000);
            resultCode = 0;
         }
      }

   }

   public static void reset() {
      // State -1 matches no case, so update and paint do nothing until setState is called.
      state = -1;
      previousState = -1;
   }

   /**
    * Chooses a layout from GameCanvas.screenMode: modes 0 and 1 draw 65792, mode 3 draws 65536,
    * and mode 2 draws nothing. The graphics colour is restored afterwards.
    */
   public static final void drawLayer(Graphics graphics, int id) {
      int color = graphics.getColor();
      resolveLayout(id);

      try {
         switch(GameCanvas.screenMode) {
         case 0:
         case 1:
            drawFrame(graphics, 65792);
            break;
         case 3:
            drawFrame(graphics, 65536);
         case 2:
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      graphics.setColor(color);
   }

   /**
    * Returns the cached rectangles for known ids, and null for any other id. Id 327682 (group 5,
    * layer 0, part 2) shares the rectangles of 65792.
    */
   public static final int[][] resolveLayout(int id) {
      switch(id) {
      case 65536:
         return getLayout(65536);
      case 65792:
         return getLayout(65792);
      case 65793:
         return getLayout(65793);
      case 327682:
         return getLayout(65792);
      default:
         return null;
      }
   }

   private static final void drawPauseMenu(Graphics graphics) {
      GameCanvas.fillBackground(graphics, 0);

      for(int item = 0; item < Config.pauseMenuItems.length; ++item) {
         // Items are centred vertically. Example: three items with lineHeight 20 start at (240 -
         // 60) / 2 = 90, at y 90, 110 and 130. The selected item gets the brighter fill colour.
         Painter.drawOutlinedText(graphics, Config.pauseMenuItems[item], 160, (240 - Config.pauseMenuItems.length * Config.lineHeight) / 2 + item * Config.lineHeight, Graphics.TOP | Graphics.HCENTER, menuIndex == item?16579514:10987431, 6369797);
      }

      if(confirmPending) {
         // While confirmPending is set, the background is redrawn over the items before the
         // question is drawn.
         GameCanvas.fillBackground(graphics, 0);
         graphics.setColor(16777215);
         graphics.drawString("是否返回主菜单?", 160, 110, Graphics.TOP | Graphics.HCENTER);
         Painter.drawSoftKey(graphics, 0, 0);
         Painter.drawSoftKey(graphics, 1, 0);
      }

      Painter.drawSoftKey(graphics, 0, 0);
      graphics.setClip(0, 0, 320, 240);
   }
}
