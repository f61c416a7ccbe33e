package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's PlatformDb, a platform's stored sign-in. No platform signs anyone in
 * here, so it holds no user and no token.
 */
public class PlatformDb {

    public String getUserId() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getToken() {
        return null;
    }

    public void removeAccount() {
    }
}
