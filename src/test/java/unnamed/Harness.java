/*
 * One shared client for all tests: a headless device for the canvas and record store, a GameApp,
 * and its game link connected to a loopback ServerSocket that plays the server. start runs once
 * and logs in; reset then puts the world and BossHunter back to a known state before each test.
 * Server messages go out with send, and the client's requests are read with next, expect, until
 * and never, while frames and await run the game loop by hand.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;

import main.GameApp;
import main.GameMidlet;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * One client for all tests: MicroEmulator's headless device (for the canvas and the record
 * store), a GameApp, and its game link connected to a loopback socket that plays the game server.
 */
public final class Harness {
  /**
   * An empty MIDlet so the headless device has an application to start.
   */
  public static final class Host extends MIDlet {
    protected void startApp() { }
    protected void pauseApp() { }
    protected void destroyApp(boolean unconditional) { }
  }

  static GameApp app;
  static ServerSocket server;
  static Socket socket;
  static DataInputStream in;
  static DataOutputStream out;

  static synchronized void start() throws Exception {
    // Only the first call builds the client; later calls return at once.
    if (app != null) return;
    org.microemu.app.Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", Host.class.getName()});
    // Port 0 takes any free port, which is then given to GameMidlet.PORT.
    server = new ServerSocket(0);
    GameState.serverHost = "127.0.0.1";
    GameMidlet.PORT = server.getLocalPort();
    GameSession.accountName = "alice";
    GameSession.password = "secret";
    app = new GameApp();
    GameLink.start();
    accept();
    // Sixty map names, "Map 0" to "Map 59", joined by bars.
    send("mapnames " + names(60));
    // The client is logged in before any test runs.
    login();
  }

  static String names(int count) {
    StringBuffer names = new StringBuffer();
    for (int i = 0; i < count; i++) names.append(i == 0 ? "" : "|").append("Map ").append(i);
    return names.toString();
  }

  static void accept() throws Exception {
    socket = server.accept();
    open();
  }

  /** Runs frames until the client connects again, and takes that connection. */
  static void reconnect() throws Exception {
    // A 30 ms accept timeout lets frames run between attempts, since the client reconnects from
    // inside its frames.
    server.setSoTimeout(30);
    long end = System.currentTimeMillis() + 10000;
    Socket next = null;
    while (next == null) {
      frames(1);
      try {
        next = socket = server.accept();
      } catch (SocketTimeoutException e) {
        // After 10 s without a connection the test fails.
        if (System.currentTimeMillis() > end) fail("no reconnect");
      }
    }
    // Accept goes back to blocking for later calls.
    server.setSoTimeout(0);
    open();
  }

  private static void open() throws Exception {
    // The 20 ms read timeout is what lets next return null instead of blocking.
    socket.setSoTimeout(20);
    in = new DataInputStream(socket.getInputStream());
    out = new DataOutputStream(socket.getOutputStream());
    // Waits until the client has marked its link active.
    await(() -> GameState.active);
  }

  static void login() throws Exception {
    // The server's login reply; 77 becomes the player's id.
    send("login 77 0 0 30 Alice");
    await(() -> GameSession.loggedIn);
  }

  static void send(String... messages) throws Exception {
    // writeUTF frames each message with its length.
    for (String m : messages) out.writeUTF(m);
    out.flush();
  }

  /** The next message from the client, or null after 20 ms. */
  static String next() throws Exception {
    try {
      return in.readUTF();
    } catch (SocketTimeoutException e) {
      return null;
    }
  }

  static void drain() throws Exception {
    // Reads until 20 ms pass with nothing, dropping whatever the client sent.
    while (next() != null) { }
  }

  /** Reads until the client sends this message; fails after 3 s. */
  static void expect(String message) throws Exception {
    long end = System.currentTimeMillis() + 3000;
    String seen = "";
    while (System.currentTimeMillis() < end) {
      String m = next();
      // Unlike until, expect runs no frames and needs an exact match; other messages are collected
      // for the failure text.
      if (message.equals(m)) return;
      if (m != null) seen += " [" + m + "]";
    }
    fail("expected [" + message + "], got" + seen);
  }

