// Stand-in (stubs) for Google Places text search and place details, answering from the reference table.
package standin.address;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.sun.net.httpserver.HttpExchange;

/**
 * Answers Places text search and details only from the fixed reference table, not from Google's
 * own place data.
 */
final class GoogleStandIn extends StandInServer.Handler {

    private static final String PLACE_PREFIX = "ref-";

    private final AtomicInteger failures = new AtomicInteger();

    void failNext(int count) {
        failures.set(count);
    }

    @Override
    void serve(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.query(exchange);
        String path = exchange.getRequestURI().getPath();
        JsonObject answer = new JsonObject();
        // failNext makes the next requests answer UNKNOWN_ERROR before the key is even checked, a
        // test hook the real service has no counterpart for.
        if (failures.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0) {
            answer.add("status", "UNKNOWN_ERROR");
        } else if (!StandInServer.KEY.equals(params.get("key"))) {
            answer.add("status", "REQUEST_DENIED").add("error_message", "The provided API key is invalid.");
        } else if (path.endsWith("/textsearch/json")) {
            textSearch(params.get("query"), answer);
        } else if (path.endsWith("/details/json")) {
            details(params.get("placeid"), answer);
        } else {
            answer.add("status", "INVALID_REQUEST");
        }
        StandInServer.send(exchange, 200, "application/json", answer.toString());
    }

    private void textSearch(String query, JsonObject answer) {
        if (query == null || query.trim().isEmpty()) {
            answer.add("status", "INVALID_REQUEST").add("results", new JsonArray());
            return;
        }
        List<ReferenceTable.Entry> found = ReferenceTable.search(query, null);
        JsonArray results = new JsonArray();
        for (ReferenceTable.Entry entry : found) {
            results.add(new JsonObject().add("place_id", PLACE_PREFIX + entry.id)
                    .add("formatted_address", entry.formatted()).add("geometry", geometry(entry)));
        }
        answer.add("status", found.isEmpty() ? "ZERO_RESULTS" : "OK").add("results", results);
    }

    private void details(String placeId, JsonObject answer) {
        ReferenceTable.Entry entry = placeId != null && placeId.startsWith(PLACE_PREFIX)
                ? ReferenceTable.byId(placeId.substring(PLACE_PREFIX.length())) : null;
        if (entry == null) {
            answer.add("status", "NOT_FOUND");
            return;
        }
        JsonArray components = new JsonArray();
        // Short names equal long names here except for state and country, while Google often gives
        // an abbreviated short name for a route.
        component(components, entry.premise, entry.premise, "street_number");
        component(components, entry.street, entry.street, "route");
        component(components, entry.locality, entry.locality, "locality");
        component(components, entry.county, entry.county, "administrative_area_level_2");
        component(components, entry.state, entry.stateCode, "administrative_area_level_1");
        component(components, entry.country, entry.iso2, "country");
        component(components, entry.postalCode, entry.postalCode, "postal_code");
        answer.add("status", "OK").add("result",
                new JsonObject().add("place_id", placeId).add("address_components", components)
                        .add("formatted_address", entry.formatted()).add("geometry", geometry(entry)));
    }

    private static void component(JsonArray components, String longName, String shortName, String type) {
        JsonArray types = new JsonArray().add(type);
        if (!"street_number".equals(type) && !"route".equals(type) && !"postal_code".equals(type)) {
            types.add("political");
        }
        components.add(new JsonObject().add("long_name", longName).add("short_name", shortName).add("types", types));
    }

    private static JsonObject geometry(ReferenceTable.Entry entry) {
        return new JsonObject().add("location", new JsonObject().add("lat", Double.parseDouble(entry.latitude))
                .add("lng", Double.parseDouble(entry.longitude)));
    }
}
