/*
 * A downloadable file. getString gives its label and falls back to the download URL when
 * download_name is empty.
 */
package bejo.woo.Res.DownloadModels;

public class Download {
    public String download_name ="";

    public String base_file_name;
    public String downloads_remaining;
    public FileModel file;

    public String download_url;

    public String getString() {
        if ("".equals(download_name)){
            return download_url;
        }
        return download_name;
    }

    public class FileModel{
        public String name ="";
        public String file ="";
    }
}
