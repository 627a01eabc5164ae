// Stand-in for the rule-bundle and semantic-bundle services and their object storage (used by 001_talend).
package org.talend.tsd.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * HTTP server on 127.0.0.1 (a free port) serving bundles of a data folder laid out as
 * {@code <kind>/<version>/files}, kind being "rules" or "semantics":
 * <ul>
 * <li>GET /rule-bundles/{version}/presignedUrl and /semantic-bundles/{version}/presignedUrl, with
 * "Authorization: Bearer &lt;pat&gt;": 302 to a signed download URL (401 for another token, 404 for
 * an unknown version; "null" or "latest" is the highest version);</li>
 * <li>GET /download/{kind}/{version}?signature=...: the jar of that version's folder, built on the
 * fly; refused (400) when the request still carries an Authorization header, 403 for a bad
 * signature.</li>
 * </ul>
 */
public class BundleServer implements AutoCloseable {

    private static final Pattern PRESIGNED = Pattern.compile("/(rule|semantic)-bundles/([^/]+)/presignedUrl");

    private static final Pattern DOWNLOAD = Pattern.compile("/download/(rules|semantics)/(\\d+)");

    private final HttpServer server;

    private final Path dataFolder;

    private final String pat;

    private final String secret = UUID.randomUUID().toString();

    /**
     * @param dataFolder the bundles folder, null for the bundles shipped in this module
     * @param pat the only token accepted
     */
    public BundleServer(Path dataFolder, String pat) throws IOException {
        this.dataFolder = dataFolder != null ? dataFolder : shippedBundles();
        this.pat = pat;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private static Path shippedBundles() throws IOException {
        try {
            URI uri = BundleServer.class.getResource("/bundles").toURI();
            if ("jar".equals(uri.getScheme())) {
                try {
                    FileSystems.newFileSystem(uri, Collections.emptyMap());
                } catch (FileSystemAlreadyExistsException e) {
                    // opened by an earlier server
                }
            }
            return Paths.get(uri);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher presigned = PRESIGNED.matcher(path);
        Matcher download = DOWNLOAD.matcher(path);
        if (presigned.matches()) {
            String kind = presigned.group(1) + "s";
            String version = resolveVersion(kind, presigned.group(2));
            if (!("Bearer " + pat).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, "invalid token");
            } else if (version == null) {
                send(exchange, 404, "no such bundle");
            } else {
                String location = "/download/" + kind + "/" + version;
                exchange.getResponseHeaders().add("Location", getUrl() + location + "?signature=" + sign(location));
                send(exchange, 302, "");
            }
        } else if (download.matches()) {
            String query = exchange.getRequestURI().getQuery();
            if (exchange.getRequestHeaders().containsKey("Authorization")) {
                send(exchange, 400, "only one authentication mechanism allowed");
            } else if (query == null || !query.equals("signature=" + sign(path))) {
                send(exchange, 403, "signature does not match");
            } else {
                byte[] jar = jar(dataFolder.resolve(download.group(1)).resolve(download.group(2)));
                exchange.sendResponseHeaders(200, jar.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(jar);
                }
            }
        } else {
            send(exchange, 404, "not found");
        }
    }

    /** The version asked for if its folder exists, the highest one for "null" or "latest". */
    private String resolveVersion(String kind, String version) throws IOException {
        Path kindFolder = dataFolder.resolve(kind);
        if (!Files.isDirectory(kindFolder)) {
            return null;
        }
        try (Stream<Path> versions = Files.list(kindFolder)) {
            List<String> names = versions.map(p -> p.getFileName().toString()).filter(n -> n.matches("\\d+"))
                    .sorted(Comparator.comparingLong(Long::parseLong)).collect(Collectors.toList());
            if ("null".equals(version) || "latest".equals(version)) {
                return names.isEmpty() ? null : names.get(names.size() - 1);
            }
            return names.contains(version) ? version : null;
        }
    }

    private String sign(String location) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(digest.digest((secret + location).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] jar(Path folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (JarOutputStream jar = new JarOutputStream(bytes); Stream<Path> files = Files.walk(folder)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                jar.putNextEntry(new JarEntry(folder.relativize(file).toString().replace('\\', '/')));
                jar.write(Files.readAllBytes(file));
                jar.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
