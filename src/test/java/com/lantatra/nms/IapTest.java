/*
 * Tests the in-app purchase path of the started game. Each test sets fields of
 * ServiceState.current before or after start() to choose what the service answers, drives the
 * game's InAppPurchase or NetmarbleS object, and compares the native calls collected by
 * received(). Some tests also check the InAppPurchase fields that keep the transaction id, the
 * verify type and the purchases held for verification.
 */
package com.lantatra.nms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lantatra.nms.data.IapInitializeAck;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import net.netmarble.impl.ServiceState;
import net.netmarble.m.billing.raven.Purchase;
import net.netmarble.m.billing.raven.listener.OnPurchaseListener;
import net.netmarble.m.billing.raven.refer.IAPResult;
import net.netmarble.m.billing.raven.refer.IAPSku;

import org.junit.Test;

/** In-app purchase. */
public class IapTest extends GameTest {
    /**
     * Every acknowledgement is for gem10 at 1100; only the transaction id varies. It is a string,
     * and a non-numeric one such as "x" is expected to throw NumberFormatException.
     */
    private static IapInitializeAck ack(String transactionId) {
        IapInitializeAck ack = new IapInitializeAck();
        ack._transactionId = transactionId;
        ack._productId = "gem10";
        ack._amount = 1100;
        ack._applicationId = "app";
        return ack;
    }

    @Test
    public void unpaidPurchaseFailsToTheGame() throws Exception {
        start();
        forget();
        // With no purchase response set in the service state, the game is expected to get exactly
        // one call, verifyFailed(-1005).
        game._inAppPurchase.Initialize(ack("21"));
        assertEquals(Arrays.asList("verifyFailed(-1005)"), received());

        // A purchase response of 6 reaches the game unchanged in verifyFailed. The purchase is
        // still tracked, with empty data and receipt, and transaction id 22 is kept.
        ServiceState.current.purchaseResponse = 6;
        forget();
        game._inAppPurchase.Initialize(ack("22"));
        assertEquals(Arrays.asList("verifyFailed(6)", "TrackMTX(gem10, , )"), received());
        assertEquals(22, game._inAppPurchase.mTransactionId);

        try {
            game._inAppPurchase.Initialize(ack("x"));
            fail();
        } catch (NumberFormatException e) {
            // The failed parse leaves mTransactionId at 22 from the previous call, so the id must
            // be parsed before the field is written.
            assertEquals(22, game._inAppPurchase.mTransactionId);
        }
    }

    @Test
    public void paidPurchaseIsSentToVerify() throws Exception {
        start();
        game._inAppPurchase.Initialize(ack("31"));
        // Paid, as only a test can make it: the store's answer handed to the purchase listener.
        Field listener = InAppPurchase.class.getDeclaredField("purchaseListener");
        // purchaseListener is private, so reflection is the only way to hand it a store answer.
        // Result code 0 with "OK" plays the part of a paid purchase.
        listener.setAccessible(true);
        Purchase paid = new Purchase("googleplay", "app", 31, "GPA.31", "data", "receipt");
        ((OnPurchaseListener) listener.get(game._inAppPurchase)).onPurchase(new IAPResult(0, "OK"), paid);
        List<String> got = received();
        // Verify type 1, the purchase's JSON in a one-element array, false for a purchase that is
        // not a leftover, and the order id GPA.31.
        assertTrue(got.contains("requestVerify(1, [" + paid.toJSONString() + "], false, GPA.31)"));
        assertTrue(got.contains("TrackMTX(gem10, data, receipt)"));
        // The purchase is kept under its transaction id as a Long key, so get(31) with an int
        // would miss it.
        assertEquals(paid, game._inAppPurchase.mPurchases.get(31L));
    }

    @Test
    public void leftoverTransactionOfTheStoreIsVerifiedAtStart() throws Exception {
        Purchase other = new Purchase("onestore", "app", 40, "ONE.40", "data", "receipt");
        Purchase leftover = new Purchase("googleplay", "app", 41, "GPA.41", "data", "receipt");
        // Of the three leftovers, only GPA.41 is expected to be verified, flagged true, with
        // VerifyType.Remain and one entry in mPurchases. The onestore purchase and GPA.42, which
        // has empty data and receipt, are not expected to be verified.
        ServiceState.current.remain = Arrays.asList(other, leftover, new Purchase("googleplay", "app", 42, "GPA.42", "", ""));
        start();
        assertTrue(received().contains("requestVerify(1, [" + leftover.toJSONString() + "], true, GPA.41)"));
        assertEquals(InAppPurchase.VerifyType.Remain, game._inAppPurchase.mVerifyType);
        assertEquals(1, game._inAppPurchase.mPurchases.size());
    }

    @Test
    public void skuListReachesTheGameOnSuccessOnly() throws Exception {
        // Each SKU is expected to reach the game as addSKU(id, price), and the list is expected to
        // be requested in the "real" zone.
        ServiceState.current.skus = Arrays.asList(new IAPSku("gem10", "1.10"), new IAPSku("gem50", "4.40"));
        start();
        assertTrue(received().containsAll(Arrays.asList("addSKU(gem10, 1.10)", "addSKU(gem50, 4.40)")));
        assertEquals("real", ServiceState.current.skuZone);

        // A nonzero SKU response of 3 makes a new request send no addSKU at all.
        ServiceState.current.skuResponse = 3;
        forget();
        game._netmarbleS.requestSkuList();
        assertFalse(received().stream().anyMatch(call -> call.startsWith("addSKU(")));
    }

    @Test
    public void urlEncodeUsesEucKrAndRewrites() {
        // java.net.URLEncoder gives + for a space, leaves * as is and gives %7E for ~, and the
        // expected string differs from it in all three. The Hangul character comes out as two
        // bytes, where UTF-8 would give three.
        assertEquals("a%20b%2A~%C7%D1", InAppPurchase.urlEncodeUTF8("a b*~\ud55c"));
    }
}
