/*
 * Response for an order's shipping step: it carries a cart token, the orders to check, the
 * shipping address, location data and the names of the form fields to show. checkActiveInForm
 * reports whether one ShippingForms field is in that list.
 */
package bejo.jsonapi.Res;

import bejo.woo.Res.Locatioan;
import bejo.woo.Res.OrderModels.ShippingAddress;

import java.util.ArrayList;
import java.util.List;

public class ResUserOrderShipping extends Response {

    public String               cart_token="";

    public List<CheckOrder> check_orders = new ArrayList<>();
    public List<String> shipping_form = new ArrayList<>();
    public ShippingAddress shipping;
    public Locatioan locations;

    public enum ShippingForms{
        FIRST_NAME,
        LAST_NAME,
        COMPANY,
        ADDRESS_1,
        ADDRESS_2,
        CITY,
        STATE,
        POSTCODE,
        COUNTRY,
        EMAIL,
        PHONE,
        NOTE
    }

    /**
     * The string must match the enum constant's name exactly, so ADDRESS_1 needs "ADDRESS_1". A
     * null or empty list gives false.
     */
    public boolean checkActiveInForm(ShippingForms key)
    {
        if (shipping_form != null && shipping_form.size()!=0)
        {
            return shipping_form.contains(key.toString());
        }
        return false;
    }
}
