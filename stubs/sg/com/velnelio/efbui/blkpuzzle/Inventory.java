// Stand-in for the in-app billing helper's inventory: store listings asked for and the purchases owned.
package sg.com.velnelio.efbui.blkpuzzle;

import java.util.HashMap;
import java.util.Map;

/**
 * Lacks the sample Inventory's erasePurchase and getAllOwnedSkus.
 */
public class Inventory {
    final Map<String, SkuDetails> details = new HashMap<>();
    final Map<String, Purchase> purchases = new HashMap<>();

    public boolean hasDetails(String sku) { return details.containsKey(sku); }

    public SkuDetails getSkuDetails(String sku) { return details.get(sku); }

    public boolean hasPurchase(String sku) { return purchases.containsKey(sku); }

    public Purchase getPurchase(String sku) { return purchases.get(sku); }
}
