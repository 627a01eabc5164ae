// Stand-in for the studio's ReturnCode: whether a step went well, and its message.
package org.talend.utils.sugars;

public class ReturnCode {

    private boolean ok = true;

    private String message;

    public ReturnCode() {
    }

    public ReturnCode(boolean ok) {
        this.ok = ok;
    }

    public ReturnCode(String message, boolean ok) {
        this.message = message;
        this.ok = ok;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReturnCode(String message, boolean ok) {
        this.message = message;
        this.ok = ok;
    }
}
