// Stands in for the Tencent QQ SDK's session token (not served here).
package com.tencent.connect.auth;

public class QQToken {

    private String openId;
    private String accessToken;
    private long expiresAt;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** expiresIn: seconds from now, as the sign-in answers it. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresAt = accessToken == null ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public boolean isSessionValid() {
        return openId != null && accessToken != null && System.currentTimeMillis() < expiresAt;
    }
}
