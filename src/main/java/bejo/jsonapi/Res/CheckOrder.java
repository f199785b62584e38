/*
 * One problem the site found in the cart (stock, price), as a message to show.
 */
package bejo.jsonapi.Res;

public class CheckOrder {
    public String message = "";
}
