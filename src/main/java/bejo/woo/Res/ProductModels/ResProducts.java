/*
 * Reply holding one page of products; a page shorter than WcApi.PAGE_SIZE is the last.
 */
package bejo.woo.Res.ProductModels;

import bejo.jsonapi.Res.Response;

import java.util.ArrayList;
import java.util.List;

public class ResProducts extends Response {
    public List<Product> products = new ArrayList<>();
}
