/*
 * Category record from JSON, whose parent is found lazily by id from a list that the caller
 * supplies.
 */
package bejo.jsonapi;

import bejo.woo.Res.ProductModels.Product;

import java.util.List;

public class Category {
	public int id;
	public String slug = "";
	public String title = "";
	public String icon = "ic_mood";
	public String description = "";
	public int parent = -1;
	public int post_count;
	public String image = "";
	public boolean is_sliders_circle = false;
	public long timedown = 0;
	public List<Product> products;
	public List<Slider> sliders;
	public String post_view = "one_news_large";
	private Category _PARENT = null;
	private boolean _searched_parent = false;
	public boolean is_menu = false;

	public Category(){
	}

	/**
	 * Searches only once. The first call scans L for a Category whose id equals parent and
	 * remembers it; later calls return that value even if L differs. If the first search found
	 * nothing, every later call returns null. Items that are not a Category are skipped.
	 */
	public Category getParent(List<?> L){
		if(_searched_parent){
			return _PARENT;
		}
		_searched_parent = true;
		for(Object c : L){
			if(c instanceof Category){
				Category ca = (Category)c;
				if(ca.id == parent){
					_PARENT = ca;
					return ca;
				}
			}
		}
		return null;
	}

}
