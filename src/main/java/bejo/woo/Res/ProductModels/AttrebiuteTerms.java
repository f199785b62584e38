/*
 * One term (value) of a product attribute, with the number of products that have it.
 */
package bejo.woo.Res.ProductModels;

public class AttrebiuteTerms {
    public String name = "";
    public String slug = "";
    public int    count;
}
