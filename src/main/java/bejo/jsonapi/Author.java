/*
 * Author record as parsed from JSON, plus a helper that picks an avatar URL, falling back to a
 * fixed default image.
 */
package bejo.jsonapi;

import java.net.URLEncoder;

public class Author {
	public int    id;
	public String slug        = "";
	public String name        = "";
	public String first_name  = "";
	public String last_name   = "";
	public String nickname    = "";
	public String url         = "";
	public String description = "";
	public String email       = "";
	public Thumbnail avatar = new Thumbnail();
	
	/**
	 * Three cases. A null author gets the default image, at 1024 px when larg is true and 80
	 * otherwise. An author with no avatar gets an address built from the email field as it stands,
	 * with the default URL-encoded as the fallback; its small size is 75, not 80. Otherwise the
	 * avatar's full or thumbnail URL is returned.
	 */
	public static String getAvatarURL(Author author, boolean larg) {
        if (author == null) {
            if (larg) {
                return "https://s.gravatar.com/avatar/00d60277d09f7a61d967d693abbecc72?s=1024&r=x";
            }
            return "https://s.gravatar.com/avatar/00d60277d09f7a61d967d693abbecc72?s=80&r=x";
        }
        if (author.avatar == null) {
            if (larg) {
                return "https://secure.gravatar.com/avatar/" + author.email + "?size=1024&d=" + URLEncoder.encode("https://s.gravatar.com/avatar/00d60277d09f7a61d967d693abbecc72?s=1024&r=x");
            }
            return "https://secure.gravatar.com/avatar/" + author.email + "?size=75&d=" + URLEncoder.encode("https://s.gravatar.com/avatar/00d60277d09f7a61d967d693abbecc72?s=80&r=x");
        }
        if (larg) {
            return author.avatar.full.url;
        }
        return author.avatar.thumbnail.url;
    }
	
}
