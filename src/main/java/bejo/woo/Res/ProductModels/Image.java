/*
 * One product image from JSON.
 */
package bejo.woo.Res.ProductModels;

public class Image {
    public String src;
}
