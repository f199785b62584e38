/*
 * Reply of the category index of the news app or the store: categories, sliders, tags and menus,
 * the store switches and the server time t in epoch seconds.
 */
package bejo.jsonapi.Res;

import bejo.jsonapi.Category;
import bejo.jsonapi.EventTag;
import bejo.jsonapi.Slider;

import java.util.ArrayList;
import java.util.List;

public class ResCategorys extends Response {
    public List<Category> categories = new ArrayList<>();
    public List<Slider>   sliders;
    public List<EventTag> tags;
    public List<EventTag> menus;
    public boolean using_woocommerce = false;
    public boolean allow_guest       = false;
    public long    t;
}
