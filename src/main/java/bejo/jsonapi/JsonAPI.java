/*
 * Builds and sends parameterised requests to a JSON API for posts, pages, categories, authors,
 * dates, comments and user accounts, and hands typed results back through JsonCallback. Each
 * public request method asks a private URL_ builder for a fresh HashMap of parameters, which reads
 * the credential and formatting fields at that moment. It then starts a JsonRequestTask with the
 * result class, a cache mode and ApiProvider.apiEndpoint on AsyncTask's thread pool. A wrapping
 * JsonCallback forwards progress, error and logOut calls and sorts each decoded response into
 * success, logOut or error. The constructor stores the cache root and the derived Images and Datas
 * folders in static fields, so every instance shares the paths set by the latest construction, and
 * ClearCashPost depends on those paths.
 */
package bejo.jsonapi;

import android.os.AsyncTask;

import bejo.request.ApiProvider;
import bejo.request.JsonCallback;
import bejo.request.JsonRequestTask;
import bejo.jsonapi.Res.ResAuthors;
import bejo.jsonapi.Res.ResCategorys;
import bejo.jsonapi.Res.ResDates;
import bejo.jsonapi.Res.ResPost;
import bejo.jsonapi.Res.ResPosts;
import bejo.jsonapi.Res.Response;
import bejo.woo.WcApi;

import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"DefaultFileTemplate", "CanBeFinal", "FieldCanBeLocal"})
public class JsonAPI {
    // Sent as "api_version" only by URL_GET_CATEGORY_INDEX. No other request carries it, so
    // changing it affects the category index alone.
    final String API_VERSION = "500";

    public static String ErrorLoadData = "Error Load Data";

    // Static, so each JsonAPI constructor overwrites it for all instances. ImagesCachePath and
    // DatasCachePath are built from it only inside CashRefresh, so assigning this field directly
    // later does not move those two folders.
    public static String CachePath = null;
    // Cache root plus the platform separator plus "Images", e.g. root "/data/cache" gives
    // "/data/cache/Images". CashRefresh creates the folder when it is missing.
    public static String ImagesCachePath;
    // Built the same way with "Datas". ClearCashPost looks for cached post responses in this
    // folder, so it must be set, through the constructor, before that method is used.
    public static String DatasCachePath;

    public static boolean UsingWoocommerce = false;

    // Sent as "count" by every list request: posts, search results, author posts, pages, date
    // posts and category posts. It sets how many items one page asks for, while the "page"
    // parameter chooses which page.
    public int PageCount = 20;
    // Sent as "post_type" by GetPosts, GetSearchResults, GetAuthorPosts, GetDatePosts and
    // GetCategoryPosts. GetPagesIndex always sends "page" and GetPost always sends "any" instead,
    // so this field has no effect on those two.
    public String PageType = "any";

    // Sent as "API_KEY" by every builder in this class, including login, register and the
    // register-link request, which carry no stored credential besides it.
    public String AK = "";

    // UN and PW go out as "user" and "pass" on every request except login, register and the
    // register-link request. Login and register send their own arguments under those keys, and no
    // method here writes UN or PW.
    public String UN = "";
    public String PW = "";

    // Passed verbatim as "date_format" on post lists, single posts, the about page and comments.
    // This class never formats or parses a date with it itself.
    public String DateFormat = "Y/m/d";

    // Comma-separated field list sent as "include" by the list requests. GetPost and GetAbout send
    // IncludePost instead, so editing this list leaves single-post responses unchanged.
    public String IncludePosts = "id,title,author,date,comment_count,thumbnail,type,excerpt,attachments,url,modified";
    // Sent as "exclude" only by URL_GET_POST and URL_GET_ABOUT. Because it is part of the get_post
    // parameters, changing it also changes the cache file name ClearCashPost computes.
    public String ExcludePost = "comments";
    // Empty by default, but the key is still put in the map, so the query carries "include=" with
    // an empty value rather than no include key at all.
    public String IncludePost = "";

    // Sent as "order" by every list request, including the pages index. Single posts, comments and
    // the indexes do not send it.
    public String Order = "desc";

    public Author USER = null;

    // Created last in the constructor and handed this instance, so the static cache paths are
    // already set when WcApi's constructor runs.
    public WcApi WO;

    // Takes the cache root directory. The order matters: the static CachePath must be assigned
    // before CashRefresh, which builds both subfolder paths from it. Creating a second JsonAPI
    // with another root repoints the static paths for every existing instance too.
    public JsonAPI(String CachePath) {
        JsonAPI.CachePath = CachePath;
        CashRefresh();
        WO = new WcApi(this);
    }

