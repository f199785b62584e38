/*
 * Tag or custom menu entry from JSON: a title shown on a button or menu item, the intent it opens
 * and an optional drawable name for its icon.
 */
package bejo.jsonapi;

public class EventTag {
	public String title = "";
	public String event = "";
	public String icon  = "";
}
