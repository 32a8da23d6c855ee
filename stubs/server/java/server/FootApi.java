// Stand-in for the app's HTTP services: footprints (Api/Foot), follows, favourites and the recommended users.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Kinds: foots (a footprint with its shows, comments and replies; Likes and Collections hold user
 * ids), follows (UserID follows ReUserID), favourites (UserID, ItemCode, Type). Names and avatars
 * come from users. Stand-in has no moderation: new footprints, comments and replies keep Status 0
 * ("awaiting review", as the app says) and are listed anyway.
 */
final class FootApi {

    private static final String FOOT = "/Api/Foot/";

    static void register(StandInServer s) {
        // type 0 newest, 1 recommended (top first, then most liked), 2 collected by UserID, 3 posted by UserID;
        // IsLike / IsCollection are for UserID
        s.route(FOOT + "GetList", r -> {
            String userId = r.get("UserID", "");
            int type = r.getInt("type", 0);
            List<JSONObject> list = r.data.filter("foots", f -> !f.getBooleanValue("IsDelete")
                    && (type != 2 || has(f, "Collections", userId))
                    && (type != 3 || f.getString("UserID").equals(userId)));
            Comparator<JSONObject> newest = Comparator.comparing((JSONObject f) -> f.getString("CreateTime")).reversed();
            list.sort(type == 1 ? Comparator.comparing((JSONObject f) -> !f.getBooleanValue("IsTop"))
                    .thenComparing(f -> -f.getJSONArray("Likes").size()).thenComparing(newest) : newest);
            JSONObject page = r.json("conditionParams").getJSONObject("Page");
            JSONArray results = new JSONArray();
            for (JSONObject f : Data.page(list, page == null ? 1 : page.getIntValue("PageIndex"), page == null ? 10 : page.getIntValue("PageSize"))) {
                results.add(shown(r.data, f, userId));
            }
            return list(list.size(), results);
        });

        s.route(FOOT + "GetDetail", r -> {
            JSONObject f = r.data.find("foots", "Code", r.get("Code"));
            JSONArray results = new JSONArray();
            if (f != null && !f.getBooleanValue("IsDelete")) {
                results.add(shown(r.data, f, ""));
            }
            return list(results.size(), results);
        });

        // PublishFootActivity: multipart; jsonParams {Code (empty for a new one), UserID, ShowList:[{Content,
        // Address, Longitude, Latitude}]}, photos in parts named site_<show>_<n> (from 1)
        s.route(FOOT + "Update", r -> {
            JSONObject in = r.json("jsonParams");
            String userId = in.getString("UserID");
            JSONArray shows = in.getJSONArray("ShowList");
            if (r.data.find("users", "ID", userId) == null || shows == null || shows.isEmpty()) {
                return status(1, "参数错误");
            }
            synchronized (r.data) {
                String code = in.getString("Code");
                JSONObject f = code == null || code.isEmpty() ? null : r.data.find("foots", "Code", code);
                if (f == null && code != null && !code.isEmpty() || f != null && !f.getString("UserID").equals(userId)) {
                    return status(1, "足迹不存在");
                }
                String now = AccountApi.now();
                if (f == null) {
                    f = new JSONObject(true);
                    f.put("Code", String.format("ZJ%06d", nextNumber(r.data, "ZJ")));
                    f.put("Title", in.getString("Title") == null ? "" : in.getString("Title"));
                    f.put("UserID", Integer.valueOf(userId));
                    f.put("CreateTime", now);
                    f.put("IsTop", false);
                    f.put("IsDelete", false);
                    f.put("Likes", new JSONArray());
                    f.put("Collections", new JSONArray());
                    f.put("GetCommentList", new JSONArray());
                    r.data.add("foots", f);
                }
                f.put("ModifyTime", now);
                f.put("Status", 0);
                JSONArray showList = new JSONArray();
                for (int i = 0; i < shows.size(); i++) {
                    JSONObject item = shows.getJSONObject(i);
                    JSONObject show = new JSONObject(true);
                    show.put("Code", f.getString("Code") + "_" + (i + 1));
                    show.put("Content", item.getString("Content"));
                    show.put("Address", item.getString("Address"));
                    show.put("Longitude", item.getDoubleValue("Longitude"));
                    show.put("Latitude", item.getDoubleValue("Latitude"));
                    show.put("Sort", i + 1);
                    show.put("Status", 0);
                    show.put("IsDelete", 0);
                    show.put("CreateTime", now);
                    show.put("ModifyTime", now);
                    JSONArray images = new JSONArray();
                    for (int j = 1; r.files.containsKey("site_" + (i + 1) + "_" + j); j++) {
                        String name = f.getString("Code") + "_" + (i + 1) + "_" + j + "_" + System.nanoTime() + ".jpg";
                        JSONObject image = new JSONObject();
                        image.put("MiddleImgSrc", AccountApi.upload(s, name, r.files.get("site_" + (i + 1) + "_" + j)));
                        images.add(image);
                    }
                    JSONObject getImage = new JSONObject();
                    getImage.put("ImageList", images);
                    show.put("GetImage", getImage);
                    showList.add(show);
                }
                f.put("GetShowList", showList);
                JSONObject answer = status(0, "发布成功");
                answer.put("results", f.getString("Code"));
                return answer;
            }
        });

        s.route(FOOT + "Delete", r -> {
            JSONObject f = r.data.find("foots", "Code", r.get("Code"));
            if (f == null || !f.getString("UserID").equals(r.get("UserID"))) {
                return status(1, "删除失败");
            }
            f.put("IsDelete", true);
            return status(0, "删除成功");
        });

        // jsonParams {ThemeCode, UserID, Content}
        s.route(FOOT + "UpdateComment", r -> {
            JSONObject in = r.json("jsonParams");
            JSONObject f = r.data.find("foots", "Code", in.getString("ThemeCode"));
            if (f == null || blank(in.getString("Content")) || r.data.find("users", "ID", in.getString("UserID")) == null) {
                return status(1, "评论失败");
            }
            synchronized (r.data) {
                JSONObject c = new JSONObject(true);
                c.put("Code", String.format("ZP%06d", nextNumber(r.data, "ZP")));
                c.put("UserID", in.getIntValue("UserID"));
                c.put("Content", in.getString("Content"));
                c.put("CreateTime", AccountApi.now());
                c.put("Status", 0);
                c.put("IsDelete", 0);
                c.put("GetReplyList", new JSONArray());
                f.getJSONArray("GetCommentList").add(c);
                return status(0, "评论成功");
            }
        });

        // jsonParams {CommentCode, UserID, ToUserID, Content}
        s.route(FOOT + "UpdateReply", r -> {
            JSONObject in = r.json("jsonParams");
            JSONObject c = comment(r.data, in.getString("CommentCode"));
            if (c == null || blank(in.getString("Content")) || r.data.find("users", "ID", in.getString("UserID")) == null) {
                return status(1, "回复失败");
            }
            synchronized (r.data) {
                JSONObject reply = new JSONObject(true);
                reply.put("Code", String.format("ZH%06d", nextNumber(r.data, "ZH")));
                reply.put("UserID", in.getIntValue("UserID"));
                reply.put("ToUserID", in.getString("ToUserID"));
                reply.put("Content", in.getString("Content"));
                reply.put("CreateTime", AccountApi.now());
                reply.put("Status", 0);
                reply.put("IsDelete", 0);
                c.getJSONArray("GetReplyList").add(reply);
                return status(0, "回复成功");
            }
        });

        // jsonParams {ThemeCode, UserID, IsLike 1|0} and {ThemeCode, UserID, IsCollection 1|0}
        s.route(FOOT + "UpdateLike", r -> mark(r, "Likes", "IsLike"));
        s.route(FOOT + "UpdateCollection", r -> mark(r, "Collections", "IsCollection"));

        // type 0: the users ReUserID follows, 1: the users who follow ReUserID; IsAttention = UserID follows the row's user
        s.route(FOOT + "GetAttentionList", r -> {
            String userId = r.get("UserID", "");
            String reUserId = r.get("ReUserID", "");
            boolean fans = r.getInt("type", 0) == 1;
            List<JSONObject> rows = r.data.filter("follows", x -> x.getString(fans ? "ReUserID" : "UserID").equals(reUserId));
            JSONObject page = r.json("conditionParams").getJSONObject("Page");
            JSONArray results = new JSONArray();
            for (JSONObject x : Data.page(rows, page == null ? 1 : page.getIntValue("PageIndex"), page == null ? 10 : page.getIntValue("PageSize"))) {
                String other = x.getString(fans ? "UserID" : "ReUserID");
                JSONObject user = r.data.find("users", "ID", other);
                JSONObject row = new JSONObject(true);
                row.put("UserID", other);
                row.put("NickName", user == null ? "" : user.getString("Nickname"));
                row.put("GetUserAvatar", user == null ? "" : user.getString("UserAvatar"));
                row.put("IsAttention", follows(r.data, userId, other) ? 1 : 0);
                results.add(row);
            }
            return list(rows.size(), results);
        });

        // jsonParams {UserID, ReUserID, IsDelete 0 (follow) | 1 (stop)}
        s.route(FOOT + "UpdateAttention", r -> {
            JSONObject in = r.json("jsonParams");
            String userId = in.getString("UserID");
            String reUserId = in.getString("ReUserID");
            JSONObject answer = status(0, "");
            if (userId == null || userId.equals(reUserId) || r.data.find("users", "ID", reUserId) == null) {
                answer.put("results", false);
                return answer;
            }
            synchronized (r.data) {
                r.data.remove("follows", x -> x.getString("UserID").equals(userId) && x.getString("ReUserID").equals(reUserId));
                if (in.getIntValue("IsDelete") == 0) {
                    JSONObject x = new JSONObject(true);
                    x.put("UserID", Integer.valueOf(userId));
                    x.put("ReUserID", Integer.valueOf(reUserId));
                    x.put("CreateTime", AccountApi.now());
                    r.data.add("follows", x);
                }
            }
            answer.put("results", true);
            return answer;
        });

        s.route(FOOT + "IsAttention", r -> {
            JSONObject in = r.json("jsonParams");
            JSONObject answer = status(0, "");
            answer.put("results", follows(r.data, in.getString("UserID"), in.getString("ReUserID")));
            return answer;
        });

        // favourites of scenic spots, hotels, entertainment, lines...: the item kind follows the code's prefix
        s.route("/Api/Travel/IsCollect", r -> {
            JSONObject answer = status(0, "");
            answer.put("results", favourite(r.data, r.get("UserID"), r.get("code")) != null);
            return answer;
        });

        // Type 1 adds, 0 removes
        s.route("/Api/Travel/AddCollect", r -> {
            String userId = r.get("UserID", "");
            String code = r.get("Code", "");
            if (r.data.find("users", "ID", userId) == null || code.isEmpty()) {
                return status(1, "收藏失败");
            }
            synchronized (r.data) {
                JSONObject found = favourite(r.data, userId, code);
                if ("1".equals(r.get("Type")) && found == null) {
                    JSONObject x = new JSONObject(true);
                    x.put("UserID", Integer.valueOf(userId));
                    x.put("ItemCode", code);
                    x.put("Type", typeOf(code));
                    x.put("CreateTime", AccountApi.now());
                    r.data.add("favourites", x);
                } else if ("0".equals(r.get("Type"))) {
                    r.data.remove("favourites", x -> x == found);
                }
            }
            JSONObject answer = status(0, "");
            answer.put("results", true);
            return answer;
        });

        // MyCollectListFragment: Type 7 scenic, 1 hotel, 5 entertainment, 2 line (empty: all), newest first;
        // each row {Code, CnName, Address, GetImage.SmallImageFrontUrl} from the item's own data
        s.route("/Api/User/GetCollectList", r -> {
            String type = r.get("Type", "");
            List<JSONObject> rows = r.data.filter("favourites", x -> x.getString("UserID").equals(r.get("UserID"))
                    && (type.isEmpty() || x.getString("Type").equals(type)));
            rows.sort(Comparator.comparing((JSONObject x) -> x.getString("CreateTime")).reversed());
            JSONArray results = new JSONArray();
            for (JSONObject x : Data.page(rows, r.getInt("PageIndex", 1), r.getInt("PageSize", 10))) {
                JSONObject item = item(r.data, x.getString("ItemCode"));
                JSONObject row = new JSONObject(true);
                row.put("Code", x.getString("ItemCode"));
                row.put("CnName", item == null ? x.getString("ItemCode") : item.getString("CnName"));
                row.put("Address", item == null || item.getString("Address") == null ? "" : item.getString("Address"));
                JSONObject image = new JSONObject();
                JSONObject getImage = item == null ? null : item.getJSONObject("GetImage");
                image.put("SmallImageFrontUrl", getImage != null ? first(getImage, "SmallImageFrontUrl", "ImageFrontUrl")
                        : item != null && item.get("Image") instanceof String ? item.getString("Image") : "");
                row.put("GetImage", image);
                results.add(row);
            }
            return list(rows.size(), results);
        });

        // VisitorInfoActivity (calltype 3): jsonParm {topNumber, currentUserId (phone)}: the most followed other users
        s.route("/Handler/Common.ashx", r -> {
            if (!"3".equals(r.get("calltype"))) {
                return null;
            }
            JSONObject in = r.json("jsonParm");
            List<JSONObject> users = r.data.filter("users", u -> !u.getString("PhoneNumber").equals(in.getString("currentUserId")));
            users.sort(Comparator.comparing((JSONObject u) -> -r.data.filter("follows", x -> x.getString("ReUserID").equals(u.getString("ID"))).size()));
            JSONArray result = new JSONArray();
            for (JSONObject u : Data.page(users, 1, in.getIntValue("topNumber"))) {
                JSONObject row = new JSONObject(true);
                row.put("UserID", u.getString("ID"));
                row.put("DisplayName", u.getString("Nickname"));
                row.put("AvatarUrl", u.getString("UserAvatar"));
                result.add(row);
            }
            JSONObject answer = new JSONObject(true);
            answer.put("refresh", true);
            answer.put("result", result);
            return answer;
        });
    }

