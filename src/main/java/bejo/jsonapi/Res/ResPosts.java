/*
 * Reply holding one page of posts; the page count and totals are in Response.
 */
package bejo.jsonapi.Res;

import bejo.jsonapi.Post;

import java.util.ArrayList;
import java.util.List;

public class ResPosts extends Response {
    public List<Post> posts = new ArrayList<>();
}
