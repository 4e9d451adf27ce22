package com.sec.lvb.internal.impl.youtube;

import android.os.Build;
import android.text.Html;
import android.util.Log;

import com.google.a.a.g.m;
import com.google.a.b.a.a.aa;
import com.google.a.b.a.a.ab;
import com.google.a.b.a.a.ac;
import com.google.a.b.a.a.ae;
import com.google.a.b.a.a.ag;
import com.google.a.b.a.a.aj;
import com.google.a.b.a.a.au;
import com.google.a.b.a.a.ay;
import com.google.a.b.a.a.az;
import com.google.a.b.a.a.b;
import com.google.a.b.a.a.bc;
import com.google.a.b.a.a.bh;
import com.google.a.b.a.a.bm;
import com.google.a.b.a.a.bn;
import com.google.a.b.a.a.c;
import com.google.a.b.a.a.j;
import com.google.a.b.a.a.u;
import com.google.a.b.a.a.z;
import com.google.a.b.a.a_2;
import com.sec.lvb.internal.LVBCustomException;
import com.sec.lvb.internal.Util;
import com.sec.lvb.internal.impl.youtube.model.ChatMessageListResponse;
import com.sec.lvb.manager.model.ChatMessage;
import com.sec.lvb.manager.model.ChatMessageList;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Youtube API
 */
final class YouTubeApi {
    private static final String TAG = Util.getLogTag(YouTubeApi.class);
    /**
     * Guards reads and writes of mNextPageChatToken, which is shared by every caller of this class.
     */
    private static final Object mVariablesLock = new Object();
    private static int mNumberOfApiCall = 0;
    private static String mNextPageChatToken = null;
    /**
     * The scheduled start is placed this many milliseconds after the current time: 5000 ms, so 5 s
     * ahead.
     */
    private static final int FUTURE_DATE_OFFSET_MILLIS = 5000;

    /**
     * Creates a liveEvent
     *
     * @param youtubeDataApi {@link a_2}
     * @param eventRequest {@link YouTubeEventRequest}
     * @return {@link YouTubeEventData}
     */
    public static YouTubeEventData createLiveEvent(a_2 youtubeDataApi, YouTubeEventRequest eventRequest)
            throws IOException, LVBCustomException {
        // Ask the current date from the system to schedule the event.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // The pattern writes a literal 'Z' and has no milliseconds, so the formatter must be in
        // UTC for the text to be correct. Example: 10:15:30.400 UTC plus 5000 ms formats as
        // "...T10:15:35Z".
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Add 5sec to the current time to create the event.
        long startTimeMillis = System.currentTimeMillis() + FUTURE_DATE_OFFSET_MILLIS;
        Date date = new Date();
        date.setTime(startTimeMillis);
        String timeText = dateFormat.format(date);

        Log.i(TAG, String.format("Creating event: name='%s', date='%s'.", eventRequest.getBroadcastTitle(), timeText));

        // Create a snippet with title, start time, and description.
        ac liveBroadcastSnippet = new ac();    //LiveBroadcastSnippet
        liveBroadcastSnippet.b(eventRequest.getBroadcastTitle());
        liveBroadcastSnippet.a(new m(date));
        liveBroadcastSnippet.a(eventRequest.getBroadcastDescription());

        aa liveBroadcastContentDetails = new aa();
        bc monitorStream = new bc();

        monitorStream.a(false);
        liveBroadcastContentDetails.a(monitorStream);
        liveBroadcastContentDetails.b(eventRequest.getProjectionType());

        liveBroadcastContentDetails.b(true);
        liveBroadcastContentDetails.a(eventRequest.getLatency());
        // These flags follow the latency read back. "ultraLow" sets a(false) and "normal" sets
        // b(false); any other value keeps the b(true) set above. On this path a(...) is never set
        // to true, whereas the update methods set both flags for every value.
        if (liveBroadcastContentDetails.e().contentEquals("ultraLow")) {
            liveBroadcastContentDetails.a(false);
        }
        if (liveBroadcastContentDetails.e().contentEquals("normal")) {
            liveBroadcastContentDetails.b(false);
        }

        Log.d(TAG, "setting latency preference " + eventRequest.getLatency() + " enableLowLatency " + liveBroadcastContentDetails.d());

        ae status = new ae();
        status.a(eventRequest.getPrivacyStatus());

        // Create the liveBroadcast with the defined liveBroadcastVariables and 'insert' it to get a LiveBroadcast instance.
        z liveBroadcast = new z();    //LiveBroadcast
        liveBroadcast.a("youtube#liveBroadcast");
        liveBroadcast.a(liveBroadcastSnippet);
        liveBroadcast.a(status);
        liveBroadcast.a(liveBroadcastContentDetails);

        z returnedLiveBroadcast = youtubeDataApi.j().a("snippet,status,contentDetails", liveBroadcast).e();

        if (returnedLiveBroadcast == null) {
            Log.e(TAG, "LiveBroadcast is null");
            throw new LVBCustomException("LiveBroadcast is null");
        }

        countNumberOfApiCalls();

        au liveStream = createLiveStream(eventRequest.getBroadcastTitle(), eventRequest.getResolution(), eventRequest.getFramerate());
        au returnedStream = youtubeDataApi.l().a("snippet,cdn", liveStream).e();

        countNumberOfApiCalls();

        if (returnedStream == null) {
            Log.e(TAG, "LiveStream is null");
            throw new LVBCustomException("LiveStream is null");
        }

        // Bind the new stream to the broadcast.
        a_2.c.a liveBroadcastQuery = youtubeDataApi.j().a(returnedLiveBroadcast.d(), "id,contentDetails");
        liveBroadcastQuery.a(returnedStream.d());
        liveBroadcastQuery.e();

        countNumberOfApiCalls();
        synchronized (mVariablesLock) {
            // Clears the chat paging token so that getChatItems for this new event does not
            // continue from a previous event's page.
            mNextPageChatToken = null;
        }

        // The stream's d() is passed separately; getLiveEvent stores "" when it is null.
        return getLiveEvent(returnedLiveBroadcast, returnedStream.d(), returnedStream);
    }

