// Stand-in for the app's back-end servers (test/start only). One small HTTP (port 80) and HTTPS (port 443)
// server, on the loopback address, that answers every host and path the app calls (see
// ../shared/endpoints.md and the callers in com.sytadex.activity.API). It serves the seed data in
// stubs/data/seed.json (dates kept as day offsets, turned into dates at start) and really stores what the app
// posts: sightings, asmx submissions, devices, saved regions, sign-in sessions and photos. Tests in the same JVM
// read that state through the public static accessors. The JVM finds it through -Djdk.net.hosts.file=stubs/hosts
// and trusts its certificate through -Djavax.net.ssl.trustStore=stubs/stub-server.p12 (password changeit).
// Optional system properties: stub.dir (default "stubs"), stub.httpPort / stub.httpsPort (80 / 443),
// stub.quiet=true (no request log).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.io.ByteArrayOutputStream;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_16LE;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Every request on either port goes through handle, which reads the whole body into a Req and
 * passes it to route; route returns a Reply, and handle writes it, turning any exception into a
 * JSON 500. A Req holds the host without its port and one map of query and form fields, where a
 * later duplicate key overwrites an earlier one. The body is read as a form when Content-Type
 * contains form-urlencoded, or when there is no Content-Type and the body does not start with '<'.
 * route picks a handler by host first, then by fixed path prefixes, and it strips "/api" and any
 * trailing slashes before the REST switch. Handlers read the seed lists, which loadSeed must fill
 * before any request, and they share the synchronized stores, which loadSeed empties again on each
 * start attempt that reaches it. Sign-in state lives only in the sessions map, keyed by the
 * JSESSIONID cookie.
 */
public final class StubServer {
    static final String BASE = "https://sightings.example";
    static final double MAX_KM = 50; // a point farther than this from every known place is not a watching area
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    private static final Pattern SESSION = Pattern.compile("JSESSIONID=([^;\\s]+)");
    private static final boolean QUIET = Boolean.getBoolean("stub.quiet");

    private static boolean started;

    // Seed data, read once at start and not changed afterwards.
    private static Map<String, Object> fbUser;
    private static List<Map<String, Object>> regions, places, species, tipsAndInfo, offers, tours, vantagePoints,
            whereToGo, products;
    private static byte[] placeholder;

    // What the server stores (seeded and posted).
    private static final List<Map<String, Object>> sightings = Collections.synchronizedList(new ArrayList<>());
    private static final List<Map<String, String>> submissions = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, Map<String, String>> devices = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Map<String, List<Integer>> savedRegions = new ConcurrentHashMap<>();
    private static final List<Map<String, Object>> photos = Collections.synchronizedList(new ArrayList<>());
    private static final List<Map<String, Object>> deletedPhotos = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private static final Map<String, String> sessions = new ConcurrentHashMap<>(); // session id -> user id
    private static final AtomicLong nextSightingId = new AtomicLong(1), nextPhotoId = new AtomicLong(1);

    private StubServer() { }

    // ---- start ----

