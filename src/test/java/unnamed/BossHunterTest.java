/*
 * Follows BossHunter from server messages to the requests it sends, then forces each branch by
 * writing its private fields through the harness. bossFrame runs frames up to the next one where
 * the hunter does its main work, and reset leaves it idle at state 0 with every timer run out, so
 * each test starts a branch at once.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

import javax.microedition.lcdui.Image;

import main.GameApp;
import org.junit.Test;

/** BossHunter's jobs from the server's messages to the client's requests, then its branches. */
public class BossHunterTest {

  @Test
  public void anAnnouncedBossIsFollowedToItsMapAndItsZonesSwept() throws Exception {
    reset();
    // The only waypoint leads to Map 42; the notice is the boss announcement the hunter parses.
    send("waypoint 100 72 60 96 Map 42", "notice BOSS Bojack vừa xuất hiện tại Map 39");
    await(() -> GameWorld.chatLog.contains("BOSS Bojack vừa xuất hiện tại Map 39"));
    set(BossHunter.class, "bossPending", false);
    // With bossPending cleared, the first request is the walk to the waypoint's popup, centred at
    // x 130 (100 + 60 / 2).
    assertEquals("move 130 106", until("move "));
    until("interact");
    send("map 42 0 40 5 " + ground());
    // On the new map the zones are swept in steps of three: zone 0 asks for zone 3.
    until("zone 3");
    send("map 42 3 40 5 " + ground());
    // Zone 3 asks for zone 6, and the sweep leaves the bot stopped in state 2.
    until("zone 6");
    assertFalse(AutoController.botRunning);
    assertState(2);
  }

  @Test
  public void aReportedZoneIsJoinedAndItsBossSharedWithTheOtherClients() throws Exception {
    reset();
    BossHunter.clientIds = new int[]{77, 88};
    // A chat from client 8 reporting a boss in zone 4 makes the hunter switch there.
    send("chat 8 |5|isboss 0 4");
    until("zone 4");
    send("map 0 4 40 5 " + ground(), "char 500 5 900 300 106 600 Bojack");
    // Once the boss is seen in zone 4, the report is passed on to client 88, one of clientIds.
    until("chat 88 isboss 0 4");
    assertState(4);
    assertTrue(BossHunter.isMapLocked());

    // Before the coordinator's ids come, the frame goes on past the boss, and so does the overlay.
    BossHunter.clientIds = null;
    set(BossHunter.class, "lastStateTime", 0L);
    set(BossHunter.class, "lastRefreshTime", 0L);
    drain();
    bossFrame();
    // With clientIds gone the frame does not stop at the boss and asks for the zone list again.
    expect("zonelist");
    // A new mutable image is filled white, so any pixel that is not white was drawn by
    // drawDebugInfo.
    Image image = Image.createImage(GameApp.screenWidth, 100);
    ScaledGraphics sg = new ScaledGraphics();
    sg.graphics = image.getGraphics();
    BossHunter.drawDebugInfo(sg);
    // Rows 78 to 87 hold the lock line, drawn after the client count.
    int[] row = new int[GameApp.screenWidth * 10];
    image.getRGB(row, 0, GameApp.screenWidth, 0, 78, GameApp.screenWidth, 10);
    // Masking off alpha compares only the colour: one coloured pixel in rows 78 to 87 shows the
    // lock line was drawn.
    assertTrue(java.util.Arrays.stream(row).anyMatch(pixel -> (pixel & 0xffffff) != 0xffffff));
  }

  @Test
  public void withoutABossTheRetriesRunOutAndItHopsZones() throws Exception {
    reset();
    BossHunter.clientIds = new int[]{77};
    set(BossHunter.class, "state", 4);
    set(BossHunter.class, "retryCount", 2);
    set(BossHunter.class, "bossLocation", new Point(0, 4));
    // With retries at 2 and no boss in the world, this frame drops the reported location.
    bossFrame();
    assertNull(get(BossHunter.class, "bossLocation"));
    // The hop waits for lastStateTime, so no zone request may come yet.
    never("zone ");
    set(BossHunter.class, "lastStateTime", 0L);
    // substring(5) strips "zone " and leaves the number; with 10 zones it must lie in 0..10.
    int zone = Integer.parseInt(until("zone ").substring(5));
    assertTrue(zone >= 0 && zone <= 10);
  }

