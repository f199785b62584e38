/*
 * Extra charge of an order, such as the price of a chosen product variation; total is an amount
 * as text.
 */
package bejo.woo.Res.OrderModels;

public class FeeLine {
    public String title;
    public String total;
}