    /**
     * Deletes a liveEvent
     *
     * @param youtubeDataApi {@link a_2}
     * @param broadcastId    String of broadcastId
     */
    public static void deleteLiveEvent(a_2 youtubeDataApi, String broadcastId) throws IOException {
        // Deletes by broadcast ID only; the bound stream is not deleted here.
        youtubeDataApi.j().a(broadcastId).e();
        countNumberOfApiCalls();
    }

    /**
     * Update the broadcast event
     *
     * @param youtubeDataApi {@link a_2}
     * @param eventData      {@link YouTubeEventData}
     * @param paramMap       parameters for updating youtube events
     * @return {@link YouTubeEventData}
     */
    public static YouTubeEventData updateBroadcastEvent(a_2 youtubeDataApi, YouTubeEventData eventData, Map<Integer, String> paramMap)
            throws IOException, LVBCustomException {
        // Returns null for a null eventData, whereas the single-field setters throw
        // LVBCustomException.
        if (eventData == null) {
            Log.i(TAG, "invalid event data ");
            return null;
        }

        // The broadcast is fetched and written only if at least one broadcast-level value in
        // paramMap differs from eventData; otherwise no request is made for this part.
        if (isLivebroadcastConfigChanged(eventData, paramMap)) {
            Log.i(TAG, "updateBroadcastEvent broadcastId: " + eventData.getBroadcastId());

            List<z> broadcastList = getLiveBroadcastLists(youtubeDataApi, eventData.getBroadcastId(), "id,snippet,status,contentDetails");

            if (broadcastList.isEmpty()) {
                Log.e(TAG, "updateBroadcastEvent: Can't find a LiveBroadcast ID: " + eventData.getBroadcastId());
                return null;
            }

            z broadcast = broadcastList.get(0);
            String orientationConfig = eventData.getPrivacyStatus(paramMap);
            Log.d(TAG, "Updating privacy " + orientationConfig);
            broadcast.a(broadcast.f().a(orientationConfig));

            String title = eventData.getBroadcastTitle(paramMap);
            String description = eventData.getBroadcastDescription(paramMap);
            // The start time is not taken from paramMap. The stored scheduled start is sent back
            // with the other snippet fields.
            String startTime = eventData.getScheduledStartTime();

            Log.d(TAG, "Updating title , desc and time: " + title + "," + description + "," + startTime);
            broadcast.a(
                    broadcast.e()
                            .b(title)
                            .a(description)
                            .a(new m(startTime))
            );
            String projection = eventData.getProjectionType(paramMap);
            String latency = eventData.getLatency(paramMap);
            aa contentDetail = broadcast.a().b(projection).a(latency);

            // Both flags are set every time, so nothing from the previous latency carries over.
            // "ultraLow" gives a(false) and b(true), "normal" gives a(true) and b(false), and any
            // other value gives both true.
            if (latency.contentEquals("ultraLow")) {
                contentDetail.a(false);
            } else {
                contentDetail.a(true);
            }
            if (latency.contentEquals("normal")) {
                contentDetail.b(false);
            } else {
                contentDetail.b(true);
            }

            broadcast.a(contentDetail);

            z returnedBroadcast = youtubeDataApi.j().b("snippet,status,contentDetails", broadcast).e();

            countNumberOfApiCalls();

            // eventData is refreshed from the response, so it holds the values the service stored,
            // not only the ones requested.
            orientationConfig = returnedBroadcast.f().d();
            eventData.setPrivacyStatus(orientationConfig);

            title = returnedBroadcast.e().f();
            eventData.setBroadcastTitle(title);

            description = returnedBroadcast.e().a();
            eventData.setBroadcastDescription(description);

            projection = returnedBroadcast.a().f();
            eventData.setProjectionType(projection);

            latency = returnedBroadcast.a().e();
            eventData.setLatency(latency);

            Log.d(TAG, "\n================== Returned LiveBroadcast ==================\n");
            Log.d(TAG, "  Check updated parameter - privacy, title, desc, proj, latency: " +
                    orientationConfig + "," + title + "," + description + "," + projection + "," + latency);
        }

        // This is checked independently of the broadcast change above, so one call can update both
        // the broadcast and the stream.
        if (isLiveStreamConfigChanged(eventData, paramMap)) {
            String format = eventData.getResolution(paramMap);
            String frameRate = eventData.getFramerate(paramMap);
            Log.d(TAG, "Updating Format, Frame rate: " + format + "," + frameRate);
            // A resolution or frame rate change inserts and binds a new stream instead of editing
            // the bound one, so the stream ID and ingestion URL in eventData change. setCdnFormat
            // is the method that edits the existing stream.
            eventData = createAndBindLiveStream(youtubeDataApi, eventData, format, frameRate);
        }

        return eventData;
    }

    /**
     * True only when the key is present, its value is non-null and it differs from originalConfig.
     * A value equal to the stored one, a missing key or a null value gives false. A non-null value
     * against a null originalConfig gives true.
     */
    private static boolean hasParamValueChanged(Map<Integer, String> paramMap, int paramKey, String originalConfig) {

        return paramMap.containsKey(paramKey) && paramMap.get(paramKey) != null && !paramMap.get
                (paramKey).equals(originalConfig);

    }

    /**
     * Every field is checked without stopping at the first change, so each changed field is
     * logged. Keys in params other than those below are ignored.
     */
    private static boolean isLivebroadcastConfigChanged(YouTubeEventData youTubeEventData, Map<Integer, String> params) {
        boolean isConfigChanged = false;
        // Privacy
        if (hasParamValueChanged(params, 60004, youTubeEventData.getPrivacyStatus())) {
            Log.d(TAG, "Privacy changed");
            isConfigChanged = true;
        }

        // Title
        if (hasParamValueChanged(params, 60001, youTubeEventData.getBroadcastTitle())) {
            Log.d(TAG, "Title changed");
            isConfigChanged = true;
        }

        // Description
        if (hasParamValueChanged(params, 60008, youTubeEventData.getBroadcastDescription())) {
            Log.d(TAG, "Description changed");
            isConfigChanged = true;
        }

        // Projection type
        if (hasParamValueChanged(params, 60006, youTubeEventData.getProjectionType())) {
            Log.d(TAG, "projection changed");
            isConfigChanged = true;
        }

        // Latency preference
        if (hasParamValueChanged(params, 60018, youTubeEventData.getLatency())) {
            Log.d(TAG, "Latency changed " + params.get(60018));
            isConfigChanged = true;
        }

        return isConfigChanged;
    }

