/*
 * Product attribute from the API, split into two kinds by its slug. Attributes whose slug starts
 * with "joapp_" and that have options are priced option groups, and all others are plain
 * attributes. getJoAppVariations and getAttrebiuts split a list along that line, and
 * getJoAppVariation parses each option into a value and a price.
 */
package bejo.woo.Res.ProductModels;

import android.util.Pair;

import bejo.jsonapi.Res.Response;

import ir.obtetor.news.Config;

import java.util.ArrayList;
import java.util.List;

public class Attribute extends Response {
    public int id;
    public String        name;
    public String        slug ="";
    public int           position;
    public boolean       visible;
    public boolean       variation;
    public List<String> options;



    public boolean isJoAppVariation(){
        // An attribute with the prefix but no options counts as plain, so it goes to
        // getAttrebiuts.
        if (slug.startsWith("joapp_") && options!=null && options.size()>0)
            return true;
        else
            return false;
    }
    public static List<JoAppVariation> getJoAppVariations(List<Attribute> attrs)
    {
        List<JoAppVariation> res=new ArrayList<>();
        for (Attribute a:attrs)
        {
            if (a.isJoAppVariation()) {
                // The group is labelled with the attribute's name, not its slug.
                JoAppVariation jv = new JoAppVariation(a.name);
                jv.variations = a.getJoAppVariation();
                res.add(jv);
            }
        }
        return res;
    }

    public static List<Attribute>getAttrebiuts(List<Attribute> attrs)
    {
        List<Attribute> res=new ArrayList<>();
        for (Attribute a:attrs)
        {
            if (!a.isJoAppVariation()){
                res.add(a);
            }
        }
        return res;
    }


    /**
     * Named group of options;
     * items are first=value,second = price
     */
    public static class JoAppVariation{
        public String name ="";
        /**
         * Starts at -1, which is below every index in variations.
         */
        public int Selected=-1;
        public List<Pair<String,Integer>> variations = new ArrayList<>();

        public JoAppVariation (String name){
            this.name=name;
        }
    }

    public List<Pair<String,Integer>> getJoAppVariation()
    {
        List<Pair<String,Integer>> res =new ArrayList<>();

        if (isJoAppVariation()==false)
            return res;

        for (String opt:options)
        {

            int price=0;
            String value=opt;
            // Only an option with exactly one colon carries a price: "Large:5000" splits into a
            // value part and a price part, each passed through Config.trim. "Red" or "a:b:c" keep
            // the whole text with price 0. If the price part does not parse as an integer,
            // Integer.parseInt throws.
            String []arr= opt.split(":");
            if (arr.length==2){
                value =Config.trim(arr[0]);
                price=Integer.parseInt(Config.trim(arr[1]));
            }

            res.add(new Pair<String, Integer>(value,price));

        }
        return res;
    }
}
