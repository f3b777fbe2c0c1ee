// Stand-in for the in-app billing helper's result: response 0 is success.
package sg.com.velnelio.efbui.blkpuzzle;

/**
 * Lacks the getResponse and getMessage accessors of the sample's IabResult.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() { return response == 0; }

    public boolean isFailure() { return !isSuccess(); }

    @Override
    public String toString() { return message + " (response " + response + ")"; }
}
