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
        // Polls and sleeps 100 ms instead of blocking. Any exception marks the connection lost and
        // triggers a restart.
        if (SocketClient.getInput().available() > 0) {
          if ((read = SocketClient.getInput().read(buffer)) > 0) {
            SocketClient.handleMessage(new String(buffer, 0, read));
          }
        } else {
          Thread.sleep(100L);
        }
      } catch (Exception e) {
        SocketClient.connected = false;
        break;
      }
    }
    SocketClient.restart();
  }
}
