/*
 * Reply holding one post, or for comments the post with one page of its comments.
 */
package bejo.jsonapi.Res;

import bejo.jsonapi.Post;

public class ResPost extends Response {
    public Post post = new Post();
}
