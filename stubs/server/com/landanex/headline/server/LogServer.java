// Backend stand-in for tests and the start: the log server that the app's FileUploader sends its old analytics logs to,
// over a plain socket on a free loopback port. The app sends "Content-Length=N;Device_Id=X;File_CreateDate=D;\n", the
// server answers "Device_Id=X;Offset=K;\n" with the bytes it already holds of that log, then the app sends the rest and
// closes. What arrives is kept in memory, by device id and create date.
package com.landanex.headline.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LogServer {

    private final ServerSocket serverSocket;
    /** Bytes received, by device id + "_" + create date. */
    private final Map<String, ByteArrayOutputStream> logs = new ConcurrentHashMap<String, ByteArrayOutputStream>();

    LogServer() throws IOException {
        serverSocket = StubServer.listen("stub-log-server", this::receive);
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** The text received of the device's log of that date (as in its file name), or null. */
    public String log(String deviceId, String createDate) {
        ByteArrayOutputStream log = logs.get(deviceId + "_" + createDate);
        if (log == null) {
            return null;
        }
        synchronized (log) {
            return new String(log.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private void receive(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String head = StubServer.readLine(in);
            if (head == null) {
                return;
            }
            Map<String, String> items = new HashMap<String, String>();
            for (String item : head.split(";")) {
                int eq = item.indexOf('=');
                if (eq > 0) {
                    items.put(item.substring(0, eq), item.substring(eq + 1));
                }
            }
            String deviceId = String.valueOf(items.get("Device_Id"));
            String key = deviceId + "_" + items.get("File_CreateDate");
            logs.putIfAbsent(key, new ByteArrayOutputStream());
            ByteArrayOutputStream log = logs.get(key);
            int offset;
            synchronized (log) {
                offset = log.size();
            }
            OutputStream out = socket.getOutputStream();
            out.write(("Device_Id=" + deviceId + ";Offset=" + offset + ";\n").getBytes("UTF-8"));
            out.flush();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                synchronized (log) {
                    log.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            // the app closed the connection
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
