// Stand-in for the app's HTTP services: the "玩转野三坡" CMS modules of the booking area (住/玩/买).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * CMSService/GetModuleData for mobile/wanzhuan/zhu, wan and mai (HotelListFragment, EntertainmentListFragment,
 * SpecialtyListFragment): the contents that home_cms_modules lists for the module, each with the fields of its
 * hotel, show or product that those screens read (WEB_BASE_HOTEL_HotelStart/IsCountryRate/HotelType and
 * <T>_LocalProductDesc besides <T>_Code and <T>_F_MiddleImage). Other identifiers pass on (null); this class
 * registers after HomeApi, so it is asked first for these three.
 */
final class WanzhuanApi {

    private static final Map<String, String> KINDS = Map.of("mobile/wanzhuan/zhu", "hotels",
            "mobile/wanzhuan/wan", "entertainment", "mobile/wanzhuan/mai", "products");

    static void register(StandInServer s) {
        s.route("/Api/CMSService/GetModuleData", r -> {
            String id = r.get("Identifier", "");
            JSONObject module = KINDS.containsKey(id) ? r.data.find("home_cms_modules", "Identifier", id) : null;
            if (module == null) {
                return null;
            }
            JSONArray values = new JSONArray();
            for (Object o : module.getJSONArray("Contents")) {
                JSONObject content = (JSONObject) o;
                JSONObject item = r.data.find(KINDS.get(id), "Code", content.getString("Code"));
                if (item == null) {
                    continue;
                }
                String table = content.getString("TableName");
                JSONObject v = new JSONObject(true);
                v.put("ContentID", content.getString("ContentID"));
                v.put("TableName", table);
                v.put("Head", content.getString("Head"));
                v.put("Describes", content.getString("Describes"));
                v.put(table + "_Code", item.getString("Code"));
                v.put(table + "_F_MiddleImage", item.getString("Image"));
                if (id.endsWith("/mai")) {
                    v.put(table + "_LocalProductDesc", item.getString("Summary"));
                } else if (id.endsWith("/zhu")) {
                    v.put("WEB_BASE_HOTEL_HotelStart", item.getString("HotelStart"));
                    v.put("WEB_BASE_HOTEL_IsCountryRate", item.getString("IsCountryRate"));
                    v.put("WEB_BASE_HOTEL_HotelType", item.getString("HotelType"));
                }
                values.add(v);
            }
            JSONObject result = new JSONObject(true);
            result.put("Identifier", id);
            result.put("ModuleName", module.getString("ModuleName"));
            result.put("value", values);
            JSONArray results = new JSONArray();
            results.add(result);
            return ConfigApi.answer(0, results);
        });
    }
}
