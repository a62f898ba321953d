// Stand-in for the smart appliance (a Wi-Fi blender waiting for setup), for tests and the start: it answers the
// appliance SDK's LAN messages on this machine, in the SDK's own frame format (Util.parcel / Util.parse):
// the discovery broadcast (type 146, UDP port 6445) with its address (the loopback address and its TCP port),
// serial number, SSID and MAC; on TCP the device id it is given (67), its information (32, the 0xA0 reply) and
// the heartbeat (123). It keeps the type of every message it received.
package com.landanex.headline.server;

import com.branoro.msmartsdk.common.datas.DataBodyAppliances;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.utils.MessageManager;
import com.branoro.msmartsdk.common.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Appliance {

    /** The UDP port the SDK broadcasts its discovery to. */
    public static final int DISCOVERY_PORT = 6445;

    private final String sn;
    private final String ssid;
    private final byte[] mac;
    private final byte subType;
    private volatile String deviceId = Util.getDeviceId(null, null);
    /** Whether it answers on TCP; a broken appliance only answers the discovery. */
    private volatile boolean answersTcp = true;
    /** Whether it stops listening on TCP once it has its device id (it went off to join the router for good). */
    private volatile boolean leavesAfterId;
    private final List<Short> received = new CopyOnWriteArrayList<Short>();
    private DatagramSocket udp;
    private ServerSocket tcp;

    public Appliance(String sn, String ssid, byte[] mac, byte subType) {
        this.sn = sn;
        this.ssid = ssid;
        this.mac = mac;
        this.subType = subType;
    }

    /** Starts listening; the appliance is on the network from now on. */
    public Appliance start() throws IOException {
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress(DISCOVERY_PORT));
        tcp = StubServer.listen("appliance", this::serve);
        Thread thread = new Thread(this::discovery, "appliance-udp");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void stop() {
        udp.close();
        try {
            tcp.close();
        } catch (IOException ignored) {
        }
    }

    public void setAnswersTcp(boolean answersTcp) {
        this.answersTcp = answersTcp;
    }

    public void setLeavesAfterId(boolean leavesAfterId) {
        this.leavesAfterId = leavesAfterId;
    }

    /** The message types received so far, oldest first. */
    public List<Short> received() {
        return received;
    }

    /** The TCP port it listens on (on the loopback address). */
    public int tcpPort() {
        return tcp.getLocalPort();
    }

    /** The device id the phone gave it (12 hex digits), or the SDK's default id before that. */
    public String deviceId() {
        return deviceId;
    }

    private void discovery() {
        byte[] buffer = new byte[1024];
        while (!udp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                DataMessageAppliances request = Util.parse(Arrays.copyOf(packet.getData(), packet.getLength()));
                if (request == null || request.mMessageType != 146) {
                    continue;
                }
                received.add(request.mMessageType);
                byte[] reply = Util.parcel(reply(request, (short) (122 | 0x8000), discoveryBody()), false);
                udp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** IP, TCP port, MAC, configure type 0, no identification, random code, SN, SSID, no SL data. */
    private byte[] discoveryBody() {
        byte[] snBytes = sn.getBytes();
        byte[] ssidBytes = ssid.getBytes();
        ByteBuffer body = ByteBuffer.allocate(4 + 2 + 6 + 3 + 16 + 1 + snBytes.length + 1 + ssidBytes.length + 1)
                .order(ByteOrder.LITTLE_ENDIAN);
        body.put(InetAddress.getLoopbackAddress().getAddress());
        body.putShort((short) tcp.getLocalPort());
        body.put(mac);
        body.put((byte) 0).put((byte) 0).put((byte) 0);
        body.put(new byte[16]);
        body.put((byte) snBytes.length).put(snBytes);
        body.put((byte) ssidBytes.length).put(ssidBytes);
        body.put((byte) 0);
        return body.array();
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            ByteArrayOutputStream pending = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int read;
            while ((read = in.read(buffer)) > 0) {
                pending.write(buffer, 0, read);
                byte[] bytes = pending.toByteArray();
                int begin = MessageManager.GetMessageHeader(bytes);
                while (begin >= 0 && bytes.length - begin >= 4
                        && bytes.length - begin >= (MessageManager.GetMessageLength(Arrays.copyOfRange(bytes, begin, bytes.length)) & 0xffff)) {
                    byte[] rest = Arrays.copyOfRange(bytes, begin, bytes.length);
                    int length = Math.max(MessageManager.GetMessageLength(rest) & 0xffff, 2);
                    DataMessageAppliances request = Util.parse(Arrays.copyOf(rest, length));
                    if (request != null) {
                        received.add(request.mMessageType);
                        if (!answersTcp) {
                            socket.close();
                            return;
                        }
                        byte[] reply = answer(request);
                        if (reply != null) {
                            out.write(reply);
                            out.flush();
                        }
                        if (request.mMessageType == 67 && leavesAfterId) {
                            tcp.close();
                        }
                    }
                    bytes = Arrays.copyOfRange(rest, length, rest.length);
                    begin = MessageManager.GetMessageHeader(bytes);
                }
                pending.reset();
                pending.write(bytes, 0, bytes.length);
            }
        } catch (IOException e) {
            // the phone closed the connection
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private byte[] answer(DataMessageAppliances request) {
        short type = (short) (request.mMessageType | 0x8000);
        switch (request.mMessageType) {
            case 67: {
                // the new id (6 bytes), SN length, SN
                byte[] body = request.mDataBytes;
                deviceId = Util.bytesToHexString(Arrays.copyOf(body, 6));
                return Util.parcel(reply(request, type, new byte[0]), false);
            }
            case 32:
                return Util.parcel(reply(request, type, new byte[]{(byte) 0xA0, subType, 0}), false);
            case 123:
                return Util.parcel(reply(request, type, new byte[0]), false);
            default:
                return null;
        }
    }

    private DataMessageAppliances reply(DataMessageAppliances request, short type, final byte[] body) {
        DataMessageAppliances reply = new DataMessageAppliances(Util.getDeviceTypeFromSSID(ssid), deviceId, (byte) 0,
                (short) subType, type);
        reply.mMessageId = request.mMessageId;
        reply.mDataBody = new DataBodyAppliances() {
            @Override
            public byte[] toBytes() {
                return body;
            }
        };
        return reply;
    }
}
