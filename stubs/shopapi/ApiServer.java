// Replacement for the shop's web API, for runs on this machine: computes every answer from a catalogue data file.
package shopapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Answers /api/category, /api/productinfo, /api/search, /api/store, /shoppinglist and the uqr.me
 * page codes on 127.0.0.1. Anything the catalogue does not hold gets 404.
 */
public class ApiServer implements HttpHandler {
	private final ObjectMapper mapper = new ObjectMapper();
	private final JsonNode data;
	private final List<HttpServer> servers = new ArrayList<HttpServer>();

	public ApiServer(InputStream catalogue) throws IOException {
		data = mapper.readTree(catalogue);
	}

	/**
	 * Port 0 takes a free port. Returns the port bound; may be called again for another port.
	 */
	public int start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
		servers.add(server);
		return server.getAddress().getPort();
	}

	public void stop() {
		for (HttpServer server : servers)
			server.stop(0);
		servers.clear();
	}

	/**
	 * Arguments: port [catalogue file]; without a file the bundled catalogue is used.
	 */
	public static void main(String[] args) throws IOException {
		InputStream in = args.length > 1 ? new FileInputStream(args[1]) : ApiServer.class.getResourceAsStream("/shopapi/catalogue.json");
		System.out.println("Listening on port " + new ApiServer(in).start(Integer.parseInt(args[0])));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		String path = exchange.getRequestURI().getPath();
		String type = "application/json; charset=UTF-8";
		String body;
		JsonNode link = data.get("uqr").get(path.substring(1));
		if (link != null) {
			type = "text/html; charset=UTF-8";
			body = "<html><body><a href=\"" + link.getTextValue() + "\">Öppna sidan</a></body></html>";
		} else {
			JsonNode answer = answer(path, query);
			body = answer == null ? null : mapper.writeValueAsString(answer);
		}
		byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private JsonNode answer(String path, Map<String, String> query) {
		String store = query.containsKey("storeid") ? query.get("storeid") : query.get("store");
		if (path.equals("/api/category") && !query.containsKey("categoryname")) {
			ArrayNode list = mapper.createArrayNode();
			for (JsonNode category : data.get("Categories"))
				list.add(summary(category));
			return list;
		}
		if (path.equals("/api/category")) {
			JsonNode category = find(data.get("Categories"), query.get("categoryname"));
			if (category == null)
				return null;
			ObjectNode answer = summary(category);
			if (category.has("ChildCategories")) {
				ArrayNode children = answer.putArray("ChildCategories");
				for (JsonNode child : category.get("ChildCategories"))
					children.add(summary(child));
			} else {
				ArrayNode products = answer.putArray("Products");
				for (JsonNode nr : category.get("Products"))
					products.add(product(nr.getTextValue(), store));
			}
			return answer;
		}
		if (path.equals("/api/productinfo")) {
			String[] id = String.valueOf(query.get("productid")).split("_");
			return product(id.length > 1 ? id[1] : id[0], store);
		}
		if (path.equals("/api/search")) {
			String term = String.valueOf(query.get("searchterm")).toLowerCase(Locale.ROOT);
			ObjectNode answer = mapper.createObjectNode();
			search(data.get("Categories"), term, answer.putArray("Categories"));
			ArrayNode products = answer.putArray("Products");
			for (Iterator<String> nrs = data.get("Products").getFieldNames(); nrs.hasNext();) {
				String nr = nrs.next();
				if (data.get("Products").get(nr).get("Name").getTextValue().toLowerCase(Locale.ROOT).contains(term))
					products.add(product(nr, store));
			}
			return answer;
		}
		if (path.equals("/api/store")) {
			if (store == null)
				return data.get("Stores");
			for (JsonNode s : data.get("Stores"))
				if (s.get("StoreId").getTextValue().equals(store))
					return s;
			return null;
		}
		if (path.equals("/shoppinglist")) {
			JsonNode list = data.get("ShoppingLists").get(String.valueOf(query.get("id")));
			if (list == null)
				return null;
			ObjectNode answer = mapper.createObjectNode();
			answer.put("ListId", Integer.parseInt(query.get("id")));
			answer.put("StoreId", store);
			ArrayNode products = answer.putArray("Products");
			for (Iterator<String> nrs = list.getFieldNames(); nrs.hasNext();) {
				String nr = nrs.next();
				ObjectNode product = product(nr, store);
				product.put("ShoppinglistQuantity", list.get(nr).getTextValue());
				products.add(product);
			}
			return answer;
		}
		return null;
	}

	/**
	 * The product with its id and its stock at the store, or null for an unknown article number.
	 */
	private ObjectNode product(String nr, String store) {
		JsonNode entry = data.get("Products").get(nr);
		if (entry == null)
			return null;
		ObjectNode product = mapper.createObjectNode();
		product.put("Id", "variant_" + nr + "_sv-se_sverige");
		product.putAll((ObjectNode) entry);
		product.remove("Stock");
		product.put("Quantity", entry.get("Stock").path(store).getIntValue());
		return product;
	}

	private ObjectNode summary(JsonNode category) {
		ObjectNode summary = mapper.createObjectNode();
		summary.put("CategoryName", category.get("CategoryName"));
		summary.put("DisplayName", category.get("DisplayName"));
		summary.put("ProductCount", count(category));
		return summary;
	}

	private int count(JsonNode category) {
		if (!category.has("ChildCategories"))
			return category.get("Products").size();
		int count = 0;
		for (JsonNode child : category.get("ChildCategories"))
			count += count(child);
		return count;
	}

	private JsonNode find(JsonNode categories, String name) {
		for (JsonNode category : categories) {
			if (category.get("CategoryName").getTextValue().equals(name))
				return category;
			JsonNode child = category.has("ChildCategories") ? find(category.get("ChildCategories"), name) : null;
			if (child != null)
				return child;
		}
		return null;
	}

	private void search(JsonNode categories, String term, ArrayNode found) {
		for (JsonNode category : categories) {
			if (category.get("DisplayName").getTextValue().toLowerCase(Locale.ROOT).contains(term))
				found.add(summary(category));
			if (category.has("ChildCategories"))
				search(category.get("ChildCategories"), term, found);
		}
	}
}
