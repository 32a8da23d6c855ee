// Stand-in for the app's HTTP services: the microblog ("我秀我景" notes) posts, praise, replies and delete.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Handler/MicroBlog.ashx by calltype: 0 post (multipart, photos attach[i]), 3 praise, 4 replies,
 * 5 reply, 9 delete. Posts are kept in microblogs (the kind the calltype 2 list of the home area
 * reads): the answer fields plus UserName (the author's phone, the app's currentUserId), Praisers
 * and Replies. Other calltypes are left to the other routes of this path.
 */
final class MicroBlogApi {

    static void register(StandInServer s) {
        s.route("/Handler/MicroBlog.ashx", r -> {
            switch (r.get("calltype", "")) {
                case "0":
                    return post(s, r, r.json("jsonParm"));
                case "3":
                    return praise(r, r.json("jsonParm"));
                case "4":
                    return replies(r, r.json("jsonParm"));
                case "5":
                    return reply(r, r.json("jsonParm"));
                case "9":
                    return delete(r, r.json("jsonParm"));
                default:
                    return null;
            }
        });
    }

    // WriteNoteActivity: jsonParm {currentUserId, location, lng, lat, body}
    private static Object post(StandInServer s, Req r, JSONObject in) {
        JSONObject user = AccountApi.userByPhone(r.data, in.getString("currentUserId"));
        String body = in.getString("body");
        if (user == null || body == null || body.trim().isEmpty()) {
            return answer(false, user == null ? "请先登录" : "内容不能为空");
        }
        synchronized (r.data) {
            long id = r.data.nextId("microblogs", "id");
            JSONArray imgs = new JSONArray();
            for (int i = 0; r.files.containsKey("attach[" + i + "]"); i++) {
                JSONObject img = new JSONObject();
                img.put("url", AccountApi.upload(s, "microblog_" + id + "_" + i + ".jpg", r.files.get("attach[" + i + "]")));
                imgs.add(img);
            }
            JSONObject blog = new JSONObject(true);
            blog.put("id", id);
            blog.put("UserID", user.getIntValue("ID"));
            blog.put("UserName", user.getString("PhoneNumber"));
            blog.put("Author", user.getString("Nickname"));
            blog.put("AvatarUrl", user.getString("UserAvatar"));
            blog.put("Body", body.trim());
            blog.put("DateCreated", AccountApi.now().substring(0, 16));
            blog.put("Location", in.getString("location") == null ? "" : in.getString("location"));
            blog.put("Longitude", in.getString("lng"));
            blog.put("Latitude", in.getString("lat"));
            blog.put("PraiseCount", 0);
            blog.put("ReplyCount", 0);
            blog.put("ForwardedCount", 0);
            blog.put("Imgs", imgs);
            blog.put("Praisers", new JSONArray());
            blog.put("Replies", new JSONArray());
            r.data.add("microblogs", blog);
        }
        return answer(true, null);
    }

    // jsonParm {currentUserId, threadId}: once per user
    private static Object praise(Req r, JSONObject in) {
        JSONObject blog = r.data.find("microblogs", "id", in.getString("threadId"));
        String phone = in.getString("currentUserId");
        if (blog == null || AccountApi.userByPhone(r.data, phone) == null) {
            return answer(false, "点赞失败");
        }
        synchronized (r.data) {
            JSONArray praisers = blog.getJSONArray("Praisers");
            if (!praisers.contains(phone)) {
                praisers.add(phone);
            }
            blog.put("PraiseCount", praisers.size());
        }
        return answer(true, null);
    }

    // BlogDetailActivity: jsonParm {threadId, pageSize, pageIndex}, oldest first; Body URL-encoded (the screens decode it)
    private static Object replies(Req r, JSONObject in) {
        JSONObject blog = r.data.find("microblogs", "id", in.getString("threadId"));
        if (blog == null) {
            return answer(false, "帖子不存在");
        }
        JSONArray result = new JSONArray();
        for (Object o : Data.page(blog.getJSONArray("Replies"), in.getIntValue("pageIndex"), in.getIntValue("pageSize"))) {
            JSONObject reply = (JSONObject) ((JSONObject) o).clone();
            reply.put("Body", URLEncoder.encode(reply.getString("Body"), StandardCharsets.UTF_8));
            result.add(reply);
        }
        JSONObject answer = answer(true, null);
        answer.put("result", result);
        return answer;
    }

    // WriteCommentActivity: jsonParm {currentUserId, threadId, body}
    private static Object reply(Req r, JSONObject in) {
        JSONObject blog = r.data.find("microblogs", "id", in.getString("threadId"));
        JSONObject user = AccountApi.userByPhone(r.data, in.getString("currentUserId"));
        String body = in.getString("body");
        if (blog == null || user == null || body == null || body.trim().isEmpty()) {
            return answer(false, blog == null ? "帖子不存在" : user == null ? "请先登录" : "内容不能为空");
        }
        synchronized (r.data) {
            JSONObject reply = new JSONObject(true);
            reply.put("UserID", user.getIntValue("ID"));
            reply.put("Author", user.getString("Nickname"));
            reply.put("AvatarUrl", user.getString("UserAvatar"));
            reply.put("Body", body.trim());
            reply.put("DateCreated", AccountApi.now().substring(0, 16));
            blog.getJSONArray("Replies").add(reply);
            blog.put("ReplyCount", blog.getJSONArray("Replies").size());
        }
        return answer(true, null);
    }

    // MyNoteActivity, BlogDetailActivity: jsonParm {currentUserId, threadId}; only the author's own post
    private static Object delete(Req r, JSONObject in) {
        String phone = in.getString("currentUserId");
        int removed = r.data.remove("microblogs", b -> b.getString("id").equals(in.getString("threadId"))
                && b.getString("UserName").equals(phone));
        return removed > 0 ? answer(true, null) : answer(false, "删除失败");
    }

    private static JSONObject answer(boolean refresh, String failMsg) {
        JSONObject answer = new JSONObject(true);
        answer.put("refresh", refresh);
        if (failMsg != null) {
            answer.put("failMsg", failMsg);
        }
        return answer;
    }
}
