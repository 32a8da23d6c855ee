// Stand-in for the app's HTTP services: Home (weather, CMS modules), news and events, the strategy forum, blogs, the offline guide and feedback.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Data kinds: home_weather (by areaid), home_cms_modules (CMS modules: Contents that point at a row
 * of another area's kind by TableName + Code, or a Catalog whose newest contents they show),
 * home_cms_contents (CMS contents by catalog Identifier; the know/activity ones are events),
 * home_signups (stored event sign-ups), home_forum (groups and sections), home_posts (forum posts
 * and blogs, "blog": true), home_post_comments, home_strategy (the offline guide's version and
 * files), home_complaints (feedback). The microblog list reads the kind microblogs (MicroBlogApi's).
 */
final class HomeApi {

    /** CMS TableName -> the kind that holds its rows (by Code). */
    private static final Map<String, String> TABLES = Map.of("Attractions", "scenic", "Hotel", "hotels",
            "Entertainment", "entertainment", "Product", "products", "Restaurant", "restaurants");

    static void register(StandInServer s) {
        // Fragment_Home: results.{now,f1}
        s.route("/api/app/GetWeather", r -> {
            JSONObject weather = r.data.obj("home_weather").getJSONObject(r.get("areaid", ""));
            return weather == null ? ConfigApi.answer(1, null) : ConfigApi.answer(0, weather);
        });
        s.route("/Api/CMSService/GetModuleData", HomeApi::moduleData);
        s.route("/Api/CMSService/GetCatalogContentList", HomeApi::catalogContents);
        s.route("/Api/CMSService/GetContentDetails", r -> {
            JSONObject content = r.data.find("home_cms_contents", "ContentCode", r.get("ContentCode"));
            if (content == null) {
                return message(1, "内容不存在");
            }
            synchronized (r.data) {
                content.put("ClickCount", content.getIntValue("ClickCount") + 1);
            }
            JSONArray results = new JSONArray();
            results.add(content);
            return ConfigApi.answer(0, results);
        });
        s.route("/api/CmsService/ActivityCheckIsCanSignUp", r -> {
            String refused = signUpRefusal(r.data.find("home_cms_contents", "ContentID", r.get("ContentID")));
            return refused == null ? message(0, "可以报名") : message(1, refused);
        });
        s.route("/api/CmsService/ActivitySignUp", HomeApi::signUp);
        s.route("/Handler/Forum.ashx", HomeApi::forum);
        s.route("/asSNS/Handler/Blog.ashx", HomeApi::blog);
        s.route("/Handler/Blog.ashx", HomeApi::blog);
        s.route("/Handler/MicroBlog.ashx", r -> "2".equals(r.get("calltype")) ? microBlogs(r, r.json("jsonParm")) : null);
        // StrategyWebActivity: the online guide, its version and the zip of the offline copy
        s.route("/common/raiders/update.json", r -> {
            JSONObject guide = r.data.obj("home_strategy");
            JSONObject update = new JSONObject(true);
            update.put("version", guide.getString("version"));
            update.put("latestZipUrl", guide.getString("latestZipUrl"));
            return update;
        });
        s.route("/common/raiders/index.html", r -> r.data.obj("home_strategy").getJSONObject("files")
                .getString("raiders/index.html").getBytes(StandardCharsets.UTF_8));
        s.route("/common/raiders/raiders.zip", HomeApi::guideZip);
        // FeedBackActivity: Title, Content, Type, UserId
        s.route("/Api/TravelService/UpdateComplain", r -> {
            if (r.get("Content", "").trim().isEmpty()) {
                return message(1, "内容不能为空");
            }
            JSONObject complaint = new JSONObject(true);
            synchronized (r.data) {
                complaint.put("ID", r.data.nextId("home_complaints", "ID"));
                for (String field : new String[] {"Title", "Content", "Type", "UserId"}) {
                    complaint.put(field, r.get(field, ""));
                }
                complaint.put("CreateDate", now());
                r.data.add("home_complaints", complaint);
            }
            return ConfigApi.answer(0, complaint.get("ID"));
        });
    }

    /**
     * Identifier names a module or a group of them (every module under "Identifier/"): one result
     * per module, {Identifier, ModuleName, value}.
     */
    private static Object moduleData(Req r) {
        String id = r.get("Identifier", "");
        JSONArray results = new JSONArray();
        for (JSONObject module : r.data.filter("home_cms_modules",
                m -> m.getString("Identifier").equals(id) || m.getString("Identifier").startsWith(id + "/"))) {
            JSONObject result = new JSONObject(true);
            result.put("Identifier", module.getString("Identifier"));
            result.put("ModuleName", module.getString("ModuleName"));
            JSONArray value = new JSONArray();
            if (module.containsKey("Catalog")) {
                value.addAll(newest(r, module.getString("Catalog")));
            } else {
                for (Object o : module.getJSONArray("Contents")) {
                    value.add(contentWithRow(r.data, (JSONObject) o));
                }
            }
            result.put("value", value);
            results.add(result);
        }
        return ConfigApi.answer(results.isEmpty() ? 1 : 0, results);
    }

    /**
     * A CMS content that points at a table row, with the row's fields as <TableName>_*: taken from
     * the row in its area's kind, or from the content itself while that kind lacks the row.
     */
    private static JSONObject contentWithRow(Data data, JSONObject content) {
        String table = content.getString("TableName");
        String code = content.getString("Code");
        JSONObject row = TABLES.containsKey(table) ? data.find(TABLES.get(table), "Code", code) : null;
        JSONObject out = new JSONObject(true);
        out.put("ContentID", content.getString("ContentID"));
        out.put("Head", content.getString("Head"));
        out.put("Describes", content.getString("Describes"));
        out.put("TableName", table);
        out.put(table + "_ID", row != null && row.containsKey("ID") ? row.getString("ID") : content.getString("ContentID"));
        out.put(table + "_Code", code);
        out.put(table + "_CnName", row != null ? row.getString("CnName") : content.getString("Head"));
        out.put(table + "_Summary", row != null ? row.getString("Summary") : content.getString("Describes"));
        String image = row == null ? null : row.getString("Image");
        if (image == null && row != null && row.getJSONObject("GetImage") != null) {
            image = row.getJSONObject("GetImage").getString("ImageFrontUrl");
        }
        out.put(table + "_F_MiddleImage", image != null ? image : content.getString("F_MiddleImage"));
        if (row != null && row.containsKey("AttrRating")) {
            out.put(table + "_AttractionsStar", row.getString("AttrRating"));
        }
        return out;
    }

    /** The contents of a catalog (and its sub-catalogs), newest first, without their bodies. */
    private static List<JSONObject> newest(Req r, String catalog) {
        List<JSONObject> found = r.data.filter("home_cms_contents",
                c -> c.getString("Identifier").equals(catalog) || c.getString("Identifier").startsWith(catalog + "/"));
        found.sort(Comparator.comparing((JSONObject c) -> c.getString("CreateDate")).reversed());
        found.replaceAll(c -> {
            JSONObject item = (JSONObject) c.clone();
            item.remove("content");
            return item;
        });
        return found;
    }

    // TravelNewsListFragment, HuodongActivity, FestivalActivityFragment: Identifier, pageIndex, pageSize
    private static Object catalogContents(Req r) {
        List<JSONObject> all = newest(r, r.get("Identifier", ""));
        JSONObject answer = ConfigApi.answer(0, Data.page(all, r.getInt("pageIndex", 1), r.getInt("pageSize", 10)));
        answer.put("TotalCount", all.size());
        return answer;
    }

    /** Why the event takes no sign-up now, or null when it does. */
    private static String signUpRefusal(JSONObject event) {
        if (event == null || !"know/activity".equals(event.getString("Identifier"))) {
            return "活动不存在";
        }
        if (event.getIntValue("isNeedRegist") != 1) {
            return "该活动无需报名，可直接参加";
        }
        switch (event.getIntValue("ActivityState")) {
            case 3: // 报名中
                break;
            case 4:
                return "活动报名尚未开始";
            default:
                return "活动报名已结束";
        }
        if (event.getIntValue("isLimitNum") == 1 && event.getIntValue("SignCount") >= event.getIntValue("TopNum")) {
            return "报名人数已满";
        }
        return null;
    }

    // HuodongApplyActivity: ContentID, jsonData {CnName, Phone, Sex}, UserID
    private static Object signUp(Req r) {
        JSONObject in = r.json("jsonData");
        String phone = in.getString("Phone");
        synchronized (r.data) {
            JSONObject event = r.data.find("home_cms_contents", "ContentID", r.get("ContentID"));
            String refused = signUpRefusal(event);
            if (refused != null) {
                return message(1, refused);
            }
            if (in.getString("CnName") == null || in.getString("CnName").trim().isEmpty() || phone == null
                    || !phone.matches("1\\d{10}")) {
                return message(1, "请填写姓名和正确的手机号");
            }
            if (!r.data.filter("home_signups", su -> su.getString("ContentID").equals(event.getString("ContentID"))
                    && su.getString("Phone").equals(phone)).isEmpty()) {
                return message(1, "该手机号已报名此活动");
            }
            JSONObject signup = new JSONObject(true);
            signup.put("ContentID", event.getString("ContentID"));
            signup.put("UserID", r.get("UserID", ""));
            signup.put("CnName", in.getString("CnName").trim());
            signup.put("Phone", phone);
            signup.put("Sex", in.getIntValue("Sex"));
            signup.put("Audited", event.getIntValue("isNeedAudit") != 1);
            signup.put("CreateDate", now());
            r.data.add("home_signups", signup);
            event.put("SignCount", event.getIntValue("SignCount") + 1);
            return ConfigApi.answer(0, event.getIntValue("isNeedAudit") == 1 ? "报名成功，请等待审核" : "报名成功");
        }
    }

    // StrategyFragment / StrategyListFragment: calltype 2 {groupId} sections, 3 {pageIndex,pageSize,sectionID} posts
    private static Object forum(Req r) {
        JSONObject in = r.json("jsonParm");
        JSONObject answer = new JSONObject(true);
        switch (r.get("calltype", "")) {
            case "2":
                int group = in.getIntValue("groupId");
                answer.put("result", r.data.filter("home_forum", g -> group == 0 || g.getIntValue("GroupID") == group));
                return answer;
            case "3":
                int section = in.getIntValue("sectionID");
                List<JSONObject> posts = r.data.filter("home_posts",
                        p -> !p.getBooleanValue("blog") && p.getIntValue("sectionID") == section);
                posts.sort(Comparator.comparing((JSONObject p) -> p.getString("post_time")).reversed());
                JSONArray result = new JSONArray();
                for (JSONObject p : Data.page(posts, in.getIntValue("pageIndex"), in.getIntValue("pageSize"))) {
                    result.add(encoded(p)); // the list decodes mp_content
                }
                answer.put("result", result);
                return answer;
            default:
                return null;
        }
    }

    /**
     * Blog.ashx: calltype 0 {pageIndex,pageSize,sortBy 1 new/2 praise/3 hot} the blogs; 1 {threadID}
     * one post (forum post or blog), counted as read; 2 {threadID,userId,content} a comment.
     */
    private static Object blog(Req r) {
        JSONObject in = r.json("jsonParm");
        JSONObject answer = new JSONObject(true);
        switch (r.get("calltype", "")) {
            case "0":
                List<JSONObject> blogs = r.data.filter("home_posts", p -> p.getBooleanValue("blog"));
                String key = in.getIntValue("sortBy") == 1 ? "post_time" : in.getIntValue("sortBy") == 2 ? "praise_count" : "read_count";
                blogs.sort(Comparator.comparing((JSONObject p) -> key.equals("post_time") ? p.getString(key)
                        : String.format("%010d", p.getIntValue(key))).reversed());
                answer.put("result", Data.page(blogs, in.getIntValue("pageIndex"), in.getIntValue("pageSize")));
                return answer;
            case "1": {
                JSONObject post = r.data.find("home_posts", "post_id", in.getString("threadID"));
                JSONArray result = new JSONArray();
                if (post != null) {
                    synchronized (r.data) {
                        post.put("read_count", post.getIntValue("read_count") + 1);
                    }
                    JSONObject detail = encoded(post); // the detail decodes mp_content
                    detail.put("comments", r.data.filter("home_post_comments",
                            c -> post.getString("post_id").equals(c.getString("threadID")))); // the asset page lists them
                    result.add(detail);
                }
                answer.put("result", result);
                return answer;
            }
            case "2": {
                JSONObject post = r.data.find("home_posts", "post_id", in.getString("threadID"));
                String content = in.getString("content");
                boolean ok = post != null && content != null && !content.trim().isEmpty()
                        && AccountApi.userByPhone(r.data, in.getString("userId")) != null;
                if (ok) {
                    synchronized (r.data) {
                        JSONObject comment = new JSONObject(true);
                        comment.put("threadID", post.getString("post_id"));
                        comment.put("userId", in.getString("userId"));
                        comment.put("content", content.trim());
                        comment.put("post_time", now());
                        r.data.add("home_post_comments", comment);
                        post.put("reply_count", post.getIntValue("reply_count") + 1);
                    }
                }
                answer.put("refresh", ok);
                return answer;
            }
            default:
                return null;
        }
    }

    /** MicroBlog.ashx calltype 2 {userId (0 all; a user's id or phone), pageIndex, pageSize, currentUserId}: newest first. */
    private static Object microBlogs(Req r, JSONObject in) {
        String user = in.getString("userId");
        String me = in.getString("currentUserId");
        List<JSONObject> blogs = r.data.filter("microblogs", b -> "0".equals(user)
                || user.equals(b.getString("UserID")) || user.equals(b.getString("UserName")));
        blogs.sort(Comparator.comparing((JSONObject b) -> b.getString("DateCreated")).reversed());
        JSONArray result = new JSONArray();
        for (JSONObject b : Data.page(blogs, in.getIntValue("pageIndex"), in.getIntValue("pageSize"))) {
            JSONObject item = (JSONObject) b.clone();
            JSONArray praisers = item.getJSONArray("Praisers");
            item.put("IsPraised", praisers != null && praisers.contains(me));
            item.put("Body", URLEncoder.encode(b.getString("Body"), StandardCharsets.UTF_8));
            item.remove("Praisers");
            item.remove("Replies");
            result.add(item);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("refresh", true);
        answer.put("result", result);
        return answer;
    }

    /** The offline guide: a zip of the stored files (raiders/index.html ...). */
    private static Object guideZip(Req r) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, Object> file : r.data.obj("home_strategy").getJSONObject("files").entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(String.valueOf(file.getValue()).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A copy of the post with mp_content URL-encoded, as the screens that decode it expect. */
    private static JSONObject encoded(JSONObject post) {
        JSONObject copy = (JSONObject) JSON.parse(post.toJSONString());
        copy.put("mp_content", URLEncoder.encode(post.getString("mp_content"), StandardCharsets.UTF_8));
        return copy;
    }

    private static JSONObject message(int status, String message) {
        JSONObject answer = ConfigApi.answer(status, status == 0 ? message : null);
        answer.put("message", message);
        return answer;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
