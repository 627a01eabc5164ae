// Stand-in (stubs) for Loqate's REST verification (v1) and batch service (authorize, create, confirm, status,
// getfile), verifying against the reference table.
package standin.address;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.talend.csv.CSVReader;
import com.talend.csv.CSVWriter;

/**
 * Serves Loqate's v1 verification and batch calls from the fixed reference table, keeping
 * sessions, uploads and batches only in this handler's memory, unlike the real service, which
 * verifies against its own address data.
 */
final class LoqateStandIn extends StandInServer.Handler {

    static final List<String> OUTPUT_COLUMNS = Arrays.asList("ID", "AVC", "Address1", "Address2", "Address3",
            "Premise", "Thoroughfare", "Locality", "AdministrativeArea", "SubAdministrativeArea", "CountryName",
            "PostalCode", "PostalCodePrimary", "Latitude", "Longitude");

    /** Processing time of a confirmed batch. */
    private static final long PROCESSING_MILLIS = 300;

    private final Set<String> sessions = ConcurrentHashMap.newKeySet();

    private final Map<String, String> uploads = new ConcurrentHashMap<String, String>();

    private final Map<Integer, String[]> batches = new ConcurrentHashMap<Integer, String[]>();

    private final AtomicInteger nextBatchId = new AtomicInteger(5000);

    @Override
    void serve(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.query(exchange);
        String path = exchange.getRequestURI().getPath();
        JsonObject answer = new JsonObject();
        if (path.endsWith("/authorize.php")) {
            if (StandInServer.USER.equals(params.get("username")) && StandInServer.PASSWORD.equals(params.get("password"))) {
                String session = UUID.randomUUID().toString();
                sessions.add(session);
                answer.add("status", "OK").add("session_id", session);
            } else {
                error(answer, "Wrong username or password");
            }
        } else if (path.endsWith("/getfile.php")) {
            String[] batch = sessions.contains(params.get("session_id")) ? findFile(params.get("filename")) : null;
            if (batch != null) {
                StandInServer.send(exchange, 200, "text/plain", batch[2]);
            } else {
                StandInServer.send(exchange, 404, "text/plain", "No such file");
            }
            return;
        } else if (path.endsWith("/status.php")) {
            status(params, answer);
        } else if (!StandInServer.KEY.equals(params.get("lqtkey"))) {
            error(answer, "Invalid lqtkey");
        } else if (path.endsWith("/create.php")) {
            String confirmCode = UUID.randomUUID().toString();
            uploads.put(confirmCode, uploadedFile(exchange));
            answer.add("status", "OK").add("confirmcode", confirmCode).add("hasheaderline", true);
        } else if (path.endsWith("/confirm.php")) {
            String file = uploads.remove(String.valueOf(params.get("confirmcode")));
            if (file == null) {
                error(answer, "Invalid confirm code");
            } else {
                // The whole batch is verified right here on confirm; status then reports
                // Processing only until the fixed PROCESSING_MILLIS have passed, whatever the size
                // of the file.
                int batchId = nextBatchId.getAndIncrement();
                batches.put(batchId, new String[] { String.valueOf(System.currentTimeMillis() + PROCESSING_MILLIS),
                        "output" + batchId + ".txt", process(file, params) });
                answer.add("status", "OK").add("BatchId", batchId).add("BatchStatus", "Processing");
            }
        } else {
            Map<String, String> result = verify(params.get("addr") + " " + params.get("lcty") + " " + params.get("admn")
                    + " " + params.get("pcde"), params.get("ctry"), params.get("opts"));
            JsonObject item = new JsonObject();
            result.forEach(item::add);
            answer.add("status", "OK").add("results", new JsonArray().add(item));
        }
        StandInServer.send(exchange, 200, "application/json", answer.toString());
    }

    private static void error(JsonObject answer, String details) {
        answer.add("status", "Error").add("details", details).add("ErrorMessage", details);
    }

    private void status(Map<String, String> params, JsonObject answer) {
        String[] batch = null;
        try {
            batch = batches.get(Integer.valueOf(params.get("batchid")));
        } catch (NumberFormatException e) {
            // no such batch
        }
        if (!sessions.contains(params.get("session_id"))) {
            error(answer, "Invalid session id");
        } else if (batch == null) {
            error(answer, "Invalid batch id");
        } else {
            boolean finished = System.currentTimeMillis() >= Long.parseLong(batch[0]);
            answer.add("status", "OK").add("BatchStatus", finished ? "Finished" : "Processing").add("Info",
                    new JsonObject().add("batch_id", params.get("batchid")).add("outputFile", finished ? batch[1] : ""));
        }
    }