    /** Starts both servers once; if a port is taken (another instance runs), it logs and returns. */
    public static synchronized void start() {
        if (started) return;
        Path dir = Paths.get(System.getProperty("stub.dir", "stubs"));
        HttpServer http = null;
        try {
            loadSeed(dir);
            InetAddress lo = InetAddress.getLoopbackAddress();
            http = HttpServer.create(new InetSocketAddress(lo, Integer.getInteger("stub.httpPort", 80)), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, Integer.getInteger("stub.httpsPort", 443)), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(dir.resolve("stub-server.p12"))));
            ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            for (HttpServer s : Arrays.asList(http, https)) {
                s.createContext("/", StubServer::handle);
                s.setExecutor(pool);
            }
            // The servers' dispatcher threads take their daemon flag from the thread that starts them, so they
            // are started from a daemon thread: a test or start JVM can then end while the server still runs.
            HttpServer h = http;
            Thread starter = new Thread(() -> {
                h.start();
                https.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            started = true;
            log("serving http on " + http.getAddress() + " and https on " + https.getAddress());
        } catch (BindException e) {
            if (http != null) http.stop(0);
            log("port already in use (" + e.getMessage() + "); taking it that another instance is running");
        } catch (Exception e) {
            if (http != null) http.stop(0);
            throw new IllegalStateException("stand-in server could not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        if (!started) System.exit(1);
        Thread.currentThread().join(); // keep running
    }

    private static SSLContext sslContext(Path p12) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(p12)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    @SuppressWarnings("unchecked")
    private static void loadSeed(Path dir) throws IOException {
        Map<String, Object> seed = obj(Json.parse(new String(Files.readAllBytes(dir.resolve("data/seed.json")), UTF_8)));
        placeholder = Files.readAllBytes(dir.resolve("data/placeholder.png"));
        fbUser = obj(seed.get("facebookUser"));
        regions = objs(seed.get("regions"));
        places = objs(seed.get("places"));
        species = objs(seed.get("species"));
        tipsAndInfo = objs(seed.get("tipsAndInfo"));
        offers = objs(seed.get("offers"));
        tours = objs(seed.get("tours"));
        vantagePoints = objs(seed.get("vantagePoints"));
        whereToGo = objs(seed.get("whereToGo"));
        products = objs(seed.get("products"));
        sightings.clear(); submissions.clear(); photos.clear(); deletedPhotos.clear();
        devices.clear(); savedRegions.clear(); images.clear(); sessions.clear();

        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        for (Map<String, Object> s : objs(seed.get("sightings"))) {
            Map<String, Object> place = byId(places, s.get("place")), sp = byId(species, s.get("species"));
            long id = num(s, "id");
            // Out to sea (east) of the place, a little apart from the other sightings there.
            double lat = round4(dbl(place, "lat") + (id % 5 - 2) * 0.01), lon = round4(dbl(place, "lon") + 0.03 + id % 3 * 0.01);
            sightings.add(sighting(id, daysAgo(now, dbl(s, "daysAgo")), str(place, "name"), regionName(place),
                    str(sp, "name"), (int) num(s, "count"), Boolean.TRUE.equals(s.get("calves")), str(s, "direction"),
                    (List<String>) s.get("behaviours"), lat, lon, place));
            nextSightingId.set(Math.max(nextSightingId.get(), id + 1));
        }
        for (Map<String, Object> p : objs(seed.get("photos"))) {
            long id = num(p, "id");
            photos.add(photo(id, str(p, "userId"), str(p, "userDisplayName"), str(p, "text"),
                    daysAgo(now, dbl(p, "daysAgo")), str(p, "approval"), str(p, "image")));
            nextPhotoId.set(Math.max(nextPhotoId.get(), id + 1));
        }
    }

    // ---- state for tests (copies) ----

    /** Registered devices, each the posted form fields (udid, deviceType, deviceToken, deviceName). */
    public static List<Map<String, String>> devices() {
        synchronized (devices) {
            return new ArrayList<>(devices.values());
        }
    }

    /** The region ids that device last saved, in the posted order (empty if none). */
    public static List<Integer> savedRegions(String udid) {
        return new ArrayList<>(savedRegions.getOrDefault(udid, Collections.<Integer>emptyList()));
    }

    /** All sightings of the REST back end, seeded and posted through /api/sighting/save, as served. Posted
     * ones also hold "_udid" and "_deviceToken" (not served). */
    public static List<Map<String, Object>> sightings() { return copies(sightings); }

    /** Sightings posted to the asmx SubmitSighting: the posted fields plus "receivedAt". */
    public static List<Map<String, String>> submissions() {
        synchronized (submissions) {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> m : submissions) out.add(new LinkedHashMap<>(m));
            return out;
        }
    }

    /** Gallery photos now stored: id, userId, userDisplayName, text, dateCreated, profilePic, feedUrl,
     * approval ("APPROVED"/"PENDING"), type. */
    public static List<Map<String, Object>> photos() { return copies(photos); }

    /** Photos removed through /api/delete. */
    public static List<Map<String, Object>> deletedPhotos() { return copies(deletedPhotos); }

    /** The bytes of a photo posted to /api/feed/save, by the last part of its feedUrl (null if none). */
    public static byte[] image(String name) { return images.get(name); }

    /** The seed's Facebook test user: id, name, token. */
    public static Map<String, String> facebookUser() {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : new String[] {"id", "name", "token"}) m.put(k, str(fbUser, k));
        return m;
    }

