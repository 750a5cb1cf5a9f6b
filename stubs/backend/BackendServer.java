// Stand-in for the app's backend: a small HTTP server on this machine that ApiServer posts JSON to.
// /getUserSuscription answers unpaid (licence type 0), /sincronizarLicencia always refuses, and
// /setApiCoin adds the coins to that user's total.
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

public class BackendServer {
    private static final HashMap<String, Integer> monedas = new HashMap<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            int status = 200;
            JSONObject answer = new JSONObject();
            try {
                JSONObject data = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                switch (exchange.getRequestURI().getPath()) {
                    case "/getUserSuscription":
                        answer.put("success", true).put("CodTipoLicencia", 0);
                        break;
                    case "/sincronizarLicencia":
                        answer.put("success", false).put("title", "Licencia").put("mensaje", "no encontrada");
                        break;
                    case "/setApiCoin":
                        answer.put("success", true).put("Monedas", monedas.merge(data.getString("CodUser"), data.getInt("Monedas"), Integer::sum));
                        break;
                    default:
                        status = 404;
                }
            } catch (Exception ex) {
                status = 400;
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
