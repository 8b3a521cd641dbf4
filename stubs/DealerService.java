/*
 * Stand-in for the dealer web service (see README): a small HTTP server on 127.0.0.1 that answers
 * locatorsearch with the dealers of the asked division from a tab-separated data file, in the JSON
 * that DealerLoader reads. Every dealer in the file is within the app's fixed radius of 100000 miles.
 *
 * Run: java stubs/DealerService.java PORT [DATA_FILE]   (DATA_FILE defaults to stubs/dealers.tsv)
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class DealerService {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/dealers.tsv");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/dealers/locatorsearch", exchange -> {
            String division = "";
            for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                if (pair.startsWith("division=")) {
                    division = pair.substring("division=".length());
                }
            }
            StringBuilder json = new StringBuilder("{\"dealers\":[");
            String separator = "";
            // Columns: division, id, name, address1, city, state, zipcode, country, latitude, longitude, phone
            for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
                String[] f = line.split("\t");
                if (line.startsWith("#") || f.length < 11 || !f[0].equals(division)) {
                    continue;
                }
                json.append(separator).append("{\"obj\":{\"_id\":{\"$id\":").append(quote(f[1]))
                        .append("},\"name\":").append(quote(f[2]))
                        .append(",\"address1\":").append(quote(f[3]))
                        .append(",\"city\":").append(quote(f[4]))
                        .append(",\"state\":").append(quote(f[5]))
                        .append(",\"zipcode\":").append(quote(f[6]))
                        .append(",\"country\":").append(quote(f[7]))
                        .append(",\"loc\":{\"coordinates\":[").append(Double.parseDouble(f[9]))
                        .append(",").append(Double.parseDouble(f[8]))
                        .append("]},\"phone\":").append(quote(f[10])).append("}}");
                separator = ",";
            }
            byte[] body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("Dealer service on http://127.0.0.1:" + port + "/api/dealers/locatorsearch");
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
