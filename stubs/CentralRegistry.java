/*
 * Local replacement for the central registry's HTTP API, which can't be had here.
 * Run from the project root: java stubs/CentralRegistry.java 9090 KEY
 * GET /api/service?id=ID&key=KEY answers the person with that PersonNo from stubs/people.csv as
 * JSON named by the file's header line; 401 when the key differs from KEY, 404 when the id is not there.
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CentralRegistry {

    public static void main(String[] args) throws Exception {
        List<String> lines = Files.readAllLines(Path.of("stubs/people.csv"));
        String[] header = lines.get(0).split(",");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/api/service", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            int status = 401;
            String json = "{\"error\": \"invalid key\"}";
            if (args[1].equals(query.get("key"))) {
                status = 404;
                json = "{\"error\": \"no person with this id\"}";
                for (String line : lines.subList(1, lines.size())) {
                    String[] values = line.split(",", -1);
                    if (values[0].equals(query.get("id"))) {
                        StringBuilder person = new StringBuilder("{");
                        for (int i = 0; i < header.length; i++) {
                            person.append(i > 0 ? ", " : "").append('"').append(header[i]).append("\": ")
                                    .append(values[i].isEmpty() ? "null" : '"' + values[i].replace("\"", "\\\"") + '"');
                        }
                        json = person.append('}').toString();
                        status = 200;
                    }
                }
            }
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Central registry replacement on http://localhost:" + args[0] + "/api/service");
    }
}
