/*
 * Reply holding one order: the order just placed, or the one whose status was asked.
 */
package bejo.woo.Res.OrderModels;

import bejo.jsonapi.Res.Response;

public class ResOrderResult extends Response {
    public OrderResult order;
}
