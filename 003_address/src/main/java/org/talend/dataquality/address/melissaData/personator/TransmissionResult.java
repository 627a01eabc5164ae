/*
 * Lists the result codes a cloud service can report about a whole request, each tied to a short
 * title and a longer explanation. A caller holding a raw code string turns it into a constant with
 * fromCode, then reads the texts through the getters or gets all three at once from toString.
 */
package org.talend.dataquality.address.melissaData.personator;

public enum TransmissionResult {
    
    SE01("SE01", "Cloud Service Internal Error", "The cloud service experienced an internal error."),
    /**
     * GE01 and GE02 are request-level codes; their long descriptions note that geocode results
     * reuse the same code strings with another meaning, so a code string alone does not say which
     * kind of result it is.
     */
    GE01("GE01", "Empty Request Structure",
            "The SOAP, JSON, or XML request structure is empty. Not to be confused with the GE01 GeoCode result code."),
    GE02("GE02", "Empty Request Record Structure",
            "The SOAP, JSON, or XML request record structure is empty. Not to be confused with the GE02 GeoCode result code."),
    GE03("GE03", "Records Per Request Exceeded", "The counted records sent more than the number of records allowed per request."),
    GE04("GE04", "Empty License Key", "The License Key is empty."),
    GE05("GE05", "Invalid License Key", "The License Key is invalid."),
    GE06("GE06", "Disabled License Key", "The License Key is disabled."),
    GE07("GE07", "Invalid Request", "The SOAP, JSON, or XML request is invalid."),
    GE08("GE08", "Product/Level Not Enabled", "The License Key is invalid for this product or level."),
    GE09("GE09", "Customer Does Not Exist", "The Customer ID is not in our system."),
    GE10("GE10", "Customer License Disabled", "The encrypted license is on the ban list."),
    GE11("GE11", "Customer Disabled", "The Customer ID is disabled."),
    GE12("GE12", "IP Blocklisted", "The IP Address is on the global ban list."),
    GE13("GE13", "IP Not Allowlisted", "The IP Address is not on the customer's allowlist."),
    GE20("GE20", "Verify Not Activated", "The Verify package was requested but is not active for the License Key."),
    GE21("GE21", "Append Not Activated", "The Append package was requested but is not active for the License Key."),
    GE22("GE22", "Move Not Activated", "The Move package was requested but is not active for the License Key."),
    GE23("GE23", "No Valid Action Requested",
            "No valid action was requested by the service. The request must include at least one of the following actions: Check, Verify, Append, or Move."),
    GE24("GE24", "Demographics Not Activated", "The Demographics package was requested but is not active for the License Key."),
    GE27("GE27", "IP Columns Not Activated", "IP Columns requested but not active for the customer ID."),
    GE28("GE28", "SSN Verification Not Activated", "SSN Verification requested but not active for the customer ID."),
    GE29("GE29", "Not Available for Credit License",
            "The requested fields were not available for a credit license. To have access to the demographics fields, please upgrade your license to a subscription.");
    
    
    /**
     * Assigned only in the constructor; code repeats the constant's name as a string, and fromCode
     * matches on that string.
     */
    private String code;
    private String shortDesc;
    private String longDesc;

    public String getCode() {
        return code;
    }


    public String getShortDesc() {
        return shortDesc;
    }


    public String getLongDesc() {
        return longDesc;
    }


    private TransmissionResult(String code, String shortDesc, String longDesc) {
        this.code = code;
        this.shortDesc = shortDesc;
        this.longDesc = longDesc;
    }
    
    /**
     * Scans the constants in declaration order and returns the first whose code equals the
     * argument exactly, case included. No two constants share a code, so the order does not change
     * the result. An unknown code, a lowercase one such as "ge05", or null gives null, because
     * equals with a null argument is false.
     */
    public static TransmissionResult fromCode(String code) {
        for (TransmissionResult type : TransmissionResult.values()) {
            if (type.getCode().equals(code)) {
                return type;
            }
        }
        return null;
    }
    
    @Override
    public String toString(){
        // Joins the three fields with colons, e.g. GE04 gives "GE04:Empty License Key:The License
        // Key is empty."; the GE23 long description holds a colon of its own, so splitting this
        // text on colons does not always give three parts.
        return getCode() + ":" + getShortDesc() + ":" + getLongDesc();
    }
}
