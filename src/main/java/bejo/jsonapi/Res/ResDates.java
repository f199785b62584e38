/*
 * Reply of the date index: each pair is the value that selects a date's posts (first) and its
 * label (second).
 */
package bejo.jsonapi.Res;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class ResDates extends Response {
    public List<Pair<String, String>> Dates = new ArrayList<>();
}
