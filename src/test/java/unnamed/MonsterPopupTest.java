/*
 * Spawns monsters from scripted server messages and steps them through their numbered states, then
 * checks how waypoint popups are sized and placed. Each test calls reset() first, sends messages
 * and waits or steps frames until the effect shows. The attack test also builds a Monster itself
 * and calls update() directly, so it can count frames one at a time.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

import org.junit.Test;

/** Monsters from the server's messages and their states; waypoint popups' size and placement. */
public class MonsterPopupTest {

  /**
   * Waits for exactly one monster, so callers must reset() first or a leftover monster keeps the
   * count above one.
   */
  private static Monster spawn() throws Exception {
    send("monster 40 400 106");
    await(() -> GameWorld.monsters.size() == 1);
    return (Monster) GameWorld.monsters.elementAt(0);
  }

  @Test
  public void anAttackPatternHitsThePlayerAtFrameEightThenIdles() throws Exception {
    reset();
    Monster monster = spawn();
    assertEquals(420, monster.posX);
    assertEquals(40, monster.rangeX);
    send("mattack 40 3 77 50");
    await(() -> monster.state == 3);
    Character p = Character.getPlayer();
    // Steps at most 12 single frames until the hit lands, so the check does not depend on which
    // frame handled the message.
    for (int i = 0; i < 12 && p.hp == 1000; i++) frames(1);
    assertEquals(950, p.hp);
    boolean played = false;
    // Each running effect is an int array whose first element names the effect, and the hit must
    // have started effect 102.
    for (int i = 0; i < Effects.running.size(); i++) played |= ((int[]) Effects.running.elementAt(i))[0] == 102;
    assertTrue(played);

    // The next attack comes at idle frame 9, past the hit frame: it starts over at frame 0.
    await(() -> monster.state == 2);
    frames(9);
    send("mattack 40 4 77 50");
    while (((java.util.Vector) get(GameLink.class, "received")).isEmpty()) Thread.sleep(5);
    for (int i = 0; i < 12 && p.hp == 950; i++) frames(1);
    assertEquals(900, p.hp);

    Monster fresh = new Monster(41, (short) 0, (short) 106, 0L, 0L);
    fresh.setPattern(new Character[]{p}, new int[]{50}, (byte) 4);
    // Seven updates leave hp alone; the eighth lands the 50 damage, taking hp from 900 to 850.
    for (int i = 0; i < 7; i++) fresh.update();
    assertEquals(900, p.hp);
    fresh.update();
    assertEquals(850, p.hp);
    // Nine more updates return the monster to state 2 with no second hit.
    for (int i = 0; i < 9; i++) fresh.update();
    assertEquals(2, fresh.state);
    assertEquals(850, p.hp);
    // A pattern set at idle frame 9 starts at frame 0 too.
    for (int i = 0; i < 9; i++) fresh.update();
    fresh.setPattern(new Character[]{p}, new int[]{50}, (byte) 4);
    for (int i = 0; i < 8; i++) fresh.update();
    // Reaching 800 after exactly eight updates shows the new pattern counted from frame 0, not on
    // from idle frame 9.
    assertEquals(800, p.hp);
  }

  @Test
  public void aWalkingMonsterStopsAtItsTargetAndAFallEndsOnTheGround() throws Exception {
    reset();
    Monster monster = spawn();
    send("mwalk 40 395");
    await(() -> monster.state == 5);
    frames(13);
    assertEquals(395, monster.posX);
    assertEquals(2, monster.state);

    monster.state = 6;
    monster.posY = monster.groundY - 30;
    frames(8);
    assertEquals(monster.groundY, monster.posY);
    assertEquals(5, monster.state);
    send("mwalk 40 300", "mwake 40");
    await(() -> monster.state == 2);
    assertTrue(monster.posX > 300);
    monster.state = 3;
    monster.wakeUp();
    assertEquals(3, monster.state);

    send("mjump 40");
    await(() -> monster.state == 1);
    Effects.running.removeAllElements();
    frames(5);
    assertEquals(167, ((int[]) Effects.running.elementAt(0))[0]);
  }

  @Test
  public void aPopupIsSizedToItsTextAndKeptInsideTheMap() throws Exception {
    reset();
    Popup popup = new Popup("Map 1", 300, 72);
    assertArrayEquals(new String[]{"Map 1"}, popup.lines);
    assertEquals(269, popup.x);
    assertEquals(42, popup.y);
    assertEquals(70, popup.boxWidth);
    assertEquals(30, popup.boxHeight);
    // Anchors near either edge are clamped: 10 gives x 44, and 950 gives 858.
    assertEquals(44, new Popup("Map 1", 10, 72).x);
    assertEquals(858, new Popup("Map 1", 950, 72).x);
    Popup longer = new Popup("Thung lũng rất dài tên quá", 300, 72);
    // A name too wide for one line breaks at a space into two lines, and the box widens to 110.
    assertArrayEquals(new String[]{"Thung lũng rất", "dài tên quá"}, longer.lines);
    assertEquals(110, longer.boxWidth);
  }
}
