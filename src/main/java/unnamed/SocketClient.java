/*
 * Sends and receives plain-text "type:body" messages over a static SocketConnection shared across
 * threads. connect runs SocketConnector on a new thread, and the package-level setters and getters
 * expose the shared connection and streams to it. Every send is dropped while disconnected, and a
 * write failure closes everything and reconnects. handleMessage parses incoming strings: type 1
 * fills BossHunter.clientIds and type 128 clears the handshake flag.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import main.GameMidlet;

public final class SocketClient {

    private static SocketConnection socketConn;
    private static DataOutputStream output;
    private static DataInputStream input;

    public static boolean connected = false;
    private static boolean handshakePending = true;

    /**
     * The type argument is not used; with userId "7" and text "ok" the bytes sent are "2007:7,ok".
     */
    public static void sendStatus(int type, String text) {
        if (!connected || output == null) return;
        Message msg = new Message();
        msg.type = 2007;
        msg.body = new StringBuffer().append(GameSession.userId).append(",").append(text).toString();
        send(msg);
    }

    public static void sendText(int type, String text) {
        if (!connected || output == null) return;
        Message msg = new Message();
        msg.type = 1;
        msg.body = text;
        send(msg);
    }

    /**
     * Close errors are ignored, and the midlet exits whether or not closing succeeded.
     */
    public static void disconnect() {
        GameCanvasLoop.running = false;
        connected = false;
        try {
            if (socketConn != null) socketConn.close();
            if (output != null) output.close();
            if (input != null) input.close();
        } catch (IOException e) {
        }
        GameMidlet.instance.exit();
    }

    public static void connect() {
        new Thread(new SocketConnector()).start();
    }

    /**
     * Closes the old streams before connect starts a new connector thread.
     */
    private static void resetConnection() {
        connected = false;
        try {
            if (socketConn != null) socketConn.close();
            if (output != null) output.close();
            if (input != null) input.close();
        } catch (IOException e) {
        }
        connect();
    }

    public static void send(Message msg) {
        if (!connected || output == null) return;
        try {
            // No terminator is written between messages.
            String data = new StringBuffer().append(msg.type).append(":").append(msg.body).toString();
            byte[] bytes = data.getBytes("UTF-8");
            output.write(bytes);
            output.flush();
        } catch (IOException e) {
            // The failed message is dropped, not resent after reconnecting.
            connected = false;
            resetConnection();
        }
    }

    /**
     * Splits on '|', so "3|x|5" gives {3, -1, 5}; null or "" gives an empty array.
     */
    private static int[] parseIntList(String s) {
        if (s == null || s.length() == 0) {
            return new int[0];
        }
        String[] parts = GameSession.split(s, '|');
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                result[i] = Integer.parseInt(parts[i]);
            } catch (NumberFormatException ex) {
                result[i] = -1;
            }
        }
        return result;
    }

    /**
     * The setters return their argument so they can be used inside an expression.
     */
    static SocketConnection setConnection(SocketConnection conn) {
        socketConn = conn;
        return conn;
    }

    static DataOutputStream setOutput(DataOutputStream out) {
        output = out;
        return out;
    }

    static SocketConnection getConnection() {
        return socketConn;
    }

    static DataInputStream setInput(DataInputStream in) {
        input = in;
        return in;
    }

    static DataInputStream getInput() {
        return input;
    }

    static void handleMessage(String data) {
        int colon = data.indexOf(':');
        if (colon == -1) return;
        // Only parts[1] is used, so text after a second colon is dropped; "1:4|9" sets clientIds
        // to {4, 9}.
        String[] parts = GameSession.split(data, ':');
        try {
            int type = Integer.parseInt(parts[0]);
            switch (type) {
                case 1:
                    BossHunter.clientIds = parseIntList(parts[1]);
                    break;
                case 128:
                    if (handshakePending) {
                        handshakePending = false;
                    }
                    break;
            }
        } catch (Exception ex) {
            // A non-numeric type or missing part is logged here, and unknown types are ignored.
            ex.printStackTrace();
        }
    }

    static void restart() {
        resetConnection();
    }
}
