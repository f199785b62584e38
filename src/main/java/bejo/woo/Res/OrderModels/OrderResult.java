/*
 * Order as the site reports it: status is WooCommerce's text (see OrderStatusType.Parse) and
 * payment_details.paid tells whether it has been paid.
 */
package bejo.woo.Res.OrderModels;

import java.util.ArrayList;
import java.util.List;

public class OrderResult {
    public int    id;
    public int    order_number;
    public String order_key = "";
    public String status    = "";
    public List<LineItem> line_items = new ArrayList<>();
    public PaymentDetails payment_details = new PaymentDetails();

    public static class PaymentDetails {
        public boolean paid = false;
    }
}
