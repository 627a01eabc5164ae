// Stand-in (stubs) for Melissa Data's Global Address service: a GET for one address, a JSON POST for a batch,
// verified against the reference table.
package standin.address;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sun.net.httpserver.HttpExchange;

/**
 * Verifies against the fixed reference table with a small set of result codes and a fixed Version
 * of standin, in place of the real Global Address service's own address data and version string.
 */
final class MelissaStandIn extends StandInServer.Handler {

    @Override
    void serve(HttpExchange exchange) throws IOException {
        JsonArray records = new JsonArray();
        String key;
        if ("POST".equals(exchange.getRequestMethod())) {
            JsonObject request = JsonObject.readFrom(StandInServer.body(exchange));
            key = request.getString("CustomerID", "");
            String separator = separator(request.getString("Options", ""));
            for (JsonValue value : request.get("Records").asArray()) {
                JsonObject in = value.asObject();
                records.add(verify(text(in, "RecordID"), text(in, "AddressLine1") + " " + text(in, "Locality") + " "
                        + text(in, "AdministrativeArea") + " " + text(in, "PostalCode"), text(in, "Country"), separator));
            }
        } else {
            Map<String, String> params = StandInServer.query(exchange);
            key = params.get("id");
            records.add(verify("1", params.get("a1") + " " + params.get("loc") + " " + params.get("admarea") + " "
                    + params.get("postal"), params.get("ctry"), separator(params.get("opt"))));
        }
        String result = key == null || key.isEmpty() ? "GE04" : StandInServer.KEY.equals(key) ? "" : "GE05";
        JsonObject answer = new JsonObject().add("Version", "standin").add("TransmissionReference", "")
                .add("TransmissionResults", result).add("TotalRecords", result.isEmpty() ? records.size() : 0)
                .add("Records", result.isEmpty() ? records : new JsonArray());
        StandInServer.send(exchange, 200, "application/json", answer.toString());
    }

    private static String text(JsonObject object, String name) {
        JsonValue value = object.get(name);
        return value != null && value.isString() ? value.asString() : "";
    }

    /** The LineSeparator option (e.g. "LineSeparator:PIPE"); semicolon by default. */
    private static String separator(String options) {
        String name = "SEMICOLON";
        for (String option : String.valueOf(options).split(",")) {
            if (option.startsWith("LineSeparator:")) {
                name = option.substring("LineSeparator:".length());
            }
        }
        switch (name) {
        case "PIPE":
            return "|";
        case "CR":
            return "\r";
        case "LF":
            return "\n";
        case "CRLF":
            return "\r\n";
        case "TAB":
            return "\t";
        case "BR":
            return "<BR>";
        default:
            return ";";
        }
    }

    /**
     * Result codes: AV24 premise verified, AV23 street verified with AE11 (premise missing) or AE10 (premise not
     * found), AE05 several candidates, AE02 unknown street.
     */
    private static JsonObject verify(String recordId, String text, String country, String separator) {
        List<ReferenceTable.Entry> found = ReferenceTable.search(text, country);
        JsonObject record = new JsonObject().add("RecordID", recordId);
        if (found.size() != 1) {
            return record.add("Results", found.isEmpty() ? "AE02" : "AE05").add("FormattedAddress", "")
                    .add("CountryName", country == null ? "" : country);
        }
        ReferenceTable.Entry entry = found.get(0);
        String results = entry.premiseIn(text) ? "AV24,GS05" : entry.otherPremiseIn(text) ? "AV23,AE10" : "AV23,AE11";
        boolean premise = results.startsWith("AV24");
        return record.add("Results", results)
                .add("FormattedAddress", (premise ? entry.line1() : entry.street) + separator + entry.lastLine())
                .add("PremisesNumber", premise ? entry.premise : "").add("Thoroughfare", entry.street)
                .add("Locality", entry.locality).add("AdministrativeArea", entry.stateCode)
                .add("SubAdministrativeArea", entry.county).add("CountryName", entry.country)
                .add("PostalCode", entry.postalCode).add("Latitude", entry.latitude).add("Longitude", entry.longitude);
    }
}
