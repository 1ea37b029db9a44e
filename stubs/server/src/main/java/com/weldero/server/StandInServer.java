// Stands in for the app's backend: starts its REST API and its live connector on local ports.
package com.weldero.server;

import com.sun.net.httpserver.HttpServer;

import io.grpc.Server;
import io.grpc.netty.NettyServerBuilder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Tests start it with start(0, 0) (free ports) and point the app at url(); main takes the two ports. */
public class StandInServer {
    private final HttpServer http;
    private final Server grpc;
    private final Backend backend;
    private final Rest rest;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private StandInServer(int restPort, int connectorPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, restPort), 0);
        backend = new Backend("http://localhost:" + http.getAddress().getPort());
        backend.connector = new Connector(backend);
        grpc = NettyServerBuilder.forAddress(new InetSocketAddress(loopback, connectorPort))
                .addService(backend.connector.service())
                .build()
                .start();
        backend.connectorPort = grpc.getPort();
        rest = new Rest(backend);
        http.createContext("/", rest);
        http.setExecutor(pool);
        http.start();
    }

    public static StandInServer start(int restPort, int connectorPort) throws IOException {
        return new StandInServer(restPort, connectorPort);
    }

    public int restPort() {
        return http.getAddress().getPort();
    }

    public int connectorPort() {
        return grpc.getPort();
    }

    /** The REST base URL, also WeChat's host, for the app's settings. */
    public String url() {
        return "http://localhost:" + restPort() + "/";
    }

    /** Offers a new app version: clients with an older one are told to update. */
    public void release(String version) {
        backend.latestVersion = version;
    }

    /** The push token that the user's device bound last; null if none. */
    public String pushToken(String userId) {
        return backend.pushToken(userId);
    }

    /** How many times shared links of this user brought someone back to the app. */
    public int backToApp(String userId) {
        return backend.backToApp(userId);
    }

    /** How many shares of this user's link the app counted. */
    public int shareClicks(String userId) {
        return backend.shareClicks(userId);
    }

    /** A moderator gives the user a yellow card with this warning. */
    public void yellowCard(String userId, String warning) {
        backend.yellowCard(userId, warning);
    }

    /** A moderator's audit warning on the live show, shown to its actor at the close. */
    public void audit(String liveShowId, String warning) {
        backend.audit(liveShowId, warning);
    }

    /** The types of the reports made on this live show or user. */
    public java.util.List<String> reports(String id) {
        return backend.reports(id);
    }

    /** While down, the REST API is unreachable: every call is answered 503, as by a gateway before a failed backend. */
    public void down(boolean down) {
        rest.down = down;
    }

    public void stop() {
        http.stop(0);
        grpc.shutdownNow();
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("REST on " + server.url() + ", connector on localhost:" + server.connectorPort());
        server.grpc.awaitTermination();
    }
}
