// Stand-in for the Facebook SDK's AccessToken (com.facebook); b/c/i = getToken/getExpires/getUserId, as the app calls them.
package com.facebook;

import java.util.Date;

public final class AccessToken {
    private final String token;
    private final Date expires;
    private final String userId;

    public AccessToken(String token, Date expires, String userId) {
        this.token = token;
        this.expires = expires;
        this.userId = userId;
    }

    public String b() {
        return token;
    }

    public Date c() {
        return expires;
    }

    public String i() {
        return userId;
    }
}
