/*
 * Local stand-in for the OAuth server's token introspection endpoint, which can't be had here.
 * Run from the project root: java stubs/TokenIntrospection.java 9031 TOKEN [TOKEN ...]
 * POST /introspect answers {"active": true} only when the form's client_id and client_secret equal
 * ping.client.id and ping.client.secret in src/main/resources/application.properties and the token
 * is one of those given at start; otherwise {"active": false}.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class TokenIntrospection {

    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        settings.load(new FileReader("src/main/resources/application.properties"));
        List<String> tokens = List.of(args).subList(1, args.length);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/introspect", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            boolean active = settings.getProperty("ping.client.id").equals(form.get("client_id"))
                    && settings.getProperty("ping.client.secret").equals(form.get("client_secret"))
                    && tokens.contains(form.get("token"));
            byte[] body = ("{\"active\": " + active + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Token introspection stand-in on http://localhost:" + args[0] + "/introspect");
    }
}
