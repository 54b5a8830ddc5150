// Stand-in: Google Cloud as the connectors reach it: an HTTP proxy (CONNECT tunnels to the
// *.googleapis.com hosts, which it serves itself over TLS: gRPC and REST APIs) and the OAuth token
// endpoint of the service-account key.
package almero.stubs.google;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import io.grpc.Server;
import io.grpc.TlsServerCredentials;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One local program: a proxy port that tunnels each CONNECT to the local server of its host (the
 * gRPC APIs, or the REST APIs: BigQuery, Cloud Storage, Resource Manager), and serves plain HTTP
 * requests (the token endpoint named by the key's {@code token_uri}) itself.
 */
public final class GoogleStub implements Closeable {
    private static final String LOCAL = "127.0.0.1";

    /** The local server of each tunnelled host. */
    private final Map<String, InetSocketAddress> routes;
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "google-stub");
        t.setDaemon(true);
        return t;
    });
    private final Server grpc;
    private final HttpServer http;
    private final HttpsServer rest;
    private final ServerSocket proxy;

    private GoogleStub(JsonNode data, int port, Path trustStore) throws IOException {
        Tls tls = new Tls("*.googleapis.com", "googleapis.com");
        tls.writeTrustStore(trustStore);
        Auth auth = new Auth(data);
        Store store = new Store(data);

        grpc = NettyServerBuilder
                .forAddress(new InetSocketAddress(LOCAL, 0),
                        TlsServerCredentials.newBuilder().keyManager(tls.keyManagers()).build())
                .intercept(auth)
                .addService(new DataCatalogService(store))
                .addService(new DataplexServices.Lakes(store))
                .addService(new DataplexServices.Metadata(store))
                .addService(new LineageService(store))
                .build()
                .start();
        InetSocketAddress grpcAddress = new InetSocketAddress(LOCAL, grpc.getPort());

        rest = HttpsServer.create(new InetSocketAddress(LOCAL, 0), 0);
        rest.setHttpsConfigurator(new HttpsConfigurator(tls.sslContext()));
        StorageApi storage = new StorageApi(auth, data);
        rest.createContext("/bigquery/v2/", new BigQueryApi(auth, data));
        rest.createContext("/storage/v1/", storage);
        rest.createContext("/download/storage/v1/", storage);
        rest.createContext("/v1/projects", new ResourceManagerApi(auth, data));
        rest.setExecutor(threads);
        rest.start();
        // Only these six hosts are routed. A CONNECT to any other host gets 502 Bad Gateway from
        // serve, unlike real Google Cloud, which serves many more API hosts.
        routes = Map.of("datacatalog.googleapis.com", grpcAddress, "dataplex.googleapis.com", grpcAddress,
                "datalineage.googleapis.com", grpcAddress, "bigquery.googleapis.com", rest.getAddress(),
                "storage.googleapis.com", rest.getAddress(), "cloudresourcemanager.googleapis.com", rest.getAddress());

        http = HttpServer.create(new InetSocketAddress(LOCAL, 0), 0);
        http.createContext("/token", auth::token);
        http.setExecutor(threads);
        http.start();

        proxy = new ServerSocket(port, 50, InetAddress.getByName(LOCAL));
        threads.execute(this::accept);
    }

    /** Starts the stand-in on the port (0 for any) and writes its trust store file. */
    public static GoogleStub start(Path dataFile, int port, Path trustStore) throws IOException {
        return new GoogleStub(new ObjectMapper().readTree(dataFile.toFile()), port, trustStore);
    }

    public int port() {
        return proxy.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        proxy.close();
        http.stop(0);
        rest.stop(0);
        grpc.shutdownNow();
        threads.shutdownNow();
    }

    private void accept() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                threads.execute(() -> serve(client));
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            String requestLine = readLine(in);
            for (String line = requestLine; !line.isEmpty(); line = readLine(in)) {
                head.append(line).append("\r\n");
            }
            head.append("\r\n");
            String[] request = requestLine.split(" ");
            InetSocketAddress server;
            if (request[0].equals("CONNECT")) {
                server = routes.get(request[1].substring(0, request[1].lastIndexOf(':')));
                if (server == null) {
                    client.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n"
                            .getBytes(StandardCharsets.US_ASCII));
                    return;
                }
            } else {
                // Every plain request goes to the local token server, whatever its host or path.
                // Here the token endpoint speaks plain HTTP, while Google serves its OAuth token
                // endpoint only over HTTPS.
                server = http.getAddress();
            }
            try (Socket upstream = new Socket(server.getAddress(), server.getPort())) {
                if (request[0].equals("CONNECT")) {
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
                            .getBytes(StandardCharsets.US_ASCII));
                } else {
                    // a plain request, direct or through the proxy: the local HTTP server answers it
                    upstream.getOutputStream().write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
                }
                threads.execute(() -> pipe(in, upstream));
                pipe(upstream.getInputStream(), client);
            }
        } catch (IOException e) {
            // the client or the server went away
        }
    }

    private static void pipe(InputStream in, Socket to) {
        try {
            in.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("connection closed");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    /** {@code GoogleStub <data file> <port> <trust store file to write>} */
    public static void main(String[] args) throws IOException {
        GoogleStub stub = start(Path.of(args[0]), Integer.parseInt(args[1]), Path.of(args[2]));
        System.out.printf("Google Cloud stand-in: proxy and token endpoint on %s:%d, trust store %s%n",
                LOCAL, stub.port(), args[2]);
        try {
            stub.grpc.awaitTermination();
        } catch (InterruptedException e) {
            stub.close();
        }
    }
}
