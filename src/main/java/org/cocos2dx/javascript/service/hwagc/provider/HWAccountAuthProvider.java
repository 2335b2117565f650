/*
 * Signs a player in with a HUAWEI ID access token, turns that token into an AGConnect credential,
 * and reports every outcome through the AGCAuthHelper singleton. init must run first. It keeps the
 * context, which must be a Cocos2dxActivity, and builds the sign-in service with a profile scope
 * and an access-token request. login and getLinkCredential launch the same sign-in intent under
 * different request codes. The host activity forwards its results to onActivityResult, which
 * either signs in to AGConnect or hands the credential back for linking.
 */
package org.cocos2dx.javascript.service.hwagc.provider;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectAuthCredential;
import com.huawei.agconnect.auth.HwIdAuthProvider;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.service.hwagc.AGCAuthHelper;
import org.cocos2dx.javascript.service.hwagc.AuthProvider;
import org.cocos2dx.lib.Cocos2dxActivity;

public class HWAccountAuthProvider implements AuthProvider {

    private static final String TAG = HWAccountAuthProvider.class.getSimpleName();

    /**
     * The request code tells onActivityResult which flow started the sign-in. These values differ
     * from HWGameAuthProvider's, so each provider claims only its own results.
     */
    private static final int SIGN_CODE = 9001;
    private static final int LINK_CODE = 9002;

    /**
     * This stays null until init runs. logout and getLinkCredential check for null, but login does
     * not, so login needs init to have run first.
     */
    private HuaweiIdAuthService service;
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
        // The cast throws ClassCastException unless the context is a Cocos2dxActivity.
        HuaweiMobileServicesUtil.setApplication(((Cocos2dxActivity) context).getApplication());
        HuaweiIdAuthParamsHelper helper = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM);
        List<Scope> list = new ArrayList<>();
        list.add(new Scope("https://www.huawei.com/auth/account/base.profile"));
        helper.setScopeList(list);
        // setAccessToken makes the sign-in result carry the access token that onActivityResult
        // passes to credentialWithToken.
        service = HuaweiIdAuthManager.getService(context, helper.setAccessToken().createParams());
    }

    @Override
    public void login() {
        ((Cocos2dxActivity) context).startActivityForResult(service.getSignInIntent(), SIGN_CODE);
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
        if (authHuaweiIdTask.isSuccessful()) {
            //Get the AuthHuaweiId object from the Task.
            AuthHuaweiId authHuaweiId = authHuaweiIdTask.getResult();
            Log.i(TAG, "accessToken received");
            AGConnectAuthCredential credential = HwIdAuthProvider.credentialWithToken(authHuaweiId.getAccessToken());
            // Only the login flow signs in here. Success or failure arrives later in the
            // listeners, not on return.
            if (requestCode == SIGN_CODE) {
                //agc login && callback
                AGConnectAuth.getInstance().signIn(credential).addOnSuccessListener(signInResult -> {
                    AGCAuthHelper.getInstance().onAuthResult(LOGIN_SUCCESS, "login success");
                }).addOnFailureListener(e -> {
                    AGCAuthHelper.getInstance().onAuthResult(LOGIN_FAIL, e.getMessage());
                });
            } else {
                // In the link flow the credential is handed back to the helper without signing in.
                AGCAuthHelper.getInstance().onLinkCredential(1, credential);
            }
        } else {
            //call failed.
            ApiException apiException = (ApiException) authHuaweiIdTask.getException();
            // On a failed sign-in, the helper gets the status code and message joined by ": ", in
            // the form "<code>: <message>".
            AGCAuthHelper.getInstance().onAuthResult(SIGN_IN_FAIL, apiException.getStatusCode() + ": " + apiException.getMessage());
        }

    }
}
