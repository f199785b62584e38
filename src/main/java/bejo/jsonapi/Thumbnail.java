/*
 * The sizes of one image as parsed from JSON; a missing size is null, except full and thumbnail,
 * which Author.getAvatarURL reads without a check.
 */
package bejo.jsonapi;

public class Thumbnail {
	public ThumbnailNode full      = new ThumbnailNode();
	public ThumbnailNode thumbnail = new ThumbnailNode();
	public ThumbnailNode medium;
	public ThumbnailNode large;
	public ThumbnailNode post_thumbnail;
}