    /**
     * Only the two stream keys are checked here. A true result leads to a new stream, not an edit
     * of the bound one.
     */
    private static boolean isLiveStreamConfigChanged(YouTubeEventData youTubeEventData, Map<Integer, String> params) {
        boolean isConfigChanged = false;

        // Resolution
        if (hasParamValueChanged(params, 60003, youTubeEventData.getResolution())) {
            isConfigChanged = true;
            Log.d(TAG, "Resolution changed");
        }

        // Frame rate
        if (hasParamValueChanged(params, 60007, youTubeEventData.getFramerate())) {
            isConfigChanged = true;
            Log.d(TAG, "Framerate changed");
        }
        return isConfigChanged;
    }

    /**
     * Get the youtube event which is now 'live'
     *
     * @param youtubeDataApi {@link a_2}
     * @param broadcastId    String of broadcastId
     * @return {@link YouTubeEventData}
     */
    public static YouTubeEventData getBroadcastingEvent(a_2 youtubeDataApi, String broadcastId)
            throws IOException, LVBCustomException {
        String newlyCreatedStreamId;
        String returnedIngestionAddress;
        List<z> broadcastList = getLiveBroadcastLists(youtubeDataApi, broadcastId, "id,snippet,contentDetails,status");

        ArrayList<YouTubeEventData> event = new ArrayList<>(broadcastList.size());

        for (z broadcast : broadcastList) {
            String lifecycleStatus = broadcast.f().a();
            Log.i(TAG, "lifecycleStatus is : " + lifecycleStatus);

            // Any broadcast not in "liveStarting" or "live" makes the whole call return null, even
            // if other entries qualify. Only the first collected event is returned.
            if (!("liveStarting".equals(lifecycleStatus) || "live".equals(lifecycleStatus))) {
                return null;
            }

            YouTubeEventData data = new YouTubeEventData();
            data.setEvent(broadcast);

            // With no bound stream, the event is returned without a stream ID or ingestion URL.
            newlyCreatedStreamId = broadcast.a().a();
            if (newlyCreatedStreamId != null) {
                returnedIngestionAddress = getIngestionAddress(youtubeDataApi, newlyCreatedStreamId);
                data.setStreamId(newlyCreatedStreamId);
                data.setIngestionUrl(returnedIngestionAddress);
            }

            event.add(data);
        }

        if (!event.isEmpty()) {
            return event.get(0);
        }
        return null;
    }

    /**
     * Get the youtube event list
     *
     * @param youtubeDataApi {@link a_2}
     * @param broadcastId    String of broadcastId
     * @return {@link YouTubeEventData}
     */
    public static YouTubeEventData getALiveEvent(a_2 youtubeDataApi, String broadcastId)
            throws IOException, LVBCustomException {
        Log.i(TAG, "Requesting live events with specific broadcast id: " + broadcastId);

        String newlyCreatedStreamId;
        b returnedCdnSettings;
        String returnedIngestionAddress;
        List<z> broadcastList = getLiveBroadcastLists(youtubeDataApi, broadcastId, "id,snippet,contentDetails,status");

        ArrayList<YouTubeEventData> event = new ArrayList<>(broadcastList.size());

        for (z broadcast : broadcastList) {
            String lifecycleStatus = broadcast.f().a();
            Log.i(TAG, "lifecycleStatus is : " + lifecycleStatus);

            // Only a broadcast in "ready" is returned; any other state returns null.
            if (!"ready".equals(lifecycleStatus)) {
                return null;
            }

            YouTubeEventData data = new YouTubeEventData();
            data.setEvent(broadcast);

            newlyCreatedStreamId = broadcast.a().a();
            if (newlyCreatedStreamId != null) {
                // getCdnSettings throws LVBCustomException if the bound stream cannot be found, so
                // that case fails the whole call instead of returning null.
                returnedCdnSettings = getCdnSettings(youtubeDataApi, newlyCreatedStreamId);
                data.setResolution(returnedCdnSettings.e());
                data.setFramerate(returnedCdnSettings.a());

                data.setStreamId(newlyCreatedStreamId);
                u returnedStreamingAddress = returnedCdnSettings.d();
                returnedIngestionAddress = returnedStreamingAddress.a() + "/" + returnedStreamingAddress.d();
                data.setIngestionUrl(returnedIngestionAddress);
            }

            event.add(data);
        }

        if (!event.isEmpty()) {
            return event.get(0);
        }

        return null;
    }

    private static YouTubeEventData getLiveEvent(z
                                                         liveBroadcast, String returnedLiveStreamId, au
                                                         liveStream) {
        // The ingestion URL is the two address parts joined with one '/': parts "base" and "name"
        // give "base/name". A null stream ID is stored as "".
        u returnedStreamingAddress = liveStream.a().d();
        String returnedIngestionAddress = returnedStreamingAddress.a() + "/" + returnedStreamingAddress.d();
        logDebug("Get live event ingestion address is " + returnedIngestionAddress);
        YouTubeEventData data = new YouTubeEventData();
        data.setEvent(liveBroadcast);
        Log.d(TAG, "latency set : " + liveBroadcast.a().e());
        if (returnedLiveStreamId == null) {
            data.setStreamId("");
        } else {
            data.setStreamId(returnedLiveStreamId);
        }
        data.setIngestionUrl(returnedIngestionAddress);
        data.setResolution(liveStream.a().e());
        data.setFramerate(liveStream.a().a());
        Log.i(TAG, "YouTubeEventData with res : " + data.getResolution() + "  fps" + data.getFramerate());
        return data;
    }

