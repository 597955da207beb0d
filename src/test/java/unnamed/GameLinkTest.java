/*
 * Checks how the game link turns each server message into world state or a handler call, and how
 * the session reconnects and logs in again, by writing messages on the loopback socket and waiting
 * for their effect.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

import main.GameApp;
import org.junit.Test;

/** The game link's dispatch into state and handlers, and the session flow, over a loopback socket. */
public class GameLinkTest {

  @Test
  public void worldMessagesFillTheStateAndAMapClearsIt() throws Exception {
    reset();
    Character p = Character.getPlayer();
    send("status 12345 60 100 200 1 0", "bag 2 194 1 3", "skill 17 0 10 500", "classskills 17 1 2 3 4 5 6 7",
        "waypoint 600 72 60 96 Map 1", "char 500 5 900 300 106 600 Boss Name", "npc 10 200 106",
        "summon 9 2354 77 250 106", "drop 31", "monster 40 400 106", "effect 5 60", "pause 1", "vitals 10 1000 5 500 14 1");
    // vitals arrives last and sets state 14, so once it shows, every earlier message has been
    // handled.
    await(() -> p.state == 14);
    assertEquals(12345, p.money);
    assertTrue(p.autoMode);
    assertEquals(194, p.slots[2].info.id);
    assertEquals(3, p.slots[2].level);
    assertEquals(10, p.findItem(17).power);
    // classskills lists eight ids after the class, 17 and 1 to 7.
    assertEquals(8, p.inventory.itemIds.length);
    Zone zone = (Zone) MapState.zones.elementAt(0);
    // The waypoint's zone registers itself as its popup's callback, and the popup joins
    // Popup.popups.
    assertSame(zone, zone.popup.callback);
    assertTrue(Popup.popups.contains(zone.popup));
    Character boss = (Character) GameWorld.characters.elementAt(0);
    assertEquals("Boss Name", boss.name);
    assertEquals(600, boss.remainingTime);
    assertEquals(10, ((Mob) GameWorld.mobs.elementAt(0)).template.id);
    assertEquals(77, ((Summon) GameWorld.spawns.elementAt(0)).ownerId);
    assertEquals(1, GameWorld.drops.size());
    assertEquals(1, GameWorld.monsters.size());
    assertTrue(ZoneGuard.isSafe(5));
    assertFalse(ZoneGuard.isSafe(6));
    assertTrue(GameState.paused);
    // vitals with 10 hp marks the player dead.
    assertTrue(p.dead);

    // charout and pickup remove the character and the drop by id, and pause 0 is last so the await
    // covers them.
    send("charout 500", "pickup 31", "pause 0");
    await(() -> !GameState.paused);
    assertTrue(GameWorld.characters.isEmpty());
    assertTrue(GameWorld.drops.isEmpty());

    Character.loading = true;
    send("summon 9 2354 77 250 106", "map 2 4 40 5 0");
    await(() -> MapState.currentMapId == 2);
    assertEquals(4, MapState.zoneId);
    // A map message resets the map: width 40 tiles times tileSize 24 gives 960, summons and
    // waypoints are cleared, and loading ends.
    assertEquals(960, MapState.mapWidth);
    assertTrue(GameWorld.spawns.isEmpty());
    assertTrue(MapState.zones.isEmpty());
    assertFalse(Character.loading);
  }

