// Stand-in for the in-app billing helper's owned purchase.
package sg.com.velnelio.efbui.blkpuzzle;

/**
 * Lacks the sample Purchase's token, order ID and signature.
 */
public class Purchase {
    private final String sku;
    private final String developerPayload;

    Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() { return sku; }

    public String getDeveloperPayload() { return developerPayload; }
}
