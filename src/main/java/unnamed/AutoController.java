/*
 * Drives automatic travel once per update: update() first rebuilds the MapGraph when it is flagged
 * dirty, then, while botRunning, either resets the walker and the graph when the map or world
 * screen is showing or advances PathWalker by one tick. The other helpers finish queued entries,
 * gate redraws through ready, halt movement, and react to server messages that block travel.
 */
package unnamed;

import main.GameApp;

public final class AutoController {

  public static boolean botRunning = false;
  public static boolean ready = true;
  public static int lastTargetMap = -1;

  public static void update() {
    // Rebuild runs before the tick, so a graph requested through markDirty is built before the
    // walker reads it.
    if (MapGraph.getInstance().dirty) {
      MapGraph.getInstance().rebuild();
    }
    if (botRunning) {
      if (GameApp.screen == GameApp.stateMap || GameApp.screen == GameApp.stateWorld) {
        PathWalker.reset();
        MapGraph.getInstance().reset();
      } else {
        PathWalker.tick();
      }
    }
  }

  public static boolean cancelTask(Object obj) {
    QueueEntry e = (QueueEntry) obj;

    if (e.done) {
      Character.getPlayer().busy = false;
      if (e.kind == 0) {
        Battle.inBattle = false;
        Character.respawning = true;
      }
      QueueEntry.queue.removeElement(e);
      return true;
    } else {
      return false;
    }
  }

  public static void refresh() {
    // useCapsule clears ready. The next refresh only restores it and skips one redraw, which is
    // what lets MapGraph.rebuild's second phase run.
    if (ready) {
      GameApp.screen.clearPanel();
      GameApp.screen.repaintView();
    } else {
      ready = true;
    }
  }

  public static void stopAutoMove() {
    Battle.clear();
    Battle.setMode((byte) 0);
    PacketSender.getInstance().sendIdle();
    Character.loading = false;
  }

  public static boolean checkBlockedMessage(String str) {
    if (botRunning && (str.equals("Bạn chưa thể đến khu vực này")
        || str.equals("Bang hội phải có từ 5 thành viên mới được tham gia")
        || str.equals("Chỉ tiếp các bang hội, miễn tiếp khách vãng lai")
        || str.equals("Gia nhập bang hội trên 2 ngày mới được tham gia")
        || str.equals("Không thể thực hiện"))) {
      PathWalker.reset();
      GameWorld.notifier.show("Đã huỷ Xmap", 0);
    }
    String loweredStr = str.toLowerCase();
    if (loweredStr.indexOf("chưa thể chuyển khu") >= 0) {
      GameWorld.notifier.show(str, 0);
      return true;
    }
    return false;
  }
}
