/*
 * Reply holding all orders of a customer.
 */
package bejo.woo.Res.OrderModels;

import bejo.jsonapi.Res.Response;

import java.util.ArrayList;
import java.util.List;

public class ResOrdersResult extends Response {
    public List<OrderResult> orders = new ArrayList<>();
}
