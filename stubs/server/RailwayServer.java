// Stand-in for the remote railway servers the app calls (ad config, version check, find trains,
// train schedule, PNR page, running status): a small HTTP/1.1 + TLS server on 127.0.0.1:80/443
// that routes by Host and path and computes each answer from src/main/assets/railway.sql and
// stubs/server/server.sql. Run alone: java -cp target/classes server.RailwayServer [project dir]
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RailwayServer {

    static final String[] CLASSES = {"1A", "2A", "3A", "CC", "FC", "SL", "2S", "3E"};
    static final String[] DAYS = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};

    /** Table name → rows (column values as text, NULL as null). */
    final Map<String, List<String[]>> tables = new HashMap<>();

    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : "."));
        Thread.currentThread().join();
    }

    /**
     * Loads the data under the project directory and serves http on 127.0.0.1:80 and https on
     * :443 (key store target/server-keystore.p12, password "changeit") from daemon threads.
     */
    public static RailwayServer start(File projectDir) throws Exception {
        RailwayServer server = new RailwayServer();
        server.load(new File(projectDir, "src/main/assets/railway.sql"));
        server.load(new File(projectDir, "stubs/server/server.sql"));
        InetAddress local = InetAddress.getByName("127.0.0.1");
        server.serve(new ServerSocket(80, 50, local));
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(projectDir, "target/server-keystore.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        server.serve(tls.getServerSocketFactory().createServerSocket(443, 50, local));
        return server;
    }

    void serve(ServerSocket socket) {
        daemon(() -> {
            while (true) {
                try {
                    Socket client = socket.accept();
                    daemon(() -> handle(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r, "railway-server");
        t.setDaemon(true);
        t.start();
    }

    // ---- data --------------------------------------------------------------------------------

    /** Reads the INSERT statements of an SQL text file (one VALUES list of tuples each). */
    void load(File file) throws IOException {
        String sql = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("INSERT INTO (\\w+) VALUES").matcher(sql);
        while (m.find()) {
            List<String[]> rows = tables.computeIfAbsent(m.group(1), k -> new ArrayList<>());
            int i = m.end();
            List<String> row = null;
            while (sql.charAt(i) != ';') {
                char c = sql.charAt(i);
                if (c == '(') {
                    row = new ArrayList<>();
                    i++;
                } else if (c == ')') {
                    rows.add(row.toArray(new String[0]));
                    i++;
                } else if (c == '\'') {
                    StringBuilder s = new StringBuilder();
                    i++;
                    while (sql.charAt(i) != '\'' || (i + 1 < sql.length() && sql.charAt(i + 1) == '\'')) {
                        if (sql.charAt(i) == '\'') {
                            i++;
                        }
                        s.append(sql.charAt(i++));
                    }
                    row.add(s.toString());
                    i++;
                } else if (Character.isLetterOrDigit(c) || c == '-' || c == '.') {
                    int start = i;
                    while (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '-' || sql.charAt(i) == '.') {
                        i++;
                    }
                    String word = sql.substring(start, i);
                    row.add(word.equalsIgnoreCase("NULL") ? null : word);
                } else {
                    i++;
                }
            }
        }
    }

    List<String[]> table(String name) {
        return tables.getOrDefault(name, new ArrayList<>());
    }

    String[] find(String table, int column, String value) {
        for (String[] row : table(table)) {
            if (row[column] != null && row[column].equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** stops of a train id in order: [train_id, seq, station, arr, dep, day, dist, platform]. */
    List<String[]> stops(String trainId) {
        List<String[]> list = new ArrayList<>();
        for (String[] s : table("stops")) {
            if (s[0].equals(trainId)) {
                list.add(s);
            }
        }
        list.sort((a, b) -> Integer.parseInt(a[1]) - Integer.parseInt(b[1]));
        return list;
    }

    static String[] stopAt(List<String[]> stops, String code) {
        for (String[] s : stops) {
            if (s[2].equals(code)) {
                return s;
            }
        }
        return null;
    }

    /** "Name (CODE)". */
    String station(String code) {
        String[] s = find("stations", 0, code);
        return (s == null ? code : s[1]) + " (" + code + ")";
    }

    static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    /** Minutes from the start of day 1 to a time on a stop's day. */
    static int at(String[] stop, String hhmm) {
        return (Integer.parseInt(stop[5]) - 1) * 1440 + minutes(hhmm);
    }

    // ---- HTTP --------------------------------------------------------------------------------

    void handle(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(15000);
            InputStream in = s.getInputStream();
            String head = readHead(in);
            String[] lines = head.split("\r\n");
            String[] requestLine = lines[0].split(" ");
            String method = requestLine[0];
            String target = requestLine.length > 1 ? requestLine[1] : "/";
            Map<String, String> headers = new HashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) {
                    headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
                }
            }
            String body = readBody(in, headers);
            String host = headers.getOrDefault("host", "").replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            String query = q < 0 ? "" : target.substring(q + 1);
            // Tests set "railway.server.down" to see the app's error paths (every request 503).
            String[] answer = System.getProperty("railway.server.down") != null
                    ? new String[]{"503 Service Unavailable", "text/plain; charset=UTF-8", "Down"}
                    : route(method, host, path, query, body);
            byte[] bytes = answer[2].getBytes(StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + answer[0] + "\r\nContent-Type: " + answer[1]
                    + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            if (!method.equals("HEAD")) {
                out.write(bytes);
            }
            out.flush();
        } catch (Exception e) {
            // the client went away or sent no request
        }
    }

    static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int state = 0;
        int c;
        while (state < 4 && (c = in.read()) != -1) {
            head.write(c);
            state = (c == '\r' && state % 2 == 0) || (c == '\n' && state % 2 == 1) ? state + 1 : (c == '\r' ? 1 : 0);
        }
        return head.toString("ISO-8859-1");
    }

    static String readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (headers.containsKey("content-length")) {
            int n = Integer.parseInt(headers.get("content-length"));
            for (int i = 0; i < n; i++) {
                body.write(in.read());
            }
        } else if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            while (true) {
                String size = readHead(in).trim().split(";")[0];
                int n = Integer.parseInt(size.split("\r\n")[0].trim(), 16);
                if (n == 0) {
                    break;
                }
                for (int i = 0; i < n; i++) {
                    body.write(in.read());
                }
                in.read();
                in.read();
            }
        }
        return body.toString("UTF-8");
    }

    static Map<String, String> params(String form) {
        Map<String, String> map = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static final String JSON = "application/json; charset=UTF-8";
    static final String HTML = "text/html; charset=UTF-8";

    /** [status, content type, body]. */
    String[] route(String method, String host, String path, String query, String body) {
        Map<String, String> params = params(query);
        switch (host) {
            case "backend.example":
                if (path.equals("/schwarze_kunst_labor/getAllData.php")) {
                    return ok(JSON, adConfig(params(body).get("package_name")));
                }
                if (path.equals("/schwarze_kunst_labor/check_version_code")) {
                    Map<String, String> form = params(body);
                    return ok(JSON, versionCheck(form.get("package_name"), form.get("version_code")));
                }
                break;
            case "sanewfindtrains1.appspot.com":
            case "trains-api.example":
                if (path.equals("/api/findtrains")) {
                    return ok(JSON, findTrains(params.get("fromStation"), params.get("toStation")));
                }
                break;
            case "api.indianrails.in":
                if (path.equals("/v1/newtrainschedule")) {
                    String schedule = schedule(params.get("trainNum"));
                    if (schedule != null) {
                        return ok(JSON, schedule);
                    }
                }
                break;
            case "www.goibibo.com":
                if (path.equals("/trains/view/pnr-result/")) {
                    return ok(HTML, pnrPage(query));
                }
                break;
            case "www.railmitra.com":
                if (path.startsWith("/train-running-status/")) {
                    return ok(HTML, runningStatus(path.substring("/train-running-status/".length()),
                            params.get("day"), now()));
                }
                break;
            default:
        }
        return new String[]{"404 Not Found", "text/plain; charset=UTF-8", "Not found"};
    }

    /** Now, or the time in system property railway.now (e.g. 2025-03-10T22:30) that a test sets. */
    static LocalDateTime now() {
        String fixed = System.getProperty("railway.now");
        return fixed == null ? LocalDateTime.now() : LocalDateTime.parse(fixed);
    }

    static String[] ok(String type, String body) {
        return new String[]{"200 OK", type, body};
    }

    static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    // ---- answers -----------------------------------------------------------------------------

    String adConfig(String pkg) {
        String[] c = find("ad_config", 0, pkg);
        if (c == null) {
            return "{\"ads\":\"null\",\"packagename\":\"\"}";
        }
        return "{\"ads\":" + q(c[1]) + ",\"packagename\":" + q(c[0]) + ",\"banner\":" + q(c[2])
                + ",\"native\":" + q(c[3]) + ",\"Interstitial\":" + q(c[4]) + ",\"appopen\":" + q(c[5])
                + ",\"splash1\":" + q(c[6]) + "}";
    }

    String versionCheck(String pkg, String versionCode) {
        String[] v = find("versions", 0, pkg);
        boolean flag = false;
        try {
            // Tests may announce another latest version through "railway.server.latest_code".
            String latest = v == null ? null : System.getProperty("railway.server.latest_code", v[1]);
            flag = latest != null && Integer.parseInt(versionCode.trim()) < Integer.parseInt(latest);
        } catch (Exception e) {
            // no number sent: no update offered
        }
        return "{\"flag\":" + flag + "}";
    }

    String findTrains(String src, String dst) {
        List<String[]> found = new ArrayList<>();
        List<String> items = new ArrayList<>();
        for (String[] t : table("trains")) {
            List<String[]> stops = stops(t[0]);
            String[] a = stopAt(stops, src);
            String[] b = stopAt(stops, dst);
            if (a != null && b != null && a[4] != null && b[3] != null
                    && Integer.parseInt(a[1]) < Integer.parseInt(b[1])) {
                found.add(new String[]{t[0], a[4]});
            }
        }
        found.sort((x, y) -> x[1].compareTo(y[1]));
        for (String[] f : found) {
            String[] t = find("trains", 0, f[0]);
            List<String[]> stops = stops(t[0]);
            String[] a = stopAt(stops, src);
            String[] b = stopAt(stops, dst);
            int duration = at(b, b[3]) - at(a, a[4]);
            int distance = Integer.parseInt(b[6]) - Integer.parseInt(a[6]);
            StringBuilder days = new StringBuilder("0000000");
            int shift = Integer.parseInt(a[5]) - 1;
            for (int d = 0; d < 7; d++) {
                if (t[5].charAt(d) == 'Y') {
                    days.setCharAt((d + shift) % 7, '1');
                }
            }
            StringBuilder fares = new StringBuilder();
            for (int k = 0; k < CLASSES.length; k++) {
                String fare = "0";
                String[] rate = find("fare_rates", 0, CLASSES[k]);
                if (t[6].charAt(k) == '1' && rate != null) {
                    fare = String.valueOf(Math.round(Double.parseDouble(rate[1]) + Double.parseDouble(rate[2]) * distance));
                }
                fares.append(k == 0 ? "" : ",").append(q(fare));
            }
            items.add("{\"trainName\":" + q(t[2]) + ",\"trainNumber\":" + q(t[1])
                    + ",\"originStation\":" + q(station(src)) + ",\"destinationStation\":" + q(station(dst))
                    + ",\"departureTime\":" + q(a[4]) + ",\"arrivalTime\":" + q(b[3])
                    + ",\"duration\":" + q(String.format(Locale.ROOT, "%d.%02d", duration / 60, duration % 60))
                    + ",\"distance\":" + q(String.valueOf(distance))
                    + ",\"avgSpeed\":" + q(String.valueOf(duration == 0 ? 0 : Math.round(distance * 60.0 / duration)))
                    + ",\"daysOfWeek\":" + q(days.toString()) + ",\"classes\":" + q(t[6])
                    + ",\"trainType\":" + q(t[7]) + ",\"pantry\":" + q(t[8]) + ",\"fares\":[" + fares + "]}");
        }
        if (items.isEmpty()) {
            return "{\"error\":" + q("No trains found between " + src + " and " + dst) + "}";
        }
        return "{\"trainData\":[" + String.join(",", items) + "]}";
    }

    /** The schedule JSON, or null for an unknown train (answered 404). */
    String schedule(String number) {
        String[] t = find("trains", 1, number);
        if (t == null) {
            return null;
        }
        List<String> runs = new ArrayList<>();
        for (int d = 0; d < 7; d++) {
            if (t[5].charAt(d) == 'Y') {
                runs.add(DAYS[d]);
            }
        }
        List<String> rows = new ArrayList<>();
        for (String[] s : stops(t[0])) {
            rows.add("{\"stationName\":" + q(station(s[2])) + ",\"arrivalTime\":" + q(s[3] == null ? "Source" : s[3])
                    + ",\"departureTime\":" + q(s[4] == null ? "Destination" : s[4]) + ",\"distance\":" + q(s[6])
                    + ",\"avgDelay\":" + q(s[3] == null ? "-" : t[10]) + ",\"platform\":" + q(s[7])
                    + ",\"day\":" + q(s[5]) + "}");
        }
        return "{\"daysRunning\":" + q("Runs On: " + String.join(" ", runs)) + ",\"coachPosition\":" + q(t[9])
                + ",\"scheduleData\":[" + String.join(",", rows) + "]}";
    }

    String pnrPage(String query) {
        Matcher m = Pattern.compile("\"pnr\"\\s*:\\s*\"([^\"]*)\"").matcher(decode(query.replace("+", "%2B")));
        String[] booking = m.find() ? find("bookings", 0, m.group(1).trim()) : null;
        String[] t = booking == null ? null : find("trains", 1, booking[1]);
        if (t == null) {
            return "<html><body><div class=\"error\">No booking found for this PNR</div></body></html>";
        }
        List<String[]> stops = stops(t[0]);
        String[] a = stopAt(stops, booking[3]);
        String[] b = stopAt(stops, booking[4]);
        int duration = at(b, b[3]) - at(a, a[4]);
        DateTimeFormatter format = DateTimeFormatter.ofPattern("EEE, d MMM", Locale.ENGLISH);
        LocalDate boarding = LocalDate.parse(booking[2]);
        LocalDate arrival = boarding.plusDays(Integer.parseInt(b[5]) - Integer.parseInt(a[5]));
        StringBuilder html = new StringBuilder("<html><body><div class=\"section-wrap\">\n")
                .append(" <div class=\"dt-hidden append-bottom5\">").append(t[1]).append(' ').append(t[2]).append("</div>\n")
                .append(" <span class=\"travel-time-tag\">").append(duration / 60).append("h ").append(duration % 60).append("m</span>\n")
                .append(" <div class=\"stations-info-wrap\">\n")
                .append("  <span class=\"fs14 grey75 flip-item\">").append(station(booking[3])).append("</span>\n")
                .append("  <span class=\"font-weight-bold black-text append-bottom5 \">").append(a[4]).append("</span>\n")
                .append("  <span class=\"fs14 grey75 flip-item right-info-text text-right\">").append(station(booking[4])).append("</span>\n")
                .append("  <span class=\"font-weight-bold black-text append-bottom5 right-info-text text-right \">").append(b[3]).append("</span>\n")
                .append("  <span class=\"append-bottom5 right-info-text text-right\">").append(format.format(arrival)).append("</span>\n")
                .append("  <span class=\"append-bottom5\">").append(format.format(boarding)).append("</span>\n")
                .append(" </div></div>\n");
        for (String[] p : table("passengers")) {
            if (p[0].equals(booking[0])) {
                html.append("<div class=\"psngr-card\">\n")
                        .append(" <div class=\"font16 font-weight-bold black-text make-flex vertical-center\">").append(p[2]).append("</div>\n")
                        .append(" <div class=\"font-weight-bold black-text\">").append(p[3]).append("</div>\n")
                        .append(" <div class=\"fs14 font-weight-bold\">").append(p[4]).append("</div>\n")
                        .append(" <div class=\"green-text\">").append(booking[6]).append("</div>\n")
                        .append(" <div class=\"fs12 grey75 line-height20 make-flex space-between append-bottom10\">Class: ")
                        .append(booking[5]).append(" | Seat no: ").append(p[6]).append(" | Coach no: ").append(p[5]).append("</div>\n")
                        .append("</div>\n");
            }
        }
        return html.append("</body></html>").toString();
    }

    String runningStatus(String number, String day, LocalDateTime now) {
        String[] t = find("trains", 1, number);
        List<String> rows = new ArrayList<>();
        String status = "Running status not available";
        int offset = "yesterday".equals(day) ? -1 : "today".equals(day) ? 0 : "tomorrow".equals(day) ? 1 : 99;
        LocalDate start = now.toLocalDate().plusDays(offset == 99 ? 0 : offset);
        if (t != null && offset != 99 && t[5].charAt(start.getDayOfWeek().getValue() - 1) == 'Y') {
            List<String[]> stops = stops(t[0]);
            int delay = Integer.parseInt(t[10]);
            int current = -1;
            LocalDateTime[][] times = new LocalDateTime[stops.size()][2];
            for (int i = 0; i < stops.size(); i++) {
                String[] s = stops.get(i);
                for (int k = 0; k < 2; k++) {
                    String time = s[3 + k];
                    if (time != null) {
                        times[i][k] = start.atStartOfDay().plusMinutes(at(s, time) + (i == 0 ? 0 : delay));
                    }
                }
                LocalDateTime leaves = times[i][1] != null ? times[i][1] : times[i][0];
                if (!leaves.isAfter(now)) {
                    current = i;
                }
            }
            DateTimeFormatter hhmm = DateTimeFormatter.ofPattern("HH:mm");
            int last = stops.size() - 1;
            if (current < 0) {
                status = "Yet to start from " + station(stops.get(0)[2]);
            } else if (current == last) {
                status = "Reached " + station(stops.get(last)[2]) + " at " + hhmm.format(times[last][0]);
            } else {
                status = "Departed " + station(stops.get(current)[2]) + " at " + hhmm.format(times[current][1])
                        + ", " + (current == 0 ? 0 : delay) + " min late";
            }
            for (int i = 0; i < stops.size(); i++) {
                String[] s = stops.get(i);
                int late = i == 0 ? 0 : delay;
                rows.add(" <div class=\"well well-sm\">" + (i == current ? "<span class=\"ind-flash\"></span>" : "")
                        + "<div>" + station(s[2]) + "</div><div><span>Day " + s[5] + "</span></div>"
                        + "<div><span>" + (times[i][0] == null ? "00:00" : hhmm.format(times[i][0])) + "</span></div>"
                        + "<div><span>" + (times[i][1] == null ? "00:00" : hhmm.format(times[i][1])) + "</span></div>"
                        + "<div><span>" + (late > 0 ? "Delayed by " + late + " min" : "On time") + "</span></div></div>\n");
        }
        }
        return "<html><body><div class=\"col-md-8 offset-md-2\"><div>\n"
                + " <div class=\"col-12\">" + (t == null ? number : t[1] + " " + t[2]) + "</div><div class=\"col-12\">Running status</div>\n"
                + " <div class=\"col-12\">" + status + "</div>\n"
                + String.join("", rows) + "</div></div></body></html>";
    }
}
