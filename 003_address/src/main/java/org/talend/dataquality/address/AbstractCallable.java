package org.talend.dataquality.address;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.dataquality.address.api.AbstractAddressEngine;

/**
 * Base class for address callables.
 * 
 */
public abstract class AbstractCallable {
    
    /** java logger */
    private static final Logger LOG = LoggerFactory.getLogger(AbstractCallable.class);
    
    protected IAddressProvider provider;

    /**
     * 
     * Calc the verification level according to the mapping config.
     * 
     * @param addressVerificationCodeValue
     * @return
     */
    protected String getAddressVerificationLevel(String addressVerificationCodeValue) {
        // A missing or empty code is Unverified without consulting the configured levels.
        if (addressVerificationCodeValue == null || addressVerificationCodeValue.isEmpty()) {
            return PluginConstant.UNVERIFIED;
        }
        // The code may list several codes; "AV25,P" becomes {"AV25", "P"}, and a level matches
        // when any one of them matches.
        String[] split = addressVerificationCodeValue.split(",");

        try {
            // The helper returns an empty string when no level matches, and that empty string is
            // returned as is.
            return VerificationLevelHelper.getVerifyLevelResult(split, provider.getMatchVerifyLevelList());
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }

        return PluginConstant.UNVERIFIED;
    }

    /**
     * Check if the json response indicates that the status is OK or not.
     */
    protected boolean isStatusOK(String status) {
        // A null status gives false, since equals(null) is false.
        return provider.getStatusOKValue().equals(status);
    }

    protected abstract AbstractAddressEngine getEngine();

    protected String getEncodedStr(String str) throws UnsupportedEncodingException {
        // Form encoding: "a b,c" becomes "a+b%2Cc".
        return URLEncoder.encode(str, "UTF8");
    }
    
    /**
     * Get the line separator characters for Loqate according to the engine config ("<BR>" by default).
     * 
     * @return
     */
    protected String getLineSeperateForLoqate() {
    	String theSeparator = "<BR>";  
    	
    	String lineSeparator = getEngine().getEngineConfig().getLineSeparator();
        
        // Values other than the ones below fall back to "<BR>", the same as DEFAULT or null.
        if (lineSeparator != null && !"DEFAULT".equals(lineSeparator)) {
            if ("SEMICOLON".equals(lineSeparator)) {
                theSeparator = ";";
            } else if ("PIPE".equals(lineSeparator)) {
                theSeparator = "|";
            } else if ("CR".equals(lineSeparator)) {
                theSeparator = "\r";
            } else if ("LF".equals(lineSeparator)) {
                theSeparator = "\n";
            } else if ("CRLF".equals(lineSeparator)) {
                theSeparator = "\r\n";
            } else if ("TAB".equals(lineSeparator)) {
                theSeparator = "\t";
            }
        }

        return theSeparator;
    }
    

}
