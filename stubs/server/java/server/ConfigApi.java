// Stand-in for the app's HTTP services: the app configuration and the version check.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Serves the app_config object with status 0, and the newest release matching SystemType and
 * AppIdentifier, ordered by numeric dotted comparison; no match gives status 1 and empty results.
 */
final class ConfigApi {

    static void register(StandInServer s) {
        // WelcomeActivity / WelcomeVedioActivity: results.{Hotel,BookingTab,Attraction,Entertainment,Specialty,Line}
        s.route("/resources/yesanpo/app_config.json", r -> answer(0, r.data.obj("app_config")));

        // MainActivity_New.loadVersion: results[0].{Version,isImportant} of the newest release for SystemType + AppIdentifier
        s.route("/api/app/GetVersion", r -> {
            List<JSONObject> found = r.data.filter("versions",
                    v -> v.getString("SystemType").equals(r.get("SystemType"))
                            && v.getString("AppIdentifier").equalsIgnoreCase(r.get("AppIdentifier", "")));
            found.sort((a, b) -> compareVersions(b.getString("Version"), a.getString("Version")));
            JSONArray results = new JSONArray();
            if (!found.isEmpty()) {
                results.add(found.get(0));
            }
            return answer(found.isEmpty() ? 1 : 0, results);
        });
    }

    static JSONObject answer(int status, Object results) {
        JSONObject answer = new JSONObject(true);
        answer.put("status", status);
        answer.put("results", results);
        return answer;
    }

    /** Compares dotted versions number by number: "1.10" is after "1.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i].trim()) : 0,
                    i < y.length ? Integer.parseInt(y[i].trim()) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
