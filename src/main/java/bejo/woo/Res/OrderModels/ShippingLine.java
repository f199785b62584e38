/*
 * Shipping method chosen for an order, with its fee.
 */
package bejo.woo.Res.OrderModels;

public class ShippingLine {
    public String method_id;
    public String method_title;
    public int    total;
}
