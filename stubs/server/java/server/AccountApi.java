// Stand-in for the app's HTTP services: accounts (log-in, register, password, profile), delivery addresses, sign-in points.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Kinds: users (ID, PhoneNumber, Pwd, Name, Nickname, Sex, ...), addresses, account_sms (codes the
 * app sent), account_score_rules and account_scores, account_talent_comments. Region names for an
 * address come from the app's own src/main/assets/address.json.
 */
final class AccountApi {

    private static final String TRAVEL = "/Api/TravelService/";

    static void register(StandInServer s) {
        // LoginActivity: status 0 and results.{ID,Name,Nickname,PhoneNumber,Sex,CreateTime,...}; anything else is refused
        s.route(TRAVEL + "LoginUser", r -> {
            JSONObject user = userByPhone(r.data, r.get("phone"));
            if (user == null || !user.getString("Pwd").equals(r.get("pwd"))) {
                return reply(1, "用户名或密码错误", null);
            }
            JSONObject shown = (JSONObject) user.clone();
            shown.remove("Pwd");
            return reply(0, "登录成功", shown);
        });

        // by id (profile screens) or phone (LoginActivity's code log-in reads results.Pwd); results null when unknown
        s.route(TRAVEL + "GetUserInfo", r -> {
            String id = r.get("id", "");
            JSONObject user = id.isEmpty() ? userByPhone(r.data, r.get("phone")) : r.data.find("users", "ID", id);
            if (user == null) {
                return reply(1, "用户不存在", null);
            }
            JSONObject shown = (JSONObject) user.clone();
            shown.put("CityName", user.getString("City"));
            return reply(0, "", shown);
        });

        // the app makes the code itself; the message is only kept (account_sms), as the SMS gateway would send it
        s.route(TRAVEL + "SendMessage", r -> {
            if (!validPhone(r.get("phone"))) {
                return reply(1, "手机号码不正确", null);
            }
            JSONObject sms = new JSONObject(true);
            sms.put("Phone", r.get("phone"));
            sms.put("Type", r.get("type"));
            sms.put("Code", r.get("code"));
            sms.put("SendTime", now());
            r.data.add("account_sms", sms);
            return reply(0, "发送成功", null);
        });

        // FindPWDandRegisterActivity (type 4): a new user for an unused phone
        s.route(TRAVEL + "RegisterUser", r -> {
            String phone = r.get("phone", "");
            String pwd = r.get("pwd", "");
            if (!validPhone(phone) || pwd.length() < 6) {
                return reply(1, "手机号码或密码不正确", null);
            }
            synchronized (r.data) {
                if (userByPhone(r.data, phone) != null) {
                    return reply(1, "该手机号码已注册", null);
                }
                JSONObject user = new JSONObject(true);
                user.put("ID", r.data.nextId("users", "ID"));
                user.put("PhoneNumber", phone);
                user.put("Pwd", pwd);
                user.put("Name", "");
                user.put("Nickname", "游客" + phone.substring(phone.length() - 4));
                user.put("Sex", false);
                user.put("Email", "");
                user.put("City", "");
                user.put("Birthday", "");
                user.put("CardNo", "");
                user.put("CreateTime", now());
                user.put("UserDiscount", "1");
                user.put("OrderCount", 0);
                user.put("UserAvatar", r.img("account_avatar_1.png"));
                r.data.add("users", user);
                JSONObject shown = (JSONObject) user.clone();
                shown.remove("Pwd");
                return reply(0, "注册成功", shown);
            }
        });

        // FindPWDandRegisterActivity (type 1: phone, pwd) and ChangePasswordActivity (also oldPwd, which must match)
        s.route(TRAVEL + "UpdatePwd", r -> {
            JSONObject user = userByPhone(r.data, r.get("phone"));
            String pwd = r.get("pwd", "");
            if (user == null) {
                return reply(1, "手机号码未注册", null);
            }
            if (r.get("oldPwd") != null && !user.getString("Pwd").equals(r.get("oldPwd"))) {
                return reply(1, "原密码不正确", null);
            }
            if (pwd.length() < 6) {
                return reply(1, "密码至少6位", null);
            }
            user.put("Pwd", pwd);
            return reply(0, "修改成功", null);
        });

        s.route("/API/TravelService/GetUserAvatar", r -> {
            JSONObject user = userByPhone(r.data, r.get("phone"));
            return user == null ? reply(1, "用户不存在", null) : reply(0, "", user.getString("UserAvatar"));
        });

        // UpdateUserInfoActivity: multipart with the profile fields and an optional "file" (the avatar)
        s.route(TRAVEL + "UpdateUser", r -> {
            JSONObject user = r.data.find("users", "ID", r.get("id"));
            if (user == null) {
                return reply(1, "用户不存在", null);
            }
            user.put("Nickname", r.get("nickName", ""));
            user.put("Name", r.get("name", ""));
            user.put("Sex", "1".equals(r.get("sex")));
            user.put("CardNo", r.get("cardNo", ""));
            user.put("City", r.get("cityName", ""));
            if (r.get("birthday") != null && !"null".equals(r.get("birthday"))) {
                user.put("Birthday", r.get("birthday"));
            }
            byte[] avatar = r.files.get("file");
            if (avatar != null) {
                user.put("UserAvatar", upload(s, "avatar_" + user.getString("ID") + "_" + System.currentTimeMillis() + ".jpg", avatar));
            }
            JSONObject shown = (JSONObject) user.clone();
            shown.remove("Pwd");
            return reply(0, "保存成功", shown);
        });

        // AddressActivity and the specialty screens: the user's addresses, the default one first
        s.route("/api/Comm/ReceiptAddresList", r -> {
            List<JSONObject> list = r.data.filter("addresses", a -> a.getString("UserID").equals(r.get("userid")));
            list.sort((a, b) -> b.getIntValue("IsDefault") - a.getIntValue("IsDefault"));
            JSONArray results = new JSONArray();
            for (JSONObject a : list) {
                JSONObject shown = (JSONObject) a.clone();
                shown.put("AddressDetail", regionNames(a) + a.getString("Address"));
                results.add(shown);
            }
            return reply(0, "", results);
        });

        // AddAddressActivity: jsonstring {UserID, ProvinceCode, CityCode, DistrictCode, Address, PersonName, Phone, ZipCode, isDefault}
        s.route("/api/Comm/ReceiptAddresAdd", r -> {
            JSONObject in = r.json("jsonstring");
            String missing = missingAddressField(in);
            if (missing != null) {
                return reply(1, missing, null);
            }
            synchronized (r.data) {
                JSONObject a = addressFrom(in, new JSONObject(true));
                a.put("AddressID", r.data.nextId("addresses", "AddressID"));
                r.data.add("addresses", a);
                return reply(0, "添加成功", a.getString("AddressID"));
            }
        });

        s.route("/api/Comm/ReceiptAddresUpdate", r -> {
            JSONObject in = r.json("jsonstring");
            JSONObject a = r.data.find("addresses", "AddressID", in.getString("AddressID"));
            if (a == null || !a.getString("UserID").equals(in.getString("UserID"))) {
                return reply(1, "地址不存在", null);
            }
            String missing = missingAddressField(in);
            if (missing != null) {
                return reply(1, missing, null);
            }
            int isDefault = a.getIntValue("IsDefault");
            addressFrom(in, a).put("IsDefault", isDefault);
            return reply(0, "修改成功", null);
        });

        s.route("/api/Comm/ReceiptAddresDelete", r -> r.data.remove("addresses",
                a -> a.getString("AddressID").equals(r.get("addressID"))) > 0
                ? reply(0, "删除成功", null) : reply(1, "地址不存在", null));

        // makes one address the user's default and every other one not
        s.route("/api/Comm/DefaultReceiptAddres", r -> {
            List<JSONObject> list = r.data.filter("addresses", a -> a.getString("UserID").equals(r.get("userID")));
            if (list.stream().noneMatch(a -> a.getString("AddressID").equals(r.get("addressID")))) {
                return reply(1, "地址不存在", null);
            }
            for (JSONObject a : list) {
                a.put("IsDefault", a.getString("AddressID").equals(r.get("addressID")) ? 1 : 0);
            }
            return reply(0, "设置成功", null);
        });

        // SignInActivity: conditionParams {ExchangeTime, UserID, RuleCode}; one exchange per rule and day
        s.route("/api/Score/ScoreExchange", r -> {
            JSONObject in = r.json("conditionParams");
            JSONObject rule = rule(r.data, in.getString("RuleCode"));
            String time = in.getString("ExchangeTime");
            if (rule == null || time == null || time.length() < 10 || r.data.find("users", "ID", in.getString("UserID")) == null) {
                return reply(1, "参数错误", "参数错误");
            }
            synchronized (r.data) {
                String day = time.substring(0, 10);
                boolean done = !r.data.filter("account_scores", x -> x.getString("UserID").equals(in.getString("UserID"))
                        && x.getString("RuleCode").equals(rule.getString("Code"))
                        && x.getString("ExchangeTime").startsWith(day)).isEmpty();
                if (done) {
                    return reply(1, "今日已签到", "今日已签到");
                }
                JSONObject score = new JSONObject(true);
                score.put("UserID", in.getString("UserID"));
                score.put("RuleCode", rule.getString("Code"));
                score.put("ExchangeTime", time);
                score.put("Score", rule.getIntValue("Score"));
                r.data.add("account_scores", score);
                return reply(0, "签到成功", rule.getIntValue("Score"));
            }
        });

        // SignInActivity: the days (yyyy-MM-dd, comma-separated) of the records the Search conditions select
        s.route("/api/Score/GetScoreList", r -> {
            JSONArray search = r.json("conditionParams").getJSONArray("Search");
            List<JSONObject> found = r.data.filter("account_scores", x -> {
                for (int i = 0; search != null && i < search.size(); i++) {
                    JSONObject c = search.getJSONObject(i);
                    String v = c.getJSONArray("ListSearchValue").getJSONObject(0).getString("ItemValue");
                    String day = x.getString("ExchangeTime").substring(0, 10);
                    String field = c.getString("SearchField");
                    if ((field.equals("ExchangeBeginTime") && day.compareTo(v) < 0)
                            || (field.equals("ExchangeEndTime") && day.compareTo(v) > 0)
                            || (field.equals("RuleCode") && !x.getString("RuleCode").equals(v))
                            || (field.equals("UserID") && !x.getString("UserID").equals(v))) {
                        return false;
                    }
                }
                return true;
            });
            StringBuilder days = new StringBuilder();
            for (JSONObject x : found) {
                days.append(days.length() == 0 ? "" : ",").append(x.getString("ExchangeTime"), 0, 10);
            }
            return reply(0, "", days.toString());
        });

        // ISSCommentActivity: a comment on a talent service (dataTypeParm 6001); status 1 = kept for review
        s.route("/Content/Handler/MobileApp/C2CMobileHandler.ashx", r -> {
            if (!"6001".equals(r.get("dataTypeParm"))) {
                return null;
            }
            JSONObject in = r.json("conditionParm");
            JSONObject answer = new JSONObject(true);
            if (in.getString("Content") == null || in.getString("Content").trim().isEmpty()) {
                answer.put("status", 0);
                answer.put("errorMessage", "评论内容不能为空");
                return answer;
            }
            in.put("CreateTime", now());
            in.put("Status", 0);
            r.data.add("account_talent_comments", in);
            answer.put("status", 1);
            return answer;
        });
    }