    // ---- HTTP ----

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final class Req {
        final HttpExchange ex;
        final String host, method, path, body;
        final Map<String, String> p = new LinkedHashMap<>(); // query and form fields

        Req(HttpExchange ex, byte[] raw) {
            this.ex = ex;
            String h = Objects.toString(ex.getRequestHeaders().getFirst("Host"), "");
            host = h.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            body = new String(raw, UTF_8);
            decode(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null ? !body.trim().startsWith("<") : type.contains("form-urlencoded")) decode(body);
        }

        private void decode(String q) {
            if (q == null || q.isEmpty()) return;
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty()) continue;
                p.put(urlDecode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : urlDecode(pair.substring(eq + 1)));
            }
        }

        String get(String k) { return Objects.toString(p.get(k), "").trim(); }

        boolean post() { return method.equals("POST"); }

        String user() { // the signed-in user's id, or null
            Matcher m = SESSION.matcher(Objects.toString(ex.getRequestHeaders().getFirst("Cookie"), ""));
            return m.find() ? sessions.get(m.group(1)) : null;
        }
    }

    private static void handle(HttpExchange ex) {
        try {
            Reply r;
            Req req = null;
            try {
                req = new Req(ex, readAll(ex.getRequestBody()));
                r = route(req);
            } catch (Exception e) {
                e.printStackTrace();
                r = error(500, "Stand-in server error: " + e);
            }
            if (!QUIET) log(ex.getRequestMethod() + " " + (req == null ? "" : req.host) + ex.getRequestURI() + " -> " + r.status);
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
            if (r.body.length > 0) ex.getResponseBody().write(r.body);
        } catch (IOException e) {
            log("could not answer " + ex.getRequestURI() + ": " + e);
        } finally {
            ex.close();
        }
    }

    private static Reply route(Req r) {
        String path = r.path;
        // Any youtube.com host and any path get the same small HTML page with status 200, naming
        // only the host and path. The real YouTube serves the video's own page, so no video id or
        // availability is checked here.
        if (r.host.equals("www.offers.example") || r.host.endsWith("youtube.com")) return htmlPage(r);
        // A graph.facebook.com /{id}/picture request always ends in "picture", and no posted photo
        // has that name (saved names are "photo-N.jpg" or "photo-N.png"). So it always gets the
        // placeholder PNG with status 200, and the type query is ignored. The real Graph API
        // picture endpoint answers by default with a redirect to that user's own profile image.
        if (path.startsWith("/img/") || (r.host.equals("graph.facebook.com") && path.endsWith("/picture"))) {
            return picture(path.substring(path.lastIndexOf('/') + 1));
        }
        if (path.startsWith("/productsearchservice.svc/products")) return products(r);
        if (path.equalsIgnoreCase("/webservices/svc/whalesightings.asmx")) return soap(r);
        if (path.equalsIgnoreCase("/webservices/waw/whalesightings.asmx/SubmitSighting")) return submitAsmx(r);
        if (!path.startsWith("/api/")) return htmlPage(r);

        String a = path.substring(4).replaceAll("/+$", "");
        String tail = a.substring(a.lastIndexOf('/') + 1);
        if (a.startsWith("/sighting/getByDates/")) return sightingsOfLastDays(tail);
        if (a.startsWith("/sighting/getByRegion/")) return sightingsOfRegion(tail);
        if (a.startsWith("/sighting/get/")) return found(byId(snapshot(sightings), tail));
        if (a.startsWith("/tour/get/")) return found(byId(tours, tail));
        if (a.startsWith("/vantagePoint/get/")) return found(byId(vantagePoints, tail));
        switch (a) {
            case "/v1/sighting/getTotalNumberOfSightings": return ok(sightings.size());
            case "/sighting/save": return r.post() ? saveSighting(r) : notAllowed();
            case "/location/search": return searchLocation(r);
            case "/region/index": return regionIndex(r);
            case "/region/getRegions": return savedRegionsOf(r);
            case "/region/saveRegions": return r.post() ? saveRegions(r) : notAllowed();
            case "/device/register": return r.post() ? registerDevice(r) : notAllowed();
            case "/species/index": return ok(grouped(species, "listofSpecies", "WHALES", "OTHERS"));
            case "/species/get": return speciesDetail(byId(species, r.get("id")));
            case "/settings/getData": return speciesSettings();
            case "/tipsAndInfo/index": return ok(grouped(tipsAndInfo, "listofTipsAndInfo", "TIPS", "INFO"));
            case "/tipsAndInfo/get": return found(withImageObjects(byId(tipsAndInfo, r.get("id"))));
            case "/offer/index": return ok(list(offers, o -> map("id", o.get("id"), "name", o.get("title"),
                    "header", o.get("header"), "images", imageObjects(o))));
            case "/offer/get": return found(withImageObjects(byId(offers, r.get("id"))));
            case "/tour/index": return ok(list(tours, t -> map("id", t.get("id"), "header", t.get("header"),
                    "title", t.get("title"), "lat", t.get("lat"), "lon", t.get("lon"))));
            case "/vantagePoint/index": return ok(list(vantagePoints, v -> map("id", v.get("id"),
                    "header", v.get("header"), "name", v.get("title"), "lat", v.get("lat"), "lon", v.get("lon"))));
            case "/getwheretogo": return ok(whereToGo);
            case "/feed/imagesonly": return galleryOfApproved();
            case "/j_spring_security_facebook_json": return r.post() ? signIn(r) : notAllowed();
            case "/feed/me": return myPhotos(r);
            case "/delete": return r.post() ? deletePhoto(r) : notAllowed();
            case "/feed/save": return r.post() ? savePhoto(r) : notAllowed();
            default: return error(404, "Not found");
        }
    }

    // ---- sightings ----

    private static Reply sightingsOfLastDays(String days) {
        double n;
        try {
            n = Double.parseDouble(days);
        } catch (NumberFormatException e) {
            return error(404, "Not found");
        }
        Instant from = Instant.now().minusMillis((long) (n * 86_400_000));
        return ok(select(s -> !instant(s).isBefore(from)));
    }

    private static Reply sightingsOfRegion(String regionId) {
        Map<String, Object> region = byId(regions, regionId);
        if (region == null) return error(404, "Not found");
        return ok(select(s -> region.get("regionName").equals(s.get("region"))));
    }

    private static Reply saveSighting(Req r) {
        for (String k : new String[] {"sightedFrom", "speciesId", "udid", "noOfWhalesSighted", "direction", "lat", "lon", "behaviours"}) {
            if (r.get(k).isEmpty()) return error(400, k + " is required");
        }
        Map<String, Object> sp = byId(species, r.get("speciesId"));
        if (sp == null) return error(400, "Unknown species " + r.get("speciesId"));
        int count;
        double lat, lon;
        try {
            count = Integer.parseInt(r.get("noOfWhalesSighted"));
            lat = Double.parseDouble(r.get("lat"));
            lon = Double.parseDouble(r.get("lon"));
        } catch (NumberFormatException e) {
            return error(400, "noOfWhalesSighted, lat and lon must be numbers");
        }
        if (count < 1) return error(400, "noOfWhalesSighted must be at least 1");
        if (!Double.isFinite(lat) || !Double.isFinite(lon)) return error(400, "lat and lon must be numbers");
        String direction = r.get("direction").toUpperCase(Locale.ROOT);
        if (!direction.equals("NORTH") && !direction.equals("SOUTH")) return error(400, "direction must be NORTH or SOUTH");
        Map<String, Object> place = byId(places, r.get("locationId"));
        if (place == null) place = nearest(lat, lon);
        String region = r.get("regionName").isEmpty() ? regionName(place) : r.get("regionName");
        Instant when;
        try {
            when = Instant.parse(r.get("date"));
        } catch (RuntimeException e) {
            when = Instant.now();
        }
        List<String> behaviours = new ArrayList<>();
        for (String b : r.get("behaviours").split(",")) if (!b.trim().isEmpty()) behaviours.add(b.trim());
        Map<String, Object> s = sighting(nextSightingId.getAndIncrement(), when, r.get("sightedFrom"), region,
                str(sp, "name"), count, Boolean.parseBoolean(r.get("calves")), direction, behaviours, lat, lon, place);
        s.put("_udid", r.get("udid"));
        s.put("_deviceToken", r.get("deviceToken"));
        sightings.add(s);
        return json(200, map("success", "true", "message", "Thank you! Your sighting has been saved.", "id", s.get("id")));
    }

    private static Map<String, Object> sighting(long id, Instant when, String sightedFrom, String region, String species,
                                                int count, boolean calves, String direction, List<String> behaviours,
                                                double lat, double lon, Map<String, Object> place) {
        List<Object> b = new ArrayList<>();
        for (String name : behaviours) b.add(map("name", name));
        return map("id", id, "date", ISO.format(when), "sightedFrom", sightedFrom, "region", region,
                "species", species, "noOfWhalesSighted", count, "calves", calves, "direction", direction,
                "lat", lat, "lon", lon, "enabled", true, "behaviours", b, "location", placeOut(place));
    }

    /** Sightings that pass, newest first. */
    private static List<Map<String, Object>> select(Predicate<Map<String, Object>> keep) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : snapshot(sightings)) if (keep.test(s)) out.add(s);
        out.sort(Comparator.comparing((Map<String, Object> s) -> str(s, "date")).reversed());
        return out;
    }

    private static Instant instant(Map<String, Object> s) { return Instant.parse(str(s, "date")); }

    /** The asmx form post of SubmitSightingActivity and SubmitSightingLocation (fields in query or body). */
    private static Reply submitAsmx(Req r) {
        boolean ok = !r.get("title").isEmpty() && isNumber(r.get("latitude")) && isNumber(r.get("longitude"));
        if (ok) {
            Map<String, String> m = new LinkedHashMap<>(r.p);
            m.put("receivedAt", ISO.format(Instant.now()));
            submissions.add(m);
        }
        return xml(ok ? 200 : 400, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<boolean xmlns=\"http://tempuri.org/\">" + ok + "</boolean>");
    }

    /** SOAP 1.1 GetWhaleSightings: the seeded sightings and the asmx submissions of the filter's period. */
    private static Reply soap(Req r) {
        String action = Objects.toString(r.ex.getRequestHeaders().getFirst("SOAPAction"), "") + r.body;
        if (!action.contains("GetWhaleSightings")) return xml(500, envelope("<soap:Fault><faultcode>soap:Client</faultcode>"
                + "<faultstring>Unknown SOAP action</faultstring></soap:Fault>"));
        Matcher m = Pattern.compile("whaleSightingFilter[^>]*>([^<]*)<").matcher(r.body);
        double days = filterDays(m.find() ? m.group(1).trim() : "Last2Week");
        Instant from = days < 0 ? Instant.EPOCH : Instant.now().minusMillis((long) (days * 86_400_000));
        List<Map.Entry<Instant, String>> rows = new ArrayList<>();
        for (Map<String, Object> s : select(s -> !s.containsKey("_udid") && !instant(s).isBefore(from))) {
            long n = num(s, "noOfWhalesSighted");
            String note = n + (n == 1 ? " animal" : " animals") + " heading " + str(s, "direction").toLowerCase(Locale.ROOT)
                    + (Boolean.TRUE.equals(s.get("calves")) ? ", with calves" : "");
            List<String> behaviours = new ArrayList<>();
            for (Map<String, Object> b : objs(s.get("behaviours"))) behaviours.add(str(b, "name"));
            rows.add(new SimpleEntry<>(instant(s), soapSighting(str(s, "species"), note, str(s, "date"), str(s, "sightedFrom"),
                    str(s, "lat"), str(s, "lon"), String.join(", ", behaviours))));
        }
        for (Map<String, String> s : submissions()) {
            Instant at = Instant.parse(s.get("receivedAt"));
            if (at.isBefore(from)) continue;
            rows.add(new SimpleEntry<>(at, soapSighting(s.get("title"), Objects.toString(s.get("whaleDirection"), ""),
                    Objects.toString(s.get("time"), s.get("receivedAt")), Objects.toString(s.get("spottedFrom"), ""),
                    String.valueOf(Double.parseDouble(s.get("latitude"))), String.valueOf(Double.parseDouble(s.get("longitude"))),
                    Objects.toString(s.get("description"), ""))));
        }
        rows.sort(Map.Entry.<Instant, String>comparingByKey().reversed());
        StringBuilder inner = new StringBuilder("<sightings>");
        for (Map.Entry<Instant, String> row : rows) inner.append(row.getValue());
        inner.append("</sightings>");
        return xml(200, envelope("<GetWhaleSightingsResponse xmlns=\"http://soap.sightings-service.example/\">"
                + "<GetWhaleSightingsResult>" + esc(inner.toString()) + "</GetWhaleSightingsResult></GetWhaleSightingsResponse>"));
    }

    private static String soapSighting(String title, String annotation, String date, String spottedFrom,
                                       String lat, String lon, String description) {
        return "<sighting><title>" + esc(title) + "</title><annotation>" + esc(annotation) + "</annotation><date>"
                + esc(date) + "</date><spottedFrom>" + esc(spottedFrom) + "</spottedFrom><latitude>" + lat
                + "</latitude><longtitude>" + lon + "</longtitude><description>" + esc(description) + "</description></sighting>";
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    /** "Last2Week" = 14 days, "Last24Hours" = 1, "LastMonth" = 30, "ThisYear" = 365; anything else (e.g. "All") = -1. */
    static double filterDays(String filter) {
        Matcher m = Pattern.compile("(?i)(?:Last|This)(\\d*)(Hour|Day|Week|Month|Year)s?").matcher(filter);
        if (!m.matches()) return -1;
        int n = m.group(1).isEmpty() ? 1 : Integer.parseInt(m.group(1));
        switch (m.group(2).toLowerCase(Locale.ROOT)) {
            case "hour": return n / 24.0;
            case "day": return n;
            case "week": return 7 * n;
            case "month": return 30 * n;
            default: return 365 * n;
        }
    }

    // ---- places, regions, devices ----

    private static Reply searchLocation(Req r) {
        double lat, lon;
        try {
            lat = Double.parseDouble(r.get("latitude"));
            lon = Double.parseDouble(r.get("longitude"));
        } catch (NumberFormatException e) {
            return error(400, "latitude and longitude are required");
        }
        Map<String, Object> near = nearest(lat, lon);
        if (km(near, lat, lon) > MAX_KM) return error(404, "Sorry, this location is too far from a known whale watching area.");
        String keyword = r.get("keyword").replaceAll("^['\"]+|['\"]+$", "").toLowerCase(Locale.ROOT); // the app sends '' for none
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> p : byDistance(lat, lon)) {
            if (str(p, "name").toLowerCase(Locale.ROOT).contains(keyword)) found.add(placeOut(p));
        }
        return ok(map("region", regionName(near), "spottedFromList", found));
    }

    private static List<Map<String, Object>> byDistance(double lat, double lon) {
        List<Map<String, Object>> l = new ArrayList<>(places);
        l.sort(Comparator.comparingDouble(p -> km(p, lat, lon)));
        return l;
    }

    private static Map<String, Object> nearest(double lat, double lon) { return byDistance(lat, lon).get(0); }

    static double km(Map<String, Object> place, double lat, double lon) {
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(dbl(place, "lat"));
        double dLo = Math.toRadians(dbl(place, "lon") - lon);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static Map<String, Object> placeOut(Map<String, Object> p) {
        return map("id", p.get("id"), "name", p.get("name"), "nationalPark", p.get("nationalPark"), "region", regionName(p));
    }

    private static String regionName(Map<String, Object> place) {
        return str(byId(regions, place.get("region")), "regionName");
    }

    private static Reply regionIndex(Req r) {
        List<Map<String, Object>> l = new ArrayList<>(regions);
        String sort = r.get("sort");
        if (!sort.isEmpty() && regions.get(0).containsKey(sort)) {
            l.sort((x, y) -> x.get(sort) instanceof Number && y.get(sort) instanceof Number
                    ? Double.compare(dbl(x, sort), dbl(y, sort)) : str(x, sort).compareTo(str(y, sort)));
        }
        if (r.get("order").equalsIgnoreCase("desc")) Collections.reverse(l);
        return ok(page(l, r));
    }

    private static Reply savedRegionsOf(Req r) {
        if (r.get("udid").isEmpty()) return error(400, "udid is required");
        keepToken(r);
        List<Object> out = new ArrayList<>();
        for (Integer id : savedRegions(r.get("udid"))) out.add(byId(regions, id));
        return ok(out);
    }

    private static Reply saveRegions(Req r) {
        if (r.get("udid").isEmpty()) return error(400, "udid is required");
        keepToken(r);
        List<Integer> ids = new ArrayList<>();
        for (String t : r.get("ids").split(",")) {
            if (t.trim().isEmpty()) continue;
            if (byId(regions, t.trim()) == null) return error(400, "Unknown region id " + t.trim());
            Integer id = Integer.valueOf(t.trim());
            if (!ids.contains(id)) ids.add(id);
        }
        savedRegions.put(r.get("udid"), ids);
        return json(200, map("success", "true", "message", "Regions saved", "ids", ids));
    }

    /** A registered device that calls with a push token keeps that token (the app sends it after a refresh). */
    private static void keepToken(Req r) {
        Map<String, String> d = devices.get(r.get("udid"));
        if (d != null && !r.get("deviceToken").isEmpty()) d.put("deviceToken", r.get("deviceToken"));
    }

    private static Reply registerDevice(Req r) {
        if (r.get("udid").isEmpty()) return error(400, "udid is required");
        devices.put(r.get("udid"), new LinkedHashMap<>(r.p));
        return json(200, map("success", "true", "message", "Device registered"));
    }

    // ---- species, tips, offers ----

    /** [{type, <key>: [{id, type, name, header, images:[{url}]}]}] for each type, in the given order. */
    private static List<Object> grouped(List<Map<String, Object>> items, String key, String... types) {
        List<Object> groups = new ArrayList<>();
        for (String type : types) {
            List<Object> members = new ArrayList<>();
            for (Map<String, Object> i : items) {
                if (!type.equals(i.get("type"))) continue;
                Object name = i.containsKey("name") ? i.get("name") : i.get("title");
                members.add(map("id", i.get("id"), "type", type, "name", name, "header", i.get("header"), "images", imageObjects(i)));
            }
            groups.add(map("type", type, key, members));
        }
        return groups;
    }

    private static Reply speciesDetail(Map<String, Object> sp) {
        if (sp == null) return error(404, "Not found");
        Map<String, Object> d = map("id", sp.get("id"), "type", sp.get("type"), "title", sp.get("name"));
        for (String k : new String[] {"header", "characteristics", "size", "found", "diet", "didYouKnow", "youTubeUrl"}) d.put(k, sp.get(k));
        d.put("images", imageObjects(sp));
        return ok(d);
    }

    private static Reply speciesSettings() {
        return ok(map("species", list(species, s -> map("id", s.get("id"), "name", s.get("name"), "icon", s.get("icon")))));
    }

    private static List<Object> imageObjects(Map<String, Object> item) {
        List<Object> out = new ArrayList<>();
        for (Object url : (List<?>) item.get("images")) out.add(map("url", url));
        return out;
    }

    private static Map<String, Object> withImageObjects(Map<String, Object> item) {
        if (item == null) return null;
        Map<String, Object> d = new LinkedHashMap<>(item);
        d.put("images", imageObjects(item));
        return d;
    }

    // ---- ATDW tour search ----

    /** Products whose name or description holds every word of term, as UTF-16LE JSON without a BOM. */
    private static Reply products(Req r) {
        String[] words = r.get("term").toLowerCase(Locale.ROOT).split("\\s+");
        int size = intOr(r.get("size"), 100);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : products) {
            String text = (str(p, "productName") + " " + str(p, "productDescription")).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) all &= text.contains(w);
            if (all && out.size() < size) out.add(p);
        }
        return new Reply(200, "application/json; charset=utf-16le", Json.write(map("products", out)).getBytes(UTF_16LE));
    }

    // ---- gallery ----

    private static Map<String, Object> photo(long id, String userId, String userName, String text, Instant created,
                                             String approval, String url) {
        return map("id", id, "userId", userId, "userDisplayName", userName, "text", text, "dateCreated", ISO.format(created),
                "profilePic", "http://graph.facebook.com/" + userId + "/picture?type=large", "feedUrl", url,
                "approval", approval, "type", "IMAGE");
    }

    private static List<Map<String, Object>> photosWhere(Predicate<Map<String, Object>> keep) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : snapshot(photos)) if (keep.test(p)) out.add(p);
        out.sort(Comparator.comparing((Map<String, Object> p) -> str(p, "dateCreated")).reversed());
        return out;
    }

    private static Reply galleryOfApproved() {
        return json(200, list(photosWhere(p -> "APPROVED".equals(p.get("approval"))), p -> map("id", p.get("id"),
                "text", p.get("text"), "userDisplayName", p.get("userDisplayName"), "dateCreated", p.get("dateCreated"),
                "profilePic", p.get("profilePic"), "media", Collections.singletonList(p.get("feedUrl")), "type", map("name", p.get("type")))));
    }

    private static Reply signIn(Req r) {
        if (r.get("access_token").isEmpty() || !r.get("access_token").equals(str(fbUser, "token"))) {
            return json(401, map("success", "false", "message", "Invalid Facebook access token"));
        }
        String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
        sessions.put(sid, str(fbUser, "id"));
        r.ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
        return json(200, map("success", "true", "username", fbUser.get("id"), "userDisplayName", fbUser.get("name")));
    }

    private static Reply myPhotos(Req r) {
        String user = r.user();
        if (user == null) return json(401, map("success", "false", "message", "Please sign in"));
        List<Map<String, Object>> mine = page(photosWhere(p -> user.equals(p.get("userId"))), r);
        return json(200, list(mine, p -> map("id", p.get("id"), "text", p.get("text"), "userDisplayName", p.get("userDisplayName"),
                "dateCreated", p.get("dateCreated"), "profilePic", p.get("profilePic"), "feedUrl", p.get("feedUrl"),
                "approval", map("name", p.get("approval")), "type", map("name", p.get("type")))));
    }

    private static Reply deletePhoto(Req r) {
        String user = r.user();
        if (user == null) return json(401, map("success", "false", "message", "Please sign in"));
        synchronized (photos) {
            for (Map<String, Object> p : photos) {
                if (str(p, "id").equals(r.get("id")) && user.equals(p.get("userId"))) {
                    photos.remove(p);
                    deletedPhotos.add(p);
                    return json(200, map("success", "true"));
                }
            }
        }
        return json(404, map("success", "false", "message", "Not found"));
    }

    /** New: form fields text (caption) and image (the photo, base64); the photo waits for approval. */
    private static Reply savePhoto(Req r) {
        String user = r.user();
        if (user == null) return json(401, map("success", "false", "message", "Please sign in"));
        byte[] bytes;
        try { // a '+' sent without URL encoding arrives as a space
            bytes = Base64.getMimeDecoder().decode(r.get("image").replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) return error(400, "image is required (the photo, base64)");
        long id = nextPhotoId.getAndIncrement();
        String name = "photo-" + id + (isJpeg(bytes) ? ".jpg" : ".png");
        images.put(name, bytes);
        photos.add(photo(id, user, str(fbUser, "name"), r.get("text"), Instant.now(), "PENDING", BASE + "/img/" + name));
        return json(200, map("success", "true", "id", id));
    }

    private static Reply picture(String name) {
        byte[] b = images.get(name);
        if (b == null) return new Reply(200, "image/png", placeholder);
        return new Reply(200, isJpeg(b) ? "image/jpeg" : "image/png", b);
    }

    private static boolean isJpeg(byte[] b) { return b.length > 1 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8; }

    private static Reply htmlPage(Req r) {
        String what = esc(r.host + r.path);
        return new Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><title>" + what + "</title></head><body>"
                + "<h1>" + what + "</h1><p>Stand-in page (test/start only).</p></body></html>").getBytes(UTF_8));
    }

    // ---- answers ----

    private static Reply json(int status, Object o) {
        return new Reply(status, "application/json; charset=utf-8", Json.write(o).getBytes(UTF_8));
    }

    private static Reply ok(Object data) { return json(200, map("success", "true", "data", data)); }

    private static Reply found(Object data) { return data == null ? error(404, "Not found") : ok(data); }

    private static Reply error(int status, String message) {
        return json(status, map("success", "false", "message", message));
    }

    private static Reply notAllowed() { return error(405, "Use POST"); }

    private static Reply xml(int status, String s) {
        return new Reply(status, "text/xml; charset=utf-8", s.getBytes(UTF_8));
    }

    // ---- small helpers ----

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static <T> List<Object> list(List<T> items, java.util.function.Function<T, Object> f) {
        List<Object> out = new ArrayList<>();
        for (T t : items) out.add(f.apply(t));
        return out;
    }

    private static <T> List<T> page(List<T> l, Req r) {
        int offset = Math.min(Math.max(intOr(r.get("offset"), 0), 0), l.size()), max = intOr(r.get("max"), 0);
        return l.subList(offset, max <= 0 ? l.size() : Math.min(l.size(), offset + max));
    }

    private static Map<String, Object> byId(List<Map<String, Object>> l, Object id) {
        for (Map<String, Object> m : l) if (str(m, "id").equals(String.valueOf(id))) return m;
        return null;
    }

    private static <T> List<T> snapshot(List<T> l) {
        synchronized (l) {
            return new ArrayList<>(l);
        }
    }

    private static List<Map<String, Object>> copies(List<Map<String, Object>> l) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : snapshot(l)) out.add(new LinkedHashMap<>(m));
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> obj(Object o) { return (Map<String, Object>) o; }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> objs(Object o) { return (List<Map<String, Object>>) o; }

    private static String str(Map<String, Object> m, String k) {
        return m == null ? "" : Objects.toString(m.get(k), "");
    }

    private static long num(Map<String, Object> m, String k) { return ((Number) m.get(k)).longValue(); }

    private static double dbl(Map<String, Object> m, String k) { return ((Number) m.get(k)).doubleValue(); }

    private static int intOr(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static boolean isNumber(String s) {
        try {
            return Double.isFinite(Double.parseDouble(s));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static double round4(double d) { return Math.round(d * 10000) / 10000.0; }

    private static Instant daysAgo(Instant now, double days) { return now.minusMillis((long) (days * 86_400_000)); }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) { // a stray '%'
            return s;
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void log(String s) { System.err.println("[stub-server] " + s); }
}
