/*
 * Reply of the shipping methods for an address, with the settings of paying on delivery.
 */
package bejo.jsonapi.Res;

import bejo.jsonapi.PaymentPlace;
import bejo.jsonapi.ShippingCost;

import java.util.List;

public class ResShippings extends Response {
    public List<ShippingCost> shipping;
    public PaymentPlace payment_place;
}
