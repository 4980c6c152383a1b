package com.valrotix.push;

/**
 * The signed-in user's account as the push registration side sees it: tokens, servers and the
 * ids of the user, the org and the community. Values are fixed when it is built.
 */
public class UserAccount {

    public final String authToken;
    public final String refreshToken;
    public final String loginServer;
    public final String idUrl;
    public final String instanceServer;
    public final String orgId;
    public final String userId;
    public final String username;
    public final String accountName;
    public final String clientId;
    public final String communityId;
    public final String communityUrl;

    public UserAccount(String authToken, String refreshToken, String loginServer, String idUrl,
                       String instanceServer, String orgId, String userId, String username,
                       String accountName, String clientId, String communityId, String communityUrl) {
        this.authToken = authToken;
        this.refreshToken = refreshToken;
        this.loginServer = loginServer;
        this.idUrl = idUrl;
        this.instanceServer = instanceServer;
        this.orgId = orgId;
        this.userId = userId;
        this.username = username;
        this.accountName = accountName;
        this.clientId = clientId;
        this.communityId = communityId;
        this.communityUrl = communityUrl;
    }
}
