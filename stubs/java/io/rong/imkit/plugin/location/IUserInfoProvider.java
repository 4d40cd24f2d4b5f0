// Stand-in for RongCloud IMKit (io.rong.imkit.plugin.location): IUserInfoProvider looks up a user's info and answers through UserInfoCallback.
package io.rong.imkit.plugin.location;

import io.rong.imlib.model.UserInfo;

public interface IUserInfoProvider {
    void getUserInfo(String userId, UserInfoCallback callback);

    interface UserInfoCallback {
        void onGotUserInfo(UserInfo userInfo);
    }
}
