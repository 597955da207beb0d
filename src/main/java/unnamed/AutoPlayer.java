package unnamed;

public final class AutoPlayer {

    // === FIELDS ===
    private static AutoPlayer instance;

    private static long lastSendTime = 0;
    private static long startTime;
    private static long lastActionTime = 0;
    private static long durationMs;

    public static int mode;

    private static boolean busy = false;

    // === BUSY TIMER ===

    public static void startBusy(int ms) {
        busy = true;
        startTime = System.currentTimeMillis();
        durationMs = ms;
    }

    private static void moveTo(int x, int y) {
        Character player = Character.getPlayer();
        player.pendingTarget = null;
        player.x = x;
        player.y = y;
        Logger.getInstance().sendMove();
    }

    // === SINGLETON ===
    public static AutoPlayer getInstance() {
        if (instance == null) instance = new AutoPlayer();
        return instance;
    }

    private static Summon findTarget() {
        try {
            // The player's own spawn first
            for (int i = 0; i < GameWorld.spawns.size(); i++) {
                Summon s = (Summon) GameWorld.spawns.elementAt(i);
                if (s != null && s.info.typeId == 2354 && s.ownerId == Character.getPlayer().id) {
                    return s;
                }
            }
            // Fallback: any matching monster
            for (int i = 0; i < GameWorld.spawns.size(); i++) {
                Summon s = (Summon) GameWorld.spawns.elementAt(i);
                if (s != null && s.info.typeId == 2354) {
                    return s;
                }
            }
            return null;
        } catch (Exception e) {
        }
        return null;
    }

    // === MOVEMENT & SKILL HELPERS ===

    public static void attackTarget(long now) {
        long elapsed = now - lastActionTime;
        if (elapsed > 500) {
            lastActionTime = System.currentTimeMillis();
            int myX = Character.getPlayer().x;
            int myY = Character.getPlayer().y;
            Summon summon;
            if ((summon = findTarget()) != null) {
                // Step to the spawn, attack it, then step back
                moveTo(summon.x, summon.y);
                Logger.getInstance().sendAttack(summon.id);
                moveTo(myX, myY);
            }
        }
    }

    private static boolean isValidTarget(Character c) {
        String[] ignoredNames = {"B\u1edd L\u00e1ch", "Broly"};
        boolean isIgnored = c.name.equals(ignoredNames[0]) || c.name.indexOf(ignoredNames[1]) != -1;
        return !isIgnored && c.type == 5 && c.hp > 0;
    }

    // ============================================
    // AUTO PLAY TICK - Main game loop
    // ============================================

    public static void autoPlayTick() {
        if (busy && System.currentTimeMillis() - startTime >= durationMs)
            busy = false;

        if (busy) return;

        Character myChar = Character.getPlayer();

        // Low HP or MP (20% or less): refresh
        if (myChar.hp <= myChar.maxHp * 20L / 100L || myChar.mp <= myChar.maxMp * 20L / 100L || myChar.hp <= 0 || myChar.mp <= 0) {
            GameWorld.getInstance().refresh();
        }

        if (myChar.state != 14 && myChar.hp > 0) {
            // === MONSTER TARGET LOGIC ===
            if ((myChar.target == null || !isValidTarget(myChar.target)) || (myChar.target != BossHunter.bossTarget)) {
                // Pick the valid target with the lowest HP
                Character best = null;
                long bestHp = Long.MAX_VALUE;
                for (int i = 0; i < GameWorld.characters.size(); i++) {
                    Character c = (Character) GameWorld.characters.elementAt(i);
                    if (c == null || !isValidTarget(c)) continue;
                    if (c.hp < bestHp) {
                        bestHp = c.hp;
                        best = c;
                    }
                }
                Character.getPlayer().setTarget(best);
            }

            if (myChar.target != null) {
                BossHunter.deCheckTimer = 600L;
                Character target = myChar.target;

                long now = System.currentTimeMillis();
                if (now - lastSendTime >= 1000) {
                    lastSendTime = now;
                    moveTo(target.x, target.y);
                } else {
                    if (Math.abs(myChar.x - target.x) >= 40 || Math.abs(myChar.y - target.y) >= 40) {
                        moveTo(target.x, target.y);
                    }
                }

                // Skill slot 3 (types 12/13) goes first when usable
                long now2 = System.currentTimeMillis();
                Skill bestSkill = null;

                if (myChar.casting != 0) {
                    Skill slot3 = GameWorld.shortcuts[3];
                    if (slot3 != null && (slot3.info.typeId == 12 || slot3.info.typeId == 13)
                            && myChar.mp >= getMpCost(slot3)
                            && now2 - slot3.lastUseTime >= slot3.delay + 5000
                            && !slot3.locked) {
                        bestSkill = slot3;
                    }
                }

                if (bestSkill != null) {
                    if (Character.getPlayer().activeSkill != bestSkill) {
                        GameWorld.getInstance().useSkill(bestSkill);
                    }
                    GameWorld.getInstance().useSkill(bestSkill);
                    startBusy(1000);
                    return;
                }

                // Otherwise take the first usable attack skill
                Skill bestGen = null;
                for (int si = 0; si < GameWorld.shortcuts.length; si++) {
                    Skill sk = GameWorld.shortcuts[si];
                    if (sk == null) continue;

                    if (sk.info.typeId == 17 || sk.info.typeId == 0 || sk.info.typeId == 9 || sk.info.typeId == 2
                            || sk.info.typeId == 3 || sk.info.typeId == 4 || sk.info.typeId == 5) {
                        if (getMpCost(sk) > myChar.mp) continue;
                        long skillDelay = sk.delay + 30;
                        if (System.currentTimeMillis() - sk.lastUseTime < skillDelay) continue;
                        bestGen = sk;
                        break;
                    }
                }

                if (bestGen != null) {
                    if (Character.getPlayer().activeSkill != bestGen) {
                        Character.getPlayer().activeSkill = bestGen;
                        Logger.getInstance().sendSkillSelect(bestGen.info.typeId);
                    }
                    BossHunter.sendCharInfo();
                    startBusy(50);
                    return;
                }
            }
            startBusy(300);
        }
    }

    private static int getMpCost(Skill skill) {
        if (skill.info.kind == 2) return 1;
        if (skill.info.kind == 1)
            return (int) Character.getPlayer().maxMp * skill.power / 100;
        return skill.power;
    }
}
