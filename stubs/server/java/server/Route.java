// Stand-in for the app's HTTP services: one answer of the stand-in server.
package server;

/**
 * Answers one request path. The returned value is sent as: byte[] -> a file, String -> JSON text
 * as is, any other object (JSONObject, JSONArray, Map, List...) -> fastjson's JSON text,
 * null -> 404. An exception gives a 500 with its message.
 */
public interface Route {
    Object handle(Req r) throws Exception;
}
