// Stand-in for the app's HTTP services: hotels and room prices, tour lines, food and restaurants, entertainment, specialties.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Data kinds: hotels (with their rooms), lines, restaurants, food (dishes, each naming the restaurants
 * that serve it), entertainment, products, booking_express (shipping zones and rates), booking_dicts
 * (filter dictionaries). Lists take the app's conditionParams
 * {"Page":{PageSize,PageIndex},"Search":[{SearchField,ListSearchValue:[{ItemValue}]}],"Order":[{OrderField,OrderType}]}
 * and answer {status, total, results}; details answer {status, results:[one item]}.
 */
final class BookingApi {

    /**
     * Registers list, detail and order routes that turn the records in r.data into the JSON shapes
     * the app's screens read. Most lists go through list, which maps each record with a per-kind
     * item builder, filters by conditionParams' Search through the given field map, sorts by its
     * Order entries and then pages the rows; details go through detail, which wraps one mapped
     * item or answers status 1. Room prices come from nightPrice, so Friday and Saturday nights
     * cost WeekendPrice. A hotel order adds one night's price per room for each day from StartDate
     * up to but not including EndDate, and a checked order is saved in orders with status 2 and
     * answered with its number.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /** The line screens parse UpTime with new Date(String), which reads "yyyy/MM/dd". */
    private static final DateTimeFormatter SLASH_DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    static void register(StandInServer s) {
        // ---- hotels (HotelListFragment, HotelDetailActivity, SearchNewActivity) ----
        s.route("/api/Hotel/GetHoteList", r -> list(r, "hotels", BookingApi::hotelItem, Map.of(
                "hotelkey", "CnName~", "hoteltype", "HotelType", "district", "District", "star", "HotelStart", "price", "MinSalePrice[]"),
                Map.of("distanceorder", "Distance", "priceorder", "MinSalePrice", "scoreorder", "Score", "sort", "Sort", "px", "TopPX")));
        s.route("/api/Hotel/GetHoteDetail", r -> detail(r.data.find("hotels", "Code", r.get("Code")), h -> {
            JSONObject o = hotelItem(h, r);
            o.put("HotelStartNo", h.getString("HotelStart"));
            for (String k : new String[]{"AvgGrade", "Grade1", "Grade2", "Grade3", "Grade4", "Telephone", "Longitude", "Latitude", "Summary", "IsSigning"}) {
                o.put(k, h.getString(k));
            }
            o.put("GetImage", image(h, "ImageFrontUrl"));
            return o;
        }));
        s.route("/api/Hotel/GetRoomList", BookingApi::rooms);
        // the travel service's hotels (HotelOrderListFragment): lower-case keys, the detail's results one object
        s.route("/api/TravelService/GetHotelList", r -> {
            JSONObject answer = (JSONObject) list(r, "hotels", BookingApi::travelHotelItem, Map.of(
                    "hoteltype", "HotelType", "district", "District", "star", "hotelStart", "price", "minSalePrice[]"),
                    Map.of("distanceorder", "distance", "priceorder", "minSalePrice", "scoreorder", "colligationScore", "sort", "Sort", "px", "TopPX"));
            JSONObject page = r.json("conditionParams").getJSONObject("Page");
            answer.put("TotalCount", answer.get("total"));
            answer.put("PageIndex", page == null ? 1 : Math.max(1, page.getIntValue("PageIndex")));
            return answer;
        });
        s.route("/api/TravelService/GetHotelDetail", r -> {
            JSONObject h = r.data.find("hotels", "Code", r.get("Code"));
            if (h == null) {
                JSONObject answer = ConfigApi.answer(1, null);
                answer.put("message", "未找到");
                return answer;
            }
            JSONObject o = travelHotelItem(h, r);
            for (String k : new String[]{"Telephone", "Longitude", "Latitude", "Summary"}) {
                o.put(k.toLowerCase(), h.getString(k));
            }
            return ConfigApi.answer(0, o);
        });
        s.route("/api/TravelService/GetRoomList", r -> lowerKeys(rooms(r)));

        // ---- tour lines (LineOrderListFragment, LineDetailActivity, SearchNewActivity) ----
        s.route("/api/Line/GetList", r -> list(r, "lines", BookingApi::lineItem, Map.of(
                "keyword", "CnName~", "linestyle", "LineStyle", "pricerange", "DefaultPrice[]", "linedays", "LineDays"),
                Map.of("priceorder", "DefaultPrice", "scoresort", "ScoreSort", "sort", "Sort")));
        s.route("/api/Line/GetDetail", r -> detail(r.data.find("lines", "CODE", r.get("code")), BookingApi::lineDetail));

        // ---- food: dishes and restaurants (FoodListFragment, RestaurantListFragment, details) ----
        s.route("/Api/Food/GetList", r -> list(r, "food", BookingApi::dishItem, Map.of("cnname", "CnName~"), Map.of("sort", "Sort")));
        s.route("/Api/Food/GetDetail", r -> detail(r.data.find("food", "Code", r.get("Code")), d -> {
            JSONObject o = dishItem(d, r);
            o.put("Summary", d.getString("Summary"));
            JSONArray served = new JSONArray();
            for (Object code : d.getJSONArray("Restaurants")) {
                JSONObject rest = r.data.find("restaurants", "Code", code);
                if (rest != null) {
                    served.add(restaurantItem(rest, r));
                }
            }
            o.put("GetRestaurantList", served);
            return o;
        }));
        s.route("/api/TravelService/GetRestaurantList", r -> list(r, "restaurants", BookingApi::restaurantItem,
                Map.of("cnname", "CnName~", "district", "District"), Map.of("distance", "distance", "expense", "Expense")));
        s.route("/api/TravelService/GetRestaurantDetail", r -> detail(r.data.find("restaurants", "Code", r.get("Code")), c -> {
            JSONObject o = restaurantItem(c, r);
            o.put("telephone", c.getString("Telephone"));
            o.put("summary", c.getString("Summary"));
            o.put("feature", c.getString("Feature"));
            JSONArray dishes = new JSONArray();
            for (JSONObject d : r.data.filter("food", d -> d.getJSONArray("Restaurants").contains(c.getString("Code")))) {
                dishes.add(dishItem(d, r));
            }
            o.put("getFoodList", dishes);
            return o;
        }));

        // ---- entertainment (EntertainmentListFragment, EntertainmentDetailActivity); the TravelService pair is the older address ----
        Route funList = r -> list(r, "entertainment", BookingApi::funItem, Map.of(
                "cnname", "CnName~", "entertainmenttype", "EntertainmentType", "district", "District"),
                Map.of("toppx", "TopPX", "px1", "PX1", "px", "PX", "sort", "Sort", "expense", "Expense", "distance", "distance", "likecount", "GoodComment"));
        Route funDetail = r -> {
            JSONObject f = r.data.find("entertainment", "Code", r.get("Code"));
            JSONObject answer = detail(f, e -> {
                JSONObject o = funItem(e, r);
                o.put("GetImage", image(e, "MiddleImageFrontUrl", "ImageFrontUrl"));
                for (String k : new String[]{"Latitude", "Longitude", "Summary", "Telephone"}) {
                    o.put(k, e.getString(k));
                }
                return o;
            });
            if (f != null) {
                JSONObject comments = new JSONObject(true);
                comments.put("AllCommentCount", f.getIntValue("GoodComment") + f.getIntValue("BadComment"));
                comments.put("BadCommentCount", f.getIntValue("BadComment"));
                comments.put("GoodCommentCount", f.getIntValue("GoodComment"));
                answer.put("GetUserComment", comments);
            }
            return answer;
        };
        s.route("/Api/Entertainment/GetList", funList);
        s.route("/Api/Entertainment/GetDetail", funDetail);
        s.route("/api/TravelService/GetEntertainmentList", funList);
        s.route("/api/TravelService/GetEntertainmentDetail", funDetail);

        // ---- specialties (SpecialtyListFragment, SpecialtyDetailActivity, SearchNewActivity) ----
        s.route("/Api/Product/GetProductList", r -> list(r, "products", BookingApi::productItem, Map.of(
                "keyword", "CnName~", "commoditytypeid", "CommodityTypeID"),
                Map.of("toppx", "TopPX", "sort", "Sort", "saleprice", "SalePrice")));
        s.route("/Api/Product/GetProductDetail", r -> detail(r.data.find("products", "Code", r.get("Code")), p -> {
            JSONObject o = productItem(p, r);
            o.put("GetImage", image(p, "ImageFrontUrl"));
            return o;
        }));
        s.route("/api/Product/GetExpressCost", BookingApi::expressCost);

        // ---- shared paths: answers only the parts that are this area's, null passes the rest on ----
        // (the 非住不可/非玩不可/非买不可 CMS modules are in WanzhuanApi)
        // the older B2C hotel service (HotelListActivity and the list screens copied from it): dataTypeParm 2 = hotels,
        // dataCategoryParm 4 = a page of AppHotelInfoList, 1 = one hotel (conditionParm.ID) with its rooms
        s.route("/Content/Handler/Interface/B2C/B2CDataServiceHandler.ashx", r -> {
            if (!"2".equals(r.get("dataTypeParm"))) {
                return null;
            }
            JSONObject c = r.json("conditionParm");
            // HotelOrderActivity: 6 = one room's nights from StarDate up to EndDate
            if ("6".equals(r.get("dataCategoryParm"))) {
                return roomNights(r.data, c);
            }
            LocalDate night = parseDay(String.valueOf(c.getString("StartDate")), LocalDate.now());
            if ("4".equals(r.get("dataCategoryParm"))) {
                List<JSONObject> hotels = r.data.filter("hotels", h -> true);
                JSONArray list = new JSONArray();
                int size = c.getIntValue("PageSize") <= 0 ? 10 : c.getIntValue("PageSize");
                for (JSONObject h : Data.page(hotels, Math.max(1, c.getIntValue("PageIndex")), size)) {
                    JSONObject o = new JSONObject(true);
                    o.put("ID", h.getString("Code"));
                    o.put("HotelName", h.getString("CnName"));
                    o.put("ImgUrl", h.getString("Image"));
                    o.put("HotelStarNo", h.getString("HotelStart"));
                    o.put("HotelLowerPrice", lowestPrice(h, night));
                    o.put("ColligationScore", h.getString("AvgGrade"));
                    o.put("CommentNum", "0");
                    o.put("HotelArea", h.getString("DistrictText"));
                    o.put("Distance", distance(h.getString("Longitude"), h.getString("Latitude"),
                            c.getString("LongitudeNow"), c.getString("LatitudeNow")));
                    o.put("IsCountryRate", h.getString("IsCountryRate"));
                    list.add(o);
                }
                JSONObject answer = new JSONObject(true);
                answer.put("TotalCount", hotels.size());
                answer.put("PageIndex", Math.max(1, c.getIntValue("PageIndex")));
                answer.put("AppHotelInfoList", list);
                return answer;
            }
            JSONObject h = "1".equals(r.get("dataCategoryParm")) ? r.data.find("hotels", "Code", c.getString("ID")) : null;
            if (h == null) {
                return null;
            }
            JSONObject calc = new JSONObject(true);
            calc.put("HotelName", h.getString("CnName"));
            calc.put("HotelCode", h.getString("Code"));
            calc.put("ColligationScore", h.getString("AvgGrade"));
            calc.put("CommentNum", "0");
            calc.put("ImgUrl", h.getString("Image"));
            calc.put("HotelStarNo", h.getString("HotelStart"));
            for (String k : new String[]{"Grade1", "Grade2", "Grade3", "Grade4"}) {
                calc.put(k, h.getString(k));
            }
            calc.put("Issigning", h.getString("IsSigning"));
            JSONArray rooms = new JSONArray();
            for (Object o : h.getJSONArray("Rooms")) {
                JSONObject room = (JSONObject) o;
                JSONObject out = new JSONObject(true);
                for (String k : new String[]{"Code", "BedNumber", "CnName", "BedType", "Area", "Floor"}) {
                    out.put(k, room.getString(k));
                }
                out.put("Price", money(nightPrice(room, night)));
                out.put("Breakfast", room.getString("Breakfast"));
                out.put("BroadBand", room.getString("BroadBand"));
                JSONArray pics = new JSONArray();
                JSONObject pic = new JSONObject(true);
                pic.put("ImgSrc", h.getString("Image"));
                pics.add(pic);
                out.put("RoomListPic", pics);
                rooms.add(out);
            }
            calc.put("RoomList", rooms);
            JSONObject base = new JSONObject(true);
            for (String k : new String[]{"IsCountryRate", "Address", "Telephone", "Longitude", "Latitude", "Summary"}) {
                base.put(k, h.getString(k));
            }
            JSONArray pics = new JSONArray();
            for (Object src : h.getJSONArray("Images")) {
                JSONObject pic = new JSONObject(true);
                pic.put("MiddleImgSrc", src);
                pics.add(pic);
            }
            JSONObject answer = new JSONObject(true);
            answer.put("HotelCalcInfoList", new JSONArray(List.of(calc)));
            answer.put("HotelBaseInfoList", new JSONArray(List.of(base)));
            answer.put("HotelListPic", pics);
            return answer;
        });
        // HotelOrderActivity: OrderNo, UserID, UserName, UserPhone, HotelCode, RoomCode, StartDate, EndDate, RoomNumber
        // -> status "0", results = the order number; stored as an order of OrderType 2 (my orders' 酒店订单)
        s.route("/api/HotelOrder/CreateHotelOrder", BookingApi::createHotelOrder);
        // LineNewOrderActivity: OrderNo, UserID, UserName, UserPhone, LineCode, StartDate, Number
        s.route("/api/LineOrder/CreateLineOrder", BookingApi::createLineOrder);
        // filter dictionaries: ZDSJ by ZDZBType -> ZDFBList, LocalProduct -> ListLocalProductType
        s.route("/Content/Handler/MobileApp/MobileHandler.ashx", r -> {
            JSONObject dicts = r.data.obj("booking_dicts");
            if ("LocalProduct".equals(r.get("dataTypeParm"))) {
                JSONObject answer = new JSONObject(true);
                answer.put("ListLocalProductType", dicts.getJSONArray("LocalProductType"));
                return answer;
            }
            JSONArray list = "ZDSJ".equals(r.get("dataTypeParm")) ? dicts.getJSONArray(r.json("conditionParm").getString("ZDZBType")) : null;
            if (list == null) {
                return null;
            }
            JSONObject answer = new JSONObject(true);
            answer.put("ZDFBList", list);
            return answer;
        });
    }

