/*
 * Signs a player in through Huawei game services in three asynchronous steps. A HUAWEI ID sign-in
 * yields an AuthHuaweiId, that ID fetches the current player, and the player's signed fields build
 * an AGConnect game credential. init must run first: it keeps the context, which must be a
 * Cocos2dxActivity, and builds a game sign-in service. onActivityResult, currentPlayerInfo, and
 * then either AGConnect sign-in or onLinkCredential run in turn through task listeners. Each
 * outcome reaches AGCAuthHelper.
 */
package org.cocos2dx.javascript.service.hwagc.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectAuthCredential;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import org.cocos2dx.javascript.service.hwagc.AGCAuthHelper;
import org.cocos2dx.javascript.service.hwagc.AuthProvider;
import org.cocos2dx.lib.Cocos2dxActivity;

public class HWGameAuthProvider implements AuthProvider {

    /**
     * These request codes differ from HWAccountAuthProvider's, so a result forwarded to both
     * providers is handled by only one of them.
     */
    private static final int SIGN_CODE = 9901;
    private static final int LINK_CODE = 9902;


    /**
     * This stays null until init runs. login, logout and getLinkCredential all skip their work
     * while it is null.
     */
    private HuaweiIdAuthService service;
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
        Cocos2dxActivity activity = (Cocos2dxActivity) context;
        HuaweiMobileServicesUtil.setApplication(activity.getApplication());
        // The JOS apps client is created before the sign-in service is built. Its return value is
        // not kept.
        JosApps.getJosAppsClient(activity, null);
        // The game request parameters are used here, not the plain account parameters, and no
        // extra scope or access token is requested.
        service = HuaweiIdAuthManager.getService(context, new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams());
    }

    @Override
    public void login() {
        if (service != null) {
            ((Cocos2dxActivity) context).startActivityForResult(service.getSignInIntent(), SIGN_CODE);
        }
    }

    @Override
    public void logout() {
        if (service != null) {
            service.signOut();
        }
    }

    @Override
    public void getLinkCredential() {
        if (service != null) {
            ((Cocos2dxActivity) context).startActivityForResult(service.getSignInIntent(), LINK_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored, because the activity may forward every
        // result to this provider.
        if (requestCode != SIGN_CODE && requestCode != LINK_CODE) {
            return;
        }
        Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
        // A failure in this step reports SIGN_IN_FAIL with the exception message only, with no
        // status code.
        authHuaweiIdTask.addOnSuccessListener(authHuaweiId -> currentPlayerInfo(requestCode, authHuaweiId)).addOnFailureListener(e -> {
            AGCAuthHelper.getInstance().onAuthResult(SIGN_IN_FAIL, e.getMessage());
        });
    }

    /**
     * Fetches the current player for the signed-in ID. It then builds a game credential and either
     * signs in (SIGN_CODE) or passes the credential back for linking. requestCode is carried
     * through so the asynchronous callback still knows which flow started.
     */
    private void currentPlayerInfo(int requestCode, AuthHuaweiId authHuaweiId) {
        PlayersClient playersClient = Games.getPlayersClient((Cocos2dxActivity) context, authHuaweiId);
        playersClient.getCurrentPlayer().addOnSuccessListener(player -> {
            // The high-resolution image is used when the player has one, and the icon otherwise.
            // uri.toString() below therefore needs one of the two to be present.
            Uri uri = player.hasHiResImage() ? player.getHiResImageUri() : player.getIconImageUri();
            // The fully qualified name is needed because the AGConnect builder class shares this
            // class's simple name.
            AGConnectAuthCredential credential = new com.huawei.agconnect.auth.HWGameAuthProvider.Builder()
                    .setPlayerSign(player.getPlayerSign())
                    .setPlayerId(player.getPlayerId())
                    .setDisplayName(player.getDisplayName())
                    .setImageUrl(uri.toString())
                    .setPlayerLevel(player.getLevel())
                    .setSignTs(player.getSignTs())
                    .build();
            if (requestCode == SIGN_CODE) {
                AGConnectAuth.getInstance().signIn(credential).addOnSuccessListener(signInResult -> {
                    AGCAuthHelper.getInstance().onAuthResult(LOGIN_SUCCESS, "login success");
                }).addOnFailureListener(e -> {
                    AGCAuthHelper.getInstance().onAuthResult(LOGIN_FAIL, e.getMessage());
                });
            } else {
                // In the link flow the credential is handed back to the helper without signing in.
                AGCAuthHelper.getInstance().onLinkCredential(5, credential);
            }
        }).addOnFailureListener(e -> {
            // Only ApiException failures report GET_PLAYER_INFO_FAIL, formatted as "<code>:
            // <message>".
            if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;
                AGCAuthHelper.getInstance().onAuthResult(GET_PLAYER_INFO_FAIL, apiException.getStatusCode() + ": " + apiException.getMessage());
            }
        });
    }

}
