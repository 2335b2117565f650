/*
 * Defines the contract each sign-in provider implements for AGCAuthHelper, plus the integer result
 * codes sent to the script side. Success codes lie in 1001–1014, failure codes in 1101–1114, and
 * token states in 1201–1204.
 */
package org.cocos2dx.javascript.service.hwagc;

import android.content.Context;
import android.content.Intent;

import com.huawei.agconnect.auth.AGCAuthException;

import org.cocos2dx.javascript.SDKWrapper;

/**
 * AGCAuthHelper calls init with its stored Context before every login and link. It sends logout
 * and onActivityResult to every cached provider, so an implementation receives those calls even
 * when it is not the active one.
 */
public interface AuthProvider {

    /**
     * 登录成功
     */
    int LOGIN_SUCCESS = 1001;

    /**
     * 登录失败
     */
    int LOGIN_FAIL = 1101;

    /**
     * 关联成功
     */
    int LINK_SUCCESS = 1002;

    /**
     * 关联失败
     */
    int LINK_FAIL = 1102;

    /**
     * 注册成功
     */
    int REGISTER_SUCCESS = 1003;

    /**
     * 注册失败
     */
    int REGISTER_FAIL = 1103;

    /**
     * 登录验证失败
     */
    int SIGN_IN_FAIL = 1104;

    /**
     * 获取验证码成功
     */
    int GET_VERIFY_SUCCESS = 1004;

    /**
     * 获取验证码失败
     */
    int GET_VERIFY_FAIL = 1105;

    /**
     * 获取玩家信息失败
     */
    int GET_PLAYER_INFO_FAIL = 1106;

    /**
     * 获取Token成功
     */
    int GET_TOKEN_SUCCESS = 1007;

    /**
     * 获取Token失败
     */
    int GET_TOKEN_FAIL = 1107;

    /**
     * 更新个人资料成功
     */
    int UPDATE_PROFILE_SUCCESS = 1008;

    /**
     * 更新个人资料失败
     */
    int UPDATE_PROFILE_FAIL = 1108;

    /**
     * 更新邮箱成功
     */
    int UPDATE_EMAIL_SUCCESS = 1009;

    /**
     * 更新邮箱失败
     */
    int UPDATE_EMAIL_FAIL = 1109;

    /**
     * 更新密码成功
     */
    int UPDATE_PASSWORD_SUCCESS = 1010;

    /**
     * 更新密码失败
     */
    int UPDATE_PASSWORD_FAIL = 1110;

    /**
     * 更新手机成功
     */
    int UPDATE_PHONE_SUCCESS = 1011;

    /**
     * 更新手机号失败
     */
    int UPDATE_PHONE_FAIL = 1111;

    /**
     * 获取用户信息成功
     */
    int GET_USER_EXTRA_SUCCESS = 1012;

    /**
     * 获取用户信息失败
     */
    int GET_USER_EXTRA_FAIL = 1112;

    /**
     * 重置密码成功
     */
    int RESET_PASS_SUCCESS = 1013;

    /**
     * 重置密码失败
     */
    int RESET_PASS_FAIL = 1113;

    /**
     * 取消关联成功
     */
    int UNLINK_SUCCESS = 1014;

    /**
     * 取消关联失败
     */
    int UNLINK_FAIL = 1114;

    /**
     * token 已登录
     */
    int SIGNED_IN = 1201;

    /**
     * token 已更新
     */
    int TOKEN_UPDATED = 1202;

    /**
     * token 已失效
     */
    int TOKEN_INVALID = 1203;

    /**
     * token 已登出
     */
    int SIGNED_OUT = 1204;

    /**
     * 用户未登录
     */
    int USER_NOT_LOGIN = 1113;

    /**
     * 初始化
     */
    void init(Context context);

    /**
     * 获取登录实际方式
     */
    void login() throws AGCAuthException;

    /**
     * 获取关联实际方式
     */
    void getLinkCredential() throws AGCAuthException;

    /**
     * 登出
     */
    void logout();

    /**
     * Activity Result
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Resolves the string resource through the context held by SDKWrapper, not the Context given
     * to init.
     */
    default String getString(int stringRes) {
        return SDKWrapper.getInstance().getContext().getResources().getString(stringRes);
    }

}
