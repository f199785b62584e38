/*
 * Post or page record as parsed from JSON. modified is a number written as text, compared with the
 * value the list had when the post was opened.
 */
package bejo.jsonapi;

import java.util.ArrayList;
import java.util.List;

public class Post {
	public int    id;
	public String type           = "";
	public String url            = "";
	public String title          = "";
	public String content        = "";
	public String excerpt        = "";
	public String date           = "";
	public String modified       = "";
	public String comment_status = "";
	public int    comment_count;
	public String thumbnail      = "";
	public Thumbnail thumbnail_images;
	public Author author;
	public List<Attachment>  attachments;
	public List<CustomField> custom_fields;
	public List<Comment>     comments = new ArrayList<>();
}