    /**
     * Get the broadcast life cycle status
     *
     * @param youtubeDataApi {@link a_2}
     * @param broadcastId    String of broadcastId
     * @return broadcast Life Status String
     */
    public static String getBroadcastLifeCycleStatus(a_2 youtubeDataApi, String broadcastId)
            throws IOException, LVBCustomException {
        String lifeCycleStatus;
        List<z> liveBroadcastList = getLiveBroadcastLists(youtubeDataApi, broadcastId, "status");

        if (liveBroadcastList.isEmpty()) {
            Log.e(TAG, "getPrivacyStatus: Can't find a LiveBroadcast ID: " + broadcastId);
            // Not found returns "" here, while getPrivacyStatus returns null, so callers must test
            // for the matching sentinel.
            return "";
        }

        z returnedLiveBroadcast = liveBroadcastList.get(0);
        lifeCycleStatus = returnedLiveBroadcast.f().a();

        Log.i(TAG, "  - cur lifecycle status: " + lifeCycleStatus);

        return lifeCycleStatus;
    }

    /**
     * Get the stream status
     *
     * @param youtubeDataApi {@link a_2}
     * @param liveStreamId   String of liveStreamId
     * @return liveStream Status
     */
    public static String getStreamStatus(a_2 youtubeDataApi, String liveStreamId)
            throws IOException, LVBCustomException {
        String streamStatus;
        a_2.e.b list;
        list = youtubeDataApi.l().a("status");
        list.a(liveStreamId);

        ay returnedLiveStreamList = list.e();
        countNumberOfApiCalls();

        if (returnedLiveStreamList == null) {
            Log.e(TAG, "getStreamStatus - LiveStreamListResponse is null");
            throw new LVBCustomException("LiveStreamListResponse is null");
        }

        List<au> liveStreams = returnedLiveStreamList.a();

        // An unknown stream ID returns "" instead of throwing; only a null response throws.
        if (liveStreams.isEmpty()) {
            Log.e(TAG, "getStreamStatus: Can't find a LiveStream ID: " + liveStreamId);
            return "";
        }

        au returnedStream = liveStreams.get(0);
        streamStatus = returnedStream.e().a();
        Log.i(TAG, "  - Current livestream status: " + streamStatus);

        return streamStatus;
    }

    /**
     * Get the stream Id
     *
     * @param youtubeDataApi {@link a_2}
     * @param broadcastId   Stream id from this broadcast Id
     * @return liveStream Id
     */
    public static String getStreamId(a_2 youtubeDataApi, String broadcastId)
            throws IOException, LVBCustomException {
        String streamId;
        List<z> liveBroadcastList = getLiveBroadcastLists(youtubeDataApi, broadcastId, "contentDetails");
        z returnedLiveBroadcast;

        if (liveBroadcastList.isEmpty()) {
            Log.e(TAG, "getStreamId: Can't find a LiveBroadcast ID: " + broadcastId);
            // Not found returns "" rather than null or an exception.
            return "";
        }

        returnedLiveBroadcast = liveBroadcastList.get(0);
        streamId = returnedLiveBroadcast.a().a();

        Log.i(TAG, "  - Current livestream streamId: " + streamId);

        return streamId;
    }

    /**
     * Sets the event title
     *
     * @param youtubeDataApi {@link a_2}
     * @param eventData      {@link YouTubeEventData}
     * @param newTitle       String of newTitle
     */
    public static void setTitle(a_2 youtubeDataApi, YouTubeEventData eventData, String newTitle)
            throws IOException, LVBCustomException {
        if (eventData == null) {
            Log.e(TAG, "Invalid event data");
            throw new LVBCustomException("Invalid event data");
        }

        String broadcastId = eventData.getBroadcastId();
        List<z> liveBroadcastList = getLiveBroadcastLists(youtubeDataApi, broadcastId, "snippet");

        if (liveBroadcastList.isEmpty()) {
            Log.e(TAG, "setTitle: Can't find a LiveBroadcast ID: " + broadcastId);
            return;
        }

        z returnedLiveBroadcast = liveBroadcastList.get(0);
        returnedLiveBroadcast.a(returnedLiveBroadcast.e().b(newTitle));

        z returnedBroadcast = youtubeDataApi.j().b("snippet", returnedLiveBroadcast).e();

        countNumberOfApiCalls();

        if (returnedBroadcast == null) {
            Log.e(TAG, "setTitle - LiveBroadcast is null");
            throw new LVBCustomException("LiveBroadcast is null");
        }

        Log.d(TAG, "\n================== Returned LiveBroadcast ==================\n");
        Log.d(TAG, "  - Title: " + returnedBroadcast.e().f());
    }

    /**
     * Sets the description
     *
     * @param youtubeDataApi    {@link a_2}
     * @param eventData         {@link YouTubeEventData}
     * @param newDescription String of newDescription
     */
    public static void setDescription(a_2 youtubeDataApi, YouTubeEventData eventData, String newDescription)
            throws IOException, LVBCustomException {
        if (eventData == null) {
            Log.e(TAG, "Invalid event data");
            throw new LVBCustomException("Invalid event data");
        }

        String broadcastId = eventData.getBroadcastId();
        List<z> liveBroadcastList = getLiveBroadcastLists(youtubeDataApi, broadcastId, "snippet");

        if (liveBroadcastList.isEmpty()) {
            Log.e(TAG, "setDescription: Can't find a LiveBroadcast ID: " + broadcastId);
            return;
        }

        z returnedLiveBroadcast = liveBroadcastList.get(0);
        returnedLiveBroadcast.a(returnedLiveBroadcast.e().a(newDescription));

        z returnedBroadcast = youtubeDataApi.j().b("snippet", returnedLiveBroadcast).e();

        countNumberOfApiCalls();

        if (returnedBroadcast == null) {
            Log.e(TAG, "setDescription - LiveBroadcast is null");
            throw new LVBCustomException("LiveBroadcast is null");
        }

        Log.d(TAG, "\n================== Returned LiveBroadcast ==================\n");
        Log.d(TAG, "  - Description: " + returnedBroadcast.e().a());
    }

