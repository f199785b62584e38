/*
 * Base response for the JSON API, holding version, status, error and paging fields. StrJSON and
 * getLog write the object as JSON through Gson, and hasError decides whether the call failed.
 */
package bejo.jsonapi.Res;

import com.google.gson.Gson;

public class Response {
    public String       method ="";
    public int          joapp_api_version_code=0;
    public String       joapp_api_version;
    public String       joapp_api_apk_url="";
    public String       details   ="";
    public int          v               =200;

    public String       post_view       ="";
    public boolean      isCache         = false;

    public String     status       = "";
    public String     error        = "";
    public String     description;

    public int pages;
    public int count;
    public int count_total=-2;

    public String StrJSON(){
        return new Gson().toJson(this,getClass());
    }

    public boolean hasError() {
        // Only status "ok" with an empty error passes. A fresh response, whose status is "",
        // counts as an error.
        return (error.length()>0 || status.equals("error") || !status.equals("ok"));
    }

    public static String getLog(Response r)
    {
        if (r == null) {
            return "";
        } else {
            try {
                // Passing getClass() makes Gson write the subclass's fields too. A serialization
                // failure gives "", as a null response does.
                return r.StrJSON();
            }catch (Exception e){

            }
        }
        return "";
    }

}
