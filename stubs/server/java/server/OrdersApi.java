// Stand-in for the app's HTTP services: ticket day prices, visitors, ticket orders (create, list,
// cancel, refund), the DES-encoded refund call, the WeChat ticket list and order comments.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Data kinds: visitors (ID, UserID, UserName, IDCard), orders (as AttractionsOrderList answers
 * them, plus UserID and OrderType), orders_tickets (tickets used when no scenic item of the
 * scenic helper carries tickets), comments (shared: Code = the scenic/shop code).
 * Order status (OrderSTATUS, and OrderTStatus per ticket): 2 待付款, 3 已取消, 4 已支付, 7 已消费,
 * 8 退款申请中 — the numbers the app's order screens show.
 */
final class OrdersApi {

    /** The key string ScenicOrderDetailActivity passes to DESUtils for the refund parameters. */
    private static final String DES_KEY = "DES_KEY_PLACEHOLDER";

    /** Same ID-card rule as the app (Utils.matchIDCard). */
    private static final Pattern ID_CARD = Pattern.compile(
            "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]$"
                    + "|^[1-9]\\d{7}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}$");

    static void register(StandInServer s) {
        // ScenicOrderActivity: results.{UpTime,DownTime,DefaultPrice,Newpricelist[].{ToDay,NewSalePrice}}
        s.route("/api/Attractions/GetTicketDayPrice", r -> {
            JSONObject ticket = ticket(r.data, r.get("Code"));
            if (ticket == null) {
                return status(1, "门票不存在");
            }
            LocalDate today = LocalDate.now();
            LocalDate down = downTime(ticket);
            JSONArray prices = new JSONArray();
            for (LocalDate d = today; !d.isAfter(down) && d.isBefore(today.plusDays(90)); d = d.plusDays(1)) {
                if (isWeekend(d) && ticket.containsKey("WeekendPrice")) {
                    JSONObject p = new JSONObject(true);
                    p.put("ToDay", d.toString());
                    p.put("NewSalePrice", ticket.getString("WeekendPrice"));
                    prices.add(p);
                }
            }
            JSONObject results = new JSONObject(true);
            results.put("Code", ticket.getString("CODE"));
            results.put("UpTime", ticket.getString("ValidDateS"));
            results.put("DownTime", down.toString());
            results.put("DefaultPrice", ticket.getString("SalePrice"));
            results.put("Newpricelist", prices);
            return ConfigApi.answer(0, results);
        });

        // TicketListActivity: results[].{NAME,SalePrice,ShopNo,CODE,GetImage.ImageFrontUrl,IsReserve}
        s.route("/api/Attractions/GetWXTicketList", r -> ConfigApi.answer(0, tickets(r.data)));

        // VisitorListActivity / ScenicOrderActivity: results[].{ID,UserName,IDCard}
        s.route("/api/Visitors/GetVisitorsList", r -> ConfigApi.answer(0,
                r.data.filter("visitors", v -> v.getString("UserID").equals(r.get("userid")))));

        // AddVisitorActivity: conditionParams {UserID,UserName,IDCard,...} -> status, results = the new ID
        s.route("/api/Visitors/AddVisitors", r -> {
            JSONObject p = r.json("conditionParams");
            String user = p.getString("UserID");
            String name = p.getString("UserName");
            String idcard = p.getString("IDCard");
            if (user == null || user.isEmpty() || name == null || name.trim().isEmpty()) {
                return status(1, "信息不完整");
            }
            if (idcard == null || !ID_CARD.matcher(idcard).matches()) {
                return status(1, "身份证号不合法");
            }
            if (!r.data.filter("visitors", v -> v.getString("UserID").equals(user)
                    && v.getString("IDCard").equalsIgnoreCase(idcard)).isEmpty()) {
                return status(1, "该游客已存在");
            }
            JSONObject v = new JSONObject(true);
            v.put("ID", String.valueOf(r.data.nextId("visitors", "ID")));
            v.put("UserID", user);
            v.put("UserName", name.trim());
            v.put("IDCard", idcard);
            v.put("CreateDate", p.getString("CreateDate"));
            r.data.add("visitors", v);
            return ConfigApi.answer(0, v.getString("ID"));
        });

        // VisitorListActivity: id -> status
        s.route("/api/Visitors/VisitorsDelete", r ->
                r.data.remove("visitors", v -> v.getString("ID").equals(r.get("id"))) > 0
                        ? status(0, "") : status(1, "游客不存在"));

        // ScenicOrderActivity: orderJson -> status "0", results.OrderNo[0]
        s.route("/api/TicketOrder/CreateTicketOrder", r -> createTicketOrder(r));

        // By OrderNo: results[0] = the order; else UserId + OrderType (+ OrderStatus), paged
        s.route("/api/OrderOperate/AttractionsOrderList", r -> {
            if (r.get("OrderNo") != null) {
                JSONObject order = r.data.find("orders", "OrderNo", r.get("OrderNo"));
                JSONArray results = new JSONArray();
                if (order != null) {
                    results.add(order);
                }
                return ConfigApi.answer(order == null ? 1 : 0, results);
            }
            String user = r.get("UserId", "");
            String type = r.get("OrderType");
            String status = r.get("OrderStatus");
            List<JSONObject> found = r.data.filter("orders", o -> !user.isEmpty()
                    && user.equals(o.getString("UserID"))
                    && (type == null || type.equals(o.getString("OrderType")))
                    && (status == null || status.equals(o.getString("OrderSTATUS"))));
            found.sort((a, b) -> b.getString("OrderTime").compareTo(a.getString("OrderTime")));
            return ConfigApi.answer(0, Data.page(found, r.getInt("Pageindex", 1), r.getInt("PageSize", 10)));
        });

        // orderOperationEntity {UserID,OrderNo,Message}: an unpaid order of the user is cancelled
        s.route("/api/OrderOperate/CancelOrder", r -> {
            JSONObject p = r.json("orderOperationEntity");
            JSONObject order = usersOrder(r.data, p);
            if (order == null || order.getIntValue("OrderSTATUS") > 2) {
                return status(1, "订单无法取消");
            }
            setStatus(order, 3);
            order.put("CancelMessage", p.getString("Message"));
            return status(0, "取消成功");
        });

        // orderOperationEntity {UserID,OrderNo,Message}: a paid order of the user asks for a refund
        s.route("/api/OrderOperate/RefundApp", r -> {
            JSONObject p = r.json("orderOperationEntity");
            JSONObject order = usersOrder(r.data, p);
            if (order == null || order.getIntValue("OrderSTATUS") != 4) {
                return status(1, "订单无法退款");
            }
            setStatus(order, 8);
            order.put("RefundMessage", p.getString("Message"));
            return status(0, "退款申请成功");
        });

        // ScenicOrderDetailActivity.loadRefund: DES-encoded orderNo, refund_amount, actionStatus -> "true"/"false"
        s.route("/Content/Handler/Interface/WebSite/WXRefund_url.aspx", r -> {
            String orderNo = desDecode(r.get("orderNo"));
            String amount = desDecode(r.get("refund_amount"));
            JSONObject order = orderNo == null ? null : r.data.find("orders", "OrderNo", orderNo);
            if (order == null || amount == null || !"3".equals(desDecode(r.get("actionStatus")))
                    || order.getIntValue("OrderSTATUS") != 4) {
                return "false";
            }
            try {
                if (Math.abs(Double.parseDouble(amount) - order.getDoubleValue("SumPrice")) > 0.005) {
                    return "false";
                }
            } catch (NumberFormatException e) {
                return "false";
            }
            setStatus(order, 8);
            return "true";
        });

        // PublishCommentActivity: conditionParams {UserID,OrderNo,ProductNo,ShopNo,Type,Grade,Content}
        s.route("/api/Comment/AddComment", r -> {
            JSONObject p = r.json("conditionParams");
            JSONObject order = usersOrder(r.data, p);
            String content = p.getString("Content");
            if (order == null || order.getIntValue("OrderSTATUS") != 7) {
                return status(1, "订单未消费，不能评价");
            }
            if (order.getIntValue("IsComment") == 1) {
                return status(1, "该订单已评价");
            }
            if (content == null || content.trim().isEmpty()) {
                return status(1, "评价内容为空");
            }
            JSONObject c = new JSONObject(true);
            c.put("ID", String.valueOf(r.data.nextId("comments", "ID")));
            c.put("Code", p.getString("ShopNo"));
            c.put("ProductNo", p.getString("ProductNo"));
            c.put("OrderNo", order.getString("OrderNo"));
            c.put("UserID", order.getString("UserID"));
            JSONObject user = r.data.find("users", "ID", order.getString("UserID"));
            c.put("NickName", user != null && user.getString("Nickname") != null ? user.getString("Nickname") : order.getString("UserName"));
            c.put("Type", p.getIntValue("Type"));
            c.put("Grade", p.getIntValue("Grade"));
            c.put("Content", content.trim());
            c.put("CreateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            r.data.add("comments", c);
            order.put("IsComment", 1);
            return ConfigApi.answer(0, c.getString("ID"));
        });
    }

    private static JSONObject createTicketOrder(Req r) {
        JSONObject p;
        try {
            p = r.json("orderJson");
        } catch (Exception e) {
            return status(1, "订单格式有误");
        }
        JSONArray products = p.getJSONArray("Product");
        if (products == null || products.isEmpty()) {
            return status(1, "没有预订的门票");
        }
        double total = 0;
        int count = 0;
        JSONArray tickets = new JSONArray();
        String orderNo = p.getString("OrderNo");
        if (orderNo == null || orderNo.isEmpty() || r.data.find("orders", "OrderNo", orderNo) != null) {
            orderNo = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + r.data.list("orders").size();
        }
        JSONObject first = null;
        String shopNo = null;
        for (int i = 0; i < products.size(); i++) {
            JSONObject product = products.getJSONObject(i);
            JSONObject ticket = ticket(r.data, product.getString("ProductNo"));
            if (ticket == null) {
                return status(1, "门票不存在");
            }
            LocalDate day;
            try {
                day = LocalDate.parse(product.getString("PlayDate"));
            } catch (Exception e) {
                return status(1, "游玩日期有误");
            }
            if (day.isBefore(LocalDate.now()) || day.isAfter(downTime(ticket))) {
                return status(1, "该日期不可预订");
            }
            JSONArray customers = product.getJSONArray("Customer");
            int n = product.getIntValue("OrderNumber");
            if (n < 1 || customers == null || customers.size() != n) {
                return status(1, "游客人数与票数不符");
            }
            Set<String> names = new HashSet<String>();
            for (int j = 0; j < n; j++) {
                JSONObject c = customers.getJSONObject(j);
                String name = c.getString("CustomerName");
                if (name == null || name.isEmpty() || !names.add(name)) {
                    return status(1, "存在名称相同游客");
                }
                if (c.getString("CustomerIDCard") == null || !ID_CARD.matcher(c.getString("CustomerIDCard")).matches()) {
                    return status(1, name + "身份证格式有误");
                }
            }
            String price = dayPrice(ticket, day);
            String sOrderNo = orderNo + day.toString().replace("-", "");
            for (int j = 0; j < n; j++) {
                JSONObject c = customers.getJSONObject(j);
                JSONObject t = new JSONObject(true);
                t.put("TOIID", sOrderNo + (count + 1));
                t.put("SOrderNo", sOrderNo);
                t.put("ProductNo", ticket.getString("CODE"));
                t.put("PlayDate", day.toString());
                t.put("SalePrice", price);
                t.put("VisitorInfos", c.getString("CustomerName") + "," + c.getString("CustomerIDCard"));
                t.put("OrderTStatus", 2);
                tickets.add(t);
                count++;
            }
            total += Double.parseDouble(price) * n;
            if (first == null) {
                first = ticket;
                shopNo = ticket.getString("ShopNo");
                JSONArray business = product.getJSONArray("Business");
                if (business != null && !business.isEmpty() && business.getJSONObject(0).getString("BusinessCode") != null) {
                    shopNo = business.getJSONObject(0).getString("BusinessCode");
                }
            }
        }
        JSONObject order = new JSONObject(true);
        order.put("OrderNo", orderNo);
        order.put("OrderName", p.getString("OrderName") == null ? first.getString("NAME") : p.getString("OrderName"));
        order.put("OrderType", 1);
        order.put("OrderSTATUS", 2);
        order.put("SumPrice", String.format("%.2f", total));
        order.put("UserID", p.getString("UserID") == null ? "" : p.getString("UserID"));
        order.put("UserName", p.getString("Person") == null ? "" : p.getString("Person"));
        order.put("PhoneNumber", p.getString("UserPhone") == null ? "" : p.getString("UserPhone"));
        order.put("IDCard", p.getString("IDCard"));
        order.put("OrderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        order.put("PayType", p.getIntValue("PayType"));
        order.put("ShopNo", shopNo);
        order.put("Code", first.getString("CODE"));
        order.put("PlayDate", tickets.getJSONObject(0).getString("PlayDate"));
        order.put("OrderNumber", count);
        order.put("GetImage", first.getJSONObject("GetImage"));
        order.put("GetTicketList", tickets);
        r.data.add("orders", order);
        JSONObject results = new JSONObject(true);
        JSONArray numbers = new JSONArray();
        numbers.add(orderNo);
        results.put("OrderNo", numbers);
        results.put("SumPrice", order.getString("SumPrice"));
        JSONObject answer = new JSONObject(true);
        answer.put("status", "0"); // the app compares status with the string "0"
        answer.put("message", "");
        answer.put("results", results);
        return answer;
    }

    /** The tickets of the scenic items (ShopNo and image from the scenic if missing), else orders_tickets. */
    static List<JSONObject> tickets(Data data) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject scenic : data.filter("scenic", s -> true)) {
            for (Object value : scenic.values()) {
                if (!(value instanceof JSONArray)) {
                    continue;
                }
                for (Object o : (JSONArray) value) {
                    if (o instanceof JSONObject && ((JSONObject) o).containsKey("CODE")
                            && ((JSONObject) o).containsKey("SalePrice")) {
                        JSONObject t = new JSONObject(true);
                        t.putAll((JSONObject) o);
                        if (t.getString("ShopNo") == null) {
                            t.put("ShopNo", scenic.getString("Code"));
                        }
                        if (t.get("GetImage") == null && scenic.get("GetImage") != null) {
                            t.put("GetImage", scenic.get("GetImage"));
                        }
                        found.add(t);
                    }
                }
            }
        }
        return found.isEmpty() ? data.filter("orders_tickets", t -> true) : found;
    }

