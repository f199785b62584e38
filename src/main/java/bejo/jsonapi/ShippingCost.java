/*
 * Shipping option as sent by the API, with amounts as strings, and conversion of each option to
 * one integer fee.
 */
package bejo.jsonapi;

import java.util.ArrayList;
import java.util.List;

public class ShippingCost {
	public String method_id = "";
	public String title = "Shipping Method...";
	public String cost 		  = "0";
	public String extra_cost  = "0";
	public String insurance_cost  = "0";
	public String no_class_cost  = "0";
	public String min_amount = "0";
	
	public ShippingCost(){
		
	}
	
	/**
	 * Result of getMethod: a single fee, plus a flag telling whether it came from min_amount.
	 */
	public static class ShippingCostParsed{
		public int fee = 0;
		public boolean is_min_amount;
		public String title;
		public String method_id;
		
		public ShippingCostParsed(int fee, boolean is_min_amount, String title, String method_id){
			this.fee = fee;
			this.is_min_amount = is_min_amount;
			this.title = title;
			this.method_id = method_id;
		}
	}
	
	/**
	 * One parsed entry per input, in the same order; a null or empty list gives an empty result.
	 */
	public static List<ShippingCostParsed> getMethods(List<ShippingCost> ships){
		List<ShippingCostParsed> res = new ArrayList<>();
		if(ships == null || ships.size() == 0){
			return res;
		}
		for(ShippingCost sh : ships){
			res.add(sh.getMethod());
		}
		return res;
	}
	
	/**
	 * Precedence: a positive min_amount wins and is flagged; otherwise a positive no_class_cost;
	 * otherwise cost plus extra_cost plus insurance_cost. For example, cost 100, extra 20,
	 * insurance 5 and the rest 0 gives 125, unflagged; setting min_amount to 500 gives 500,
	 * flagged, whatever the others are.
	 */
	public ShippingCostParsed getMethod(){
		int cost 		= toInteger(ShippingCost.this.cost);
		int extra_cost  = toInteger(ShippingCost.this.extra_cost);
		int insurance_cost  = toInteger(ShippingCost.this.insurance_cost);
		int no_class_cost  = toInteger(ShippingCost.this.no_class_cost);
		int min_amount  = toInteger(ShippingCost.this.min_amount);
		int fee = 0;
		if(min_amount > 0){
			return new ShippingCostParsed(min_amount, true, title, method_id);
		}
		if(no_class_cost > 0){
			return new ShippingCostParsed(no_class_cost, false, title, method_id);
		}
		fee = cost + extra_cost + insurance_cost;
		return new ShippingCostParsed(fee, false, title, method_id);
	}
	
	/**
	 * Text that is not a whole number, such as 12.5 or abc, becomes 0, so decimal amounts are
	 * dropped rather than rounded.
	 */
	private int toInteger(String str){
		try{
			return Integer.parseInt(str);
		}catch(Exception ex){
			return 0;
		}
	}
	
}
