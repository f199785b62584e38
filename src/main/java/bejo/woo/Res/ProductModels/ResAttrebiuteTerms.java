/*
 * Reply of the terms of one product attribute.
 */
package bejo.woo.Res.ProductModels;

import bejo.jsonapi.Res.Response;

import java.util.ArrayList;
import java.util.List;

public class ResAttrebiuteTerms extends Response {
    public List<AttrebiuteTerms> terms = new ArrayList<>();
}
