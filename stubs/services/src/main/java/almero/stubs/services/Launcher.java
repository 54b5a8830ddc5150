// Stand-in: starts one of the small servers that stand in for the REST services the connectors call.
package almero.stubs.services;

import java.nio.file.Path;

/**
 * {@code Launcher <service> <data file> <port>}: starts the stand-in {@code <Service>Server}
 * (e.g. {@code looker} starts {@code LookerServer}) on 127.0.0.1, answering from the data file.
 */
public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: Launcher <service> <data file> <port>");
            System.exit(2);
        }
        StubServer server = StubServer.start(args[0], Path.of(args[1]), Integer.parseInt(args[2]));
        System.out.println(args[0] + " stand-in listening on " + server.uri());
    }
}
