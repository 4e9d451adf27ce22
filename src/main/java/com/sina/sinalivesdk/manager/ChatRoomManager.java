/*
 * Sends chat-room and live-room requests: each public method wraps its request in a message bound
 * to the WBIMLiveClient singleton, attaches an anonymous ResponseHelper that converts the response
 * body into the callback's result type, and hands the message to the post engine or to putRequest.
 * The two join methods share state in Constants: they tear down the connection left by the other
 * business, set CURRENT_CONNECT_BUSINESS to "live" or "chatroom", open the push connection, and
 * queue the join message only once the socket connects. Room id and container fields in Constants
 * are set by joins and checks and cleared by exitLiveRoom and, in part, by a failed connect.
 */
package com.sina.sinalivesdk.manager;

import android.os.SystemClock;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.interfaces.WBIMLiveSocketConetListener;
import com.sina.sinalivesdk.interfaces.WBIMLiveValueCallBack;
import com.sina.sinalivesdk.json.WBIMLiveJsonUtil;
import com.sina.sinalivesdk.models.ForbiddenUserListModel;
import com.sina.sinalivesdk.models.JoinChatRoomRsbModel;
import com.sina.sinalivesdk.models.JoinRoomModel;
import com.sina.sinalivesdk.models.RoomProfileListModel;
import com.sina.sinalivesdk.models.RoomUserListModel;
import com.sina.sinalivesdk.refactor.messages.CheckRoomMessage;
import com.sina.sinalivesdk.refactor.messages.CreateChatRoomMessage;
import com.sina.sinalivesdk.refactor.messages.ExitRoomMessage;
import com.sina.sinalivesdk.refactor.messages.GetForbidenUserListMessage;
import com.sina.sinalivesdk.refactor.messages.GetRoomProfileMessage;
import com.sina.sinalivesdk.refactor.messages.GetRoomUserListMessage;
import com.sina.sinalivesdk.refactor.messages.JoinChatRoomMsg;
import com.sina.sinalivesdk.refactor.messages.JoinRoomMessage;
import com.sina.sinalivesdk.refactor.messages.ModifyRoomMessage;
import com.sina.sinalivesdk.refactor.messages.PostData;
import com.sina.sinalivesdk.refactor.messages.PostMessage;
import com.sina.sinalivesdk.refactor.messages.ResponseHeader;
import com.sina.sinalivesdk.refactor.post.PostRequestCanceller;
import com.sina.sinalivesdk.refactor.post.ResponseHelper;
import com.sina.sinalivesdk.request.CheckRoomRequest;
import com.sina.sinalivesdk.request.CreateRoomRequest;
import com.sina.sinalivesdk.request.ExitRoomRequest;
import com.sina.sinalivesdk.request.FetchRoomForbiddenListRequest;
import com.sina.sinalivesdk.request.FetchRoomUserListRequest;
import com.sina.sinalivesdk.request.GetRoomProfileRequest;
import com.sina.sinalivesdk.request.JoinChatRoomRequest;
import com.sina.sinalivesdk.request.JoinRoomRequest;
import com.sina.sinalivesdk.request.ModifyRoomRequest;
import com.sina.sinalivesdk.util.Constants;
import com.sina.sinalivesdk.util.SdkLogger;
import com.sina.sinalivesdk.util.WBIMLiveLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天室Manager
 */
public class ChatRoomManager {