    // Derives ImagesCachePath and DatasCachePath from CachePath and creates each folder when it is
    // missing. The two steps sit in separate try blocks, so an exception on one folder is printed
    // and the other is still attempted. The method returns normally whether or not the folders
    // exist afterwards, because mkdirs' boolean result is not checked.
    private void CashRefresh() {
        try {
            JsonAPI.ImagesCachePath = CachePath + File.separator + "Images";
            File ImagesFolder = new File(JsonAPI.ImagesCachePath);
            // A path that does not exist is never a directory, so this test is true exactly when
            // the path is absent. An existing regular file with that name is left alone and mkdirs
            // is not attempted.
            if (!ImagesFolder.exists() && !ImagesFolder.isDirectory())
                //noinspection ResultOfMethodCallIgnored
                ImagesFolder.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JsonAPI.DatasCachePath = CachePath + File.separator + "Datas";
            // The local reuses the name ImagesFolder, yet here it points at the Datas path.
            File ImagesFolder = new File(JsonAPI.DatasCachePath);
            if (!ImagesFolder.exists() && !ImagesFolder.isDirectory())
                //noinspection ResultOfMethodCallIgnored
                ImagesFolder.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Requests one page of posts of type PageType. PageIndex goes out as "page" unchanged, so
    // whether numbering starts at 0 or 1 is up to the server. chashMode is passed straight to
    // JsonRequestTask. getterInterface must be non-null, because getContext() is called on it
    // while the wrapper is built, before any request starts. The method returns at once, and
    // results arrive later through getterInterface.
    public void GetPosts(int PageIndex, CacheMode chashMode, final JsonCallback<ResPosts> getterInterface) {
        // The anonymous wrapper carries the caller's context, so JsonRequestTask sees the same context as the
        // caller's interface. Each callback is forwarded unchanged except onSuccess, which is
        // filtered first.
        new JsonRequestTask<>(ResPosts.class,
                new JsonCallback<ResPosts>(getterInterface.getContext()) {

                    @Override
                    public void onLoadStart() {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line) {
                        getterInterface.onProgress( Line);
                    }

                    // Every request method in this class shares this dispatch. A response without
                    // an error goes to onSuccess. A response whose status is "login" goes to
                    // logOut with details as the argument. Any other error goes to onError as
                    // ERROR_JSON_READ with the server's error text. A null response, or any
                    // exception thrown while dispatching, becomes ERROR_PARSING_OR_PROCESSING.
                    @Override
                    public void onSuccess(ResPosts Data) {
                        try {
                            if (getterInterface != null) {
                                if (Data != null) {
                                    if (!Data.hasError()) {
                                        getterInterface.onSuccess(Data);
                                    } else {
                                        // The server marks a request that needs a signed-in user
                                        // by setting status to "login". The caller gets details
                                        // through logOut instead of an error. This check assumes
                                        // status is non-null whenever hasError() is true; if it is
                                        // null, the exception turns into the generic parsing error
                                        // below.
                                        if (Data.status.equals("login")) {
                                            getterInterface.logOut(Data.details);
                                        } else {
                                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_JSON_READ, Data.error));
                                        }
                                    }
                                } else {
                                    getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                                }
                            }
                        } catch (Exception e) {
                            // The catch also covers exceptions thrown inside the caller's own
                            // onSuccess or logOut. One response can therefore reach the caller as
                            // onSuccess followed by onError.
                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                        }
                    }

                    @Override
                    public void logOut(String RegisterURL) {
                        getterInterface.logOut(RegisterURL);
                    }

                    @Override
                    public void onError(String data, ApiError err) {
                        getterInterface.onError(data, err);
                    }
                }, chashMode, URL_GET_POSTS(PageIndex), ApiProvider.apiEndpoint).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Same flow and dispatch as GetPosts, with a "search" parameter added. Search goes into the
    // parameter map as given, with no trimming or checking here, and mode is passed through to
    // JsonRequestTask.
    public void GetSearchResults(int PageIndex, String Search, CacheMode mode, final JsonCallback<ResPosts> getterInterface) {
        new JsonRequestTask<>(ResPosts.class,
                new JsonCallback<ResPosts>(getterInterface.getContext()) {

                    @Override
                    public void onLoadStart() {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line) {
                        getterInterface.onProgress( Line);
                    }

                    @Override
                    public void onSuccess(ResPosts Data) {
                        try {
                            if (getterInterface != null) {
                                if (Data != null) {
                                    if (!Data.hasError()) {
                                        getterInterface.onSuccess(Data);
                                    } else {
                                        if (Data.status.equals("login")) {
                                            getterInterface.logOut(Data.details);
                                        } else {
                                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_JSON_READ, Data.error));
                                        }
                                    }
                                } else {
                                    getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                                }
                            }
                        } catch (Exception e) {
                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                        }
                    }

                    @Override
                    public void onError(String data, ApiError err) {
                        getterInterface.onError(data, err);
                    }

                    @Override
                    public void logOut(String RegisterURL) {
                        getterInterface.logOut(RegisterURL);
                    }
                }, mode, URL_GET_SEARCH_RESULTS(PageIndex, Search), ApiProvider.apiEndpoint).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // AuthorID is sent under the key "id", the same key GetPost and GetCategoryPosts use for their
    // own ids. The "joapp" value get_author_posts is what marks this request as an author listing.
    public void GetAuthorPosts(int PageIndex, int AuthorID, CacheMode mode, final JsonCallback<ResPosts> getterInterface) {
        new JsonRequestTask<>(ResPosts.class,
                new JsonCallback<ResPosts>(getterInterface.getContext()) {

                    @Override
                    public void onLoadStart() {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line) {
                        getterInterface.onProgress( Line);
                    }

                    @Override
                    public void onSuccess(ResPosts Data) {
                        try {
                            if (getterInterface != null) {
                                if (Data != null) {
                                    if (!Data.hasError()) {
                                        getterInterface.onSuccess(Data);
                                    } else {
                                        if (Data.status.equals("login")) {
                                            getterInterface.logOut(Data.details);
                                        } else {
                                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_JSON_READ, Data.error));
                                        }
                                    }
                                } else {
                                    getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                                }
                            }
                        } catch (Exception e) {
                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                        }
                    }

                    @Override
                    public void onError(String data, ApiError err) {
                        getterInterface.onError(data, err);
                    }

                    @Override
                    public void logOut(String RegisterURL) {
                        getterInterface.logOut(RegisterURL);
                    }
                }, mode, URL_GET_AUTHOR_POSTS(PageIndex, AuthorID), ApiProvider.apiEndpoint).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    // Uses the get_posts action like GetPosts, but URL_GET_PAGES_INDEX fixes post_type to "page",
    // so PageType has no effect here. The page, mode and callback are only read while the request
    // is being set up.
    public void GetPagesIndex(final int page, final CacheMode mode, final JsonCallback<ResPosts> getterInterface) {
        new JsonRequestTask<>(ResPosts.class,
                new JsonCallback<ResPosts>(getterInterface.getContext()) {

                    @Override
                    public void onLoadStart() {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line) {
                        getterInterface.onProgress( Line);
                    }

                    @Override
                    public void onSuccess(ResPosts Data) {
                        try {
                            if (getterInterface != null) {
                                if (Data != null) {
                                    if (!Data.hasError()) {
                                        getterInterface.onSuccess(Data);
                                    } else {
                                        if (Data.status.equals("login")) {
                                            getterInterface.logOut(Data.details);
                                        } else {
                                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_JSON_READ, Data.error));
                                        }
                                    }
                                } else {
                                    getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                                }
                            }
                        } catch (Exception e) {
                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                        }
                    }

                    @Override
                    public void onError(String data, ApiError err) {
                        getterInterface.onError(data, err);
                    }

                    @Override
                    public void logOut(String RegisterURL) {
                        getterInterface.logOut(RegisterURL);
                    }
                }, mode, URL_GET_PAGES_INDEX(page), ApiProvider.apiEndpoint).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // The only request that sends "api_version", with the value of API_VERSION, "500". It sends no
    // page or count parameters, and the decoded result is a ResCategorys.
    public void GetCategorys(CacheMode chashMode, final JsonCallback<ResCategorys> getterInterface) {
        new JsonRequestTask<>(ResCategorys.class,
                new JsonCallback<ResCategorys>(getterInterface.getContext()) {

                    @Override
                    public void onLoadStart() {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line) {
                        getterInterface.onProgress( Line);
                    }

                    @Override
                    public void onSuccess(ResCategorys Data) {
                        try {
                            if (getterInterface != null) {
                                if (Data != null) {
                                    if (!Data.hasError()) {
                                        getterInterface.onSuccess(Data);
                                    } else {
                                        if (Data.status.equals("login")) {
                                            getterInterface.logOut(Data.details);
                                        } else {
                                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_JSON_READ, Data.error));
                                        }
                                    }
                                } else {
                                    getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                                }
                            }
                        } catch (Exception e) {
                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                        }
                    }

                    @Override
                    public void onError(String data, ApiError err) {
                        getterInterface.onError(data, err);
                    }

                    @Override
                    public void logOut(String RegisterURL) {
                        getterInterface.logOut(RegisterURL);
                    }
                }, chashMode, URL_GET_CATEGORY_INDEX(), ApiProvider.apiEndpoint).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // date goes out unchanged under "date" next to the usual list parameters. This class does not
    // validate it, and it has no link to the DateFormat field.
    public void GetDatePosts(int PageIndex, String date, CacheMode mode, final JsonCallback<ResPosts> getterInterface) {
        new JsonRequestTask<>(ResPosts.class,
                new JsonCallback<ResPosts>(getterInterface.getContext()) {

                    @Override
                    public void onLoadStart() {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line) {
                        getterInterface.onProgress( Line);
                    }

                    @Override
                    public void onSuccess(ResPosts Data) {
                        try {
                            if (getterInterface != null) {
                                if (Data != null) {
                                    if (!Data.hasError()) {
                                        getterInterface.onSuccess(Data);
                                    } else {
                                        if (Data.status.equals("login")) {
                                            getterInterface.logOut(Data.details);
                                        } else {
                                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_JSON_READ, Data.error));
                                        }
                                    }
                                } else {
                                    getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                                }
                            }
                        } catch (Exception e) {
                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                        }
                    }

                    @Override
                    public void onError(String data, ApiError err) {
                        getterInterface.onError(data, err);
                    }

                    @Override
                    public void logOut(String RegisterURL) {
                        getterInterface.logOut(RegisterURL);
                    }
                }, mode, URL_GET_DATE_POSTS(PageIndex, date), ApiProvider.apiEndpoint).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // The parameter order here is (page, id), while GetCommentsPost takes (id, page). Both are
    // int, so swapping them at a call site still compiles but requests the wrong page or category.
    public void GetCategoryPosts(int page, int id, CacheMode mode, final JsonCallback<ResPosts> getterInterface) {
        new JsonRequestTask<>(ResPosts.class,
                new JsonCallback<ResPosts>(getterInterface.getContext()) {

                    @Override
                    public void onLoadStart() {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line) {
                        getterInterface.onProgress( Line);
                    }

                    @Override
                    public void onSuccess(ResPosts Data) {
                        try {
                            if (getterInterface != null) {
                                if (Data != null) {
                                    if (!Data.hasError()) {
                                        getterInterface.onSuccess(Data);
                                    } else {
                                        if (Data.status.equals("login")) {
                                            getterInterface.logOut(Data.details);
                                        } else {
                                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_JSON_READ, Data.error));
                                        }
                                    }
                                } else {
                                    getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                                }
                            }
                        } catch (Exception e) {
                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                        }
                    }

                    @Override
                    public void onError(String data, ApiError err) {
                        getterInterface.onError(data, err);
                    }

                    @Override
                    public void logOut(String RegisterURL) {
                        getterInterface.logOut(RegisterURL);
                    }
                }, mode, URL_GET_CATEGORY_POSTS(page, id), ApiProvider.apiEndpoint).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Sends only the credentials, the API key and the get_author_index action, with no paging
    // parameters, and decodes the reply as ResAuthors.
    public void GetAuthorIndex(CacheMode mode, final JsonCallback<ResAuthors> getterInterface) {
        new JsonRequestTask<>(ResAuthors.class,
                new JsonCallback<ResAuthors>(getterInterface.getContext()) {

                    @Override
                    public void onLoadStart() {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line) {
                        getterInterface.onProgress( Line);
                    }

                    @Override
                    public void onSuccess(ResAuthors Data) {
                        try {
                            if (getterInterface != null) {
                                if (Data != null) {
                                    if (!Data.hasError()) {
                                        getterInterface.onSuccess(Data);
                                    } else {
                                        if (Data.status.equals("login")) {
                                            getterInterface.logOut(Data.details);
                                        } else {
                                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_JSON_READ, Data.error));
                                        }
                                    }
                                } else {
                                    getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                                }
                            }
                        } catch (Exception e) {
                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                        }
                    }

                    @Override
                    public void onError(String data, ApiError err) {
                        getterInterface.onError(data, err);
                    }

                    @Override
                    public void logOut(String RegisterURL) {
                        getterInterface.logOut(RegisterURL);
                    }
                }, mode, URL_GET_AUTHOR_INDEX(), ApiProvider.apiEndpoint).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Uses the get_comment action, yet the result type is ResPost, so comments are decoded into
    // the same shape as a single post. id goes out as "post_id" and page as "page", taken from
    // URL_GET_COMMENTS rather than URL_GET_COMMENTS_POST.
    public void GetCommentsPost(int id, int page, CacheMode mode, final JsonCallback<ResPost> getterInterface) {
        new JsonRequestTask<>(ResPost.class,
                new JsonCallback<ResPost>(getterInterface.getContext()) {

                    @Override
                    public void onLoadStart() {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line) {
                        getterInterface.onProgress( Line);
                    }

                    @Override
                    public void onSuccess(ResPost Data) {
                        try {
                            if (getterInterface != null) {
                                if (Data != null) {
                                    if (!Data.hasError()) {
                                        getterInterface.onSuccess(Data);
                                    } else {
                                        if (Data.status.equals("login")) {
                                            getterInterface.logOut(Data.details);
                                        } else {
                                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_JSON_READ, Data.error));
                                        }
                                    }
                                } else {
                                    getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                                }
                            }
                        } catch (Exception e) {
                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                        }
                    }

                    @Override
                    public void onError(String data, ApiError err) {
                        getterInterface.onError(data, err);
                    }

                    @Override
                    public void logOut(String RegisterURL) {
                        getterInterface.logOut(RegisterURL);
                    }
                }, mode, URL_GET_COMMENTS(id, page), ApiProvider.apiEndpoint).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Takes no cache mode and always passes CacheMode.OFF_CACHE. USERNAME and PASSWORD travel as
    // "user" and "pass" in place of UN and PW. This method stores neither value and does not set
    // USER; the caller receives the ResAuthors and decides what to keep.
    public void GetUserLogin(String USERNAME, String PASSWORD, final JsonCallback<ResAuthors> getterInterface) {
        new JsonRequestTask<>(ResAuthors.class,
                new JsonCallback<ResAuthors>(getterInterface.getContext()) {

                    @Override
                    public void onLoadStart() {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line) {
                        getterInterface.onProgress( Line);
                    }

                    @Override
                    public void onSuccess(ResAuthors Data) {
                        try {
                            if (getterInterface != null) {
                                if (Data != null) {
                                    if (!Data.hasError()) {
                                        getterInterface.onSuccess(Data);
                                    } else {
                                        if (Data.status.equals("login")) {
                                            getterInterface.logOut(Data.details);
                                        } else {
                                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_JSON_READ, Data.error));
                                        }
                                    }
                                } else {
                                    getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                                }
                            }
                        } catch (Exception e) {
                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                        }
                    }


                    @Override
                    public void logOut(String RegisterURL) {
                        getterInterface.logOut(RegisterURL);
                    }

                    @Override
                    public void onError(String data, ApiError err) {
                        getterInterface.onError(data, err);
                    }
                }, CacheMode.OFF_CACHE, URL_GET_USER_LOGIN(USERNAME, PASSWORD), ApiProvider.apiEndpoint).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Works like GetUserLogin, adding "mail" and using the register_user action, and is also fixed
    // to CacheMode.OFF_CACHE. A reply whose status is "login" still reaches logOut through the
    // shared dispatch rather than onError.
    public void GetUserRegister(String USERNAME, String PASSWORD, String MAIL, final JsonCallback<ResAuthors> getterInterface) {
        new JsonRequestTask<>(ResAuthors.class,
                new JsonCallback<ResAuthors>(getterInterface.getContext()) {

                    @Override
                    public void onLoadStart() {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line) {
                        getterInterface.onProgress( Line);
                    }

                    @Override
                    public void onSuccess(ResAuthors Data) {
                        try {
                            if (getterInterface != null) {
                                if (Data != null) {
                                    if (!Data.hasError()) {
                                        getterInterface.onSuccess(Data);
                                    } else {
                                        if (Data.status.equals("login")) {
                                            getterInterface.logOut(Data.details);
                                        } else {
                                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_JSON_READ, Data.error));
                                        }
                                    }
                                } else {
                                    getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                                }
                            }
                        } catch (Exception e) {
                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                        }
                    }

                    @Override
                    public void onError(String data, ApiError err) {
                        getterInterface.onError(data, err);
                    }

                    @Override
                    public void logOut(String RegisterURL) {
                        getterInterface.logOut(RegisterURL);
                    }
                }, CacheMode.OFF_CACHE, URL_GET_USER_REGISTER(USERNAME, PASSWORD, MAIL), ApiProvider.apiEndpoint).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Unlike the other requests, this wrapper decodes into plain Response but hands the caller a
    // String, the details field. It skips hasError and the "login" check. It has no null check on
    // getterInterface inside onSuccess, and it forwards logOut unchanged. The fixed OFF_CACHE mode
    // means every call goes to JsonRequestTask without a caller-chosen cache mode.
    public void GetRegisterLink(final JsonCallback<String> getterInterface) {
        new JsonRequestTask<>(Response.class,
                new JsonCallback<Response>(getterInterface.getContext()) {

                    @Override
                    public void onLoadStart() {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line) {
                        getterInterface.onProgress( Line);
                    }

                    @Override
                    public void onSuccess(Response data) {
                        try {
                            if (!data.details.contains("http")) {
                                // The log text passed to the caller is the whole response
                                // serialised by Gson, and the error message is the response's own
                                // error field, which may be empty if the server only set details.
                                getterInterface.onError(new Gson().toJson(data), new ApiError(ApiError.ErrorType.ERROR_JSON_READ, data.error));
                            } else {
                                // The success value is the raw details string, with no trimming,
                                // so the caller gets exactly what the server returned.
                                getterInterface.onSuccess(data.details);
                            }
                        } catch (Exception e) {
                            getterInterface.onError(new Gson().toJson(data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "Error Parsing Data..."));
                        }
                    }

                    @Override
                    public void onError(String data, ApiError err) {
                        getterInterface.onError(data, err);
                    }

                    @Override
                    public void logOut(String RegisterURL) {
                        getterInterface.logOut(RegisterURL);
                    }
                }, CacheMode.OFF_CACHE, URL_GET_REGISTER_LINK(), ApiProvider.apiEndpoint).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Sends the credentials, the API key and the get_date_index action only. The decoded ResDates
    // goes through the same dispatch as the other list requests.
    public void GetDateIndex(CacheMode mode, final JsonCallback<ResDates> getterInterface) {
        new JsonRequestTask<>(ResDates.class,
                new JsonCallback<ResDates>(getterInterface.getContext()) {

                    @Override
                    public void onLoadStart() {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line) {
                        getterInterface.onProgress( Line);
                    }

                    @Override
                    public void onSuccess(ResDates Data) {
                        try {
                            if (getterInterface != null) {
                                if (Data != null) {
                                    if (!Data.hasError()) {
                                        getterInterface.onSuccess(Data);
                                    } else {
                                        if (Data.status.equals("login")) {
                                            getterInterface.logOut(Data.details);
                                        } else {
                                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_JSON_READ, Data.error));
                                        }
                                    }
                                } else {
                                    getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                                }
                            }
                        } catch (Exception e) {
                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                        }
                    }

                    @Override
                    public void onError(String data, ApiError err) {
                        getterInterface.onError(data, err);
                    }

                    @Override
                    public void logOut(String RegisterURL) {
                        getterInterface.logOut(RegisterURL);
                    }
                }, mode, URL_GET_DATE_INDEX(), ApiProvider.apiEndpoint).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Deletes the cached response for one post so the next GetPost reloads it from the network.
    // The file name is JConfig.md5 of ApiProvider.apiEndpoint + "?" + the encoded parameters of
    // URL_GET_POST(id), so it matches the cached file only if the cache is named the same way.
    // Every parameter is part of that name, including UN, PW, AK, DateFormat, IncludePost and
    // ExcludePost. Changing any of them before this call points at a different file.
    public void ClearCashPost(int id) {
        try {
            // Rebuilds the exact parameter map GetPost(id) would send with the current field
            // values, then joins it with getPostDataString. For example, id 7 gives a map with id
            // "7", post_type "any", joapp "get_post" and the current credentials and
            // include/exclude values.
            String URLMAIN = ApiProvider.apiEndpoint + "?" + getPostDataString(URL_GET_POST(id));
            // The hash comes from JConfig.md5, and that hash alone is the file name, with no
            // extension, inside DatasCachePath.
            String UrlCode = DatasCachePath + File.separator + JConfig.md5(URLMAIN);
            File cach = new File(UrlCode);
            // If the file is missing, nothing happens. The delete result is not checked and any
            // exception falls into the empty catch, so the caller gets no signal either way.
            if (cach.exists())
                //noinspection ResultOfMethodCallIgnored
                cach.delete();
        } catch (Exception ignored) {

        }
    }

    // Returns the JsonRequestTask that was started, so the caller can keep a handle to it, for
    // example to cancel it through AsyncTask. Any id other than -1, including 0 or other negative
    // values, goes out as an ordinary get_post request.
    public JsonRequestTask GetPost(int id, CacheMode chashMode, final JsonCallback<ResPost> getterInterface) {
        // id -1 stands for the about page
        if (id == -1) {
            // The about request ignores the id entirely. Its task is returned directly, so the
            // caller gets the same kind of handle as for a normal post.
            return GetAbout(chashMode, getterInterface);
        } else {
            // Kept in a local, unlike in the void request methods, so the same object can be
            // started and then returned.
            JsonRequestTask<ResPost> task = new JsonRequestTask<>(ResPost.class,
                    new JsonCallback<ResPost>(getterInterface.getContext()) {

                        @Override
                        public void onLoadStart() {
                            getterInterface.onLoadStart();
                        }

                        @Override
                        public void onProgress(int Line) {
                            getterInterface.onProgress( Line);
                        }

                        @Override
                        public void onSuccess(ResPost Data) {
                            try {
                                if (getterInterface != null) {
                                    if (Data != null) {
                                        if (!Data.hasError()) {
                                            getterInterface.onSuccess(Data);
                                        } else {
                                            if (Data.status.equals("login")) {
                                                getterInterface.logOut(Data.details);
                                            } else {
                                                getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_JSON_READ, Data.error));
                                            }
                                        }
                                    } else {
                                        getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                                    }
                                }
                            } catch (Exception e) {
                                getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                            }
                        }

                        @Override
                        public void onError(String data, ApiError err) {
                            getterInterface.onError(data, err);
                        }

                        @Override
                        public void logOut(String RegisterURL) {
                            getterInterface.logOut(RegisterURL);
                        }
                    }, chashMode, URL_GET_POST(id), ApiProvider.apiEndpoint);
            // Started before it is returned, so the caller receives a task that is already queued.
            // AsyncTask runs a task only once, so calling execute on it again throws.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return task;
        }
    }

    // Uses the get_about action with no id and no post_type, but the same IncludePost and
    // ExcludePost as GetPost. It also returns the already running task.
    public JsonRequestTask GetAbout(CacheMode chashMode, final JsonCallback<ResPost> getterInterface) {
        JsonRequestTask<ResPost> task = new JsonRequestTask<>(ResPost.class,
                new JsonCallback<ResPost>(getterInterface.getContext()) {

                    @Override
                    public void onLoadStart() {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line) {
                        getterInterface.onProgress( Line);
                    }

                    @Override
                    public void onSuccess(ResPost Data) {
                        try {
                            if (getterInterface != null) {
                                if (Data != null) {
                                    if (!Data.hasError()) {
                                        getterInterface.onSuccess(Data);
                                    } else {
                                        if (Data.status.equals("login")) {
                                            getterInterface.logOut(Data.details);
                                        } else {
                                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_JSON_READ, Data.error));
                                        }
                                    }
                                } else {
                                    getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                                }
                            }
                        } catch (Exception e) {
                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                        }
                    }

                    @Override
                    public void onError(String data, ApiError err) {
                        getterInterface.onError(data, err);
                    }

                    @Override
                    public void logOut(String RegisterURL) {
                        getterInterface.logOut(RegisterURL);
                    }
                }, chashMode, URL_GET_ABOUT(), ApiProvider.apiEndpoint);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    // RATE is turned into text by string concatenation, so 4f is sent as "4.0" and 3.5f as "3.5".
    // CONTENT is sent unchanged as "comment_content". Always uses OFF_CACHE, and the result is
    // plain Response.
    public void SubmitComment(int POST_ID, float RATE, String CONTENT, final JsonCallback<Response> getterInterface) {
        new JsonRequestTask<>(Response.class,
                new JsonCallback<Response>(getterInterface.getContext()) {

                    @Override
                    public void onLoadStart() {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line) {
                        getterInterface.onProgress( Line);
                    }

                    @Override
                    public void onSuccess(Response Data) {
                        try {
                            if (getterInterface != null) {
                                if (Data != null) {
                                    if (!Data.hasError()) {
                                        getterInterface.onSuccess(Data);
                                    } else {
                                        if (Data.status.equals("login")) {
                                            getterInterface.logOut(Data.details);
                                        } else {
                                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_JSON_READ, Data.error));
                                        }
                                    }
                                } else {
                                    getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                                }
                            }
                        } catch (Exception e) {
                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                        }
                    }

                    @Override
                    public void onError(String data, ApiError err) {
                        getterInterface.onError(data, err);
                    }

                    @Override
                    public void logOut(String RegisterURL) {
                        getterInterface.logOut(RegisterURL);
                    }
                }, CacheMode.OFF_CACHE, URL_SUBMIT_COMMENT(POST_ID, RATE, CONTENT), ApiProvider.apiEndpoint).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Sends NICKNAME with the stored UN and PW as the only user details, always with OFF_CACHE.
    // The reply is decoded as ResAuthors.
    public void SetUserNickname(String NICKNAME, final JsonCallback<ResAuthors> getterInterface) {
        new JsonRequestTask<>(ResAuthors.class,
                new JsonCallback<ResAuthors>(getterInterface.getContext()) {

                    @Override
                    public void onLoadStart() {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line) {
                        getterInterface.onProgress( Line);
                    }

                    @Override
                    public void onSuccess(ResAuthors Data) {
                        try {
                            if (getterInterface != null) {
                                if (Data != null) {
                                    if (!Data.hasError()) {
                                        getterInterface.onSuccess(Data);
                                    } else {
                                        if (Data.status.equals("login")) {
                                            getterInterface.logOut(Data.details);
                                        } else {
                                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_JSON_READ, Data.error));
                                        }
                                    }
                                } else {
                                    getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                                }
                            }
                        } catch (Exception e) {
                            getterInterface.onError(Response.getLog(Data), new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "ERROR PARS DATA"));
                        }
                    }

                    @Override
                    public void onError(String data, ApiError err) {
                        getterInterface.onError(data, err);
                    }

                    @Override
                    public void logOut(String RegisterURL) {
                        getterInterface.logOut(RegisterURL);
                    }
                }, CacheMode.OFF_CACHE, URL_SET_USER_NICKNAME(NICKNAME), ApiProvider.apiEndpoint).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Each builder returns a new HashMap filled from the fields at call time, so later changes to
    // PageCount, Order or the credentials affect only requests built afterwards. Numbers become
    // strings through "" + n: PageCount 20 and page 3 give count "20" and page "3". The "joapp"
    // value is the enum constant's name, here "get_posts".
    private HashMap<String, String> URL_GET_POSTS(int page) {
        HashMap<String, String> p = new HashMap<>();
        p.put("user", UN);
        p.put("pass", PW);
        p.put("API_KEY", AK);
        p.put("joapp", JSON.get_posts.toString());
        p.put("count", "" + PageCount);
        p.put("page", "" + page);
        p.put("post_type", PageType);
        p.put("date_format", DateFormat);
        p.put("include", IncludePosts);
        p.put("order", Order);
        return p;
    }

    // Same keys as URL_GET_POSTS plus "search", with joapp set to get_search_results.
    private HashMap<String, String> URL_GET_SEARCH_RESULTS(int page, String Search) {
        HashMap<String, String> p = new HashMap<>();
        p.put("user", UN);
        p.put("pass", PW);
        p.put("API_KEY", AK);
        p.put("joapp", JSON.get_search_results.toString());
        p.put("search", Search);
        p.put("count", "" + PageCount);
        p.put("page", "" + page);
        p.put("post_type", PageType);
        p.put("date_format", DateFormat);
        p.put("include", IncludePosts);
        p.put("order", Order);
        return p;
    }

    // Same keys as URL_GET_POSTS plus "id" holding AuthorID, with joapp set to get_author_posts.
    private HashMap<String, String> URL_GET_AUTHOR_POSTS(int page, int AuthorID) {
        HashMap<String, String> p = new HashMap<>();
        p.put("user", UN);
        p.put("pass", PW);
        p.put("API_KEY", AK);
        p.put("joapp", JSON.get_author_posts.toString());
        p.put("id", "" + AuthorID);
        p.put("count", "" + PageCount);
        p.put("page", "" + page);
        p.put("post_type", PageType);
        p.put("date_format", DateFormat);
        p.put("include", IncludePosts);
        p.put("order", Order);
        return p;
    }

    private HashMap<String, String> URL_GET_PAGES_INDEX(int page) {
        HashMap<String, String> p = new HashMap<>();
        p.put("user", UN);
        p.put("pass", PW);
        p.put("API_KEY", AK);
        p.put("joapp", JSON.get_posts.toString());
        p.put("page", "" + page);
        p.put("count", "" + PageCount);
        // Fixed value that replaces PageType for the pages index only.
        p.put("post_type", "page");
        p.put("date_format", DateFormat);
        p.put("include", IncludePosts);
        p.put("order", Order);
        return p;
    }

    // The date key is put last, but insertion order has no effect on the sent string, because
    // HashMap does not keep it.
    private HashMap<String, String> URL_GET_DATE_POSTS(int page, String date) {
        HashMap<String, String> p = new HashMap<>();
        p.put("user", UN);
        p.put("pass", PW);
        p.put("API_KEY", AK);
        p.put("joapp", JSON.get_date_posts.toString());
        p.put("page", "" + page);
        p.put("count", "" + PageCount);
        p.put("post_type", PageType);
        p.put("date_format", DateFormat);
        p.put("include", IncludePosts);
        p.put("order", Order);
        p.put("date", date);
        return p;
    }

    // Uses IncludePost and ExcludePost rather than IncludePosts, and fixes post_type to "any".
    // ClearCashPost builds its file name from this same map, so adding or changing a key here
    // changes which cache file it targets.
    private HashMap<String, String> URL_GET_POST(int id) {
        HashMap<String, String> p = new HashMap<>();
        p.put("user", UN);
        p.put("pass", PW);
        p.put("API_KEY", AK);
        p.put("joapp", JSON.get_post.toString());
        p.put("id", "" + id);
        p.put("post_type", "any");
        p.put("date_format", DateFormat);
        p.put("include", IncludePost);
        p.put("exclude", ExcludePost);
        return p;
    }

    // Same credential, date_format, include and exclude keys as URL_GET_POST, but without id or
    // post_type.
    private HashMap<String, String> URL_GET_ABOUT() {
        HashMap<String, String> p = new HashMap<>();
        p.put("user", UN);
        p.put("pass", PW);
        p.put("API_KEY", AK);
        p.put("joapp", JSON.get_about.toString());
        p.put("date_format", DateFormat);
        p.put("include", IncludePost);
        p.put("exclude", ExcludePost);
        return p;
    }

    // Asks the get_post action for one post with include fixed to "comments" and no exclude key.
    // URL_GET_POST, in contrast, sends ExcludePost, whose default is "comments".
    private HashMap<String, String> URL_GET_COMMENTS_POST(int id) {
        HashMap<String, String> p = new HashMap<>();
        p.put("user", UN);
        p.put("pass", PW);
        p.put("API_KEY", AK);
        p.put("joapp", JSON.get_post.toString());
        p.put("id", "" + id);
        p.put("post_type", "any");
        p.put("date_format", DateFormat);
        p.put("include", "comments");
        return p;
    }

    // The post key here is "post_id", not "id". The request carries page but no count, so
    // PageCount does not set the size of a comments page.
    private HashMap<String, String> URL_GET_COMMENTS(int post_id, int page) {
        HashMap<String, String> p = new HashMap<>();
        p.put("user", UN);
        p.put("pass", PW);
        p.put("API_KEY", AK);
        p.put("joapp", JSON.get_comment.toString());
        p.put("post_id", "" + post_id);
        p.put("page", "" + page);
        p.put("date_format", DateFormat);
        return p;
    }

    // The only builder that adds "api_version". It has no paging keys.
    private HashMap<String, String> URL_GET_CATEGORY_INDEX() {
        HashMap<String, String> p = new HashMap<>();
        p.put("api_version", API_VERSION);
        p.put("user", UN);
        p.put("pass", PW);
        p.put("API_KEY", AK);
        p.put("joapp", JSON.get_category_index.toString());
        return p;
    }

    // rating is "" + RATE, so the float's default text form is sent, such as "4.0".
    private HashMap<String, String> URL_SUBMIT_COMMENT(int POST_ID, float RATE, String CONTENT) {
        HashMap<String, String> p = new HashMap<>();
        p.put("user", UN);
        p.put("pass", PW);
        p.put("API_KEY", AK);
        p.put("post_id", "" + POST_ID);
        p.put("rating", "" + RATE);
        p.put("comment_content", CONTENT);
        p.put("joapp", JSON.submit_comment.toString());
        return p;
    }

    // Carries the stored credentials plus "nickname", which is sent as given.
    private HashMap<String, String> URL_SET_USER_NICKNAME(String NICKNAME) {
        HashMap<String, String> p = new HashMap<>();
        p.put("user", UN);
        p.put("pass", PW);
        p.put("API_KEY", AK);
        p.put("nickname", NICKNAME);
        p.put("joapp", JSON.set_user_nickname.toString());
        return p;
    }

    // Same list keys as URL_GET_POSTS plus "id" holding the category id, with joapp set to
    // get_category_posts.
    private HashMap<String, String> URL_GET_CATEGORY_POSTS(int page, int id) {
        HashMap<String, String> p = new HashMap<>();
        p.put("user", UN);
        p.put("pass", PW);
        p.put("API_KEY", AK);
        p.put("joapp", JSON.get_category_posts.toString());
        p.put("count", "" + PageCount);
        p.put("page", "" + page);
        p.put("post_type", PageType);
        p.put("date_format", DateFormat);
        p.put("include", IncludePosts);
        p.put("id", "" + id);
        p.put("order", Order);
        return p;
    }

    // Credentials, API key and action only.
    private HashMap<String, String> URL_GET_AUTHOR_INDEX() {
        HashMap<String, String> p = new HashMap<>();
        p.put("user", UN);
        p.put("pass", PW);
        p.put("API_KEY", AK);
        p.put("joapp", JSON.get_author_index.toString());
        return p;
    }

    // user and pass come from the arguments, not from UN and PW. No date_format or paging keys are
    // sent.
    private HashMap<String, String> URL_GET_USER_LOGIN(String USERNAME, String PASSWORD) {
        HashMap<String, String> p = new HashMap<>();
        p.put("API_KEY", AK);
        p.put("user", USERNAME);
        p.put("pass", PASSWORD);
        p.put("joapp", JSON.get_user.toString());
        return p;
    }

    // Same as the login map plus "mail", with the register_user action.
    private HashMap<String, String> URL_GET_USER_REGISTER(String USERNAME, String PASSWORD, String MAIL) {
        HashMap<String, String> p = new HashMap<>();
        p.put("API_KEY", AK);
        p.put("user", USERNAME);
        p.put("pass", PASSWORD);
        p.put("mail", MAIL);
        p.put("joapp", JSON.register_user.toString());
        return p;
    }

    // Carries only API_KEY and joapp, with no user or pass, so it does not depend on any login
    // state held in UN or PW.
    private HashMap<String, String> URL_GET_REGISTER_LINK() {
        HashMap<String, String> p = new HashMap<>();
        p.put("API_KEY", AK);
        p.put("joapp", JSON.get_register_link.toString());
        return p;
    }

    // Credentials, API key and the get_date_index action only.
    private HashMap<String, String> URL_GET_DATE_INDEX() {
        HashMap<String, String> p = new HashMap<>();
        p.put("user", UN);
        p.put("pass", PW);
        p.put("API_KEY", AK);
        p.put("joapp", JSON.get_date_index.toString());
        return p;
    }

    // Joins a parameter map into a form-encoded string. Each key and value is encoded by
    // URLEncoder in UTF-8, and pairs are separated by "&". For example, {"page":"2","search":"a
    // b"} gives "page=2&search=a+b", or the same pairs in the other order. Pair order follows
    // HashMap iteration, not insertion order. A given builder inserts the same keys each time and
    // so yields the same string, which ClearCashPost's cache name depends on. An empty map gives
    // "".
    public static String getPostDataString(HashMap<String, String> POST) {
        StringBuilder result = new StringBuilder();
        // The first flag puts "&" only between pairs, never before the first one.
        boolean first = true;
        for (Map.Entry<String, String> entry : POST.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            try {
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    // Constant names are sent verbatim as the "joapp" value through toString, so renaming a
    // constant changes the action the server receives. get_post serves both URL_GET_POST and
    // URL_GET_COMMENTS_POST, and get_posts serves both GetPosts and GetPagesIndex.
    enum JSON {
        get_posts, get_post, get_date_posts, get_category_index, get_category_posts, get_author_index,
        get_author_posts, get_search_results, get_date_index, get_user, register_user, get_register_link,
        submit_comment, get_comment, get_about, set_user_nickname
    }
}
