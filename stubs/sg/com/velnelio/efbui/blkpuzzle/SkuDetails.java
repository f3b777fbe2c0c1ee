// Stand-in for the in-app billing helper's store listing of an item.
package sg.com.velnelio.efbui.blkpuzzle;

/**
 * Lacks the sample's getSku and getDescription.
 */
public class SkuDetails {
    private final String title;
    private final String price;

    SkuDetails(String title, String price) {
        this.title = title;
        this.price = price;
    }

    public String getTitle() { return title; }

    public String getPrice() { return price; }
}
