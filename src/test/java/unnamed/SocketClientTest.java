package unnamed;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.Test;

/** The coordinator link: the messages it sends on 127.0.0.1:2002 and the ones it takes. */
public class SocketClientTest {

  /**
   * Polls available() every 10 ms for up to 3 seconds and returns whatever arrived, so a missing
   * message fails the assertion instead of hanging.
   */
  private static String read(InputStream in, String until) throws Exception {
    StringBuffer text = new StringBuffer();
    long end = System.currentTimeMillis() + 3000;
    byte[] buffer = new byte[256];
    while (text.indexOf(until) < 0 && System.currentTimeMillis() < end) {
      if (in.available() > 0) text.append(new String(buffer, 0, in.read(buffer), "UTF-8"));
      else Thread.sleep(10);
    }
    return text.toString();
  }

  @Test
  public void theClientSharesItsIdAndStatusAndTakesTheIdList() throws Exception {
    reset();
    GameSession.userId = "7";
    try (ServerSocket coordinator = new ServerSocket(2002, 5, InetAddress.getByName("127.0.0.1"))) {
      SocketClient.connect();
      Socket socket = coordinator.accept();
      InputStream in = socket.getInputStream();
      assertTrue(read(in, "128:").startsWith("128:"));
      BossHunter.needsInit = true;
      frames(1);
      // endsWith tolerates bytes left over before the id message, because messages carry no
      // framing.
      assertTrue(read(in, "1:77").endsWith("1:77"));

      send("bag 0 2781 0 3");
      await(() -> Character.getPlayer().slots[0] != null);
      BossHunter.clientIds = new int[0];
      set(BossHunter.class, "state", 4);
      bossFrame();
      assertTrue(read(in, "2007:7,3_0").endsWith("2007:7,3_0"));

      socket.getOutputStream().write("1:4|5".getBytes("UTF-8"));
      await(() -> BossHunter.clientIds.length == 2 && BossHunter.clientIds[1] == 5);
      // Cleared as by disconnect or a failed send: the reader starts no connector of its own.
      SocketClient.connected = false;
      socket.close();
      // A timeout here is the pass: no second connection arrives within 500 ms.
      coordinator.setSoTimeout(500);
      try {
        coordinator.accept();
        fail("reconnected");
      } catch (SocketTimeoutException e) {
      }
    }
  }

  @Test
  public void idListsParseLeniently() {
    SocketClient.handleMessage("1:4|x");
    // A non-numeric entry becomes -1 instead of failing the whole list.
    assertArrayEquals(new int[]{4, -1}, BossHunter.clientIds);
    SocketClient.handleMessage("1:");
    assertEquals(0, BossHunter.clientIds.length);
    // Neither a message with no colon nor one with a non-numeric type changes the empty list left
    // by the line before.
    SocketClient.handleMessage("no colon");
    SocketClient.handleMessage("x:1");
    assertEquals(0, BossHunter.clientIds.length);
  }
}
