// Stand-in for the app's HTTP services: nearby places and toilets, live information (visitor flow,
// scenic status, environment, parking) and the one-key help requests with their audio.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class NearbyApi {

    /** Nearby place kind (NearbyListFragment / MapFragment type) of the toilets. */
    private static final int TYPE_TOILET = 8;

    static void register(StandInServer s) {
        // NearbyListFragment, MapFragment: type (0 all, 1-5 places, 8 toilets), lng, lat, pageIndex (from 1), pageSize
        // -> status, results[].{Code,CnName,Address,Longitude,Latitude,Distance (km),Telephone,GetImage.ImageFrontUrl},
        // nearest first.
        s.route("/api/Comm/GetNearbyList", r -> {
            int type = r.getInt("type", 0);
            double lng = Double.parseDouble(r.get("lng", "0"));
            double lat = Double.parseDouble(r.get("lat", "0"));
            List<JSONObject> found = type == TYPE_TOILET ? r.data.filter("toilets", p -> true)
                    : r.data.filter("nearby", p -> type == 0 || p.getIntValue("Type") == type);
            JSONArray results = new JSONArray();
            for (JSONObject p : found) {
                JSONObject item = new JSONObject(true);
                item.put("Code", p.getString("Code"));
                item.put("CnName", p.getString("CnName"));
                item.put("Address", p.getString("Address"));
                item.put("Longitude", p.getDouble("Longitude"));
                item.put("Latitude", p.getDouble("Latitude"));
                item.put("Distance", Math.round(distance(lng, lat, p.getDoubleValue("Longitude"),
                        p.getDoubleValue("Latitude"))) / 1000.0);
                item.put("Telephone", p.getString("Telephone"));
                if (p.getString("Image") != null) {
                    JSONObject image = new JSONObject();
                    image.put("ImageFrontUrl", p.getString("Image"));
                    item.put("GetImage", image);
                }
                results.add(item);
            }
            results.sort(Comparator.comparingDouble(o -> ((JSONObject) o).getDoubleValue("Distance")));
            return ConfigApi.answer(0, Data.page(results, r.getInt("pageIndex", 1), r.getInt("pageSize", 10)));
        });

        // tmc.api: one path, the method in the methodName body parameter.
        s.route("/tmc.api", r -> {
            String method = r.get("methodName", "");
            switch (method) {
                case "GetEnvironment":
                    return r.data.obj("environment");
                case "GetTravelPersonCurrentDay":
                    return personCurrentDay(r);
                case "GetCurrentTraffic":
                    return currentTraffic(r);
                case "UploadImageBase64ReturnImageUrl":
                    return upload(s, r);
                case "UploadProblem":
                    return uploadProblem(r);
                case "GetHelpProblemList":
                    return helpList(r);
                case "GetProblemDetail": {
                    JSONObject help = r.data.find("help", "ID", r.get("id"));
                    return help == null ? new JSONObject() : helpItem(r, help);
                }
                case "CancelProblemHelp":
                    return cancel(r);
                case "DeleteProblem":
                    return delete(r);
                case "AddProblemComment":
                    return addComment(r);
                case "GetProblemComment": {
                    JSONObject help = r.data.find("help", "ID", r.get("problemID"));
                    return help == null ? new JSONArray() : help.getJSONArray("Comments");
                }
                case "GetEmployeeListInfo":
                    return employees(r);
                default:
                    return result(false, "未知方法 " + method);
            }
        });

        // ServiceEngine.ashx: action=device&method=getallparking (StartFragment) and
        // action=maintenance&method=details&problemId (HelpDetailActivity).
        s.route("/services/ServiceEngine.ashx", r -> {
            JSONObject answer = new JSONObject(true);
            if ("getallparking".equalsIgnoreCase(r.get("method"))) {
                answer.put("Data", r.data.list("parking"));
            } else if ("details".equalsIgnoreCase(r.get("method"))) {
                JSONObject help = r.data.find("help", "ID", r.get("problemId"));
                if (help != null) {
                    JSONObject data = new JSONObject(true);
                    data.put("LastOperationPersonID", help.getString("OperationPersonID"));
                    data.put("state", help.getIntValue("Status"));
                    answer.put("Data", data);
                }
            }
            return answer;
        });
    }

    /** TravelDayCount.{NameList,ValueList} today's visitors per area, TravelMaxCount.ValueList the capacities. */
    private static JSONObject personCurrentDay(Req r) {
        JSONArray names = new JSONArray();
        JSONArray values = new JSONArray();
        JSONArray max = new JSONArray();
        for (JSONObject area : r.data.filter("traffic", a -> true)) {
            names.add(area.getString("TravelName"));
            values.add(area.getIntValue("DayCount"));
            max.add(area.getIntValue("MaxCount"));
        }
        JSONObject day = new JSONObject(true);
        day.put("NameList", names);
        day.put("ValueList", values);
        JSONObject maxCount = new JSONObject(true);
        maxCount.put("NameList", names);
        maxCount.put("ValueList", max);
        JSONObject answer = new JSONObject(true);
        answer.put("TravelDayCount", day);
        answer.put("TravelMaxCount", maxCount);
        return answer;
    }

    /** [{TravelName,CurrentCount,StateValue}]: 1 comfortable under half the capacity, 2 busy under 80 %, 3 crowded. */
    private static JSONArray currentTraffic(Req r) {
        JSONArray answer = new JSONArray();
        for (JSONObject area : r.data.filter("traffic", a -> true)) {
            double load = area.getDoubleValue("CurrentCount") / Math.max(1, area.getIntValue("MaxCount"));
            JSONObject item = new JSONObject(true);
            item.put("TravelName", area.getString("TravelName"));
            item.put("CurrentCount", area.getIntValue("CurrentCount"));
            item.put("StateValue", load < 0.5 ? 1 : load < 0.8 ? 2 : 3);
            answer.add(item);
        }
        return answer;
    }

    /** Stores the Base64 file (imgBase64, extName) and answers its address as plain text; the file is then served there. */
    private static String upload(StandInServer s, Req r) {
        String base64 = r.get("imgBase64", "");
        if (base64.isEmpty()) {
            return "";
        }
        byte[] bytes = Base64.getMimeDecoder().decode(base64);
        long id = r.data.nextId("helpuploads", "ID");
        String path = "/UploadFiles/Help/" + id + "." + r.get("extName", "dat");
        JSONObject file = new JSONObject(true);
        file.put("ID", id);
        file.put("Path", path);
        r.data.add("helpuploads", file);
        s.route(path, x -> bytes);
        return s.url() + path;
    }

    /** Stores a new request (status 1, waiting) of personID at pointX/pointY with the attachment as its audio. */
    private static JSONObject uploadProblem(Req r) {
        if (r.get("personID", "").isEmpty() || r.get("pointX", "").isEmpty() || r.get("pointY", "").isEmpty()) {
            return result(false, "缺少求助人或位置");
        }
        JSONObject help = new JSONObject(true);
        help.put("ID", String.valueOf(r.data.nextId("help", "ID")));
        help.put("PersonID", r.get("personID"));
        help.put("PersonName", r.get("personName", ""));
        help.put("PersonMobile", r.get("personMobile", ""));
        help.put("Title", r.get("title", "一键求助"));
        help.put("Des", r.get("des", ""));
        help.put("TravelID", r.get("travelID", ""));
        help.put("Address", r.get("address", ""));
        help.put("PointX", Double.parseDouble(r.get("pointX")));
        help.put("PointY", Double.parseDouble(r.get("pointY")));
        help.put("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        help.put("Status", 1);
        JSONArray audio = new JSONArray();
        if (!r.get("attachment", "").isEmpty()) {
            audio.add(r.get("attachment"));
        }
        help.put("AudioList", audio);
        help.put("Comments", new JSONArray());
        r.data.add("help", help);
        return result(true, "");
    }

    /** The requests of personID, newest first; index is the page from 0, pages the page size. */
    private static JSONArray helpList(Req r) {
        List<JSONObject> mine = r.data.filter("help", h -> h.getString("PersonID").equals(r.get("personID"))
                && h.getIntValue("Status") != 8);
        mine.sort((a, b) -> Long.compare(b.getLongValue("ID"), a.getLongValue("ID")));
        JSONArray answer = new JSONArray();
        for (JSONObject help : Data.page(mine, r.getInt("index", 0) + 1, r.getInt("pages", 20))) {
            answer.add(helpItem(r, help));
        }
        return answer;
    }

    /** A request as the list and the detail read it; TravelName is the scenic area nearest to where it happened. */
    private static JSONObject helpItem(Req r, JSONObject help) {
        JSONObject item = new JSONObject(true);
        item.put("ID", help.getString("ID"));
        item.put("Title", help.getString("Title"));
        item.put("TravelID", help.getString("TravelID"));
        JSONObject area = null;
        double best = Double.MAX_VALUE;
        for (JSONObject p : r.data.filter("nearby", p -> p.getIntValue("Type") == 1)) {
            double d = distance(help.getDoubleValue("PointX"), help.getDoubleValue("PointY"),
                    p.getDoubleValue("Longitude"), p.getDoubleValue("Latitude"));
            if (d < best) {
                best = d;
                area = p;
            }
        }
        item.put("TravelName", area == null ? "" : area.getString("CnName"));
        item.put("Address", help.getString("Address"));
        item.put("CreateTimeDisplay", help.getString("CreateTime"));
        item.put("Status", help.getIntValue("Status"));
        item.put("PointX", help.getDoubleValue("PointX"));
        item.put("PointY", help.getDoubleValue("PointY"));
        item.put("AudioList", help.getJSONArray("AudioList"));
        return item;
    }

    /** Only a request still waiting (status 1) can be cancelled (status 6). */
    private static JSONObject cancel(Req r) {
        JSONObject help = r.data.find("help", "ID", r.get("id"));
        if (help == null) {
            return result(false, "求助不存在");
        }
        if (help.getIntValue("Status") != 1) {
            return result(false, "求助已受理，不能取消");
        }
        help.put("Status", 6);
        return result(true, "");
    }

    /** Only finished requests (completed, cancelled, ignored: 5-7) can be deleted (status 8, no longer listed). */
    private static JSONObject delete(Req r) {
        JSONObject help = r.data.find("help", "ID", r.get("id"));
        if (help == null) {
            return result(false, "求助不存在");
        }
        int status = help.getIntValue("Status");
        if (status < 5 || status > 7) {
            return result(false, "求助未结束，不能删除");
        }
        help.put("Status", 8);
        return result(true, "");
    }

    /** A comment on a completed request: answers the text True or False. */
    private static String addComment(Req r) {
        JSONObject help = r.data.find("help", "ID", r.get("problemID"));
        if (help == null || help.getIntValue("Status") != 5 || r.get("content", "").isEmpty()) {
            return "False";
        }
        JSONObject comment = new JSONObject(true);
        comment.put("UserID", r.get("userID", ""));
        comment.put("UserName", r.get("userName", ""));
        comment.put("Content", r.get("content"));
        help.getJSONArray("Comments").add(comment);
        return "True";
    }

    /** Success, ObjectData: the staff named in listId (comma separated). */
    private static JSONObject employees(Req r) {
        JSONArray staff = new JSONArray();
        for (String id : r.get("listId", "").split(",")) {
            JSONObject person = r.data.find("helpstaff", "ID", id.trim());
            if (person != null) {
                staff.add(person);
            }
        }
        JSONObject answer = result(true, "");
        answer.put("ObjectData", staff);
        return answer;
    }

    private static JSONObject result(boolean success, String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("Success", success);
        answer.put("Message", message);
        return answer;
    }

    /** Metres between two points given as longitude, latitude (the app's Utils.getDistance). */
    static double distance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * 6378137.0;
    }
}