    // ---------------- hotels ----------------

    private static JSONObject hotelItem(JSONObject h, Req r) {
        JSONObject o = new JSONObject(true);
        o.put("Code", h.getString("Code"));
        o.put("CnName", h.getString("CnName"));
        o.put("GetImage", image(h, "ImageFrontUrl"));
        o.put("HotelStart", h.getString("HotelStart"));
        // the lowest room price for the first night asked for (today when no StartDate is searched)
        o.put("MinSalePrice", lowestPrice(h, parseDay(search(r).getOrDefault("startdate", ""), LocalDate.now())));
        o.put("Score", h.getString("AvgGrade"));
        o.put("Distance", distance(h.getString("Longitude"), h.getString("Latitude"), r));
        o.put("IsCountryRate", h.getString("IsCountryRate"));
        o.put("Address", h.getString("Address"));
        return o;
    }

    /** A hotel as the travel service names its fields. */
    private static JSONObject travelHotelItem(JSONObject h, Req r) {
        JSONObject o = new JSONObject(true);
        o.put("code", h.getString("Code"));
        o.put("cnName", h.getString("CnName"));
        JSONObject img = new JSONObject(true);
        img.put("middleImageFrontUrl", h.getString("Image"));
        JSONArray pics = new JSONArray();
        for (Object src : h.getJSONArray("Images")) {
            JSONObject pic = new JSONObject(true);
            pic.put("middleImgSrc", src);
            pics.add(pic);
        }
        img.put("imageList", pics);
        o.put("getImage", img);
        o.put("hotelStart", h.getString("HotelStart"));
        o.put("minSalePrice", lowestPrice(h, parseDay(search(r).getOrDefault("startdate", ""), LocalDate.now())));
        JSONObject comment = new JSONObject(true);
        comment.put("allCommentCount", r.data.filter("comments", c -> h.getString("Code").equals(c.getString("Code"))).size());
        comment.put("avgScore", h.getString("AvgGrade"));
        for (int i = 1; i <= 4; i++) {
            comment.put("grade" + i, h.getString("Grade" + i));
        }
        o.put("getUserComment", comment);
        o.put("colligationScore", h.getString("AvgGrade"));
        o.put("districtText", h.getString("DistrictText"));
        o.put("distance", distance(h.getString("Longitude"), h.getString("Latitude"), r));
        o.put("isCountryRate", h.getString("IsCountryRate"));
        o.put("address", h.getString("Address"));
        return o;
    }

