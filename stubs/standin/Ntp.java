// Stand-in for the customer-service cloud: its NTP server. It answers NTP client requests on a
// UDP port of localhost with this machine's clock.
package standin;

import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeStamp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

class Ntp extends Thread {
    private final DatagramSocket socket;

    Ntp() throws IOException {
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        setDaemon(true);
        start();
    }

    int port() {
        return socket.getLocalPort();
    }

    @Override
    public void run() {
        while (true) {
            try {
                DatagramPacket packet = new DatagramPacket(new byte[48], 48);
                socket.receive(packet);
                TimeStamp received = TimeStamp.getCurrentTime();
                NtpV3Impl request = new NtpV3Impl();
                request.setDatagramPacket(packet);
                NtpV3Impl answer = new NtpV3Impl();
                answer.setMode(NtpV3Packet.MODE_SERVER);
                answer.setVersion(request.getVersion());
                answer.setStratum(1);
                answer.setReferenceId(0x4c4f434c); // "LOCL"
                answer.setOriginateTimeStamp(request.getTransmitTimeStamp());
                // Reference time equals the receive time here, so every reply claims the clock was
                // just set; an NTP server normally reports when its clock was last synchronised.
                answer.setReferenceTime(received);
                answer.setReceiveTimeStamp(received);
                answer.setTransmitTime(TimeStamp.getCurrentTime());
                DatagramPacket reply = answer.getDatagramPacket();
                reply.setSocketAddress(packet.getSocketAddress());
                socket.send(reply);
            } catch (IOException e) {
                return;
            }
        }
    }
}
