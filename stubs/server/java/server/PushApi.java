// Stand-in for the app's HTTP services: the push messages of a user with their read mark.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

final class PushApi {

    static void register(StandInServer s) {
        // PushMessageActivity: userId (phone), pnsModule, sortType (1 newest first)
        // -> status, results[].{rowId,createDate,msg (JSON text: message, jsonExtraMessage.{action,code}),isMarked}
        s.route("/Api/Mobile/GetMyPnsList", r -> {
            List<JSONObject> mine = r.data.filter("pushmessages", m -> m.getString("userId").equals(r.get("userId"))
                    && m.getString("pnsModule").equals(r.get("pnsModule", "travel")));
            mine.sort((a, b) -> "1".equals(r.get("sortType"))
                    ? b.getString("createDate").compareTo(a.getString("createDate"))
                    : a.getString("createDate").compareTo(b.getString("createDate")));
            JSONArray results = new JSONArray();
            for (JSONObject m : mine) {
                JSONObject item = new JSONObject(true);
                item.put("rowId", m.getString("rowId"));
                item.put("createDate", m.getString("createDate"));
                item.put("msg", m.getJSONObject("msg").toJSONString());
                item.put("isMarked", m.getBooleanValue("isMarked"));
                results.add(item);
            }
            return ConfigApi.answer(0, results);
        });

        // userId, pnsId: marks one message read; isDelete=true deletes it; isDelete and isBatch delete all of the user's.
        // -> status 0, or 1 when no message matched.
        s.route("/Api/Mobile/MarkPnsMsg", r -> {
            String user = r.get("userId", "");
            boolean batch = "true".equalsIgnoreCase(r.get("isBatch"));
            boolean delete = "true".equalsIgnoreCase(r.get("isDelete"));
            List<JSONObject> found = r.data.filter("pushmessages", m -> m.getString("userId").equals(user)
                    && (batch || m.getString("rowId").equals(r.get("pnsId"))));
            if (delete) {
                r.data.remove("pushmessages", found::contains);
            } else {
                for (JSONObject m : found) {
                    m.put("isMarked", true);
                }
            }
            return ConfigApi.answer(found.isEmpty() ? 1 : 0, found.size());
        });
    }
}