    /**
     * Sets the projection type
     *
     * @param youtubeDataApi {@link a_2}
     * @param eventData      {@link YouTubeEventData}
     * @param newProjection  String of newProjection
     */
    public static void setProjectionType(a_2 youtubeDataApi, YouTubeEventData eventData, String newProjection)
            throws IOException, LVBCustomException {
        if (eventData == null) {
            Log.e(TAG, "Invalid event data");
            throw new LVBCustomException("Invalid event data");
        }

        String broadcastId = eventData.getBroadcastId();
        List<z> liveBroadcastList = getLiveBroadcastLists(youtubeDataApi, broadcastId, "contentDetails");

        if (liveBroadcastList.isEmpty()) {
            Log.e(TAG, "setProjectionType: Can't find a LiveBroadcast ID: " + broadcastId);
            return;
        }

        z returnedLiveBroadcast = liveBroadcastList.get(0);
        returnedLiveBroadcast.a(returnedLiveBroadcast.a().b(newProjection));

        z returnedBroadcast = youtubeDataApi.j().b("contentDetails", returnedLiveBroadcast).e();
        countNumberOfApiCalls();

        if (returnedBroadcast == null) {
            Log.e(TAG, "setProjectionType - LiveBroadcast is null");
            throw new LVBCustomException("LiveBroadcast is null");
        }

        Log.d(TAG, "\n================== Returned LiveBroadcast ==================\n");
        Log.d(TAG, "  - Projection: " + returnedBroadcast.a().f());
    }

    /**
     * Sets the latency preference
     *
     * @param youtubeDataApi {@link a_2}
     * @param eventData      {@link YouTubeEventData}
     * @param newLatency     String of newLatency
     */
    public static void setLatencyPreference(a_2 youtubeDataApi, YouTubeEventData eventData, String newLatency)
            throws IOException, LVBCustomException {
        if (eventData == null) {
            Log.e(TAG, "Invalid event data");
            throw new LVBCustomException("Invalid event data");
        }

        String broadcastId = eventData.getBroadcastId();
        List<z> liveBroadcastList = getLiveBroadcastLists(youtubeDataApi, broadcastId, "contentDetails");

        if (liveBroadcastList.isEmpty()) {
            Log.e(TAG, "setLatencyPreference: Can't find a LiveBroadcast ID: " + broadcastId);
            return;
        }

        z returnedLiveBroadcast = liveBroadcastList.get(0);
        aa contentDetail = returnedLiveBroadcast.a().a(newLatency);
        // Same flag rules as updateBroadcastEvent: "ultraLow" gives a(false), "normal" gives
        // b(false), and otherwise both are true.
        if (contentDetail.e().contentEquals("ultraLow")) {
            contentDetail.a(false);
        } else {
            contentDetail.a(true);
        }
        if (contentDetail.e().contentEquals("normal")) {
            contentDetail.b(false);
        } else {
            contentDetail.b(true);
        }

        returnedLiveBroadcast.a(contentDetail);

        z returnedBroadcast = youtubeDataApi.j().b("contentDetails", returnedLiveBroadcast).e();
        countNumberOfApiCalls();

        if (returnedBroadcast == null) {
            Log.e(TAG, "setLatencyPreference - LiveBroadcast is null");
            throw new LVBCustomException("LiveBroadcast is null");
        }

        Log.d(TAG, "\n================== Returned LiveBroadcast ==================\n");
        Log.d(TAG, "  - Latency: " + returnedBroadcast.a().e());
    }


    /**
     * Returns three statistics counts of the video, "0" where a count is missing
     *
     * @param youtubeDataApi {@link a_2}
     * @param broadcastId    String of broadcastId
     * @return String[0], String[1] -> counts from the video statistics
     * String[2] -> count from the live streaming details
     */
    public static String[] getStatisticsCount(a_2 youtubeDataApi, String broadcastId) throws IOException {
        a_2.f.a videoCount;
        ArrayList<bh> videoList;
        videoCount = youtubeDataApi.m().a("statistics,liveStreamingDetails");
        videoCount.a(broadcastId);

        bm videoRequest = videoCount.e();
        countNumberOfApiCalls();

        String[] stats = new String[3];

        // Every count defaults to "0", so a missing video, missing statistics or a null response
        // all yield "0" rather than null.
        for (int i = 0; i < stats.length; i++) {
            stats[i] = "0";
        }

        if (videoRequest == null) {
            Log.e(TAG, "VideoListResponse is null");
        } else {
            videoList = (ArrayList<bh>) videoRequest.a();

            // Only the first video in the response is read.
            if (!videoList.isEmpty()) {
                //Get counts from the video statistics
                if (videoList.get(0).d() != null) {
                    if (videoList.get(0).d().d() != null) {
                        stats[0] = videoList.get(0).d().d().toString();
                    }

                    if (videoList.get(0).d().a() != null) {
                        stats[1] = videoList.get(0).d().a().toString();
                    }
                }

                //Get count from LiveStreamingDetails
                bn getStreaming = videoList.get(0).a();
                if (getStreaming != null && getStreaming.a() != null) {
                    stats[2] = getStreaming.a().toString();
                }
            }
        }

        return stats;
    }

    /**
     * Start the live event
     *
     * @param youtubeDataApi {@link a_2}
     * @param broadcastId    String of broadcastId
     */
    public static void startEvent(a_2 youtubeDataApi, String broadcastId)
            throws IOException {
        Log.i(TAG, "startEvent broadcastId = " + broadcastId);
        String broadcastStatus = "live";
        // Sends the status "live" for broadcastId. The response is discarded, so failure shows
        // only as a thrown IOException.
        youtubeDataApi.j().a(broadcastStatus, broadcastId, "status").e();
        countNumberOfApiCalls();
    }

    /**
     * End the live event
     *
     * @param youtubeDataApi {@link a_2}
     * @param broadcastId    String of broadcastId
     */
    public static void endEvent(a_2 youtubeDataApi, String broadcastId)
            throws IOException {
        Log.i(TAG, "endEvent broadcastId = " + broadcastId);
        String broadcastStatus = "complete";
        // Sends the status "complete" for broadcastId. The response is discarded, so failure shows
        // only as a thrown IOException.
        youtubeDataApi.j().a(broadcastStatus, broadcastId, "status").e();
        countNumberOfApiCalls();
    }

    /**
     * Requests the list of a stream. Only used for inner method.
     *
     * @param youtubeDataApi {@link a_2}
     * @param liveStreamId   String of liveStreamId
     * @return List of stream
     */

