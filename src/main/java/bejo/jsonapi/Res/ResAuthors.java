/*
 * Reply holding authors: the author index, or the one user of a login, register or nickname change.
 */
package bejo.jsonapi.Res;

import bejo.jsonapi.Author;

import java.util.ArrayList;
import java.util.List;

public class ResAuthors extends Response {
    public List<Author> authors = new ArrayList<>();
}
