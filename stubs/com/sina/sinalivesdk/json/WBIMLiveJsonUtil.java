// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.json;

import com.sina.sinalivesdk.models.AnchorLiveListModel;
import com.sina.sinalivesdk.models.CounterModel;
import com.sina.sinalivesdk.models.ForbiddenUserListModel;
import com.sina.sinalivesdk.models.JoinChatRoomRsbModel;
import com.sina.sinalivesdk.models.JoinRoomModel;
import com.sina.sinalivesdk.models.RoomProfileListModel;
import com.sina.sinalivesdk.models.RoomProfileModel;
import com.sina.sinalivesdk.models.RoomSettingModel;
import com.sina.sinalivesdk.models.RoomUserListModel;
import com.sina.sinalivesdk.models.UserModel;
import com.sina.sinalivesdk.util.SdkLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads response bodies into models; JSON keys are the model field names. Bad JSON gives empty models. */
public class WBIMLiveJsonUtil {
    private static final String TAG = "WBIMLiveJsonUtil";

    public static class ChatRoomAction {
        public static JoinRoomModel parseJoinRoomModel(String json) {
            JoinRoomModel model = new JoinRoomModel();
            JSONObject o = object(json);
            if (o != null) {
                model.setRoom_info(room(o.optJSONObject("room_info")));
            }
            return model;
        }

        public static JoinChatRoomRsbModel parseJoinChatRoom(String json) {
            JoinChatRoomRsbModel model = new JoinChatRoomRsbModel();
            JSONObject o = object(json);
            if (o != null) {
                model.setRoom_id(o.optLong("room_id"));
                model.setTotal_member_count(o.optInt("total_member_count"));
                model.setIs_saved(o.optBoolean("is_saved"));
                model.setOwner_info(user(o.optJSONObject("owner_info")));
            }
            return model;
        }

        public static ForbiddenUserListModel parseForbidenUserMode(String json) {
            ForbiddenUserListModel model = new ForbiddenUserListModel();
            JSONObject o = object(json);
            if (o != null) {
                model.setTotal_number(o.optInt("total_number"));
                model.setUsers(users(o.optJSONArray("users")));
            }
            return model;
        }

        public static RoomUserListModel parseUserList(String json) {
            RoomUserListModel model = new RoomUserListModel();
            JSONObject o = object(json);
            if (o != null) {
                model.setTotal_number(o.optInt("total_number"));
                model.setUsers(users(o.optJSONArray("users")));
            }
            return model;
        }

        public static ArrayList<RoomProfileModel> parseRoomList(String json) {
            JSONArray array = null;
            try {
                array = json != null && json.trim().startsWith("[") ? new JSONArray(json) : null;
            } catch (JSONException e) {
                SdkLogger.log(TAG, "parseRoomList: " + e.getMessage());
            }
            if (array == null) {
                JSONObject o = object(json);
                array = o == null ? null : o.optJSONArray("rooms");
            }
            return rooms(array);
        }

        public static RoomProfileListModel parseRoomProfileList(String json) {
            RoomProfileListModel model = new RoomProfileListModel();
            JSONObject o = object(json);
            if (o != null) {
                model.setRooms(rooms(o.optJSONArray("rooms")));
            }
            return model;
        }

        public static AnchorLiveListModel praseLiveList(String json) {
            AnchorLiveListModel model = new AnchorLiveListModel();
            JSONObject o = object(json);
            if (o != null) {
                model.setLives(rooms(o.optJSONArray("lives")));
            }
            return model;
        }
    }

    static JSONObject object(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            SdkLogger.log(TAG, "not a JSON object: " + e.getMessage());
            return null;
        }
    }

    static UserModel user(JSONObject o) {
        if (o == null) {
            return null;
        }
        UserModel u = new UserModel();
        u.setUid(o.optLong("uid"));
        u.setNickname(o.optString("nickname", null));
        u.setAvatar(o.optString("avatar", null));
        u.setFollowers_count(o.optInt("followers_count"));
        u.setLevel(o.optInt("level"));
        u.setRole(o.optInt("role"));
        u.setJoin_time(o.optLong("join_time"));
        u.setShutted_until(o.optLong("shutted_until"));
        u.setIs_fllowed(o.optInt("isfollwed"));
        u.setIs_vip(o.optInt("is_vip"));
        u.setBig_v(o.optInt("big_v"));
        return u;
    }

    static List<UserModel> users(JSONArray array) {
        List<UserModel> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            UserModel u = user(array.optJSONObject(i));
            if (u != null) {
                list.add(u);
            }
        }
        return list;
    }

    static RoomProfileModel room(JSONObject o) {
        if (o == null) {
            return null;
        }
        RoomProfileModel r = new RoomProfileModel();
        r.setRoom_id(o.optString("room_id", null));
        r.setRoom_sys_id(o.optLong("room_sys_id"));
        r.setName(o.optString("name", null));
        r.setIntroduction(o.optString("introduction", null));
        r.setNotification(o.optString("notification", null));
        r.setPic_url(o.optString("pic_url", null));
        r.setType(o.optInt("type"));
        r.setStatus(o.optInt("status"));
        r.setCreated_at(o.optLong("created_at"));
        r.setUpdate_time(o.optLong("update_time"));
        r.setStart_time(o.optLong("start_time"));
        r.setEnd_time(o.optLong("end_time"));
        r.setOwner_info(user(o.optJSONObject("owner_info")));
        JSONObject s = o.optJSONObject("setting");
        RoomSettingModel setting = new RoomSettingModel();
        if (s != null) {
            setting.setAllow_comment(s.optInt("allow_comment"));
            setting.setAllow_interact(s.optInt("allow_interact"));
            setting.setAllow_praise(s.optInt("allow_praise"));
            setting.setCensor_policy(s.optInt("censor_policy"));
            setting.setHeartbeat_interval(s.optInt("heartbeat_interval"));
            setting.setMax_onlines(s.optInt("max_onlines"));
            setting.setPay_url(s.optString("pay_url", null));
            setting.setPraise_url(s.optString("praise_url", null));
            setting.setShare_link(s.optString("share_link", null));
            setting.setShare_text(s.optString("share_text", null));
        }
        r.setSetting(setting);
        JSONObject c = o.optJSONObject("counters");
        if (c != null) {
            CounterModel counters = new CounterModel();
            counters.setOnlines(c.optInt("onlines"));
            counters.setPlay_count(c.optInt("play_count"));
            counters.setPraise_count(c.optInt("praise_count"));
            r.setCounters(counters);
        }
        return r;
    }

    static ArrayList<RoomProfileModel> rooms(JSONArray array) {
        ArrayList<RoomProfileModel> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            RoomProfileModel r = room(array.optJSONObject(i));
            if (r != null) {
                list.add(r);
            }
        }
        return list;
    }
}
