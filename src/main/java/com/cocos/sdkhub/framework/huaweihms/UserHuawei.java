package com.cocos.sdkhub.framework.huaweihms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import com.cocos.sdkhub.framework.PluginWrapper;
import com.cocos.sdkhub.framework.Wrapper;
import com.cocos.sdkhub.framework.ifs.InterfaceUser;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.AppPlayerInfo;
import com.huawei.hms.jos.games.GameScopes;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.archive.Archive;
import com.huawei.hms.jos.games.archive.ArchiveSummary;
import com.huawei.hms.jos.games.player.GameTrialProcess;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.hwid.ui.HuaweiIdAuthButton;
import com.huawei.hms.support.sms.ReadSmsManager;
import com.huawei.hms.utils.ResourceLoaderUtil;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin for HMS account sign-in, game player data, app update checks and the floating toolbar.
 * Results go to the host via actionResult with integer codes; the code values are part of the
 * contract with the host and must not change.
 */
public class UserHuawei implements InterfaceUser {

  private static final int LOGIN_FAIL = 1101;
  private static final int LOGIN_FAIL_CODE = 7021;
  private static final int NO_REALNAME = 2002;

  private static final String LOG_TAG = "HuaweiUser";
  private static final String PLUGIN_ID = "UserHuawei";
  private static final String PLUGIN_NAME = "Huawei HMS Core SDK";
  private static final String SDK_VERSION = "hwid5.3.0.302_game5.0.4.303";
  private static final String PLUGIN_VERSION = "1.2.5_hwid5.3.0.302_game5.0.4.303";

  private static final int AUTHORIZATION_CODE_LOGIN_REQUEST_CODE = 5016;
  private static final int ID_TOKEN_LOGIN_REQUEST_CODE = 5017;
  private static final int GAME_LOGIN_REQUEST_CODE = 5015;

  private static final int SHOW_ARCHIVE_CODE = 1089;
  private static final int SHOW_ACHIEVEMENT_CODE = 1082;
  private static final int SHOW_LEADERBOARD_CODE = 1085;

  private String sUid;
  private String transactionId = null;

  private final Context mContext;
  private final InterfaceUser mAdapter;

  private FrameLayout.LayoutParams layoutParams = null;
  private HuaweiIdAuthButton huaweiIdAuthButton = null;

  private AccountAuthService mAuthManager = null;
  private AccountAuthParams mAuthParam = null;
  private AuthAccount mAuthAccount = null;
  private PlayersClient mPlayersClient = null;
  private Player mCurrentPlayer = null;

  private Hashtable<String, String> userStateInfo = null;
  private Hashtable<String, String> userInfo = null;
  private List<ArchiveSummary> archiveSummaryList = null;
  private boolean isArchiveFunction = false;
  private boolean isInitialized = false;

  private boolean isShowUpdateDialog = true;
  private boolean isForceUpdate = false;

  private GameTrialProcess gameTrialProcess = null;
  private Archive recentArchive = null;
  private Archive serverArchive = null;
  private int getGamePlayerNum = 200;

  /**
   * The context must be an Activity: nearly every method casts mContext to Activity, so any other
   * Context throws ClassCastException.
   */
  public UserHuawei(Context context) {
    this.sUid = "";
    this.mContext = context;
    // The plugin acts as its own adapter.
    this.mAdapter = this;
    // Registration and SMS startup run from the constructor, so they happen once per instance.
    this.configDeveloperInfo(Wrapper.getPluginParams());
  }

  /**
   * Reports code 0 "init success" right away, before the main-thread work queued below has run.
   */
  private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
    LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");

    // Activity callbacks and the SMS reader are started on the main thread. Code 20102 is sent
    // only if the SMS start task succeeds.
    PluginWrapper.runOnMainThread(() -> {
      setActivityCallback();
      ReadSmsManager.start((Activity) mContext)
        .addOnCompleteListener(task -> {
          if (task.isSuccessful()) {
            actionResult(20102, "start read SMS");
            LogD("Start Read SMS");
          }
        });
    });

