/*
 * Background loop that retries the local socket once a second until SocketClient is connected. On
 * success it stores the connection and both data streams in SocketClient, marks it connected,
 * sends a type-128 handshake with an empty body and starts a SocketReader thread.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

final class SocketConnector
  implements Runnable
{
  public final void run() {
    while (!SocketClient.connected)
    {
      try
      {
        SocketClient.setConnection((SocketConnection) Connector.open("socket://127.0.0.1:2002"));
        SocketClient.setOutput(SocketClient.getConnection().openDataOutputStream());
        SocketClient.setInput( SocketClient.getConnection().openDataInputStream());
        SocketClient.connected = true;

        Message handshake = new Message();
        handshake.type = 128;
        handshake.body = "";
        SocketClient.send(handshake);

        new Thread(new SocketReader(this)).start();
      }
      catch (IOException ex)
      {
        try {
        	Thread.sleep(1000L);
        }
        catch (InterruptedException ie)
        {
        }
      }
    }
  }
}
