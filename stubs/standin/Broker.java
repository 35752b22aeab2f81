// Stand-in for the customer-service cloud: its MQTT broker, moquette inside this JVM, TLS on
// localhost:8883 with a key store made at start by the JDK's keytool. Only the credentials that
// IM login handed out are accepted; every publish is handed to the cloud.
package standin;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Properties;

class Broker {
    static final int SSL_PORT = 8883;
    private static final String PASSWORD = "standin";

    private final Server server = new Server();
    final File keyStore;

    Broker(final StandIn cloud) throws IOException, InterruptedException {
        keyStore = new File(Files.createTempDirectory("standin").toFile(), "broker.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "broker", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(),
                "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        Properties props = new Properties();
        props.setProperty("host", "localhost");
        props.setProperty("port", "disabled");
        props.setProperty("websocket_port", "disabled");
        props.setProperty("ssl_port", String.valueOf(SSL_PORT));
        props.setProperty("jks_path", keyStore.getPath());
        props.setProperty("key_store_type", "pkcs12");
        props.setProperty("key_store_password", PASSWORD);
        props.setProperty("key_manager_password", PASSWORD);
        props.setProperty("allow_anonymous", "false");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("immediate_buffer_flush", "true");
        props.setProperty("telemetry_enabled", "false");
        props.setProperty("netty.mqtt.message_size", String.valueOf(1 << 20));
        server.startServer(new MemoryConfig(props), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "standin";
            }

            @Override
            public void onConnect(InterceptConnectMessage msg) {
                cloud.onMqttConnect(msg.getUsername(), msg.getClientID());
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                cloud.onMqttPublish(msg.getTopicName(), msg.getUsername(), msg.getPayload().toString(StandardCharsets.UTF_8));
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                error.printStackTrace();
            }
        }), null, (clientId, username, password) -> password != null
                && cloud.checkMqtt(username, new String(password, StandardCharsets.UTF_8)), null);
        // The SDK connects with the default socket factory, which trusts what these name.
        System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    void publish(String topic, String payload) {
        server.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false)
                .qos(MqttQoS.AT_LEAST_ONCE).payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8)).build(), "standin");
    }

    void drop(String clientId) {
        server.disconnectClient(clientId);
    }
}
