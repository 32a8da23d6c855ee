// Stand-in for the app's HTTP services: the smart trip planner (SmartTravelHandler.ashx, calltype T_0 .. T_10).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Points a trip can hold, by code prefix: JQ scenic, JD hotel, CT food, YL fun, SQ shopping. Scenic,
 * hotel and food points come from the kinds scenic, hotels and food when those hold any item, the rest
 * (and those when empty) from trips_pois. Kind trips: saved trips (ID, Number, TourName, BeginDate
 * yyyy-MM-dd, UserID, Items: rows with dayName, PX, projectId, projectName, ...).
 */
final class TripsApi {

    private static final String[] TYPES = {"JQ", "CT", "YL", "SQ", "JD"};
    /**
     * Filter fields of the add-point list (TripProListFragment): the name of their "all" entry and the
     * dictionary (kind, list of {Display, Value}) that names their values.
     */
    private static final String[][] FILTERS = {{"AttrRating", "全部等级", "scenic_dicts", "AttractionsStar"},
            {"AttrType", "全部类型", "scenic_dicts", "AttractionsType"}, {"Star", "全部星级", "booking_dicts", "HotelStar"},
            {"RestaurantType", "全部类型", null, null}, {"EntertainmentType", "全部类型", "booking_dicts", "EntertainmentType"}};
    private static final int MAX_DAYS = 10;

    static void register(StandInServer s) {
        s.route("/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx", r -> {
            String parm = r.get("jsonParm", "");
            switch (r.get("calltype", "").toUpperCase()) {
                case "T_0": // TripPurposeFragment: per type a title entry (no Code), then its points
                    return purposeList(r.data);
                case "T_01": // TravelNotMissedFragment: recommended points grouped by type
                    return notMissGroups(r.data);
                case "T_1": // TripNotMissActivity: recommended points, food as MS
                    return notMissList(r.data);
                case "T_2": // TripDetailActivity: [[plan header], [rows by day]]
                    return detail(r.data, parm.trim());
                case "T_3": // the planners: makes and saves a plan, answers its ID
                    return create(r.data, decode(parm));
                case "T_4": // MyTripListFragment: a page of the user's trips
                    return list(r.data, JSON.parseObject(parm));
                case "T_5": // TripDetailActivity after an edit or an add: the whole row list
                    return save(r.data, JSON.parseArray(parm));
                case "T_6": // rename {ID, Title}
                    return rename(r.data, JSON.parseObject(parm));
                case "T_7": // delete a trip by ID
                    return String.valueOf(r.data.remove("trips", t -> parm.trim().equals(t.getString("ID"))) > 0);
                case "T_8": // new begin date {ID, Date}
                    return changeDate(r.data, JSON.parseObject(parm));
                case "T_9": // TripProListFragment: points of one type, filtered and paged, with the filter options
                    return proList(r.data, JSON.parseObject(parm));
                case "T_10": // TripAdapter before opening a point's detail: is the point known
                    return String.valueOf(point(r.data, parm.trim()) != null);
                default:
                    return null;
            }
        });
    }