    /** The same answer with each key's first letter in lower case, all the way down. */
    private static Object lowerKeys(Object v) {
        if (v instanceof JSONArray) {
            JSONArray out = new JSONArray();
            for (Object o : (JSONArray) v) {
                out.add(lowerKeys(o));
            }
            return out;
        }
        if (v instanceof JSONObject) {
            JSONObject out = new JSONObject(true);
            for (Map.Entry<String, Object> e : ((JSONObject) v).entrySet()) {
                out.put(Character.toLowerCase(e.getKey().charAt(0)) + e.getKey().substring(1), lowerKeys(e.getValue()));
            }
            return out;
        }
        return v;
    }

    /** Rooms of hotel "code" for the nights from stime up to (not including) etime, each night at its own price. */
    private static Object rooms(Req r) {
        JSONObject hotel = r.data.find("hotels", "Code", r.get("code"));
        LocalDate from = parseDay(r.get("stime", ""), null);
        LocalDate to = parseDay(r.get("etime", ""), null);
        if (hotel == null || from == null || to == null || !to.isAfter(from)) {
            JSONObject answer = ConfigApi.answer(1, new JSONArray());
            answer.put("message", hotel == null ? "酒店不存在" : "离店日期须晚于入住日期");
            return answer;
        }
        JSONArray results = new JSONArray();
        for (Object o : hotel.getJSONArray("Rooms")) {
            JSONObject room = (JSONObject) o;
            JSONArray days = new JSONArray();
            BigDecimal sum = BigDecimal.ZERO;
            for (LocalDate d = from; d.isBefore(to); d = d.plusDays(1)) {
                JSONObject day = new JSONObject(true);
                day.put("ToDay", d.format(DAY));
                day.put("NewSalePrice", money(nightPrice(room, d)));
                days.add(day);
                sum = sum.add(new BigDecimal(nightPrice(room, d)));
            }
            JSONObject item = new JSONObject(true);
            item.put("Code", room.getString("Code"));
            item.put("HotelCode", hotel.getString("Code"));
            item.put("HotelName", hotel.getString("CnName"));
            item.put("CnName", room.getString("CnName"));
            for (String k : new String[]{"BedNumber", "BedType", "Area", "Floor", "Breakfast", "BroadBand"}) {
                item.put(k, room.getString(k));
            }
            item.put("RoomAvgPrice", sum.divide(new BigDecimal(days.size()), 2, RoundingMode.HALF_UP).toPlainString());
            item.put("IsReserve", room.getIntValue("IsReserve"));
            item.put("RoomDayPriceList", days);
            results.add(item);
        }
        return ConfigApi.answer(0, results);
    }

