// Stand-in server launcher: starts a real Elasticsearch 6.8.9 node (codelibs cluster runner) on 127.0.0.1 for 017_indexing.
package org.talend.dataquality.stubs.es6;

import java.nio.file.Files;

import org.codelibs.elasticsearch.runner.ElasticsearchClusterRunner;

/**
 * Arguments: HTTP port (default 9200), data folder (default: a new temporary folder), and "stdin" to
 * stop when the standard input closes (as a child process of the tests); otherwise it runs until
 * stopped (Ctrl-C). Prints "ES6 READY 127.0.0.1:port" once the cluster is yellow.
 */
public class Es6Launcher {

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 9200;
        String basePath = args.length > 1 ? args[1] : Files.createTempDirectory("es6-").toString();
        ElasticsearchClusterRunner runner = new ElasticsearchClusterRunner();
        runner.onBuild((number, settings) -> {
            settings.put("network.host", "127.0.0.1");
            settings.put("http.port", httpPort);
            settings.put("cluster.routing.allocation.disk.threshold_enabled", false);
        }).build(ElasticsearchClusterRunner.newConfigs().basePath(basePath).numOfNode(1).clusterName("es6-match")
                .disableESLogger());
        runner.ensureYellow();
        System.out.println("ES6 READY 127.0.0.1:" + httpPort);
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                runner.close();
            } catch (Exception e) {
                // stopping anyway
            }
            runner.clean();
        }));
        if (args.length > 2 && "stdin".equals(args[2])) {
            while (System.in.read() != -1) {
                // runs until the caller closes the input
            }
            System.exit(0);
        }
        Thread.currentThread().join();
    }
}