    private static List<au> getStreamList(a_2 youtubeDataApi, String liveStreamId)
            throws IOException, LVBCustomException {
        // Only the "cdn" part is requested, so callers may read only the CDN settings from the
        // returned streams.
        a_2.e.b streamListQuery = youtubeDataApi.l().a("cdn");
        streamListQuery.a(liveStreamId);

        ay returnedStreamList = streamListQuery.e();
        countNumberOfApiCalls();

        if (returnedStreamList == null) {
            Log.e(TAG, "getStreamList - LiveStreamListResponse is null");
            throw new LVBCustomException("LiveStreamListResponse is null");
        }

        return returnedStreamList.a();
    }

    /**
     * Get IngestionAddress of liveStreamId. Only used for inner method.
     *
     * @param youtubeDataApi {@link a_2}
     * @param liveStreamId   String of liveStreamId
     * @return String of IngestionAddress
     */
    private static String getIngestionAddress(a_2 youtubeDataApi, String liveStreamId)
            throws IOException, LVBCustomException {
        List<au> streamList = getStreamList(youtubeDataApi, liveStreamId);
        String ingestionAddress = "";

        // Returns "" when the stream is not found and does not throw in that case.
        if (!streamList.isEmpty()) {
            au returnedStream = streamList.get(0);
            u returnedStreamingAddress = returnedStream.a().d();

            ingestionAddress = returnedStreamingAddress.a() + "/" + returnedStreamingAddress.d();
        }

        return ingestionAddress;
    }

    /**
     * Gets the CDN setting of liveStreamId
     *
     * @param youtubeDataApi {@link a_2}
     * @param streamId       String of streamId
     * @return {@link b}
     */
    private static b getCdnSettings(a_2 youtubeDataApi, String streamId)
            throws IOException, LVBCustomException {
        List<au> returnedStreamList = getStreamList(youtubeDataApi, streamId);

        // Unlike getIngestionAddress, an unknown stream ID throws here.
        if (returnedStreamList.isEmpty()) {
            throw new LVBCustomException("Returned Stream list is null");
        }

        au cdnSettingsStream = returnedStreamList.get(0);
        return cdnSettingsStream.a();
    }

    /**
     * Sets the privacy status of broadcast Id
     *
     * @param youtubeDataApi {@link a_2}
     * @param broadcastId    String of broadcastId
     * @param newStatus      String of newStatus
     * @return true -> privacy update successful
     * false -> privacy update failed
     */
    public static boolean setPrivacyStatus(a_2 youtubeDataApi, String broadcastId, String newStatus)
            throws IOException, LVBCustomException {
        boolean updateSuccessful;
        Log.i(TAG, "setPrivacyStatus broadcastId: " + broadcastId + ", status: " + newStatus);

        List<z> liveBroadcastList = getLiveBroadcastLists(youtubeDataApi, broadcastId, "status");

        if (liveBroadcastList.isEmpty()) {
            Log.e(TAG, "setPrivacyStatus: Can't find a LiveBroadcast ID: " + broadcastId);
            return false;
        }

        z returnedLiveBroadcast = liveBroadcastList.get(0);
        returnedLiveBroadcast.a(returnedLiveBroadcast.f().a(newStatus));

        z returnedBroadcast = youtubeDataApi.j().b("status", returnedLiveBroadcast).e();

        countNumberOfApiCalls();

        if (returnedBroadcast == null) {
            Log.e(TAG, "setPrivacyStatus - LiveBroadcast is null");
            throw new LVBCustomException("LiveBroadcast is null");
        }

        Log.d(TAG, "\n================== Returned LiveBroadcast ==================\n");
        // true is returned only after a non-null update response. Not found returns false, and
        // other failures throw.
        updateSuccessful = true;
        Log.d(TAG, "  - PrivacyStatus: " + returnedBroadcast.f().d());
        return updateSuccessful;
    }

    /**
     * Gets the current liveBroadcast privacy status
     *
     * @param youtubeDataApi {@link a_2}
     * @param broadcastId    String of broadcastId
     * @return String of privacyStatus
     */
    public static String getPrivacyStatus(a_2 youtubeDataApi, String broadcastId)
            throws IOException, LVBCustomException {
        String privacyStatus;

        List<z> liveBroadcastList = getLiveBroadcastLists(youtubeDataApi, broadcastId, "status");

        if (liveBroadcastList.isEmpty()) {
            Log.e(TAG, "getPrivacyStatus: Can't find a LiveBroadcast ID: " + broadcastId);
            // Returns null when not found, unlike the "" returned by getBroadcastLifeCycleStatus
            // and getStreamStatus.
            return null;
        }

        z returnedLiveBroadcast = liveBroadcastList.get(0);
        privacyStatus = returnedLiveBroadcast.f().d();

        Log.i(TAG, "  - cur privacy status: " + privacyStatus);

        return privacyStatus;
    }


    /**
     * Sets the cdn format
     *
     * @param youtubeDataApi {@link a_2}
     * @param eventData      {@link YouTubeEventData}
     * @param format         resolution of the stream
     * @param frameRate      frame rate of the stream
     * @return {@link YouTubeEventData}
     */
    public static YouTubeEventData setCdnFormat(a_2 youtubeDataApi, YouTubeEventData eventData, String format, String frameRate)
            throws IOException, LVBCustomException {
        if (eventData == null) {
            Log.e(TAG, "Invalid event data");
            throw new LVBCustomException("Invalid event data");
        }

        au returnedLiveStream;
        String newlyCreatedStreamId;
        String returnedIngestionAddress;
        List<au> returnedStreamList = getStreamList(youtubeDataApi, eventData.getStreamId());
        Log.d(TAG, "frame rate" + frameRate + " resolution" + format);
        if (returnedStreamList.isEmpty()) {
            throw new LVBCustomException("returned stream list is empty");
        } else {
            returnedLiveStream = returnedStreamList.get(0);
            b returnedCdnSettings = returnedLiveStream.a();

            // A null frameRate or format leaves that setting as the service returned it, so either
            // can be changed alone.
            if (!(frameRate == null)) {
                returnedCdnSettings.a(frameRate);
            }

            if (!(format == null)) {
                returnedCdnSettings.c(format);
            }

            // Updates the existing stream in place with only the "cdn" part. Unlike
            // createAndBindLiveStream, no new stream is inserted and nothing is rebound.
            au returnedStream = youtubeDataApi.l().b("cdn", returnedLiveStream).e();

            countNumberOfApiCalls();

            if (returnedStream == null) {
                Log.e(TAG, "setCdnFormat - LiveStream is null");
                throw new LVBCustomException("LiveStream is null");
            }

            newlyCreatedStreamId = returnedStream.d();
            u returnedStreamingAddress = returnedStream.a().d();
            returnedIngestionAddress = returnedStreamingAddress.a() + "/" + returnedStreamingAddress.d();
            logDebug("setCdnFormat : ingestion address is " + returnedIngestionAddress);

            // The stream ID and ingestion URL are re-read from the update response rather than
            // kept from eventData.
            eventData.setStreamId(newlyCreatedStreamId);
            eventData.setIngestionUrl(returnedIngestionAddress);
            eventData.setResolution(returnedStream.a().e());
            eventData.setFramerate(returnedStream.a().a());
            Log.i(TAG, "Resolution is changed to " + returnedStream.a().e());
            return eventData;
        }
    }

