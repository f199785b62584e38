/*
 * Reply of the files a customer bought and may download.
 */
package bejo.woo.Res.DownloadModels;

import bejo.jsonapi.Res.Response;

import java.util.ArrayList;
import java.util.List;

public class ResDownloads extends Response {
    public List<Download> downloads = new ArrayList<>();
}