    /** results[0].{roomAvgPrice, roomDayPriceList[].{toDay,newSalePrice}} for the room's nights. */
    private static JSONObject roomNights(Data data, JSONObject c) {
        JSONObject room = room(data, c.getString("HotelCode"), c.getString("RoomCode"));
        LocalDate from = parseDay(String.valueOf(c.getString("StarDate")), null);
        LocalDate to = parseDay(String.valueOf(c.getString("EndDate")), null);
        if (room == null || from == null || to == null || !to.isAfter(from)) {
            return ConfigApi.answer(1, new JSONArray());
        }
        JSONArray days = new JSONArray();
        BigDecimal sum = BigDecimal.ZERO;
        for (LocalDate d = from; d.isBefore(to); d = d.plusDays(1)) {
            JSONObject day = new JSONObject(true);
            day.put("toDay", d.format(DAY));
            day.put("newSalePrice", money(nightPrice(room, d)));
            days.add(day);
            sum = sum.add(new BigDecimal(nightPrice(room, d)));
        }
        JSONObject item = new JSONObject(true);
        item.put("roomAvgPrice", sum.divide(new BigDecimal(days.size()), 2, RoundingMode.HALF_UP).toPlainString());
        item.put("roomDayPriceList", days);
        return ConfigApi.answer(0, new JSONArray(List.of(item)));
    }

