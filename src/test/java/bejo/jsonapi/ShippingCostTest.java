/*
 * Builds four shipping methods with string amounts, runs them through ShippingCost.getMethods, and
 * checks each computed fee, its minimum-amount flag, and that id and title carry over in the same
 * order; a null list gives an empty result.
 */
package bejo.jsonapi;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * ShippingCost's fee rule: a minimum order amount wins and is flagged, then the no-class cost,
 * else cost, extra cost and insurance added; amounts that are not whole numbers count as 0.
 */
public class ShippingCostTest {

    @Test
    public void feeOfEachMethodInOrder() {
        // No minimum and no no-class cost, so the fee is the sum 40000 + 10000 + 5000 = 55000.
        ShippingCost flat = method("flat_rate:4", "40000", "10000", "5000", "0", "0");
        // The no-class cost of 30000 is taken instead of the sum 40000 + 10000 + 0 = 50000.
        ShippingCost noClass = method("flat_rate:5", "40000", "10000", "0", "30000", "0");
        // A minimum amount of 5000000 wins over both the no-class cost and the sum, and sets
        // is_min_amount.
        ShippingCost free = method("free_shipping:3", "40000", "0", "0", "30000", "5000000");
        // Each value here is a fraction, text, empty or a dash, so each counts as 0; with min
        // "7.0" also 0, the fee is 0 with no minimum flag.
        ShippingCost odd = method("flat_rate:6", "12.5", "abc", "", "-", "7.0");
        List<ShippingCost.ShippingCostParsed> fees = ShippingCost.getMethods(Arrays.asList(flat, noClass, free, odd));
        assertEquals(4, fees.size());
        check(fees.get(0), 55000, false, "flat_rate:4");
        check(fees.get(1), 30000, false, "flat_rate:5");
        check(fees.get(2), 5000000, true, "free_shipping:3");
        check(fees.get(3), 0, false, "flat_rate:6");
        assertTrue(ShippingCost.getMethods(null).isEmpty());
    }

    private static ShippingCost method(String id, String cost, String extra, String insurance, String noClass, String min) {
        ShippingCost m = new ShippingCost();
        m.method_id = id;
        m.title = "Method " + id;
        m.cost = cost;
        m.extra_cost = extra;
        m.insurance_cost = insurance;
        m.no_class_cost = noClass;
        m.min_amount = min;
        return m;
    }

    private static void check(ShippingCost.ShippingCostParsed fee, int amount, boolean minimum, String id) {
        assertEquals(amount, fee.fee);
        assertEquals(minimum, fee.is_min_amount);
        assertEquals(id, fee.method_id);
        assertEquals("Method " + id, fee.title);
    }
}
