/*
 * Order as sent to the site. The address is used for both billing and shipping. payment_details
 * asks for paying on delivery; the caller sets it to null to pay online.
 */
package bejo.woo.Res.OrderModels;

import java.util.ArrayList;
import java.util.List;

public class BillingModel {
    public int customer_id;
    public ShippingAddress billing_address;
    public ShippingAddress shipping_address;
    public List<LineItem> line_items;
    public List<FeeLine> fee_lines;
    public List<ShippingLine> shipping_lines = new ArrayList<>();
    public PaymentDetails payment_details = new PaymentDetails();
    public String note = "";

    public BillingModel(int customer, ShippingAddress address, List<LineItem> line_items, List<FeeLine> fee_lines, ShippingLine shipping_line) {
        this.customer_id = customer;
        this.billing_address = address;
        this.shipping_address = address;
        this.line_items = line_items;
        this.fee_lines = fee_lines;
        this.shipping_lines.add(shipping_line);
    }

    public static class PaymentDetails {
        public String method_id = "cod";
        public String method_title = "Cash on delivery";
        public boolean paid = false;
    }
}
