/*
 * A stand-in for the app's own REST API (its real backend can't be had here): a small HTTP server on
 * the JDK's com.sun.net.httpserver and 127.0.0.1, with Moshi for JSON, in memory, seeded from
 * stubs/api/seed.json, keeping the backend's rules (passwords and tokens, registration checks,
 * per-user notes, presets and progress). By hand, from the repository root (default port 8099):
 *   java -cp "$(mvn -q dependency:build-classpath -Dmdep.outputFile=/dev/stdout)" stubs/api/ApiStub.java [port]
 * In tests: ApiStub stub = ApiStub.start(0); stub.url() is the app's apiBaseUrl; stub.stop().
 */

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

@SuppressWarnings("unchecked")
public class ApiStub {
    /**
     * Moshi adapter for plain Object: it reads JSON into Maps, Lists, Strings, Doubles and
     * Booleans, and writes them back out. serializeNulls keeps null fields such as a missing note
     * description as explicit nulls instead of dropping them.
     */
    private static final JsonAdapter<Object> JSON = new Moshi.Builder().build().adapter(Object.class).serializeNulls();
    private final HttpServer server;
    private final List<Object> games;
    private final List<Object> users;
    /**
     * Each token points at the very same map that sits in users, so a note or preset added through
     * a token shows up in that user's entry. Tokens are only added, never removed, so every token
     * issued stays valid until the server stops.
     */
    private final Map<String, Map<String, Object>> tokens = new HashMap<>();
    /**
     * A single counter supplies ids for both new users and new presets, so the two never share an
     * id within one run.
     */
    private long nextId = 1000;

    record Reply(int status, Object body) {}

    public static void main(String[] args) throws IOException {
        ApiStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("API stand-in at " + stub.url() + "/api/");
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public static ApiStub start(int port) throws IOException {
        return new ApiStub(port);
    }

    private ApiStub(int port) throws IOException {
        Path seed = Path.of("stubs/api/seed.json");
        // The seed is looked for first relative to the repository root, then in the working
        // directory. The whole document is read, and its whole numbers are turned into Longs,
        // before anything else runs.
        Map<String, Object> data = (Map<String, Object>) read(Files.readString(Files.exists(seed) ? seed : Path.of("seed.json")));
        games = (List<Object>) data.get("games");
        users = (List<Object>) data.get("users");
        for (Object u : users) {
            // A seeded user may carry a fixed token. It is taken out of the user map so that it
            // never appears in replies, and it is registered so that requests can sign in with it
            // at once.
            Object token = ((Map<String, Object>) u).remove("token");
            if (token != null) tokens.put((String) token, (Map<String, Object>) u);
        }
        // The second argument of 0 leaves the request backlog at the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL, without "/api/". */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        // The delay of 0 stops the server at once without waiting for exchanges still in progress.
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(ex);
        } catch (RuntimeException | IOException e) {
            // Any failure while routing becomes a 400 whose message is the exception text. This
            // covers bad input such as a non-numeric game id (NumberFormatException from
            // Long.valueOf), a missing latitude, or a JSON body of the wrong shape.
            reply = error(400, "bad request: " + e);
        }
        byte[] body = reply.body() == null ? null : JSON.toJson(reply.body()).getBytes(UTF_8);
        if (body != null) ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // A length of -1 tells the JDK server that no body follows, which is how the 204 replies
        // with a null body are sent.
        ex.sendResponseHeaders(reply.status(), body == null ? -1 : body.length);
        if (body != null) ex.getResponseBody().write(body);
        ex.close();
    }

