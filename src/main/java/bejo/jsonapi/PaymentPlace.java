/*
 * Settings of paying on delivery, from JSON: whether it is offered, and the shipping method ids it
 * is offered for (an empty list means all of them).
 */
package bejo.jsonapi;

import java.util.ArrayList;
import java.util.List;

public class PaymentPlace {
	public boolean enabled = false;
	public List<String> enable_for_method = new ArrayList<>();
}
