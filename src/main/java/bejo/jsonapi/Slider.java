/*
 * One slide from JSON: the image URL and the intent opened on tap (empty for none).
 */
package bejo.jsonapi;

public class Slider {
	public String url    = "";
	public String intent = "";
}