    private static JSONObject ticket(Data data, String code) {
        for (JSONObject t : tickets(data)) {
            if (t.getString("CODE").equals(code)) {
                return t;
            }
        }
        return null;
    }

    /** Last day the ticket can be booked: its ValidDateE, or 90 days on without one. */
    private static LocalDate downTime(JSONObject ticket) {
        try {
            return LocalDate.parse(ticket.getString("ValidDateE").substring(0, 10));
        } catch (Exception e) {
            return LocalDate.now().plusDays(90);
        }
    }

    private static boolean isWeekend(LocalDate d) {
        return d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    private static String dayPrice(JSONObject ticket, LocalDate day) {
        return isWeekend(day) && ticket.containsKey("WeekendPrice")
                ? ticket.getString("WeekendPrice") : ticket.getString("SalePrice");
    }

    /** The order named in p.OrderNo if it belongs to p.UserID; else null. */
    private static JSONObject usersOrder(Data data, JSONObject p) {
        JSONObject order = data.find("orders", "OrderNo", p.getString("OrderNo"));
        String user = p.getString("UserID");
        return order == null || user == null || user.isEmpty() || !user.equals(order.getString("UserID")) ? null : order;
    }

    /** Sets the order's status and that of its tickets. */
    private static void setStatus(JSONObject order, int status) {
        order.put("OrderSTATUS", status);
        for (String list : new String[]{"GetTicketList", "GetHotelList", "GetLineList"}) {
            JSONArray items = order.getJSONArray(list);
            for (int i = 0; items != null && i < items.size(); i++) {
                items.getJSONObject(i).put("OrderTStatus", status);
            }
        }
    }

    /** Reverses DESUtils.encode (DES/CBC/PKCS5Padding, key = IV = first 8 bytes of DES_KEY, Base64); null if it fails. */
    private static String desDecode(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] key = new byte[8];
            byte[] k = DES_KEY.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(k, 0, key, 0, Math.min(k.length, 8));
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)), new IvParameterSpec(key));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text.replace(' ', '+'))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject status(int status, String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("status", status);
        answer.put("message", message);
        return answer;
    }
}
