/*
 * Stand-in for the car device (not the real one): the device is a Wi-Fi access point that answers
 * on TCP 192.168.2.1:5050. This one listens on 127.0.0.1 and speaks the protocol as the app's
 * callers read and write it. Commands arrive as DataOutputStream.writeUTF frames:
 *   no command      -> its status "$ST,<engine>,<dashboard>,<lock>,0,<time>;" (char 6 dashboard,
 *                      char 8 lock, from char 12 the engine time in seconds)
 *   $SO,n,v;        -> sets output n (1 engine, 2 dashboard, 3 car lock) and answers the status
 *   $FW;            -> its firmware text, holding "!FW"
 *   $SS,old,ssid,password,time; -> renames its network and sets the time when old is its password
 * Start it alone with: java stubs/cardevice/CarDevice.java PORT
 */
package cardevice;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CarDevice implements Runnable {
    /** How long a connection may stay silent before it counts as a status request. */
    static final int COMMAND_WAIT_MS = 300;

    final ServerSocket server;
    final int[] outputs = new int[4];
    int time = 5;
    public volatile String ssid = "AWI_CarSecure", password = "12345678";
    /** Every command received, "" for a status request. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public CarDevice(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException {
        CarDevice device = new CarDevice(Integer.parseInt(args[0]));
        System.out.println("car device stand-in on 127.0.0.1:" + device.port() + ", network " + device.ssid);
        device.run();
    }

    public int port() {
        return server.getLocalPort();
    }

    public synchronized int output(int n) {
        return outputs[n];
    }

    public synchronized String status() {
        return "$ST," + outputs[1] + "," + outputs[2] + "," + outputs[3] + ",0," + time + ";";
    }

    public Thread start() {
        Thread thread = new Thread(this, "car device");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    public void close() throws IOException {
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                socket.setSoTimeout(COMMAND_WAIT_MS);
                String command;
                try {
                    command = new DataInputStream(socket.getInputStream()).readUTF();
                } catch (SocketTimeoutException e) {
                    command = "";
                }
                received.add(command);
                String reply = answer(command);
                // A device that was switched off meanwhile no longer answers.
                if (reply != null && !server.isClosed()) {
                    OutputStream out = socket.getOutputStream();
                    out.write(reply.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            } catch (IOException e) {
                if (!server.isClosed()) {
                    System.err.println("car device: " + e);
                }
            }
        }
    }

    synchronized String answer(String command) {
        if (command.isEmpty()) {
            return status();
        }
        if (!command.startsWith("$") || !command.endsWith(";")) {
            return null;
        }
        String[] parts = command.substring(1, command.length() - 1).split(",", -1);
        switch (parts[0]) {
            case "SO":
                int n = Integer.parseInt(parts[1]);
                if (n >= 1 && n <= 3) {
                    outputs[n] = Integer.parseInt(parts[2]);
                }
                return status();
            case "FW":
                return "!FW,car device stand-in 1.0," + ssid + ";";
            case "SS":
                if (parts.length == 5 && parts[1].equals(password)) {
                    ssid = parts[2];
                    password = parts[3];
                    time = Integer.parseInt(parts[4]);
                }
                return null;
            default:
                return null;
        }
    }
}
