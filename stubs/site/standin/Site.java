/*
 * Stand-in of the WordPress site with its WooCommerce store that the app talks to. A small HTTP server
 * on 127.0.0.1 (the JDK's HttpServer, Gson) answers every `joapp` action of JsonAPI and WcApi from
 * stubs/site/seed.json and from what the app sent before: new users, nicknames, comments, carts and
 * orders stay in memory until stop. It checks the access key, the logins and the store's signatures,
 * filters and pages, computes shipping costs and order totals, and encrypts the replies of the secure
 * store actions (AES/CBC/PKCS5, random IV in front, Base64, sent as ["..."]). Its payment page stands
 * in for the payment service: it names the order and its total and takes no payment, so orders stay
 * unpaid. It also serves generated PNG images (img/NAME.png?w=&h=), small files (files/NAME), the
 * app's own package for its update (files/NAME.apk: the build's target/news.ap_) and plain pages
 * of posts and products (?p=ID).
 */
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class Site {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String GUEST = "-9898";
    private static final List<String> SECURE = Arrays.asList("get_woo_terms", "get_woo_products_term",
            "get_woo_one_products_category", "get_woo_products_search", "get_woo_one_product", "set_order_woo",
            "get_order_woo", "get_customer_orders_woo", "get_customer_downloads_woo");
    private static final String[] ADDRESS = {"first_name", "last_name", "company", "address_1", "address_2", "city",
            "state", "postcode", "country", "email", "phone"};

    private final SecureRandom random = new SecureRandom();
    private final long started = now();
    private final String base;
    private final JsonObject seed, set;
    private final List<JsonObject> orders = new ArrayList<>();
    private final Map<String, JsonObject> carts = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final HttpServer server;

    public static Site start(int port) {
        try {
            return new Site(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Site(int port) throws IOException {
        base = "http://127.0.0.1:" + port + "/";
        String text = new String(Files.readAllBytes(Paths.get("stubs/site/seed.json")), StandardCharsets.UTF_8);
        seed = new JsonParser().parse(text.replace("{site}", base)).getAsJsonObject();
        set = seed.getAsJsonObject("settings");
        for (JsonObject o : all("orders")) {
            JsonArray lines = arr(o, "shipping_lines");
            orders.add(order(num(o, "id"), num(o, "customer_id"), arr(o, "line_items"), new JsonArray(),
                    lines.size() > 0 ? lines.get(0).getAsJsonObject() : null, address(find("users", num(o, "customer_id"))),
                    str(o, "status"), flag(o, "paid"), str(o, "payment").equals("cod"), "", str(o, "date")));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    // ------------------------------------------------------------------------------------ transport

    private void serve(HttpExchange ex) throws IOException {
        String type = "text/html; charset=utf-8";
        int code = 200;
        byte[] body;
        try {
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            String path = ex.getRequestURI().getPath(), action = q(p, "joapp"), out;
            if (path.startsWith("/files/") && path.endsWith(".apk")) {
                type = "application/vnd.android.package-archive";
                body = Files.readAllBytes(Paths.get("target/news.ap_")); // this app's package, as the build makes it
            } else if (path.startsWith("/img/")) {
                type = "image/png";
                body = png(path.substring(5), toInt(q(p, "w")), toInt(q(p, "h")));
            } else {
                if (path.startsWith("/files/")) {
                    type = "application/octet-stream";
                    out = "Demo file " + path.substring(7) + " of " + str(set, "site_name") + "\n";
                } else if (action.isEmpty()) out = page(path, p);
                else if (action.equals("open_pay_woo")) out = payPage(p);
                else {
                    type = "application/json; charset=utf-8";
                    out = api(action, p);
                }
                body = out.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            type = "text/plain; charset=utf-8";
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private String api(String a, Map<String, String> p) throws Exception {
        String ak = str(set, "access_key");
        if (SECURE.contains(a)) {
            // API_KEY = md5(AK + day), sign = md5(A_C + AK + action + hour); this or the previous day/hour.
            String c = str(set, "sign_c"), k = str(set, "sign_k");
            long now = now(), hour = -1;
            boolean day = false;
            for (int i = 0; i < 2; i++) {
                day |= md5(ak + (now - now % 86400 - i * 86400L)).equals(q(p, "API_KEY"));
                long h = now - now % 3600 - i * 3600L;
                if (hour < 0 && md5(c + ak + a + h).equals(q(p, "sign"))) hour = h;
            }
            boolean good = day && hour >= 0 && k.equals(q(p, "sign_port"));
            String key = md5((good ? hour : now - now % 3600) + c + k).substring(0, 16);
            JsonObject reply = good ? secure(a, p) : error("Invalid store signature");
            return GSON.toJson(new String[]{encrypt(key, GSON.toJson(reply))});
        }
        return GSON.toJson(ak.equals(q(p, "API_KEY")) ? plain(a, p) : error("Invalid API key"));
    }

    // ------------------------------------------------------------------------------ plain actions

    private JsonObject plain(String a, Map<String, String> p) throws Exception {
        JsonObject u = null;
        int id = toInt(q(p, "id"));
        switch (a) {
            case "get_category_index": {
                JsonArray cats = new JsonArray();
                for (JsonObject c : all("categories")) cats.add(category(c, "categories", false));
                return put(head(), "post_view", str(set, "post_view"), "categories", cats, "menus", arr(seed, "menus"),
                        "count_total", cats.size());
            }
            case "get_posts":
            case "get_category_posts":
            case "get_author_posts":
            case "get_date_posts":
            case "get_search_results": {
                String view = str(set, "post_view"), date = q(p, "date").replace('/', '-');
                String search = q(p, "search").toLowerCase(Locale.ROOT);
                Set<Integer> cats = null;
                if (a.equals("get_category_posts")) {
                    JsonObject c = find("categories", id);
                    if (c == null) return error("Category not found");
                    cats = tree("categories", id);
                    view = or(str(c, "post_view"), view);
                }
                if (a.equals("get_author_posts") && find("users", id) == null) return error("Author not found");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject post : all("posts")) {
                    String type = str(post, "type");
                    if (q(p, "post_type").equals("page") ? !type.equals("page")
                            : !type.equals("post") && !(a.equals("get_search_results") && type.equals("page"))) continue;
                    if (cats != null && !meets(arr(post, "categories"), cats)
                            || a.equals("get_author_posts") && num(post, "author") != id
                            || a.equals("get_date_posts") && !str(post, "date").startsWith(date)
                            || a.equals("get_search_results") && !lower(str(post, "title"), str(post, "content")).contains(search))
                        continue;
                    l.add(post);
                }
                sort(l, !q(p, "order").equalsIgnoreCase("asc"));
                int count = toInt(q(p, "count")) > 0 ? toInt(q(p, "count")) : 10;
                JsonArray posts = new JsonArray();
                for (JsonObject post : page(l, count, toInt(q(p, "page")))) posts.add(post(post, p));
                return put(paged(posts.size(), l.size(), count), "post_view", view, "posts", posts);
            }
            case "get_post":
            case "get_about": {
                JsonObject post = find("posts", a.equals("get_about") ? num(set, "about_page") : id);
                return post == null ? error("Not found") : obj("status", "ok", "post", post(post, p));
            }
            case "get_comment": {
                JsonObject post = find("posts", toInt(q(p, "post_id")));
                if (post == null) return error("Not found");
                JsonArray every = comments(num(post, "id"), p), sent = every;
                int size = num(set, "comments_per_page"), pg = toInt(q(p, "page"));
                if (pg > 0) {
                    sent = new JsonArray();
                    for (int i = (pg - 1) * size; i < Math.min(every.size(), pg * size); i++) sent.add(every.get(i));
                }
                return put(paged(sent.size(), every.size(), pg > 0 ? size : Math.max(1, every.size())), "post",
                        obj("id", num(post, "id"), "title", str(post, "title"), "comment_count", every.size(), "comments", sent));
            }
            case "submit_comment": {
                if ((u = login(p)) == null) return needLogin();
                JsonObject post = find("posts", toInt(q(p, "post_id")));
                String text = q(p, "comment_content").trim();
                if (post == null) return error("Not found");
                if (str(post, "comment_status").equals("closed")) return error("Comments are closed for this post");
                if (text.isEmpty()) return error("The comment is empty");
                seed.getAsJsonArray("comments").add(obj("id", nextId(all("comments")), "post_id", num(post, "id"),
                        "user", num(u, "id"), "content", text, "date", stamp(now()),
                        "rating", Math.max(0f, Math.min(5f, toFloat(q(p, "rating"))))));
                return obj("status", "ok");
            }
            case "get_author_index": {
                JsonArray authors = new JsonArray();
                for (JsonObject user : all("users"))
                    if (str(user, "role").equals("author")) authors.add(author(user, false));
                return obj("status", "ok", "count_total", authors.size(), "count", authors.size(), "authors", authors);
            }
            case "get_date_index": {
                TreeMap<String, Integer> months = new TreeMap<>(Collections.<String>reverseOrder());
                for (JsonObject post : all("posts"))
                    if (str(post, "type").equals("post")) {
                        String m = str(post, "date").substring(0, 7);
                        months.put(m, months.containsKey(m) ? months.get(m) + 1 : 1);
                    }
                JsonArray dates = new JsonArray();
                for (Map.Entry<String, Integer> m : months.entrySet())
                    dates.add(obj("first", m.getKey(),
                            "second", fmt(time(m.getKey() + "-01 00:00:00"), "F Y") + " (" + m.getValue() + ")"));
                return obj("status", "ok", "count_total", dates.size(), "Dates", dates);
            }
            case "get_user":
                return (u = login(p)) == null ? error("Wrong username or password") : authors(u);
            case "register_user": {
                String name = q(p, "user").trim(), mail = q(p, "mail").trim();
                if (!name.matches("[\\w.@-]{3,}")) return error("The username needs at least 3 letters or digits");
                if (q(p, "pass").length() < 4) return error("The password needs at least 4 characters");
                if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error("The email address is not valid");
                for (JsonObject user : all("users")) {
                    if (str(user, "username").equalsIgnoreCase(name)) return error("This username is already registered");
                    if (str(user, "email").equalsIgnoreCase(mail)) return error("This email address is already registered");
                }
                u = obj("id", nextId(all("users")), "username", name, "password", q(p, "pass"), "email", mail,
                        "role", "subscriber", "name", name, "nickname", name);
                seed.getAsJsonArray("users").add(u);
                return authors(u);
            }
            case "get_register_link":
                return obj("status", "ok", "details", base + str(set, "register_path"));
            case "set_user_nickname": {
                String nick = q(p, "nickname").trim();
                if ((u = login(p)) == null) return needLogin();
                if (nick.isEmpty()) return error("The nickname is empty");
                return authors(put(u, "nickname", nick, "name", nick));
            }
            case "get_woo_categories": {
                JsonArray cats = new JsonArray();
                cats.add(category(obj("id", -999, "title", str(set, "new_products_title")), "product_categories", true));
                for (JsonObject c : all("product_categories")) cats.add(category(c, "product_categories", true));
                return put(head(), "post_view", str(set, "store_post_view"), "categories", cats,
                        "sliders", arr(seed, "store_sliders"), "tags", arr(seed, "store_tags"), "menus", arr(seed, "store_menus"));
            }
            case "get_woo_filters": {
                boolean anyCategory = id == -1 || id == -999; // -999: the store's "New products", all of them
                if (!anyCategory && find("product_categories", id) == null) return error("Category not found");
                Set<Integer> used = new HashSet<>();
                for (JsonObject pr : products(anyCategory ? null : tree("product_categories", id)))
                    for (JsonObject at : list(arr(pr, "attributes"))) used.add(num(at, "id"));
                JsonArray filters = new JsonArray();
                for (JsonObject at : all("attributes"))
                    if (used.contains(num(at, "id"))) filters.add(pick(at, "id", "name", "slug"));
                return obj("status", "ok", "filters", filters);
            }
            case "get_user_shipping": {
                boolean guest = q(p, "is_guest").equals("1");
                u = guest ? null : login(p);
                if (guest ? !flag(set, "allow_guest") : u == null) return needLogin();
                JsonElement items = new JsonParser().parse(new String(b64url(q(p, "ja_orders")), StandardCharsets.UTF_8));
                if (!items.isJsonArray()) return error("The cart is not readable");
                JsonArray checks = new JsonArray();
                for (JsonObject item : list(items.getAsJsonArray()))
                    if (problem(item) != null) checks.add(obj("message", problem(item)));
                String token = hex(16), flag = str(set, "locations_flag");
                carts.put(token, obj("customer_id", u == null ? 0 : num(u, "id"), "items", items));
                return obj("status", "ok", "cart_token", token, "check_orders", checks, "shipping_form", arr(set, "shipping_form"),
                        "shipping", address(u), "locations",
                        obj("states", q(p, "update_states").equals(flag) ? new JsonArray() : arr(seed, "states"), "update_flag", flag));
            }
            case "get_shipping_methods_city":
                return obj("status", "ok", "shipping", methods(q(p, "country"), q(p, "state"), q(p, "city")),
                        "payment_place", set.get("payment_place"));
            default:
                return error("Unknown action " + a);
        }
    }

    // ---------------------------------------------------------------------- secure store actions

    private JsonObject secure(String a, Map<String, String> p) throws Exception {
        JsonObject u = null;
        switch (a) {
            case "get_woo_terms": {
                JsonObject at = find("attributes", toInt(q(p, "attr_id")));
                if (at == null) return error("Attribute not found");
                JsonArray terms = new JsonArray();
                for (JsonObject t : list(arr(at, "terms")))
                    terms.add(put(pick(t, "name", "slug"), "count", withTerm(products(null), num(at, "id"), str(t, "slug")).size()));
                return obj("status", "ok", "terms", terms);
            }
            case "get_woo_products_term":
            case "get_woo_one_products_category":
            case "get_woo_products_search": {
                String slug = q(p, a.equals("get_woo_products_term") ? "slug_cat" : "slug");
                Set<Integer> cats = null;
                if (!a.equals("get_woo_products_search") && !slug.isEmpty()) {
                    JsonObject c = bySlug("product_categories", slug);
                    if (c == null) return error("Category not found");
                    cats = tree("product_categories", num(c, "id"));
                }
                List<JsonObject> l = products(cats);
                if (a.equals("get_woo_products_term")) {
                    JsonObject at = bySlug("attributes", q(p, "slug_attr"));
                    if (at == null) return error("Attribute not found");
                    l = withTerm(l, num(at, "id"), q(p, "slug_term"));
                }
                String s = q(p, "q").trim().toLowerCase(Locale.ROOT);
                for (JsonObject pr : new ArrayList<>(l))
                    if (a.equals("get_woo_products_search")
                            && !lower(str(pr, "title"), str(pr, "short_description"), str(pr, "description")).contains(s))
                        l.remove(pr);
                int size = num(set, "store_page_size");
                JsonArray found = new JsonArray();
                for (JsonObject pr : page(l, size, toInt(q(p, "page")))) found.add(product(pr));
                return put(paged(found.size(), l.size(), size), "post_view", str(set, "store_post_view"), "products", found);
            }
            case "get_woo_one_product": {
                JsonObject pr = find("products", toInt(q(p, "id")));
                return pr == null ? error("Product not found") : obj("status", "ok", "product", product(pr));
            }
            case "set_order_woo": {
                boolean guest = q(p, "is_guest").equals("1");
                u = guest ? null : login(p);
                if (guest ? !flag(set, "allow_guest") : u == null) return needLogin();
                String json = URLDecoder.decode(new String(b64url(q(p, "order")), StandardCharsets.UTF_8), "UTF-8");
                JsonObject b = new JsonParser().parse(json).getAsJsonObject();
                int customer = u == null ? 0 : num(u, "id");
                JsonArray items = arr(b, "line_items");
                if (num(b, "customer_id") != customer) return error("The order is not for this customer");
                if (items.size() == 0) return error("The cart is empty");
                for (JsonObject item : list(items))
                    if (problem(item) != null) return error(problem(item));
                JsonObject address = b.has("shipping_address") && b.get("shipping_address").isJsonObject()
                        ? b.getAsJsonObject("shipping_address") : address(null);
                JsonArray sent = arr(b, "shipping_lines");
                String method = sent.size() > 0 && sent.get(0).isJsonObject() ? str(sent.get(0).getAsJsonObject(), "method_id") : "";
                JsonArray offered = methods(str(address, "country"), str(address, "state"), str(address, "city"));
                JsonObject chosen = null;
                for (JsonObject m : list(offered))
                    if (str(m, "method_id").equals(method)) chosen = m;
                if (chosen == null && offered.size() > 0) return error("Choose a shipping method for this address");
                if (chosen != null && toInt(str(chosen, "min_amount")) > subtotal(items))
                    return error(str(chosen, "title") + " needs an order of at least " + str(chosen, "min_amount"));
                boolean cod = b.has("payment_details") && b.get("payment_details").isJsonObject();
                JsonObject place = set.getAsJsonObject("payment_place");
                JsonArray forMethods = arr(place, "enable_for_method");
                if (cod && (!flag(place, "enabled") || chosen != null && forMethods.size() > 0
                        && !forMethods.contains(new JsonPrimitive(method.split(":")[0]))))
                    return error("Payment on delivery is not offered for this shipping method");
                JsonObject line = chosen == null ? null
                        : obj("method_id", method, "method_title", str(chosen, "title"), "total", cost(chosen));
                int id = 1;
                for (JsonObject o : orders) id = Math.max(id, num(o, "id") + 1);
                JsonObject o = order(id, customer, items, arr(b, "fee_lines"), line, address,
                        cod ? "processing" : "pending", false, cod, str(b, "note"), stamp(now()));
                orders.add(o);
                // Paying on delivery puts the order in processing, which takes its items from the stock.
                for (JsonObject item : list(items)) {
                    JsonObject pr = find("products", num(item, "product_id"));
                    if (cod && pr.has("stock")) pr.addProperty("stock", num(pr, "stock") - Math.max(1, num(item, "quantity")));
                }
                if (u != null) u.add("shipping", address.deepCopy());
                return obj("status", "ok", "order", o);
            }
            case "get_order_woo": {
                JsonObject o = null;
                for (JsonObject x : orders)
                    if (num(x, "id") == toInt(q(p, "order_id"))) o = x;
                if (o == null) return error("Order not found");
                if (num(o, "customer_id") != 0 && (u = login(p)) == null) return needLogin();
                if (num(o, "customer_id") != 0 && num(u, "id") != num(o, "customer_id"))
                    return error("This order belongs to another customer");
                return obj("status", "ok", "order", o);
            }
            case "get_customer_orders_woo":
            case "get_customer_downloads_woo": {
                if ((u = login(p)) == null) return needLogin();
                if (num(u, "id") != toInt(q(p, "customer_id"))) return error("This account belongs to another customer");
                JsonArray mine = new JsonArray(), downloads = new JsonArray();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JsonObject o = orders.get(i);
                    if (num(o, "customer_id") != num(u, "id")) continue;
                    mine.add(o);
                    // Files of the orders that are paid or completed.
                    if (!flag(o.getAsJsonObject("payment_details"), "paid") && !str(o, "status").equals("completed")) continue;
                    for (JsonObject item : list(arr(o, "line_items"))) {
                        JsonObject pr = find("products", num(item, "product_id"));
                        for (JsonObject f : list(arr(pr, "downloads"))) {
                            String url = base + "files/" + str(f, "file");
                            downloads.add(obj("download_name", str(f, "name"), "download_url", url, "base_file_name", str(f, "file"),
                                    "downloads_remaining", str(pr, "download_limit"), "product_id", num(pr, "id"),
                                    "order_id", num(o, "id"), "file", obj("name", str(f, "name"), "file", url)));
                        }
                    }
                }
                return a.equals("get_customer_orders_woo") ? obj("status", "ok", "orders", mine) : obj("status", "ok", "downloads", downloads);
            }
            default:
                return error("Unknown action " + a);
        }
    }

    // ------------------------------------------------------------------------------------ pages

    private String payPage(Map<String, String> p) throws Exception {
        long now = now(), ts = q(p, "ts").matches("\\d{1,18}") ? Long.parseLong(q(p, "ts")) : -1;
        if (ts != now - now % 3600 && ts != now - now % 3600 - 3600
                || !md5(str(set, "api_secret") + q(p, "ts")).equals(q(p, "API_KEY")))
            return html("Payment", "<p>This payment link is not valid or has expired.</p>");
        // d = Base64 of user{WOO}pass{WOO}link (a '+' may come as a space).
        byte[] data = Base64.getMimeDecoder().decode(q(p, "d").replace(' ', '+'));
        String[] d = new String(data, StandardCharsets.UTF_8).split("\\{WOO\\}", -1);
        JsonObject u = null;
        if (!d[0].equals(GUEST) && (u = login(d[0], d.length > 1 ? d[1] : "")) == null)
            return html("Payment", "<p>Please log in again in the app.</p>");
        int customer = u == null ? 0 : num(u, "id");
        StringBuilder b = new StringBuilder("<table>");
        Matcher m = Pattern.compile("order-(pay|received)/(\\d+)/\\?pay_for_order=true&key=([\\w-]+)")
                .matcher(d.length > 2 ? d[2] : "");
        if (m.find()) {
            JsonObject o = null;
            for (JsonObject x : orders)
                if (num(x, "order_number") == toInt(m.group(2)) && str(x, "order_key").equals(m.group(3))
                        && num(x, "customer_id") == customer) o = x;
            if (o == null) return html("Payment", "<p>Order not found.</p>");
            for (JsonObject l : list(arr(o, "line_items"))) row(b, str(l, "name") + " × " + num(l, "quantity"), str(l, "total"));
            for (JsonObject l : list(arr(o, "fee_lines"))) row(b, str(l, "title"), str(l, "total"));
            for (JsonObject l : list(arr(o, "shipping_lines"))) row(b, str(l, "method_title"), str(l, "total"));
            row(b, "Total", str(o, "total") + " " + str(set, "currency"));
            b.append("</table><p>Status: ").append(esc(str(o, "status"))).append(", paid: no.</p><p>")
                    .append(m.group(1).equals("received") ? "The order is paid on delivery."
                            : "This page stands in for the payment service: it takes no payment, so the order stays unpaid.")
                    .append("</p>");
            return html("Order #" + num(o, "order_number"), b.toString());
        }
        JsonObject cart = carts.get(q(p, "cart_token"));
        if (cart == null || num(cart, "customer_id") != customer) return html("Payment", "<p>Nothing to pay.</p>");
        row(b, "Total", subtotal(arr(cart, "items")) + " " + str(set, "currency"));
        return html("Cart", b + "</table><p>This page stands in for the payment service: it takes no payment.</p>");
    }

    private String page(String path, Map<String, String> p) {
        JsonObject x = find("posts", toInt(q(p, "p"))), pr = find("products", toInt(q(p, "p")));
        if (x != null) return html(str(x, "title"), str(x, "content"));
        if (pr != null)
            return html(str(pr, "title"), str(pr, "description") + "<p>" + str(pr, "price") + " " + str(set, "currency") + "</p>");
        if (path.endsWith(str(set, "register_path").split("\\?")[0]))
            return html("Register", "<p>New accounts are made with the app's register form.</p>");
        StringBuilder b = new StringBuilder();
        for (JsonObject post : all("posts"))
            b.append("<p><a href=\"?p=").append(num(post, "id")).append("\">").append(esc(str(post, "title"))).append("</a></p>");
        return html(str(set, "site_name"), b.toString());
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static void row(StringBuilder b, String name, String value) {
        b.append("<tr><td>").append(esc(name)).append("</td><td>").append(esc(value)).append("</td></tr>");
    }

    /**
     * A picture of the given size: a disc on a ground, both in a colour taken from the name.
     */
    private byte[] png(String name, int w, int h) throws IOException {
        w = w > 0 ? Math.min(w, 1600) : 300;
        h = h > 0 ? Math.min(h, 1600) : 200;
        String key = name + ":" + w + "x" + h;
        if (!images.containsKey(key)) {
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            float hue = (name.hashCode() & 0xffff) / 65536f;
            int r = Math.min(w, h) / 2;
            g.setColor(Color.getHSBColor(hue, 0.45f, 0.85f));
            g.fillRect(0, 0, w, h);
            g.setColor(Color.getHSBColor(hue, 0.7f, 0.55f));
            g.fillOval((w - r) / 2, (h - r) / 2, r, r);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            images.put(key, out.toByteArray());
        }
        return images.get(key);
    }

    // ---------------------------------------------------------------------------- reply objects

    private JsonObject head() {
        return obj("status", "ok", "v", num(set, "api_version"), "t", now(), "joapp_api_version_code", num(set, "apk_version_code"),
                "joapp_api_apk_url", str(set, "apk_url"), "using_woocommerce", flag(set, "using_woocommerce"),
                "allow_guest", flag(set, "allow_guest"));
    }

    /**
     * A news category with its post count, or a store category (store true) with its newest products.
     */
    private JsonObject category(JsonObject c, String kind, boolean store) {
        JsonObject o = c.deepCopy();
        for (String k : new String[]{"slug", "description", "image"})
            if (!o.has(k)) o.addProperty(k, "");
        if (!o.has("icon")) o.addProperty("icon", "ic_mood");
        if (!o.has("post_view")) o.addProperty("post_view", str(set, store ? "store_post_view" : "post_view"));
        o.remove("timedown_hours");
        put(o, "parent", num(c, "parent"), "is_menu", flag(c, "is_menu"), "is_sliders_circle", flag(c, "is_sliders_circle"),
                "sliders", arr(c, "sliders"), "timedown", c.has("timedown_hours") ? started + num(c, "timedown_hours") * 3600L : 0);
        Set<Integer> ids = num(c, "id") == -999 ? null : tree(kind, num(c, "id"));
        if (!store) {
            int n = 0;
            for (JsonObject post : all("posts"))
                if (meets(arr(post, "categories"), Collections.singleton(num(c, "id")))) n++;
            return put(o, "post_count", n);
        }
        List<JsonObject> l = products(ids);
        JsonArray products = new JsonArray();
        for (JsonObject pr : page(l, num(set, "category_products"), 1)) products.add(product(pr));
        return put(o, "post_count", l.size(), "products", products);
    }

    private JsonObject post(JsonObject post, Map<String, String> p) {
        int id = num(post, "id");
        String img = str(post, "image");
        String[] words = text(str(post, "content")).split(" ");
        StringBuilder excerpt = new StringBuilder();
        // The excerpt here is cut after 30 words and gets " ..." added. WordPress's automatic
        // excerpt instead keeps 55 words by default and ends with [&hellip;].
        for (int i = 0; i < Math.min(words.length, 30); i++) excerpt.append(i > 0 ? " " : "").append(words[i]);
        JsonArray cats = new JsonArray(), comments = comments(id, p), attachments = new JsonArray();
        for (JsonElement c : arr(post, "categories")) cats.add(pick(find("categories", c.getAsInt()), "id", "slug", "title"));
        JsonObject o = obj("id", id, "type", str(post, "type"), "url", base + "?p=" + id, "status", "publish",
                "title", str(post, "title"), "content", str(post, "content"), "excerpt", excerpt + (words.length > 30 ? " ..." : ""),
                "date", fmt(time(str(post, "date")), q(p, "date_format")),
                "modified", "" + time(or(str(post, "modified"), str(post, "date"))), "categories", cats,
                "author", author(find("users", num(post, "author")), false), "comments", comments,
                "comment_count", comments.size(), "comment_status", or(str(post, "comment_status"), "open"),
                "thumbnail", img.isEmpty() ? "" : image(img, 150, 150));
        if (!img.isEmpty()) {
            JsonObject sizes = new JsonObject();
            int[][] wh = {{1200, 800}, {1024, 683}, {300, 200}, {150, 150}, {600, 400}};
            String[] names = {"full", "large", "medium", "thumbnail", "post_thumbnail"};
            for (int i = 0; i < names.length; i++) sizes.add(names[i], node(image(img, wh[i][0], wh[i][1]), wh[i][0], wh[i][1]));
            o.add("thumbnail_images", sizes);
            attachments.add(obj("id", id * 10, "url", image(img, 1200, 800), "mime_type", "image/png", "images", sizes));
        }
        put(o, "attachments", attachments, "custom_fields", arr(post, "custom_fields"));
        // Only the fields named in include (when given), none of those in exclude.
        List<String> include = names(q(p, "include")), exclude = names(q(p, "exclude"));
        for (String k : new ArrayList<>(o.keySet()))
            if (!include.isEmpty() && !include.contains(k) && !k.equals("id") || exclude.contains(k)) o.remove(k);
        return o;
    }

    /**
     * Comments of a post, oldest first.
     */
    private JsonArray comments(int postId, Map<String, String> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : all("comments"))
            if (num(c, "post_id") == postId) l.add(c);
        sort(l, false);
        JsonArray a = new JsonArray();
        for (JsonObject c : l) {
            JsonObject user = find("users", num(c, "user"));
            JsonObject o = obj("id", num(c, "id"), "name", user != null ? str(user, "name") : str(c, "name"), "url", "",
                    "date", fmt(time(str(c, "date")), q(p, "date_format")), "content", str(c, "content"),
                    "rating", toFloat(str(c, "rating")), "parent", 0);
            a.add(user == null ? o : put(o, "author", author(user, false)));
        }
        return a;
    }

    private JsonObject author(JsonObject u, boolean own) {
        String slug = str(u, "username").toLowerCase(Locale.ROOT);
        return put(pick(u, "name", "first_name", "last_name", "nickname", "description"), "id", num(u, "id"), "slug", slug,
                "url", base + "?author=" + num(u, "id"), "email", own ? str(u, "email") : "",
                "avatar", obj("thumbnail", node(image("avatar-" + slug, 96, 96), 96, 96),
                        "full", node(image("avatar-" + slug, 512, 512), 512, 512)));
    }

    private JsonObject authors(JsonObject u) {
        JsonArray a = new JsonArray();
        a.add(author(u, true));
        return obj("status", "ok", "count_total", 1, "authors", a);
    }

    private JsonObject product(JsonObject pr) {
        String price = str(pr, "price"), regular = or(str(pr, "regular_price"), price);
        JsonArray cats = new JsonArray(), images = new JsonArray(), attributes = new JsonArray();
        for (JsonElement c : arr(pr, "categories")) cats.add(str(find("product_categories", c.getAsInt()), "title"));
        for (JsonElement img : arr(pr, "images"))
            images.add(obj("id", num(pr, "id") * 10 + images.size(), "src", image(img.getAsString(), 600, 600), "position", images.size()));
        for (JsonObject at : list(arr(pr, "attributes"))) {
            JsonObject def = find("attributes", num(at, "id"));
            JsonArray options = new JsonArray();
            for (JsonObject t : list(arr(def, "terms")))
                if (arr(at, "terms").contains(new JsonPrimitive(str(t, "slug")))) options.add(str(t, "name"));
            attributes.add(put(pick(def, "id", "name", "slug"), "variation", false, "options", options));
        }
        // Choices with a price ("128 GB:0"), in attributes whose slug starts with joapp_.
        for (JsonObject v : list(arr(pr, "variations")))
            attributes.add(put(pick(v, "name", "slug"), "id", 0, "variation", true, "options", arr(v, "options")));
        for (int i = 0; i < attributes.size(); i++) put(attributes.get(i).getAsJsonObject(), "position", i, "visible", true);
        return put(pick(pr, "id", "title", "description", "short_description", "price", "weight"),
                "type", or(str(pr, "type"), "simple"), "regular_price", regular, "sale_price", regular.equals(price) ? "" : price,
                "on_sale", !regular.equals(price), "in_stock", inStock(pr), "managing_stock", pr.has("stock"),
                "stock_quantity", num(pr, "stock"), "sold_individually", flag(pr, "sold_individually"), "featured", flag(pr, "featured"),
                "average_rating", String.format(Locale.US, "%.2f", toFloat(str(pr, "rating"))), "rating_count", num(pr, "rating_count"),
                "dimensions", pick(pr.has("dimensions") ? pr.getAsJsonObject("dimensions") : null, "length", "width", "height", "unit"),
                "permalink", base + "?p=" + num(pr, "id"), "downloadable", arr(pr, "downloads").size() > 0, "categories", cats,
                "images", images, "attributes", attributes, "product_meta", obj("joapp_fealds", GSON.toJson(arr(pr, "fields"))));
    }

    private JsonObject order(int id, int customer, JsonArray items, JsonArray fees, JsonObject shipping, JsonObject address,
                             String status, boolean paid, boolean cod, String note, String date) {
        JsonArray lines = new JsonArray(), ships = new JsonArray();
        int subtotal = subtotal(items), fee = 0;
        for (JsonObject item : list(items)) {
            JsonObject pr = find("products", num(item, "product_id"));
            int quantity = Math.max(1, num(item, "quantity"));
            lines.add(obj("id", lines.size() + 1, "product_id", num(pr, "id"), "name", str(pr, "title"), "quantity", quantity,
                    "price", str(pr, "price"), "total", "" + toInt(str(pr, "price")) * quantity));
        }
        for (JsonObject f : list(fees)) fee += toInt(str(f, "total"));
        if (shipping != null) ships.add(shipping);
        return obj("id", id, "order_number", id, "order_key", "wc_order_" + hex(6), "status", status,
                "currency", str(set, "currency"), "created_at", date, "customer_id", customer, "subtotal", "" + subtotal,
                "total_fees", "" + fee, "total_shipping", "" + num(shipping, "total"),
                "total", "" + (subtotal + fee + num(shipping, "total")), "line_items", lines, "fee_lines", fees,
                "shipping_lines", ships, "billing_address", address, "shipping_address", address, "note", note,
                "payment_details", obj("method_id", cod ? "cod" : "online", "method_title", cod ? "Cash on delivery" : "Online payment",
                        "paid", paid));
    }

    /**
     * The saved shipping address of a user, or an empty one.
     */
    private JsonObject address(JsonObject u) {
        return pick(u != null && u.has("shipping") ? u.getAsJsonObject("shipping") : null, ADDRESS);
    }

    /**
     * Shipping methods of the zone of a state (the zone without states serves the others), the city's
     * extra cost added to the flat rates; none outside the store's country.
     */
    private JsonArray methods(String country, String state, String city) {
        JsonArray out = new JsonArray();
        JsonObject zone = null;
        for (JsonObject z : all("shipping_zones"))
            if (arr(z, "states").size() == 0 ? zone == null : arr(z, "states").contains(new JsonPrimitive(state))) zone = z;
        if (zone == null || !country.isEmpty() && !country.equals("IR")) return out;
        int extra = toInt(str(zone.getAsJsonObject("city_extra"), city));
        for (JsonObject m : list(arr(zone, "methods"))) {
            JsonObject o = pick(m, "method_id", "title", "cost", "extra_cost", "insurance_cost", "no_class_cost", "min_amount");
            for (String k : new String[]{"cost", "extra_cost", "insurance_cost", "no_class_cost", "min_amount"})
                if (str(o, k).isEmpty()) o.addProperty(k, "0");
            if (str(o, "method_id").startsWith("flat_rate")) o.addProperty("extra_cost", "" + (toInt(str(o, "extra_cost")) + extra));
            out.add(o);
        }
        return out;
    }

    /**
     * The fee of a shipping method as the app reckons it (ShippingCost.getMethod); free over min_amount.
     */
    private static int cost(JsonObject m) {
        if (toInt(str(m, "min_amount")) > 0) return 0;
        if (toInt(str(m, "no_class_cost")) > 0) return toInt(str(m, "no_class_cost"));
        return toInt(str(m, "cost")) + toInt(str(m, "extra_cost")) + toInt(str(m, "insurance_cost"));
    }

    /**
     * What stops a line of the cart (gone, out of stock, too many, changed price), or null.
     */
    private String problem(JsonObject item) {
        JsonObject pr = find("products", num(item, "product_id"));
        int quantity = num(item, "quantity");
        if (pr == null) return "Product #" + num(item, "product_id") + " is no longer sold";
        String title = str(pr, "title");
        if (!inStock(pr)) return title + " is out of stock";
        if (pr.has("stock") && quantity > num(pr, "stock")) return title + ": only " + num(pr, "stock") + " left in stock";
        if (flag(pr, "sold_individually") && quantity > 1) return title + " can be bought only once in an order";
        if (item.has("price") && !str(item, "price").equals(str(pr, "price")))
            return "The price of " + title + " is now " + str(pr, "price");
        return null;
    }

    private int subtotal(JsonArray items) {
        int total = 0;
        for (JsonObject item : list(items))
            total += toInt(str(find("products", num(item, "product_id")), "price")) * Math.max(1, num(item, "quantity"));
        return total;
    }

    private static boolean inStock(JsonObject pr) {
        return pr.has("stock") ? num(pr, "stock") > 0 : !pr.has("in_stock") || flag(pr, "in_stock");
    }

    /**
     * Products of the given categories (null for all), newest first.
     */
    private List<JsonObject> products(Set<Integer> cats) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject pr : all("products"))
            if (cats == null || meets(arr(pr, "categories"), cats)) l.add(pr);
        sort(l, true);
        return l;
    }

    private static List<JsonObject> withTerm(List<JsonObject> l, int attr, String term) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject pr : l)
            for (JsonObject at : list(arr(pr, "attributes")))
                if (num(at, "id") == attr && arr(at, "terms").contains(new JsonPrimitive(term))) out.add(pr);
        return out;
    }

    // ----------------------------------------------------------------------------- data helpers

    private List<JsonObject> all(String name) {
        return list(arr(seed, name));
    }

    private JsonObject find(String name, int id) {
        for (JsonObject o : all(name))
            if (num(o, "id") == id) return o;
        return null;
    }

    private JsonObject bySlug(String name, String slug) {
        for (JsonObject o : all(name))
            if (str(o, "slug").equals(slug)) return o;
        return null;
    }

    /**
     * The category and all categories under it.
     */
    private Set<Integer> tree(String name, int id) {
        Set<Integer> ids = new HashSet<>(Collections.singleton(id));
        for (int n = 0; n != ids.size(); ) {
            n = ids.size();
            for (JsonObject c : all(name))
                if (ids.contains(num(c, "parent"))) ids.add(num(c, "id"));
        }
        return ids;
    }

    private JsonObject login(Map<String, String> p) {
        return login(q(p, "user"), q(p, "pass"));
    }

    private JsonObject login(String user, String pass) {
        for (JsonObject u : all("users"))
            if (!user.isEmpty() && (str(u, "username").equalsIgnoreCase(user) || str(u, "email").equalsIgnoreCase(user))
                    && str(u, "password").equals(pass)) return u;
        return null;
    }

    private JsonObject needLogin() {
        return obj("status", "login", "details", base + str(set, "register_path"));
    }

    private static JsonObject error(String message) {
        return obj("status", "error", "error", message);
    }

    private static JsonObject paged(int count, int total, int size) {
        return obj("status", "ok", "count", count, "count_total", total, "pages", (total + size - 1) / size);
    }

    private static <T> List<T> page(List<T> l, int size, int page) {
        int from = Math.min(l.size(), (Math.max(1, page) - 1) * size);
        return l.subList(from, Math.min(l.size(), from + size));
    }

    private static void sort(List<JsonObject> l, final boolean newest) {
        Collections.sort(l, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Long.compare(time(str(a, "date")), time(str(b, "date")));
                c = c != 0 ? c : Integer.compare(num(a, "id"), num(b, "id"));
                return newest ? -c : c;
            }
        });
    }

    private static boolean meets(JsonArray ids, Set<Integer> set) {
        for (JsonElement e : ids)
            if (set.contains(e.getAsInt())) return true;
        return false;
    }

    private static int nextId(List<JsonObject> l) {
        int id = 1;
        for (JsonObject o : l) id = Math.max(id, num(o, "id") + 1);
        return id;
    }

    /**
     * A JSON object of key, value pairs.
     */
    private static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    private static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /**
     * A copy of the named fields, "" for the missing ones.
     */
    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys)
            o.add(k, from != null && from.has(k) && !from.get(k).isJsonNull() ? from.get(k).deepCopy() : new JsonPrimitive(""));
        return o;
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    private static JsonArray arr(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    private static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    private static int num(JsonObject o, String k) {
        return toInt(str(o, k));
    }

    private static boolean flag(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).getAsBoolean();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static float toFloat(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String or(String s, String other) {
        return s.isEmpty() ? other : s;
    }

    private static String q(Map<String, String> p, String k) {
        return p.containsKey(k) ? p.get(k) : "";
    }

    private static List<String> names(String s) {
        List<String> l = new ArrayList<>();
        for (String n : s.split(","))
            if (!n.trim().isEmpty()) l.add(n.trim());
        return l;
    }

    private String image(String name, int w, int h) {
        return name.startsWith("http") ? name : base + "img/" + name + ".png?w=" + w + "&h=" + h;
    }

    private static JsonObject node(String url, int w, int h) {
        return obj("url", url, "width", w, "height", h);
    }

    private static String text(String html) {
        return html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }

    private static String lower(String... texts) {
        StringBuilder b = new StringBuilder();
        for (String t : texts) b.append(text(t)).append(' ');
        return b.toString().toLowerCase(Locale.ROOT);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ----------------------------------------------------------------------- time, codes, crypto

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    /**
     * Epoch seconds of a "yyyy-MM-dd HH:mm:ss" date (UTC).
     */
    private static long time(String date) {
        try {
            // Seed dates are read as UTC here, unlike WordPress, which keeps a post's or comment's
            // date in the site's own time zone and its UTC copy in a separate date_gmt field.
            return format("yyyy-MM-dd HH:mm:ss").parse(date).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    private static String stamp(long time) {
        return format("yyyy-MM-dd HH:mm:ss").format(new Date(time * 1000));
    }

    /**
     * Formats with a PHP date format (the app's date_format, e.g. "Y/m/d").
     */
    private static String fmt(long time, String php) {
        StringBuilder j = new StringBuilder();
        String[] java = {"yyyy", "yy", "MM", "M", "dd", "d", "HH", "H", "mm", "ss", "MMMM", "MMM", "EEE", "EEEE"};
        for (char c : or(php, "Y-m-d H:i:s").toCharArray()) {
            int i = "YymndjHGisFMDl".indexOf(c);
            // Only these fourteen PHP format letters are translated; any other letter is printed
            // as itself. PHP's date gives many of those letters a meaning, such as a for am or pm
            // and h for the 12-hour hour. A backslash is also copied as it stands rather than
            // escaping the next letter as PHP does, so "\Y" gives a backslash followed by the
            // year.
            j.append(i >= 0 ? java[i] : Character.isLetter(c) ? "'" + c + "'" : c == '\'' ? "''" : String.valueOf(c));
        }
        return format(j.toString()).format(new Date(time * 1000));
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * Android's Base64 URL_SAFE text (with its line breaks).
     */
    private static byte[] b64url(String s) {
        return Base64.getUrlDecoder().decode(s.replaceAll("\\s", ""));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
    }

    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    /**
     * AES/CBC/PKCS5 with the UTF-8 bytes of the 16-character key; Base64 of a random IV and the cipher text.
     */
    private String encrypt(String key, String text) throws Exception {
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        byte[] enc = c.doFinal(text.getBytes(StandardCharsets.UTF_8)), all = new byte[16 + enc.length];
        System.arraycopy(iv, 0, all, 0, 16);
        System.arraycopy(enc, 0, all, 16, enc.length);
        return Base64.getEncoder().encodeToString(all);
    }
}
