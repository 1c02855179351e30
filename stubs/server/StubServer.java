/*
 * Stands in for the servers the app fetches from: the news feeds (news.example, newsfeed.example),
 * the watch-face list, features and images (watchfaces.example), Yahoo's YQL weather service
 * (query.yahooapis.com) and OpenWeatherMap's current weather (api.openweathermap.org).
 *
 * Run from source, no build:  java stubs/server/StubServer.java FOLDER [HTTP_PORT HTTPS_PORT]
 * from the project root (ports default to 80 and 443, which need root). It listens on 127.0.0.1,
 * prints one line starting "StubServer listening" when both ports are open, and runs until killed.
 * In-process: StubServer.start(folder, 80, 443) returns the server; stop() closes it.
 * The https certificate is read from -Dstub.keystore (default stubs/server/keystore.jks,
 * password changeit); the app reaches the hosts through -Djdk.net.hosts.file=stubs/hosts and
 * -Djavax.net.ssl.trustStore=stubs/server/truststore.jks.
 *
 * What it answers (the Host header picks the host):
 * - Any other request: the file FOLDER/<host>/<path>, or 404.
 * - http://query.yahooapis.com/v1/public/yql?format=xml&q=... where q is either
 *     select * from geo.places(1) where text="NAME"
 *       -> <query><results><place><woeid>N</woeid><name>..</name><country>..</country></place></results></query>
 *     select * from weather.forecast where woeid=N and u='f'   (or u='c')
 *       -> <query><results><channel><title>..</title><item><yweather:condition code=".." temp=".."/>..
 *   (yahoo:count="0" and an empty results element when the place or WOEID is unknown).
 * - http://api.openweathermap.org/data/2.5/weather?lat=..&lon=..&units=imperial|metric&APPID=..
 *     -> {"coord":{..},"weather":[{"id":..}],"main":{"temp":..},"name":"..","sys":{"country":".."},"cod":200}
 *   for the nearest place; temp in Fahrenheit (imperial), Celsius (metric) or else Kelvin.
 *
 * Places come from FOLDER/places.txt, read on every request, one a line (blank lines and lines
 * starting with # are skipped):  name,latitude,longitude,code,temperature in Fahrenheit[,country]
 * The code is Yahoo's condition code (0-47, 3200); the WOEID is the place's number in the file
 * (from 1). OpenWeatherMap's answer carries an id that the app's ConvertCondition maps back to that
 * code where one exists (e.g. 11 -> 521, 32 -> 800, 44 -> 801), else one of like meaning.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer implements HttpHandler {

    /** OpenWeatherMap condition id for each Yahoo code 0-47. */
    private static final int[] OPEN_WEATHER_IDS = {
            781, 901, 902, 212, 211, 616, 615, 611, 611, 300, 511, 521, 502, 600, 600, 701,
            601, 906, 611, 761, 952, 721, 711, 957, 905, 903, 804, 803, 803, 802, 802, 800,
            800, 800, 800, 906, 904, 960, 210, 210, 520, 602, 620, 602, 801, 201, 621, 230};

    /**
     * Only these two YQL query shapes are understood, and the answer is XML whatever the format
     * parameter asks, though the real YQL also answered JSON for format=json.
     */
    private static final Pattern PLACE_QUERY = Pattern.compile("geo\\.places.*text\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern WEATHER_QUERY = Pattern.compile("weather\\.forecast.*woeid\\s*=\\s*(\\d+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern UNIT_QUERY = Pattern.compile("u\\s*=\\s*'([cf])'", Pattern.CASE_INSENSITIVE);

    private final File folder;
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;

    private StubServer(File folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1 && args.length != 3) {
            System.err.println("usage: java stubs/server/StubServer.java FOLDER [HTTP_PORT HTTPS_PORT]");
            System.exit(2);
        }
        int httpPort = args.length == 3 ? Integer.parseInt(args[1]) : 80;
        int httpsPort = args.length == 3 ? Integer.parseInt(args[2]) : 443;
        start(new File(args[0]), httpPort, httpsPort);
        System.out.println("StubServer listening on 127.0.0.1:" + httpPort + " (http) and 127.0.0.1:" + httpsPort
                + " (https), serving " + new File(args[0]).getAbsolutePath());
        System.out.flush();
    }

    /** Listens on 127.0.0.1 at both ports once this returns. */
    public static StubServer start(File folder, int httpPort, int httpsPort) throws Exception {
        StubServer server = new StubServer(folder.getCanonicalFile());
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore", "stubs/server/keystore.jks"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        server.executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "StubServer");
            thread.setDaemon(true);
            return thread;
        });
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
        server.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 50);
        server.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{server.http, server.https}) {
            s.createContext("/", server);
            s.setExecutor(server.executor);
            s.start();
        }
        return server;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        executor.shutdownNow();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 500;
        try {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (host.equals("query.yahooapis.com") && path.equals("/v1/public/yql")) {
                status = yahoo(exchange, query.get("q"));
            } else if (host.equals("api.openweathermap.org") && path.equals("/data/2.5/weather")) {
                status = openWeather(exchange, query);
            } else {
                status = file(exchange, host, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (exchange.getResponseCode() == -1) {
                send(exchange, 500, "text/plain", e.toString());
            }
        } finally {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
                    + exchange.getRequestURI() + " -> " + status);
            exchange.close();
        }
    }

    private int file(HttpExchange exchange, String host, String path) throws IOException {
        File file = new File(folder, host + path).getCanonicalFile();
        if (!file.getPath().startsWith(folder.getPath() + File.separator) || !file.isFile()) {
            return send(exchange, 404, "text/plain", "Not found");
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif"
                : name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".csv") ? "text/csv; charset=utf-8"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".txt") ? "text/plain; charset=utf-8"
                : "application/octet-stream";
        return send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private int yahoo(HttpExchange exchange, String yql) throws IOException {
        String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<query xmlns:yahoo=\"http://www.yahooapis.com/v1/base.rng\""
                + " xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\" yahoo:count=\"";
        List<String[]> places = readPlaces();
        Matcher placeQuery = PLACE_QUERY.matcher(yql == null ? "" : yql);
        Matcher weatherQuery = WEATHER_QUERY.matcher(yql == null ? "" : yql);
        if (placeQuery.find()) {
            for (int i = 0; i < places.size(); i++) {
                String[] place = places.get(i);
                // A place is asked for by its name, alone or followed by ",region,country" as the app stores it.
                if (place[0].equalsIgnoreCase(placeQuery.group(1).split(",")[0].trim())) {
                    return send(exchange, 200, "text/xml; charset=utf-8", head + "1\"><results><place><woeid>" + (i + 1)
                            + "</woeid><name>" + xml(place[0]) + "</name><country>" + xml(place[5])
                            + "</country></place></results></query>\n");
                }
            }
        } else if (weatherQuery.find()) {
            int woeid = Integer.parseInt(weatherQuery.group(1));
            Matcher unitQuery = UNIT_QUERY.matcher(yql);
            boolean celsius = unitQuery.find() && unitQuery.group(1).equalsIgnoreCase("c");
            if (woeid >= 1 && woeid <= places.size()) {
                String[] place = places.get(woeid - 1);
                double fahrenheit = Double.parseDouble(place[4]);
                long temp = Math.round(celsius ? (fahrenheit - 32) * 5 / 9 : fahrenheit);
                String name = xml(place[0] + (place[5].isEmpty() ? "" : ", " + place[5]));
                // The channel carries only a title, the location, the units and the current
                // condition, where the real weather feed also held forecast days, wind, atmosphere
                // and astronomy elements.
                return send(exchange, 200, "text/xml; charset=utf-8", head + "1\"><results><channel>"
                        + "<title>Yahoo! Weather - " + name + "</title>"
                        + "<yweather:location city=\"" + xml(place[0]) + "\" country=\"" + xml(place[5]) + "\"/>"
                        + "<yweather:units temperature=\"" + (celsius ? "C" : "F") + "\"/>"
                        + "<item><title>Conditions for " + name + "</title>"
                        + "<yweather:condition code=\"" + place[3].trim() + "\" temp=\"" + temp + "\"/>"
                        + "</item></channel></results></query>\n");
            }
        } else {
            return send(exchange, 400, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<error><description>Query syntax error(s)</description></error>\n");
        }
        return send(exchange, 200, "text/xml; charset=utf-8", head + "0\"><results/></query>\n");
    }

    /**
     * The APPID parameter is never read, so any key, or none, is answered, where the real service
     * refuses a request without a valid key with status 401.
     */
    private int openWeather(HttpExchange exchange, Map<String, String> query) throws IOException {
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(query.get("lat"));
            lon = Double.parseDouble(query.get("lon"));
        } catch (RuntimeException e) {
            return send(exchange, 400, "application/json", "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}");
        }
        // Places come only from places.txt, so any coordinate, however far from every listed
        // place, gets the nearest of them; longitude gaps are scaled by cos(lat), so at latitude
        // 60 a 2-degree gap counts as 1 degree.
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] place : readPlaces()) {
            double dLat = Double.parseDouble(place[1]) - lat;
            double dLon = (Double.parseDouble(place[2]) - lon) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLon * dLon < best) {
                best = dLat * dLat + dLon * dLon;
                nearest = place;
            }
        }
        if (nearest == null) {
            return send(exchange, 404, "application/json", "{\"cod\":\"404\",\"message\":\"city not found\"}");
        }
        int code = Integer.parseInt(nearest[3].trim());
        // A code outside 0-47, such as 3200, gives id 0, which is not a condition id the real
        // service sends.
        int id = code >= 0 && code < OPEN_WEATHER_IDS.length ? OPEN_WEATHER_IDS[code] : 0;
        double fahrenheit = Double.parseDouble(nearest[4]);
        String units = String.valueOf(query.get("units"));
        double temp = units.equals("imperial") ? fahrenheit
                : units.equals("metric") ? (fahrenheit - 32) * 5 / 9 : (fahrenheit - 32) * 5 / 9 + 273.15;
        // The answer holds only coord, one weather id, main.temp, name, sys.country and cod, where
        // the real one also carries the condition's main, description and icon, pressure,
        // humidity, wind, clouds and more.
        return send(exchange, 200, "application/json; charset=utf-8", String.format(Locale.ROOT,
                "{\"coord\":{\"lon\":%s,\"lat\":%s},\"weather\":[{\"id\":%d}],\"main\":{\"temp\":%.2f},"
                        + "\"name\":\"%s\",\"sys\":{\"country\":\"%s\"},\"cod\":200}\n",
                nearest[2].trim(), nearest[1].trim(), id, temp, json(nearest[0]), json(nearest[5])));
    }

    /** Each place: name, latitude, longitude, code, temperature in Fahrenheit, country ("" if absent). */
    private List<String[]> readPlaces() throws IOException {
        List<String[]> places = new ArrayList<>();
        File file = new File(folder, "places.txt");
        if (!file.isFile()) {
            return places;
        }
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            String[] fields = line.split(",", -1);
            String[] place = new String[6];
            for (int i = 0; i < 6; i++) {
                place[i] = i < fields.length ? fields[i].trim() : "";
            }
            places.add(place);
        }
        return places;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static int send(HttpExchange exchange, int status, String type, String body) throws IOException {
        return send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static int send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        return status;
    }
}