    /** {status, message, results} with a null results written out (the app tells "null" apart). */
    static String reply(int status, String message, Object results) {
        JSONObject answer = new JSONObject(true);
        answer.put("status", status);
        answer.put("message", message);
        answer.put("results", results);
        return JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue);
    }

    static JSONObject userByPhone(Data data, String phone) {
        return phone == null ? null : data.find("users", "PhoneNumber", phone.trim());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Keeps an uploaded file and answers it at /upload/<name>; returns its address. */
    static String upload(StandInServer s, String name, byte[] bytes) {
        s.route("/upload/" + name, r -> bytes);
        return s.url() + "/upload/" + name;
    }

    private static boolean validPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static JSONObject rule(Data data, String code) {
        JSONObject rule = data.find("account_score_rules", "RuleCode", code);
        return rule != null ? rule : data.find("account_score_rules", "Code", code);
    }

    private static String missingAddressField(JSONObject in) {
        String[][] required = {{"UserID", "用户"}, {"PersonName", "联系人"}, {"Phone", "联系电话"},
                {"ProvinceCode", "所在区域"}, {"Address", "详细地址"}, {"ZipCode", "邮政编码"}};
        for (String[] f : required) {
            if (in.getString(f[0]) == null || in.getString(f[0]).trim().isEmpty()) {
                return "请填写" + f[1];
            }
        }
        return null;
    }

    private static JSONObject addressFrom(JSONObject in, JSONObject a) {
        for (String f : new String[]{"UserID", "PersonName", "Phone", "ProvinceCode", "CityCode", "DistrictCode", "Address", "ZipCode"}) {
            a.put(f, in.getString(f) == null ? "" : in.getString(f));
        }
        a.put("IsDefault", "1".equals(in.getString("isDefault")) ? 1 : 0);
        return a;
    }

    private static JSONArray regions;

    /** Province, city and district names of the address's codes, from the app's region file. */
    private static synchronized String regionNames(JSONObject a) throws Exception {
        if (regions == null) {
            File f = new File("src/main/assets/address.json");
            regions = f.isFile() ? JSON.parseArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : new JSONArray();
        }
        StringBuilder names = new StringBuilder();
        for (Object p : regions) {
            JSONObject province = (JSONObject) p;
            if (province.getString("Code").equals(a.getString("ProvinceCode"))) {
                names.append(province.getString("ProvinceName"));
                for (Object c : province.getJSONArray("GetCitys")) {
                    JSONObject city = (JSONObject) c;
                    if (city.getString("Code").equals(a.getString("CityCode"))) {
                        names.append(city.getString("CityName"));
                        for (Object d : city.getJSONArray("GetDistricts")) {
                            if (((JSONObject) d).getString("Code").equals(a.getString("DistrictCode"))) {
                                names.append(((JSONObject) d).getString("DistrictName"));
                            }
                        }
                    }
                }
            }
        }
        return names.toString();
    }
}