  @Test
  public void announcementsOfOtherBossesOrUnknownMapsAreIgnored() throws Exception {
    reset();
    // Another boss's name, a place that is not a map, and text without the marker all leave the
    // state at 0.
    BossHunter.parseBossAnnounce("BOSS Cell vừa xuất hiện tại Map 5");
    BossHunter.parseBossAnnounce("BOSS Bojack vừa xuất hiện tại Nowhere");
    BossHunter.parseBossAnnounce("a boss without the marker");
    assertState(0);
    // A name that only contains the hunted boss, with a lowercase map, still counts and moves the
    // state to 1.
    BossHunter.parseBossAnnounce("BOSS Super Bojack vừa xuất hiện tại map 7");
    assertState(1);
    assertEquals(7, get(BossHunter.class, "targetMap"));
  }

  @Test
  public void afterTheTimeoutTheSweepMovesOnThroughTheMapCycle() throws Exception {
    reset();
    GameApp.screen = GameApp.gameScreen;
    // A deCheckTimer of 1 with lastTickTime 0 makes this frame past the timeout.
    BossHunter.deCheckTimer = 1;
    set(BossHunter.class, "lastTickTime", 0L);
    bossFrame();
    // On timing out the hunter aims at map 42 and marks timedOut.
    assertEquals(42, get(BossHunter.class, "targetMap"));
    assertTrue((Boolean) get(BossHunter.class, "timedOut"));
    assertState(1);

    // Each pair is the map the sweep ends on and the map it must aim for next, with zone 8 as the
    // current zone.
    int[][] cycle = {{6, 27}, {30, 42}, {42, 0}, {15, 42}};
    for (int[] step : cycle) {
      MapState.currentMapId = step[0];
      MapState.zoneId = 8;
      set(BossHunter.class, "targetMap", step[0]);
      set(BossHunter.class, "state", 2);
      set(BossHunter.class, "lastActionTime", 0L);
      bossFrame();
      assertEquals(step[1], get(BossHunter.class, "targetMap"));
      assertState(1);
    }
    set(BossHunter.class, "timedOut", false);
    set(BossHunter.class, "targetMap", 15);
    set(BossHunter.class, "state", 2);
    set(BossHunter.class, "lastActionTime", 0L);
    bossFrame();
    // Without timedOut, ending the sweep on map 15 goes back to idle state 0 instead of picking a
    // map.
    assertState(0);
  }

  @Test
  public void anEmptyZoneListIsAskedForInsteadOfSwept() throws Exception {
    reset();
    GameWorld.getZoneList().zones = new int[0];
    set(BossHunter.class, "targetMap", 0);
    set(BossHunter.class, "state", 2);
    set(BossHunter.class, "lastRefreshTime", System.currentTimeMillis());
    // With no zones listed, the hunter asks for the list even though lastRefreshTime was just set,
    // and stays in state 2.
    bossFrame();
    expect("zonelist");
    assertState(2);
  }

  @Test
  public void theFirstFrameWithANameFillsTheSkillBarInTheRaceOrder() throws Exception {
    reset();
    Character p = Character.getPlayer();
    p.inventory.itemIds = new int[]{10, 11, 12, 13, 14, 15, 16, 17};
    // The skills 10 to 17 are learned and also listed in the inventory, so any order can be built.
    for (int id = 10; id <= 17; id++) p.learned.addElement(new Skill(id, 0, 1, 100));
    int[][] orders = {{0, 10, 11, 15, 13, 12, 16}, {1, 15, 11, 10, 14, 17}};
    // order[0] is the race; the rest are the typeIds slots 0 onward must hold after one frame with
    // needsInit set.
    for (int[] order : orders) {
      p.race = order[0];
      BossHunter.needsInit = true;
      frames(1);
      for (int slot = 0; slot < order.length - 1; slot++)
        assertEquals(order[slot + 1], GameWorld.shortcuts[slot].info.typeId);
    }
    // reset does not clear race, so it is put back for the tests that follow.
    p.race = 0;
  }

