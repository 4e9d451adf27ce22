// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.models;

import java.io.Serializable;

public class GiftModel implements Serializable {
}
