/*
 * Stand-in for the stock quote service that E4's "Use stock service" screen subscribes to: an
 * external XMPP component (XEP-0114) that connects to the prosody of stubs/prosody.cfg.lua as
 * stocks.localhost. It answers pubsub subscribe and unsubscribe iqs, keeping the subscribed jids
 * of each node, and sends each data line read from standard input to the subscribers of its node:
 *   bar NODE name time timespan open hi low close volume
 *   realtime NODE name value bid ask
 * Run: java stubs/StockService.java [host] [port] [secret]
 */
import java.io.*;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.*;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class StockService {
    static final String NAME = "stocks.localhost";
    static final Map<String, Set<String>> subscribers = new HashMap<>();
    static Writer out;

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "localhost";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 5347;
        String secret = args.length > 2 ? args[2] : "stocks";
        Socket socket = new Socket(host, port);
        out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
        send("<stream:stream xmlns='jabber:component:accept' xmlns:stream='http://etherx.jabber.org/streams' to='" + NAME + "'>");
        Thread reader = new Thread(() -> {
            try {
                SAXParserFactory.newInstance().newSAXParser().parse(socket.getInputStream(), new Handler(secret));
            } catch (Exception e) {
                System.err.println("stream ended: " + e);
            }
            System.exit(1);
        });
        reader.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) publish(line.trim().split("\\s+"));
        System.exit(0);
    }

    static synchronized void send(String xml) throws IOException {
        out.write(xml);
        out.flush();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;");
    }

    /** Sends one data line as an item of its node to every jid subscribed to that node. */
    static void publish(String[] w) throws IOException {
        String[] fields;
        if (w[0].equals("bar") && w.length == 10) fields = new String[] {"name", "time", "timespan", "open", "hi", "low", "close", "volume"};
        else if (w[0].equals("realtime") && w.length == 6) fields = new String[] {"name", "value", "bid", "ask"};
        else { System.err.println("not a data line: " + String.join(" ", w)); return; }
        StringBuilder data = new StringBuilder("<" + w[0] + ">");
        for (int i = 0; i < fields.length; i++) data.append("<" + fields[i] + ">" + esc(w[i + 2]) + "</" + fields[i] + ">");
        data.append("</" + w[0] + ">");
        Set<String> jids;
        synchronized (subscribers) { jids = new HashSet<>(subscribers.getOrDefault(w[1], Set.of())); }
        for (String jid : jids) {
            send("<message from='" + NAME + "' to='" + esc(jid) + "'><x xmlns='" + NAME + ":data'><items node='" + esc(w[1])
                + "'><item>" + data + "</item></items></x></message>");
        }
        System.out.println("sent to " + jids.size() + " subscriber(s)");
    }

    /** Reads the component stream: the handshake, then iqs. */
    static class Handler extends DefaultHandler {
        final String secret;
        String id, from, type, action, node, jid;

        Handler(String secret) { this.secret = secret; }

        public void startElement(String uri, String local, String name, Attributes a) {
            try {
                if (name.equals("stream:stream")) {
                    byte[] d = MessageDigest.getInstance("SHA-1").digest((a.getValue("id") + secret).getBytes("UTF-8"));
                    send("<handshake>" + HexFormat.of().formatHex(d) + "</handshake>");
                } else if (name.equals("handshake")) {
                    System.out.println("connected as " + NAME);
                } else if (name.equals("iq")) {
                    id = a.getValue("id"); from = a.getValue("from"); type = a.getValue("type"); action = null;
                } else if (name.equals("subscribe") || name.equals("unsubscribe")) {
                    action = name; node = a.getValue("node"); jid = a.getValue("jid");
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        public void endElement(String uri, String local, String name) {
            if (!name.equals("iq") || !(type.equals("set") || type.equals("get"))) return;
            String answer = "<iq type='result' from='" + NAME + "' to='" + esc(from) + "' id='" + esc(id) + "'/>";
            synchronized (subscribers) {
                if ("set".equals(type) && "subscribe".equals(action) && node != null && jid != null) {
                    subscribers.computeIfAbsent(node, k -> new HashSet<>()).add(jid);
                } else if ("set".equals(type) && "unsubscribe".equals(action) && node != null && jid != null) {
                    subscribers.getOrDefault(node, new HashSet<>()).remove(jid);
                } else {
                    answer = "<iq type='error' from='" + NAME + "' to='" + esc(from) + "' id='" + esc(id)
                        + "'><error type='cancel'><feature-not-implemented xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>";
                }
            }
            try { send(answer); } catch (IOException e) { throw new RuntimeException(e); }
            System.out.println(action + " " + node + " " + jid);
        }
    }
}
