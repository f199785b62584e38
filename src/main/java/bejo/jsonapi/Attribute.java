/*
 * Product attribute offered as a filter of a store category, from JSON.
 */
package bejo.jsonapi;

public class Attribute {
	public int    id;
	public String name = "";
	public String slug = "";
}
