/*
 * Comment record from JSON: the text and date, with the writer either as a site user (author) or
 * as a plain name.
 */
package bejo.jsonapi;

public class Comment {
	public String name    = "";
	public String content = "";
	public String date    = "";
	public Author author;
}
