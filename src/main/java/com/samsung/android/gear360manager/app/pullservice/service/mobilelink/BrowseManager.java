/*
 * Walks the camera's content directory depth first from the root object "0". browseContainer posts
 * one Browse request per page, and parseDidl turns each DIDL-Lite result into Item objects and a
 * list of child folders. Each folder is browsed recursively before the next page of its parent is
 * requested. setResource sorts a file's res URLs into the file, its screennail and its thumbnail.
 * One Action serves every request, so its arguments are set again for each page, and doBrowse
 * zeroes the shared count before each walk.
 */
package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.util.Xml;

import com.samsung.android.gear360manager.app.pullservice.Const;
import com.samsung.android.gear360manager.util.Trace;

import org.cybergarage.upnp.Action;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the camera's media through its ContentDirectory Browse action, page by page and into
 * every folder, and hands each file to the gallery (AppGalleryActivity.addItemCollection).
 * A file's resources are told apart by their DLNA profile: JPEG_TN is the thumbnail, JPEG_SM
 * the screennail, anything else the file itself.
 */
public class BrowseManager {
    private static final Trace.Tag TAG = Trace.Tag.ML;
    private static final String ROOT_ID = "0";

    /**
     * Reused for every page of every folder; each request overwrites its arguments and its result
     * values.
     */
    private final Action mBrowseAction;
    /**
     * Files handed on during the current walk; items without a file resource are not counted.
     */
    private int mItemCount = 0;

    public BrowseManager(Action browseAction) {
        mBrowseAction = browseAction;
    }

    /**
     * Returns the number of files handed to the gallery.
     */
    public int doBrowse() {
        mItemCount = 0;
        // The root gets no directory, so files found directly under it carry a null folder name.
        browseContainer(ROOT_ID, null, 0);
        Trace.d(TAG, "doBrowse() items : " + mItemCount);
        return mItemCount;
    }

    private void browseContainer(String objectId, String directory, int depth) {
        // Index of the first entry of the next page, advanced by the number each page returns.
        int start = 0;
        while (true) {
            mBrowseAction.setArgumentValue("ObjectID", objectId);
            mBrowseAction.setArgumentValue("BrowseFlag", "BrowseDirectChildren");
            mBrowseAction.setArgumentValue("Filter", "*");
            mBrowseAction.setArgumentValue("StartingIndex", String.valueOf(start));
            mBrowseAction.setArgumentValue("RequestedCount", String.valueOf(Const.Config.NUM_OF_REQUEST_ITEM));
            mBrowseAction.setArgumentValue("SortCriteria", "");
            // A failed request ends only this folder's browse; the caller's loop goes on with its
            // remaining folders and pages.
            if (!mBrowseAction.postControlAction()) {
                Trace.e(TAG, "Browse failed for " + objectId + " status : " + mBrowseAction.getStatus().getCode());
                return;
            }
            List<String[]> containers = new ArrayList<String[]>();
            int returned = parseDidl(mBrowseAction.getArgumentValue("Result"), directory, containers);
            // Read before the folders are browsed: their requests reuse the same action.
            int total = parseInt(mBrowseAction.getArgumentValue("TotalMatches"));
            int number = parseInt(mBrowseAction.getArgumentValue("NumberReturned"));
            for (String[] container : containers) {
                // Depths 0 to 8 are browsed: a folder at depth 8 has its files listed but its
                // subfolders skipped. A folder's title becomes the directory of its items, so only
                // the nearest folder name is kept, not a path.
                if (depth < 8) {
                    browseContainer(container[0], container[1], depth + 1);
                }
            }
            // When NumberReturned is missing or 0, the entries counted in the page are used
            // instead, so paging still advances.
            if (number <= 0) {
                number = returned;
            }
            start += number;
            // A missing or unreadable TotalMatches reads as 0, which stops after the first page.
            // Example: with 45 matches and 20 entries per page, requests start at 0, 20 and 40,
            // then 60 >= 45 stops.
            if (number <= 0 || start >= total) {
                return;
            }
        }
    }

    /**
     * Null or non-numeric text reads as 0 instead of throwing.
     */
    private static int parseInt(String value) {
        try {
            return (value == null) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Reads one DIDL-Lite page: files go to the gallery, folders ({id, title}) into containers.
     * Returns the number of entries read.
     */
    private int parseDidl(String didl, String directory, List<String[]> containers) {
        if (didl == null || didl.isEmpty()) {
            return 0;
        }
        int entries = 0;
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespaces off, element names keep their prefix, so "dc:title" matches
            // literally.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(didl));
            Item item = null;
            String containerId = null;
            String containerTitle = null;
            String resProtocol = null;
            String resSize = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    if ("item".equals(name)) {
                        item = new Item();
                        item.setId(parser.getAttributeValue(null, "id"));
                        item.setDirectory(directory);
                    } else if ("container".equals(name)) {
                        containerId = parser.getAttributeValue(null, "id");
                        containerTitle = null;
                    } else if ("res".equals(name)) {
                        resProtocol = parser.getAttributeValue(null, "protocolInfo");
                        resSize = parser.getAttributeValue(null, "size");
                        // nextText moves the parser onto this element's end tag, so that end tag
                        // never reaches the END_TAG branch below.
                        String url = parser.nextText().trim();
                        if (item != null) {
                            setResource(item, url, resProtocol, resSize);
                        }
                    } else if ("dc:title".equals(name)) {
                        String title = parser.nextText().trim();
                        if (item != null) {
                            item.setTitle(title);
                        } else {
                            containerTitle = title;
                        }
                    } else if ("dc:date".equals(name) && item != null) {
                        String date = parser.nextText().trim();
                        // Only the yyyy-MM-dd part is kept: a value with a time part is cut to its
                        // first 10 characters.
                        item.setDate(date.length() > 10 ? date.substring(0, 10) : date);
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("item".equals(name) && item != null) {
                        entries++;
                        // An item with only thumbnail or screennail resources still counts as an
                        // entry, so paging advances. It is neither counted nor handed to the
                        // gallery.
                        if (item.getRes() == null) {
                            Trace.d(TAG, "item without a file resource : " + item.getId());
                            item = null;
                            // The continue skips the parser.next() at the end of the loop, so the
                            // parser is advanced here.
                            event = parser.next();
                            continue;
                        }
                        // The count rises even when no gallery is open to receive the item.
                        mItemCount++;
                        AppGalleryActivity gallery = AppGalleryActivity.getInstance();
                        if (gallery != null) {
                            gallery.addItemCollection(item);
                        }
                        item = null;
                    } else if ("container".equals(name) && containerId != null) {
                        entries++;
                        containers.add(new String[]{containerId, containerTitle});
                        containerId = null;
                    }
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // A malformed page keeps the items already handed on and returns the entries read
            // before the error.
            Trace.e(TAG, "DIDL parse failed : " + e);
        }
        return entries;
    }

    private static void setResource(Item item, String url, String protocolInfo, String size) {
        // A null protocolInfo matches neither profile, so such a resource counts as the file
        // itself.
        String profile = (protocolInfo == null) ? "" : protocolInfo;
        if (profile.contains("JPEG_TN")) {
            item.setThumbRes(url);
        } else if (profile.contains("JPEG_SM")) {
            item.setScreenRes(url);
        } else if (item.getRes() == null) {
            item.setRes(url);
            item.setProtocolInfo(protocolInfo);
            item.setSize(size);
        }
    }
}