    /** A footprint as the app reads it: the poster's name and avatar, comments and replies with names, counts for userId. */
    private static JSONObject shown(Data data, JSONObject f, String userId) {
        JSONObject out = JSON.parseObject(f.toJSONString());
        out.remove("Likes");
        out.remove("Collections");
        putUser(data, out, f.getString("UserID"));
        out.put("IsLike", has(f, "Likes", userId) ? 1 : 0);
        out.put("LikeCount", f.getJSONArray("Likes").size());
        out.put("IsCollection", has(f, "Collections", userId) ? 1 : 0);
        out.put("CollectionCount", f.getJSONArray("Collections").size());
        for (Object o : out.getJSONArray("GetShowList")) {
            ((JSONObject) o).put("ThemeCode", f.getString("Code"));
        }
        JSONArray comments = new JSONArray();
        for (Object o : out.getJSONArray("GetCommentList")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("IsDelete") == 0) {
                c.put("ThemeCode", f.getString("Code"));
                putUser(data, c, c.getString("UserID"));
                for (Object p : c.getJSONArray("GetReplyList")) {
                    JSONObject reply = (JSONObject) p;
                    reply.put("CommentCode", c.getString("Code"));
                    putUser(data, reply, reply.getString("UserID"));
                    JSONObject to = data.find("users", "ID", reply.getString("ToUserID"));
                    reply.put("ToNickName", to == null ? "" : to.getString("Nickname"));
                }
                comments.add(c);
            }
        }
        out.put("GetCommentList", comments);
        return out;
    }

    private static void putUser(Data data, JSONObject out, String userId) {
        JSONObject user = data.find("users", "ID", userId);
        out.put("NickName", user == null ? "" : user.getString("Nickname"));
        out.put("Sex", user != null && user.getBooleanValue("Sex"));
        out.put("PhoneNumber", user == null ? "" : user.getString("PhoneNumber"));
        out.put("UserAvatar", user == null ? "" : user.getString("UserAvatar"));
        out.put("GetUserAvatar", user == null ? "" : user.getString("UserAvatar"));
    }

    private static Object mark(Req r, String listField, String flag) {
        JSONObject in = r.json("jsonParams");
        JSONObject f = r.data.find("foots", "Code", in.getString("ThemeCode"));
        Integer userId = in.getInteger("UserID");
        if (f == null || userId == null || r.data.find("users", "ID", userId) == null) {
            return status(1, "操作失败");
        }
        synchronized (r.data) {
            JSONArray users = f.getJSONArray(listField);
            users.removeIf(u -> String.valueOf(u).equals(String.valueOf(userId)));
            if (in.getIntValue(flag) == 1) {
                users.add(userId);
            }
        }
        return status(0, "");
    }

    private static boolean has(JSONObject f, String listField, String userId) {
        for (Object u : f.getJSONArray(listField)) {
            if (String.valueOf(u).equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean follows(Data data, String userId, String reUserId) {
        return !data.filter("follows", x -> x.getString("UserID").equals(userId) && x.getString("ReUserID").equals(reUserId)).isEmpty();
    }

    private static JSONObject comment(Data data, String code) {
        for (JSONObject f : data.filter("foots", x -> true)) {
            for (Object c : f.getJSONArray("GetCommentList")) {
                if (((JSONObject) c).getString("Code").equals(code)) {
                    return (JSONObject) c;
                }
            }
        }
        return null;
    }

    private static JSONObject favourite(Data data, String userId, String code) {
        List<JSONObject> found = data.filter("favourites", x -> x.getString("UserID").equals(userId) && x.getString("ItemCode").equals(code));
        return found.isEmpty() ? null : found.get(0);
    }

    /** GetCollectList's Type of an item code (JQ scenic, JD hotel, YL entertainment, XL line). */
    private static String typeOf(String code) {
        String[][] types = {{"JQ", "7"}, {"JD", "1"}, {"YL", "5"}, {"XL", "2"}};
        for (String[] t : types) {
            if (code.startsWith(t[0])) {
                return t[1];
            }
        }
        return "0";
    }

    /** One more than the largest number after prefix among all codes (footprints, comments, replies). */
    private static long nextNumber(Data data, String prefix) {
        long max = 0;
        List<String> codes = new ArrayList<String>();
        for (JSONObject f : data.filter("foots", x -> true)) {
            codes.add(f.getString("Code"));
            for (Object c : f.getJSONArray("GetCommentList")) {
                codes.add(((JSONObject) c).getString("Code"));
                for (Object p : ((JSONObject) c).getJSONArray("GetReplyList")) {
                    codes.add(((JSONObject) p).getString("Code"));
                }
            }
        }
        for (String code : codes) {
            if (code.startsWith(prefix)) {
                max = Math.max(max, Long.parseLong(code.substring(prefix.length())));
            }
        }
        return max + 1;
    }

    /** The collected item in its own kind (scenic, hotels, ...): the first item with the code and a CnName. */
    private static JSONObject item(Data data, String code) {
        List<JSONObject> found = data.findInAllKinds("Code", code);
        found.addAll(data.findInAllKinds("CODE", code));
        for (JSONObject item : found) {
            if (item.getString("CnName") != null) {
                return item;
            }
        }
        return null;
    }

    private static String first(JSONObject item, String... fields) {
        for (String f : fields) {
            if (item.getString(f) != null) {
                return item.getString(f);
            }
        }
        return "";
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JSONObject status(int status, String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("status", status);
        answer.put("message", message);
        return answer;
    }

    private static JSONObject list(int total, JSONArray results) {
        JSONObject answer = status(0, "");
        answer.put("total", total);
        answer.put("results", results);
        return answer;
    }
}