  /** Runs frames for 600 ms; fails when the client sends a message that starts with this text. */
  static void never(String message) throws Exception {
    long end = System.currentTimeMillis() + 600;
    while (System.currentTimeMillis() < end) {
      frames(1);
      String m = next();
      // Only the start is compared, so "zone " fails on any zone request.
      if (m != null && m.startsWith(message)) fail("did not expect " + m);
    }
  }

  /** Runs frames until the client sends a message that starts with this text; fails after 5 s. */
  static String until(String message) throws Exception {
    long end = System.currentTimeMillis() + 5000;
    String seen = "";
    while (System.currentTimeMillis() < end) {
      frames(1);
      String m = next();
      if (m != null && m.startsWith(message)) return m;
      if (m != null) seen += " [" + m + "]";
    }
    fail("expected [" + message + "...], got" + seen);
    // fail throws, so this return is never reached; it only satisfies the compiler's return rule.
    return null;
  }

  static void await(BooleanSupplier condition) throws Exception {
    long end = System.currentTimeMillis() + 3000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) fail("condition not met");
      // Each check sleeps 10 ms and runs a frame, so the condition can come true through the game
      // loop; after 3 s the test fails.
      Thread.sleep(10);
      frames(1);
    }
  }

  /** What the game loop of GameCanvasLoop.run does each frame, n times. */
  static void frames(int n) {
    for (int i = 0; i < n; i++) {
      ((GameCanvasLoop) app).onUpdate();
      AutoController.update();
    }
  }

  /** Runs frames up to the next one where BossHunter does its main work. */
  static void bossFrame() {
    // Runs at least one frame, then stops on a tickCounter that divides by 20.
    do frames(1); while (GameApp.tickCounter % 20 != 0);
  }

  static Object get(Class<?> type, String name) throws Exception {
    Field f = type.getDeclaredField(name);
    f.setAccessible(true);
    // A null target reads a static field, even a private one.
    return f.get(null);
  }

  static void set(Class<?> type, String name, Object value) throws Exception {
    Field f = type.getDeclaredField(name);
    f.setAccessible(true);
    f.set(null, value);
  }

  /** A fresh world on map 0, zone 0 of 10, and an idle BossHunter with its timers run out. */
  static void reset() throws Exception {
    start();
    set(BossHunter.class, "state", 0);
    set(BossHunter.class, "bossLocation", null);
    set(BossHunter.class, "bossPending", false);
    set(BossHunter.class, "timedOut", false);
    set(BossHunter.class, "retryCount", 4);
    for (String timer : new String[]{"lastActionTime", "lastStateTime", "lastRefreshTime", "lastAutoTime", "lastWatchCheck", "lastChatTime", "lastStatusTime"})
      set(BossHunter.class, timer, 0L);
    BossHunter.clientIds = null;
    BossHunter.lastTargetZone = 0;
    BossHunter.needsInit = false;
    BossHunter.watchedIds = new int[0];
    BossHunter.bossTarget = null;
    PathWalker.reset();
    AutoController.ready = true;
    Character p = Character.getPlayer();
    p.target = null;
    p.activeSkill = null;
    p.autoMode = false;
    p.bindTime = 0;
    p.casting = 0;
    p.learned.removeAllElements();
    p.slots = new Skill2[50];
    for (int i = 0; i < GameWorld.shortcuts.length; i++) GameWorld.shortcuts[i] = null;
    // Map -1 makes the await below wait for the fresh map 0 message.
    MapState.currentMapId = -1;
    // Full vitals, 10 zones and a map whose tiles ground() gives.
    send("vitals 1000 1000 500 500 0 0", "zones 10", "map 0 0 40 5 " + ground());
    await(() -> MapState.currentMapId == 0);
    // Drops the requests the client sent while resetting.
    drain();
  }

  /** Tiles of a 40 x 5 map: four rows of air over a row of ground. */
  static String ground() {
    // 160 zeros fill four rows of 40, and 40 twos make the bottom row, type 2 being ground.
    return "0".repeat(160) + "2".repeat(40);
  }

  static void assertState(int state) throws Exception {
    // The field reads back as an Integer, so equals compares it with the boxed state, and the
    // message shows the actual value.
    assertTrue("state " + get(BossHunter.class, "state"), get(BossHunter.class, "state").equals(state));
  }
}
