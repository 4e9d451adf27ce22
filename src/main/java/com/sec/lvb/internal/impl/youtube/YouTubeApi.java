/*
 * Wraps the YouTube Data API client in static calls that create, read, change, start, end and
 * delete a live broadcast and the live stream bound to it, and that read view statistics, the
 * channel name and live chat messages. Each call takes the YouTube client from the caller and runs
 * its requests at once, so failures come back as IOException or LVBCustomException. Most broadcast
 * changes first list the broadcast by id with only the needed parts, change that fetched object
 * and send it back with update, so untouched fields keep their current values. A new event is
 * built in a fixed order: insert the broadcast, insert a stream, then bind the stream to the
 * broadcast by both server ids. Results go back as YouTubeEventData, filled with the broadcast,
 * stream id, ingestion URL, resolution and frame rate. State shared across calls sits in static
 * fields, among them the chat page token, which getChatItems advances under a lock and which event
 * creation and stream rebinding reset.
 */
package com.sec.lvb.internal.impl.youtube;

import android.os.Build;
import android.text.Html;
import android.util.Log;

import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.CdnSettings;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.IngestionInfo;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveBroadcastContentDetails;
import com.google.api.services.youtube.model.LiveBroadcastListResponse;
import com.google.api.services.youtube.model.LiveBroadcastSnippet;
import com.google.api.services.youtube.model.LiveBroadcastStatus;
import com.google.api.services.youtube.model.LiveChatMessage;
import com.google.api.services.youtube.model.LiveChatMessageListResponse;
import com.google.api.services.youtube.model.LiveStream;
import com.google.api.services.youtube.model.LiveStreamListResponse;
import com.google.api.services.youtube.model.LiveStreamSnippet;
import com.google.api.services.youtube.model.MonitorStreamInfo;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.google.api.services.youtube.model.VideoLiveStreamingDetails;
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
    /**
     * Page token for the next live chat page; null makes the next getChatItems call ask for the
     * first page. Being static, it is a single cursor for the whole process rather than one per
     * chat id, and it is set back to null whenever a new broadcast is created or a new stream is
     * bound.
     */
    private static String mNextPageChatToken = null;
    /**
     * How far ahead of the request time a new broadcast is scheduled, in milliseconds: 5000 puts
     * the start five seconds after the clock reading.
     */
    private static final int FUTURE_DATE_OFFSET_MILLIS = 5000;

    /**
     * Creates a liveEvent
     *
     * @param youtubeDataApi {@link YouTube}
     * @param eventRequest {@link YouTubeEventRequest}
     * @return {@link YouTubeEventData}
     */
    public static YouTubeEventData createLiveEvent(YouTube youtubeDataApi, YouTubeEventRequest eventRequest)
            throws IOException, LVBCustomException {
        // Ask the current date from the system to schedule the event.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // The pattern writes a literal Z, so the formatter must use UTC for the text to match;
        // this text only goes to the log, while the snippet below takes the Date itself.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Add 5sec to the current time to create the event.
        long startTimeMillis = System.currentTimeMillis() + FUTURE_DATE_OFFSET_MILLIS;
        // The Date holds the shifted instant: a clock reading of 1,000,000 ms gives a start of
        // 1,005,000 ms.
        Date date = new Date();
        date.setTime(startTimeMillis);
        String timeText = dateFormat.format(date);

        Log.i(TAG, String.format("Creating event: name='%s', date='%s'.", eventRequest.getBroadcastTitle(), timeText));

        // Create a snippet with title, start time, and description.
        LiveBroadcastSnippet liveBroadcastSnippet = new LiveBroadcastSnippet();
        liveBroadcastSnippet.setTitle(eventRequest.getBroadcastTitle());
        // DateTime built from the Date keeps the absolute instant, so the scheduled start does not
        // depend on the device time zone.
        liveBroadcastSnippet.setScheduledStartTime(new DateTime(date));
        liveBroadcastSnippet.setDescription(eventRequest.getBroadcastDescription());

        LiveBroadcastContentDetails liveBroadcastContentDetails = new LiveBroadcastContentDetails();
        MonitorStreamInfo monitorStream = new MonitorStreamInfo();

        // New broadcasts are created with the monitor stream turned off; the MonitorStreamInfo
        // only reaches the request once set on the content details.
        monitorStream.setEnableMonitorStream(false);
        liveBroadcastContentDetails.setMonitorStream(monitorStream);
        liveBroadcastContentDetails.setProjection(eventRequest.getProjectionType());

        // enableLowLatency starts as true and is turned off below only for the "normal"
        // preference.
        liveBroadcastContentDetails.setEnableLowLatency(true);
        liveBroadcastContentDetails.setLatencyPreference(eventRequest.getLatency());
        // These flags follow the latency read back. "ultraLow" sets enableDvr false and "normal"
        // sets enableLowLatency false; any other value keeps the enableLowLatency true set above.
        // On this path enableDvr is never set to true, whereas the update methods set both flags
        // for every value.
        if (liveBroadcastContentDetails.getLatencyPreference().contentEquals("ultraLow")) {
            liveBroadcastContentDetails.setEnableDvr(false);
        }
        if (liveBroadcastContentDetails.getLatencyPreference().contentEquals("normal")) {
            liveBroadcastContentDetails.setEnableLowLatency(false);
        }

        Log.d(TAG, "setting latency preference " + eventRequest.getLatency() + " enableLowLatency " + liveBroadcastContentDetails.getEnableLowLatency());

        LiveBroadcastStatus status = new LiveBroadcastStatus();
        status.setPrivacyStatus(eventRequest.getPrivacyStatus());

        // Create the liveBroadcast with the defined liveBroadcastVariables and 'insert' it to get a LiveBroadcast instance.
        LiveBroadcast liveBroadcast = new LiveBroadcast();
        // Kind string of a live broadcast resource as the API names it.
        liveBroadcast.setKind("youtube#liveBroadcast");
        liveBroadcast.setSnippet(liveBroadcastSnippet);
        liveBroadcast.setStatus(status);
        liveBroadcast.setContentDetails(liveBroadcastContentDetails);

        // The part string tells the server which sections of the body to store and return; the
        // returned broadcast carries the server id the bind step needs.
        LiveBroadcast returnedLiveBroadcast = youtubeDataApi.liveBroadcasts().insert("snippet,status,contentDetails", liveBroadcast).execute();

        if (returnedLiveBroadcast == null) {
            Log.e(TAG, "LiveBroadcast is null");
            throw new LVBCustomException("LiveBroadcast is null");
        }

        countNumberOfApiCalls();

        // The stream takes the broadcast title as its own title, plus the requested resolution and
        // frame rate.
        LiveStream liveStream = createLiveStream(eventRequest.getBroadcastTitle(), eventRequest.getResolution(), eventRequest.getFramerate());
        LiveStream returnedStream = youtubeDataApi.liveStreams().insert("snippet,cdn", liveStream).execute();

        countNumberOfApiCalls();

        if (returnedStream == null) {
            Log.e(TAG, "LiveStream is null");
            throw new LVBCustomException("LiveStream is null");
        }

        // Bind the new stream to the broadcast.
        YouTube.LiveBroadcasts.Bind liveBroadcastQuery = youtubeDataApi.liveBroadcasts().bind(returnedLiveBroadcast.getId(), "id,contentDetails");
        liveBroadcastQuery.setStreamId(returnedStream.getId());
        liveBroadcastQuery.execute();

        countNumberOfApiCalls();
        // Clearing the token makes the next chat poll start at the first page for the new
        // broadcast.
        synchronized (mVariablesLock) {
            mNextPageChatToken = null;
        }

        // The stream's getId() is passed separately; getLiveEvent stores "" when it is null.
        return getLiveEvent(returnedLiveBroadcast, returnedStream.getId(), returnedStream);
    }

    /**
     * Deletes a liveEvent
     *
     * @param youtubeDataApi {@link YouTube}
     * @param broadcastId    String of broadcastId
     */
    public static void deleteLiveEvent(YouTube youtubeDataApi, String broadcastId) throws IOException {
        // Deletes by id only; no YouTubeEventData is touched here.
        youtubeDataApi.liveBroadcasts().delete(broadcastId).execute();
        countNumberOfApiCalls();
    }

    /**
     * Update the broadcast event
     *
     * @param youtubeDataApi {@link YouTube}
     * @param eventData      {@link YouTubeEventData}
     * @param paramMap       parameters for updating youtube events
     * @return {@link YouTubeEventData}
     */
    public static YouTubeEventData updateBroadcastEvent(YouTube youtubeDataApi, YouTubeEventData eventData, Map<Integer, String> paramMap)
            throws IOException, LVBCustomException {
        // A null event gives null here, whereas the single-field setters throw LVBCustomException
        // for the same input.
        if (eventData == null) {
            Log.i(TAG, "invalid event data ");
            return null;
        }

        // The broadcast is fetched and updated only when at least one broadcast key in paramMap
        // holds a value different from the stored one; otherwise the list and update calls are
        // skipped.
        if (isLivebroadcastConfigChanged(eventData, paramMap)) {
            Log.i(TAG, "updateBroadcastEvent broadcastId: " + eventData.getBroadcastId());

            List<LiveBroadcast> broadcastList = getLiveBroadcastLists(youtubeDataApi, eventData.getBroadcastId(), "id,snippet,status,contentDetails");

            if (broadcastList.isEmpty()) {
                Log.e(TAG, "updateBroadcastEvent: Can't find a LiveBroadcast ID: " + eventData.getBroadcastId());
                return null;
            }

            // Only the first listed broadcast is used.
            LiveBroadcast broadcast = broadcastList.get(0);
            // Despite its name, orientationConfig holds the privacy status to send.
            String orientationConfig = eventData.getPrivacyStatus(paramMap);
            Log.d(TAG, "Updating privacy " + orientationConfig);
            broadcast.setStatus(broadcast.getStatus().setPrivacyStatus(orientationConfig));

            String title = eventData.getBroadcastTitle(paramMap);
            String description = eventData.getBroadcastDescription(paramMap);
            // The start time is read from eventData without paramMap, so this update does not take
            // a new start time from the map; it is sent again with the new title and description.
            String startTime = eventData.getScheduledStartTime();

            Log.d(TAG, "Updating title , desc and time: " + title + "," + description + "," + startTime);
            broadcast.setSnippet(
                    broadcast.getSnippet()
                            .setTitle(title)
                            .setDescription(description)
                            .setScheduledStartTime(new DateTime(startTime))
            );
            String projection = eventData.getProjectionType(paramMap);
            String latency = eventData.getLatency(paramMap);
            // Projection and latency are set on the fetched content details, so the other fields
            // in that part go back as fetched.
            LiveBroadcastContentDetails contentDetail = broadcast.getContentDetails().setProjection(projection).setLatencyPreference(latency);

            // Both flags are set every time, so nothing from the previous latency carries over.
            // "ultraLow" gives enableDvr false and enableLowLatency true, "normal" gives enableDvr
            // true and enableLowLatency false, and any other value gives both true.
            if (latency.contentEquals("ultraLow")) {
                contentDetail.setEnableDvr(false);
            } else {
                contentDetail.setEnableDvr(true);
            }
            if (latency.contentEquals("normal")) {
                contentDetail.setEnableLowLatency(false);
            } else {
                contentDetail.setEnableLowLatency(true);
            }

            broadcast.setContentDetails(contentDetail);

            // One update sends all three parts with the values set above.
            LiveBroadcast returnedBroadcast = youtubeDataApi.liveBroadcasts().update("snippet,status,contentDetails", broadcast).execute();

            countNumberOfApiCalls();

            // eventData is refreshed from the server's reply rather than from paramMap, so it
            // holds what the server stored, and later change checks compare against these values.
            orientationConfig = returnedBroadcast.getStatus().getPrivacyStatus();
            eventData.setPrivacyStatus(orientationConfig);

            title = returnedBroadcast.getSnippet().getTitle();
            eventData.setBroadcastTitle(title);

            description = returnedBroadcast.getSnippet().getDescription();
            eventData.setBroadcastDescription(description);

            projection = returnedBroadcast.getContentDetails().getProjection();
            eventData.setProjectionType(projection);

            latency = returnedBroadcast.getContentDetails().getLatencyPreference();
            eventData.setLatency(latency);

            Log.d(TAG, "\n================== Returned LiveBroadcast ==================\n");
            Log.d(TAG, "  Check updated parameter - privacy, title, desc, proj, latency: " +
                    orientationConfig + "," + title + "," + description + "," + projection + "," + latency);
        }

        // The stream check runs on the same eventData after any broadcast update, whether or not
        // the broadcast changed.
        if (isLiveStreamConfigChanged(eventData, paramMap)) {
            String format = eventData.getResolution(paramMap);
            String frameRate = eventData.getFramerate(paramMap);
            Log.d(TAG, "Updating Format, Frame rate: " + format + "," + frameRate);
            // A new resolution or frame rate is applied by inserting and binding a new stream
            // rather than editing the bound one, so eventData ends up with the new stream id and
            // ingestion URL.
            eventData = createAndBindLiveStream(youtubeDataApi, eventData, format, frameRate);
        }

        return eventData;
    }

    /**
     * True only when paramMap has the key with a non-null value not equal to originalConfig. With
     * {k: "A"}, a stored "A" gives false, a stored "B" gives true and a stored null also gives
     * true; a missing key or a null mapped value gives false.
     */
    private static boolean hasParamValueChanged(Map<Integer, String> paramMap, int paramKey, String originalConfig) {

        return paramMap.containsKey(paramKey) && paramMap.get(paramKey) != null && !paramMap.get
                (paramKey).equals(originalConfig);

    }

    /**
     * Every check runs even after one has matched, so each changed field gets its own log line;
     * the result is true when any of the five keys differs from its stored value.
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
     * Same rule for the two stream keys; a true result makes updateBroadcastEvent insert and bind
     * a new stream.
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
     * @param youtubeDataApi {@link YouTube}
     * @param broadcastId    String of broadcastId
     * @return {@link YouTubeEventData}
     */
    public static YouTubeEventData getBroadcastingEvent(YouTube youtubeDataApi, String broadcastId)
            throws IOException, LVBCustomException {
        String newlyCreatedStreamId;
        String returnedIngestionAddress;
        // The broadcast is listed by id with snippet, content details and status, so the status
        // can be checked and the event data filled.
        List<LiveBroadcast> broadcastList = getLiveBroadcastLists(youtubeDataApi, broadcastId, "id,snippet,contentDetails,status");

        ArrayList<YouTubeEventData> event = new ArrayList<>(broadcastList.size());

        for (LiveBroadcast broadcast : broadcastList) {
            String lifecycleStatus = broadcast.getStatus().getLifeCycleStatus();
            Log.i(TAG, "lifecycleStatus is : " + lifecycleStatus);

            // Any listed broadcast not in liveStarting or live ends the call with null, so a
            // broadcast that is ready or complete gives null even though it exists.
            if (!("liveStarting".equals(lifecycleStatus) || "live".equals(lifecycleStatus))) {
                return null;
            }

            YouTubeEventData data = new YouTubeEventData();
            data.setEvent(broadcast);

            // Without a bound stream the event data gets no stream id or ingestion URL from this
            // method.
            newlyCreatedStreamId = broadcast.getContentDetails().getBoundStreamId();
            if (newlyCreatedStreamId != null) {
                // Costs one more liveStreams list call, for the cdn part.
                returnedIngestionAddress = getIngestionAddress(youtubeDataApi, newlyCreatedStreamId);
                data.setStreamId(newlyCreatedStreamId);
                data.setIngestionUrl(returnedIngestionAddress);
            }

            event.add(data);
        }

        // An empty list, as for an unknown id, also gives null.
        if (!event.isEmpty()) {
            return event.get(0);
        }
        return null;
    }

    /**
     * Get the youtube event list
     *
     * @param youtubeDataApi {@link YouTube}
     * @param broadcastId    String of broadcastId
     * @return {@link YouTubeEventData}
     */
    public static YouTubeEventData getALiveEvent(YouTube youtubeDataApi, String broadcastId)
            throws IOException, LVBCustomException {
        Log.i(TAG, "Requesting live events with specific broadcast id: " + broadcastId);

        String newlyCreatedStreamId;
        CdnSettings returnedCdnSettings;
        String returnedIngestionAddress;
        List<LiveBroadcast> broadcastList = getLiveBroadcastLists(youtubeDataApi, broadcastId, "id,snippet,contentDetails,status");

        ArrayList<YouTubeEventData> event = new ArrayList<>(broadcastList.size());

        for (LiveBroadcast broadcast : broadcastList) {
            String lifecycleStatus = broadcast.getStatus().getLifeCycleStatus();
            Log.i(TAG, "lifecycleStatus is : " + lifecycleStatus);

            // Only a broadcast in the ready state is returned; any other state gives null, the
            // reverse of getBroadcastingEvent, which wants liveStarting or live.
            if (!"ready".equals(lifecycleStatus)) {
                return null;
            }

            YouTubeEventData data = new YouTubeEventData();
            data.setEvent(broadcast);

            newlyCreatedStreamId = broadcast.getContentDetails().getBoundStreamId();
            if (newlyCreatedStreamId != null) {
                // getCdnSettings throws LVBCustomException when the bound stream id lists no
                // stream, so this path never reads settings that are missing.
                returnedCdnSettings = getCdnSettings(youtubeDataApi, newlyCreatedStreamId);
                data.setResolution(returnedCdnSettings.getResolution());
                data.setFramerate(returnedCdnSettings.getFrameRate());

                data.setStreamId(newlyCreatedStreamId);
                IngestionInfo returnedStreamingAddress = returnedCdnSettings.getIngestionInfo();
                // The ingestion URL is the ingestion address, a slash, then the stream name:
                // address A and name N give A/N.
                returnedIngestionAddress = returnedStreamingAddress.getIngestionAddress() + "/" + returnedStreamingAddress.getStreamName();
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
     * Fills YouTubeEventData from a broadcast and a stream already returned by insert, without
     * further API calls; the ingestion URL joins the address and stream name with a slash, and
     * resolution and frame rate come from the stream's cdn settings.
     */
    private static YouTubeEventData getLiveEvent(LiveBroadcast
                                                         liveBroadcast, String returnedLiveStreamId, LiveStream
                                                         liveStream) {
        IngestionInfo returnedStreamingAddress = liveStream.getCdn().getIngestionInfo();
        String returnedIngestionAddress = returnedStreamingAddress.getIngestionAddress() + "/" + returnedStreamingAddress.getStreamName();
        logDebug("Get live event ingestion address is " + returnedIngestionAddress);
        YouTubeEventData data = new YouTubeEventData();
        data.setEvent(liveBroadcast);
        Log.d(TAG, "latency set : " + liveBroadcast.getContentDetails().getLatencyPreference());
        // A null id is stored as an empty string, so a newly created event never holds a null
        // stream id.
        if (returnedLiveStreamId == null) {
            data.setStreamId("");
        } else {
            data.setStreamId(returnedLiveStreamId);
        }
        data.setIngestionUrl(returnedIngestionAddress);
        data.setResolution(liveStream.getCdn().getResolution());
        data.setFramerate(liveStream.getCdn().getFrameRate());
        Log.i(TAG, "YouTubeEventData with res : " + data.getResolution() + "  fps" + data.getFramerate());
        return data;
    }

    /**
     * Get the broadcast life cycle status
     *
     * @param youtubeDataApi {@link YouTube}
     * @param broadcastId    String of broadcastId
     * @return broadcast Life Status String
     */
    public static String getBroadcastLifeCycleStatus(YouTube youtubeDataApi, String broadcastId)
            throws IOException, LVBCustomException {
        String lifeCycleStatus;
        // Only the status part is requested, as only the lifecycle status is read.
        List<LiveBroadcast> liveBroadcastList = getLiveBroadcastLists(youtubeDataApi, broadcastId, "status");

        // An unknown broadcast id gives an empty string rather than null or an exception.
        if (liveBroadcastList.isEmpty()) {
            Log.e(TAG, "getPrivacyStatus: Can't find a LiveBroadcast ID: " + broadcastId);
            return "";
        }

        LiveBroadcast returnedLiveBroadcast = liveBroadcastList.get(0);
        lifeCycleStatus = returnedLiveBroadcast.getStatus().getLifeCycleStatus();

        Log.i(TAG, "  - cur lifecycle status: " + lifeCycleStatus);

        return lifeCycleStatus;
    }

    /**
     * Get the stream status
     *
     * @param youtubeDataApi {@link YouTube}
     * @param liveStreamId   String of liveStreamId
     * @return liveStream Status
     */
    public static String getStreamStatus(YouTube youtubeDataApi, String liveStreamId)
            throws IOException, LVBCustomException {
        String streamStatus;
        YouTube.LiveStreams.List list;
        // The stream is listed by id with only the status part, built here directly rather than
        // through getStreamList, which asks for cdn.
        list = youtubeDataApi.liveStreams().list("status");
        list.setId(liveStreamId);

        LiveStreamListResponse returnedLiveStreamList = list.execute();
        countNumberOfApiCalls();

        if (returnedLiveStreamList == null) {
            Log.e(TAG, "getStreamStatus - LiveStreamListResponse is null");
            throw new LVBCustomException("LiveStreamListResponse is null");
        }

        List<LiveStream> liveStreams = returnedLiveStreamList.getItems();

        // Empty string when no stream has this id.
        if (liveStreams.isEmpty()) {
            Log.e(TAG, "getStreamStatus: Can't find a LiveStream ID: " + liveStreamId);
            return "";
        }

        LiveStream returnedStream = liveStreams.get(0);
        streamStatus = returnedStream.getStatus().getStreamStatus();
        Log.i(TAG, "  - Current livestream status: " + streamStatus);

        return streamStatus;
    }

    /**
     * Get the stream Id
     *
     * @param youtubeDataApi {@link YouTube}
     * @param broadcastId   Stream id from this broadcast Id
     * @return liveStream Id
     */
    public static String getStreamId(YouTube youtubeDataApi, String broadcastId)
            throws IOException, LVBCustomException {
        String streamId;
        List<LiveBroadcast> liveBroadcastList = getLiveBroadcastLists(youtubeDataApi, broadcastId, "contentDetails");
        LiveBroadcast returnedLiveBroadcast;

        // Empty string for an unknown broadcast; a broadcast that exists with no bound stream
        // gives whatever getBoundStreamId returns, which can be null.
        if (liveBroadcastList.isEmpty()) {
            Log.e(TAG, "getStreamId: Can't find a LiveBroadcast ID: " + broadcastId);
            return "";
        }

        returnedLiveBroadcast = liveBroadcastList.get(0);
        streamId = returnedLiveBroadcast.getContentDetails().getBoundStreamId();

        Log.i(TAG, "  - Current livestream streamId: " + streamId);

        return streamId;
    }

    /**
     * Sets the event title
     *
     * @param youtubeDataApi {@link YouTube}
     * @param eventData      {@link YouTubeEventData}
     * @param newTitle       String of newTitle
     */
    public static void setTitle(YouTube youtubeDataApi, YouTubeEventData eventData, String newTitle)
            throws IOException, LVBCustomException {
        // Null event data throws, while an unknown broadcast id below only logs and returns.
        if (eventData == null) {
            Log.e(TAG, "Invalid event data");
            throw new LVBCustomException("Invalid event data");
        }

        String broadcastId = eventData.getBroadcastId();
        // Only the snippet part is fetched and sent back, so the update carries the current
        // description and start time with just the title replaced.
        List<LiveBroadcast> liveBroadcastList = getLiveBroadcastLists(youtubeDataApi, broadcastId, "snippet");

        if (liveBroadcastList.isEmpty()) {
            Log.e(TAG, "setTitle: Can't find a LiveBroadcast ID: " + broadcastId);
            return;
        }

        LiveBroadcast returnedLiveBroadcast = liveBroadcastList.get(0);
        returnedLiveBroadcast.setSnippet(returnedLiveBroadcast.getSnippet().setTitle(newTitle));

        LiveBroadcast returnedBroadcast = youtubeDataApi.liveBroadcasts().update("snippet", returnedLiveBroadcast).execute();

        countNumberOfApiCalls();

        if (returnedBroadcast == null) {
            Log.e(TAG, "setTitle - LiveBroadcast is null");
            throw new LVBCustomException("LiveBroadcast is null");
        }

        Log.d(TAG, "\n================== Returned LiveBroadcast ==================\n");
        Log.d(TAG, "  - Title: " + returnedBroadcast.getSnippet().getTitle());
    }

    /**
     * Sets the description
     *
     * @param youtubeDataApi    {@link YouTube}
     * @param eventData         {@link YouTubeEventData}
     * @param newDescription String of newDescription
     */
    public static void setDescription(YouTube youtubeDataApi, YouTubeEventData eventData, String newDescription)
            throws IOException, LVBCustomException {
        if (eventData == null) {
            Log.e(TAG, "Invalid event data");
            throw new LVBCustomException("Invalid event data");
        }

        String broadcastId = eventData.getBroadcastId();
        // As in setTitle, the fetched snippet is resent with only the description replaced.
        List<LiveBroadcast> liveBroadcastList = getLiveBroadcastLists(youtubeDataApi, broadcastId, "snippet");

        if (liveBroadcastList.isEmpty()) {
            Log.e(TAG, "setDescription: Can't find a LiveBroadcast ID: " + broadcastId);
            return;
        }

        LiveBroadcast returnedLiveBroadcast = liveBroadcastList.get(0);
        returnedLiveBroadcast.setSnippet(returnedLiveBroadcast.getSnippet().setDescription(newDescription));

        LiveBroadcast returnedBroadcast = youtubeDataApi.liveBroadcasts().update("snippet", returnedLiveBroadcast).execute();

        countNumberOfApiCalls();

        if (returnedBroadcast == null) {
            Log.e(TAG, "setDescription - LiveBroadcast is null");
            throw new LVBCustomException("LiveBroadcast is null");
        }

        Log.d(TAG, "\n================== Returned LiveBroadcast ==================\n");
        Log.d(TAG, "  - Description: " + returnedBroadcast.getSnippet().getDescription());
    }

    /**
     * Sets the projection type
     *
     * @param youtubeDataApi {@link YouTube}
     * @param eventData      {@link YouTubeEventData}
     * @param newProjection  String of newProjection
     */
    public static void setProjectionType(YouTube youtubeDataApi, YouTubeEventData eventData, String newProjection)
            throws IOException, LVBCustomException {
        if (eventData == null) {
            Log.e(TAG, "Invalid event data");
            throw new LVBCustomException("Invalid event data");
        }

        String broadcastId = eventData.getBroadcastId();
        // The content details part is fetched and resent with only the projection changed; latency
        // and DVR flags go back as fetched.
        List<LiveBroadcast> liveBroadcastList = getLiveBroadcastLists(youtubeDataApi, broadcastId, "contentDetails");

        if (liveBroadcastList.isEmpty()) {
            Log.e(TAG, "setProjectionType: Can't find a LiveBroadcast ID: " + broadcastId);
            return;
        }

        LiveBroadcast returnedLiveBroadcast = liveBroadcastList.get(0);
        returnedLiveBroadcast.setContentDetails(returnedLiveBroadcast.getContentDetails().setProjection(newProjection));

        LiveBroadcast returnedBroadcast = youtubeDataApi.liveBroadcasts().update("contentDetails", returnedLiveBroadcast).execute();
        countNumberOfApiCalls();

        if (returnedBroadcast == null) {
            Log.e(TAG, "setProjectionType - LiveBroadcast is null");
            throw new LVBCustomException("LiveBroadcast is null");
        }

        Log.d(TAG, "\n================== Returned LiveBroadcast ==================\n");
        Log.d(TAG, "  - Projection: " + returnedBroadcast.getContentDetails().getProjection());
    }

    /**
     * Sets the latency preference
     *
     * @param youtubeDataApi {@link YouTube}
     * @param eventData      {@link YouTubeEventData}
     * @param newLatency     String of newLatency
     */
    public static void setLatencyPreference(YouTube youtubeDataApi, YouTubeEventData eventData, String newLatency)
            throws IOException, LVBCustomException {
        if (eventData == null) {
            Log.e(TAG, "Invalid event data");
            throw new LVBCustomException("Invalid event data");
        }

        String broadcastId = eventData.getBroadcastId();
        List<LiveBroadcast> liveBroadcastList = getLiveBroadcastLists(youtubeDataApi, broadcastId, "contentDetails");

        if (liveBroadcastList.isEmpty()) {
            Log.e(TAG, "setLatencyPreference: Can't find a LiveBroadcast ID: " + broadcastId);
            return;
        }

        LiveBroadcast returnedLiveBroadcast = liveBroadcastList.get(0);
        // The new value is written first, then read back by the checks below to set both flags.
        LiveBroadcastContentDetails contentDetail = returnedLiveBroadcast.getContentDetails().setLatencyPreference(newLatency);
        // Same flag rules as updateBroadcastEvent: "ultraLow" gives enableDvr false, "normal" gives
        // enableLowLatency false, and otherwise both are true.
        if (contentDetail.getLatencyPreference().contentEquals("ultraLow")) {
            contentDetail.setEnableDvr(false);
        } else {
            contentDetail.setEnableDvr(true);
        }
        if (contentDetail.getLatencyPreference().contentEquals("normal")) {
            contentDetail.setEnableLowLatency(false);
        } else {
            contentDetail.setEnableLowLatency(true);
        }

        returnedLiveBroadcast.setContentDetails(contentDetail);

        LiveBroadcast returnedBroadcast = youtubeDataApi.liveBroadcasts().update("contentDetails", returnedLiveBroadcast).execute();
        countNumberOfApiCalls();

        if (returnedBroadcast == null) {
            Log.e(TAG, "setLatencyPreference - LiveBroadcast is null");
            throw new LVBCustomException("LiveBroadcast is null");
        }

        Log.d(TAG, "\n================== Returned LiveBroadcast ==================\n");
        Log.d(TAG, "  - Latency: " + returnedBroadcast.getContentDetails().getLatencyPreference());
    }


    /**
     * Returns three statistics counts of the video, "0" where a count is missing
     *
     * @param youtubeDataApi {@link YouTube}
     * @param broadcastId    String of broadcastId
     * @return String[0], String[1] -> counts from the video statistics
     * String[2] -> count from the live streaming details
     */
    public static String[] getStatisticsCount(YouTube youtubeDataApi, String broadcastId) throws IOException {
        YouTube.Videos.List videoCount;
        ArrayList<Video> videoList;
        // One videos list call asks for both statistics and live streaming details, with the
        // broadcast id used as the video id.
        videoCount = youtubeDataApi.videos().list("statistics,liveStreamingDetails");
        videoCount.setId(broadcastId);

        VideoListResponse videoRequest = videoCount.execute();
        countNumberOfApiCalls();

        // All three slots start as "0", so a null response, an empty list or any missing count
        // leaves "0" instead of null.
        String[] stats = new String[3];

        for (int i = 0; i < stats.length; i++) {
            stats[i] = "0";
        }

        if (videoRequest == null) {
            Log.e(TAG, "VideoListResponse is null");
        } else {
            videoList = (ArrayList<Video>) videoRequest.getItems();

            if (!videoList.isEmpty()) {
                //Get counts from the video statistics
                if (videoList.get(0).getStatistics() != null) {
                    if (videoList.get(0).getStatistics().getViewCount() != null) {
                        // The library holds counts as numbers, and each is returned as its decimal
                        // text.
                        stats[0] = videoList.get(0).getStatistics().getViewCount().toString();
                    }

                    if (videoList.get(0).getStatistics().getLikeCount() != null) {
                        stats[1] = videoList.get(0).getStatistics().getLikeCount().toString();
                    }
                }

                //Get count from LiveStreamingDetails
                VideoLiveStreamingDetails getStreaming = videoList.get(0).getLiveStreamingDetails();
                if (getStreaming != null && getStreaming.getConcurrentViewers() != null) {
                    stats[2] = getStreaming.getConcurrentViewers().toString();
                }
            }
        }

        return stats;
    }

    /**
     * Start the live event
     *
     * @param youtubeDataApi {@link YouTube}
     * @param broadcastId    String of broadcastId
     */
    public static void startEvent(YouTube youtubeDataApi, String broadcastId)
            throws IOException {
        Log.i(TAG, "startEvent broadcastId = " + broadcastId);
        String broadcastStatus = "live";
        // Asks the server to move the broadcast to "live"; the reply is discarded, so failure
        // shows only as an exception.
        youtubeDataApi.liveBroadcasts().transition(broadcastStatus, broadcastId, "status").execute();
        countNumberOfApiCalls();
    }

    /**
     * End the live event
     *
     * @param youtubeDataApi {@link YouTube}
     * @param broadcastId    String of broadcastId
     */
    public static void endEvent(YouTube youtubeDataApi, String broadcastId)
            throws IOException {
        Log.i(TAG, "endEvent broadcastId = " + broadcastId);
        String broadcastStatus = "complete";
        // Moves the broadcast to "complete"; as in startEvent, nothing is returned.
        youtubeDataApi.liveBroadcasts().transition(broadcastStatus, broadcastId, "status").execute();
        countNumberOfApiCalls();
    }

    /**
     * Requests the list of a stream. Only used for inner method.
     *
     * @param youtubeDataApi {@link YouTube}
     * @param liveStreamId   String of liveStreamId
     * @return List of stream
     */

    private static List<LiveStream> getStreamList(YouTube youtubeDataApi, String liveStreamId)
            throws IOException, LVBCustomException {
        // Only the cdn part is requested, which holds the ingestion info, resolution and frame
        // rate; a null response throws, and an unknown id gives an empty list.
        YouTube.LiveStreams.List streamListQuery = youtubeDataApi.liveStreams().list("cdn");
        streamListQuery.setId(liveStreamId);

        LiveStreamListResponse returnedStreamList = streamListQuery.execute();
        countNumberOfApiCalls();

        if (returnedStreamList == null) {
            Log.e(TAG, "getStreamList - LiveStreamListResponse is null");
            throw new LVBCustomException("LiveStreamListResponse is null");
        }

        return returnedStreamList.getItems();
    }

    /**
     * Get IngestionAddress of liveStreamId. Only used for inner method.
     *
     * @param youtubeDataApi {@link YouTube}
     * @param liveStreamId   String of liveStreamId
     * @return String of IngestionAddress
     */
    private static String getIngestionAddress(YouTube youtubeDataApi, String liveStreamId)
            throws IOException, LVBCustomException {
        List<LiveStream> streamList = getStreamList(youtubeDataApi, liveStreamId);
        String ingestionAddress = "";

        // Empty string when no stream matches; otherwise the address and stream name joined by a
        // slash.
        if (!streamList.isEmpty()) {
            LiveStream returnedStream = streamList.get(0);
            IngestionInfo returnedStreamingAddress = returnedStream.getCdn().getIngestionInfo();

            ingestionAddress = returnedStreamingAddress.getIngestionAddress() + "/" + returnedStreamingAddress.getStreamName();
        }

        return ingestionAddress;
    }

    /**
     * Gets the CDN setting of liveStreamId
     *
     * @param youtubeDataApi {@link YouTube}
     * @param streamId       String of streamId
     * @return {@link b}
     */
    private static CdnSettings getCdnSettings(YouTube youtubeDataApi, String streamId)
            throws IOException, LVBCustomException {
        List<LiveStream> returnedStreamList = getStreamList(youtubeDataApi, streamId);

        // Throws on an empty list, unlike getIngestionAddress, since callers read fields of the
        // returned settings straight away.
        if (returnedStreamList.isEmpty()) {
            throw new LVBCustomException("Returned Stream list is null");
        }

        LiveStream cdnSettingsStream = returnedStreamList.get(0);
        return cdnSettingsStream.getCdn();
    }

    /**
     * Sets the privacy status of broadcast Id
     *
     * @param youtubeDataApi {@link YouTube}
     * @param broadcastId    String of broadcastId
     * @param newStatus      String of newStatus
     * @return true -> privacy update successful
     * false -> privacy update failed
     */
    public static boolean setPrivacyStatus(YouTube youtubeDataApi, String broadcastId, String newStatus)
            throws IOException, LVBCustomException {
        boolean updateSuccessful;
        Log.i(TAG, "setPrivacyStatus broadcastId: " + broadcastId + ", status: " + newStatus);

        // Returns false only when the broadcast is not found; a null update reply throws instead,
        // and a completed update gives true.
        List<LiveBroadcast> liveBroadcastList = getLiveBroadcastLists(youtubeDataApi, broadcastId, "status");

        if (liveBroadcastList.isEmpty()) {
            Log.e(TAG, "setPrivacyStatus: Can't find a LiveBroadcast ID: " + broadcastId);
            return false;
        }

        LiveBroadcast returnedLiveBroadcast = liveBroadcastList.get(0);
        // Only the status part is resent, with just the privacy status replaced.
        returnedLiveBroadcast.setStatus(returnedLiveBroadcast.getStatus().setPrivacyStatus(newStatus));

        LiveBroadcast returnedBroadcast = youtubeDataApi.liveBroadcasts().update("status", returnedLiveBroadcast).execute();

        countNumberOfApiCalls();

        if (returnedBroadcast == null) {
            Log.e(TAG, "setPrivacyStatus - LiveBroadcast is null");
            throw new LVBCustomException("LiveBroadcast is null");
        }

        Log.d(TAG, "\n================== Returned LiveBroadcast ==================\n");
        updateSuccessful = true;
        Log.d(TAG, "  - PrivacyStatus: " + returnedBroadcast.getStatus().getPrivacyStatus());
        return updateSuccessful;
    }

    /**
     * Gets the current liveBroadcast privacy status
     *
     * @param youtubeDataApi {@link YouTube}
     * @param broadcastId    String of broadcastId
     * @return String of privacyStatus
     */
    public static String getPrivacyStatus(YouTube youtubeDataApi, String broadcastId)
            throws IOException, LVBCustomException {
        String privacyStatus;

        List<LiveBroadcast> liveBroadcastList = getLiveBroadcastLists(youtubeDataApi, broadcastId, "status");

        // Null for an unknown broadcast, whereas getBroadcastLifeCycleStatus gives an empty string
        // in that case.
        if (liveBroadcastList.isEmpty()) {
            Log.e(TAG, "getPrivacyStatus: Can't find a LiveBroadcast ID: " + broadcastId);
            return null;
        }

        LiveBroadcast returnedLiveBroadcast = liveBroadcastList.get(0);
        privacyStatus = returnedLiveBroadcast.getStatus().getPrivacyStatus();

        Log.i(TAG, "  - cur privacy status: " + privacyStatus);

        return privacyStatus;
    }


    /**
     * Sets the cdn format
     *
     * @param youtubeDataApi {@link YouTube}
     * @param eventData      {@link YouTubeEventData}
     * @param format         resolution of the stream
     * @param frameRate      frame rate of the stream
     * @return {@link YouTubeEventData}
     */
    public static YouTubeEventData setCdnFormat(YouTube youtubeDataApi, YouTubeEventData eventData, String format, String frameRate)
            throws IOException, LVBCustomException {
        if (eventData == null) {
            Log.e(TAG, "Invalid event data");
            throw new LVBCustomException("Invalid event data");
        }

        LiveStream returnedLiveStream;
        String newlyCreatedStreamId;
        String returnedIngestionAddress;
        // The stream bound in eventData is fetched, its cdn settings are changed in place and that
        // same stream is updated, unlike createAndBindLiveStream, which inserts a new stream.
        List<LiveStream> returnedStreamList = getStreamList(youtubeDataApi, eventData.getStreamId());
        Log.d(TAG, "frame rate" + frameRate + " resolution" + format);
        if (returnedStreamList.isEmpty()) {
            throw new LVBCustomException("returned stream list is empty");
        } else {
            returnedLiveStream = returnedStreamList.get(0);
            CdnSettings returnedCdnSettings = returnedLiveStream.getCdn();

            // A null frame rate or format keeps the fetched value, so either can be changed alone.
            if (!(frameRate == null)) {
                returnedCdnSettings.setFrameRate(frameRate);
            }

            if (!(format == null)) {
                returnedCdnSettings.setResolution(format);
            }

            LiveStream returnedStream = youtubeDataApi.liveStreams().update("cdn", returnedLiveStream).execute();

            countNumberOfApiCalls();

            if (returnedStream == null) {
                Log.e(TAG, "setCdnFormat - LiveStream is null");
                throw new LVBCustomException("LiveStream is null");
            }

            // eventData is refreshed from the update reply, stream id and ingestion URL included.
            newlyCreatedStreamId = returnedStream.getId();
            IngestionInfo returnedStreamingAddress = returnedStream.getCdn().getIngestionInfo();
            returnedIngestionAddress = returnedStreamingAddress.getIngestionAddress() + "/" + returnedStreamingAddress.getStreamName();
            logDebug("setCdnFormat : ingestion address is " + returnedIngestionAddress);

            eventData.setStreamId(newlyCreatedStreamId);
            eventData.setIngestionUrl(returnedIngestionAddress);
            eventData.setResolution(returnedStream.getCdn().getResolution());
            eventData.setFramerate(returnedStream.getCdn().getFrameRate());
            Log.i(TAG, "Resolution is changed to " + returnedStream.getCdn().getResolution());
            return eventData;
        }
    }

    /**
     * Requests the list of a liveBroadcast
     *
     * @param youtubeDataApi {@link YouTube}
     * @param broadcastId    String of broadcastId
     * @param part           parts of the liveBroadcast to request
     * @return List containing a LiveBroadcast
     */
    private static List<LiveBroadcast> getLiveBroadcastLists(YouTube youtubeDataApi, String broadcastId, String part)
            throws IOException, LVBCustomException {
        // Shared lookup behind the broadcast getters and setters; part chooses which sections come
        // back and so which fields the caller may read or send back. A null response throws, while
        // an unknown id gives an empty list that callers test.
        YouTube.LiveBroadcasts.List liveBroadcastQuery = youtubeDataApi.liveBroadcasts().list(part);
        liveBroadcastQuery.setId(broadcastId);

        LiveBroadcastListResponse returnedListResponse = liveBroadcastQuery.execute();
        countNumberOfApiCalls();

        if (returnedListResponse == null) {
            Log.e(TAG, "getLiveBroadcastLists - LiveBroadcastListResponse is null");
            throw new LVBCustomException("LiveBroadcastListResponse is null");
        }

        return returnedListResponse.getItems();
    }

    /**
     * Get channel name
     *
     * @param youtubeDataApi {@link YouTube}
     * @return String of channel name
     */

    public static String getChannelName(YouTube youtubeDataApi) throws IOException, LVBCustomException {
        String name = null;

        ChannelListResponse channelList;
        YouTube.Channels.List channelsListMine = youtubeDataApi.channels().list("snippet");
        // setMine(true) lists the channels of the authorized account; only the first channel's
        // title is used.
        channelsListMine.setMine(true);
        channelList = channelsListMine.execute();

        if (channelList == null) {
            Log.e(TAG, "ChannelListResponse is null");
            throw new LVBCustomException("ChannelListResponse is null");
        }

        List<Channel> returnChannelList = channelList.getItems();

        if (!returnChannelList.isEmpty() && returnChannelList.get(0).getSnippet() != null) {
            name = returnChannelList.get(0).getSnippet().getTitle();
        }

        // No channel, no snippet or an empty title all give an empty string.
        if (returnChannelList.isEmpty() || name == null || name.length() == 0) {
            Log.e(TAG, "channel is not exists for authorized account");
            return "";
        }

        return name;
    }

    /**
     * Inserts a new liveStream titled like the event and binds it to the broadcast
     *
     * @param youtubeDataApi {@link YouTube}
     * @param eventData      {@link YouTubeEventData}
     * @param newFormat      resolution of the stream
     * @param frameRate      frame rate of the stream
     * @return {@link YouTubeEventData}
     */
    public static YouTubeEventData createAndBindLiveStream(YouTube youtubeDataApi, YouTubeEventData eventData, String newFormat, String frameRate)
            throws IOException, LVBCustomException {
        // The new stream is titled after the stored broadcast title.
        String eventTitle = eventData.getBroadcastTitle();

        LiveStream liveStream = createLiveStream(eventTitle, newFormat, frameRate);

        LiveStream returnedStream = youtubeDataApi.liveStreams().insert("snippet,cdn", liveStream).execute();

        countNumberOfApiCalls();

        if (returnedStream == null) {
            Log.e(TAG, "createAndBindLiveStream - LiveStream is null");
            throw new LVBCustomException("LiveStream is null");
        }

        String streamId = returnedStream.getId();

        String broadcastId = eventData.getBroadcastId();

        // Bind the new stream to the broadcast.
        YouTube.LiveBroadcasts.Bind liveBroadcastQuery = youtubeDataApi.liveBroadcasts().bind(broadcastId, "id,contentDetails");
        liveBroadcastQuery.setStreamId(streamId);
        liveBroadcastQuery.execute();

        countNumberOfApiCalls();

        // Ingestion info is read from the insert reply, so no extra list call is needed.
        IngestionInfo returnedStreamingAddress = returnedStream.getCdn().getIngestionInfo();
        String returnedIngestionAddress = returnedStreamingAddress.getIngestionAddress() + "/" + returnedStreamingAddress.getStreamName();
        logDebug("ingestion address is " + returnedIngestionAddress);

        if (streamId == null) {
            eventData.setStreamId("");
        } else {
            eventData.setStreamId(streamId);
        }

        eventData.setIngestionUrl(returnedIngestionAddress);
        eventData.setResolution(returnedStream.getCdn().getResolution());
        eventData.setFramerate(returnedStream.getCdn().getFrameRate());

        // Reset so chat polling starts again from the first page after the rebind.
        synchronized (mVariablesLock) {
            mNextPageChatToken = null;
        }

        return eventData;
    }

    /**
     * Get chat items
     *
     * @param youtubeDataApi {@link YouTube}
     * @param chatId         String of chatId
     * @return {@link ChatMessageListResponse}
     */
    public static ChatMessageListResponse getChatItems(YouTube youtubeDataApi, String chatId) {
        // Created up front and always returned; after an exception it holds only what was set
        // before the failure, such as the polling interval without a message list.
        ChatMessageListResponse chatMessageResponse = new ChatMessageListResponse();

        try {
            String part = "snippet, authorDetails";

            YouTube.LiveChatMessages.List chatListRequest = youtubeDataApi.liveChatMessages().list(chatId, part);

            String pageToken;
            // The lock is held only to read and later to write the token; the request itself runs
            // outside it.
            synchronized (mVariablesLock) {
                pageToken = mNextPageChatToken;
            }
            // A null token requests the first page.
            if (pageToken != null) {
                logDebug("requesting next page with token " + pageToken);
                chatListRequest.setPageToken(pageToken);
            }

            LiveChatMessageListResponse apiResponse;
            apiResponse = chatListRequest.execute();

            if (apiResponse != null) {
                // The next token is stored before the messages are parsed, so the following call
                // requests the next page even if parsing this one throws.
                synchronized (mVariablesLock) {
                    mNextPageChatToken = apiResponse.getNextPageToken();
                }
                logDebug("Next Page Token : " + mNextPageChatToken);
                if (apiResponse.getPageInfo() != null) {
                    Log.d(TAG, "Results per page : " + (apiResponse.getPageInfo().getResultsPerPage()));
                    Log.d(TAG, "Total Results : " + (apiResponse.getPageInfo().getTotalResults()));
                }

                // The server's polling interval is passed on for the caller to use when timing the
                // next call.
                chatMessageResponse.setPollingIntervalms(apiResponse.getPollingIntervalMillis());
                logDebug("polling interval is " + apiResponse.getPollingIntervalMillis());

                List<LiveChatMessage> liveChateMessages = apiResponse.getItems();
                if (liveChateMessages != null) {
                    logDebug("liveChateMessages size " + liveChateMessages.size());

                    ChatMessageList chatMessageList = new ChatMessageList();
                    for (LiveChatMessage chatData : liveChateMessages) {
                        if (chatData != null) {
                            ChatMessage chatMessage = new ChatMessage();
                            logDebug("Message id is " + chatData.getId());
                            chatMessage.setId(chatData.getId());

                            // The whole message is parsed as JSON as well, so snippet.fallbackText
                            // can be read by key below.
                            JSONObject jsonObject = new JSONObject(chatData.toPrettyString());

                            if (chatData.getSnippet() != null) {
                                boolean displayContent = chatData.getSnippet().getHasDisplayContent();
                                Log.d(TAG, "Has Display Content :" + displayContent);
                                // Messages without display content are skipped and never added to
                                // the list.
                                if (!displayContent) {
                                    continue;
                                }

                                String messageType = chatData.getSnippet().getType();
                                DateTime publishTime = chatData.getSnippet().getPublishedAt();
                                String textDisplayMessage = null;

                                //for debug
                                String authorChannelId = chatData.getSnippet().getAuthorChannelId();
                                String liveChatId = chatData.getSnippet().getLiveChatId();
                                //End for debug

                                logDebug("Author channel id : " + authorChannelId);
                                logDebug("LiveChat Id: " + liveChatId);
                                logDebug("Message Type : " + messageType + " internal type " + getMessageType(messageType));
                                logDebug("published At : " + publishTime.toString() + " timeZone " + publishTime.getTimeZoneShift());

                                // The text is the first non-null of the text message details, the
                                // display message, then snippet.fallbackText from the JSON;
                                // getString throws when fallbackText is absent, and the outer
                                // catch then returns the response without a message list.
                                if (chatData.getSnippet().getTextMessageDetails() != null) {
                                    textDisplayMessage = chatData.getSnippet().getTextMessageDetails().getMessageText();
                                    logDebug("TextMessageDetails : " + textDisplayMessage);
                                } else {
                                    Log.d(TAG, "TextMessageDetails is null");
                                }

                                if (textDisplayMessage == null) {
                                    textDisplayMessage = chatData.getSnippet().getDisplayMessage();
                                    Log.d(TAG, "Display message : " + textDisplayMessage);
                                }

                                if (textDisplayMessage == null) {
                                    textDisplayMessage = jsonObject.getJSONObject("snippet").getString("fallbackText");
                                    Log.d(TAG, "Fallback text is " + textDisplayMessage);
                                }

                                chatMessage.setType(getMessageType(messageType));
                                chatMessage.setPublishTime(publishTime.toString());

                                // From API 24 the flags form of Html.fromHtml is called with 0;
                                // older levels have only the one-argument form. Either way, markup
                                // and entities in the text become plain text.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                    chatMessage.setTextMessage(Html.fromHtml(textDisplayMessage, 0).toString());
                                } else {
                                    chatMessage.setTextMessage(Html.fromHtml(textDisplayMessage).toString());
                                }
                            }

                            // Author name and image are copied only when authorDetails is present;
                            // otherwise they stay unset.
                            if (chatData.getAuthorDetails() != null) {
                                logDebug("Author channel id : " + chatData.getAuthorDetails().getChannelId());
                                logDebug("Author channel url : " + chatData.getAuthorDetails().getChannelUrl());
                                logDebug("Author display name : " + chatData.getAuthorDetails().getDisplayName());
                                logDebug("Author Image url : " + chatData.getAuthorDetails().getProfileImageUrl());
                                logDebug("Author is Chat owner : " + chatData.getAuthorDetails().getIsChatOwner());
                                logDebug("Author is chat moderator : " + chatData.getAuthorDetails().getIsChatModerator());

                                chatMessage.setProfileName(chatData.getAuthorDetails().getDisplayName());
                                chatMessage.setProfileImgUrl(chatData.getAuthorDetails().getProfileImageUrl());
                            }

                            // A message with a null snippet is still added, carrying only its id
                            // and any author fields.
                            chatMessageList.addChatMessage(chatMessage);
                        }
                    }
                    // The list is set only after the loop finishes, so an exception partway
                    // through leaves no messages in the response.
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
        // Checks run in order with a case-sensitive contains, so the first match wins:
        // "textMessageEvent" gives 4000, "tombstone" gives 4001, and a type matching none of the
        // three, such as "superChatEvent", gives 4003.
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
     * Builds an unsaved LiveStream with the given title, resolution and frame rate; the server id
     * and ingestion info exist only on the object returned by liveStreams().insert.
     */
    private static LiveStream createLiveStream(String streamTitle, String newFormat, String frameRate) {
        LiveStreamSnippet liveStreamSnippet = new LiveStreamSnippet();
        //LiveStreamSnippet

        liveStreamSnippet.setTitle(streamTitle);

        CdnSettings cdnSettings = new CdnSettings();    //CDN part

        Log.i(TAG, String.format("resolution = " + newFormat + "framerate = " + frameRate));
        cdnSettings.setFrameRate(frameRate);
        cdnSettings.setResolution(newFormat);
        // Every stream created here uses rtmp ingestion.
        cdnSettings.setIngestionType("rtmp");

        LiveStream liveStream = new LiveStream();

        liveStream.setKind("youtube#liveStream");
        liveStream.setSnippet(liveStreamSnippet);
        liveStream.setCdn(cdnSettings);

        return liveStream;
    }

    private static void countNumberOfApiCalls() {
    }

    private static void logDebug(String msg) {
    }

    /**
     * No instances are made; every member is static.
     */
    private YouTubeApi() {
    }
}
