/*
 * One image size from JSON: its URL and pixel size.
 */
package bejo.jsonapi;

public class ThumbnailNode {
	public String url = "";
	public int    width;
	public int    height;
}
