/*
 * Attachment of a post from JSON; only its image sizes are read.
 */
package bejo.jsonapi;

public class Attachment {
	public Thumbnail images;
}
