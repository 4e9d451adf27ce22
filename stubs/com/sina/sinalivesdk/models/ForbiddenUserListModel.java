// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.models;

import java.util.ArrayList;
import java.util.List;

public class ForbiddenUserListModel {
    private int total_number;
    private List<UserModel> users = new ArrayList<>();

    public int getTotal_number() {
        return total_number;
    }

    public void setTotal_number(int total_number) {
        this.total_number = total_number;
    }

    public List<UserModel> getUsers() {
        return users;
    }

    public void setUsers(List<UserModel> users) {
        this.users = users;
    }
}
