// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.models;

import java.util.ArrayList;
import java.util.List;

public class AnchorLiveListModel {
    private List<RoomProfileModel> lives = new ArrayList<>();

    public List<RoomProfileModel> getLives() {
        return lives;
    }

    public void setLives(List<RoomProfileModel> lives) {
        this.lives = lives;
    }
}
