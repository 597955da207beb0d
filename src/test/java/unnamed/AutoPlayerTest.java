/*
 * Drives AutoPlayer through the harness's loopback server: each test sends server messages, runs
 * frames, and reads the requests the client sends back. Skills are put straight into
 * GameWorld.shortcuts, and vitals set hp, max hp, mp, max mp, state and casting in that order.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

import org.junit.Test;

/** The fight: heal, target, move, skills, the character info, and the summon attack. */
public class AutoPlayerTest {

  @Test
  public void itFightsTheWeakestBossWithTheFirstUsableSkill() throws Exception {
    reset();
    Character p = Character.getPlayer();
    GameWorld.shortcuts[0] = new Skill(17, 0, 900, 0);
    GameWorld.shortcuts[1] = new Skill(2, 0, 10, 0);
    // Three bosses at once; the fourth and fifth fields are the x and y the player is sent to.
    send("char 501 5 800 300 106 600 Bojack", "char 502 5 400 500 106 900 Bujin", "char 503 5 100 600 106 900 Broly");
    await(() -> GameWorld.characters.size() == 3);
    // The player heads to 500 106, the position of char 502, and that is the one it targets.
    until("move 500 106");
    assertEquals(502, p.target.id);
    expect("selectskill 2");
    // Slot 0's skill costs 900 mp, more than the 500 the player has, so slot 1's skill 2 is the
    // one chosen and kept as activeSkill.
    expect("list 2 = vChar=30");
    assertSame(GameWorld.shortcuts[1], p.activeSkill);
  }

  @Test
  public void whileCastingSlotThreeGoesFirstAndIsUsed() throws Exception {
    reset();
    Character p = Character.getPlayer();
    GameWorld.shortcuts[0] = new Skill(2, 0, 10, 0);
    GameWorld.shortcuts[3] = new Skill(12, 1, 50, 0);
    // The last vitals field sets casting to 1; slot 3's skill is kind 1, so its cost is 50 percent
    // of the 500 max mp, 250, which the player can pay.
    send("vitals 1000 1000 500 500 0 1", "char 501 5 800 300 106 600 Bojack");
    await(() -> p.casting == 1 && GameWorld.characters.size() == 1);
    until("selectskill 12");
    expect("attack 501");
    // A cast stamps lastUseTime, so it leaves 0.
    assertTrue(GameWorld.shortcuts[3].lastUseTime > 0);
  }

  @Test
  public void lowHpOrMpAsksForAHeal() throws Exception {
    reset();
    // Hp 200 of 1000 is low enough for the client to ask for a heal.
    send("vitals 200 1000 500 500 0 0", "char 501 5 800 300 106 600 Bojack");
    await(() -> Character.getPlayer().hp == 200 && GameWorld.characters.size() == 1);
    until("heal");
    // Full hp and mp 101 of 500 must not bring another heal request.
    send("vitals 1000 1000 101 500 0 0");
    await(() -> Character.getPlayer().mp == 101);
    never("heal");
  }

  @Test
  public void theOwnSummonIsAttackedFirst() throws Exception {
    reset();
    // Two summons: id 8 is owned by 99, id 9 by 77, the id the harness logs in with.
    send("summon 8 2354 99 400 106", "summon 9 2354 77 250 90");
    await(() -> GameWorld.spawns.size() == 2);
    Character.getPlayer().x = 10;
    Character.getPlayer().y = 106;
    // The deadline one second ahead gives attackTarget time to walk, attack and walk back.
    AutoPlayer.attackTarget(System.currentTimeMillis() + 1000);
    expect("move 250 90");
    expect("attack 9");
    // After the attack the player returns to where it stood, 10 106.
    expect("move 10 106");
  }
}
