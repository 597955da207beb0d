/*
 * Connects to the server and reads and writes its text protocol on a thread of its own, while game
 * state changes only on the game-loop thread. run opens the socket, publishes its output stream
 * under lock and appends every message it reads to received. The loop's applyReceived then removes
 * those messages oldest first and dispatches each through apply by its first word. send writes
 * under the same lock, or parks the request in ActionQueue while the link is down or a write
 * fails, and the login handler drains that queue. close and restart tear the link down so that run
 * reconnects.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

import main.GameApp;
import main.GameMidlet;

/**
 * The link to the game server: one socket to GameState.serverHost on GameMidlet.PORT, one
 * writeUTF/readUTF text message each way, "name field field ... [free text last]". Its thread
 * connects, retries once a second while down, and reads each message from the server, which the
 * game loop then applies (applyReceived), so the world changes only between frames. Requests
 * sent while it is down wait in ActionQueue until the next login is accepted.
 */
public final class GameLink implements Runnable {
    /**
     * Guards connection, output and GameState.active, so send never writes to a stream that close
     * is closing.
     */
    private static final Object lock = new Object();
    private static SocketConnection connection;
    private static DataOutputStream output;
    /**
     * Set by restart and read by the link thread. The thread then skips the retry pause and sends
     * the login as soon as the next connection is up.
     */
    private static boolean loginOnConnect;
    /**
     * Filled by the link thread and emptied by the game loop. Vector's methods are synchronized,
     * so no extra lock is taken.
     */
    private static Vector received = new Vector();

    public static void start() {
        new Thread(new GameLink()).start();
    }

    public final void run() {
        while (true) {
            try {
                SocketConnection conn = (SocketConnection) Connector.open(
                        "socket://" + GameState.serverHost + ":" + GameMidlet.PORT);
                // The input is opened before the output is published, so send cannot use the new
                // link until both streams exist.
                DataInputStream input = conn.openDataInputStream();
                synchronized (lock) {
                    connection = conn;
                    output = conn.openDataOutputStream();
                    GameState.active = true;
                }
                // Checked only after output is published, so the login request goes out on the new
                // stream instead of being queued.
                if (loginOnConnect) {
                    loginOnConnect = false;
                    Logger.getInstance().sendLogin();
                }
                while (true) {
                    // Reads until the stream fails or ends. readUTF reports the end with
                    // EOFException, which is an IOException, so both cases reach close.
                    received.addElement(input.readUTF());
                }
            } catch (IOException e) {
                // A failed connect also lands here, so connection attempts repeat until one
                // succeeds.
                close();
            }
            try {
                // A restart opens the link again at once; a lost link is retried once a second.
                if (!loginOnConnect) {
                    Thread.sleep(1000L);
                }
            } catch (InterruptedException e) {
            }
        }
    }

    /** Link lost: the session ends; the thread connects again. */
    private static void close() {
        synchronized (lock) {
            GameState.active = false;
            GameSession.loggedIn = false;
            try {
                // Each step is skipped when nothing was opened, so calling close on a link that is
                // already down only clears the flags.
                if (connection != null) connection.close();
                if (output != null) output.close();
            } catch (IOException e) {
            }
            connection = null;
            output = null;
        }
    }

    /** Closes the link; the thread opens it again and logs in. */
    public static void restart() {
        // Set before close, so the reader thread reconnects without the one-second pause once its
        // read fails on the closed socket.
        loginOnConnect = true;
        close();
    }

    public static void send(String request) {
        synchronized (lock) {
            // Nothing is dropped: while the link is down, the request waits in ActionQueue until
            // the next accepted login sends it again.
            if (!GameState.active || output == null) {
                ActionQueue.getInstance().add(request);
                return;
            }
            try {
                output.writeUTF(request);
                output.flush();
            } catch (IOException e) {
                // A failed write is queued the same way; send does not close the link itself.
                ActionQueue.getInstance().add(request);
            }
        }
    }

    /** The message's fields: count - 1 words, then the rest of the text. */
    private static String[] fields(String text, int count) {
        // Splits off count - 1 space-separated words and keeps the remainder whole, so the last
        // field may contain spaces: fields("7 2 3 12 Old Man", 5) gives 7, 2, 3, 12 and "Old Man".
        // With too few spaces, indexOf returns -1 and substring throws, which apply catches.
        String[] result = new String[count];
        for (int i = 0; i < count - 1; i++) {
            int space = text.indexOf(' ');
            result[i] = text.substring(0, space);
            text = text.substring(space + 1);
        }
        result[count - 1] = text;
        return result;
    }

