// Stand-in for the Elasticsearch server the ontology index talks to: a real embedded Elasticsearch 7 node
// (netty4 transport) on 127.0.0.1, its data in a temp folder.
package org.talend.stubs.es7;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.node.InternalSettingsPreparer;
import org.elasticsearch.node.Node;
import org.elasticsearch.node.NodeValidationException;
import org.elasticsearch.transport.Netty4Plugin;

public class LocalElasticsearchNode extends Node {

    public static final String HOST = "127.0.0.1";

    private static LocalElasticsearchNode shared;

    private final int transportPort;

    private final String clusterName;

    private LocalElasticsearchNode(Settings settings, int transportPort, String clusterName) {
        super(InternalSettingsPreparer.prepareEnvironment(settings, Collections.emptyMap(), null, () -> "local-node"),
                Collections.singletonList(Netty4Plugin.class), true);
        this.transportPort = transportPort;
        this.clusterName = clusterName;
    }

    /** Starts a node of the given cluster name on 127.0.0.1; a port of 0 takes a free one. */
    public static LocalElasticsearchNode start(String clusterName, int transportPort) throws NodeValidationException {
        try {
            int port = transportPort > 0 ? transportPort : freePort();
            Path home = Files.createTempDirectory("es7-node");
            Settings settings = Settings.builder()
                    .put("path.home", home.toString())
                    .put("cluster.name", clusterName)
                    .put("node.name", "local-node")
                    .put("network.host", HOST)
                    .put("transport.type", "netty4")
                    .put("transport.port", port)
                    .put("http.type", "netty4")
                    .put("http.port", freePort())
                    .put("discovery.type", "single-node")
                    .put("cluster.routing.allocation.disk.threshold_enabled", false)
                    .build();
            LocalElasticsearchNode node = new LocalElasticsearchNode(settings, port, clusterName);
            node.start();
            node.client().admin().cluster().prepareHealth().setWaitForYellowStatus().get();
            return node;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One node per JVM, started on first use (the tests of a module share it). */
    public static synchronized LocalElasticsearchNode shared(String clusterName) throws NodeValidationException {
        if (shared == null) {
            shared = start(clusterName, 0);
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    shared.close();
                } catch (IOException e) {
                    // the JVM is stopping
                }
            }));
        }
        return shared;
    }

    public int getTransportPort() {
        return transportPort;
    }

    public String getClusterName() {
        return clusterName;
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Runs a node until the process is stopped: args = [cluster name] [transport port]. */
    public static void main(String[] args) throws Exception {
        String cluster = args.length > 0 ? args[0] : "elasticsearch";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 9300;
        LocalElasticsearchNode node = start(cluster, port);
        System.out.println("Elasticsearch node '" + cluster + "' listening on " + HOST + ":" + node.getTransportPort());
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                node.close();
            } catch (IOException e) {
                // the JVM is stopping
            }
        }));
        Thread.currentThread().join();
    }
}
