// Stand-in for the Google Play billing helper's result type: a response code and a message.
package pws.scanem.util;

public class IabResult {
    static final int OK = 0;
    static final int BILLING_UNAVAILABLE = 3;
    int response;
    String message;

    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
