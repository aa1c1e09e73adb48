/*
 * Holds the credentials that one successful sign-in returns: token, user id, expiry and union id.
 * Setters fill them, and the getters or toString read them back.
 */
package com.dorrono.libs.vmshare.login;

public class LoginData {
    private String token;
    private String userId;
    /**
     * Expiry as the platform reports it; it stays 0 when never set.
     */
    private long expiresIn;
    private String unionid;

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "LoginData{" +
                "token='" + token + '\'' +
                ", userId='" + userId + '\'' +
                ", expires=" + expiresIn +
                ", unionid='" + unionid + '\'' +
                '}';
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setUnionid(String unionId) {
        this.unionid = unionId;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }
}
