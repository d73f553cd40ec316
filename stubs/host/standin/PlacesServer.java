// Stand-in for the Places search web service (tests and the start only).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves GET maps/api/place/search/json on 127.0.0.1 from a JSON file: an array of
 * places with name, vicinity, lat, lng and types.
 */
public class PlacesServer {
    private static class Entry {
        String name;
        String vicinity;
        double lat;
        double lng;
        List<String> types;
    }

    private final Entry[] mPlaces;
    private final HttpServer mServer;

    private PlacesServer(Entry[] places) throws IOException {
        mPlaces = places;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/maps/api/place/search/json", this::search);
        mServer.start();
    }

    public static PlacesServer start(Path placesFile) throws IOException {
        try (Reader in = Files.newBufferedReader(placesFile)) {
            return new PlacesServer(new Gson().fromJson(in, Entry[].class));
        }
    }

    /**
     * @return e.g. "http://127.0.0.1:4711/", with the trailing slash Retrofit needs
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        JsonObject answer = new JsonObject();
        JsonArray results = new JsonArray();
        // Only key, location, radius and type are read; other query parameters of the Places web
        // service, such as keyword or language, have no effect here.
        String type = query.get("type");
        // Any key passes here, even an empty one, while the Places web service checks the key and
        // answers REQUEST_DENIED for one it does not accept.
        if (query.get("key") == null) {
            answer.addProperty("status", "REQUEST_DENIED");
        } else if (query.get("location") == null || query.get("radius") == null) {
            answer.addProperty("status", "INVALID_REQUEST");
        } else {
            String[] location = query.get("location").split(",");
            double lat = Double.parseDouble(location[0].trim());
            double lng = Double.parseDouble(location[1].trim());
            double radius = Double.parseDouble(query.get("radius"));
            for (Entry p : mPlaces) {
                if ((type == null || p.types.contains(type)) && distance(lat, lng, p.lat, p.lng) <= radius) {
                    JsonObject point = new JsonObject();
                    point.addProperty("lat", p.lat);
                    point.addProperty("lng", p.lng);
                    JsonObject geometry = new JsonObject();
                    geometry.add("location", point);
                    // A result holds only name, vicinity and geometry.location; results from the
                    // Places web service also carry fields such as place_id and types.
                    JsonObject place = new JsonObject();
                    place.addProperty("name", p.name);
                    place.addProperty("vicinity", p.vicinity);
                    place.add("geometry", geometry);
                    results.add(place);
                }
            }
            answer.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
        }
        answer.add("results", results);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Great-circle distance in metres (haversine).
     */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
