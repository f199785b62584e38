/*
 * Product size from JSON; each value is text in the given unit, null when not sent.
 */
package bejo.woo.Res.ProductModels;

public class Dimension {
    public String length;
    public String width;
    public String height;
    public String unit;
}
