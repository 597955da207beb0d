/*
 * Covers map travel: MapRouter over the rebuilt MapGraph, PathWalker crossing waypoint, NPC-menu
 * and coordinate edges, and capsule menu replies that become graph edges. The walker tests play
 * the server by sending messages and check the client's replies with until, expect and next.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

import java.util.Vector;

import main.MapRouter;
import org.junit.Test;

/** Map travel: the router over the real graph, each kind of edge, and the capsule menu. */
public class TravelTest {

  /**
   * Clears the shared MapGraph singleton before rebuilding it, so routes use only the rebuilt
   * edges and none that another test added.
   */
  private static void build() throws Exception {
    MapGraph.getInstance().reset();
    MapGraph.getInstance().rebuild();
  }

  @Test
  public void theRouterTakesTheFewestStepsOrNone() throws Exception {
    reset();
    build();
    Vector path = MapRouter.findPath(0, 25);
    // A path lists both ends; 999 is not in the graph, so that search gives null.
    assertEquals("[0, 1, 2, 24, 25]", path.toString());
    assertEquals("[21, 0]", MapRouter.findPath(21, 0).toString());
    assertNull(MapRouter.findPath(0, 999));
  }

  @Test
  public void itWalksThroughWaypointsAndAnNpcMenuToItsDestination() throws Exception {
    reset();
    send("waypoint 900 72 60 96 Map 1");
    PathWalker.setDestination(25);
    String[] maps = {"1", "2", "24"};
    for (int i = 0; i < maps.length; i++) {
      until("interact");
      // Each hop answers the client's interact with the map it reached and a waypoint naming the
      // next map: 1, then 2, then 24. On 24 the waypoint names Map 0, so the last hop to 25 must
      // go through the NPC menu.
      send("map " + maps[i] + " 0 40 5 " + ground(), "waypoint 900 72 60 96 Map " + (i < 2 ? maps[i + 1] : "0"));
    }
    until("select 10");
    expect("option 10 0");
    send("map 25 0 40 5 " + ground());
    long end = System.currentTimeMillis() + 3000;
    while (AutoController.botRunning && System.currentTimeMillis() < end) frames(1);
    assertFalse(AutoController.botRunning);
  }

  @Test
  public void aWaypointTheWalkerDoesNotStandInIsTakenThroughItsPopup() throws Exception {
    reset();
    send("waypoint 300 72 60 96 Map 1");
    await(() -> MapState.zones.size() == 1);
    Zone zone = (Zone) MapState.zones.elementAt(0);
    Character.getPlayer().y = 0;
    // With the player moved out of the zone and a delay of 2, the first update sends nothing and
    // the second sends the interact.
    zone.popup.setDelay(2);
    Popup.updateAll();
    assertNull(next());
    Popup.updateAll();
    expect("interact");
  }

  @Test
  public void coordinatesAreWalkedToAndEntered() throws Exception {
    reset();
    send("map 45 0 40 5 " + ground());
    await(() -> MapState.currentMapId == 45);
    PathWalker.setDestination(46);
    until("move 107 576");
    expect("wait");
    expect("interact");
  }

  @Test
  public void theCapsuleMenuBecomesEdges() throws Exception {
    reset();
    send("bag 3 194 0 1");
    await(() -> Character.getPlayer().slots[3] != null);
    AutoController.lastTargetMap = 5;
    PathWalker.setDestination(5);
    until("useitem 0 1 -1 194");
    send("menu Về nhà|Về chỗ cũ: Map 5");
    assertEquals("choose 1", until("choose "));
    Vector edges = MapGraph.getInstance().getEdges(0);
    PathStep home = null;
    for (int i = 0; i < edges.size(); i++) {
      PathStep step = (PathStep) edges.elementAt(i);
      // The menu's first option should become a type 4 edge from map 0 to map 21 that keeps option
      // index 0.
      if (step.type == 4 && step.target == 21) home = step;
    }
    assertEquals(0, home.args[0]);
  }
}