  @Test
  public void textMessagesReachTheirHandlers() throws Exception {
    reset();
    send("notice BOSS Bojack vừa xuất hiện tại Map 5");
    await(() -> GameWorld.chatLog.contains("BOSS Bojack vừa xuất hiện tại Map 5"));
    // A boss notice moves the hunter to state 1.
    assertState(1);

    send("chat 8 |5|isboss 6 2");
    await(() -> GameWorld.chatLog.contains("|5|isboss 6 2"));
    // A chat carrying a boss report moves it to state 3.
    assertState(3);

    PathWalker.setDestination(25);
    send("info Bạn chưa thể đến khu vực này");
    // The info message saying the area can't be reached cancels the walk to map 25, stops the bot
    // and shows a notice.
    await(() -> !AutoController.botRunning);
    assertTrue(GameWorld.notifier.lines.contains("Đã huỷ Xmap"));

    GameWorld.getZoneList().selected = "zone 3";
    send("info Không đủ KI để vào", "info Hello");
    await(() -> "Hello".equals(GameWorld.notifier.lines.lastElement()));
    // The not-enough-KI message is not shown but clears the zone pick, while other info text
    // reaches the notifier.
    assertFalse(GameWorld.notifier.lines.contains("Không đủ KI để vào"));
    assertNull(GameWorld.getZoneList().selected);

    AutoController.ready = false;
    send("menu Về nhà|Map 5");
    // A menu message splits its entries on the bar, opens them on the panel and marks the
    // controller ready.
    await(() -> AutoController.ready);
    assertEquals("Map 5", GameApp.screen.menuItems[1]);
    assertTrue(Ui.getPanel().visible);
  }

  @Test
  public void aBattleTaskHoldsThePlayerUntilDone() throws Exception {
    reset();
    // A task of kind 0 is a battle, which holds the player busy.
    send("task 3 0");
    await(() -> Battle.inBattle);
    assertTrue(Character.getPlayer().busy);
    frames(1);
    // The frame keeps the unfinished entry in the queue.
    assertEquals(1, QueueEntry.queue.size());
    send("taskdone 3");
    await(() -> QueueEntry.queue.isEmpty());
    assertFalse(Battle.inBattle);
    // Finishing the task ends the battle, empties the queue and leaves the player respawning.
    assertTrue(Character.respawning);
  }

  @Test
  public void aLostLinkQueuesRequestsAndTheRestartLogsInAndSendsThem() throws Exception {
    reset();
    // A 50 ms timeout lets the session notice the closed socket quickly.
    GameSession.timeoutMillis = 50;
    socket.close();
    await(() -> !GameState.active && !GameSession.loggedIn);
    // Sent while offline, the zone switch is queued for later.
    Logger.getInstance().sendZone(5);
    reconnect();
    // checkTimeout: arm, mark, then restart the game because the queue holds a request
    reconnect();
    expect("login alice secret");
    login();
    // The queued zone switch goes out only after the new login.
    expect("zone 5");
    // Having switched zones, the hunter may not switch again yet.
    assertFalse(BossHunter.canSwitch);
  }

  @Test
  public void afterTheSessionEndsTheMenuScreenSendsTheLogin() throws Exception {
    reset();
    GameSession.timeoutMillis = 50;
    GameSession.loggedIn = false;
    long end = System.currentTimeMillis() + 3000;
    // Frames run until the session's timeout brings up the menu screen, or 3 s pass.
    while (GameApp.screen != GameApp.menuScreen && System.currentTimeMillis() < end) {
      frames(1);
      Thread.sleep(30);
    }
    expect("login alice secret");
    login();
  }

  @Test
  public void aLongPauseClearsTheWorldAndTheQueues() throws Exception {
    reset();
    long time = System.currentTimeMillis();
    // The first call sets the starting time of the idle count.
    GameSession.tickIdleCounter(time);
    send("char 500 5 900 300 106 600 Boss", "pause 1");
    await(() -> GameState.paused);
    ActionQueue.getBackup().add("zone 1");
    // 29 seconds of pause keep the world as it is.
    for (int i = 0; i < 29; i++) GameSession.tickIdleCounter(time += 1000);
    assertEquals(1, GameWorld.characters.size());
    // The thirtieth second clears the characters and the backup queue.
    GameSession.tickIdleCounter(time += 1000);
    assertTrue(GameWorld.characters.isEmpty());
    assertTrue(ActionQueue.getBackup().isEmpty());
    send("pause 0");
    await(() -> !GameState.paused);
  }
}