    private static int[] numbers(String text) {
        // Every field must be a decimal integer. Anything else makes parseInt throw, and apply
        // skips the whole message.
        String[] parts = GameSession.split(text.trim(), ' ');
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i]);
        }
        return result;
    }

    private static Character findCharacter(int id) {
        // The player is checked first because it is not kept in GameWorld.characters. An unknown
        // id gives null.
        if (id == Character.getPlayer().id) {
            return Character.getPlayer();
        }
        for (int i = 0; i < GameWorld.characters.size(); i++) {
            Character c = (Character) GameWorld.characters.elementAt(i);
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    private static Monster findMonster(int id) {
        for (int i = 0; i < GameWorld.monsters.size(); i++) {
            Monster m = (Monster) GameWorld.monsters.elementAt(i);
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    /** Applies the messages read since the last call, in order; the game loop calls it each frame. */
    public static void applyReceived() {
        while (!received.isEmpty()) {
            // Each message is removed before it is applied. A message that throws is therefore
            // dropped rather than retried every frame, and the messages behind it still run.
            String message = (String) received.elementAt(0);
            received.removeElementAt(0);
            apply(message);
        }
    }

    /** Applies one message from the server. A malformed one is printed and skipped. */
    static void apply(String message) {
        try {
            int space = message.indexOf(' ');
            // A message with no space is all name, with an empty rest.
            String name = space < 0 ? message : message.substring(0, space);
            String rest = space < 0 ? "" : message.substring(space + 1);
            Character player = Character.getPlayer();
            if (name.equals("mapnames")) {
                MapState.mapNames = GameSession.split(rest, '|');
            } else if (name.equals("login")) {
                // The fields are id, race, home id, level and the name, and the name may contain
                // spaces.
                String[] f = fields(rest, 5);
                player.id = Integer.parseInt(f[0]);
                player.race = Integer.parseInt(f[1]);
                player.homeId = Integer.parseInt(f[2]);
                player.charData.level = Integer.parseInt(f[3]);
                player.name = f[4];
                GameSession.loggedIn = true;
                BossHunter.canSwitch = false;
                // Queued requests are resent oldest first and only after loggedIn is set. If the
                // link fails meanwhile, send queues them again.
                String[] queued = ActionQueue.getInstance().take();
                for (int i = 0; i < queued.length; i++) {
                    send(queued[i]);
                }
            } else if (name.equals("vitals")) {
                int[] n = numbers(rest);
                player.hp = n[0];
                player.maxHp = n[1];
                player.mp = n[2];
                player.maxMp = n[3];
                player.state = n[4];
                // Recomputed from every vitals message, so dead clears as soon as state reports
                // anything other than 14.
                player.dead = n[4] == 14;
                player.casting = n[5];
            } else if (name.equals("status")) {
                int[] n = numbers(rest);
                player.money = n[0];
                player.remainingTime = n[1];
                player.baseTime = n[2];
                player.maxTime = n[3];
                // Any nonzero value turns auto mode on.
                player.autoMode = n[4] != 0;
                player.bindTime = n[5];
            } else if (name.equals("bag")) {
                int[] n = numbers(rest);
                // Replaces the slot named by the first number, and the other three numbers go to
                // Skill2's constructor.
                player.slots[n[0]] = new Skill2(n[0], n[1], n[2], n[3]);
            } else if (name.equals("skill")) {
                int[] n = numbers(rest);
                // Appended without a duplicate check, so a skill sent twice is listed twice.
                player.learned.addElement(new Skill(n[0], n[1], n[2], n[3]));
            } else if (name.equals("classskills")) {
                player.inventory.itemIds = numbers(rest);
            } else if (name.equals("map")) {
                String[] f = fields(rest, 5);
                // The old map's characters, monsters, drops, zones and popups are cleared before
                // the new map is set up.
                GameWorld.getInstance().reset();
                MapState.currentMapId = Integer.parseInt(f[0]);
                MapState.zoneId = Integer.parseInt(f[1]);
                MapState.mapWidthTiles = Integer.parseInt(f[2]);
                MapState.mapHeightTiles = Integer.parseInt(f[3]);
                // Width is converted from tiles to pixels using tileSize.
                MapState.mapWidth = MapState.mapWidthTiles * MapState.tileSize;
                MapState.tiles = new int[MapState.mapWidthTiles * MapState.mapHeightTiles];
                // Takes one character per tile and stores its digit value, so '3' gives 3. A short
                // string leaves the remaining tiles at 0, and extra characters are ignored.
                for (int i = 0; i < MapState.tiles.length && i < f[4].length(); i++) {
                    MapState.tiles[i] = f[4].charAt(i) - '0';
                }
                // Switching to the game screen and clearing the respawn and load flags marks the
                // map as ready.
                GameApp.screen = GameApp.gameScreen;
                Character.respawning = false;
                Character.loading = false;
            } else if (name.equals("zones")) {
                // Only the size arrives here; the array is created empty.
                GameWorld.getZoneList().zones = new int[Integer.parseInt(rest.trim())];
            } else if (name.equals("waypoint")) {
                String[] f = fields(rest, 5);
                Zone zone = new Zone(Integer.parseInt(f[0]), Integer.parseInt(f[1]),
                        Integer.parseInt(f[2]), Integer.parseInt(f[3]), f[4]);
                MapState.zones.addElement(zone);
                // The zone's popup is registered so that paint draws it.
                Popup.addPopup(zone.popup);
            } else if (name.equals("char")) {
                String[] f = fields(rest, 7);
                // A char message carrying the player's own id updates the player instead of adding
                // a copy to the list.
                Character c = findCharacter(Integer.parseInt(f[0]));
                if (c == null) {
                    c = new Character();
                    c.id = Integer.parseInt(f[0]);
                    GameWorld.characters.addElement(c);
                }
                c.type = Integer.parseInt(f[1]);
                c.hp = Long.parseLong(f[2]);
                c.x = Integer.parseInt(f[3]);
                c.y = Integer.parseInt(f[4]);
                c.remainingTime = Long.parseLong(f[5]);
                c.name = f[6];
            } else if (name.equals("charout")) {
                // An unknown id gives null, and nothing is removed.
                GameWorld.characters.removeElement(findCharacter(Integer.parseInt(rest.trim())));
            } else if (name.equals("npc")) {
                int[] n = numbers(rest);
                GameWorld.mobs.addElement(new Mob(n[0], n[1], n[2]));
            } else if (name.equals("summon")) {
                int[] n = numbers(rest);
                GameWorld.spawns.addElement(new Summon(n[0], n[1], n[2], n[3], n[4]));
            } else if (name.equals("drop")) {
                GameWorld.drops.addElement(new Integer(Integer.parseInt(rest.trim())));
            } else if (name.equals("pickup")) {
                // Integer compares by value, so a fresh Integer finds the drop that was added with
                // the same id.
                GameWorld.drops.removeElement(new Integer(Integer.parseInt(rest.trim())));
            } else if (name.equals("monster")) {
                int[] n = numbers(rest);
                long now = System.currentTimeMillis();
                // A new monster gets the current time and zero as its last two constructor values.
                GameWorld.monsters.addElement(new Monster(n[0], (short) n[1], (short) n[2], now, 0L));
            } else if (name.equals("mattack")) {
                int[] n = numbers(rest);
                // The layout is monster id, pattern, then pairs of character id and damage. For
                // example, "9 2 5 30 6 45" hits character 5 for 30 and character 6 for 45, and a
                // trailing unpaired number is ignored.
                Character[] targets = new Character[(n.length - 2) / 2];
                int[] damages = new int[targets.length];
                for (int i = 0; i < targets.length; i++) {
                    targets[i] = findCharacter(n[2 + 2 * i]);
                    damages[i] = n[3 + 2 * i];
                }
                Monster monster = findMonster(n[0]);
                // The first listed character becomes the monster's target.
                monster.setTarget(targets[0]);
                monster.setPattern(targets, damages, (byte) n[1]);
            } else if (name.equals("mwalk")) {
                int[] n = numbers(rest);
                // A walk message carries only the x coordinate.
                findMonster(n[0]).setTargetX((short) n[1]);
            } else if (name.equals("mjump")) {
                findMonster(Integer.parseInt(rest.trim())).startJump();
            } else if (name.equals("mwake")) {
                findMonster(Integer.parseInt(rest.trim())).wakeUp();
            } else if (name.equals("notice")) {
                BossHunter.parseBossAnnounce(rest);
                // Boss tracking sees notices first; they then go to the chat log as kind 0, while
                // chats go as kind 1.
                GameWorld.chatLog.addMessage(rest, 0);
            } else if (name.equals("chat")) {
                String[] f = fields(rest, 2);
                // The first field is a character id and the rest is the chat text.
                BossHunter.handleIsbossMessage(f[1], Integer.parseInt(f[0]));
                GameWorld.chatLog.addMessage(f[1], 1);
            } else if (name.equals("info")) {
                // A message that AutoController blocks is dropped entirely. Otherwise BossHunter
                // sees it, and the notifier shows it unless it starts with the text below.
                if (!AutoController.checkBlockedMessage(rest)) {
                    BossHunter.onLowKi(rest);
                    if (!rest.startsWith("Không đủ KI")) {
                        GameWorld.notifier.show(rest, 0);
                    }
                }
            } else if (name.equals("menu")) {
                // The menu attaches to whatever screen is current when the message arrives.
                GameApp.screen.menuItems = GameSession.split(rest, '|');
                Ui.getPanel().visible = true;
                AutoController.refresh();
            } else if (name.equals("task")) {
                int[] n = numbers(rest);
                QueueEntry.queue.addElement(new QueueEntry(n[0], n[1]));
                // Kind 0 marks the player as in battle and busy; other kinds are only queued.
                if (n[1] == 0) {
                    Battle.inBattle = true;
                    player.busy = true;
                }
            } else if (name.equals("taskdone")) {
                int id = Integer.parseInt(rest.trim());
                // Every queue entry with that id is marked, not just the first.
                for (int i = 0; i < QueueEntry.queue.size(); i++) {
                    QueueEntry entry = (QueueEntry) QueueEntry.queue.elementAt(i);
                    if (entry.id == id) {
                        entry.done = true;
                    }
                }
            } else if (name.equals("effect")) {
                int[] n = numbers(rest);
                ZoneGuard.start(n[0], n[1]);
            } else if (name.equals("pause")) {
                // Only the exact text 1 pauses; any other value resumes.
                GameState.paused = rest.trim().equals("1");
            }
        } catch (Exception e) {
            // A failure in any handler, such as a bad number, a missing field or an unknown
            // monster, skips just that message.
            System.out.println("bad message: " + message);
            e.printStackTrace();
        }
    }
}
