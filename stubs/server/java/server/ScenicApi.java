// Stand-in for the app's HTTP services: scenic spots (list, detail, sceneries, tickets), their filter dictionaries, the must-visit module and the comments of any item.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Kinds: scenic (a spot with its Tickets and Sceneries; a scenery may hold its own Scenery list),
 * scenic_dicts (ZDZBType -> [{Display,Value}]), comments (shared with the orders area: Code is the
 * item's code; NickName, Grade 1-5, Content, CreateDate). A spot's price is its lowest bookable
 * ticket (0 when it sells none); its score is the mean Grade of its comments, else the stored one.
 */
final class ScenicApi {

    private static final String ATTRACTIONS = "/api/Attractions/";

    static void register(StandInServer s) {
        // ScenicListFragment / SearchNewActivity: conditionParams {Page:{PageSize,PageIndex},
        // Search:[{SearchField,ListSearchValue:[{ItemValue}]}], Order:[{OrderField,OrderType}]}, lng, lat
        s.route(ATTRACTIONS + "GetAttractionsList", r -> {
            JSONObject condition = r.json("conditionParams");
            double[] here = location(r);
            List<JSONObject> spots = r.data.filter("scenic", spot -> matches(r.data, spot, condition.getJSONArray("Search")));
            spots.sort(order(r.data, condition.getJSONArray("Order"), here));
            JSONObject page = condition.getJSONObject("Page");
            JSONArray results = new JSONArray();
            for (JSONObject spot : Data.page(spots, page == null ? 1 : page.getIntValue("PageIndex"),
                    page == null ? 10 : page.getIntValue("PageSize"))) {
                JSONObject item = brief(r.data, spot);
                item.put("Distance", distance(spot, here));
                results.add(item);
            }
            JSONObject answer = ConfigApi.answer(0, results);
            answer.put("TotalCount", spots.size());
            return answer;
        });

        // ScenicDetailActivity / ScenicListFragment / ScenicOrderActivity: results[0]
        s.route(ATTRACTIONS + "GetAttractionsDetail", r -> {
            JSONObject spot = r.data.find("scenic", "Code", r.get("Code"));
            JSONArray results = new JSONArray();
            if (spot != null) {
                JSONObject item = brief(r.data, spot);
                for (String key : new String[] {"Telephone", "Businestime", "Grade1", "Grade2", "Grade3", "Grade4"}) {
                    item.put(key, spot.getString(key));
                }
                item.put("AvgGrade", item.getString("ColligationScore"));
                item.put("GetImage", spot.get("GetImage"));
                results.add(item);
            }
            return ConfigApi.answer(spot == null ? 1 : 0, results);
        });

        // the sceneries of a spot: results[].{Code,CnName,Scenerydesc,GetImage}
        s.route(ATTRACTIONS + "GetSceneryList", r -> {
            JSONObject spot = r.data.find("scenic", "Code", r.get("Code"));
            return ConfigApi.answer(spot == null ? 1 : 0, spot == null ? new JSONArray() : spot.getJSONArray("Sceneries"));
        });

        // SceneryActivity: results[0].Scenery = the sceneries inside this one
        s.route(ATTRACTIONS + "GetSceneryDetail", r -> {
            JSONObject scenery = null;
            for (JSONObject spot : r.data.filter("scenic", x -> true)) {
                scenery = scenery != null ? scenery : findScenery(spot.getJSONArray("Sceneries"), r.get("Code", ""));
            }
            JSONArray results = new JSONArray();
            if (scenery != null) {
                JSONObject item = (JSONObject) scenery.clone();
                if (item.getJSONArray("Scenery") == null) {
                    item.put("Scenery", new JSONArray());
                }
                results.add(item);
            }
            return ConfigApi.answer(scenery == null ? 1 : 0, results);
        });

        // the tickets on sale on selecttime (today if absent): weekend days take WeekendPrice
        s.route(ATTRACTIONS + "GetTicketList", r -> {
            JSONObject spot = r.data.find("scenic", "Code", r.get("Code"));
            LocalDate day = date(r.get("selecttime"));
            JSONArray results = new JSONArray();
            if (spot != null && day != null) {
                for (Object o : spot.getJSONArray("Tickets")) {
                    JSONObject ticket = (JSONObject) ((JSONObject) o).clone();
                    if (day.isBefore(date(ticket.getString("ValidDateS"))) || day.isAfter(date(ticket.getString("ValidDateE")))) {
                        continue;
                    }
                    boolean weekend = day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY;
                    if (weekend && ticket.containsKey("WeekendPrice")) {
                        ticket.put("SalePrice", ticket.getString("WeekendPrice"));
                    }
                    if (ticket.getString("ShopNo") == null) {
                        ticket.put("ShopNo", spot.getString("Code"));
                    }
                    results.add(ticket);
                }
            }
            return ConfigApi.answer(spot == null || day == null ? 1 : 0, results);
        });

        // dictionaries: dataTypeParm ZDSJ, conditionParm {ZDZBType} -> ZDFBList[].{Display,Value};
        // other types (and other areas' dictionaries) are left to the other areas' routes
        s.route("/Content/Handler/MobileApp/MobileHandler.ashx", r -> {
            if (!"ZDSJ".equals(r.get("dataTypeParm"))) {
                return null;
            }
            JSONArray list = r.data.obj("scenic_dicts").getJSONArray(r.json("conditionParm").getString("ZDZBType"));
            if (list == null) {
                return null;
            }
            JSONObject answer = new JSONObject(true);
            answer.put("ZDFBList", list);
            return answer;
        });

        // ScenicListFragment 非游不可: results[0].value[] of the recommended spots, in their Sort order
        s.route("/Api/CMSService/GetModuleData", r -> {
            if (!"mobile/wanzhuan/you".equals(r.get("Identifier"))) {
                return null;
            }
            List<JSONObject> spots = r.data.filter("scenic", spot -> spot.getBooleanValue("Recommend"));
            spots.sort(Comparator.comparing((JSONObject spot) -> -spot.getIntValue("Sort")));
            JSONArray values = new JSONArray();
            for (JSONObject spot : spots) {
                JSONObject v = new JSONObject(true);
                v.put("ContentID", spot.getString("Code"));
                v.put("TableName", "Attractions");
                v.put("Attractions_Code", spot.getString("Code"));
                v.put("Head", spot.getString("CnName"));
                v.put("Attractions_AttractionsStar", starCode(spot.getString("AttrRating")));
                v.put("Describes", spot.getString("Summary"));
                v.put("Attractions_F_MiddleImage", spot.getJSONObject("GetImage").getString("ImageFrontUrl"));
                values.add(v);
            }
            JSONObject module = new JSONObject(true);
            module.put("Identifier", "mobile/wanzhuan/you");
            module.put("value", values);
            JSONArray results = new JSONArray();
            results.add(module);
            return ConfigApi.answer(0, results);
        });

        // CommentActivity: the comments of one item (Code), newest first, PageIndex / PageSize
        s.route("/api/Comment/GetCommentList", r -> {
            List<JSONObject> found = r.data.filter("comments", c -> r.get("Code", "").equals(c.getString("Code")));
            found.sort(Comparator.comparing((JSONObject c) -> c.getString("CreateDate")).reversed());
            JSONArray results = new JSONArray();
            for (JSONObject c : Data.page(found, r.getInt("PageIndex", 1), r.getInt("PageSize", 10))) {
                JSONObject item = new JSONObject(true);
                item.put("UserID", c.getString("UserID"));
                item.put("NickName", c.getString("NickName"));
                JSONObject user = r.data.find("users", "ID", c.getString("UserID"));
                item.put("HeadImg", user == null ? "" : user.getString("UserAvatar"));
                item.put("Grade", c.getIntValue("Grade"));
                item.put("Content", c.getString("Content"));
                item.put("CreateTime", c.getString("CreateDate"));
                results.add(item);
            }
            JSONObject answer = ConfigApi.answer(0, results);
            answer.put("TotalCount", found.size());
            return answer;
        });
    }

    /** The fields a list row shows. */
    private static JSONObject brief(Data data, JSONObject spot) {
        JSONObject item = new JSONObject(true);
        for (String key : new String[] {"Code", "CnName", "Zdxmc", "Address", "Summary", "Longitude", "Latitude"}) {
            item.put(key, spot.getString(key));
        }
        item.put("ColligationScore", score(data, spot));
        JSONObject image = new JSONObject(true);
        image.put("ImageFrontUrl", spot.getJSONObject("GetImage").getString("ImageFrontUrl"));
        item.put("GetImage", image);
        return item;
    }

    private static boolean matches(Data data, JSONObject spot, JSONArray search) {
        for (Object o : search == null ? new JSONArray() : search) {
            JSONObject condition = (JSONObject) o;
            JSONArray values = condition.getJSONArray("ListSearchValue");
            String value = values == null || values.isEmpty() ? "" : values.getJSONObject(0).getString("ItemValue");
            if (value == null || value.isEmpty()) {
                continue;
            }
            String field = condition.getString("SearchField");
            if ("AttrType".equals(field) || "District".equals(field) || "AttrRating".equals(field)) {
                if (!value.equals(spot.getString(field))) {
                    return false;
                }
            } else if ("PriceRange".equals(field)) {
                // "0-0" free, "0-100" up to 100, "100-" from 100
                String[] range = value.split("-", -1);
                double price = minPrice(spot);
                if (price < Double.parseDouble(range[0]) || (!range[1].isEmpty() && price > Double.parseDouble(range[1]))) {
                    return false;
                }
            } else if ("Keyword".equalsIgnoreCase(field)) {
                if (!(spot.getString("CnName") + spot.getString("Address") + spot.getString("Summary")).contains(value)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Sort (default, by the stored Sort), PX (the same), scoreOrder, priceOrder, distanceOrder; ties keep Sort. */
    private static Comparator<JSONObject> order(Data data, JSONArray orders, double[] here) {
        Comparator<JSONObject> bySort = Comparator.comparing((JSONObject spot) -> -spot.getIntValue("Sort"));
        if (orders == null || orders.isEmpty()) {
            return bySort;
        }
        JSONObject order = orders.getJSONObject(0);
        String field = order.getString("OrderField");
        Comparator<JSONObject> by;
        if ("scoreOrder".equals(field)) {
            by = Comparator.comparing((JSONObject spot) -> Double.parseDouble(score(data, spot)));
        } else if ("priceOrder".equals(field)) {
            by = Comparator.comparing(ScenicApi::minPrice);
        } else if ("distanceOrder".equals(field) && here != null) {
            by = Comparator.comparing((JSONObject spot) -> kilometres(spot, here));
        } else {
            by = Comparator.comparing((JSONObject spot) -> spot.getIntValue("Sort"));
        }
        return ("desc".equalsIgnoreCase(order.getString("OrderType")) ? by.reversed() : by).thenComparing(bySort);
    }

    private static double minPrice(JSONObject spot) {
        double min = -1;
        for (Object o : spot.getJSONArray("Tickets")) {
            JSONObject ticket = (JSONObject) o;
            if (ticket.getIntValue("IsReserve") == 1 && (min < 0 || ticket.getDoubleValue("SalePrice") < min)) {
                min = ticket.getDoubleValue("SalePrice");
            }
        }
        return Math.max(min, 0);
    }

    private static String score(Data data, JSONObject spot) {
        List<JSONObject> comments = data.filter("comments",
                c -> spot.getString("Code").equals(c.getString("Code")) && c.getIntValue("Grade") > 0);
        if (comments.isEmpty()) {
            return spot.getString("ColligationScore");
        }
        double sum = 0;
        for (JSONObject c : comments) {
            sum += c.getIntValue("Grade");
        }
        return String.format(Locale.US, "%.1f", sum / comments.size());
    }

    /** The caller's lng/lat, or null when it sent none (a location client that has not located yet reports 0,0). */
    private static double[] location(Req r) {
        try {
            double lng = Double.parseDouble(r.get("lng"));
            double lat = Double.parseDouble(r.get("lat"));
            return lng == 0 && lat == 0 ? null : new double[] {lng, lat};
        } catch (Exception e) {
            return null;
        }
    }

    /** Kilometres from here, as the list shows them ("" when the caller's place is unknown). */
    private static String distance(JSONObject spot, double[] here) {
        return here == null ? "" : String.format(Locale.US, "%.2f", kilometres(spot, here));
    }

    private static double kilometres(JSONObject spot, double[] here) {
        double lat1 = Math.toRadians(here[1]);
        double lat2 = Math.toRadians(spot.getDoubleValue("Latitude"));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(spot.getDoubleValue("Longitude") - here[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6378.137 * Math.asin(Math.sqrt(h));
    }

    private static JSONObject findScenery(JSONArray sceneries, String code) {
        for (Object o : sceneries == null ? new JSONArray() : sceneries) {
            JSONObject scenery = (JSONObject) o;
            JSONObject found = code.equals(scenery.getString("Code")) ? scenery : findScenery(scenery.getJSONArray("Scenery"), code);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list's star codes: 128001 five stars ... 128005 one star ("" unrated). */
    private static String starCode(String rating) {
        return rating == null || rating.isEmpty() ? "" : String.valueOf(128006 - Integer.parseInt(rating));
    }

    /** A "yyyy-MM-dd" day (a time after it is ignored); today for none; null when unreadable. */
    private static LocalDate date(String text) {
        try {
            return text == null || text.isEmpty() ? LocalDate.now() : LocalDate.parse(text.substring(0, 10));
        } catch (Exception e) {
            return null;
        }
    }
}
