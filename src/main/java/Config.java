public final class Config {
   public static final int marginX = 10;
   public static final int lineHeight = 20;
   /**
    * Index 0 is the left soft key's label and index 1 the right one's (Painter.drawSoftKey).
    */
   public static final String[] softKeyLabels = new String[]{"确定", "返回"};
   public static final String[] mainMenuItems = new String[]{"开始游戏", "继续游戏", "更多游戏", "声音设置", "游戏帮助", "关于游戏", "排行榜", "退出游戏"};
   public static final String[] pauseMenuItems = new String[]{"继续游戏", "游戏帮助", "返回主菜单"};
}