    private String[] findFile(String name) {
        for (String[] batch : batches.values()) {
            if (batch[1].equals(name)) {
                return batch;
            }
        }
        return null;
    }

    /** The content of the multipart part, between its blank line and the closing boundary. */
    private static String uploadedFile(HttpExchange exchange) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        StringBuilder content = new StringBuilder();
        boolean inContent = false;
        for (String line : StandInServer.body(exchange).split("\r?\n")) {
            if (line.startsWith(boundary)) {
                inContent = false;
            } else if (inContent) {
                content.append(line).append('\n');
            } else if (line.isEmpty()) {
                inContent = true;
            }
        }
        return content.toString();
    }

    /** Verifies each row of a tab-separated input file (ID, Address, Locality, AdministrativeArea, PostalCode, Country). */
    private static String process(String file, Map<String, String> params) throws IOException {
        CSVReader reader = new CSVReader(new StringReader(file), '\t');
        reader.setQuoteChar('"');
        reader.setEscapeChar('\\');
        reader.setSkipEmptyRecords(true);
        StringWriter out = new StringWriter();
        CSVWriter writer = new CSVWriter(out);
        writer.setSeparator('\t');
        writer.setQuoteChar('"');
        writer.setEscapeChar('\\');
        writer.writeNext(OUTPUT_COLUMNS.toArray(new String[0]));
        if ("true".equals(params.get("hasheaderline"))) {
            reader.readNext();
        }
        String opts = "DefaultCountry=" + params.get("optiondefaultcountry") + ",ForceCountry="
                + params.get("optionforcecountry");
        while (reader.readNext()) {
            String[] row = Arrays.copyOf(reader.getValues(), 6);
            Map<String, String> result = verify(row[1] + " " + row[2] + " " + row[3] + " " + row[4], row[5], opts);
            result.put("ID", row[0]);
            String[] values = new String[OUTPUT_COLUMNS.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = result.get(OUTPUT_COLUMNS.get(i));
            }
            writer.writeNext(values);
        }
        writer.close();
        return out.toString();
    }

    /**
     * Loqate's answer for one address: an AVC such as V44-I44-P6-100 (status, verified and parsed levels: 4
     * premise, 3 street) and the address fields; an unknown address gives U00, several candidates A33, and a level
     * below the MinimumVerificationLevel option R with the input kept.
     */
    static Map<String, String> verify(String text, String country, String opts) {
        Map<String, String> options = new LinkedHashMap<String, String>();
        for (String option : String.valueOf(opts).split(",")) {
            String[] pair = option.split("=", 2);
            if (pair.length == 2 && !"null".equals(pair[1])) {
                options.put(pair[0], pair[1]);
            }
        }
        if (options.containsKey("ForceCountry")) {
            country = options.get("ForceCountry");
        } else if (country == null || country.isEmpty() || "null".equals(country)) {
            country = options.get("DefaultCountry");
        }
        Map<String, String> result = new LinkedHashMap<String, String>();
        List<ReferenceTable.Entry> found = ReferenceTable.search(text, country);
        int minimum = Integer.parseInt(options.getOrDefault("MinimumVerificationLevel", "0"));
        if (found.size() == 1) {
            ReferenceTable.Entry entry = found.get(0);
            boolean premise = entry.premiseIn(text);
            int level = premise ? 4 : 3;
            if (level >= minimum) {
                // The AVC only ever takes a few fixed forms here (V44-I44-P6-100, V33-I33-P4-080
                // and the R, A and U codes below), not the full range of levels and match scores
                // the real service reports.
                result.put("AVC", "V" + level + level + "-I" + level + level + "-P" + (premise ? "6-100" : "4-080"));
                result.put("Address1", premise ? entry.line1() : entry.street);
                result.put("Address2", entry.lastLine());
                result.put("Address3", entry.country);
                result.put("Premise", premise ? entry.premise : "");
                result.put("Thoroughfare", entry.street);
                result.put("Locality", entry.locality);
                result.put("AdministrativeArea", entry.stateCode);
                result.put("SubAdministrativeArea", entry.county);
                result.put("CountryName", entry.country);
                result.put("PostalCode", entry.postalCode);
                result.put("PostalCodePrimary", entry.postalCode.split("[ -]")[0]);
                result.put("Latitude", entry.latitude);
                result.put("Longitude", entry.longitude);
                return result;
            }
            result.put("AVC", "R" + level + level + "-I" + level + level + "-P4-050");
        } else {
            result.put("AVC", found.isEmpty() ? "U00-I00-P0-000" : "A33-I33-P4-050");
        }
        result.put("Address1", text.replaceAll("\\bnull\\b", "").trim().replaceAll("\\s+", " "));
        result.put("CountryName", country == null ? "" : country);
        return result;
    }
}
