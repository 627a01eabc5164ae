// Reference table of the address stand-ins (stubs): the few addresses of addresses.tsv and the search all stand-ins share.
package standin.address;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class ReferenceTable {

    /** One known address. */
    public static final class Entry {

        public final String id, premise, street, locality, county, state, stateCode, postalCode, country, iso2,
                iso3, latitude, longitude;

        Entry(String[] f) {
            id = f[0];
            premise = f[1];
            street = f[2];
            locality = f[3];
            county = f[4];
            state = f[5];
            stateCode = f[6];
            postalCode = f[7];
            country = f[8];
            iso2 = f[9];
            iso3 = f[10];
            latitude = f[11];
            longitude = f[12];
        }

        public String line1() {
            return premise + " " + street;
        }

        public String lastLine() {
            return locality + " " + stateCode + " " + postalCode;
        }

        public String formatted() {
            return line1() + ", " + locality + ", " + stateCode + " " + postalCode + ", " + country;
        }

        /** True when the text names this entry's premise number. */
        public boolean premiseIn(String text) {
            return tokens(text).contains(premise.toLowerCase(Locale.ROOT));
        }

        /** True when the text holds a number that is neither this premise nor part of the postal code. */
        public boolean otherPremiseIn(String text) {
            Set<String> other = tokens(text);
            other.remove(premise.toLowerCase(Locale.ROOT));
            other.removeAll(tokens(postalCode));
            for (String token : other) {
                if (token.matches("\\d+")) {
                    return true;
                }
            }
            return false;
        }

        boolean inCountry(String name) {
            return name == null || name.trim().isEmpty() || name.trim().equalsIgnoreCase(iso2)
                    || name.trim().equalsIgnoreCase(iso3) || name.trim().equalsIgnoreCase(country);
        }

        int placeScore(Set<String> query) {
            int score = 0;
            for (String part : new String[] { locality, postalCode, state, stateCode }) {
                if (query.containsAll(tokens(part))) {
                    score++;
                }
            }
            return score;
        }
    }

    private static final List<Entry> ENTRIES = load();

    private ReferenceTable() {
    }

    private static List<Entry> load() {
        List<Entry> entries = new ArrayList<Entry>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                ReferenceTable.class.getResourceAsStream("addresses.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.startsWith("#") && !line.trim().isEmpty()) {
                    entries.add(new Entry(line.split("\t")));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return entries;
    }

    static Set<String> tokens(String text) {
        Set<String> tokens = new HashSet<String>();
        if (text != null) {
            tokens.addAll(Arrays.asList(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
            tokens.remove("");
        }
        return tokens;
    }

    public static Entry byId(String id) {
        for (Entry entry : ENTRIES) {
            if (entry.id.equals(id)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The entries whose street the text names, in the given country (any when blank); when the text also names
     * localities, postal codes or states, only the entries naming most of them are kept. Several entries mean
     * the text is ambiguous.
     */
    public static List<Entry> search(String text, String country) {
        Set<String> query = tokens(text);
        List<Entry> found = new ArrayList<Entry>();
        int best = 0;
        for (Entry entry : ENTRIES) {
            if (!entry.inCountry(country) || !query.containsAll(tokens(entry.street))) {
                continue;
            }
            int score = entry.placeScore(query);
            if (score > best) {
                found.clear();
                best = score;
            }
            if (score == best) {
                found.add(entry);
            }
        }
        return found;
    }
}
