package unnamed;

final class SocketReader implements Runnable  {
  SocketReader(SocketConnector socketConnector)
  {
  }

  public final void run()
  {
    byte[] buffer = new byte[2048];
    while (SocketClient.connected) {
      try {
        int read;
        // Polls and sleeps 100 ms instead of blocking. An exception while still connected marks
        // the connection lost and triggers a restart; once connected is cleared, the failed send
        // has restarted it already, or disconnect has ended the client.
        if (SocketClient.getInput().available() > 0) {
          if ((read = SocketClient.getInput().read(buffer)) > 0) {
            SocketClient.handleMessage(new String(buffer, 0, read, "UTF-8"));
          }
        } else {
          Thread.sleep(100L);
        }
      } catch (Exception e) {
        if (SocketClient.connected) {
          SocketClient.restart();
        }
        break;
      }
    }
  }
}
