/*
 * Product record from the store API, with text, stock, price, rating, meta and media fields;
 * prices are kept as strings. getImageURL returns the first image's src, or "" when there are no
 * images.
 */
package bejo.woo.Res.ProductModels;

import java.util.HashMap;
import java.util.List;

public class Product {

    public String type;



    public int id;
    public String title;
    public String description;
    public String short_description;

    public boolean   in_stock;
    public int       stock_quantity= 0;
    public boolean   managing_stock=false;
    public boolean   sold_individually =false;
    public int       rating_count;



    public String  price;
    public String  regular_price;


    public String  average_rating ="0.0";
    public String  weight ="0 k/g";
    public String  permalink;


    public boolean  featured    = false;

    public HashMap<String,Object> product_meta=new HashMap<>();

    public List<Attribute> attributes;
    public List<Image> images;
    public Dimension dimensions;


    public String getImageURL(){
        String url="";
        // A null images list is handled like an empty one, and both give "".
        if (images !=null && images.size()>0){
            return images.get(0).src;
        }
        return  url;
    }



}
