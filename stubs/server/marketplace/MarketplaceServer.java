/*
 * Stand-in for the marketplace's REST server, which can't be had here. A small working
 * replacement on this machine (JDK HttpServer + Jackson): in-memory state seeded from data.json
 * beside this file; it issues bearer tokens, serves the web login form, and does the real work of
 * every route the app's KupindoRestUtil calls (lookups, search with filters and facets, article
 * details, buying, members and ratings, messages, wish lists, bought and sold items, counters,
 * push registration). Images are one placeholder PNG. Start it alone with README's command.
 */
package marketplace;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;

@SuppressWarnings("unchecked")
public class MarketplaceServer
{
	public static final int DEFAULT_PORT = 8089;

	/** The additional-field value that the app sends for free delivery (it has no field of its own). */
	private static final int FREE_SHIPPING_VALUE = 111057;

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private final HttpServer server;
	private final String host;
	private final Map<String, Object> data;
	private final Map<String, Integer> tokens = new HashMap<String, Integer>();
	private final Map<Integer, String> pushIds = new HashMap<Integer, String>();

	/** An HTTP error the route ends with. */
	private static class HttpError extends Exception
	{
		final int status;

		HttpError(int status, String reason)
		{
			super(reason);
			this.status = status;
		}
	}

	public MarketplaceServer(int port) throws IOException
	{
		try (InputStream in = MarketplaceServer.class.getResourceAsStream("data.json"))
		{
			data = MAPPER.readValue(in, Map.class);
		}
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		host = "http://localhost:" + server.getAddress().getPort();
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
	}

	public MarketplaceServer start()
	{
		server.start();
		return this;
	}

	public void stop()
	{
		server.stop(0);
	}

	/** The push registration id the member's device last sent, or null. */
	public synchronized String pushIdOf(String userName) throws Exception
	{
		return pushIds.get(i(member(userName).get("user_id")));
	}

	/** Sets the newest app version code the server reports. */
	public synchronized void setAndroidVersion(int versionCode)
	{
		((Map<String, Object>) data.get("app_version")).put("android", versionCode);
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		new MarketplaceServer(port).start();
		System.out.println("Marketplace stand-in server on http://localhost:" + port + "/api/");
	}

	// ---------------------------------------------------------------- plumbing

	private void handle(HttpExchange ex) throws IOException
	{
		try
		{
			Map<String, List<String>> params = params(ex);
			String path = ex.getRequestURI().getRawPath();
			Object reply;
			synchronized (this)
			{
				if (path.startsWith("/images/"))
				{
					send(ex, 200, "image/png", readAll(MarketplaceServer.class.getResourceAsStream("placeholder.png")));
					return;
				}
				if (path.startsWith("/UserLogIn") || path.startsWith("/PrikaziToken"))
				{
					login(ex, params);
					return;
				}
				if (!path.startsWith("/api/"))
					throw new HttpError(404, "Not Found");
				String[] parts = path.substring(5).split("/");
				for (int k = 0; k < parts.length; k++)
					parts[k] = URLDecoder.decode(parts[k], "UTF-8");
				reply = route(ex.getRequestMethod(), parts, params, ex.getRequestHeaders().getFirst("Authorization"));
			}
			send(ex, 200, "application/json; charset=utf-8", MAPPER.writeValueAsBytes(reply));
		}
		catch (HttpError e)
		{
			ex.getResponseHeaders().set("Content-Type", "text/plain");
			ex.sendResponseHeaders(e.status, -1);
			ex.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	/** Query and form parameters; a key may repeat ("x[]"). */
	private static Map<String, List<String>> params(HttpExchange ex) throws IOException
	{
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		for (String source : new String[] { query, body })
			if (source != null && !source.isEmpty())
				for (String pair : source.split("&"))
				{
					int eq = pair.indexOf('=');
					String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
					String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
					params.computeIfAbsent(key, k -> new ArrayList<String>()).add(value);
				}
		return params;
	}

	private static String p(Map<String, List<String>> params, String key)
	{
		List<String> values = params.get(key);
		String value = values == null ? null : values.get(0);
		return value == null || value.isEmpty() || value.equals("null") ? null : value;
	}

	private static Integer pi(Map<String, List<String>> params, String key, Integer fallback)
	{
		String value = p(params, key);
		return value == null ? fallback : Integer.valueOf(value);
	}

	private static List<Integer> plist(Map<String, List<String>> params, String key)
	{
		List<Integer> list = new ArrayList<Integer>();
		for (String v : params.getOrDefault(key, Collections.<String>emptyList()))
			if (!v.isEmpty() && !v.equals("null"))
				list.add(Integer.valueOf(v));
		return list;
	}

	private static int i(Object o)
	{
		return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o));
	}

	private static String s(Object o)
	{
		return o == null ? null : String.valueOf(o);
	}

	private static double d(Object o)
	{
		return Double.parseDouble(String.valueOf(o));
	}