    private Reply route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath().substring("/api/".length());
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        // The path is split at most once, so "games/7" gives ["games", "7"] and "progress/reset"
        // gives ["progress", "reset"]. Only games and notes treat the second part as an id, so the
        // switch key for the first is "GET games/{id}", while the second keeps its full path.
        String[] parts = path.split("/", 2);
        boolean withId = parts.length == 2 && (parts[0].equals("games") || parts[0].equals("notes"));
        String id = withId ? parts[1] : null;
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Both "Bearer abc" and a bare "abc" give the token "abc". With no header the token is
        // null, and the HashMap lookup then gives no user.
        String token = auth == null ? null : auth.startsWith("Bearer ") ? auth.substring(7) : auth;
        Map<String, Object> user = tokens.get(token);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // GET parameters come from the query string. Other methods read the body as a form only
        // when it is declared form-encoded; otherwise the form is empty and one() gives "" for
        // every key. POST presets reads the body as JSON instead.
        Map<String, List<String>> form = form(method.equals("GET") ? ex.getRequestURI().getRawQuery()
                : type != null && type.startsWith("application/x-www-form-urlencoded") ? body : null);
        switch (method + " " + (withId ? parts[0] + "/{id}" : path)) {
            case "POST login": {
                String name = one(form, "username"), password = one(form, "password");
                Map<String, Object> u = users().filter(x -> (name.equals(x.get("username")) || name.equals(x.get("email")))
                        && password.equals(x.get("password"))).findFirst().orElse(null);
                return u == null ? error(401, "invalid username or password") : ok(session(u, newToken(u)));
            }
            case "POST register":
                return register(form);
            case "GET user":
                return user == null ? error(401, "not signed in") : ok(session(user, token));
            case "GET games/{id}": {
                // A signed-in user needs ageVerified set to true. An anonymous caller instead
                // needs any non-empty recaptchaToken in the query.
                if (user != null && !Boolean.TRUE.equals(user.get("ageVerified"))) return error(403, "age verification required");
                if (user == null && one(form, "recaptchaToken").isEmpty()) return error(403, "reCAPTCHA required");
                Map<String, Object> game = game(id);
                if (game == null) return error(404, "unknown game");
                Set<Object> ids = locations(game).map(l -> l.get("id")).collect(Collectors.toSet());
                // The game is copied shallowly so that the per-user fields are added to the reply
                // without being stored on the shared game. Notes and presets are the user's whole
                // lists, not only those of this game.
                Map<String, Object> reply = new LinkedHashMap<>(game);
                reply.put("notes", user == null ? List.of() : user.get("notes"));
                reply.put("presets", user == null ? List.of() : user.get("presets"));
                // Found ids are narrowed to this game's locations: with locations {1, 2} and found
                // [2, 9], the reply lists [2].
                reply.put("foundLocationIds", user == null ? List.of() : found(user).stream().filter(ids::contains).collect(Collectors.toList()));
                return ok(reply);
            }
            case "POST notes": {
                if (user == null) return error(401, "not signed in");
                Map<String, Object> note = note(UUID.randomUUID().toString(), form);
                notes(user).add(note);
                return ok(note);
            }
            case "PUT notes/{id}": case "DELETE notes/{id}": {
                if (user == null) return error(401, "not signed in");
                // Only the caller's own notes are searched, so another user's note id gives 404,
                // not access.
                Map<String, Object> note = notes(user).stream().filter(n -> id.equals(n.get("id"))).findFirst().orElse(null);
                if (note == null) return error(404, "no such note");
                if (method.equals("DELETE")) {
                    notes(user).remove(note);
                    return new Reply(204, null);
                }
                // The note is rebuilt wholly from the form, so a PUT that leaves out description
                // or colorHex sets that field to null, and one without latitude or longitude fails
                // with 400.
                note.putAll(note(id, form));
                return ok(note);
            }
            case "POST presets": {
                if (user == null) return error(401, "not signed in");
                Map<String, Object> request = (Map<String, Object>) read(body);
                Map<String, Object> preset = new LinkedHashMap<>();
                preset.put("id", nextId++);
                preset.put("title", request.get("title"));
                preset.put("categoryIds", request.get("categoryIds"));
                ((List<Object>) user.get("presets")).add(preset);
                return ok(preset);
            }
            case "POST search": {
                // Search needs no sign-in. An empty query matches every title, so the reply is
                // then just the requested ids that exist in some game.
                String query = one(form, "query").toLowerCase(Locale.ROOT);
                // Ids are passed as repeated keys, as in locationIds=3&locationIds=8. With no
                // locationIds at all nothing can match, and the reply is 404.
                Set<Long> within = form.getOrDefault("locationIds", List.of()).stream().map(Long::valueOf).collect(Collectors.toSet());
                List<Object> hits = games.stream().flatMap(g -> locations((Map<String, Object>) g))
                        .filter(l -> within.contains(l.get("id")) && ((String) l.get("title")).toLowerCase(Locale.ROOT).contains(query))
                        .map(l -> l.get("id")).collect(Collectors.toList());
                return hits.isEmpty() ? error(404, "no locations match") : ok(Map.of("locationIds", hits));
            }
            case "POST progress/reset": {
                if (user == null) return error(401, "not signed in");
                Map<String, Object> game = game(one(form, "gameId"));
                if (game == null) return error(404, "unknown game");
                String mapId = one(form, "mapId");
                // A list such as "3, 5,," gives {3, 5}: blank entries are dropped and the rest are
                // trimmed.
                Set<Long> categories = Stream.of(one(form, "categoryIds").split(",")).filter(s -> !s.isBlank())
                        .map(s -> Long.valueOf(s.trim())).collect(Collectors.toSet());
                // An empty mapId or an empty category set means no filter on that field. With
                // mapId=2 and categoryIds=5, a location is reset only if it lies on map 2 and
                // lists category 5 among its categories.
                Set<Object> reset = locations(game)
                        .filter(l -> mapId.isEmpty() || l.get("mapId").equals(Long.valueOf(mapId)))
                        .filter(l -> categories.isEmpty() || ((List<Object>) l.get("categoryIds")).stream().anyMatch(categories::contains))
                        .map(l -> l.get("id")).collect(Collectors.toSet());
                found(user).removeIf(reset::contains);
                return new Reply(204, null);
            }
            case "POST purchases/verify":
                return error(402, "purchase could not be verified");
            default:
                return error(404, "not found");
        }
    }

    private Reply register(Map<String, List<String>> form) {
        String name = one(form, "username"), email = one(form, "email"), password = one(form, "password");
        Map<String, List<String>> errors = new LinkedHashMap<>();
        // Each field's checks form an else-if chain, so each field reports at most its first
        // failing rule. Different fields are still all checked, so one 400 can list several
        // fields.
        if (name.isBlank()) add(errors, "username", "Username is required");
        else if (name.length() < 3) add(errors, "username", "Username must be at least 3 characters");
        else if (users().anyMatch(u -> name.equalsIgnoreCase((String) u.get("username")))) add(errors, "username", "Username is already taken");
        if (!email.contains("@")) add(errors, "email", "Email is not valid");
        else if (users().anyMatch(u -> email.equalsIgnoreCase((String) u.get("email")))) add(errors, "email", "Email is already registered");
        if (password.length() < 8) add(errors, "password", "Password must be at least 8 characters");
        else if (!password.equals(one(form, "passwordConfirmation"))) add(errors, "password", "Passwords do not match");
        if (one(form, "recaptchaToken").isEmpty()) add(errors, "recaptchaToken", "reCAPTCHA required");
        if (!errors.isEmpty()) return new Reply(400, Map.of("errors", errors));
        // Map.of gives an immutable map, so it is copied into a LinkedHashMap, which the later
        // puts and per-user lists need. New users start with isPro false and ageVerified true.
        Map<String, Object> u = new LinkedHashMap<>(Map.of("id", nextId++, "username", name, "email", email, "password", password,
                "isPro", false, "ageVerified", true));
        u.put("foundLocationIds", new ArrayList<>());
        u.put("notes", new ArrayList<>());
        u.put("presets", new ArrayList<>());
        users.add(u);
        return ok(session(u, newToken(u)));
    }

    /** Moshi reads every number as a Double; whole ones become Longs here, as ids are compared as Longs. */
    private static Object read(String json) throws IOException {
        return wholeNumbers(JSON.fromJson(json));
    }

    private static Object wholeNumbers(Object value) {
        // Maps and lists are changed in place, and only their values are converted, so keys stay
        // Strings.
        if (value instanceof Map<?, ?> map) ((Map<String, Object>) map).replaceAll((k, v) -> wholeNumbers(v));
        else if (value instanceof List<?> list) ((List<Object>) list).replaceAll(ApiStub::wholeNumbers);
        else if (value instanceof Double d && d == Math.rint(d)) return d.longValue();
        return value;
    }

    private static Reply ok(Object body) {
        return new Reply(200, body);
    }

    private static Reply error(int status, String message) {
        return new Reply(status, Map.of("error", message));
    }

    private static void add(Map<String, List<String>> errors, String field, String message) {
        errors.computeIfAbsent(field, k -> new ArrayList<>()).add(message);
    }

    private Stream<Map<String, Object>> users() {
        return users.stream().map(u -> (Map<String, Object>) u);
    }

    private Map<String, Object> game(String id) {
        // Both sides of equals must be Longs; the seed's ids are, after read(). A non-numeric id
        // throws here and so becomes a 400 in handle.
        return games.stream().map(g -> (Map<String, Object>) g).filter(g -> g.get("id").equals(Long.valueOf(id))).findFirst().orElse(null);
    }

    private static Stream<Map<String, Object>> locations(Map<String, Object> game) {
        return ((List<Object>) game.get("locations")).stream().map(l -> (Map<String, Object>) l);
    }

    private static List<Object> found(Map<String, Object> user) {
        return (List<Object>) user.get("foundLocationIds");
    }

    private static List<Map<String, Object>> notes(Map<String, Object> user) {
        return (List<Map<String, Object>>) user.get("notes");
    }

    private static Map<String, Object> note(String id, Map<String, List<String>> form) {
        Map<String, Object> note = new LinkedHashMap<>();
        note.put("id", id);
        note.put("title", one(form, "title"));
        // one() gives "" for both an absent and an empty key, so containsKey separates "not sent",
        // stored as null, from "sent empty", stored as "".
        note.put("description", form.containsKey("description") ? one(form, "description") : null);
        note.put("colorHex", form.containsKey("colorHex") ? one(form, "colorHex") : null);
        note.put("latitude", Double.valueOf(one(form, "latitude")));
        note.put("longitude", Double.valueOf(one(form, "longitude")));
        return note;
    }

    /** The user as the app sees it, with the token of this session. */
    private static Map<String, Object> session(Map<String, Object> user, String token) {
        Map<String, Object> reply = new LinkedHashMap<>();
        // Only these five fields are exposed, so the password and the per-user lists never leave
        // the server in a session reply.
        for (String key : List.of("id", "username", "email", "isPro", "ageVerified")) reply.put(key, user.get(key));
        reply.put("token", token);
        return reply;
    }

    private String newToken(Map<String, Object> user) {
        // Every login or registration makes a new random token, and earlier tokens of the same
        // user stay in the map.
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    /** An x-www-form-urlencoded body or query; a repeated key gives a list. */
    private static Map<String, List<String>> form(String encoded) {
        Map<String, List<String>> form = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return form;
        for (String pair : encoded.split("&")) {
            // The limit of 2 keeps any "=" inside a value. A key with no "=", as in "a=1&b", gets
            // the value "".
            String[] kv = pair.split("=", 2);
            // URLDecoder also turns "+" into a space, as form encoding requires.
            form.computeIfAbsent(URLDecoder.decode(kv[0], UTF_8), k -> new ArrayList<>())
                    .add(kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        return form;
    }

    private static String one(Map<String, List<String>> form, String key) {
        List<String> values = form.get(key);
        // Only the first value of a repeated key is used, and an absent key gives "", never null.
        return values == null ? "" : values.get(0);
    }
}
