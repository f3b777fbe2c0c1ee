// Stand-in for the in-app billing helper: a store that takes no payment, so nothing is owned unless a test puts it in; answers on the main looper.
package sg.com.velnelio.efbui.blkpuzzle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    /** Owned purchases by SKU, shared by all helpers as the store's record would be. */
    private static final Map<String, Purchase> OWNED = new HashMap<>();
    private static final String PRICE = "$0.99";

    private boolean disposed;

    /**
     * Ignores both arguments, whereas the Play billing sample's IabHelper keeps the key to verify
     * purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) { }

    /** Test hook (never called by the app): the player now owns a purchase of this SKU. */
    public static Purchase addOwnedPurchaseForTest(String sku, String developerPayload) {
        final Purchase purchase = new Purchase(sku, developerPayload);
        OWNED.put(sku, purchase);
        return purchase;
    }

    /** Answers later on the main looper, unless the helper is disposed by then. */
    private void answer(final Runnable work) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!disposed) work.run();
        });
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Always reports success, whereas the sample helper first binds to the billing service and
        // reports failure when billing is unavailable.
        answer(() -> listener.onIabSetupFinished(new IabResult(0, "Setup successful.")));
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> skus,
            final QueryInventoryFinishedListener listener) {
        answer(() -> {
            final Inventory inventory = new Inventory();
            if (querySkuDetails) {
                // Gives each listing the fixed price and the SKU as its title, and only for the
                // SKUs passed in, whereas the sample fetches store details for owned SKUs too.
                for (String sku : skus) inventory.details.put(sku, new SkuDetails(sku, PRICE));
            }
            inventory.purchases.putAll(OWNED);
            listener.onQueryInventoryFinished(new IabResult(0, "Inventory refreshed."), inventory);
        });
    }

    /** Nothing can be paid for: the flow ends without a purchase (7 = the item is owned already). */
    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener, String developerPayload) {
        answer(() -> listener.onIabPurchaseFinished(OWNED.containsKey(sku)
                ? new IabResult(7, "Item already owned.")
                : new IabResult(1, "No purchase made: this store takes no payment."), null));
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        answer(() -> {
            final boolean owned = purchase != null && OWNED.remove(purchase.getSku(), purchase);
            listener.onConsumeFinished(purchase, owned
                    ? new IabResult(0, "Consumed.")
                    : new IabResult(8, "Item not owned."));
        });
    }

    /** The "RESPONSE_CODE" extra of a store result intent, int or long; 0 when absent. */
    public int getResponseCodeFromIntent(Intent data) {
        if (data == null || !data.hasExtra("RESPONSE_CODE")) return 0;
        final long asLong = data.getLongExtra("RESPONSE_CODE", Long.MIN_VALUE);
        return asLong != Long.MIN_VALUE ? (int) asLong : data.getIntExtra("RESPONSE_CODE", 0);
    }

    public void dispose() { disposed = true; }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
