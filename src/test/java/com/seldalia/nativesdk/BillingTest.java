/*
 * Checks the billing calls of SeldaLiaManager against StandInPlayStore, whose products and
 * purchases each test sets up and tearDown clears. Every call reports through one Res listener
 * that keeps the code and the list or object it got. Before onReady each call reports
 * SERVICE_DISCONNECTED; after it, the catalog, purchase, consume and history calls answer from the
 * store state. A paid purchase returns a signed request, and GameAnalytics logs its price in
 * cents.
 */
package com.seldalia.nativesdk;

import static com.android.billingclient.api.BillingClient.BillingResponseCode.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.android.billingclient.api.StandInPlayStore;
import com.seldalia.nativesdk.Interface.*;
import com.seldalia.nativesdk.Manager.SeldaLiaManager;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.function.Consumer;
import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    static class Res implements CommonListCompleteListener, CommonCompleteListener {
        /**
         * 99 stays only if no callback ran, so a missing answer shows up as a wrong code.
         */
        int code = 99;
        JSONArray list;
        JSONObject obj;
        public void onComplete(int c, JSONArray a) { code = c; list = a; }
        public void onComplete(int c, JSONObject o) { code = c; obj = o; }
    }

    final SeldaLiaManager m = new SeldaLiaManager(Robolectric.setupActivity(TestSupport.GameActivity.class));

    /**
     * Runs the call with a fresh listener and idles the main looper so callbacks posted there have
     * arrived before the result is read.
     */
    static Res call(Consumer<Res> c) {
        Res r = new Res();
        c.accept(r);
        shadowOf(Looper.getMainLooper()).idle();
        return r;
    }
    static int code(Consumer<Res> c) { return call(c).code; }

    @After
    public void tearDown() { StandInPlayStore.reset(); }
    @Test
    public void billingAnswersUnpaidUnlessOwned() throws Exception {
        assertEquals(SERVICE_DISCONNECTED, code(r -> m.getCatalogAsync(r, "gem")));
        assertEquals(SERVICE_DISCONNECTED, code(m::getPurchasesAsync));
        assertEquals(OK, code(m::onReady));
        // The price is in micros: 1_990_000 formats as "$1.99".
        StandInPlayStore.addProduct("gem", "Gem", "A gem", 1_990_000, "USD");
        // Ids are comma-separated; "none" is unknown and left out, so one product comes back.
        Res cat = call(r -> m.getCatalogAsync(r, "gem,none"));
        assertEquals(1, cat.list.length());
        JSONObject p = cat.list.getJSONObject(0);
        assertEquals("gem Gem $1.99 USD", p.getString("productID") + " " + p.getString("title") + " "
                + p.getString("price") + " " + p.getString("priceCurrencyCode"));
        // A product not set purchasable answers USER_CANCELED, and an unknown id answers
        // SERVICE_TIMEOUT.
        assertEquals(USER_CANCELED, code(r -> m.purchaseAsync(r, "gem")));
        assertEquals(SERVICE_TIMEOUT, code(r -> m.purchaseAsync(r, "none")));
        assertEquals(0, call(m::getPurchasesAsync).list.length());
        assertEquals(0, call(m::getPurchasesHistoryAsync).list.length());
        assertEquals(ITEM_NOT_OWNED, code(r -> m.consumePurchaseAsync(r, "unknown")));
        String token = StandInPlayStore.ownPurchase("gem").getPurchaseToken();
        assertEquals(token, call(m::getPurchasesAsync).list.getJSONObject(0).getString("purchaseToken"));
        Res used = call(r -> m.consumePurchaseAsync(r, token));
        // Code and token are joined so that one assertion checks both: OK and the consumed token.
        assertEquals(OK + token, used.code + used.obj.getString("purchaseToken"));
        // A consumed purchase still shows in the history.
        assertEquals(token, call(m::getPurchasesHistoryAsync).list.getJSONObject(0).getString("purchaseToken"));
    }

    @Test
    public void paidPurchaseIsReportedAndLoggedInCents() throws Exception {
        call(m::onReady);
        StandInPlayStore.addProduct("gem", "Gem", "A gem", 1_990_000, "USD");
        StandInPlayStore.setPurchasable("gem");
        Res buy = call(r -> m.purchaseAsync(r, "gem"));
        assertEquals(OK, buy.code);
        JSONObject p = buy.list.getJSONObject(0);
        // signedRequest has the form "<Base64 SHA-256 of the JSON>--GP--<Base64 JSON>".
        String[] signed = p.getString("signedRequest").split("--GP--");
        byte[] json = Base64.getDecoder().decode(signed[1]);
        JSONObject o = new JSONObject(new String(json));
        assertEquals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(json)), signed[0]);
        assertEquals(o.getString("purchaseToken") + " gem", p.getString("purchaseToken") + " " + p.getString("productID"));
        // The JSON holds milliseconds, and the reported purchaseTime is whole seconds.
        assertEquals(o.getLong("purchaseTime") / 1000, p.getLong("purchaseTime"));
        assertTrue(ShadowLog.getLogsForTag("GameAnalytics").stream().anyMatch(l ->
                l.msg.startsWith("addBusinessEvent {amount=199,")));
    }
}