    /**
     * Requests the list of a liveBroadcast
     *
     * @param youtubeDataApi {@link a_2}
     * @param broadcastId    String of broadcastId
     * @param part           parts of the liveBroadcast to request
     * @return List containing a LiveBroadcast
     */
    private static List<z> getLiveBroadcastLists(a_2 youtubeDataApi, String broadcastId, String part)
            throws IOException, LVBCustomException {
        a_2.c.d liveBroadcastQuery = youtubeDataApi.j().b(part);
        liveBroadcastQuery.a(broadcastId);

        ab returnedListResponse = liveBroadcastQuery.e();
        countNumberOfApiCalls();

        // Only a null response throws. An empty list is returned as it is, and each caller chooses
        // its own not-found result.
        if (returnedListResponse == null) {
            Log.e(TAG, "getLiveBroadcastLists - LiveBroadcastListResponse is null");
            throw new LVBCustomException("LiveBroadcastListResponse is null");
        }

        return returnedListResponse.a();
    }

    /**
     * Get channel name
     *
     * @param youtubeDataApi {@link a_2}
     * @return String of channel name
     */

    public static String getChannelName(a_2 youtubeDataApi) throws IOException, LVBCustomException {
        String name = null;

        j channelList;
        a_2.b.a channelsListMine = youtubeDataApi.i().a("snippet");
        channelsListMine.a(true);
        channelList = channelsListMine.e();

        if (channelList == null) {
            Log.e(TAG, "ChannelListResponse is null");
            throw new LVBCustomException("ChannelListResponse is null");
        }

        List<c> returnChannelList = channelList.a();

        if (!returnChannelList.isEmpty() && returnChannelList.get(0).a() != null) {
            name = returnChannelList.get(0).a().a();
        }

        // Never returns null: no channel, a missing entry or an empty name all give "".
        if (returnChannelList.isEmpty() || name == null || name.length() == 0) {
            Log.e(TAG, "channel is not exists for authorized account");
            return "";
        }

        return name;
    }

    /**
     * Inserts a new liveStream titled like the event and binds it to the broadcast
     *
     * @param youtubeDataApi {@link a_2}
     * @param eventData      {@link YouTubeEventData}
     * @param newFormat      resolution of the stream
     * @param frameRate      frame rate of the stream
     * @return {@link YouTubeEventData}
     */
    public static YouTubeEventData createAndBindLiveStream(a_2 youtubeDataApi, YouTubeEventData eventData, String newFormat, String frameRate)
            throws IOException, LVBCustomException {
        // eventData must be non-null, since nothing here checks it. The new stream is titled with
        // the event's current title.
        String eventTitle = eventData.getBroadcastTitle();

        au liveStream = createLiveStream(eventTitle, newFormat, frameRate);

        au returnedStream = youtubeDataApi.l().a("snippet,cdn", liveStream).e();

        countNumberOfApiCalls();

        if (returnedStream == null) {
            Log.e(TAG, "createAndBindLiveStream - LiveStream is null");
            throw new LVBCustomException("LiveStream is null");
        }

        String streamId = returnedStream.d();

        String broadcastId = eventData.getBroadcastId();

        // Bind the new stream to the broadcast.
        a_2.c.a liveBroadcastQuery = youtubeDataApi.j().a(broadcastId, "id,contentDetails");
        liveBroadcastQuery.a(streamId);
        liveBroadcastQuery.e();

        countNumberOfApiCalls();

        u returnedStreamingAddress = returnedStream.a().d();
        String returnedIngestionAddress = returnedStreamingAddress.a() + "/" + returnedStreamingAddress.d();
        logDebug("ingestion address is " + returnedIngestionAddress);

        // A null streamId is stored as "" so that eventData never holds a null stream ID from this
        // path.
        if (streamId == null) {
            eventData.setStreamId("");
        } else {
            eventData.setStreamId(streamId);
        }

        eventData.setIngestionUrl(returnedIngestionAddress);
        eventData.setResolution(returnedStream.a().e());
        eventData.setFramerate(returnedStream.a().a());

        synchronized (mVariablesLock) {
            // The stream changed, so chat paging restarts without a token.
            mNextPageChatToken = null;
        }

        return eventData;
    }

