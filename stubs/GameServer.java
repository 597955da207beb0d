/*
 * Stand-in for the game server (run: java stubs/GameServer.java [port], port 14445 by default).
 * A plain console relay with no game logic: it listens on 127.0.0.1, numbers each client, prints
 * every message a client sends as "[N] message", and sends each line typed on its standard input
 * to every client, or to client N when the line starts with "@N ". The operator plays the server
 * by typing the messages of the README (or piping a file of them). Framing is the client's:
 * DataOutputStream.writeUTF / DataInputStream.readUTF, one message each.
 */
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class GameServer {
    private static final Map<Integer, DataOutputStream> clients = new TreeMap<>();
    private static int next = 1;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 14445;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("game server on 127.0.0.1:" + port);
        new Thread(GameServer::relayInput).start();
        while (true) {
            Socket socket = server.accept();
            int number;
            synchronized (clients) {
                number = next++;
                clients.put(number, new DataOutputStream(socket.getOutputStream()));
            }
            System.out.println("[" + number + "] connected");
            new Thread(() -> read(number, socket)).start();
        }
    }

    private static void read(int number, Socket socket) {
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            while (true) {
                System.out.println("[" + number + "] " + in.readUTF());
            }
        } catch (IOException e) {
            synchronized (clients) {
                clients.remove(number);
            }
            System.out.println("[" + number + "] closed");
        }
    }

    private static void relayInput() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                Integer only = null;
                if (line.startsWith("@")) {
                    int space = line.indexOf(' ');
                    only = Integer.valueOf(line.substring(1, space));
                    line = line.substring(space + 1);
                }
                synchronized (clients) {
                    for (Map.Entry<Integer, DataOutputStream> client : clients.entrySet()) {
                        if (only == null || only.equals(client.getKey())) {
                            client.getValue().writeUTF(line);
                            client.getValue().flush();
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
