package org.talend.dataquality.address.melissaData.personator;

/**
 * Escapes text put into the XML sent to Personator.
 */
public final class XMLHelper {

    private XMLHelper() {
    }

    /**
     * Replaces the characters XML reserves by their entities, e.g. "A<B" gives "A&lt;B".
     */
    public static String protectSpecialCharacters(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\'':
                sb.append("&apos;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