  @Test
  public void aWatchedBagItemIsUsedUnlessItsEffectRuns() throws Exception {
    reset();
    BossHunter.watchedIds = new int[]{555};
    // Bag fields are slot, item id, kind and level: item 555 of kind 9 lies in slot 4.
    send("bag 4 555 9 1");
    await(() -> Character.getPlayer().slots[4] != null);
    bossFrame();
    // The watched item is used from slot 4.
    expect("useitem 0 1 4 -1");
    // The effect kind 9 matches the item's kind, so once it runs the item is not used again.
    send("effect 9 60");
    await(() -> ZoneGuard.isSafe(9));
    set(BossHunter.class, "lastWatchCheck", 0L);
    bossFrame();
    never("useitem 0 1 4 -1");
  }

  @Test
  public void autoModePollsTheStatusUntilTheMoneyIsThereThenCommits() throws Exception {
    reset();
    Character p = Character.getPlayer();
    // Money one below ten million with the auto flag set keeps the client polling the status.
    send("status 9999999 50 70 90 1 0");
    await(() -> p.autoMode);
    bossFrame();
    expect("status");
    send("status 10000000 50 70 90 1 0");
    await(() -> p.money == 10000000);
    set(BossHunter.class, "lastAutoTime", 0L);
    bossFrame();
    // At ten million it commits, leaves auto mode and keeps 70 and 90 from the status as
    // remainingTime and lastTime.
    expect("commit");
    assertFalse(p.autoMode);
    assertEquals(70, p.remainingTime);
    assertEquals(90, p.lastTime);
  }

  @Test
  public void theReportedZoneIsResentWhileBound() throws Exception {
    reset();
    set(BossHunter.class, "bossLocation", new Point(3, 6));
    // The last status field is bindTime; while bound, the zone of the reported location (3, 6) is
    // requested again.
    send("status 0 0 0 0 0 5");
    await(() -> Character.getPlayer().bindTime == 5);
    bossFrame();
    expect("zone 6");
  }

  @Test
  public void lagResetsTheUiAndAPressStopsTheAutomation() throws Exception {
    reset();
    GameApp.screen = GameApp.gameScreen;
    GameApp.screen.menuItems = new String[]{"x"};
    Ui.getPanel().visible = true;
    // A lagSeconds of 1 with lastTickTime 0 counts as lag this frame.
    BossHunter.lagSeconds = 1;
    set(BossHunter.class, "lastTickTime", 0L);
    bossFrame();
    assertNull(GameApp.screen.menuItems);
    assertFalse(Ui.getPanel().visible);
    // After the reset the lag limit is back at 15.
    assertEquals(15, BossHunter.lagSeconds);

    // Away from a reported zone, the countdown resets the UI once, then starts over.
    set(BossHunter.class, "bossLocation", new Point(5, 5));
    set(BossHunter.class, "countdown", 1);
    set(BossHunter.class, "lastTickTime", 0L);
    bossFrame();
    assertNull(GameApp.screen.menuItems);
    GameApp.screen.menuItems = new String[]{"x"};
    set(BossHunter.class, "lastTickTime", 0L);
    bossFrame();
    // The second frame after the countdown leaves the new menu open.
    assertNotNull(GameApp.screen.menuItems);

    Character.loading = true;
    Battle.inBattle = true;
    ((GameCanvasLoop) app).pointerPressed(5, 5);
    // Any press stops the automation: idle is sent and the loading and battle flags are cleared.
    expect("idle");
    assertFalse(Character.loading);
    assertFalse(Battle.inBattle);
  }
}
