// Stand-in for the SMS gateway's HTTP API, which can't be reached here.
// Holds one account and the covered number prefixes:
//   java stubs/SmsGateway.java PORT API_ID USER PASSWORD CREDIT PREFIX...
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SmsGateway {

    static String[] account;
    static int credit, lastId;

    public static void main(String[] args) throws Exception {
        account = args;
        credit = Integer.parseInt(args[4]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", x -> {
            byte[] body = answer(x.getRequestURI().getPath(), x.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        System.out.println("SMS gateway stand-in on port " + args[0]);
    }

    static synchronized String answer(String path, String query) {
        Map<String, String> p = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        if (!account[1].equals(p.get("api_id")) || !account[2].equals(p.get("user")) || !account[3].equals(p.get("password"))) {
            return "ERR: Authentication failed";
        }
        switch (path) {
            case "/http/getbalance":
                return "Credit: " + credit;
            case "/utils/routeCoverage.php":
                String to = p.getOrDefault("msisdn", "");
                for (int i = 5; i < account.length; i++) {
                    if (!to.isEmpty() && to.startsWith(account[i])) {
                        return "OK: " + to + " is covered";
                    }
                }
                return "ERR: " + to + " is not covered";
            case "/http/sendmsg":
                for (String field : new String[] {"to", "from", "text", "msg_type"}) {
                    if (p.getOrDefault(field, "").isEmpty()) {
                        return "ERR: Missing " + field;
                    }
                }
                if (credit < 1) {
                    return "ERR: No credit left";
                }
                credit--;
                System.out.println("Message to=" + p.get("to") + " from=" + p.get("from") + " type=" + p.get("msg_type") + " text=" + p.get("text"));
                return "ID: " + Integer.toHexString(0x10000 + ++lastId);
        }
        return "ERR: Unknown path " + path;
    }
}
