/*
 * Stand-in server (not the real backend): the app's own backend and the launcher's update server cannot be had,
 * so this small program answers their HTTP calls on 127.0.0.1, keeping its state in memory.
 * Each API lives in a class of its own in this package and is registered in the constructor.
 * Run: StandInServer.main (port from the first argument, default 18080), or start(port) from a test (0 = any free port).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    public static final int DEFAULT_PORT = 18080;

    /** One API: answers the calls under the path prefix it was registered with. */
    public interface Api {
        void handle(HttpExchange exchange, String path, byte[] body) throws IOException;
    }

    private final Map<String, Api> apis = new LinkedHashMap<>();

    private HttpServer server;

    public final UpdateApi update = new UpdateApi();

    public final AccountApi accounts = new AccountApi();

    public final AppApi app = new AppApi(accounts);

    private final BillingApi billing = new BillingApi(accounts);

    public StandInServer() {
        register("update", update);
        register("user/", accounts);
        SyncApi sync = new SyncApi(accounts);
        register("sync/", sync);
        register("service/data_push", new ReportApi(accounts, sync));
        register("group/", new GroupApi(accounts));
        register("upyun/", new UpYunApi(accounts));
        register("pink/", new PinkApi());
        register("v3/", app);
        register("version/", app);
        register("service/exchangerate", app);
        register("beans/payment", billing);
        register("beans/create_ping_order", billing);
        register("phone/buy", billing);
        register("phone/", new PhoneApi(accounts, billing));
        register("theme/", new ThemeApi(accounts));
        register("beans/", new BeansApi(accounts));
        MessageApi messages = new MessageApi(accounts);
        register("message/", messages);
        register("community/", messages);
        register("comm/", messages);
    }

    /** Registers an API under a path prefix, such as "update". The longest matching prefix wins. */
    public void register(String prefix, Api api) {
        apis.put(prefix, api);
    }

    public StandInServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Base URL of this server, ending in "/". */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] body = readAll(exchange.getRequestBody());
            String best = null;
            for (String prefix : apis.keySet()) {
                if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                    best = prefix;
                }
            }
            if (best == null) {
                send(exchange, 404, "{\"code\":\"404\",\"msg\":\"no such path\"}");
            } else {
                apis.get(best).handle(exchange, path, body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "{\"code\":\"500\",\"msg\":\"" + e + "\"}");
        } finally {
            exchange.close();
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StandInServer server = new StandInServer().start(port);
        System.out.println("stand-in server on " + server.getUrl());
    }
}
