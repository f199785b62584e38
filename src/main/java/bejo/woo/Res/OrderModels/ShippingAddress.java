/*
 * Address of the shipping form, as sent to the site and read back from it; state is a state code.
 */
package bejo.woo.Res.OrderModels;

public class ShippingAddress {
    public String first_name = "";
    public String last_name  = "";
    public String company    = "";
    public String address_1  = "";
    public String address_2  = "";
    public String city       = "";
    public String state      = "";
    public String postcode   = "";
    public String country    = "";
    public String email      = "";
    public String phone      = "";
}
