// Stands in for the shop's backend's database: the replacement server's tables, kept in memory.
package mallserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The replacement server's state: named tables of rows (String keys, JSON-like values), seeded from seed.json.
 * Every route reads and changes these under the server's lock.
 */
public class Store {

    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private int nextId = 1000;

    /** Reads every top-level array of the seed as a table; "img/..." strings become URLs of this server. */
    JsonObject load(InputStream seed, String baseUrl) {
        tables.clear();
        nextId = 1000;
        JsonObject root = new JsonParser().parse(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getValue().isJsonArray()) {
                String json = e.getValue().toString().replace("\"img/", "\"" + baseUrl + "img/");
                List<Map<String, Object>> rows = MallServer.GSON.fromJson(json,
                        new TypeToken<List<LinkedHashMap<String, Object>>>() { }.getType());
                for (Map<String, Object> row : rows) {
                    for (Map.Entry<String, Object> cell : row.entrySet()) {
                        if (cell.getValue() instanceof Double && (Double) cell.getValue() % 1 == 0) {
                            cell.setValue(String.valueOf(((Double) cell.getValue()).longValue()));
                        }
                    }
                }
                tables.put(e.getKey(), rows);
            }
        }
        return root;
    }

    /** The rows of a table (created empty on first use). */
    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row whose key holds this value (compared as text), or null. */
    public Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (String.valueOf(row.get(key)).equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /** Every row whose key holds this value (compared as text). */
    public List<Map<String, Object>> all(String table, String key, Object value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (String.valueOf(row.get(key)).equals(String.valueOf(value))) {
                found.add(row);
            }
        }
        return found;
    }

    /** Adds a row with a new "id" and returns it. */
    public Map<String, Object> insert(String table, Object... kv) {
        Map<String, Object> row = MallServer.map(kv);
        row.put("id", String.valueOf(nextId()));
        table(table).add(row);
        return row;
    }

    public int nextId() {
        return nextId++;
    }
}