    /**
     * 创建直播间
     * */
    public void createLiveRoom(CreateRoomRequest request,
            WBIMLiveValueCallBack<String> callback) {
        CreateChatRoomMessage msg = new CreateChatRoomMessage(WBIMLiveClient.getInstance(), request);

        msg.setResponseHelper(new ResponseHelper<String>(callback) {
            @Override
            public String getRequestResult(String body) {
                // The result is an empty string, not null, when the body is not valid JSON (the
                // exception is only printed) or when it has no "room_id" key, because optString
                // returns an empty string for a missing key.
                String room_id = "";
                try {
                    JSONObject json = new JSONObject(body);
                    room_id = json.optString("room_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return room_id;
            }
        });
        // Creation, modify, list and profile requests go straight to the post engine, while join,
        // check and exit go through putRequest.
        WBIMLiveClient.getInstance().getPostEngine().post(msg);
    }

    /**
     * 修改直播间属性
     * */
    public void modifyLiveRoom(ModifyRoomRequest request,
            WBIMLiveValueCallBack<Integer> callback) {
        ModifyRoomMessage msg = new ModifyRoomMessage(
                WBIMLiveClient.getInstance(), request);
        msg.setResponseHelper(new ResponseHelper<Integer>(callback) {
            @Override
            public Integer getRequestResult(String body) {
                // The body is never read; a response that reaches this parser always yields 0.
                return 0;
            }
        });
        WBIMLiveClient.getInstance().getPostEngine().post(msg);
    }

    /**
     * 加入直播间
     * */
    public void joinLiveRoom(final JoinRoomRequest request,
            final WBIMLiveValueCallBack<JoinRoomModel> callback) {
        // The room id is made global before any connection exists; onConnectFail resets it to an
        // empty string.
        final String room_id = request.getRoom_id();
        Constants.CURRENT_ROOM_ID = room_id;
        WBIMLiveClient client = WBIMLiveClient.getInstance();
        Constants.IS_CHAT_ROOM = false;
        final boolean canRecord = WBIMLiveLog.getInstance().canRecord();
        // Teardown happens only when the previous business was "chatroom" and its push connection
        // is still available. A null business, as on a first join, or a dead chatroom connection
        // goes straight to "live" without stopping anything.
        if (Constants.CURRENT_CONNECT_BUSINESS != null
                && Constants.CURRENT_CONNECT_BUSINESS.equals("chatroom")) {
            if (client.getConnectorManager().isPushConnectionAvailable()) {
                WBIMLiveClient.getInstance().getConnectorManager()
                        .shutDownConnection();
                WBIMLiveClient.getInstance().getPostEngine().stop();
                PostRequestCanceller.getInstance().cancelAll();
                try {
                    // Blocks the calling thread for one second after the teardown; an interruption
                    // is only printed and the join continues.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The business flag stays "live" even if the connect below fails, since onConnectFail does
        // not reset it.
        Constants.CURRENT_CONNECT_BUSINESS = "live";
        // Declared final because both the connect listener and the failure path use this same
        // message.
        final JoinRoomMessage msg = new JoinRoomMessage(WBIMLiveClient.getInstance(), request);
        msg.setResponseHelper(new ResponseHelper<JoinRoomModel>(callback) {
            @Override
            public JoinRoomModel getRequestResult(String body) {
                return WBIMLiveJsonUtil.ChatRoomAction
                        .parseJoinRoomModel(body);
            }

            @Override
            public int handleResponse(int status,
                    ResponseHeader responseHeader,
                    HashMap<Integer, Object> notifyMsgs, PostData postData) {
                // Base handling runs first and its code gates the extras below, but the method
                // returns the incoming status unchanged.
                int code = super.handleResponse(status, responseHeader,
                        notifyMsgs, postData);
                // The heartbeat update and the timing log both run only on a zero result from the
                // base handler; the timing log also needs logging enabled at call time. canRecord
                // is captured once, before connecting.
                if (code == 0) {
                    PostMessage pm = postData.getRequest();
                    if (pm != null && pm instanceof JoinRoomMessage) {
                        if (getResponseData() != null) {
                            // The interval is read from room_info.setting of the parsed model and
                            // treated as seconds. For example, 30 becomes a 30000 ms alarm period.
                            int heartBeat = getResponseData().getRoom_info()
                                    .getSetting().getHeartbeat_interval();
                            // A zero or negative interval leaves the push engine's heartbeat and
                            // the alarm as they were.
                            if (heartBeat > 0) {
                                WBIMLiveClient
                                        .getInstance()
                                        .getPushEngine()
                                        .setHeartbeatInterval(heartBeat);
                                int time = heartBeat * 1000;
                                // alarm id 3 drives the heartbeat
                                WBIMLiveClient
                                        .getInstance()
                                        .getAlarmManager()
                                        .cancleAlarm(3);
                                // Measured with elapsedRealtime, which counts from boot and is
                                // unaffected by wall-clock changes, so the first trigger is one
                                // period from now.
                                final long triggerAtTime = SystemClock
                                        .elapsedRealtime() + time;
                                WBIMLiveClient
                                        .getInstance()
                                        .getAlarmManager()
                                        .registerAlarm(
                                                3,
                                                time, triggerAtTime);
                            }
                        }
                    }
                    // Completes the timing record whose send time was stamped in onConnectSuccess,
                    // adding local receive time and the server timestamp from the response header.
                    if (canRecord) {
                        WBIMLiveLog.getInstance().setResponseTime(
                                System.currentTimeMillis());
                        WBIMLiveLog.getInstance().setServerTime(
                                responseHeader.timestamp());
                        WBIMLiveLog.getInstance().record();
                    }
                }
                return status;
            }
        });
        // The join message is queued only from onConnectSuccess, so it never goes out before the
        // socket is up.
        client.getPushEngine().connect(client.getConnListener(), new WBIMLiveSocketConetListener() {

                @Override
                public void onConnectSuccess() {
                        SdkLogger.log("ChatRoomManager", "socket connect success, set roomID to " + room_id);
                        WBIMLiveClient.getInstance().putRequest(msg);
                        if (canRecord) {
                            WBIMLiveLog.getInstance().setSendTime(System.currentTimeMillis());
                        }
                }

                @Override
                public void onConnectFail(String error) {
                    Constants.CURRENT_ROOM_ID = "";
                    // Reports the failure to the caller through the helper's five-argument
                    // handleResponse with status 5, no header, messages or data, and the message's
                    // request id.
                    msg.getResponseHelper().handleResponse(5, null, null,null,msg.getHeader().getRequestId());
                    SdkLogger.log("ChatRoomManager", "socket connect error:" + error);
                }

        });
    }

    /**
     * 查询直播间信息
     * */
    public void checkChatRoom(final CheckRoomRequest request,
            final WBIMLiveValueCallBack<JoinRoomModel> callback) {
        // Unlike joinLiveRoom, the global room id changes only after the check succeeds (base code
        // 0), so a failed check keeps the previous room.
        final String roomid = request.getRoom_id();

        CheckRoomMessage msg = new CheckRoomMessage(WBIMLiveClient
                .getInstance(), request);
        msg.setResponseHelper(new ResponseHelper<JoinRoomModel>(callback) {
            @Override
            public JoinRoomModel getRequestResult(String body) {
                return WBIMLiveJsonUtil.ChatRoomAction
                        .parseJoinRoomModel(body);
            }

            @Override
            public int handleResponse(int status,
                    ResponseHeader responseHeader,
                    HashMap<Integer, Object> notifyMsgs, PostData postData) {
                int code = super.handleResponse(status, responseHeader,
                        notifyMsgs, postData);
                if (code == 0) {
                    Constants.CURRENT_ROOM_ID = roomid;
                }
                return status;
            }
        });
        // No connect step here: the message is queued straight away through putRequest.
        WBIMLiveClient.getInstance().putRequest(msg);
    }

    /**
     * 退出直播间
     * */
    public void exitLiveRoom(ExitRoomRequest request,
            WBIMLiveValueCallBack<Integer> callback) {
        WBIMLiveClient client = WBIMLiveClient.getInstance();
        // Room, container, keep-alive and filter state are reset before the exit request is even
        // sent, so they are cleared whatever the server answers.
        Constants.CURRENT_ROOM_ID = "";
        Constants.CURRENT_CONTAINER_ID=0l;
        Constants.CURRENT_CONTAINER_TYPE=0;
        client.getPushEngine().resetKeepAlive();
        FilterManager.instance().clear();
        ExitRoomMessage msg = new ExitRoomMessage(WBIMLiveClient
                .getInstance(), request);
        msg.setResponseHelper(new ResponseHelper<Integer>(callback) {
            @Override
            public Integer getRequestResult(String body) {
                return 0;
            }

            @Override
            public int handleResponse(int status,
                    ResponseHeader responseHeader,
                    HashMap<Integer, Object> notifyMsgs, PostData postData) {
                // The base result is ignored, so the disconnect below depends only on the business
                // flag and runs even for a failed exit.
                super.handleResponse(status, responseHeader, notifyMsgs,
                        postData);
                if (Constants.CURRENT_CONNECT_BUSINESS != null
                        && Constants.CURRENT_CONNECT_BUSINESS.equals("chatroom")) { // 只有退出时处于聊天室业务中才断开连接。
                    WBIMLiveClient.getInstance().getConnectorManager()
                            .shutDownConnection();
                    WBIMLiveClient.getInstance().getPostEngine().stop();
                    // CURRENT_CONNECT_BUSINESS is left as "chatroom", so the next joinLiveRoom
                    // still sees it and checks whether a connection remains to tear down.
                    PostRequestCanceller.getInstance().cancelAll();
                }
                return status;
            }
        });
        client.putRequest(msg);
    }

    /**
     * 获取直播间用户列表
     * */
    public void fetchLiveRoomUserList(FetchRoomUserListRequest request,
            WBIMLiveValueCallBack<RoomUserListModel> callback) {
        GetRoomUserListMessage msg = new GetRoomUserListMessage(
                WBIMLiveClient.getInstance(), request);
        // Parsing the body into the user-list model is the only customisation; status handling is
        // the base helper's.
        msg.setResponseHelper(new ResponseHelper<RoomUserListModel>(callback) {
            @Override
            public RoomUserListModel getRequestResult(String body) {
                return WBIMLiveJsonUtil.ChatRoomAction
                        .parseUserList(body);
            }
        });
        WBIMLiveClient.getInstance().getPostEngine().post(msg);
    }

    /**
     * 获取禁言用户列表
     * */
    public void fetchLiveRoomForbiddenList(
            FetchRoomForbiddenListRequest request,
            WBIMLiveValueCallBack<ForbiddenUserListModel> callback) {
        GetForbidenUserListMessage msg = new GetForbidenUserListMessage(
                WBIMLiveClient.getInstance(), request);
        // Same pattern as the user list, with the forbidden-user parser.
        msg.setResponseHelper(new ResponseHelper<ForbiddenUserListModel>(
                callback) {
            @Override
            public ForbiddenUserListModel getRequestResult(String body) {
                return WBIMLiveJsonUtil.ChatRoomAction
                        .parseForbidenUserMode(body);
            }
        });
        WBIMLiveClient.getInstance().getPostEngine().post(msg);
    }

    /**
     * 加入聊天室
     * */
    public void joinChatRoom(JoinChatRoomRequest request,
            WBIMLiveValueCallBack<JoinChatRoomRsbModel> callback) {
        WBIMLiveClient client = WBIMLiveClient.getInstance();
        // Container id and type are made global before connecting and are cleared again in
        // onConnectFail or by exitLiveRoom.
        Constants.IS_CHAT_ROOM = true;
        final boolean canRecord = WBIMLiveLog.getInstance().canRecord();
        Constants.CURRENT_CONTAINER_ID=request.getContainer_id();
        Constants.CURRENT_CONTAINER_TYPE=request.getContainer_type();
        // Unlike joinLiveRoom, coming from "live" always tears down and waits one second, without
        // checking whether the push connection is still available.
        if (Constants.CURRENT_CONNECT_BUSINESS != null
                && Constants.CURRENT_CONNECT_BUSINESS.equals("live")) {
            WBIMLiveClient.getInstance().getConnectorManager()
                    .shutDownConnection();
            WBIMLiveClient.getInstance().getPostEngine().stop();
            PostRequestCanceller.getInstance().cancelAll();
            try {
                Thread.sleep(1000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Constants.CURRENT_CONNECT_BUSINESS = "chatroom";

        final JoinChatRoomMsg msg = new JoinChatRoomMsg(WBIMLiveClient.getInstance(), request);

        msg.setResponseHelper(new ResponseHelper<JoinChatRoomRsbModel>(callback) {

                    @Override
                    public JoinChatRoomRsbModel getRequestResult(String body) {
                        // The global room id is set here, while the body is parsed, from the id
                        // the server returns rather than from the request. For example, a parsed
                        // room id of 12345 is stored as "12345".
                        JoinChatRoomRsbModel joinChatRoomRsbModel = WBIMLiveJsonUtil.ChatRoomAction
                                .parseJoinChatRoom(body);
                        Constants.CURRENT_ROOM_ID = String
                                .valueOf(joinChatRoomRsbModel.getRoom_id());
                        return joinChatRoomRsbModel;
                    }

                    @Override
                    public int handleResponse(int status,
                            ResponseHeader responseHeader,
                            HashMap<Integer, Object> notifyMsgs,
                            PostData postData) {
                        int code = super.handleResponse(status, responseHeader,
                                notifyMsgs, postData);
                        // Only the timing record is completed here; unlike a live-room join, no
                        // heartbeat interval or alarm is set.
                        if (code == 0 && canRecord) {
                            WBIMLiveLog.getInstance().setResponseTime(
                                    System.currentTimeMillis());
                            WBIMLiveLog.getInstance().setServerTime(
                                    responseHeader.timestamp());
                            WBIMLiveLog.getInstance().record();
                        }
                        return status;
                    }
            });

        client.getPushEngine().connect(client.getConnListener(), new WBIMLiveSocketConetListener() {

                @Override
                public void onConnectSuccess() {
                    SdkLogger.log("ChatRoomManager", "socket connect success, set roomID to ");
                    WBIMLiveClient.getInstance().putRequest(msg);
                    if (canRecord) {
                        WBIMLiveLog.getInstance().setSendTime(System.currentTimeMillis());
                    }
                }

                @Override
                public void onConnectFail(String error) {
                    // All room and container globals are cleared before the failure is reported,
                    // while the business flag stays "chatroom".
                    Constants.CURRENT_ROOM_ID = "";
                    Constants.CURRENT_CONTAINER_ID=0l;
                    Constants.CURRENT_CONTAINER_TYPE=0;
                    msg.getResponseHelper().handleResponse(5, null, null,null,msg.getHeader().getRequestId());
                    SdkLogger.log("ChatRoomManager", "socket connect error:" + error);
                }

            });
    }

    /**
     * 获取聊天室资料
     * */
    public void getChatRoomProfile(GetRoomProfileRequest request,
            WBIMLiveValueCallBack<RoomProfileListModel> callback) {
        GetRoomProfileMessage msg = new GetRoomProfileMessage(WBIMLiveClient
                .getInstance(), request);
        // Parses the body into a profile-list model; status handling is the base helper's.
        msg.setResponseHelper(new ResponseHelper<RoomProfileListModel>(callback) {
            @Override
            public RoomProfileListModel getRequestResult(String body) {
                return WBIMLiveJsonUtil.ChatRoomAction
                        .parseRoomProfileList(body);
            }
        });
        WBIMLiveClient.getInstance().getPostEngine().post(msg);
    }

}
