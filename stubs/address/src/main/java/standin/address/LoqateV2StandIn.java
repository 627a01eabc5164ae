// Stand-in (stubs) for Loqate's Capture Find / Retrieve and International Geocode services (json3), answering
// from the reference table.
package standin.address;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.sun.net.httpserver.HttpExchange;

/**
 * Answers Capture Find, Retrieve and Geocode from the fixed reference table; Find always gives
 * Type Address with an empty Highlight, where the real service can also return containers to drill
 * into and highlight ranges.
 */
final class LoqateV2StandIn extends StandInServer.Handler {

    private static final String ID_PREFIX = "REF-";

    @Override
    void serve(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.query(exchange);
        String path = exchange.getRequestURI().getPath();
        JsonArray items = new JsonArray();
        if (!StandInServer.KEY.equals(params.get("Key"))) {
            items.add(error("2", "Unknown key", "The key you are using to access the service was not found.",
                    "Please check that the key is correct."));
        } else if (path.contains("/Find/")) {
            List<ReferenceTable.Entry> found = ReferenceTable.search(params.get("Text"), params.get("Countries"));
            int limit = params.containsKey("Limit") ? Integer.parseInt(params.get("Limit")) : found.size();
            for (ReferenceTable.Entry entry : found.subList(0, Math.min(limit, found.size()))) {
                items.add(new JsonObject().add("Id", ID_PREFIX + entry.id).add("Type", "Address")
                        .add("Text", entry.line1()).add("Highlight", "").add("Description", entry.lastLine()));
            }
        } else if (path.contains("/Retrieve/")) {
            String id = String.valueOf(params.get("Id"));
            ReferenceTable.Entry entry = id.startsWith(ID_PREFIX) ? ReferenceTable.byId(id.substring(ID_PREFIX.length())) : null;
            if (entry == null) {
                items.add(error("1001", "Id Invalid", "The Id parameter supplied was invalid.",
                        "Try again, using only IDs from the Find services."));
            } else {
                items.add(new JsonObject().add("Id", id).add("BuildingNumber", entry.premise).add("Street", entry.street)
                        .add("City", entry.locality).add("AdminAreaName", entry.county).add("ProvinceName", entry.state)
                        .add("ProvinceCode", entry.stateCode).add("PostalCode", entry.postalCode)
                        .add("CountryName", entry.country).add("CountryIso2", entry.iso2).add("CountryIso3", entry.iso3)
                        .add("Line1", entry.line1())
                        .add("Label", entry.line1() + "\n" + entry.lastLine() + "\n" + entry.country.toUpperCase()));
            }
        } else if (path.contains("/Geocode/")) {
            for (ReferenceTable.Entry entry : ReferenceTable.search(params.get("Location"), params.get("Country"))) {
                items.add(new JsonObject().add("Location", params.get("Location")).add("Name", entry.formatted())
                        .add("Latitude", Double.parseDouble(entry.latitude))
                        .add("Longitude", Double.parseDouble(entry.longitude)));
            }
        }
        StandInServer.send(exchange, 200, "application/json", new JsonObject().add("Items", items).toString());
    }

    private static JsonObject error(String code, String description, String cause, String resolution) {
        return new JsonObject().add("Error", code).add("Description", description).add("Cause", cause)
                .add("Resolution", resolution);
    }
}
