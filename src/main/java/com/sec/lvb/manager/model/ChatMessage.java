/*
 * Mutable holder for one chat entry: an id, a type code, the sender's profile name and image URL,
 * a publish time and the message text. Every field is set and read through its own plain getter
 * and setter, with no validation.
 */
package com.sec.lvb.manager.model;

public class ChatMessage {

	public final static int TYPE_TEXT = 4000;
	public final static int TYPE_TOMBSTONE = 4001;
	public final static int TYPE_FAN_FUNDING_EVENT = 4002;
	public final static int TYPE_CHAT_ENDED = 4003;
	/**
	 * A new message reports TYPE_TEXT until setType is called; all string fields start as null.
	 */
	private int mType = TYPE_TEXT;

	private String mId = null;


	private String mProfileName = null;
	private String mProfileImgUrl = null;
	private String mPublishTime = null;
	private String mTextMessage = null;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	public String getProfileName() {
		return mProfileName;
	}
	public void setProfileName(String profileName) {
		mProfileName = profileName;
	}
	public String getProfileImgUrl() {
		return mProfileImgUrl;
	}
	public void setProfileImgUrl(String profileImgUrl) {
		mProfileImgUrl = profileImgUrl;
	}
	public String getPublishTime() {
		return mPublishTime;
	}
	public void setPublishTime(String publishTime) {
		mPublishTime = publishTime;
	}
	public String getTextMessage() {
		return mTextMessage;
	}
	public void setTextMessage(String textMessage) {
		mTextMessage = textMessage;
	}


}