    /** The planners send JSON as is (TravelPlanActivity) or Base64 of its URL encoding (TripNotMissActivity). */
    static JSONObject decode(String parm) throws Exception {
        String text = parm.trim();
        if (!text.startsWith("{")) {
            text = URLDecoder.decode(new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8), "UTF-8");
        }
        return JSON.parseObject(text);
    }

    // ---------------- points ----------------

    /** The points of one type, in data order. */
    static List<JSONObject> points(Data data, String type) {
        String kind = "JQ".equals(type) ? "scenic" : "JD".equals(type) ? "hotels"
                : "CT".equals(type) ? "restaurants" : "YL".equals(type) ? "entertainment" : null;
        List<JSONObject> found = new ArrayList<JSONObject>();
        if (kind != null) {
            for (JSONObject item : data.filter(kind, o -> true)) {
                JSONObject p = fromKind(item, type);
                if (p != null) {
                    found.add(p);
                }
            }
        }
        return found.isEmpty() ? data.filter("trips_pois", p -> type.equals(p.getString("Type"))) : found;
    }

    /** An item of the scenic, hotels, restaurants or entertainment kind in the trips_pois form (null without code or name). */
    private static JSONObject fromKind(JSONObject o, String type) {
        JSONObject p = new JSONObject(true);
        p.put("Code", first(o, "Code", "code"));
        p.put("Type", type);
        p.put("Name", first(o, "CnName", "cnName", "Name"));
        p.put("ShortName", p.getString("Name"));
        p.put("Address", first(o, "Address", "address"));
        p.put("Phone", first(o, "Telephone", "Phone"));
        JSONObject images = o.get("GetImage") instanceof JSONObject ? o.getJSONObject("GetImage") : null;
        p.put("Img", images != null ? first(images, "ImageFrontUrl") : first(o, "Image", "ImgPath"));
        p.put("Latitude", first(o, "Latitude"));
        p.put("Longitude", first(o, "Longitude"));
        // a scenic spot costs its cheapest ticket, a hotel its cheapest room
        String price = first(o, "expense", "Expense", "Price");
        p.put("Price", price.isEmpty() ? cheapest(o.getJSONArray("Tickets"), "SalePrice", cheapest(o.getJSONArray("Rooms"), "Price", "0")) : price);
        p.put("PlayTime", "JQ".equals(type) ? "3" : "JD".equals(type) ? "" : "1");
        p.put("Time4open", "JD".equals(type) ? "全天" : first(o, "Businestime"));
        p.put("District", first(o, "District"));
        p.put("AttrRating", first(o, "AttrRating"));
        p.put("AttrType", first(o, "AttrType"));
        p.put("Star", first(o, "HotelStart"));
        p.put("RestaurantType", first(o, "RestaurantType"));
        p.put("EntertainmentType", first(o, "EntertainmentType"));
        p.put("Recommend", o.getBooleanValue("Recommend") || o.getIntValue("TopPX") == 1);
        return p.getString("Code").isEmpty() || p.getString("Name").isEmpty() ? null : p;
    }

    private static String first(JSONObject o, String... names) {
        for (String n : names) {
            String v = o.getString(n);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    private static String cheapest(JSONArray items, String field, String none) {
        double min = Double.MAX_VALUE;
        for (int i = 0; items != null && i < items.size(); i++) {
            min = Math.min(min, toDouble(items.getJSONObject(i).getString(field)));
        }
        return min == Double.MAX_VALUE ? none : String.valueOf(min);
    }

    static JSONObject point(Data data, String code) {
        for (String type : TYPES) {
            for (JSONObject p : points(data, type)) {
                if (p.getString("Code").equals(code)) {
                    return p;
                }
            }
        }
        return null;
    }

    /** Recommended points of a type; the first three when none is marked. */
    private static List<JSONObject> recommended(Data data, String type) {
        List<JSONObject> all = points(data, type);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject p : all) {
            if (p.getBooleanValue("Recommend")) {
                found.add(p);
            }
        }
        return found.isEmpty() ? all.subList(0, Math.min(3, all.size())) : found;
    }

    private static String typeName(String type) {
        switch (type) {
            case "JQ": return "景点";
            case "CT": return "美食";
            case "YL": return "休闲娱乐";
            case "SQ": return "购物";
            default: return "酒店";
        }
    }

    private static JSONObject nameCode(String type, String name, String code) {
        JSONObject o = new JSONObject(true);
        o.put("Type", type);
        o.put("Name", name);
        o.put("Code", code);
        return o;
    }

    /** A point as a plan row (the fields TripDetailActivity and TripProListFragment read). */
    static JSONObject row(JSONObject p) {
        JSONObject o = new JSONObject(true);
        o.put("projectId", p.getString("Code"));
        o.put("projectName", p.getString("Name"));
        o.put("projectShortName", p.getString("ShortName"));
        // the edit list (DragListAdapter) names types 0 scenic, 1 hotel, 2 restaurant, 3 fun, 4 shopping
        o.put("projectType", String.valueOf("JQ,JD,CT,YL,SQ".indexOf(p.getString("Type")) / 3));
        o.put("img", p.getString("Img"));
        o.put("address", p.getString("Address"));
        o.put("phone", p.getString("Phone"));
        o.put("time", p.getString("PlayTime"));
        o.put("price", price(p.getString("Price")));
        o.put("time4open", p.getString("Time4open"));
        o.put("district", p.getString("District"));
        o.put("latitude", p.getString("Latitude"));
        o.put("longitude", p.getString("Longitude"));
        o.put("remark", "");
        return o;
    }

    private static String price(String value) {
        try {
            return String.format(Locale.US, "%.2f", Double.parseDouble(value));
        } catch (Exception e) {
            return "0.00";
        }
    }

    // ---------------- choices for a new plan ----------------

    private static JSONArray purposeList(Data data) {
        JSONArray answer = new JSONArray();
        for (String type : new String[] {"JQ", "CT", "SQ", "YL"}) {
            answer.add(nameCode(type, typeName(type), ""));
            for (JSONObject p : points(data, type)) {
                answer.add(nameCode(type, p.getString("Name"), p.getString("Code")));
            }
        }
        return answer;
    }

    private static JSONArray notMissGroups(Data data) {
        JSONArray answer = new JSONArray();
        for (String type : new String[] {"JQ", "YL", "CT", "SQ"}) {
            JSONArray items = new JSONArray();
            for (JSONObject p : recommended(data, type)) {
                items.add(nameCode(type, p.getString("Name"), p.getString("Code")));
            }
            JSONObject group = new JSONObject(true);
            group.put("Type", type);
            group.put("Name", "不容错过的" + typeName(type));
            group.put("GetItemList", items);
            answer.add(group);
        }
        return answer;
    }

    private static JSONArray notMissList(Data data) {
        JSONArray answer = new JSONArray();
        for (String type : new String[] {"JQ", "CT", "SQ", "YL"}) {
            for (JSONObject p : recommended(data, type)) {
                answer.add(nameCode("CT".equals(type) ? "MS" : type, p.getString("Name"), p.getString("Code")));
            }
        }
        return answer;
    }

    // ---------------- making a plan ----------------

    /**
     * Days from AP.dates (1..10), first day from AP.cometime (or cometime). For each theme in MD
     * ("" off, "XX_SMART" any point, else the chosen codes) and the must-see points in TJ, the points
     * are used once each, per day: scenic, food, scenic, fun, shopping, and a hotel for every night.
     */
    private static String create(Data data, JSONObject req) {
        JSONObject str = req.containsKey("StrJson") ? req.getJSONObject("StrJson") : req;
        JSONObject md = obj(str, "MD");
        JSONObject ap = obj(str, "AP");
        JSONObject tj = obj(str, "TJ");
        int days = Math.max(1, Math.min(MAX_DAYS, toInt(ap.getString("dates"), 1)));
        String begin = date(first(ap, "cometime").isEmpty() ? req.getString("cometime") : ap.getString("cometime"));

        Map<String, List<JSONObject>> queues = new LinkedHashMap<String, List<JSONObject>>();
        for (String type : new String[] {"JQ", "CT", "YL", "SQ"}) {
            List<JSONObject> all = points(data, type);
            Map<String, JSONObject> chosen = new LinkedHashMap<String, JSONObject>();
            JSONArray must = tj.getJSONArray(type);
            for (int i = 0; must != null && i < must.size(); i++) {
                addByCode(all, must.getJSONObject(i).getString("Code"), chosen);
            }
            String want = md.getString(type) == null ? "" : md.getString(type).trim();
            if (want.endsWith("_SMART")) {
                for (JSONObject p : all) {
                    chosen.put(p.getString("Code"), p);
                }
            } else {
                for (String code : want.split(",")) {
                    addByCode(all, code.trim(), chosen);
                }
            }
            queues.put(type, new ArrayList<JSONObject>(chosen.values()));
        }
        List<JSONObject> hotels = points(data, "JD");

        JSONObject trip = new JSONObject(true);
        String id;
        synchronized (data) {
            id = String.valueOf(data.nextId("trips", "ID"));
            trip.put("ID", id);
            trip.put("Number", "XC" + begin.replace("-", "") + String.format(Locale.US, "%04d", Integer.parseInt(id)));
            String name = req.getString("planName");
            trip.put("TourName", name == null || name.trim().isEmpty() ? "我的行程" : name.trim());
            trip.put("BeginDate", begin);
            trip.put("UserID", req.getString("userId"));
            JSONArray items = new JSONArray();
            for (int day = 1; day <= days; day++) {
                int px = 1;
                for (String type : new String[] {"JQ", "CT", "JQ", "YL", "SQ"}) {
                    List<JSONObject> queue = queues.get(type);
                    if (!queue.isEmpty()) {
                        items.add(item(id, day, px++, row(queue.remove(0)), null));
                    }
                }
                if (day < days && !hotels.isEmpty()) {
                    items.add(item(id, day, px, row(hotels.get(0)), null));
                }
            }
            trip.put("Items", items);
            data.add("trips", trip);
        }
        return id;
    }

    private static void addByCode(List<JSONObject> all, String code, Map<String, JSONObject> chosen) {
        for (JSONObject p : all) {
            if (p.getString("Code").equals(code)) {
                chosen.put(code, p);
            }
        }
    }

    /** A stored row: the point's row with its place in the trip. */
    private static JSONObject item(String tripId, int day, int px, JSONObject row, String planProjectId) {
        row.put("planProjectID", planProjectId == null || planProjectId.isEmpty()
                ? tripId + "-" + day + "-" + px : planProjectId);
        row.put("planDayID", tripId + "-" + day);
        row.put("dayName", String.valueOf(day));
        row.put("PX", String.valueOf(px));
        return row;
    }

    // ---------------- saved trips ----------------

    private static JSONObject trip(Data data, String id) {
        return data.find("trips", "ID", id);
    }

    /** The rows by day and order (what T_2 and T_4 show). */
    private static List<JSONObject> rows(JSONObject trip) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray items = trip.getJSONArray("Items");
        for (int i = 0; items != null && i < items.size(); i++) {
            rows.add(items.getJSONObject(i));
        }
        rows.sort((a, b) -> a.getIntValue("dayName") != b.getIntValue("dayName")
                ? Integer.compare(a.getIntValue("dayName"), b.getIntValue("dayName"))
                : Integer.compare(a.getIntValue("PX"), b.getIntValue("PX")));
        return rows;
    }

    private static JSONArray detail(Data data, String id) {
        JSONObject trip = trip(data, id);
        JSONArray answer = new JSONArray();
        if (trip == null) {
            return answer;
        }
        JSONObject head = new JSONObject(true);
        head.put("TourName", trip.getString("TourName"));
        head.put("BeginDate", trip.getString("BeginDate") + "T09:00:00");
        head.put("PlanMainID", trip.getString("ID"));
        JSONArray header = new JSONArray();
        header.add(head);
        JSONArray rows = new JSONArray();
        for (JSONObject item : rows(trip)) {
            JSONObject row = (JSONObject) item.clone();
            row.put("planDate", plusDays(trip.getString("BeginDate"), item.getIntValue("dayName") - 1) + " 09:00:00");
            rows.add(row);
        }
        answer.add(header);
        answer.add(rows);
        return answer;
    }

    private static JSONObject list(Data data, JSONObject req) {
        String user = req.getString("UserID");
        List<JSONObject> trips = data.filter("trips", t -> user != null && user.equals(t.getString("UserID")));
        trips.sort((a, b) -> Integer.compare(b.getIntValue("ID"), a.getIntValue("ID")));
        JSONArray page = new JSONArray();
        for (JSONObject trip : Data.page(trips, toInt(req.getString("PageIndex"), 1), toInt(req.getString("PageSize"), 10))) {
            List<JSONObject> rows = rows(trip);
            JSONArray names = new JSONArray();
            for (JSONObject row : rows) {
                names.add(row.getString("projectName"));
            }
            JSONObject o = new JSONObject(true);
            o.put("ID", trip.getString("ID"));
            o.put("Number", trip.getString("Number"));
            o.put("TourName", trip.getString("TourName"));
            o.put("ImgPath", rows.isEmpty() ? "" : rows.get(0).getString("img"));
            o.put("PlanDays", rows.isEmpty() ? "0" : rows.get(rows.size() - 1).getString("dayName"));
            o.put("BeginDate", trip.getString("BeginDate"));
            o.put("ListPlanDays", names);
            page.add(o);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("ListTourPlan", page);
        return answer;
    }

    /** [{CurTime}, {PlanMainID}, {StrJson: "[rows]"}]: the trip's rows become those sent. */
    private static String save(Data data, JSONArray req) {
        JSONObject all = new JSONObject();
        for (int i = 0; i < req.size(); i++) {
            all.putAll(req.getJSONObject(i));
        }
        JSONObject trip = trip(data, all.getString("PlanMainID"));
        if (trip == null) {
            return "false";
        }
        JSONArray sent = JSON.parseArray(all.getString("StrJson"));
        JSONArray items = new JSONArray();
        String id = trip.getString("ID");
        for (int i = 0; i < sent.size(); i++) {
            JSONObject s = sent.getJSONObject(i);
            JSONObject known = point(data, s.getString("procode"));
            JSONObject row = new JSONObject(true);
            row.put("projectId", s.getString("procode"));
            row.put("projectName", s.getString("proname"));
            row.put("projectShortName", s.getString("proshortname"));
            row.put("projectType", s.getString("protype"));
            // the app re-encodes the image address it shows, so a known point keeps its own
            row.put("img", known != null ? known.getString("Img") : s.getString("imgurl"));
            row.put("address", s.getString("address"));
            row.put("phone", s.getString("phone"));
            row.put("time", s.getString("times"));
            row.put("price", price(s.getString("price")));
            row.put("time4open", known != null ? known.getString("Time4open") : "");
            row.put("district", s.getString("district"));
            row.put("latitude", s.getString("latitude"));
            row.put("longitude", s.getString("longitude"));
            row.put("remark", s.getString("Remark"));
            items.add(item(id, toInt(s.getString("day"), 1), toInt(s.getString("px"), i + 1), row, s.getString("planproid")));
        }
        synchronized (data) {
            String begin = all.getString("CurTime");
            if (begin != null && parse(begin) != null) {
                trip.put("BeginDate", date(begin));
            }
            trip.put("Items", items);
        }
        return "true";
    }

    private static String rename(Data data, JSONObject req) {
        JSONObject trip = trip(data, req.getString("ID"));
        String title = req.getString("Title") == null ? "" : req.getString("Title").trim();
        if (trip == null || title.isEmpty() || title.length() > 16) {
            return "false";
        }
        trip.put("TourName", title);
        return "true";
    }

    private static String changeDate(Data data, JSONObject req) {
        JSONObject trip = trip(data, req.getString("ID"));
        if (trip == null || req.getString("Date") == null || parse(req.getString("Date")) == null) {
            return "false";
        }
        trip.put("BeginDate", date(req.getString("Date")));
        return "true";
    }

    /**
     * {Type, PageIndex, PageSize, and any of the filter fields}: Price "low.high" (high may be empty),
     * the others equal. Filter: for each filter field, "all" then the values the type's points have.
     */
    private static JSONObject proList(Data data, JSONObject req) {
        List<JSONObject> all = points(data, req.getString("Type") == null ? "JQ" : req.getString("Type"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject p : all) {
            if (matches(p, req)) {
                found.add(p);
            }
        }
        JSONObject filter = new JSONObject(true);
        for (String[] f : FILTERS) {
            JSONArray options = new JSONArray();
            options.add(option(f[1], ""));
            List<String> seen = new ArrayList<String>();
            for (JSONObject p : all) {
                String v = p.getString(f[0]);
                if (v != null && !v.isEmpty() && !seen.contains(v)) {
                    seen.add(v);
                    options.add(option(display(data, f, v), v));
                }
            }
            filter.put(f[0], options);
        }
        JSONArray rows = new JSONArray();
        for (JSONObject p : Data.page(found, toInt(req.getString("PageIndex"), 1), toInt(req.getString("PageSize"), 10))) {
            rows.add(row(p));
        }
        JSONObject answer = new JSONObject(true);
        answer.put("Filter", filter);
        answer.put("ListPro", rows);
        return answer;
    }

    private static boolean matches(JSONObject p, JSONObject req) {
        for (String field : new String[] {"AttrRating", "AttrType", "Star", "RestaurantType", "EntertainmentType",
                "BusinessType", "District"}) {
            String want = req.getString(field);
            if (want != null && !want.isEmpty() && !want.equals(p.getString(field))) {
                return false;
            }
        }
        String range = req.getString("Price");
        if (range != null && range.contains(".")) {
            double price = toDouble(p.getString("Price"));
            String[] ends = range.split("\\.", -1);
            if (price < toDouble(ends[0]) || (!ends[1].isEmpty() && price > toDouble(ends[1]))) {
                return false;
            }
        }
        return true;
    }

    /** The dictionary name of a filter value, the value itself when none. */
    private static String display(Data data, String[] filter, String value) {
        JSONArray dict = filter[2] == null ? null : data.obj(filter[2]).getJSONArray(filter[3]);
        for (int i = 0; dict != null && i < dict.size(); i++) {
            if (value.equals(dict.getJSONObject(i).getString("Value"))) {
                return dict.getJSONObject(i).getString("Display");
            }
        }
        return value;
    }

    private static JSONObject option(String name, String code) {
        JSONObject o = new JSONObject(true);
        o.put("Name", name);
        o.put("Code", code);
        return o;
    }

    // ---------------- small helpers ----------------

    private static JSONObject obj(JSONObject o, String name) {
        JSONObject v = o.getJSONObject(name);
        return v == null ? new JSONObject() : v;
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static Date parse(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            f.setLenient(false);
            return f.parse(s.trim().substring(0, 10));
        } catch (Exception e) {
            return null;
        }
    }

    /** yyyy-MM-dd of s (its first ten characters), today when it is no date. */
    private static String date(String s) {
        Date d = s == null ? null : parse(s);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d == null ? new Date() : d);
    }

    private static String plusDays(String day, int n) {
        Calendar c = Calendar.getInstance();
        c.setTime(parse(date(day)));
        c.add(Calendar.DATE, n);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }
}
