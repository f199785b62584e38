/*
 * Reply of the product attributes that filter one store category.
 */
package bejo.jsonapi.Res;

import bejo.jsonapi.Attribute;

import java.util.ArrayList;
import java.util.List;

public class ResAttribute extends Response {
    public List<Attribute> filters = new ArrayList<>();
}
