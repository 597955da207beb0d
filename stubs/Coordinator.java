/*
 * Stand-in for the coordinator that the clients share (run: java stubs/Coordinator.java).
 * Listens on 127.0.0.1:2002 and speaks SocketClient's own text, "type:body" with no framing:
 * keeps the id each connection sends as "1:<id>", sends "1:<id>|<id>|..." (every id it knows)
 * to every connection after each change (a connection, an id, a close), and prints each
 * "2007:<userId>,<a>_<b>" status and each "128:" handshake.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Coordinator {
    private static final Map<Socket, String> ids = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(2002, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("coordinator on 127.0.0.1:2002");
        while (true) {
            Socket socket = server.accept();
            synchronized (ids) {
                ids.put(socket, null);
            }
            new Thread(() -> serve(socket)).start();
            broadcast();
        }
    }

    private static void serve(Socket socket) {
        try (InputStream in = socket.getInputStream()) {
            byte[] buffer = new byte[2048];
            int read;
            while ((read = in.read(buffer)) > 0) {
                String data = new String(buffer, 0, read, StandardCharsets.UTF_8);
                // The client's handshake may arrive joined to the next message.
                if (data.startsWith("128:")) {
                    System.out.println("128: handshake");
                    data = data.substring(4);
                }
                if (data.startsWith("1:")) {
                    synchronized (ids) {
                        ids.put(socket, data.substring(2).trim());
                    }
                    System.out.println("id " + data.substring(2));
                    broadcast();
                } else if (data.startsWith("2007:")) {
                    System.out.println(data);
                } else if (data.length() > 0) {
                    System.out.println("? " + data);
                }
            }
        } catch (IOException e) {
            // the connection ended
        }
        synchronized (ids) {
            ids.remove(socket);
        }
        broadcast();
    }

    private static void broadcast() {
        synchronized (ids) {
            StringBuilder list = new StringBuilder();
            for (String id : ids.values()) {
                if (id != null) {
                    list.append(list.length() == 0 ? "" : "|").append(id);
                }
            }
            byte[] message = ("1:" + list).getBytes(StandardCharsets.UTF_8);
            for (Socket socket : ids.keySet()) {
                try {
                    OutputStream out = socket.getOutputStream();
                    out.write(message);
                    out.flush();
                } catch (IOException e) {
                    // its reader thread removes it
                }
            }
        }
    }
}
