/*
 * StandInServer: a STAND-IN for the app's JSON web service. The real service can't be had, so
 * this small JDK-only HTTP server answers every endpoint the app calls, in the shapes given by
 * shared/API.md and, for the endpoints of the screens the first commit lacked, README.md.
 *
 * What it does: serves POST (or GET) /service/<Endpoint>; reads the parameters from the
 * form-encoded body (UTF-8), then the query string, then the request headers; checks the api key
 * (APIKey for GetStateCityArea, APIKEY elsewhere; wrong key -> HTTP 403; unknown endpoint -> 404);
 * answers one JSON object with the endpoint's wrapper key. The catalogue (areas, categories,
 * products, banners, notifications, seeded customers and addresses) comes from a line-based text
 * file (stubs/catalogue.txt, format documented at its top). Accounts, carts, addresses and orders
 * made while it runs live in memory (fresh per instance). Placeholder images are served under
 * /images/<file> from the "images" directory beside the catalogue file; image URLs in answers are
 * "http://" + the request's Host header + "/images/<file>".
 *
 * Run alone from the repository root:   java stubs/src/standin/StandInServer.java [port]
 * (default port 8765, bound to the loopback address; then SERVICE_URL = http://localhost:8765/service)
 * In tests:  StandInServer s = new StandInServer(0).start();  ... s.port() ...  s.stop();
 * Example:   curl -d APIKEY=BV-APP-KEY http://localhost:8765/service/GetMasterCategories
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class StandInServer {

    static final int DEFAULT_PORT = 8765;
    static final int PAGE_SIZE = 4;
    static final int MAX_QUANTITY = 25;
    static final Set<String> ENDPOINTS = Set.of("GetStateCityArea", "GetMasterCategories",
            "GetSubCategories", "AllProducts", "SearchProduct", "Banners", "GetFromDBCart",
            "MergeDBCart", "UpdateDBCartQuantity", "RemoveFromDBCart", "OrderHistory",
            "Get_Notifications", "GetAddresses", "UpdateAddress", "Login", "Registration",
            "UpdateProfile", "AddAddress", "PlaceOrder", "GetWallet");

    static final class Area {
        String value, cityId, text, minimum, shipping;
    }

    static final class Category {
        String value, text, image;
    }

    static final class Sub {
        String value, categoryValue, text;
    }

    static final class Product {
        String id, subValue, name, hindiName, image, stock, about, benifits, howToUse;
        final List<Price> prices = new ArrayList<>();
    }

    static final class Price {
        String value, productId, text, aprice, dprice, unit, weight;
    }

    static final class Customer {
        String id, name, email, phone, password, wallet;
    }

    static final class Address {
        String id, customerId, name, email, phone, address, landmark, areaValue, pincode, isDefault;
    }

    static final class CartLine {
        String cartId, customerId, instruction;
        Price price;
        int quantity;
    }

    private final HttpServer server;
    private final Path imagesDir;

    private String apiKey = "";
    private final List<String[]> states = new ArrayList<>();
    private final List<String[]> cities = new ArrayList<>();
    private final List<Area> areas = new ArrayList<>();
    private final List<Category> categories = new ArrayList<>();
    private final List<Sub> subs = new ArrayList<>();
    private final List<Product> products = new ArrayList<>();
    private final Map<String, Product> productById = new HashMap<>();
    private final Map<String, Price> priceById = new HashMap<>();
    private final List<String> banners = new ArrayList<>();
    private final List<String[]> notifications = new ArrayList<>();

    private final List<Customer> customers = new ArrayList<>();
    private final List<Address> addresses = new ArrayList<>();
    private final List<CartLine> cart = new ArrayList<>();
    /** Orders as their OrderHistory JSON, keyed by customer id, oldest first. */
    private final Map<String, List<Map<String, Object>>> orders = new HashMap<>();
    private int nextCustomerId = 1;
    private int nextAddressId = 1;
    private int nextCartId = 9001;
    private int nextOrderNumber = 1001;

    public StandInServer(int port) throws IOException {
        this(port, Paths.get("stubs", "catalogue.txt"));
    }

    public StandInServer(int port, Path catalogue) throws IOException {
        load(catalogue);
        Path dir = catalogue.toAbsolutePath().getParent();
        imagesDir = dir.resolve("images");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The special instruction kept with a cart line (read by tests), or null for no such line. */
    public synchronized String instruction(String cartId) {
        CartLine l = cartLine(cartId);
        return l == null ? null : l.instruction;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StandInServer s = new StandInServer(port).start();
        System.out.println("Stand-in web service: http://localhost:" + s.port() + "/service/<Endpoint>"
                + "  (images: /images/<file>; Ctrl-C stops it)");
    }

    // ------------------------------------------------------------------------------ catalogue

    private void load(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) {
                f[i] = f[i].trim();
            }
            switch (f[0]) {
                case "apikey":
                    apiKey = f[1];
                    break;
                case "state":
                    states.add(f);
                    break;
                case "city":
                    cities.add(f);
                    break;
                case "area": {
                    Area a = new Area();
                    a.value = f[1]; a.cityId = f[2]; a.text = f[3]; a.minimum = f[4]; a.shipping = f[5];
                    areas.add(a);
                    break;
                }
                case "category": {
                    Category c = new Category();
                    c.value = f[1]; c.text = f[2]; c.image = f[3];
                    categories.add(c);
                    break;
                }
                case "sub": {
                    Sub s = new Sub();
                    s.value = f[1]; s.categoryValue = f[2]; s.text = f[3];
                    subs.add(s);
                    break;
                }
                case "product": {
                    Product p = new Product();
                    p.id = f[1]; p.subValue = f[2]; p.name = f[3]; p.hindiName = f[4]; p.image = f[5];
                    p.stock = f[6]; p.about = f[7]; p.benifits = f[8]; p.howToUse = f[9];
                    products.add(p);
                    productById.put(p.id, p);
                    break;
                }
                case "price": {
                    Price p = new Price();
                    p.value = f[1]; p.productId = f[2]; p.text = f[3]; p.aprice = f[4]; p.dprice = f[5];
                    p.unit = f[6]; p.weight = f[7];
                    productById.get(p.productId).prices.add(p);
                    priceById.put(p.value, p);
                    break;
                }
                case "banner":
                    banners.add(f[1]);
                    break;
                case "notification":
                    notifications.add(f);
                    break;
                case "customer": {
                    Customer c = new Customer();
                    c.id = f[1]; c.name = f[2]; c.email = f[3]; c.phone = f[4]; c.password = f[5]; c.wallet = f[6];
                    customers.add(c);
                    nextCustomerId = Math.max(nextCustomerId, Integer.parseInt(c.id) + 1);
                    break;
                }
                case "address": {
                    Address a = new Address();
                    a.id = f[1]; a.customerId = f[2]; a.name = f[3]; a.email = f[4]; a.phone = f[5];
                    a.address = f[6]; a.landmark = f[7]; a.areaValue = f[8]; a.pincode = f[9]; a.isDefault = f[10];
                    addresses.add(a);
                    nextAddressId = Math.max(nextAddressId, Integer.parseInt(a.id) + 1);
                    break;
                }
                default:
                    throw new IOException("unknown catalogue record: " + line);
            }
        }
    }

    // ------------------------------------------------------------------------------ HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                serveImage(ex, path.substring("/images/".length()));
                return;
            }
            String endpoint = path.startsWith("/service/") ? path.substring("/service/".length()) : "";
            if (!ENDPOINTS.contains(endpoint)) {
                send(ex, 404, "text/plain; charset=utf-8", "No such endpoint".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Params p = params(ex);
            String key = endpoint.equals("GetStateCityArea") ? p.get("APIKey") : p.get("APIKEY");
            if (!apiKey.equals(key)) {
                send(ex, 403, "text/plain; charset=utf-8", "Invalid API key".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String images = "http://" + (host != null ? host : "localhost:" + port()) + "/images/";
            Object answer = obj(endpointKey(endpoint), answer(endpoint, p, images));
            send(ex, 200, "application/json; charset=utf-8", toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        Path file = imagesDir.resolve(name);
        if (!name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "No such image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "image/png", Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Request parameters: form body first, then the query string, then request headers. */
    static final class Params {
        final Map<String, String> form = new HashMap<>();
        Headers headers;

        String get(String name) {
            String v = form.get(name);
            return v != null ? v : headers.getFirst(name);
        }
    }

    private static Params params(HttpExchange ex) throws IOException {
        Params p = new Params();
        parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p.form);
        parseForm(ex.getRequestURI().getRawQuery(), p.form);
        p.headers = ex.getRequestHeaders();
        return p;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.putIfAbsent(name, value);
        }
    }

    private static String endpointKey(String endpoint) {
        switch (endpoint) {
            case "GetStateCityArea": return "StateCityArea";
            case "GetMasterCategories": return "mastercategories";
            case "AllProducts": return "products";
            case "SearchProduct": return "searchproduct";
            case "Banners": return "banners";
            case "MergeDBCart": return "CheckDBCart";
            case "OrderHistory": return "orderhistory";
            case "Get_Notifications": return "Notifications";
            case "GetAddresses": return "addresses";
            default: return endpoint;
        }
    }

    // ------------------------------------------------------------------------------ endpoints

    /** The content under the endpoint's wrapper key. */
    private Object answer(String endpoint, Params p, String images) {
        switch (endpoint) {
            case "GetStateCityArea": {
                List<Object> a = new ArrayList<>();
                for (Area area : areas) {
                    a.add(obj("cityid", area.cityId, "text", area.text, "value", area.value,
                            "minimumamount", area.minimum, "shippingcharge", area.shipping));
                }
                List<Object> c = new ArrayList<>();
                for (String[] f : cities) {
                    c.add(obj("stateid", f[2], "text", f[3], "value", f[1]));
                }
                List<Object> s = new ArrayList<>();
                for (String[] f : states) {
                    s.add(obj("text", f[2], "value", f[1]));
                }
                return obj("area", obj("item", a), "city", obj("item", c), "state", obj("item", s));
            }
            case "GetMasterCategories": {
                List<Object> list = new ArrayList<>();
                for (Category c : categories) {
                    list.add(obj("text", c.text, "value", c.value, "Image", images + c.image));
                }
                return obj("category", list);
            }
            case "GetSubCategories": {
                List<Object> list = new ArrayList<>();
                for (Sub s : subs) {
                    if (s.categoryValue.equals(p.get("Mastercategoryid"))) {
                        list.add(obj("text", s.text, "value", s.value));
                    }
                }
                return obj("category", list);
            }
            case "AllProducts": {
                List<Product> inSub = new ArrayList<>();
                for (Product pr : products) {
                    if (pr.subValue.equals(p.get("subcategoryid"))) {
                        inSub.add(pr);
                    }
                }
                int page = toInt(p.get("pagenumber"), 0);
                List<Object> list = new ArrayList<>();
                for (int i = page * PAGE_SIZE; page >= 0 && i < Math.min(inSub.size(), (page + 1) * PAGE_SIZE); i++) {
                    list.add(productJson(inSub.get(i), images));
                }
                int pages = (inSub.size() + PAGE_SIZE - 1) / PAGE_SIZE;
                return obj("totalpages", String.valueOf(pages), "result", list);
            }
            case "SearchProduct": {
                String word = value(p, "Word").trim().toLowerCase(Locale.ROOT);
                List<Object> list = new ArrayList<>();
                for (Product pr : products) {
                    if (!word.isEmpty() && (pr.name.toLowerCase(Locale.ROOT).contains(word)
                            || pr.hindiName.toLowerCase(Locale.ROOT).contains(word))) {
                        list.add(productJson(pr, images));
                    }
                }
                return list.isEmpty() ? obj("results", "No product found") : obj("result", list);
            }
            case "Banners": {
                List<Object> list = new ArrayList<>();
                for (String b : banners) {
                    list.add(images + b);
                }
                return obj("imagepath", list);
            }
            case "GetFromDBCart": {
                List<Object> list = new ArrayList<>();
                for (CartLine l : cart) {
                    if (l.customerId.equals(p.get("customerid"))) {
                        list.add(cartLineJson(l, images));
                    }
                }
                return list.isEmpty() ? obj("result", "Cart is empty") : obj("item", list);
            }
            case "MergeDBCart":
                return mergeCart(p);
            case "UpdateDBCartQuantity": {
                CartLine l = cartLine(p.get("CartID"));
                int q = toInt(p.get("Quantity"), -1);
                if (l == null || q < 1 || q > MAX_QUANTITY) {
                    return obj("result", "Cart item not found or quantity not in 1.." + MAX_QUANTITY);
                }
                l.quantity = q;
                return obj("success", "1");
            }
            case "RemoveFromDBCart":
                // idempotent: a stale CartID (line already gone) is answered with success too
                cart.remove(cartLine(p.get("CartID")));
                return obj("success", "1");
            case "OrderHistory": {
                List<Object> list = new ArrayList<>(orders.getOrDefault(value(p, "UID"), new ArrayList<>()));
                Collections.reverse(list);
                return list.isEmpty() ? obj("result", "No orders") : obj("orders", list);
            }
            case "Get_Notifications": {
                List<Object> list = new ArrayList<>();
                for (String[] f : notifications) {
                    list.add(obj("Date", f[1], "Image", f[2].isEmpty() ? "" : images + f[2], "Message", f[3]));
                }
                return list.isEmpty() ? obj("value", "0") : obj("Notification", list);
            }
            case "GetAddresses": {
                List<Object> list = new ArrayList<>();
                for (Address a : addresses) {
                    if (a.customerId.equals(p.get("UID"))) {
                        list.add(addressJson(a));
                    }
                }
                return list.isEmpty() ? obj("result", "No address") : obj("item", list);
            }
            case "UpdateAddress": {
                Area area = areaBy(p.get("Area"), null);
                for (Address a : addresses) {
                    if (area != null && a.id.equals(p.get("Addressid")) && a.customerId.equals(p.get("CuatomerID"))) {
                        fillAddress(a, p, area);
                        return obj("success", "1");
                    }
                }
                return obj("result", "0");
            }
            case "Login": {
                String user = value(p, "Username").trim();
                for (Customer c : customers) {
                    if ((c.email.equalsIgnoreCase(user) || c.phone.equals(user)) && c.password.equals(p.get("Password"))) {
                        return obj("success", customerJson(c));
                    }
                }
                return obj("result", "Invalid email/phone or password");
            }
            case "Registration":
                return register(p);
            case "UpdateProfile": {
                Customer c = customer(p.get("customerid"));
                if (c == null) {
                    return obj("result", "Unknown customer");
                }
                for (Customer other : customers) {
                    if (other != c && other.phone.equals(value(p, "Phone"))) {
                        return obj("result", "Phone number already registered");
                    }
                }
                c.name = value(p, "Name");
                c.phone = value(p, "Phone");
                return obj("success", customerJson(c));
            }
            case "AddAddress": {
                Customer c = customer(p.get("customerid"));
                Area area = areaBy(p.get("Area"), null);
                if (c == null || area == null) {
                    return obj("result", c == null ? "Unknown customer" : "Unknown area");
                }
                Address a = new Address();
                a.id = String.valueOf(nextAddressId++);
                a.customerId = c.id;
                a.isDefault = "True";
                for (Address other : addresses) {
                    if (other.customerId.equals(c.id)) {
                        a.isDefault = "False";
                    }
                }
                fillAddress(a, p, area);
                addresses.add(a);
                return obj("success", "1");
            }
            case "PlaceOrder":
                return placeOrder(p);
            default: { // GetWallet
                Customer c = customer(p.get("customerid"));
                return c == null ? obj("result", "Unknown customer")
                        : obj("balance", money(Double.parseDouble(c.wallet)));
            }
        }
    }

    private Object mergeCart(Params p) {
        Customer c = customer(p.get("customerid"));
        Price price = priceById.get(value(p, "priceid"));
        if (c == null || price == null) {
            return obj("result", c == null ? "Unknown customer" : "Unknown price");
        }
        int q = Math.max(1, toInt(p.get("quantity"), 1));
        for (CartLine l : cart) {
            if (l.customerId.equals(c.id) && l.price == price) {
                l.quantity = Math.min(MAX_QUANTITY, l.quantity + q);
                return obj("success", "1");
            }
        }
        CartLine l = new CartLine();
        l.cartId = String.valueOf(nextCartId++);
        l.customerId = c.id;
        l.price = price;
        l.quantity = Math.min(MAX_QUANTITY, q);
        l.instruction = value(p, "instruction");
        cart.add(l);
        return obj("success", "1");
    }

    private Object register(Params p) {
        String name = value(p, "Name").trim(), email = value(p, "Email").trim(), phone = value(p, "Phone").trim();
        if (name.isEmpty() || email.isEmpty() || phone.isEmpty() || value(p, "Password").isEmpty()) {
            return obj("result", "Name, email, phone and password are required");
        }
        for (Customer other : customers) {
            if (other.email.equalsIgnoreCase(email)) {
                return obj("result", "Email already registered");
            }
            if (other.phone.equals(phone)) {
                return obj("result", "Phone number already registered");
            }
        }
        Customer c = new Customer();
        c.id = String.valueOf(nextCustomerId++);
        c.name = name;
        c.email = email;
        c.phone = phone;
        c.password = value(p, "Password");
        c.wallet = "0.00";
        customers.add(c);
        return obj("success", customerJson(c));
    }

    private Object placeOrder(Params p) {
        Customer c = customer(p.get("customerid"));
        List<CartLine> lines = new ArrayList<>();
        for (CartLine l : cart) {
            if (c != null && l.customerId.equals(c.id)) {
                lines.add(l);
            }
        }
        if (lines.isEmpty()) {
            return obj("result", c == null ? "Unknown customer" : "Your cart is empty");
        }
        double subtotal = 0;
        List<Object> products = new ArrayList<>();
        for (CartLine l : lines) {
            Product pr = productById.get(l.price.productId);
            double amount = Double.parseDouble(l.price.dprice) * l.quantity;
            subtotal += amount;
            products.add(obj("name", pr.name, "hindiname", pr.hindiName, "Weightunit", l.price.text,
                    "price", l.price.dprice, "quantity", String.valueOf(l.quantity), "amount", num(amount)));
        }
        Area area = areaBy(null, p.get("Area"));
        double charge = area != null && Double.parseDouble(area.minimum) > subtotal ? Double.parseDouble(area.shipping) : 0;
        String number = "BV" + nextOrderNumber++;
        String delivery = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        Map<String, Object> order = obj("ordernumber", number, "orderdate", LocalDate.now().toString(),
                "orderstatus", "Confirmed", "delivery", delivery, "subtotal", money(subtotal),
                "discount", "0.00", "deliverycharge", money(charge), "WalletAmount", "0.00",
                "orderamount", money(subtotal + charge), "Grandtotal", money(subtotal + charge),
                "orderdetails", obj("product", products));
        orders.computeIfAbsent(c.id, k -> new ArrayList<>()).add(order);
        cart.removeAll(lines);
        return obj("success", obj("ordernumber", number, "delivery", delivery));
    }

    // ------------------------------------------------------------------------------ helpers

    private Map<String, Object> productJson(Product pr, String images) {
        List<Object> prices = new ArrayList<>();
        for (Price x : pr.prices) {
            prices.add(obj("text", x.text, "aprice", x.aprice, "dprice", x.dprice, "value", x.value,
                    "unit", x.unit, "weight", weightInUnit(x)));
        }
        return obj("id", pr.id, "name", pr.name, "hindiname", pr.hindiName, "image", images + pr.image,
                "oimage", images + pr.image, "about", pr.about, "benifits", pr.benifits, "howtouse", pr.howToUse,
                "stock", pr.stock, "prices", prices.isEmpty() ? "0" : obj("item", prices));
    }

    private Map<String, Object> cartLineJson(CartLine l, String images) {
        Product pr = productById.get(l.price.productId);
        String sub = pr.subValue, category = "";
        for (Sub s : subs) {
            if (s.value.equals(sub)) {
                category = s.categoryValue;
            }
        }
        return obj("amount", num(Double.parseDouble(l.price.dprice) * l.quantity), "cartid", l.cartId,
                "HIndititle", pr.hindiName, "Image", images + pr.image, "mastercategoryid", category,
                "Price", l.price.dprice, "Priceid", l.price.value, "productid", pr.id,
                "quantity", String.valueOf(l.quantity), "stock", pr.stock, "subcategoryid", sub,
                "Title", pr.name, "Unit", l.price.unit, "Weight", weightInUnit(l.price));
    }

    /** The pack size in the price's own unit, as the app shows it next to the unit: 1000 g of a Kg pack is "1". */
    private static String weightInUnit(Price price) {
        boolean thousands = price.unit.equalsIgnoreCase("Kg") || price.unit.equals("L");
        return thousands ? num(Double.parseDouble(price.weight) / 1000) : price.weight;
    }

    private Map<String, Object> addressJson(Address a) {
        Area area = areaBy(a.areaValue, null);
        return obj("id", a.id, "name", a.name, "email", a.email, "phone", a.phone, "address", a.address,
                "landmark", a.landmark, "AreaName", area != null ? area.text : "", "postcode", a.pincode,
                "isdefault", a.isDefault);
    }

    private static void fillAddress(Address a, Params p, Area area) {
        a.name = value(p, "Name");
        a.email = value(p, "Email");
        a.phone = value(p, "Phone");
        a.address = value(p, "Address");
        a.landmark = value(p, "Landmark");
        a.areaValue = area.value;
        a.pincode = value(p, "Pincode");
    }

    private static Map<String, Object> customerJson(Customer c) {
        return obj("id", c.id, "name", c.name, "email", c.email, "phone", c.phone);
    }

    private Customer customer(String id) {
        for (Customer c : customers) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private CartLine cartLine(String cartId) {
        for (CartLine l : cart) {
            if (l.cartId.equals(cartId)) {
                return l;
            }
        }
        return null;
    }

    /** The area with this value id, or (value null) with this name. */
    private Area areaBy(String value, String text) {
        for (Area a : areas) {
            if (value != null ? a.value.equals(value) : a.text.equals(text)) {
                return a;
            }
        }
        return null;
    }

    private static String value(Params p, String name) {
        String v = p.get(name);
        return v != null ? v : "";
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** Plain digits for whole amounts ("24"), two decimals otherwise. */
    private static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : money(d);
    }

    private static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    // ------------------------------------------------------------------------------ JSON writer

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    static String toJson(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sep);
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object o : (List<?>) v) {
                sb.append(sep);
                write(sb, o);
                sep = ",";
            }
            sb.append(']');
        } else if (v == null) {
            sb.append("null");
        } else {
            quote(sb, String.valueOf(v));
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (ch < 0x20 || ch == '\u2028' || ch == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) ch));
                    } else {
                        sb.append(ch);
                    }
            }
        }
        sb.append('"');
    }
}