    private static JSONObject room(Data data, String hotelCode, String roomCode) {
        JSONObject hotel = data.find("hotels", "Code", hotelCode);
        if (hotel != null) {
            for (Object o : hotel.getJSONArray("Rooms")) {
                if (((JSONObject) o).getString("Code").equals(roomCode)) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    /** The order priced night by night from the room's prices, times the rooms; one GetHotelList entry a room and night. */
    private static JSONObject createHotelOrder(Req r) {
        JSONObject hotel = r.data.find("hotels", "Code", r.get("HotelCode"));
        JSONObject room = room(r.data, r.get("HotelCode"), r.get("RoomCode"));
        LocalDate from = parseDay(r.get("StartDate", ""), null);
        LocalDate to = parseDay(r.get("EndDate", ""), null);
        int rooms = r.getInt("RoomNumber", 0);
        String message = room == null ? "房型不存在"
                : from == null || to == null || !to.isAfter(from) || from.isBefore(LocalDate.now()) ? "入住日期有误"
                : rooms < 1 ? "房间数有误" : contactMissing(r);
        if (message != null) {
            return refused(message);
        }
        String orderNo = orderNo(r);
        JSONArray nights = new JSONArray();
        BigDecimal sum = BigDecimal.ZERO;
        for (LocalDate d = from; d.isBefore(to); d = d.plusDays(1)) {
            for (int i = 0; i < rooms; i++) {
                JSONObject night = new JSONObject(true);
                night.put("TOIID", orderNo + d.format(DateTimeFormatter.BASIC_ISO_DATE) + (nights.size() + 1));
                night.put("SOrderNo", orderNo + d.format(DateTimeFormatter.BASIC_ISO_DATE));
                night.put("ProductNo", room.getString("Code"));
                night.put("PlayDate", d.format(DAY));
                night.put("SalePrice", money(nightPrice(room, d)));
                night.put("VisitorInfos", r.get("UserName").trim() + "," + r.get("UserPhone").trim());
                night.put("OrderTStatus", 2);
                nights.add(night);
                sum = sum.add(new BigDecimal(nightPrice(room, d)));
            }
        }
        JSONObject order = new JSONObject(true);
        order.put("OrderNo", orderNo);
        order.put("OrderName", hotel.getString("CnName") + " " + room.getString("CnName"));
        order.put("OrderType", 2);
        order.put("SumPrice", money(sum.doubleValue()));
        order.put("ShopNo", hotel.getString("Code"));
        order.put("Code", hotel.getString("Code"));
        order.put("ArrivalDate", from.format(DAY));
        order.put("FinishedDate", to.format(DAY));
        order.put("PlayDate", from.format(DAY));
        order.put("OrderNumber", rooms);
        order.put("GetImage", image(hotel, "ImageFrontUrl"));
        order.put("GetHotelList", nights);
        return stored(r, order);
    }

    /** Why the request's user and contact can't order, or null. */
    private static String contactMissing(Req r) {
        return r.get("UserID", "").isEmpty() || r.get("UserName", "").trim().isEmpty() || r.get("UserPhone", "").trim().isEmpty()
                ? "联系人信息不完整" : null;
    }

    private static JSONObject refused(String message) {
        JSONObject answer = ConfigApi.answer(1, "");
        answer.put("message", message);
        return answer;
    }

    /** The order number the app made, or a new one where it is missing or taken. */
    private static String orderNo(Req r) {
        String orderNo = r.get("OrderNo", "");
        return orderNo.isEmpty() || r.data.find("orders", "OrderNo", orderNo) != null
                ? LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + System.nanoTime() : orderNo;
    }

    /** Stores the order for the request's user and contact, unpaid, and answers its number. */
    private static JSONObject stored(Req r, JSONObject order) {
        order.put("OrderSTATUS", 2);
        order.put("UserID", r.get("UserID"));
        order.put("UserName", r.get("UserName").trim());
        order.put("PhoneNumber", r.get("UserPhone").trim());
        order.put("OrderTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        order.put("PayType", 0);
        r.data.add("orders", order);
        JSONObject answer = new JSONObject(true);
        answer.put("status", "0"); // the app compares status with the string "0"
        answer.put("message", "");
        answer.put("results", order.getString("OrderNo"));
        return answer;
    }

    private static String lowestPrice(JSONObject hotel, LocalDate night) {
        double min = Double.MAX_VALUE;
        for (Object room : hotel.getJSONArray("Rooms")) {
            min = Math.min(min, nightPrice((JSONObject) room, night));
        }
        return money(hotel.getJSONArray("Rooms").isEmpty() ? 0 : min);
    }

    /** Friday and Saturday nights cost the weekend price. */
    private static double nightPrice(JSONObject room, LocalDate night) {
        boolean weekend = night.getDayOfWeek() == DayOfWeek.FRIDAY || night.getDayOfWeek() == DayOfWeek.SATURDAY;
        return room.getDoubleValue(weekend ? "WeekendPrice" : "Price");
    }

    // ---------------- lines ----------------

    private static JSONObject lineItem(JSONObject l, Req r) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"ID", "CODE", "CnName", "ColligationScore", "Roundtriptransportation", "DateType", "Characterystic", "TravelName"}) {
            o.put(k, l.getString(k));
        }
        o.put("GetImage", image(l, "ImageFrontUrl"));
        return o;
    }

    /**
     * On sale from today for SaleDays days: UpTime is today ("yyyy/MM/dd", as the app parses it), DownTime the last
     * day ("yyyy-MM-dd", as the app compares it); Newpricelist holds the Saturday and Sunday departures, which cost
     * WeekendPrice instead of DefaultPrice.
     */
    private static JSONObject lineDetail(JSONObject l) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"ID", "CODE", "CnName", "IsReserve", "TravelCode", "Feeincludes", "Notincluded", "ReminderBZ",
                "TravelNotes", "ReserveLimit", "SaftHint", "Characterystic", "AvgScore", "Grade1", "Grade2", "Grade3", "Grade4"}) {
            o.put(k, l.get(k));
        }
        LocalDate up = LocalDate.now();
        LocalDate down = up.plusDays(Math.max(1, l.getIntValue("SaleDays")));
        o.put("SalePrice", l.getDoubleValue("DefaultPrice"));
        o.put("StartTime", up.format(DAY));
        o.put("EndTime", down.format(DAY));
        JSONObject img = image(l, "ImageFrontUrl");
        o.put("GetImage", img);
        JSONArray days = new JSONArray();
        days.addAll(l.getJSONArray("Days"));
        o.put("getrelationlinedayslist", days);
        JSONArray prices = new JSONArray();
        for (LocalDate d = up.plusDays(1); !d.isAfter(down); d = d.plusDays(1)) {
            if (weekendDeparture(l, d)) {
                JSONObject p = new JSONObject(true);
                p.put("ToDay", d.format(DAY));
                p.put("NewSalePrice", money(l.getDoubleValue("WeekendPrice")));
                prices.add(p);
            }
        }
        JSONObject dayPrice = new JSONObject(true);
        dayPrice.put("DefaultPrice", money(l.getDoubleValue("DefaultPrice")));
        dayPrice.put("UpTime", up.format(SLASH_DAY));
        dayPrice.put("DownTime", down.format(DAY));
        dayPrice.put("Newpricelist", prices);
        o.put("GetLinesDayPrice", dayPrice);
        return o;
    }

    /** A Saturday or Sunday departure inside the line's sale days costs WeekendPrice. */
    private static boolean weekendDeparture(JSONObject l, LocalDate d) {
        return (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY)
                && d.isAfter(LocalDate.now()) && !d.isAfter(LocalDate.now().plusDays(Math.max(1, l.getIntValue("SaleDays"))));
    }

    /** The line order priced from the line's day price of the start date, times the people; one GetLineList entry a person. */
    private static JSONObject createLineOrder(Req r) {
        JSONObject line = r.data.find("lines", "CODE", r.get("LineCode"));
        LocalDate day = parseDay(r.get("StartDate", ""), null);
        int people = r.getInt("Number", 0);
        String message = line == null ? "线路不存在"
                : day == null || day.isBefore(LocalDate.now()) ? "出发日期有误"
                : people < 1 ? "人数有误" : contactMissing(r);
        if (message != null) {
            return refused(message);
        }
        String orderNo = orderNo(r);
        double price = line.getDoubleValue(weekendDeparture(line, day) ? "WeekendPrice" : "DefaultPrice");
        JSONArray tickets = new JSONArray();
        for (int i = 0; i < people; i++) {
            JSONObject ticket = new JSONObject(true);
            ticket.put("TOIID", orderNo + day.format(DateTimeFormatter.BASIC_ISO_DATE) + (i + 1));
            ticket.put("SOrderNo", orderNo + day.format(DateTimeFormatter.BASIC_ISO_DATE));
            ticket.put("ProductNo", line.getString("CODE"));
            ticket.put("PlayDate", day.format(DAY));
            ticket.put("SalePrice", money(price));
            ticket.put("VisitorInfos", r.get("UserName").trim() + "," + r.get("UserPhone").trim());
            ticket.put("OrderTStatus", 2);
            tickets.add(ticket);
        }
        JSONObject order = new JSONObject(true);
        order.put("OrderNo", orderNo);
        order.put("OrderName", line.getString("CnName"));
        order.put("LineCnName", line.getString("CnName"));
        order.put("OrderType", 3);
        order.put("SumPrice", money(price * people));
        order.put("ShopNo", line.getString("TravelCode"));
        order.put("Code", line.getString("CODE"));
        order.put("ProductNo", line.getString("CODE"));
        order.put("PlayDate", day.format(DAY));
        order.put("OrderNumber", people);
        order.put("GetImage", image(line, "ImageFrontUrl"));
        order.put("GetLineList", tickets);
        return stored(r, order);
    }

    // ---------------- food, entertainment, products ----------------

    private static JSONObject dishItem(JSONObject d, Req r) {
        JSONObject o = new JSONObject(true);
        o.put("Code", d.getString("Code"));
        o.put("CnName", d.getString("CnName"));
        o.put("Feature", d.getString("Feature"));
        JSONObject img = new JSONObject(true);
        img.put("MiddleImageFrontUrl", d.getString("Image"));
        o.put("GetImage", img);
        return o;
    }

    /** Restaurants answer in lower-camel keys, as SearchNewActivity reads them. */
    private static JSONObject restaurantItem(JSONObject c, Req r) {
        JSONObject o = new JSONObject(true);
        o.put("ID", c.getString("ID"));
        o.put("code", c.getString("Code"));
        o.put("cnName", c.getString("CnName"));
        JSONObject img = new JSONObject(true);
        img.put("middleImageFrontUrl", c.getString("Image"));
        o.put("getImage", img);
        o.put("address", c.getString("Address"));
        o.put("expense", c.getString("Expense"));
        o.put("getDistrictText", c.getString("DistrictText"));
        o.put("distance", distance(c.getString("Longitude"), c.getString("Latitude"), r));
        return o;
    }

    private static JSONObject funItem(JSONObject e, Req r) {
        JSONObject o = new JSONObject(true);
        o.put("ID", e.getString("ID"));
        o.put("Code", e.getString("Code"));
        o.put("CnName", e.getString("CnName"));
        o.put("GetImage", image(e, "ImageFrontUrl"));
        o.put("GetDistrictText", e.getString("DistrictText"));
        o.put("distance", distance(e.getString("Longitude"), e.getString("Latitude"), r));
        o.put("Expense", e.getString("Expense"));
        o.put("Address", e.getString("Address"));
        return o;
    }

    private static JSONObject productItem(JSONObject p, Req r) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"ID", "Code", "CnName", "SalePrice", "Summary", "CommodityTypeName"}) {
            o.put(k, p.getString(k));
        }
        JSONObject img = new JSONObject(true);
        img.put("ImageFrontUrl", p.getString("Image"));
        o.put("GetImage", img);
        return o;
    }

    /**
     * Shipping from the origin province: the destination province's zone (booking_express) gives the price of the
     * first kilogram and of each further started kilogram of the product's weight.
     */
    private static Object expressCost(Req r) {
        JSONObject product = r.data.find("products", "Code", r.get("productCode"));
        String province = r.get("provinceCode", "");
        if (product == null || !province.matches("\\d{6}")) {
            JSONObject answer = ConfigApi.answer(1, new JSONArray());
            answer.put("message", product == null ? "商品不存在" : "省份编码错误");
            return answer;
        }
        JSONObject rates = r.data.obj("booking_express");
        Integer zone = rates.getJSONObject("Zones").getInteger(province);
        int z = zone != null ? zone : rates.getIntValue("OtherZone");
        int extraKg = (int) Math.max(0, Math.ceil(product.getDoubleValue("Weight")) - 1);
        double cost = rates.getJSONArray("FirstKg").getDoubleValue(z) + extraKg * rates.getJSONArray("ExtraKg").getDoubleValue(z);
        JSONObject item = new JSONObject(true);
        item.put("ProductCode", product.getString("Code"));
        item.put("ProvinceCode", province);
        item.put("ExpressCharges", money(cost));
        JSONArray results = new JSONArray();
        results.add(item);
        return ConfigApi.answer(0, results);
    }

    // ---------------- shared helpers ----------------

    /**
     * A page of kind, as items made by toItem. search maps a lower-case SearchField to the field it tests: "F" equals,
     * "F~" contains, "F[]" a number inside "min-max" (an empty or 0 max has no upper bound); a field found on the
     * answer item (e.g. MinSalePrice, Distance) is tested there, else on the stored item. order maps OrderField the
     * same way, for sorting.
     */
    private static Object list(Req r, String kind, BiFunction<JSONObject, Req, JSONObject> toItem,
                               Map<String, String> search, Map<String, String> order) {
        JSONObject cond = r.json("conditionParams");
        Map<String, String> wanted = search(r);
        List<JSONObject[]> rows = new ArrayList<JSONObject[]>();
        for (JSONObject item : r.data.filter(kind, x -> true)) {
            JSONObject out = toItem.apply(item, r);
            boolean keep = true;
            for (Map.Entry<String, String> w : wanted.entrySet()) {
                String rule = search.get(w.getKey());
                if (rule != null && !w.getValue().isEmpty()) {
                    keep &= matches(rule, field(item, out, rule.replaceAll("[~\\[\\]]", "")), w.getValue());
                }
            }
            if (keep) {
                rows.add(new JSONObject[]{item, out});
            }
        }
        JSONArray orders = cond.getJSONArray("Order");
        Comparator<JSONObject[]> sort = null;
        for (int i = 0; orders != null && i < orders.size(); i++) {
            String key = order.get(String.valueOf(orders.getJSONObject(i).getString("OrderField")).toLowerCase());
            if (key != null) {
                Comparator<JSONObject[]> c = Comparator.comparing(row -> sortKey(field(row[0], row[1], key)));
                c = "desc".equalsIgnoreCase(orders.getJSONObject(i).getString("OrderType")) ? c.reversed() : c;
                sort = sort == null ? c : sort.thenComparing(c);
            }
        }
        if (sort != null) {
            rows.sort(sort);
        }
        JSONObject page = cond.getJSONObject("Page");
        int size = page == null ? 10 : page.getIntValue("PageSize");
        int index = page == null ? 1 : Math.max(1, page.getIntValue("PageIndex"));
        JSONArray results = new JSONArray();
        for (JSONObject[] row : Data.page(rows, index, size <= 0 ? 10 : size)) {
            results.add(row[1]);
        }
        JSONObject answer = ConfigApi.answer(0, results);
        answer.put("total", rows.size());
        return answer;
    }

    /** conditionParams' Search as lower-case field -> first ItemValue. */
    private static Map<String, String> search(Req r) {
        Map<String, String> found = new HashMap<String, String>();
        JSONArray list = r.json("conditionParams").getJSONArray("Search");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject s = list.getJSONObject(i);
            JSONArray values = s.getJSONArray("ListSearchValue");
            if (s.getString("SearchField") != null && values != null && !values.isEmpty()) {
                found.put(s.getString("SearchField").toLowerCase(), String.valueOf(values.getJSONObject(0).getString("ItemValue")).trim());
            }
        }
        return found;
    }

    private static String field(JSONObject stored, JSONObject out, String name) {
        return out.containsKey(name) ? out.getString(name) : stored.getString(name);
    }

    private static boolean matches(String rule, String value, String wanted) {
        if (rule.endsWith("~")) {
            return value != null && value.contains(wanted);
        }
        if (rule.endsWith("[]")) {
            String[] range = wanted.split("-");
            try {
                double v = Double.parseDouble(value);
                double min = range[0].isEmpty() ? 0 : Double.parseDouble(range[0]);
                double max = range.length < 2 || range[1].isEmpty() ? 0 : Double.parseDouble(range[1]);
                return v >= min && (max <= 0 || v <= max);
            } catch (Exception e) {
                return true; // not a range: no filter
            }
        }
        return wanted.equals(value);
    }

    /** Numbers sort as numbers (before texts), texts as texts; a missing value sorts last. */
    private static String sortKey(String v) {
        if (v == null || v.isEmpty()) {
            return "\uffff";
        }
        try {
            return String.format("%020.4f", Double.parseDouble(v) + 1e9);
        } catch (NumberFormatException e) {
            return v;
        }
    }

    private static JSONObject detail(JSONObject item, java.util.function.Function<JSONObject, JSONObject> toItem) {
        JSONArray results = new JSONArray();
        if (item != null) {
            results.add(toItem.apply(item));
        }
        JSONObject answer = ConfigApi.answer(item == null ? 1 : 0, results);
        if (item == null) {
            answer.put("message", "未找到");
        }
        return answer;
    }

    /** GetImage: the front picture under each name given, and ImageList[].ImgSrc. */
    private static JSONObject image(JSONObject item, String... frontNames) {
        JSONObject img = new JSONObject(true);
        for (String n : frontNames) {
            img.put(n, item.getString("Image"));
        }
        img.put("ImageList", imageList(item));
        return img;
    }

    private static JSONArray imageList(JSONObject item) {
        JSONArray list = new JSONArray();
        JSONArray images = item.getJSONArray("Images");
        for (int i = 0; images != null && i < images.size(); i++) {
            JSONObject pic = new JSONObject(true);
            pic.put("ImgSrc", images.getString(i));
            list.add(pic);
        }
        return list;
    }

    /** Kilometres from the caller's lng/lat, or "" when the caller sent no position. */
    private static String distance(String lng, String lat, Req r) {
        return distance(lng, lat, r.get("lng", "0"), r.get("lat", "0"));
    }

    private static String distance(String lng, String lat, String fromLng, String fromLat) {
        try {
            double lng0 = Double.parseDouble(fromLng);
            double lat0 = Double.parseDouble(fromLat);
            if (lng0 == 0 && lat0 == 0 || lng0 == 1 && lat0 == 1) {
                return "";
            }
            double a = Math.toRadians(lat0) - Math.toRadians(Double.parseDouble(lat));
            double b = Math.toRadians(lng0) - Math.toRadians(Double.parseDouble(lng));
            double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(Math.toRadians(lat0))
                    * Math.cos(Math.toRadians(Double.parseDouble(lat))) * Math.pow(Math.sin(b / 2), 2)));
            return new BigDecimal(s * 6378.137).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return "";
        }
    }

    private static LocalDate parseDay(String s, LocalDate def) {
        try {
            return LocalDate.parse(s.trim().replace('/', '-').substring(0, 10), DAY);
        } catch (Exception e) {
            return def;
        }
    }

    private static String money(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
