/*
 * One line of an order: sent from the bag (product, quantity, and in the cart check the price)
 * and read back in the customer's orders (name).
 */
package bejo.woo.Res.OrderModels;

public class LineItem {
    public int    product_id;
    public int    quantity;
    public String price;
    public String name = "";
}
