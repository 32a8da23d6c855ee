// Stand-in for the app's HTTP services: one request as the stand-in server's routes see it.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Req {

    public final String method;
    public final String path;
    /** Query-string, form and multipart text parameters (body wins); names ignore case. A file part's name maps to its file name. */
    public final Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    /** Multipart file parts: field name -> bytes. */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    public final Data data;
    private final StandInServer server;

    Req(StandInServer server, String method, String path) {
        this.server = server;
        this.data = server.data();
        this.method = method;
        this.path = path;
    }

    /** The parameter, or null. */
    public String get(String name) {
        return params.get(name);
    }

    public String get(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int getInt(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** A parameter that carries JSON text (e.g. jsonParm), parsed; empty when absent. */
    public JSONObject json(String name) {
        String v = params.get(name);
        return v == null || v.trim().isEmpty() ? new JSONObject() : JSON.parseObject(v);
    }

    /** Address of a stored image, served from stubs/server/data/img/<name>. */
    public String img(String name) {
        return server.url() + "/img/" + name;
    }
}
