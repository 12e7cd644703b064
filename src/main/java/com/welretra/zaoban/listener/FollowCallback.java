/*
 * Callback for following a user, given by id and name.
 */
package com.welretra.zaoban.listener;

public interface FollowCallback {

    void onFollow(String userId,String userName);
}
