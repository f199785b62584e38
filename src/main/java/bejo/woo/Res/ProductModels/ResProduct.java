/*
 * Reply holding one product.
 */
package bejo.woo.Res.ProductModels;

import bejo.jsonapi.Res.Response;

public class ResProduct extends Response {
    public Product product;
}