    /**
     * Get chat items
     *
     * @param youtubeDataApi {@link a_2}
     * @param chatId         String of chatId
     * @return {@link ChatMessageListResponse}
     */
    public static ChatMessageListResponse getChatItems(a_2 youtubeDataApi, String chatId) {
        // This method never throws. Every exception is logged and the response is still returned,
        // possibly without a message list or polling interval.
        ChatMessageListResponse chatMessageResponse = new ChatMessageListResponse();

        try {
            String part = "snippet, authorDetails";

            a_2.d.a chatListRequest = youtubeDataApi.k().a(chatId, part);

            // One token is kept for the whole class, not one per chatId. createLiveEvent and
            // createAndBindLiveStream clear it so that the first fetch for a new event is sent
            // without a token.
            String pageToken;
            synchronized (mVariablesLock) {
                pageToken = mNextPageChatToken;
            }
            if (pageToken != null) {
                logDebug("requesting next page with token " + pageToken);
                chatListRequest.a(pageToken);
            }

            aj apiResponse;
            apiResponse = chatListRequest.e();

            if (apiResponse != null) {
                synchronized (mVariablesLock) {
                    // The token is saved before the messages are processed. If anything below
                    // throws, this page is dropped, and the next call continues after it instead
                    // of fetching it again.
                    mNextPageChatToken = apiResponse.d();
                }
                logDebug("Next Page Token : " + mNextPageChatToken);
                if (apiResponse.e() != null) {
                    Log.d(TAG, "Results per page : " + (apiResponse.e().a()));
                    Log.d(TAG, "Total Results : " + (apiResponse.e().d()));
                }

                chatMessageResponse.setPollingIntervalms(apiResponse.f());
                logDebug("polling interval is " + apiResponse.f());

                List<ag> liveChateMessages = apiResponse.a();
                if (liveChateMessages != null) {
                    logDebug("liveChateMessages size " + liveChateMessages.size());

                    ChatMessageList chatMessageList = new ChatMessageList();
                    for (ag chatData : liveChateMessages) {
                        if (chatData != null) {
                            ChatMessage chatMessage = new ChatMessage();
                            logDebug("Message id is " + chatData.d());
                            chatMessage.setId(chatData.d());

                            // This parse runs for every message, before the display check. If it
                            // throws, or the fallbackText lookup below throws, the outer catch
                            // ends the whole page. No ChatMessageList is then set on the response,
                            // although the polling interval already is.
                            JSONObject jsonObject = new JSONObject(chatData.g());

                            // When this part is null the message is still added, carrying only its
                            // id and any author fields.
                            if (chatData.e() != null) {
                                boolean displayContent = chatData.e().e();
                                Log.d(TAG, "Has Display Content :" + displayContent);
                                // A message whose display flag is false is skipped and never added
                                // to the list.
                                if (!displayContent) {
                                    continue;
                                }

                                String messageType = chatData.e().k();
                                m publishTime = chatData.e().h();
                                String textDisplayMessage = null;

                                //for debug
                                String authorChannelId = chatData.e().a();
                                String liveChatId = chatData.e().f();
                                //End for debug

                                logDebug("Author channel id : " + authorChannelId);
                                logDebug("LiveChat Id: " + liveChatId);
                                logDebug("Message Type : " + messageType + " internal type " + getMessageType(messageType));
                                logDebug("published At : " + publishTime.toString() + " timeZone " + publishTime.a());

                                if (chatData.e().j() != null) {
                                    textDisplayMessage = chatData.e().j().a();
                                    logDebug("TextMessageDetails : " + textDisplayMessage);
                                } else {
                                    Log.d(TAG, "TextMessageDetails is null");
                                }

                                // Text comes from the first non-null of three sources, in this
                                // order: the text details, the display message, then
                                // "fallbackText" from the parsed JSON.
                                if (textDisplayMessage == null) {
                                    textDisplayMessage = chatData.e().d();
                                    Log.d(TAG, "Display message : " + textDisplayMessage);
                                }

                                if (textDisplayMessage == null) {
                                    textDisplayMessage = jsonObject.getJSONObject("snippet").getString("fallbackText");
                                    Log.d(TAG, "Fallback text is " + textDisplayMessage);
                                }

                                chatMessage.setType(getMessageType(messageType));
                                chatMessage.setPublishTime(publishTime.toString());

                                // Html.fromHtml turns markup and character entities into plain
                                // text. The two-argument form with flags 0 is used from API 24,
                                // where the one-argument form is deprecated.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                    chatMessage.setTextMessage(Html.fromHtml(textDisplayMessage, 0).toString());
                                } else {
                                    chatMessage.setTextMessage(Html.fromHtml(textDisplayMessage).toString());
                                }
                            }

                            if (chatData.a() != null) {
                                logDebug("Author channel id : " + chatData.a().a());
                                logDebug("Author channel url : " + chatData.a().d());
                                logDebug("Author display name : " + chatData.a().e());
                                logDebug("Author Image url : " + chatData.a().j());
                                logDebug("Author is Chat owner : " + chatData.a().h());
                                logDebug("Author is chat moderator : " + chatData.a().f());

                                chatMessage.setProfileName(chatData.a().e());
                                chatMessage.setProfileImgUrl(chatData.a().j());
                            }

                            chatMessageList.addChatMessage(chatMessage);
                        }
                    }
                    chatMessageResponse.setChatMessageList(chatMessageList);
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "IO exception occured " + e);

        } catch (Exception e) {
            Log.d(TAG, "Exception occured " + e);
        }
        return chatMessageResponse;
    }

    // Maps the YouTube message type to the internal message type code.
    private static int getMessageType(String eventType) {
        // Types are matched by substring in this order. Any type containing "text" maps to 4000
        // even if it also contains a later keyword, and anything unmatched maps to 4003. eventType
        // must be non-null.
        if (eventType.contains("text")) {
            return 4000;
        } else if (eventType.contains("tombstone")) {
            return 4001;
        } else if (eventType.contains("fanFundingEvent")) {
            return 4002;
        } else {
            return 4003;
        }
    }

    /**
     * Format and frame rate are copied as given, including null. The "rtmp" value is the same for
     * every stream created here.
     */
    private static au createLiveStream(String streamTitle, String newFormat, String frameRate) {
        az liveStreamSnippet = new az();
        //LiveStreamSnippet

        liveStreamSnippet.a(streamTitle);

        b cdnSettings = new b();    //CDN part

        Log.i(TAG, String.format("resolution = " + newFormat + "framerate = " + frameRate));
        cdnSettings.a(frameRate);
        cdnSettings.c(newFormat);
        cdnSettings.b("rtmp");

        au liveStream = new au();

        liveStream.a("youtube#liveStream");
        liveStream.a(liveStreamSnippet);
        liveStream.a(cdnSettings);

        return liveStream;
    }

    private static void countNumberOfApiCalls() {
    }

    private static void logDebug(String msg) {
    }

    /**
     * All members are static, and the private constructor prevents instances.
     */
    private YouTubeApi() {
    }
}