    // The trial listener is registered only once, with a fresh PlayersClient. Later calls keep the
    // first listener.
    if (gameTrialProcess == null) {
      gameTrialProcess = new GameTrialProcess() {
        @Override
        public void onTrialTimeout() {
          // Trial ends.
          actionResult(20130, "onTrialTimeout");
          LogD("onTrialTimeout callback");
        }

        @Override
        public void onCheckRealNameResult(boolean result) {
          // The real-name result is sent as the string "1" or "0".
          actionResult(20131, (result? "1" : "0"));
          LogD("onCheckRealNameResult callback, result = " + result);
        }
      };
      PlayersClient playersClient = Games.getPlayersClient((Activity) mContext);
      playersClient.setGameTrialProcess(gameTrialProcess);
      LogD("setGameTrialProcess");
    }
    actionResult(0, "init success");
  }

  /**
   * isInitialized becomes true only in the success listener. A second call made before the first
   * task finishes starts another appsClient.init.
   */
  public void init() {
    if (isInitialized) {
      return;
    }

    LogD("HMS init() method invoked");

    JosAppsClient appsClient = JosApps.getJosAppsClient((Activity) mContext);
    AccountAuthParams hwidauthParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM;
    ResourceLoaderUtil.setmContext(mContext);
    // When the anti-addiction callback fires onExit, the whole process ends.
    Task<Void> task = appsClient.init(new AppParams(hwidauthParams, new AntiAddictionCallback() {
      @Override
      public void onExit() {
        LogD(" onExit");
        System.exit(0);
      }
    }));

    task.addOnSuccessListener(new OnSuccessListener<Void>() {
        @Override
        public void onSuccess(Void aVoid) {
          LogD("init success");
          // 检查服务端APP的版本
          Hashtable<String, String> userInfo = new Hashtable<>();
          userInfo.put("showUpdateDialog", "1");
          userInfo.put("forceUpdate", "0");
          checkAppUpdate(userInfo);
          showToolBar(1);
          isInitialized = true;
        }
      })
      .addOnFailureListener(new OnFailureListener() {
        @Override
        public void onFailure(Exception e) {
          LogD("init fail");
          if (e instanceof ApiException) {
            int rtnCode = ((ApiException) e).getStatusCode();
            // For status 7401 the process exits. Other failures are only logged, and isInitialized
            // stays false, so a later login retries init.
            if (rtnCode == 7401) {
              LogD("has reject the protocol");
              System.exit(0);
            }
          }
        }
      });
  }

  /**
   * Flags only ever change one way. "0" for showUpdateDialog sets isShowUpdateDialog to false, and
   * "1" for forceUpdate sets isForceUpdate to true. Nothing here sets them back, so they stay
   * changed for this instance.
   */
  public void checkAppUpdate(Hashtable<String, String> cpInfo) {
    LogD("checkAppUpdate(" + cpInfo.toString() + ")invoked!");

    if (cpInfo.containsKey("showUpdateDialog") && "0".equals(cpInfo.get("showUpdateDialog"))) {
      isShowUpdateDialog = false;
    }

    if (cpInfo.containsKey("forceUpdate") && "1".equals(cpInfo.get("forceUpdate"))) {
      isForceUpdate = true;
    }

    JosApps.getAppUpdateClient((Activity) mContext).checkAppUpdate(this.mContext, new UserHuawei.updateCallBack());
    LogD("checkAppUpdate, AppUpdateClient.checkAppUpdate called");
  }

  /**
   * If init is still pending, it is started but not waited for, and sign-in goes ahead at once.
   */
  @Override
  public void login() {
    LogD("login() invoked!");
    if (!isInitialized) {
      LogD("Please call init method first");
      init();
    }

    PluginWrapper.runOnMainThread(() -> {
      // With the archive function on, this branch only builds mAuthParam with the DRIVE_APP_DATA
      // scope and starts no sign-in.
      if (isArchiveFunction) {
        List<Scope> scopeList = new ArrayList<>();
        scopeList.add(GameScopes.DRIVE_APP_DATA);
        mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
            .setScopeList(scopeList)
            .createParams();
      } else {
        // Uses whatever mAuthParam holds from earlier calls, which may be null on first use.
        mAuthManager = AccountAuthManager.getService((Activity) mContext, mAuthParam);
        Task<AuthAccount> task = mAuthManager.silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
          @Override
          public void onSuccess(AuthAccount authAccount) {
            LogD("Slient mode, signInResult.isSuccess");
            LogD("login, Huawei login with silent signin, start getGamePlayer");
            getGamePlayer();
          }
        });
        task.addOnFailureListener(new OnFailureListener() {
          @Override
          public void onFailure(Exception e) {
            LogD("Slient mode, signInResult failed.");
            LogD("Please call login method, check whether you are logged in Huawei currently.");
            // If silent sign-in fails, it falls back to the interactive ID-token screen. Its
            // outcome comes back through the activity result with request code 5017.
            accountLogin("IDToken");
          }
        });
      }
    });
  }

  @SuppressWarnings({"deprecation"})
  public void getGamePlayer() {
    LogD("getGamePlayer invoked!");

    mPlayersClient = Games.getPlayersClient((Activity) mContext);
    mPlayersClient.getGamePlayer()
      .addOnSuccessListener(new OnSuccessListener<Player>() {
        @Override
        public void onSuccess(Player player) {
          // Each success replaces userInfo. Null fields become "" because Hashtable throws on null
          // values.
          userInfo = new Hashtable<>();
          mCurrentPlayer = player;
          sUid = mCurrentPlayer.getPlayerId();
          userInfo.put("msg", "login success");
          userInfo.put("type", "Game");
          userInfo.put("displayName", (mCurrentPlayer.getDisplayName() == null ? "" : mCurrentPlayer.getDisplayName()));
          userInfo.put("playerId", (mCurrentPlayer.getPlayerId() == null ? "" : mCurrentPlayer.getPlayerId()));
          userInfo.put("userID", (mCurrentPlayer.getOpenId() == null ? "" : mCurrentPlayer.getOpenId()));
          userInfo.put("openID", (mCurrentPlayer.getOpenId() == null ? "" : mCurrentPlayer.getOpenId()));
          userInfo.put("level", String.format("%d", mCurrentPlayer.getLevel()));
          userInfo.put("signTS", (mCurrentPlayer.getSignTs() == null ? "" : mCurrentPlayer.getSignTs()));
          userInfo.put("playerSign", (mCurrentPlayer.getPlayerSign() == null ? "" : mCurrentPlayer.getPlayerSign()));
          userInfo.put("hiResImageUri", (mCurrentPlayer.getHiResImageUri() == null ? "" : mCurrentPlayer.getHiResImageUri().toString()));
          userInfo.put("iconImageUri", (mCurrentPlayer.getIconImageUri() == null ? "" : mCurrentPlayer.getIconImageUri().toString()));
          userInfo.put("accessToken", (mCurrentPlayer.getAccessToken() == null ? "" : mCurrentPlayer.getAccessToken()));
          userInfo.put("unionId", (mCurrentPlayer.getUnionId() == null ? "" : mCurrentPlayer.getUnionId()));
          JSONObject jsonInfo = new JSONObject(userInfo);
          // With getGamePlayerNum at 200 the code is 20200. The failure path below also uses
          // 20200, so the host tells them apart by the "rtnCode" key in the JSON.
          actionResult(20000 + getGamePlayerNum, jsonInfo.toString());

          // userStateInfo is built only after a successful player fetch.
          userStateInfo = new Hashtable<>();
          userStateInfo.put("userID", (mCurrentPlayer.getPlayerId() == null ? "" : mCurrentPlayer.getPlayerId()));
          userStateInfo.put("userName", (mCurrentPlayer.getDisplayName() == null ? "" : mCurrentPlayer.getDisplayName()));
          userStateInfo.put("userLevel", String.format("%d", mCurrentPlayer.getLevel()));
        }
      }).addOnFailureListener(e -> {
        // Only ApiException failures are handled. Any other exception produces no callback.
        if (e instanceof ApiException) {
          String rtnCode = String.format("%d", ((ApiException) e).getStatusCode());
          Map<String, String> userCurrentInfo = new Hashtable<>();
          userCurrentInfo.put("rtnCode", rtnCode);
          userCurrentInfo.put("msg", "getPlayerInfo failed");
          JSONObject jsonCurrentInfo = new JSONObject(userCurrentInfo);
          // For statuses 7400 and 7018, init runs again and nothing is reported to the host.
          if ((7400 == ((ApiException) e).getStatusCode() || 7018 == ((ApiException) e).getStatusCode())) {
            init();
          } else {
            actionResult(20200, jsonCurrentInfo.toString());
          }
          LogD("getPlayerInfo failed, Huawei rtnCode = " + rtnCode);
        }
      });
  }


  /**
   * Mode strings must match exactly, including the spelling "Slient". Any other value is only
   * logged and produces no callback.
   */
  public void accountLogin(String mode) {
    LogD("accountLogin, type = " + mode + " invoked!");

    if ("AuthorizationCode".equals(mode)) {
      mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setAuthorizationCode()
          .createParams();
      mAuthManager = AccountAuthManager.getService((Activity) mContext, mAuthParam);
      // The authorization-code flow returns through the activity result with request code 5016,
      // not through this method.
      startActivityForResult(mAuthManager.getSignInIntent(), AUTHORIZATION_CODE_LOGIN_REQUEST_CODE);
    } else if ("IDToken".equals(mode)) {
      mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setIdToken()
          .createParams();
      mAuthManager = AccountAuthManager.getService((Activity) mContext, mAuthParam);
      startActivityForResult(mAuthManager.getSignInIntent(), ID_TOKEN_LOGIN_REQUEST_CODE);
    } else if ("Slient".equals(mode)) {
      mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).createParams();
      mAuthManager = AccountAuthManager.getService((Activity) mContext, mAuthParam);
      Task<AuthAccount> task = mAuthManager.silentSignIn();
      // org.json drops keys whose value is null, so absent account fields are left out of the JSON
      // rather than sent as null.
      task.addOnSuccessListener((OnSuccessListener<AuthAccount>) authAccount -> {
        JSONObject jsonObject = new JSONObject();
        try {
          jsonObject.put("msg", "login success");
          jsonObject.put("type", "Slient");
          jsonObject.put("displayName", (authAccount.getDisplayName() == null ? "" : authAccount.getDisplayName()));
          jsonObject.put("givenName", authAccount.getGivenName());
          jsonObject.put("familyName", authAccount.getFamilyName());
          jsonObject.put("gender", authAccount.getGender());
          jsonObject.put("email", authAccount.getEmail());
          jsonObject.put("openId", authAccount.getOpenId());
          jsonObject.put("uId", authAccount.getUid());
          jsonObject.put("unionId", authAccount.getUnionId());
          actionResult(2, jsonObject.toString());
        } catch (JSONException e) {
          actionResult(5, "login failed, type = Slient, parse jsonArray meet json exception");
          LogE("login failed, type = Slient, parse jsonArray meet json exception", e);
        }
      });
      task.addOnFailureListener(e -> {
        // Non-ApiException failures produce no callback.
        if (e instanceof ApiException) {
          int rtnCode = ((ApiException) e).getStatusCode();
          String rtnMsg = "rtnCode:" + rtnCode;
          String rtnCodeString = String.format("%d", rtnCode);
          JSONObject jsonObject = new JSONObject();
          try {
            jsonObject.put("rtnCode", rtnCodeString);
            jsonObject.put("type", mode);
            jsonObject.put("msg", "login failed, slient signin failed");
            actionResult(5, jsonObject.toString());
            LogD("login failed, parseAuthResultFromIntent failed, Huawei rtnCode = " + rtnCodeString);
          } catch (JSONException jsonException) {
            actionResult(5, "login failed, parseAuthResultFromIntent failed");
            LogE("login failed, parseAuthResultFromIntent failed", jsonException);
          }
        }
      });
    }
    else {
      LogD("Mode (" + mode + ") not supported.");
    }
  }

  private void startActivityForResult(Intent siginInIntent, int requestCode) {
    // Start the authorization screen.
    ((Activity) mContext).startActivityForResult(siginInIntent, requestCode);
  }


  @Override
  public boolean isFunctionSupported(String fName) {
    LogD("isFunctionSupported(" + fName + ") invoked!");

    boolean isSupported = false;
    // Matches by name only, ignoring parameters. Private methods and any synthetic methods
    // declared on this class also count as supported.
    Method[] fArray = UserHuawei.class.getDeclaredMethods();
    for (Method func : fArray) {
      if (func.getName().equals(fName)) {
        isSupported = true;
        break;
      }
    }

    return isSupported;
  }

  public void setDebugMode(boolean isDebug) {
    LogD("setDebugMode(" + isDebug + ") invoked! it is not used.");
  }


  @Override
  public String getPluginId() {
    LogD("getPluginId() invoked!");
    return PLUGIN_ID;
  }

  public String getPluginName() {
    LogD("getPluginName() invoked!");
    return PLUGIN_NAME;
  }


  @Override
  public String getPluginVersion() {
    LogD("getPluginVersion() invoked!");
    return PLUGIN_VERSION;
  }


  @Override
  public String getSDKVersion() {
    LogD("getSDKVersion() invoked!");
    return SDK_VERSION;
  }


  @Override
  public void showToolBar(int place) {
    LogD("showToolBar(" + place + ") invoked!");
    PluginWrapper.runOnMainThread(() ->
    {
      Games.getBuoyClient((Activity) mContext).showFloatWindow();
    });
  }

  @Override
  public void hideToolBar() {
    LogD("hideToolBar() invoked!");
    PluginWrapper.runOnMainThread(() ->
    {
      Games.getBuoyClient((Activity) mContext).hideFloatWindow();
    });
  }


  /**
   * Needs a prior successful getGamePlayer, which sets both mCurrentPlayer and mPlayersClient.
   * Keys missing from rInfo leave the matching AppPlayerInfo fields null.
   */
  public void submitLoginGameRole(Hashtable<String, String> rInfo) {
    LogD("submitLoginGameRole(" + rInfo.toString() + ")invoked!");

    if (mCurrentPlayer == null) {
      LogD("Please login first.");
      return;
    }

    AppPlayerInfo appPlayerInfo = new AppPlayerInfo();
    appPlayerInfo.area = rInfo.get("zoneName");
    appPlayerInfo.rank = rInfo.get("roleLevel");
    appPlayerInfo.role = rInfo.get("roleName");
    appPlayerInfo.sociaty = rInfo.get("partyName");
    appPlayerInfo.playerId = mCurrentPlayer.getPlayerId();

    Task<Void> task = mPlayersClient.savePlayerInfo(appPlayerInfo);
    task.addOnSuccessListener(unused -> {
        actionResult(20100, "submitLoginGameRole, success");
        LogD("submitLoginGameRole success");
      })
      .addOnFailureListener(e -> {
        if (e instanceof ApiException) {
          int rtnCode = ((ApiException) e).getStatusCode();
          String content = "rtnCode:" + rtnCode;
          LogD("submitLoginGameRole failed");
          String codeString = String.format("%d", rtnCode);
          JSONObject jsonObject = new JSONObject();
          try {
            jsonObject.put("rtnCode", codeString);
            jsonObject.put("msg", "submitLoginGameRole, failed");
            actionResult(20101, jsonObject.toString());
            LogD("submitLoginGameRole failed, Huawei rtnCode = " + codeString);
          } catch (JSONException err) {
            actionResult(20101, "submitLoginGameRole failed");
            LogE("submitLoginGameRole failed", err);
          }
        }
      });
  }

  @Override
  public void logout() {
    LogD("logout() invoked!");

    // Local player state is cleared even when no auth service exists. Code 7 covers both "not
    // logged in" and a successful sign-out.
    mCurrentPlayer = null;
    userInfo = new Hashtable<>();
    if (mAuthManager == null) {
      actionResult(7, "user not login");
      return;
    }

    PluginWrapper.runOnMainThread(() -> {
        mAuthManager.signOut()
          .addOnSuccessListener(aVoid -> {
            actionResult(7, "logout, success");
            LogD("logout success");
          })
          .addOnFailureListener(e -> {
            actionResult(8, "logout, failed");
            LogD("logout failed");
          });
    });
  }

  /**
   * Requires mAuthManager to have been created by a sign-in call first. The method dereferences it
   * without a null check.
   */
  public void cancelAuthorization() {
    LogD("cancelAuthorization() invoked!");

    mCurrentPlayer = null;
    userInfo = new Hashtable<>();
    Task<Void> task = mAuthManager.cancelAuthorization();
    task.addOnCompleteListener(t -> {
      if (t.isSuccessful()) {
        actionResult(20122, "cancelAuthorization, success");
        LogD("cancelAuthorization success");
      } else {
        Exception exception = t.getException();
        // A failure that is not an ApiException produces no callback.
        if (exception instanceof ApiException) {
          int rtnCode = ((ApiException) exception).getStatusCode();
          String codeString = String.format("%d", rtnCode);
          JSONObject jsonObject = new JSONObject();
          try {
            jsonObject.put("rtnCode", codeString);
            jsonObject.put("msg", "cancelAuthorization, failed");
            actionResult(20123, jsonObject.toString());
            LogD("cancelAuthorization failed, Huawei rtnCode = " + codeString);
          } catch (JSONException err) {
            actionResult(20123, "cancelAuthorization failed");
            LogE("cancelAuthorization failed", err);
          }
        }
      }
    });
  }

  public void cancelGameService() {
    LogD("cancelGameService() invoked!");
    Task<Boolean> task = Games.getGamesClient((Activity) mContext).cancelGameService();
    // A false result is reported with 20125, the same code as a task failure.
    task.addOnSuccessListener((OnSuccessListener<Boolean>) result -> {
        if (result) {
          actionResult(20124, "cancelGameService, success");
          LogD("cancelGameService success");
        } else {
          actionResult(20125, "cancelGameService, failed");
          LogD("cancelGameService failed");
        }
      })
      .addOnFailureListener(e -> {
        // The exception is read from the task instead of the listener argument. Only an
        // ApiException leads to a callback.
        Exception exception = task.getException();
        if (exception instanceof ApiException) {
          int rtnCode = ((ApiException) exception).getStatusCode();
          String codeString = String.format("%d", rtnCode);
          JSONObject jsonObject = new JSONObject();
          try {
            jsonObject.put("rtnCode", codeString);
            jsonObject.put("msg", "cancelGameService, failed");
            actionResult(20125, jsonObject.toString());
            LogD("cancelGameService failed, Huawei rtnCode = " + codeString);
          } catch (JSONException err) {
            actionResult(20125, "cancelGameService failed");
            LogE("cancelGameService failed", err);
          }
        }
      });
  }
}