	private static Map<String, Object> map(Object... keysAndValues)
	{
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int k = 0; k < keysAndValues.length; k += 2)
			m.put((String) keysAndValues[k], keysAndValues[k + 1]);
		return m;
	}

	private List<Map<String, Object>> list(String name)
	{
		return (List<Map<String, Object>>) data.get(name);
	}

	private static String now()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private int nextId(String name, String key)
	{
		int max = 0;
		for (Map<String, Object> row : list(name))
			max = Math.max(max, i(row.get(key)));
		return max + 1;
	}

	private static Map<String, Object> byId(List<Map<String, Object>> rows, Object id) throws HttpError
	{
		for (Map<String, Object> row : rows)
			if (String.valueOf(row.get("id")).equals(String.valueOf(id)))
				return row;
		throw new HttpError(404, "Not Found");
	}

	private static <T> List<T> page(List<T> rows, Map<String, List<String>> params)
	{
		int size = pi(params, "general_parameters[items_per_page]", 20);
		// Page 0 (a pull at the top of a list) asks for the newest, as page 1 does.
		long from = (Math.max(1L, pi(params, "general_parameters[current_page]", 1)) - 1) * size;
		return from >= rows.size() ? new ArrayList<T>() : new ArrayList<T>(rows.subList((int) from, (int) Math.min(rows.size(), from + size)));
	}

	// ---------------------------------------------------------------- login and tokens

	private void login(HttpExchange ex, Map<String, List<String>> params) throws IOException
	{
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/PrikaziToken"))
		{
			send(ex, 200, "text/html; charset=utf-8", "<html><body>OK</body></html>".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String error = "";
		if (ex.getRequestMethod().equals("POST"))
		{
			Map<String, Object> member = findMember(p(params, "user_name"));
			if (member != null && String.valueOf(member.get("password")).equals(p(params, "password")))
			{
				String token = "user-" + UUID.randomUUID();
				tokens.put(token, i(member.get("user_id")));
				String json = MAPPER.writeValueAsString(map("access_token", token));
				ex.getResponseHeaders().set("Location", host + "/PrikaziToken?limundo_data=" + URLEncoder.encode(json, "UTF-8"));
				ex.sendResponseHeaders(302, -1);
				ex.close();
				return;
			}
			error = "<p id=\"error\">Pogrešno korisničko ime ili lozinka.</p>";
		}
		String html = "<html><body><h1>Prijava</h1>" + error + "<form method=\"post\" action=\"/UserLogIn\">"
				+ "<input type=\"text\" name=\"user_name\"/><input type=\"password\" name=\"password\"/>"
				+ "<input type=\"submit\" value=\"Prijavi se\"/></form></body></html>";
		send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private Map<String, Object> findMember(String userName)
	{
		for (Map<String, Object> m : list("members"))
			if (String.valueOf(m.get("user_name")).equalsIgnoreCase(String.valueOf(userName)))
				return m;
		return null;
	}

	private Map<String, Object> member(Object userNameOrId) throws HttpError
	{
		for (Map<String, Object> m : list("members"))
			if (String.valueOf(m.get("user_name")).equalsIgnoreCase(String.valueOf(userNameOrId))
					|| String.valueOf(m.get("user_id")).equals(String.valueOf(userNameOrId)))
				return m;
		throw new HttpError(404, "Not Found");
	}

	// ---------------------------------------------------------------- routes

	private Object route(String method, String[] parts, Map<String, List<String>> params, String authorization)
			throws Exception
	{
		String head = parts[0];
		if (head.equals("Token") && method.equals("POST"))
		{
			if (!"client_credentials".equals(p(params, "grant_type")))
				throw new HttpError(400, "Bad Request");
			String token = "app-" + UUID.randomUUID();
			tokens.put(token, 0);
			return map("access_token", token);
		}
		String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
		Integer me = tokens.get(token);
		if (me == null)
			throw new HttpError(401, "Unauthorized");
		String second = parts.length > 1 ? parts[1] : "";
		switch (head)
		{
			case "Lookup":
				return lookup(second, params);
			case "Search":
				return search(second.equals("New"), params);
			case "Article":
				if (second.equals("Buy"))
					return buy(signedIn(me), params);
				return articleDetail(byId(list("articles"), second), me);
			case "User":
				if (second.equals("Me"))
					return userInfo(signedIn(me));
				if (second.equals("Counter"))
					return counters(signedIn(me));
				return userInfo(second.equals("Id") ? member(parts[2]) : member(second));
			case "Rating":
				return method.equals("POST") ? rate(signedIn(me), params) : ratings(params);
		}
		Map<String, Object> member = signedIn(me);
		switch (head)
		{
			case "Message":
				return messages(member, method, parts, params);
			case "WishList":
				return wishList(member, method, parts, params);
			case "ArticlePurchased":
			case "ArticleSold":
				return purchases(member, head.equals("ArticleSold"), method, parts, params);
			case "Notification":
				if (second.equals("Register"))
					pushIds.put(me, p(params, "registration_id"));
				else
					pushIds.remove(me);
				return map("operation_info_id", 1);
		}
		throw new HttpError(404, "Not Found");
	}

	/** The member of the token; a member-only route refuses the app token. */
	private Map<String, Object> signedIn(int id) throws HttpError
	{
		if (id == 0)
			throw new HttpError(401, "Unauthorized");
		return member(id);
	}

	private Object lookup(String what, Map<String, List<String>> params) throws HttpError
	{
		switch (what)
		{
			case "Category":
				Integer parent = pi(params, "parent_id", -1);
				List<Object> cats = new ArrayList<Object>();
				for (Map<String, Object> c : list("categories"))
					if (String.valueOf(c.get("parent")).equals(parent == -1 ? "null" : String.valueOf(parent)))
						cats.add(map("category_id", s(c.get("id")), "name", c.get("name"), "article_count",
								s(countIn(i(c.get("id")), activeArticles())), "child_count", s(children(i(c.get("id"))).size())));
				return map("category", cats);
			case "PaymentMethod":
				return map("payment_method", list("payment_methods"));
			case "ShippingMethod":
				return map("shipping_method", list("shipping_methods"));
			case "ArticleCondition":
				return map("article_condition", list("conditions"));
			case "Region":
				return map("region", regions());
			case "Municipality":
				return map("region", municipalities(null));
			case "AppVersion":
				return data.get("app_version");
			case "Discount":
				List<Object> discounts = new ArrayList<Object>();
				for (Object percent : (List<Object>) data.get("discounts"))
					discounts.add(map("id", percent));
				return map("category", discounts);
			case "Warranty":
				return map("warranty", list("warranties"));
			case "Promotion":
				return map("promotion", list("promotions"));
			case "SortType":
				return map("promotion", list("sort_types"));
			case "MessageType":
				return map("promotion", list("message_types"));
			case "RespondType":
				return map("response_type", list("respond_types"));
			case "OperationInfo":
				return map("operation_info", list("operation_infos"));
		}
		throw new HttpError(404, "Not Found");
	}

	private List<Object> regions()
	{
		List<Object> regions = new ArrayList<Object>();
		for (Map<String, Object> r : list("regions"))
			regions.add(map("region_id", s(r.get("id")), "region_name", r.get("name")));
		return regions;
	}

	private List<Object> municipalities(Integer region)
	{
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> m : list("municipalities"))
			if (region == null || i(m.get("region")) == region)
				rows.add(map("municipality_id", s(m.get("id")), "municipality_name", m.get("name"), "region_id", s(m.get("region"))));
		return rows;
	}

	// ---------------------------------------------------------------- categories and articles

	/** The category's subcategories; -1 gives the top-level ones, which have no parent. */
	private List<Integer> children(int category)
	{
		List<Integer> ids = new ArrayList<Integer>();
		for (Map<String, Object> c : list("categories"))
			if (String.valueOf(c.get("parent")).equals(category == -1 ? "null" : String.valueOf(category)))
				ids.add(i(c.get("id")));
		return ids;
	}

	private boolean inCategory(int articleCategory, int category) throws HttpError
	{
		for (Object c = articleCategory; c != null; c = byId(list("categories"), c).get("parent"))
			if (i(c) == category)
				return true;
		return false;
	}

	private int countIn(int category, List<Map<String, Object>> articles) throws HttpError
	{
		int count = 0;
		for (Map<String, Object> a : articles)
			if (inCategory(i(a.get("category")), category))
				count++;
		return count;
	}

	/** The category's path from the root: ids, then names. */
	private List<List<Object>> path(int category) throws HttpError
	{
		List<Object> ids = new ArrayList<Object>(), names = new ArrayList<Object>();
		for (Object c = category; c != null; c = byId(list("categories"), c).get("parent"))
		{
			ids.add(0, i(c));
			names.add(0, byId(list("categories"), c).get("name"));
		}
		return List.of(ids, names);
	}

	private List<Map<String, Object>> activeArticles()
	{
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : list("articles"))
			if (stockOf(a) > 0)
				rows.add(a);
		return rows;
	}

	private static int stockOf(Map<String, Object> article)
	{
		int total = 0;
		for (Map<String, Object> option : (List<Map<String, Object>>) article.get("stock"))
			total += i(option.get("quantity"));
		return total;
	}

	private Map<String, Object> images(Map<String, Object> article)
	{
		String url = host + "/images/" + article.get("id") + ".png";
		return map("images_s", url, "images_m", url, "images_l", url, "images_xl", url);
	}

	private String name(String table, Object id) throws HttpError
	{
		return s(byId(list(table), id).get("name"));
	}

	private String description(String table, Object id) throws HttpError
	{
		return id == null ? null : s(byId(list(table), id).get("description"));
	}

	private List<String> descriptions(String table, Object ids) throws HttpError
	{
		List<String> names = new ArrayList<String>();
		for (Object id : (List<Object>) ids)
			names.add(description(table, id));
		return names;
	}

	private static List<String> strings(Object ids)
	{
		List<String> list = new ArrayList<String>();
		for (Object id : (List<Object>) ids)
			list.add(s(id));
		return list;
	}

	private Object search(boolean newest, Map<String, List<String>> params) throws HttpError
	{
		Integer category = pi(params, "category_id", -1);
		String keyWord = p(params, "key_word");
		Pattern word = keyWord == null ? null
				: Pattern.compile("true".equals(p(params, "whole_word")) ? "\\b" + Pattern.quote(keyWord) + "\\b"
						: Pattern.quote(keyWord), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		boolean nameOnly = !"false".equals(p(params, "in_article_name"));
		String seller = p(params, "seller");
		Integer region = pi(params, "region", null), municipality = pi(params, "municipality", null);
		String priceFrom = p(params, "price_from"), priceTo = p(params, "price_to");
		List<Integer> conditions = plist(params, "article_conditions[article_condition_id][]");
		List<Integer> payments = plist(params, "payment_methods[payment_method_id][]");
		List<Integer> shippings = plist(params, "shipping_methods[shipping_method_id][]");
		List<Integer> discounts = plist(params, "discounts[discount_id][]");
		List<Integer> promotions = plist(params, "promotion_options[promotion_id][]");
		List<Integer> fieldValues = plist(params, "additional_field_values[additional_field_value_id][]");
		boolean warranty = "true".equals(p(params, "warranties"));

		List<Map<String, Object>> matched = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : activeArticles())
		{
			if (category != -1 && !inCategory(i(a.get("category")), category))
				continue;
			if (!newest)
			{
				if (word != null && !word.matcher(s(a.get("name"))).find()
						&& (nameOnly || !word.matcher(s(a.get("description"))).find()))
					continue;
				if (seller != null && !seller.equalsIgnoreCase(s(a.get("seller"))))
					continue;
				if ((region != null && region != i(a.get("region")))
						|| (municipality != null && municipality != i(a.get("municipality"))))
					continue;
				if ((priceFrom != null && d(a.get("price")) < d(priceFrom)) || (priceTo != null && d(a.get("price")) > d(priceTo)))
					continue;
				if ((!conditions.isEmpty() && !conditions.contains(i(a.get("condition"))))
						|| (!discounts.isEmpty() && !discounts.contains(i(a.get("discount"))))
						|| (!promotions.isEmpty() && (a.get("promotion") == null || !promotions.contains(i(a.get("promotion")))))
						|| (!payments.isEmpty() && Collections.disjoint(payments, (List<Integer>) a.get("payment")))
						|| (!shippings.isEmpty() && Collections.disjoint(shippings, (List<Integer>) a.get("shipping")))
						|| (warranty && a.get("warranty") == null) || !hasFieldValues(a, fieldValues)
						|| (fieldValues.contains(FREE_SHIPPING_VALUE) && !Boolean.TRUE.equals(a.get("free_shipping"))))
					continue;
			}
			matched.add(a);
		}
		int sort = pi(params, "general_parameters[sort_id]", 1);
		Comparator<Map<String, Object>> order = sort == 3 || sort == 4 ? Comparator.comparingDouble(a -> d(a.get("price")))
				: Comparator.comparing(a -> s(a.get("date")));
		matched.sort(sort == 3 ? order : order.reversed());

		List<Object> articles = new ArrayList<Object>();
		for (Map<String, Object> a : page(matched, params))
			articles.add(map("article_id", i(a.get("id")), "article_name", a.get("name"), "price", s(a.get("price")),
					"discount", i(a.get("discount")) == 0 ? null : s(a.get("discount")), "municipality_area_name",
					name("municipalities", a.get("municipality")), "images", images(a),
					"colored_background", 0, "top_in_category", a.get("promotion") == null ? 0 : 1, "top_in_sub_category", 0,
					"free_shipping", a.get("free_shipping")));

		List<Object> facets = new ArrayList<Object>();
		List<Integer> shown = category == -1 ? children(-1) : children(category);
		if (category != -1 && shown.isEmpty())
			shown.add(category);
		for (int c : shown)
		{
			List<List<Object>> path = path(c);
			facets.add(map("category_id", c, "name", byId(list("categories"), c).get("name"), "result_count",
					countIn(c, matched), "parent_array_id", path.get(0), "parent_array_name", path.get(1)));
		}
		List<Object> conditionFacets = new ArrayList<Object>();
		for (Map<String, Object> c : list("conditions"))
			conditionFacets.add(map("article_condition_id", c.get("id"), "article_condition_name", c.get("description"),
					"is_checked", conditions.contains(i(c.get("id"))) ? "1" : "0"));
		List<Object> fields = new ArrayList<Object>();
		for (Map<String, Object> f : list("additional_fields"))
			if (category != -1 && inCategory(category, i(f.get("category"))))
			{
				List<Object> values = new ArrayList<Object>();
				for (Map<String, Object> v : (List<Map<String, Object>>) f.get("values"))
				{
					int count = 0;
					for (Map<String, Object> a : matched)
						if (((List<Integer>) a.get("additional")).contains(i(v.get("id"))))
							count++;
					values.add(map("additional_field_value_id", s(v.get("id")), "additional_field_value_name", v.get("name"),
							"is_checked", fieldValues.contains(i(v.get("id"))) ? 1 : 0, "result_count", count));
				}
				fields.add(map("additional_field", map("additional_field_id", s(f.get("id")), "additional_field_name",
						f.get("name"), "additional_field_values", values)));
			}
		return map("key_word", keyWord, "array_of_article", map("article", articles), "array_of_category", map("category", facets),
				"array_of_additional_field", fields, "array_of_article_condition", map("article_condition", conditionFacets),
				"array_of_region", map("region", regions()), "array_of_municipality", map("municipality", municipalities(region)),
				"article_count", s(matched.size()));
	}

	/** For each additional field with chosen values, the article has one of them. */
	private boolean hasFieldValues(Map<String, Object> article, List<Integer> chosen)
	{
		for (Map<String, Object> f : list("additional_fields"))
		{
			boolean fieldChosen = false, has = false;
			for (Map<String, Object> v : (List<Map<String, Object>>) f.get("values"))
				if (chosen.contains(i(v.get("id"))))
				{
					fieldChosen = true;
					has |= ((List<Integer>) article.get("additional")).contains(i(v.get("id")));
				}
			if (fieldChosen && !has)
				return false;
		}
		return true;
	}

	private Map<String, Object> isDiscount(Map<String, Object> a)
	{
		if (i(a.get("discount")) == 0)
			return null;
		double old = d(a.get("price")) * 100 / (100 - i(a.get("discount")));
		return map("discount", s(a.get("discount")), "old_price", String.format(java.util.Locale.ROOT, "%.2f", old));
	}

	/** The article as the member (0 for the app token) sees it: type_list is their wish list's type. */
	private Object articleDetail(Map<String, Object> a, int member) throws HttpError
	{
		List<Object> fields = new ArrayList<Object>();
		for (Map<String, Object> f : list("additional_fields"))
			for (Map<String, Object> v : (List<Map<String, Object>>) f.get("values"))
				if (((List<Integer>) a.get("additional")).contains(i(v.get("id"))))
					fields.add(map("additional_field_id", f.get("id"), "additional_field_name", f.get("name"), "additional_field_value",
							List.of(map("additional_field_value_id", v.get("id"), "additional_field_value_name", v.get("name")))));
		List<Object> stockFields = new ArrayList<Object>(), options = new ArrayList<Object>();
		java.util.Set<Integer> usedFields = new java.util.HashSet<Integer>();
		for (Map<String, Object> option : (List<Map<String, Object>>) a.get("stock"))
		{
			List<Object> ids = new ArrayList<Object>();
			for (Map<String, Object> fv : (List<Map<String, Object>>) option.get("fields"))
			{
				usedFields.add(i(fv.get("field")));
				ids.add(map("stock_field_id", s(fv.get("field")), "stock_field_value_id", s(fv.get("value"))));
			}
			options.add(map("stock_id", option.get("id"), "stock_field_ids", ids, "quantity", s(option.get("quantity"))));
		}
		for (Map<String, Object> f : list("stock_fields"))
			if (usedFields.contains(i(f.get("id"))))
			{
				List<Object> values = new ArrayList<Object>();
				for (Map<String, Object> v : (List<Map<String, Object>>) f.get("values"))
					values.add(map("stock_field_value_id", s(v.get("id")), "stock_field_value_name", v.get("name")));
				stockFields.add(map("stock_field_id", s(f.get("id")), "stock_field_name", f.get("name"), "stock_field_values", values));
			}
		List<String> images = new ArrayList<String>();
		for (int k = 0; k < i(a.get("images")); k++)
			images.add(host + "/images/" + a.get("id") + "-" + k + ".png");
		List<List<Object>> path = path(i(a.get("category")));
		int wishes = 0;
		String typeList = null;
		for (Map<String, Object> w : list("wishlists"))
			if (i(w.get("article")) == i(a.get("id")))
			{
				wishes++;
				typeList = i(w.get("member")) == member ? s(w.get("type")) : typeList;
			}
		return map("category_id", s(a.get("category")), "article_id", s(a.get("id")), "article_name", a.get("name"),
				"article_url", host + "/Predmet/" + a.get("id"), "active", stockOf(a) > 0 ? 1 : 0, "free_shipping",
				Boolean.TRUE.equals(a.get("free_shipping")) ? 1 : 0, "images", map("image_url", images), "price", s(a.get("price")),
				"youtube_url", null, "is_discount", isDiscount(a), "discount_active", i(a.get("discount")) == 0 ? "0" : "1",
				"wish_lists_count", s(wishes), "article_condition", s(a.get("condition")), "article_condition_name",
				description("conditions", a.get("condition")), "warranty", s(a.get("warranty")), "warranty_description",
				description("warranties", a.get("warranty")), "municipality", name("municipalities", a.get("municipality")),
				"region", byId(list("regions"), a.get("region")).get("name"), "payment_methods",
				map("payment_method_id", strings(a.get("payment"))), "shipping_methods", map("shipping_method_id", strings(a.get("shipping"))),
				"view_count", "0", "seller", a.get("seller"), "additional_fields", fields, "stock_fields", stockFields,
				"stock_fields_options", options, "description", a.get("description"), "extreme", "0", "term_of_sale",
				a.get("terms"), "category_id_breadcrumbs", strings(path.get(0)), "category_name_breadcrumbs", path.get(1), "type_list", typeList);
	}

	private Object buy(Map<String, Object> buyer, Map<String, List<String>> params) throws HttpError
	{
		Map<String, Object> a = byId(list("articles"), p(params, "article_id"));
		if (a.get("seller").equals(buyer.get("user_name")))
			return map("error", map("id", 2, "message", "Ne možete kupiti svoj predmet."));
		Map<String, Object> option = null;
		for (Map<String, Object> o : (List<Map<String, Object>>) a.get("stock"))
			if (s(o.get("id")).equals(p(params, "stock_id")))
				option = o;
		if (option == null)
			return map("error", map("id", 3, "message", "Izaberite opciju predmeta."));
		int quantity = pi(params, "quantity", 1);
		if (quantity < 1 || quantity > i(option.get("quantity")))
			return map("error", map("id", 4, "message", "Nema dovoljno predmeta na stanju."));
		Integer payment = plist(params, "payment_methods[payment_method_id][]").stream().findFirst().orElse(null);
		Integer shipping = plist(params, "shipping_methods[shipping_method_id][]").stream().findFirst().orElse(null);
		if (!((List<Integer>) a.get("payment")).contains(payment) || !((List<Integer>) a.get("shipping")).contains(shipping))
			return map("error", map("id", 5, "message", "Način plaćanja ili slanja nije ponuđen."));
		option.put("quantity", i(option.get("quantity")) - quantity);
		Map<String, Object> purchase = map("id", nextId("purchases", "id"), "article", a.get("id"), "buyer", buyer.get("user_id"),
				"seller", member(a.get("seller")).get("user_id"), "price", s(a.get("price")), "quantity", quantity, "date", now(),
				"payment", payment, "shipping", shipping);
		list("purchases").add(purchase);
		return map("price", s(a.get("price")), "quantity", quantity, "commission", Math.round(d(a.get("price")) * quantity * 3) / 100.0);
	}

	// ---------------------------------------------------------------- members and ratings

	private int[] scores(Map<String, Object> member)
	{
		int positive = 0, negative = 0;
		for (Map<String, Object> r : list("ratings"))
			if (i(r.get("user_id")) == i(member.get("user_id")))
			{
				positive += i(r.get("grade")) == 1 ? 1 : 0;
				negative += i(r.get("grade")) == -1 ? 1 : 0;
			}
		return new int[] { positive, negative };
	}

	private Object userInfo(Map<String, Object> m)
	{
		int[] scores = scores(m);
		Map<String, Object> info = new LinkedHashMap<String, Object>(m);
		info.remove("password");
		info.put("user_id", s(m.get("user_id")));
		info.put("total_feedback_score", s(scores[0] - scores[1]));
		info.put("positive_feedback_score", s(scores[0]));
		info.put("negative_feedback_score", s(scores[1]));
		info.put("public_wishlist_url", host + "/ListaZelja/" + m.get("user_name"));
		return info;
	}

	private Object ratings(Map<String, List<String>> params) throws HttpError
	{
		int user = pi(params, "user_id", 0), grade = pi(params, "rating_grade", -2), portal = pi(params, "portal", 0);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : list("ratings"))
			if (i(r.get("user_id")) == user && (grade == -2 || grade == i(r.get("grade"))) && (portal == 0 || portal == i(r.get("portal"))))
				rows.add(r);
		rows.sort(Comparator.comparing((Map<String, Object> r) -> s(r.get("date"))).reversed());
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> r : page(rows, params))
			out.add(map("user_id", s(r.get("user_id")), "user_commented_id", s(r.get("by")), "user_commented_name",
					member(r.get("by")).get("user_name"), "comment", r.get("comment"), "rating_grade", s(r.get("grade")),
					"rating_grade_name", i(r.get("grade")) == 1 ? "Pozitivna" : i(r.get("grade")) == -1 ? "Negativna" : "Neutralna",
					"rating_date", r.get("date"), "portal", s(r.get("portal"))));
		return map("rating", out);
	}

	private Object rate(Map<String, Object> me, Map<String, List<String>> params) throws HttpError
	{
		Map<String, Object> purchase = byId(list("purchases"), p(params, "article_purchased_id"));
		int evaluated = pi(params, "user_evaluated_id", 0), myId = i(me.get("user_id"));
		boolean buyerRates = i(purchase.get("buyer")) == myId && i(purchase.get("seller")) == evaluated;
		boolean sellerRates = i(purchase.get("seller")) == myId && i(purchase.get("buyer")) == evaluated;
		if (!buyerRates && !sellerRates)
			return map("error", map("id", 41, "message", "Ne možete oceniti ovog člana."));
		String key = buyerRates ? "rating_buyer" : "rating_seller";
		if (purchase.get(key) != null)
			return map("error", map("id", 42, "message", "Već ste ocenili ovu kupovinu."));
		int grade = pi(params, "rating_grade", 0);
		purchase.put(key, grade);
		list("ratings").add(map("user_id", evaluated, "by", myId, "grade", grade, "comment", p(params, "text"), "date", now(),
				"portal", 2, "purchase", purchase.get("id")));
		return map("operation_info_id", 40);
	}

	private Object counters(Map<String, Object> me)
	{
		int id = i(me.get("user_id")), bought = 0, sold = 0, unread = 0, privateCount = 0, publicCount = 0;
		for (Map<String, Object> p : list("purchases"))
		{
			bought += i(p.get("buyer")) == id && p.get("deleted_by_buyer") == null ? 1 : 0;
			sold += i(p.get("seller")) == id && p.get("deleted_by_seller") == null ? 1 : 0;
		}
		for (Map<String, Object> m : list("messages"))
			unread += i(m.get("to")) == id && i(m.get("read")) == 0 && !deletedFor(m, id) ? 1 : 0;
		for (Map<String, Object> w : list("wishlists"))
			if (i(w.get("member")) == id)
			{
				privateCount += i(w.get("type")) == 0 ? 1 : 0;
				publicCount += i(w.get("type")) == 1 ? 1 : 0;
			}
		return map("article_counter", map("bought", s(bought), "sold", s(sold)), "wish_list_counter",
				map("wish_list", s(privateCount + publicCount), "private_wish_list", s(privateCount), "public_wish_list", s(publicCount)),
				"message_counter", map("unread", s(unread)));
	}

	// ---------------------------------------------------------------- messages

	private static boolean deletedFor(Map<String, Object> message, int member)
	{
		return ((List<Object>) message.computeIfAbsent("deleted_by", k -> new ArrayList<Object>())).contains(member);
	}

	private Map<String, Object> message(Map<String, Object> m, int viewer) throws HttpError
	{
		boolean byMe = i(m.get("from")) == viewer;
		return map("message_id", s(m.get("id")), "title", m.get("title"), "content", escapeHtml(s(m.get("content"))), "date_time", m.get("date"),
				"sender", member(m.get("from")).get("user_name"), "sender_id", s(m.get("from")), "receiver",
				member(m.get("to")).get("user_name"), "receiver_id", s(m.get("to")), "article_id", m.get("article") == null ? "0" : s(m.get("article")),
				"article_title", m.get("article") == null ? "" : byId(list("articles"), m.get("article")).get("name"),
				"is_read", s(m.get("read")), "sent", byMe ? 2 : 1, "id_user_reply_to", s(byMe ? m.get("to") : m.get("from")),
				"is_reply_allowed", "1", "message_parent_id", s(m.get("parent")));
	}

	/** Message content goes out with its HTML escaped as entities, which the app decodes once. */
	private static String escapeHtml(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private Object messages(Map<String, Object> me, String method, String[] parts, Map<String, List<String>> params)
			throws HttpError
	{
		int id = i(me.get("user_id"));
		if (parts.length > 1)
		{
			Map<String, Object> m = byId(list("messages"), parts[1]);
			if ((i(m.get("from")) != id && i(m.get("to")) != id) || deletedFor(m, id))
				throw new HttpError(404, "Not Found");
			if (method.equals("DELETE"))
			{
				((List<Object>) m.get("deleted_by")).add(id);
				return map("operation_info_id", 33, "info", map("response_type", 1));
			}
			if (method.equals("PUT"))
			{
				if (i(m.get("to")) == id)
					m.put("read", pi(params, "is_read", 1));
				return map("operation_info_id", 31);
			}
			return map("message", List.of(message(m, id)));
		}
		if (method.equals("POST"))
		{
			Map<String, Object> receiver = member(p(params, "receiver_id"));
			if (i(receiver.get("user_id")) == id || p(params, "title") == null || p(params, "content") == null)
				return map("error", map("id", 30, "message", "Poruka nije ispravna."));
			list("messages").add(map("id", nextId("messages", "id"), "from", id, "to", receiver.get("user_id"), "title", p(params, "title"),
					"content", p(params, "content"), "date", now(), "article", pi(params, "article_id", 0) == 0 ? null : pi(params, "article_id", 0), "read", 0,
					"parent", pi(params, "message_parent_id", 0) == 0 ? null : pi(params, "message_parent_id", 0)));
			return map("operation_info_id", 32);
		}
		int isRead = pi(params, "is_read", -1), sent = pi(params, "sent", 0);
		Integer article = pi(params, "article_id", null), user = pi(params, "user_id", null), root = pi(params, "message_root_id", null);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : list("messages"))
		{
			boolean byMe = i(m.get("from")) == id, toMe = i(m.get("to")) == id;
			if ((!byMe && !toMe) || deletedFor(m, id) || (sent == 1 && !toMe) || (sent == 2 && !byMe)
					|| (isRead != -1 && (!toMe || i(m.get("read")) != isRead))
					|| (article != null && !String.valueOf(article).equals(s(m.get("article"))))
					|| (user != null && user != i(byMe ? m.get("to") : m.get("from")))
					|| (root != null && root != i(m.get("id")) && !String.valueOf(root).equals(s(m.get("parent")))))
				continue;
			rows.add(m);
		}
		rows.sort(Comparator.comparing((Map<String, Object> m) -> s(m.get("date"))).thenComparing(m -> i(m.get("id"))).reversed());
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> m : page(rows, params))
			out.add(message(m, id));
		return map("message", out);
	}

	// ---------------------------------------------------------------- wish lists

	private Object wishList(Map<String, Object> me, String method, String[] parts, Map<String, List<String>> params)
			throws HttpError
	{
		int id = i(me.get("user_id"));
		List<Map<String, Object>> wishes = list("wishlists");
		if (parts.length > 1 && parts[1].equals("Following"))
		{
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> f : list("following"))
				if (i(f.get("member")) == id)
					out.add(map("user_following_id", s(f.get("follows")), "user_following_username", member(f.get("follows")).get("user_name")));
			return map("following", out);
		}
		if (parts.length > 1)
		{
			Map<String, Object> wish = null;
			for (Map<String, Object> w : wishes)
				if (i(w.get("member")) == id && s(w.get("article")).equals(parts[1]))
					wish = w;
			if (wish == null)
				return map("error", map("id", 9, "message", "Predmet nije na listi želja."));
			if (method.equals("DELETE"))
			{
				wishes.remove(wish);
				return map("operation_info_id", 3);
			}
			boolean toPublic = parts[2].equals("Public");
			wish.put("type", toPublic ? 1 : 0);
			return map("operation_info_id", toPublic ? 4 : 5);
		}
		if (method.equals("POST"))
		{
			Map<String, Object> article = byId(list("articles"), p(params, "article_id"));
			wishes.removeIf(w -> i(w.get("member")) == id && i(w.get("article")) == i(article.get("id")));
			wishes.add(map("member", id, "article", article.get("id"), "type", pi(params, "type_list", 1)));
			return map("info", map("response_type", 1));
		}
		Map<String, Object> owner = member(p(params, "user_name"));
		int type = pi(params, "type_list", 1);
		if (i(owner.get("user_id")) != id && type != 1)
			throw new HttpError(403, "Forbidden");
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> w : wishes)
			if (i(w.get("member")) == i(owner.get("user_id")) && i(w.get("type")) == type)
			{
				Map<String, Object> a = byId(list("articles"), w.get("article"));
				out.add(map("article_id", s(a.get("id")), "article_name", a.get("name"), "article_price", s(a.get("price")), "images",
						images(a), "is_discount", isDiscount(a), "quantity", s(stockOf(a)), "active", stockOf(a) > 0 ? 1 : 0,
						"municipality", name("municipalities", a.get("municipality")), "free_shipping", a.get("free_shipping")));
			}
		return map("article", out);
	}

	// ---------------------------------------------------------------- bought and sold

	private Object purchases(Map<String, Object> me, boolean sold, String method, String[] parts, Map<String, List<String>> params)
			throws HttpError
	{
		int id = i(me.get("user_id"));
		String side = sold ? "seller" : "buyer";
		if (parts.length > 1)
		{
			Map<String, Object> p = byId(list("purchases"), parts[1]);
			if (i(p.get(side)) != id || p.get("deleted_by_" + side) != null)
				throw new HttpError(404, "Not Found");
			if (method.equals("DELETE"))
			{
				p.put("deleted_by_" + side, true);
				return map("operation_info_id", sold ? 49 : 66, "info", map("response_type", 1));
			}
			return map("article_purchased", List.of(purchase(p, sold)), "info", map("system_time", now()));
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : list("purchases"))
			if (i(p.get(side)) == id && p.get("deleted_by_" + side) == null)
				rows.add(p);
		rows.sort(Comparator.comparing((Map<String, Object> p) -> s(p.get("date"))).reversed());
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> p : page(rows, params))
			out.add(purchase(p, sold));
		return map("article_purchased", out, "info", map("system_time", now()));
	}

	private Map<String, Object> purchase(Map<String, Object> p, boolean sold) throws HttpError
	{
		Map<String, Object> a = byId(list("articles"), p.get("article"));
		List<List<Object>> path = path(i(a.get("category")));
		Map<String, Object> row = map(sold ? "article_sold_id" : "article_purchased_id", s(p.get("id")), "article_id", s(a.get("id")),
				"user_bought_id", s(p.get("buyer")), "user_bought_username", member(p.get("buyer")).get("user_name"), "user_sold_id",
				s(p.get("seller")), "user_sold_username", member(p.get("seller")).get("user_name"), "price", s(p.get("price")),
				"article_title", a.get("name"), "images", images(a), sold ? "date_sold" : "date_purchased", p.get("date"),
				"rating_buyer", s(p.getOrDefault("rating_buyer", -2)), "rating_seller", s(p.getOrDefault("rating_seller", -2)),
				"category_id_breadcrumbs", strings(path.get(0)), "category_name_breadcrumbs", path.get(1), "cateogry_id",
				s(a.get("category")), "article_condition", description("conditions", a.get("condition")), "warranty",
				s(a.get("warranty")), "warranty_description", description("warranties", a.get("warranty")), "quantity",
				s(p.get("quantity")), "municipality", name("municipalities", a.get("municipality")), "region",
				byId(list("regions"), a.get("region")).get("name"), "free_shipping", Boolean.TRUE.equals(a.get("free_shipping")) ? 1 : 0,
				"terms_of_sale", a.get("terms"), "description", a.get("description"), "payment_methods",
				descriptions("payment_methods", List.of(p.get("payment"))), "shipping_methods",
				descriptions("shipping_methods", List.of(p.get("shipping"))), "additional_fields", new ArrayList<Object>());
		return row;
	}
}
