/*
 * Connects the HMS account, games, SMS-reading and app-update clients to the plugin framework's
 * user interface. Nearly every operation reports its outcome later, from a task listener, through
 * actionResult as an integer code and a string, usually JSON. The constructor reads the plugin
 * parameters and, on the main thread, installs the activity-result callback and the SMS receiver.
 * init then starts the apps client, and login signs in and fetches the game player, which fills
 * mCurrentPlayer, mPlayersClient, userInfo and userStateInfo. Sign-out, player events and archive
 * conflict handling depend on fields that these earlier calls leave behind, and
 * archive("setScopeList") only has an effect on a login that comes after it. The games features
 * take a Hashtable whose "type" entry selects the operation.
 */
package com.cocos.sdkhub.framework.huaweihms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.huawei.hms.support.sms.common.ReadSmsConstant;
import com.huawei.hms.utils.ResourceLoaderUtil;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import com.cocos.sdkhub.framework.PluginHelper;
import com.cocos.sdkhub.framework.ifs.IActivityCallback;
import com.cocos.sdkhub.framework.wrapper.UserWrapper;
import com.huawei.hms.jos.games.AchievementsClient;
import com.huawei.hms.jos.games.ArchivesClient;
import com.huawei.hms.jos.games.EventsClient;
import com.huawei.hms.jos.games.GameSummaryClient;
import com.huawei.hms.jos.games.RankingsClient;
import com.huawei.hms.jos.games.achievement.Achievement;
import com.huawei.hms.jos.games.archive.ArchiveDetails;
import com.huawei.hms.jos.games.archive.ArchiveSummaryUpdate;
import com.huawei.hms.jos.games.archive.OperationResult;
import com.huawei.hms.jos.games.event.Event;
import com.huawei.hms.jos.games.ranking.Ranking;
import com.huawei.hms.jos.games.ranking.RankingScore;
import com.huawei.hms.jos.games.ranking.ScoreSubmissionInfo;
import com.huawei.hms.support.api.client.Status;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;
import org.json.JSONArray;

/**
 * Only configDeveloperInfo, login, logout, showToolBar and hideToolBar post their work through
 * PluginWrapper.runOnMainThread. Every other method calls the HMS clients on the caller's thread
 * and reports later from task listeners. Every result, success or failure, goes through
 * actionResult, so the framework's user-result listener is the single place to observe this
 * plugin.
 */
public class UserHuawei implements InterfaceUser {

  /**
   * Reported by getPlayerExtraInfo when no players client exists yet. Unlike most failures in this
   * class, it is not in the 20000 range.
   */
  private static final int LOGIN_FAIL = 1101;
  /**
   * Compared against the activity resultCode in the sign-in branch of onActivityResult. A sign-in
   * result with this code is reported as failure 5 without parsing the intent.
   */
  private static final int LOGIN_FAIL_CODE = 7021;
  private static final int NO_REALNAME = 2002;

  private static final String LOG_TAG = "HuaweiUser";
  private static final String PLUGIN_ID = "UserHuawei";
  private static final String PLUGIN_NAME = "Huawei HMS Core SDK";
  private static final String SDK_VERSION = "hwid5.3.0.302_game5.0.4.303";
  private static final String PLUGIN_VERSION = "1.2.5_hwid5.3.0.302_game5.0.4.303";

  /**
   * These three request codes mark sign-in screens. onActivityResult parses an AuthAccount for any
   * of them. accountLogin launches 5016 and 5017 through startActivityForResult.
   */
  private static final int AUTHORIZATION_CODE_LOGIN_REQUEST_CODE = 5016;
  private static final int ID_TOKEN_LOGIN_REQUEST_CODE = 5017;
  private static final int GAME_LOGIN_REQUEST_CODE = 5015;

  /**
   * These are the request codes for the archive list, achievement list and leaderboard pages. The
   * activity callback matches them and reports 20120/20121, 26 and 24 respectively.
   */
  private static final int SHOW_ARCHIVE_CODE = 1089;
  private static final int SHOW_ACHIEVEMENT_CODE = 1082;
  private static final int SHOW_LEADERBOARD_CODE = 1085;

  /**
   * Holds the player id of the last successful player fetch, or "" from the constructor. It is the
   * first argument to both submitPlayerEvent calls.
   */
  private String sUid;
  /**
   * Holds the transactionId taken from the GAMEBEGIN reply in submitPlayerEventStart.
   * submitPlayerEventEnd refuses to run while it is null, and getPlayerExtraInfo passes it along.
   * Nothing here clears it, so later end calls reuse the last value.
   */
  private String transactionId = null;

  private final Context mContext;
  /**
   * Always this object. It is passed to UserWrapper.onUserResult so the framework can tell which
   * plugin instance produced each result.
   */
  private final InterfaceUser mAdapter;

  private FrameLayout.LayoutParams layoutParams = null;
  private HuaweiIdAuthButton huaweiIdAuthButton = null;

  /**
   * Replaced by every login and accountLogin call, so logout and cancelAuthorization act on the
   * most recent sign-in service. While it is still null, both report that the user is not logged
   * in.
   */
  private AccountAuthService mAuthManager = null;
  /**
   * Rebuilt before each AccountAuthManager.getService call. Its scopes depend on isArchiveFunction
   * in login and on the mode in accountLogin.
   */
  private AccountAuthParams mAuthParam = null;
  /**
   * Assigned only when a sign-in result arrives with GAME_LOGIN_REQUEST_CODE.
   */
  private AuthAccount mAuthAccount = null;
  /**
   * Created by getGamePlayer and getCurrentPlayer. submitLoginGameRole, the player-event calls and
   * getPlayerExtraInfo all go through it, so those calls need a prior player fetch.
   */
  private PlayersClient mPlayersClient = null;
  /**
   * Set by a successful player fetch and cleared by logout and cancelAuthorization.
   * submitLoginGameRole returns early while it is null.
   */
  private Player mCurrentPlayer = null;

  /**
   * Stays null until the first player fetch succeeds. logout does not clear it, so
   * getUserStateInfo keeps returning the last player's id, name and level afterwards.
   */
  private Hashtable<String, String> userStateInfo = null;
  /**
   * null before any player fetch, and an empty table after logout or cancelAuthorization.
   * getUserInfo returns whichever of these is current.
   */
  private Hashtable<String, String> userInfo = null;
  private List<ArchiveSummary> archiveSummaryList = null;
  /**
   * Set only by archive("setScopeList") and never reset. login reads it to decide whether the
   * sign-in parameters carry the DRIVE_APP_DATA scope.
   */
  private boolean isArchiveFunction = false;
  /**
   * Becomes true only in init's success listener. Calls made while init is still pending see false
   * and start another init.
   */
  private boolean isInitialized = false;

  /**
   * checkAppUpdate can switch the dialog off and switch forced update on, but no code switches
   * either back. Every later update check therefore uses the most restrictive values requested so
   * far. updateCallBack reads both flags.
   */
  private boolean isShowUpdateDialog = true;
  private boolean isForceUpdate = false;

  /**
   * Registered once with a players client in configDeveloperInfo. Its callbacks report 20130 and
   * 20131.
   */
  private GameTrialProcess gameTrialProcess = null;
  /**
   * Holds the two sides of the last archive conflict reported by loadArchiveDetails or
   * updateArchive. updateArchive with "selectArchive" resolves the conflict with one of them.
   */
  private Archive recentArchive = null;
  private Archive serverArchive = null;
  /**
   * Added to 20000 when getGamePlayer succeeds, giving code 20200. The failure branch uses the
   * same code, so receivers tell the two apart by the JSON content ("msg" login success versus
   * "rtnCode").
   */
  private int getGamePlayerNum = 200;

  /**
   * The context must be an Activity, because almost every method casts mContext to Activity for
   * the HMS clients.
   */
  public UserHuawei(Context context) {
    this.sUid = "";
    this.mContext = context;
    this.mAdapter = this;
    // Runs during construction, so the activity callback, SMS receiver and trial-time handler
    // exist before init or login is called.
    this.configDeveloperInfo(Wrapper.getPluginParams());
  }

  /**
   * cpInfo is only logged. A null table would throw in toString before any setup runs.
   */
  private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
    LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");

    // This block is posted to the main thread, so it may run after this method has already
    // reported 0 ("init success") at its end.
    PluginWrapper.runOnMainThread(() -> {
      setActivityCallback();
      // The receiver gets the SMS-read broadcasts that MySMSBroadcastReceiver turns into codes
      // 20103 and 20104. RECEIVER_EXPORTED lets broadcasts from another process reach it, and
      // recent Android versions require that flag choice for runtime registration.
      mContext.registerReceiver(new MySMSBroadcastReceiver(), new IntentFilter(ReadSmsConstant.READ_SMS_BROADCAST_ACTION), Context.RECEIVER_EXPORTED);
      // Starts SMS reading right away. Only success is reported (20102); a failed start produces
      // no result here.
      ReadSmsManager.start((Activity) mContext)
        .addOnCompleteListener(task -> {
          if (task.isSuccessful()) {
            actionResult(20102, "start read SMS");
            LogD("Start Read SMS");
          }
        });
    });

    // This method runs once per object from the constructor, so the check always finds null. The
    // handler is created and attached exactly once per plugin instance.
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
          // The boolean is sent as "1" or "0" rather than JSON, e.g. a passing real-name check
          // reports (20131, "1").
          actionResult(20131, (result? "1" : "0"));
          LogD("onCheckRealNameResult callback, result = " + result);
        }
      };
      // This players client is local and only carries the trial handler. mPlayersClient stays null
      // until getGamePlayer or getCurrentPlayer runs.
      PlayersClient playersClient = Games.getPlayersClient((Activity) mContext);
      playersClient.setGameTrialProcess(gameTrialProcess);
      LogD("setGameTrialProcess");
    }
    // Reported synchronously, before the posted main-thread setup and before init; it does not
    // mean the HMS client is initialized.
    actionResult(0, "init success");
  }

  /**
   * Safe to call repeatedly after success. A failure leaves isInitialized false, so the next login
   * or getGamePlayer retry calls init again.
   */
  public void init() {
    if (isInitialized) {
      return;
    }

    LogD("HMS init() method invoked");

    JosAppsClient appsClient = JosApps.getJosAppsClient((Activity) mContext);
    // The default account parameters go into AppParams together with the anti-addiction callback.
    // These are separate from mAuthParam, which login rebuilds.
    AccountAuthParams hwidauthParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM;
    // Hands the context to the HMS resource loader before appsClient.init starts.
    ResourceLoaderUtil.setmContext(mContext);
    // When the SDK asks the game to exit through the anti-addiction callback, the whole process is
    // terminated with System.exit(0), without reporting any result first.
    Task<Void> task = appsClient.init(new AppParams(hwidauthParams, new AntiAddictionCallback() {
      @Override
      public void onExit() {
        LogD(" onExit");
        System.exit(0);
      }
    }));

    // On success, the update check runs first and then the float window is shown. isInitialized is
    // set last, so an exception in either earlier call leaves it false.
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
          // Only an ApiException with status 7401 ends the process. Every other failure is logged
          // and reports nothing.
          if (e instanceof ApiException) {
            int rtnCode = ((ApiException) e).getStatusCode();
            if (rtnCode == 7401) {
              LogD("has reject the protocol");
              System.exit(0);
            }
          }
        }
      });
  }

  /**
   * For example, {"showUpdateDialog":"0","forceUpdate":"1"} turns the dialog off and forced update
   * on for this check and all later ones. Absent keys or other values change nothing. The outcome
   * arrives later through updateCallBack as 20132 or 20133.
   */
  public void checkAppUpdate(Hashtable<String, String> cpInfo) {
    LogD("checkAppUpdate(" + cpInfo.toString() + ")invoked!");

    if (cpInfo.containsKey("showUpdateDialog") && "0".equals(cpInfo.get("showUpdateDialog"))) {
      isShowUpdateDialog = false;
    }

    if (cpInfo.containsKey("forceUpdate") && "1".equals(cpInfo.get("forceUpdate"))) {
      isForceUpdate = true;
    }

    // A new updateCallBack is made per call, but it reads the shared flags at callback time, not
    // the values current when the check started.
    JosApps.getAppUpdateClient((Activity) mContext).checkAppUpdate(this.mContext, new UserHuawei.updateCallBack());
    LogD("checkAppUpdate, AppUpdateClient.checkAppUpdate called");
  }

  /**
   * When not yet initialized, init() is only started here, not awaited. The sign-in below proceeds
   * while init may still be pending.
   */
  @Override
  public void login() {
    LogD("login() invoked!");
    if (!isInitialized) {
      LogD("Please call init method first");
      init();
    }

    PluginWrapper.runOnMainThread(() -> {
      // With the archive function on, mAuthParam is built with the DRIVE_APP_DATA scope, and the
      // sign-in below runs with it.
      if (isArchiveFunction) {
        List<Scope> scopeList = new ArrayList<>();
        scopeList.add(GameScopes.DRIVE_APP_DATA);
        mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
            .setScopeList(scopeList)
            .createParams();
      } else {
        // Otherwise the plain game parameters are built, so the sign-in never runs with null or
        // with parameters left by an earlier accountLogin.
        mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams();
      }
      // The new service replaces mAuthManager, so a later logout signs out of this sign-in.
      mAuthManager = AccountAuthManager.getService((Activity) mContext, mAuthParam);
      // A successful silent sign-in ignores the returned AuthAccount. The reported login result
      // comes from getGamePlayer (20200), which also fills the player fields.
      Task<AuthAccount> task = mAuthManager.silentSignIn();
      task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
        @Override
        public void onSuccess(AuthAccount authAccount) {
          LogD("Slient mode, signInResult.isSuccess");
          LogD("login, Huawei login with silent signin, start getGamePlayer");
          getGamePlayer();
        }
      });
      // Any silent sign-in failure falls back to the interactive ID-token screen. That path
      // reports code 2 or 5 from the activity callback and does not fetch the game player, so
      // mCurrentPlayer and mPlayersClient are not set by it.
      task.addOnFailureListener(new OnFailureListener() {
        @Override
        public void onFailure(Exception e) {
          LogD("Slient mode, signInResult failed.");
          LogD("Please call login method, check whether you are logged in Huawei currently.");
          accountLogin("IDToken");
        }
      });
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
          userInfo = new Hashtable<>();
          mCurrentPlayer = player;
          // sUid is the player id, while the "userID" and "openID" entries below both carry the
          // open id. Callers that need the player id must read "playerId".
          sUid = mCurrentPlayer.getPlayerId();
          userInfo.put("msg", "login success");
          userInfo.put("type", "Game");
          // Each absent string value becomes "" so JSONObject keeps the key. Without this, a null
          // would store JSON null or drop the key depending on the path.
          userInfo.put("displayName", (mCurrentPlayer.getDisplayName() == null ? "" : mCurrentPlayer.getDisplayName()));
          userInfo.put("playerId", (mCurrentPlayer.getPlayerId() == null ? "" : mCurrentPlayer.getPlayerId()));
          userInfo.put("userID", (mCurrentPlayer.getOpenId() == null ? "" : mCurrentPlayer.getOpenId()));
          userInfo.put("openID", (mCurrentPlayer.getOpenId() == null ? "" : mCurrentPlayer.getOpenId()));
          // The level is sent as a decimal string, e.g. level 12 becomes "12", to keep every value
          // of the Hashtable a String.
          userInfo.put("level", String.format("%d", mCurrentPlayer.getLevel()));
          userInfo.put("signTS", (mCurrentPlayer.getSignTs() == null ? "" : mCurrentPlayer.getSignTs()));
          userInfo.put("playerSign", (mCurrentPlayer.getPlayerSign() == null ? "" : mCurrentPlayer.getPlayerSign()));
          userInfo.put("hiResImageUri", (mCurrentPlayer.getHiResImageUri() == null ? "" : mCurrentPlayer.getHiResImageUri().toString()));
          userInfo.put("iconImageUri", (mCurrentPlayer.getIconImageUri() == null ? "" : mCurrentPlayer.getIconImageUri().toString()));
          userInfo.put("accessToken", (mCurrentPlayer.getAccessToken() == null ? "" : mCurrentPlayer.getAccessToken()));
          userInfo.put("unionId", (mCurrentPlayer.getUnionId() == null ? "" : mCurrentPlayer.getUnionId()));
          JSONObject jsonInfo = new JSONObject(userInfo);
          // The code is 20000 + 200 = 20200, and the payload is the whole userInfo table
          // serialized as one JSON object.
          actionResult(20000 + getGamePlayerNum, jsonInfo.toString());

          // userStateInfo is rebuilt after the result is reported. Here "userID" is the player id,
          // unlike userInfo's "userID", which is the open id.
          userStateInfo = new Hashtable<>();
          userStateInfo.put("userID", (mCurrentPlayer.getPlayerId() == null ? "" : mCurrentPlayer.getPlayerId()));
          userStateInfo.put("userName", (mCurrentPlayer.getDisplayName() == null ? "" : mCurrentPlayer.getDisplayName()));
          userStateInfo.put("userLevel", String.format("%d", mCurrentPlayer.getLevel()));
        }
      }).addOnFailureListener(e -> {
        // Non-ApiException failures are dropped without a result.
        if (e instanceof ApiException) {
          String rtnCode = String.format("%d", ((ApiException) e).getStatusCode());
          Map<String, String> userCurrentInfo = new Hashtable<>();
          userCurrentInfo.put("rtnCode", rtnCode);
          userCurrentInfo.put("msg", "getPlayerInfo failed");
          JSONObject jsonCurrentInfo = new JSONObject(userCurrentInfo);
          // For statuses 7400 and 7018, init() is called instead of reporting 20200. If
          // isInitialized is already true, init returns at once, and the caller receives no result
          // for this fetch.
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
   * The mode strings must match exactly, including "Slient". Any other mode is only logged and
   * produces no result. The first two modes open a sign-in screen whose result comes back through
   * the activity callback, while "Slient" reports directly from its task.
   */
  public void accountLogin(String mode) {
    LogD("accountLogin, type = " + mode + " invoked!");

    // Uses the default (non-game) parameters with an authorization code requested. The callback
    // reports code 2 with the code in the "code" field and the access token.
    if ("AuthorizationCode".equals(mode)) {
      mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setAuthorizationCode()
          .createParams();
      mAuthManager = AccountAuthManager.getService((Activity) mContext, mAuthParam);
      startActivityForResult(mAuthManager.getSignInIntent(), AUTHORIZATION_CODE_LOGIN_REQUEST_CODE);
    } else if ("IDToken".equals(mode)) {
      // Same flow as the authorization-code mode, but requests an ID token, which the callback
      // returns in the "code" field under request code 5017.
      mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setIdToken()
          .createParams();
      mAuthManager = AccountAuthManager.getService((Activity) mContext, mAuthParam);
      startActivityForResult(mAuthManager.getSignInIntent(), ID_TOKEN_LOGIN_REQUEST_CODE);
    } else if ("Slient".equals(mode)) {
      // Silent mode shows no UI. Success reports code 2 with the account fields, and failure
      // reports 5 with the status.
      mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).createParams();
      mAuthManager = AccountAuthManager.getService((Activity) mContext, mAuthParam);
      Task<AuthAccount> task = mAuthManager.silentSignIn();
      task.addOnSuccessListener((OnSuccessListener<AuthAccount>) authAccount -> {
        // org.json's put removes the key when the value is null, so absent names, email or ids are
        // simply missing from the reply. Only displayName is normalized to "".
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
      // Only ApiException failures are reported. The JSON "type" echoes the requested mode.
      task.addOnFailureListener(e -> {
        if (e instanceof ApiException) {
          int rtnCode = ((ApiException) e).getStatusCode();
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

  /**
   * Every screen in this class is launched through here, so all results arrive at the callback
   * installed by setActivityCallback, distinguished only by requestCode.
   */
  private void startActivityForResult(Intent signInIntent, int requestCode) {
    // Start the authorization screen.
    ((Activity) mContext).startActivityForResult(signInIntent, requestCode);
  }


  /**
   * Looks for a method of that name declared directly in UserHuawei, of any visibility and with
   * any parameters. For example, "archive", "LogD" and "writeFile" return true, and
   * "smsStartConsent" matches either overload. Names declared only in a superclass or interface
   * return false.
   */
  @Override
  public boolean isFunctionSupported(String fName) {
    LogD("isFunctionSupported(" + fName + ") invoked!");

    boolean isSupported = false;
    // getDeclaredMethods lists only this class's own methods, not inherited ones.
    Method[] fArray = UserHuawei.class.getDeclaredMethods();
    for (Method func : fArray) {
      if (func.getName().equals(fName)) {
        isSupported = true;
        break;
      }
    }

    return isSupported;
  }

  /**
   * The flag is not stored or applied anywhere; the call only logs.
   */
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
      // The float window calls are posted to the main thread, so this returns before the window
      // actually appears.
      Games.getBuoyClient((Activity) mContext).showFloatWindow();
    });
  }

  @Override
  public void hideToolBar() {
    // Called from the activity callback's onPause, so the float window disappears whenever the
    // activity pauses.
    LogD("hideToolBar() invoked!");
    PluginWrapper.runOnMainThread(() ->
    {
      Games.getBuoyClient((Activity) mContext).hideFloatWindow();
    });
  }


  /**
   * Needs a prior player fetch: mCurrentPlayer supplies the player id, and mPlayersClient, set in
   * the same fetch, sends the data.
   */
  public void submitLoginGameRole(Hashtable<String, String> rInfo) {
    LogD("submitLoginGameRole(" + rInfo.toString() + ")invoked!");

    if (mCurrentPlayer == null) {
      LogD("Please login first.");
      return;
    }

    AppPlayerInfo appPlayerInfo = new AppPlayerInfo();
    // The map keys translate into AppPlayerInfo fields as zoneName→area, roleLevel→rank,
    // roleName→role and partyName→sociaty. A missing key leaves that field null.
    appPlayerInfo.area = rInfo.get("zoneName");
    appPlayerInfo.rank = rInfo.get("roleLevel");
    appPlayerInfo.role = rInfo.get("roleName");
    appPlayerInfo.sociaty = rInfo.get("partyName");
    appPlayerInfo.playerId = mCurrentPlayer.getPlayerId();

    Task<Void> task = mPlayersClient.savePlayerInfo(appPlayerInfo);
    // Reports 20100 on success. Failures report 20101 only for an ApiException.
    task.addOnSuccessListener(unused -> {
        actionResult(20100, "submitLoginGameRole, success");
        LogD("submitLoginGameRole success");
      })
      .addOnFailureListener(e -> {
        if (e instanceof ApiException) {
          int rtnCode = ((ApiException) e).getStatusCode();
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

    mCurrentPlayer = null;
    userInfo = new Hashtable<>();
    // Result code 7 is used both for "not logged in" and for a successful sign-out. Only the
    // message text distinguishes them, and failure is 8.
    if (mAuthManager == null) {
      actionResult(7, "user not login");
      return;
    }

    // mAuthManager is kept after sign-out, so a second logout calls signOut on the same service
    // again rather than taking the not-logged-in path.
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
   * Without an auth service from an earlier sign-in call there is nothing to cancel, and 20123 is
   * reported.
   */
  public void cancelAuthorization() {
    LogD("cancelAuthorization() invoked!");

    mCurrentPlayer = null;
    userInfo = new Hashtable<>();
    if (mAuthManager == null) {
      actionResult(20123, "cancelAuthorization failed, user not login");
      return;
    }
    // Cancels the authorization of the most recent sign-in service. mAuthManager is not cleared
    // afterwards, and userStateInfo is kept.
    Task<Void> task = mAuthManager.cancelAuthorization();
    // A single completion listener handles both outcomes. A failure without an ApiException
    // reports nothing.
    task.addOnCompleteListener(t -> {
      if (t.isSuccessful()) {
        actionResult(20122, "cancelAuthorization, success");
        LogD("cancelAuthorization success");
      } else {
        Exception exception = t.getException();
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

  /**
   * Uses the games client, not the auth service, so it needs no prior sign-in in this class.
   */
  public void cancelGameService() {
    LogD("cancelGameService() invoked!");
    Task<Boolean> task = Games.getGamesClient((Activity) mContext).cancelGameService();
    // A successful task can still carry false. That case is reported as failure 20125, the same
    // code as a failed task.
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

    @Override
    public void showAchievements(Hashtable<String, String> info) {
        LogD("showAchievements(" + info.toString() + ")invoked!");

        AchievementsClient achievementsClient = Games.getAchievementsClient((Activity) mContext);
        if (!"getAchievementList".equals(info.get("type"))) {
            achievementsClient
                    .getShowAchievementListIntent()
                    .addOnSuccessListener(intent -> {
                        // A null intent is reported as failure 27 instead of launching.
                        if (intent == null) {
                            actionResult(27, "Achievement, intent = null");
                            LogD("Achievement, intent = null");
                        } else {
                            try {
                                // SHOW_ACHIEVEMENT_CODE is the request code; any result for it arrives through the
                                // activity's result callback, not here.
                                startActivityForResult(intent, SHOW_ACHIEVEMENT_CODE);
                            } catch (Exception e) {
                                // Launch errors are caught here, because the request happens
                                // inside the listener and an exception would otherwise be lost in
                                // the task machinery.
                                actionResult(27, "Achievement Activity is Invalid");
                                LogE("Achievement Activity is Invalid", e);
                            }
                        }
                    })
                    .addOnFailureListener(e -> {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            String rtnCode = String.format("%d", apiException.getStatusCode());
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("rtnCode", rtnCode);
                                jsonObject.put("type", "getShowAchievementListIntent");
                                jsonObject.put("msg", "showAchievements, getShowAchievementListIntent failed");
                                actionResult(27, jsonObject.toString());
                                LogD("showAchievements, getShowAchievementListIntent failed, rtnCode = " + rtnCode);
                            } catch (JSONException e1) {
                                actionResult(27, "showAchievements, getShowAchievementListIntent failed");
                                LogE("showAchievements, getShowAchievementListIntent failed", e1);
                            }
                        }
                    });
        } else {
            // The list is reloaded unless "forceReload" is exactly "0". For example, "false" or
            // "1" still means true.
            boolean forceReload = true;
            if (info.containsKey("forceReload")) {
                forceReload = !"0".equals(info.get("forceReload"));
            }
            LogD("forceReload = " + forceReload);

            Task<List<Achievement>> achievementSyncTask = achievementsClient.getAchievementList(forceReload);
            achievementSyncTask.addOnSuccessListener(achievementList -> {
                // A null list is reported as failure 27, distinct from an empty list, which
                // succeeds with "[]".
                if (achievementList == null) {
                    actionResult(27, "showAchievements, achievement list is null");
                    LogD("showAchievements, achievement list is null");
                    return;
                }
                JSONArray achArray = new JSONArray();
                for (Achievement achievement : achievementList) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // These puts can only throw for non-finite numbers. If one does, the whole
                        // list is abandoned with failure 27 and none of the already converted
                        // entries are sent.
                        jsonObject.put("descInfo", achievement.getDescInfo());
                        jsonObject.put("displayName", achievement.getDisplayName());
                        jsonObject.put("id", achievement.getId());
                        jsonObject.put("localeAllSteps", achievement.getLocaleAllSteps());
                        jsonObject.put("localeReachedSteps", achievement.getLocaleReachedSteps());
                        jsonObject.put("allSteps", achievement.getAllSteps());
                        jsonObject.put("reachedSteps", achievement.getReachedSteps());
                        jsonObject.put("state", achievement.getState());
                        jsonObject.put("type", achievement.getType());
                        // Missing thumbnail URIs become "" so every entry has the key.
                        String visualizedThumbnailUri = achievement.getVisualizedThumbnailUri() == null ? "" : achievement.getVisualizedThumbnailUri().toString();
                        jsonObject.put("visualizedThumbnailUri", visualizedThumbnailUri);
                        String reachedThumbnailUri = achievement.getReachedThumbnailUri() == null ? "" : achievement.getReachedThumbnailUri().toString();
                        jsonObject.put("reachedThumbnailUri", reachedThumbnailUri);
                        jsonObject.put("recentUpdateTime", achievement.getRecentUpdateTime());
                        LogD("showAchievements, achievement id" + achievement.getId());
                    } catch (JSONException e) {
                        actionResult(27, "showAchievements failed.");
                        LogE("showAchievements failed", e);
                        return;
                    }
                    achArray.put(jsonObject);
                }
                // On success, the message is a bare JSON array, not an object with type and msg.
                actionResult(26, achArray.toString());
            })
            .addOnFailureListener(e -> {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    String rtnCode = String.format("%d", apiException.getStatusCode());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("rtnCode", rtnCode);
                        jsonObject.put("msg", "showAchievements, showAchievement failed");
                        actionResult(27, jsonObject.toString());
                        LogD("showAchievements failed, rtnCode = " + rtnCode);
                    } catch (JSONException e1) {
                        actionResult(27, "showAchievements failed");
                        LogE("showAchievements failed", e1);
                    }
                }
            });
        }
    }

    @Override
    public void unlockAchievement(Hashtable<String, String> info) {
        LogD("unlockAchievement(" + info.toString() + ")invoked!");

        AchievementsClient achievementsClient = Games.getAchievementsClient((Activity) mContext);
        if ("visualizeWithResult".equals(info.get("type"))) {
            // "achievementId" is passed as given, and a missing id reaches the SDK as null.
            achievementsClient.visualizeWithResult(info.get("achievementId"))
                    .addOnSuccessListener(aVoid -> {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("type", info.get("type"));
                            jsonObject.put("msg", "unlockAchievement, visualizeWithResult success");
                            actionResult(22, jsonObject.toString());
                            LogD("unlockAchievement, visualizeWithResult success");
                        } catch (JSONException e) {
                            actionResult(23, "unlockAchievement, visualizeWithResult failed");
                            LogE("unlockAchievement, visualizeWithResult failed", e);
                        }
                    })
                    .addOnFailureListener(e -> {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            String rtnCode = String.format("%d", apiException.getStatusCode());
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("type", info.get("type"));
                                jsonObject.put("rtnCode", rtnCode);
                                jsonObject.put("msg", "unlockAchievement , visualize failed");
                                actionResult(23, jsonObject.toString());
                                LogE("unlockAchievement, visualize failed", e);
                            } catch (JSONException e1) {
                                actionResult(23, "unlockAchievement, visualize failed");
                                LogE("unlockAchievement, visualize failed", e1);
                            }
                        }
                    });
        } else if ("visualize".equals(info.get("type"))) {
            achievementsClient.visualize(info.get("achievementId"));
            LogD("unlockAchievement, visualize, without callback");
            actionResult(22, "unlockAchievement, visualize, without callback");
        } else if ("grow".equals(info.get("type"))) {
            LogD("unlockAchievement, grow, without callback");
            // stepsNum is parsed as an int. For example, "3" grows the achievement by 3 steps,
            // while "3.5" throws.
            achievementsClient.grow(info.get("achievementId"), Integer.parseInt(Objects.requireNonNull(info.get("stepsNum"))));
            actionResult(22, "unlockAchievement, grow, without callback");
        } else if ("growWithResult".equals(info.get("type"))) {
            Task<Boolean> showAchievementGrowTask = achievementsClient.growWithResult(info.get("achievementId"), Integer.parseInt(Objects.requireNonNull(info.get("stepsNum"))));
            // The Boolean result decides only the message. Both "grew" and "cannot grow" report
            // code 22.
            showAchievementGrowTask.addOnSuccessListener(aBoolean -> {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", info.get("type"));
                    if (aBoolean) {
                        jsonObject.put("msg", "unlockAchievement, growWithResult success");
                        LogD("unlockAchievement, growWithResult success");
                    } else {
                        jsonObject.put("msg", "unlockAchievement, achievement can not grow");
                        LogD("unlockAchievement, achievement can not grow");
                    }
                    actionResult(22, jsonObject.toString());
                } catch (JSONException e) {
                    actionResult(23, "unlockAchievement, visualize failed");
                    LogE("unlockAchievement, visualize failed", e);
                }
            });
            // Failures are reported as 23 with the status code. Non-ApiException failures send
            // nothing.
            showAchievementGrowTask.addOnFailureListener(e -> {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    String rtnCode = String.format("%d", apiException.getStatusCode());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", info.get("type"));
                        jsonObject.put("rtnCode", rtnCode);
                        jsonObject.put("msg", "unlockAchievement, growWithResult failed");
                        actionResult(23, jsonObject.toString());
                        LogE("unlockAchievement, growWithResult failed, rtnCode = " + rtnCode, e);
                    } catch (JSONException e1) {
                        actionResult(23, "unlockAchievement, growWithResult failed");
                        LogE("unlockAchievement, growWithResult failed", e1);
                    }
                }
            });
        } else if ("makeSteps".equals(info.get("type"))) {
            LogD("unlockAchievement, makeSteps, without callback");
            achievementsClient.makeSteps(info.get("achievementId"), Integer.parseInt(Objects.requireNonNull(info.get("stepsNum"))));
            actionResult(22, "unlockAchievement, makeSteps, without callback");
        } else if ("makeStepsWithResult".equals(info.get("type"))) {
            // Like growWithResult, a false result is still reported under 22 with a different
            // message.
            achievementsClient.makeStepsWithResult(info.get("achievementId"), Integer.parseInt(Objects.requireNonNull(info.get("stepsNum"))))
                    .addOnSuccessListener(aBoolean -> {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("type", info.get("type"));
                            if (aBoolean) {
                                jsonObject.put("msg", "unlockAchievement, make steps success");
                                LogD("unlockAchievement, make steps success");
                            } else {
                                jsonObject.put("msg", "unlockAchievement, achievement can not makeSteps");
                                LogD("unlockAchievement, achievement can not makeSteps");
                            }
                            actionResult(22, jsonObject.toString());
                        } catch (JSONException e) {
                            actionResult(23, "unlockAchievement, makeStepsWithResult failed");
                            LogE("unlockAchievement, makeStepsWithResult failed", e);
                        }
                    })
                    .addOnFailureListener(e -> {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            String rtnCode = String.format("%d", apiException.getStatusCode());
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("type", info.get("type"));
                                jsonObject.put("rtnCode", rtnCode);
                                jsonObject.put("msg", "unlockAchievement, makeStepsWithResult failed");
                                actionResult(23, jsonObject.toString());
                                LogE("unlockAchievement, makeStepsWithResult failed, rtnCode = " + rtnCode, e);
                            } catch (JSONException e1) {
                                actionResult(23, "unlockAchievement, makeStepsWithResult failed");
                                LogE("unlockAchievement, makeStepsWithResult failed", e1);
                            }
                        }
                    });
        } else if ("reach".equals(info.get("type"))) {
            LogD("unlockAchievement, reach, without callback");
            // Issued without waiting, so 22 only means the request was made.
            achievementsClient.reach(info.get("achievementId"));
            actionResult(22, "unlockAchievement, reach, without callback");
        } else if ("reachWithResult".equals(info.get("type"))) {
            achievementsClient.reachWithResult(info.get("achievementId"))
                    .addOnSuccessListener(aVoid -> {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("type", info.get("type"));
                            jsonObject.put("msg", "unlockAchievement, reachWithResult success");
                            actionResult(22, jsonObject.toString());
                            LogD("unlockAchievement, reachWithResult success");
                        } catch (JSONException e) {
                            actionResult(23, "unlockAchievement, reachWithResult failed");
                            LogE("unlockAchievement, reachWithResult failed", e);
                        }
                    })
                    .addOnFailureListener(e -> {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            String rtnCode = String.format("%d", apiException.getStatusCode());
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("type", info.get("type"));
                                jsonObject.put("rtnCode", rtnCode);
                                jsonObject.put("msg", "unlockAchievement, reachWithResult failed");
                                actionResult(23, jsonObject.toString());
                                LogE("unlockAchievement, reachWithResult failed, rtnCode = " + rtnCode, e);
                            } catch (JSONException e1) {
                                actionResult(23, "unlockAchievement, reachWithResult failed");
                                LogE("unlockAchievement, reachWithResult failed", e1);
                            }
                        }
                    });
        } else {
            // Unknown or missing types end here with 23. With no "type", put drops that key, and
            // the reply carries only "msg".
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", info.get("type"));
                jsonObject.put("msg", "unlockAchievement, wrong type");
                LogD("unlockAchievement, wrong type");
                actionResult(23, jsonObject.toString());
            } catch (JSONException e) {
                actionResult(23, "unlockAchievement, wrong type");
                LogE("unlockAchievement, wrong type", e);
            }
        }
    }

    @Override
    public void submitScore(Hashtable<String, String> info) {
        LogD("submitScore(" + info.toString() + ")invoked!");

        RankingsClient rankingsClient = Games.getRankingsClient((Activity) mContext);
        if ("getRankingSwitchStatus".equals(info.get("type"))) {
            Task<Integer> showRankingSwitchStatusTask = rankingsClient.getRankingSwitchStatus();
            showRankingSwitchStatusTask.addOnSuccessListener(stateValue -> {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", info.get("type"));
                    // stateValue is the Integer the SDK returned, copied into the JSON as a
                    // number.
                    jsonObject.put("stateValue", stateValue);
                    jsonObject.put("msg", "submitScore, getRankingSwitchStatus success, value = " + stateValue);
                    actionResult(20, jsonObject.toString());
                    LogD("submitScore, getRankingSwitchStatus success, value = " + stateValue);
                } catch (JSONException e) {
                    actionResult(21, "submitScore, getRankingSwitchStatus failed");
                    LogE("submitScore, getRankingSwitchStatus failed", e);
                }
            });
            showRankingSwitchStatusTask.addOnFailureListener(e -> {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    String rtnCode = String.format("%d", apiException.getStatusCode());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", info.get("type"));
                        jsonObject.put("rtnCode", rtnCode);
                        jsonObject.put("msg", "submitScore, getRankingSwitchStatus failed");
                        actionResult(21, jsonObject.toString());
                        LogE("submitScore, getRankingSwitchStatus failed, rtnCode = " + rtnCode, e);
                    } catch (JSONException e1) {
                        actionResult(21, "submitScore, getRankingSwitchStatus failed");
                        LogE("submitScore, getRankingSwitchStatus failed", e1);
                    }
                }
            });
        } else if ("setRankingSwitchStatus".equals(info.get("type"))) {
            // "stateValue" must be present and numeric. Otherwise the parse throws to the caller
            // before any task exists.
            Task<Integer> taskSetRankingSwitchStatus=rankingsClient.setRankingSwitchStatus(Integer.parseInt(Objects.requireNonNull(info.get("stateValue"))));
            taskSetRankingSwitchStatus.addOnSuccessListener(stateValue -> {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", info.get("type"));
                    jsonObject.put("stateValue", stateValue);
                    jsonObject.put("msg", "submitScore, setRankingSwitchStatus success, value = " + stateValue);
                    actionResult(20, jsonObject.toString());
                    LogD("submitScore, setRankingSwitchStatus success, value = " + stateValue);
                } catch (JSONException e) {
                    actionResult(21, "submitScore, setRankingSwitchStatus failed");
                    LogE("submitScore, setRankingSwitchStatus failed", e);
                }
            });
            taskSetRankingSwitchStatus.addOnFailureListener(e -> {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    String rtnCode = String.format("%d", apiException.getStatusCode());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", info.get("type"));
                        jsonObject.put("rtnCode", rtnCode);
                        jsonObject.put("msg", "submitScore, setRankingSwitchStatus failed");
                        actionResult(21, jsonObject.toString());
                        LogE("submitScore, setRankingSwitchStatus failed, rtnCode = " + rtnCode, e);
                    } catch (JSONException e1) {
                        actionResult(21, "submitScore, setRankingSwitchStatus failed");
                        LogE("submitScore, setRankingSwitchStatus failed", e1);
                    }
                }
            });
        } else if ("submitRankingScore".equals(info.get("type"))) {
            LogD("");
            // With "scoreTips" present, the three-argument overload attaches the tips. Either way,
            // "score" is parsed as a long, and success 20 is reported without waiting for the
            // submission.
            if (info.containsKey("scoreTips")) {
                rankingsClient.submitRankingScore(info.get("rankingId"), Long.parseLong(Objects.requireNonNull(info.get("score"))), info.get("scoreTips"));
            } else {
                rankingsClient.submitRankingScore(info.get("rankingId"), Long.parseLong(Objects.requireNonNull(info.get("score"))));
            }
            LogD("submitScore, submitRankingScore, without callback");
            actionResult(20, "submitScore, submitRankingScore, without callback");
        } else if ("submitScoreWithResult".equals(info.get("type"))) {
            // Unlike submitRankingScore, this variant waits for the server and reports the
            // submission details.
            Task<ScoreSubmissionInfo> scoreSubmissionInfoTask;
            if (info.containsKey("scoreTips")) {
                scoreSubmissionInfoTask = rankingsClient.submitScoreWithResult(info.get("rankingId"), Long.parseLong(Objects.requireNonNull(info.get("score"))), info.get("scoreTips"));
            } else {
                scoreSubmissionInfoTask = rankingsClient.submitScoreWithResult(info.get("rankingId"), Long.parseLong(Objects.requireNonNull(info.get("score"))));
            }
            final int timeDimension;
            // timeDimension is accepted only in 0..2 and otherwise falls back to 2. For example,
            // "1" gives 1, while "5" or "-1" give 2, and a non-numeric value throws
            // NumberFormatException.
            if (info.containsKey("timeDimension") && Integer.parseInt(Objects.requireNonNull(info.get("timeDimension"))) >= 0 && Integer.parseInt(Objects.requireNonNull(info.get("timeDimension"))) <= 2) {
                timeDimension = Integer.parseInt(Objects.requireNonNull(info.get("timeDimension")));
            } else {
                timeDimension = 2;
            }
            LogD("submitScore, submitScoreWithResult, timeDimension = " + timeDimension);
            scoreSubmissionInfoTask.addOnSuccessListener(scoreSubmissionInfo -> {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", info.get("type"));
                    jsonObject.put("msg", "submitScore, submitScoreWithResult success");
                    jsonObject.put("playerId", scoreSubmissionInfo.getPlayerId());
                    jsonObject.put("rankingId", scoreSubmissionInfo.getRankingId());
                    // The same timeDimension selects which per-period result is copied, so isBest
                    // and the scores refer to that one period only.
                    jsonObject.put("isBest", scoreSubmissionInfo.getSubmissionScoreResult(timeDimension).isBest);
                    jsonObject.put("displayScore", scoreSubmissionInfo.getSubmissionScoreResult(timeDimension).displayScore);
                    jsonObject.put("playerRawScore", scoreSubmissionInfo.getSubmissionScoreResult(timeDimension).playerRawScore);
                    jsonObject.put("scoreTips", scoreSubmissionInfo.getSubmissionScoreResult(timeDimension).scoreTips);
                    actionResult(20, jsonObject.toString());
                    LogD("submitScore, submitScoreWithResult success");
                } catch (JSONException e) {
                    actionResult(21, "submitScore, submitScoreWithResult failed");
                    LogE("submitScore, submitScoreWithResult failed", e);
                }
            })
            .addOnFailureListener(e -> {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    String rtnCode = String.format("%d", apiException.getStatusCode());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", info.get("type"));
                        jsonObject.put("rtnCode", rtnCode);
                        jsonObject.put("msg", "submitScore, submitScoreWithResult failed");
                        actionResult(21, jsonObject.toString());
                        LogE("submitScore, submitScoreWithResult failed, rtnCode = " + rtnCode, e);
                    } catch (JSONException e1) {
                        actionResult(21, "submitScore, submitScoreWithResult failed");
                        LogE("submitScore, submitScoreWithResult failed", e1);
                    }
                }
            });
        } else {
            // Unknown types report 21. When "type" is missing, the reply has only "msg".
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", info.get("type"));
                jsonObject.put("msg", "submitScore, wrong type");
                LogD("submitScore, wrong type");
                actionResult(21, jsonObject.toString());
            } catch (JSONException e) {
                actionResult(21, "submitScore, wrong type");
                LogE("submitScore, wrong type", e);
            }
        }
    }

    /**
     * Runs the leaderboard query selected by the "type" entry and reports the result
     * through actionResult (24 on success, 25 on failure).
     *
     * @param userInfo query type and its parameters
     */
    @Override
    public void showLeaderBoard(final Hashtable<String, String> userInfo) {
        LogD("showLeaderBoard(" + userInfo.toString() + ")invoked!");
        final RankingsClient rankingsClient = Games.getRankingsClient((Activity) mContext);

        // The keys present choose the page. rankingId with timeDimension opens that ranking for
        // that period, rankingId alone opens that ranking, and without rankingId all rankings
        // open. A timeDimension without rankingId is ignored.
        if ("getRankingsIntent".equals(userInfo.get("type"))) {
            final Task<Intent> task;
            if (userInfo.containsKey("timeDimension") && userInfo.containsKey("rankingId")) {
                int timeDimension =
                    Integer.parseInt(Objects.requireNonNull(userInfo.get("timeDimension")));
                // Only a negative value is rejected here, and there is no upper bound as in the
                // other branches. A non-numeric value throws before this check.
                if (timeDimension >= 0) {
                    LogD("showLeaderBoard, getRankingIntent with rankingId and timeDimension");
                    task = rankingsClient.getRankingIntent(userInfo.get("rankingId"),
                                                            Integer.parseInt(Objects.requireNonNull(
                                                                userInfo.get("timeDimension"))));
                } else {
                    String strMsg = "timeDimension must be int and >= 0";
                    actionResult(25, "showLeaderBoard, " + strMsg);
                    LogD(strMsg);
                    return;
                }
            } else if (userInfo.containsKey("rankingId")) {
                LogD("showLeaderBoard, getRankingIntent with rankingId");
                task = rankingsClient.getRankingIntent(userInfo.get("rankingId"));
            } else {
                LogD("showLeaderBoard, getTotalRankingsIntent");
                task = rankingsClient.getTotalRankingsIntent();
            }

            task.addOnSuccessListener(intent -> {
                try {
                    // The page opens under SHOW_LEADERBOARD_CODE. When it closes, the activity
                    // callback reports 24 regardless of its resultCode.
                    startActivityForResult(intent, SHOW_LEADERBOARD_CODE);
                } catch (Exception e) {

                    // Only an ApiException carries a status code; for any other exception rtnCode
                    // is null and put leaves it out of the reply.
                    String rtnCode = e instanceof ApiException ? String.format("%d",((ApiException) e).getStatusCode()) : null;
                    JSONObject json = new JSONObject();
                    try {

                        json.put("type", userInfo.get("type"));
                        json.put("rtnCode", rtnCode);
                        json.put("msg", "showLeaderBoard, exception when launch the activity");

                        actionResult(25, json.toString());
                        LogE("showLeaderBoard, exception when launch the activity" , e);
                    }  catch (JSONException e1) {
                        actionResult(25, "showLeaderBoard, exception when launch the activity");
                        LogE("showLeaderBoard, exception when launch the activity" , e1);
                    }

                }
            });
            // A failure to obtain the intent is reported as 25 with the status code.
            task.addOnFailureListener(e -> {
                if (e instanceof ApiException) {
                    final int status = ((ApiException) e).getStatusCode();
                    String rtnCode = String.format("%d", status);

                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", userInfo.get("type"));
                        json.put("rtnCode", rtnCode);
                        json.put("msg", "showLeaderBoard, getRankingsIntent failed");

                        actionResult(25, json.toString());
                        LogE("showLeaderBoard, getRankingsIntent failed, rtnCode = " + rtnCode, e);
                    } catch (JSONException e2) {
                        actionResult(25, "showLeaderBoard, getRankingsIntent failed");
                        LogE("showLeaderBoard, getRankingsIntent failed" , e2);
                    }

                }
            });
        } else if ("getRankingSummary".equals(userInfo.get("type"))) {
            // Real-time is the default. Only "isRealTime" equal to "0" asks for cached data.
            boolean isRealTime = true;
            if (userInfo.containsKey("isRealTime")) {
                isRealTime = !Objects.equals(userInfo.get("isRealTime"), "0");
            }
            if (userInfo.containsKey("rankingId")) {
                LogD("submitScore, getRankingSummary, rankingId = " + userInfo.get("rankingId") +
                         ", isRealTime = " + isRealTime);
                // With a rankingId, one ranking is returned and flattened into the top-level
                // reply. Without one, every ranking is collected under "data".
                rankingsClient.getRankingSummary(userInfo.get("rankingId"),
                                                                    isRealTime)
                    .addOnSuccessListener(ranking -> {

                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", userInfo.get("type"));
                            json.put("msg", "showLeaderBoard, getRankingSummary success");

                            json.put("rankingId", ranking.getRankingId());
                            json.put("rankingDisplayName", ranking.getRankingDisplayName());
                            json.put("rankingScoreOrder", ranking.getRankingScoreOrder());
                            json.put("rankingImageUri",
                                     ranking.getRankingImageUri() == null
                                         ? ""
                                         : ranking.getRankingImageUri().toString());


                            // Each variant becomes one object tagged with its list position, e.g.
                            // the second variant has "index": 1.
                            JSONArray rankingVariantsArray = new JSONArray();
                            for (int i = 0; i < ranking.getRankingVariants().size(); i++) {
                                JSONObject rankingVariantsItem = new JSONObject();
                                rankingVariantsItem.put("index", i);
                                rankingVariantsItem.put(
                                    "playerRank", ranking.getRankingVariants().get(i).getPlayerRank());
                                rankingVariantsItem.put("displayRanking",
                                                        ranking.getRankingVariants().get(i).getDisplayRanking());
                                rankingVariantsItem.put(
                                    "playerDisplayScore",
                                    ranking.getRankingVariants().get(i).getPlayerDisplayScore());
                                rankingVariantsItem.put("playerRawScore",
                                                        ranking.getRankingVariants().get(i).getPlayerRawScore());
                                rankingVariantsItem.put("playerScoreTips",
                                                        ranking.getRankingVariants().get(i).getPlayerScoreTips());
                                rankingVariantsItem.put(
                                    "rankTotalScoreNum",
                                    ranking.getRankingVariants().get(i).getRankTotalScoreNum());

                                rankingVariantsArray.put(rankingVariantsItem);
                            }
                            json.put("rankingVariants", rankingVariantsArray);

                            actionResult(24, json.toString());
                            LogD("submitScore, setRankingSwitchStatus success");

                        } catch (JSONException e) {
                            actionResult(25, "showLeaderBoard, getRankingSummary failed");
                            LogE("showLeaderBoard, getRankingSummary failed" , e);
                        }

                    });
            } else {
                LogD("submitScore, getRankingSummary, isRealTime = " + isRealTime);
                rankingsClient.getRankingSummary(isRealTime)
                    .addOnSuccessListener(rankings -> {
                        // A null list is reported as failure 25. Otherwise each ranking is
                        // converted independently.
                        if (rankings == null) {
                            LogD("submitScore, getRankingSummary failed, rankings is null");
                            actionResult(25, "submitScore, getRankingSummary failed, rankings is null");
                            return;
                        }
                        JSONArray rankingsArray = new JSONArray();
                        for (Ranking ranking : rankings) {

                            JSONObject json = new JSONObject();
                            try {
                                json.put("rankingId", ranking.getRankingId());
                                json.put("rankingDisplayName", ranking.getRankingDisplayName());
                                json.put("rankingScoreOrder", ranking.getRankingScoreOrder());
                                json.put("rankingImageUri",
                                         ranking.getRankingImageUri() == null
                                             ? ""
                                             : ranking.getRankingImageUri().toString());
                                JSONArray rankingVariantsArray = new JSONArray();
                                for (int i = 0; i < ranking.getRankingVariants().size(); i++) {
                                    JSONObject rankingVariantsItem = new JSONObject();
                                    rankingVariantsItem.put("index", i);
                                    rankingVariantsItem.put(
                                        "playerRank",
                                        ranking.getRankingVariants().get(i).getPlayerRank());
                                    rankingVariantsItem.put("displayRanking",
                                                            ranking.getRankingVariants().get(i).getDisplayRanking());
                                    rankingVariantsItem.put(
                                        "playerDisplayScore",
                                        ranking.getRankingVariants().get(i).getPlayerDisplayScore());
                                    rankingVariantsItem.put("playerRawScore",
                                                            ranking.getRankingVariants().get(i).getPlayerRawScore());
                                    rankingVariantsItem.put(
                                        "playerScoreTips",
                                        ranking.getRankingVariants().get(i).getPlayerScoreTips());
                                    rankingVariantsItem.put(
                                        "rankTotalScoreNum",
                                        ranking.getRankingVariants().get(i).getRankTotalScoreNum());

                                    rankingVariantsArray.put(rankingVariantsItem);
                                }
                                json.put("rankingVariants", rankingVariantsArray);

                                rankingsArray.put(json);
                            } catch (JSONException e) {
                                actionResult(25, "showLeaderBoard, getRankingSummary failed");
                                LogE("showLeaderBoard, getRankingSummary failed" , e);
                            }
                        }

                        // The array goes under "data" beside type and msg, and the final 24 reply
                        // is sent after all rankings are processed.
                        JSONObject infoData = new JSONObject();
                        try {

                            infoData.put("type", userInfo.get("type"));
                            infoData.put("msg", "showLeaderBoard, getRankingSummary success");
                            infoData.put("data", rankingsArray);

                        } catch (JSONException e) {
                            actionResult(25, "showLeaderBoard, getRankingSummary failed");
                            LogE("showLeaderBoard, getRankingSummary failed" , e);
                        }

                        actionResult(24, infoData.toString());
                    })
                    .addOnFailureListener(e -> {
                        // This failure payload has rtnCode and msg but no "type", unlike the other
                        // showLeaderBoard failures.
                        if (e instanceof ApiException) {
                            final int status = ((ApiException) e).getStatusCode();
                            String rtnCode = String.format("%d", status);

                            Map<String, String> info = new Hashtable<>();
                            info.put("rtnCode", rtnCode);
                            info.put("msg", "submitScore, getRankingSummary failed");

                            actionResult(25, new JSONObject(info).toString());
                            LogD("submitScore, getRankingSummary failed, Huawei rtnCode = " + rtnCode);
                        }
                    });
            }
        }
        else if("getCurrentPlayerRankingScore".equals(userInfo.get("type"))) {
            // A rankingId is required. Without one, the reply is 25 and no request is made.
            if (userInfo.containsKey("rankingId")) {
                // timeDimension defaults to 2 unless a value in 0..2 is given
                int timeDimension =
                    2;
                if (userInfo.containsKey("timeDimension") &&
                    Integer.parseInt(Objects.requireNonNull(userInfo.get("timeDimension"))) >= 0 &&
                        Integer.parseInt(Objects.requireNonNull(userInfo.get("timeDimension"))) <= 2) {
                    timeDimension = Integer.parseInt(Objects.requireNonNull(userInfo.get("timeDimension")));
                }
                LogD("showLeaderBoard, getCurrentPlayerRankingScore, timeDimension = " + timeDimension);
                // The timeDimension chosen above is passed along, and the reply echoes the
                // dimension the SDK reports on the score.
                final Task<RankingScore> rankingScoreTask = rankingsClient
                    .getCurrentPlayerRankingScore(userInfo.get("rankingId"),
                                                                    timeDimension);
                rankingScoreTask.addOnSuccessListener(score -> {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", userInfo.get("type"));
                        json.put("msg", "showLeaderBoard, getCurrentPlayerRankingScore succeed");

                        // Owner player fields use dotted key names such as
                        // "scoreOwnerPlayer.level". These are literal flat keys, not nested JSON
                        // objects.
                        json.put("scoreOwnerDisplayName", score.getScoreOwnerDisplayName());
                        json.put("scoreOwnerHiIconUri", score.getScoreOwnerHiIconUri() == null ? "" : score.getScoreOwnerHiIconUri().toString());
                        json.put("scoreOwnerIconUri", score.getScoreOwnerIconUri() == null ? "" : score.getScoreOwnerIconUri().toString());
                        json.put("scoreTimestamp", score.getScoreTimestamp());
                        json.put("scoreTips", score.getScoreTips());
                        json.put("timeDimension", score.getTimeDimension());
                        json.put("displayRank", score.getDisplayRank());
                        json.put("playerRank", score.getPlayerRank());
                        json.put("playerRawScore", score.getPlayerRawScore());
                        json.put("rankingDisplayScore", score.getRankingDisplayScore());
                        json.put("scoreOwnerPlayer.displayName", score.getScoreOwnerPlayer().getDisplayName());
                        json.put("scoreOwnerPlayer.level", score.getScoreOwnerPlayer().getLevel());
                        json.put("scoreOwnerPlayer.hiResImageUri", score.getScoreOwnerPlayer().getHiResImageUri() == null ? "" : score.getScoreOwnerPlayer().getHiResImageUri().toString());
                        json.put("scoreOwnerPlayer.iconImageUri", score.getScoreOwnerPlayer().getIconImageUri() == null ? "" : score.getScoreOwnerPlayer().getIconImageUri().toString());
                        actionResult(24, json.toString());
                        LogD("showLeaderBoard, getCurrentPlayerRankingScore success");
                    } catch (JSONException e) {
                        actionResult(25, "showLeaderBoard, getCurrentPlayerRankingScore failed");
                        LogE("showLeaderBoard, getCurrentPlayerRankingScore failed" , e);
                    }

                });
                rankingScoreTask.addOnFailureListener(e -> {
                    if (e instanceof ApiException) {
                        final int status = ((ApiException) e).getStatusCode();
                        String rtnCode = String.format("%d", status);

                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", userInfo.get("type"));
                            json.put("rtnCode", rtnCode);
                            json.put("msg", "showLeaderBoard, getCurrentPlayerRankingScore failed");

                            actionResult(25, json.toString());
                            LogE("showLeaderBoard, getCurrentPlayerRankingScore failed, rtnCode = " + rtnCode, e);
                        } catch (JSONException e2) {
                            actionResult(25, "showLeaderBoard, getCurrentPlayerRankingScore failed");
                            LogE("showLeaderBoard, getCurrentPlayerRankingScore failed" , e2);
                        }
                    }
                });
            } else {
                JSONObject json = new JSONObject();
                try {
                    json.put("type", userInfo.get("type"));
                    json.put("msg", "showLeaderBoard, getCurrentPlayerRankingScore failed, rankingId is null");
                    LogD("showLeaderBoard, getCurrentPlayerRankingScore failed, rankingId is null");

                    actionResult(25, json.toString());

                } catch (JSONException e) {
                    actionResult(25, "showLeaderBoard, getCurrentPlayerRankingScore failed, rankingId is null");
                    LogE("showLeaderBoard, getRankingSummary failed, rankingId is null" , e);
                }
            }
        }
        else if("getPlayerCenteredRankingScores".equals(userInfo.get("type"))) {
            // rankingId and maxResults are both required. Without either, the reply is 25
            // "rankingId or maxResults is null".
            if (userInfo.containsKey("rankingId") && userInfo.containsKey("maxResults")) {
                // Passes only when offsetPlayerRank and pageDirection are both present or both
                // absent. For example, offset alone makes the first clause !(true && true) =
                // false, so the request is rejected with 25.
                if (!(userInfo.containsKey("offsetPlayerRank") && !userInfo.containsKey("pageDirection"))
                    && !(!userInfo.containsKey("offsetPlayerRank") && userInfo.containsKey("pageDirection"))) {
                    int timeDimension =
                        2;
                    if (userInfo.containsKey("timeDimension") &&
                        Integer.parseInt(Objects.requireNonNull(userInfo.get("timeDimension"))) >= 0 &&
                            Integer.parseInt(Objects.requireNonNull(userInfo.get("timeDimension"))) <= 2) {
                        timeDimension = Integer
                            .parseInt(Objects.requireNonNull(userInfo.get("timeDimension")));
                    }
                    LogD("showLeaderBoard, getPlayerCenteredRankingScores, timeDimension = " + timeDimension);

                    int maxResults = Integer
                        .parseInt(Objects.requireNonNull(userInfo.get("maxResults")));
                    // maxResults must lie strictly between 1 and 21, so 2..20 are accepted and 1
                    // or 21 are rejected with 25.
                    if (maxResults > 1 && maxResults < 21) {
                        LogD("showLeaderBoard, getPlayerCenteredRankingScores, maxResults = " + maxResults);
                    } else {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", userInfo.get("type"));
                            json.put("msg", "showLeaderBoard, getPlayerCenteredRankingScores failed, maxResults must > 1 and < 21");
                            LogD("showLeaderBoard, getPlayerCenteredRankingScores failed, maxResults must > 1 and < 21");

                            actionResult(25, json.toString());

                        } catch (JSONException e) {
                            actionResult(25, "showLeaderBoard, getPlayerCenteredRankingScores failed, maxResults must > 1 and < 21");
                            LogE("showLeaderBoard, getPlayerCenteredRankingScores failed, maxResults must > 1 and < 21" , e);
                        }
                        return;
                    }
                    boolean isRealTime = true;

                    Task<RankingsClient.RankingScores> task;
                    // Both paging keys present select the paged overload, which ignores
                    // "isRealTime". With neither key, the real-time overload is used, and
                    // "isRealTime" defaults to true unless "0".
                    if (userInfo.containsKey("offsetPlayerRank") && userInfo.containsKey("pageDirection")) {
                        long offsetPlayerRank = Long.parseLong(Objects.requireNonNull(userInfo.get("offsetPlayerRank")));
                        // pageDirection is passed through unchecked here, unlike
                        // getMoreRankingScores and getRankingTopScores, which limit it to 0..1.
                        int pageDirection = Integer.parseInt(Objects.requireNonNull(userInfo.get("pageDirection")));
                        LogD("showLeaderBoard, getPlayerCenteredRankingScores, offsetPlayerRank = "
                         + offsetPlayerRank + " , pageDirection = " + pageDirection);

                        task = rankingsClient.getPlayerCenteredRankingScores(userInfo.get("rankingId"),
                                                                        timeDimension, maxResults,
                                                                        offsetPlayerRank, pageDirection);
                    } else {
                        if (userInfo.containsKey("isRealTime")) {
                            isRealTime = !"0".equals(userInfo.get("isRealTime"));
                        }
                        LogD("showLeaderBoard, getPlayerCenteredRankingScores, isRealTime = " + isRealTime);

                        task = rankingsClient
                            .getPlayerCenteredRankingScores(userInfo.get("rankingId"), timeDimension, maxResults, isRealTime);
                    }
                    task.addOnSuccessListener(rankingScore -> {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", userInfo.get("type"));
                            json.put("msg", "showLeaderBoard, getPlayerCenteredRankingScores success");

                            // Ranking metadata and variants appear only when the SDK returns a
                            // ranking. The rankingScores array is always present, possibly empty.
                            if (rankingScore.getRanking() != null) {
                                json.put("rankingId", rankingScore.getRanking().getRankingId());
                                json.put("rankingDisplayName", rankingScore.getRanking().getRankingDisplayName());
                                json.put("rankingScoreOrder", rankingScore.getRanking().getRankingScoreOrder());
                                json.put("rankingImageUri", rankingScore.getRanking().getRankingImageUri() == null ? "" : rankingScore.getRanking().getRankingImageUri().toString());

                                JSONArray rankingVariantsArray = new JSONArray();
                                for (int i = 0; i < rankingScore.getRanking().getRankingVariants().size(); i++) {
                                    JSONObject rankingVariantsItem = new JSONObject();
                                    rankingVariantsItem.put("index", i);
                                    rankingVariantsItem.put("playerRank", rankingScore.getRanking().getRankingVariants().get(i).getPlayerRank());
                                    rankingVariantsItem.put("displayRanking", rankingScore.getRanking().getRankingVariants().get(i).getDisplayRanking());
                                    rankingVariantsItem.put("playerDisplayScore", rankingScore.getRanking().getRankingVariants().get(i).getPlayerDisplayScore());
                                    rankingVariantsItem.put("playerRawScore", rankingScore.getRanking().getRankingVariants().get(i).getPlayerRawScore());
                                    rankingVariantsItem.put("playerScoreTips", rankingScore.getRanking().getRankingVariants().get(i).getPlayerScoreTips());
                                    rankingVariantsItem.put("rankTotalScoreNum", rankingScore.getRanking().getRankingVariants().get(i).getRankTotalScoreNum());
                                    rankingVariantsArray.put(rankingVariantsItem);
                                }
                                json.put("rankingVariants", rankingVariantsArray);
                            }

                            JSONArray rankingScoresArray = new JSONArray();
                            // Each score entry carries its list position as "index" and the same
                            // flat dotted owner keys as getCurrentPlayerRankingScore.
                            for (int i = 0; i < rankingScore.getRankingScores().size(); i++) {
                                JSONObject rankingScoresItem = new JSONObject();
                                rankingScoresItem.put("index", i);
                                rankingScoresItem.put("scoreOwnerDisplayName", rankingScore.getRankingScores().get(i).getScoreOwnerDisplayName());
                                rankingScoresItem.put("scoreOwnerHiIconUri", rankingScore.getRankingScores().get(i).getScoreOwnerHiIconUri() == null ? "" : rankingScore.getRankingScores().get(i).getScoreOwnerHiIconUri().toString());
                                rankingScoresItem.put("scoreOwnerIconUri", rankingScore.getRankingScores().get(i).getScoreOwnerIconUri() == null ? "" : rankingScore.getRankingScores().get(i).getScoreOwnerIconUri().toString());
                                rankingScoresItem.put("scoreTimestamp", rankingScore.getRankingScores().get(i).getScoreTimestamp());
                                rankingScoresItem.put("scoreTips", rankingScore.getRankingScores().get(i).getScoreTips());
                                rankingScoresItem.put("timeDimension", rankingScore.getRankingScores().get(i).getTimeDimension());
                                rankingScoresItem.put("displayRank", rankingScore.getRankingScores().get(i).getDisplayRank());
                                rankingScoresItem.put("playerRank", rankingScore.getRankingScores().get(i).getPlayerRank());
                                rankingScoresItem.put("playerRawScore", rankingScore.getRankingScores().get(i).getPlayerRawScore());
                                rankingScoresItem.put("rankingDisplayScore", rankingScore.getRankingScores().get(i).getRankingDisplayScore());
                                rankingScoresItem.put("scoreOwnerPlayer.displayName", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getDisplayName());
                                rankingScoresItem.put("scoreOwnerPlayer.level", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getLevel());
                                rankingScoresItem.put("scoreOwnerPlayer.hiResImageUri", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getHiResImageUri() == null ? "" : rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getHiResImageUri().toString());
                                rankingScoresItem.put("scoreOwnerPlayer.iconImageUri", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getIconImageUri() == null ? "" : rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getIconImageUri().toString());
                                rankingScoresArray.put(rankingScoresItem);
                            }
                            json.put("rankingScores", rankingScoresArray);

                            actionResult(24, json.toString());
                            LogD("showLeaderBoard, getPlayerCenteredRankingScores success");
                        } catch (JSONException e) {
                            actionResult(25, "showLeaderBoard, getPlayerCenteredRankingScores failed");
                            LogE("showLeaderBoard, getPlayerCenteredRankingScores failed" , e);
                        }
                    });
                    task.addOnFailureListener(e -> {
                        if (e instanceof ApiException) {
                            final int status = ((ApiException) e).getStatusCode();
                            String rtnCode = String.format("%d", status);

                            JSONObject json = new JSONObject();
                            try {
                                json.put("type", userInfo.get("type"));
                                json.put("rtnCode", rtnCode);
                                json.put("msg", "showLeaderBoard, getPlayerCenteredRankingScores failed");

                                actionResult(25, json.toString());
                                LogE("showLeaderBoard, getPlayerCenteredRankingScores failed, rtnCode = " + rtnCode, e);
                            } catch (JSONException e2) {
                                actionResult(25, "showLeaderBoard, getPlayerCenteredRankingScores failed");
                                LogE("showLeaderBoard, getPlayerCenteredRankingScores failed" , e2);
                            }
                        }
                    });
                } else {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", userInfo.get("type"));
                        json.put("msg", "showLeaderBoard, getPlayerCenteredRankingScores failed, offsetPlayerRank and pageDirection must be pair together");
                        LogD("showLeaderBoard, getPlayerCenteredRankingScores failed, offsetPlayerRank and pageDirection must be pair together");

                        actionResult(25, json.toString());

                    } catch (JSONException e) {
                        actionResult(25, "showLeaderBoard, getPlayerCenteredRankingScores failed, offsetPlayerRank and pageDirection must be pair together");
                        LogE("showLeaderBoard, getPlayerCenteredRankingScores failed, offsetPlayerRank and pageDirection must be pair together" , e);
                    }

                }
            } else {
                JSONObject json = new JSONObject();
                try {
                    json.put("type", userInfo.get("type"));
                    json.put("msg", "showLeaderBoard, getPlayerCenteredRankingScores failed, rankingId or maxResults is null");
                    LogD("showLeaderBoard, getPlayerCenteredRankingScores failed, rankingId or maxResults is null");

                    actionResult(25, json.toString());

                } catch (JSONException e) {
                    actionResult(25, "showLeaderBoard, getPlayerCenteredRankingScores failed, rankingId or maxResults is null");
                    LogE("showLeaderBoard, getPlayerCenteredRankingScores failed, rankingId or maxResults is null" , e);
                }
            }
        }
        else if("getMoreRankingScores".equals(userInfo.get("type"))) {
            // rankingId, maxResults and offsetPlayerRank are all required here. Paging direction
            // and time period are optional.
            if (userInfo.containsKey("rankingId") &&
                userInfo.containsKey("maxResults") &&
                userInfo.containsKey("offsetPlayerRank")) {

                int maxResults = Integer
                    .parseInt(Objects.requireNonNull(userInfo.get("maxResults")));
                // The same 2..20 window as getPlayerCenteredRankingScores. Out-of-range values
                // return 25 before any request is made.
                if (maxResults > 1 && maxResults < 21) {
                    LogD("showLeaderBoard, getMoreRankingScores, maxResults = " + maxResults);
                } else {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", userInfo.get("type"));
                        json.put("msg", "showLeaderBoard, getMoreRankingScores failed, maxResults must > 1 and < 21");
                        LogD("showLeaderBoard, getMoreRankingScores failed, maxResults must > 1 and < 21");

                        actionResult(25, json.toString());

                    } catch (JSONException e) {
                        actionResult(25, "showLeaderBoard, getMoreRankingScores failed, maxResults must > 1 and < 21");
                        LogE("showLeaderBoard, getMoreRankingScores failed, maxResults must > 1 and < 21" , e);
                    }
                    return;
                }

                long offsetPlayerRank = Long.parseLong(Objects.requireNonNull(userInfo.get("offsetPlayerRank")));
                // Negative offsets are rejected with 25. An offset of 0 is accepted.
                if (offsetPlayerRank < 0) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", userInfo.get("type"));
                        json.put("msg", "showLeaderBoard, getMoreRankingScores failed, offsetPlayerRank must >= 0");
                        LogD("showLeaderBoard, getMoreRankingScores failed, offsetPlayerRank must >= 0");

                        actionResult(25, json.toString());

                    } catch (JSONException e) {
                        actionResult(25, "showLeaderBoard, getMoreRankingScores failed, offsetPlayerRank must >= 0");
                        LogE("showLeaderBoard, getMoreRankingScores failed, offsetPlayerRank must >= 0" , e);
                    }
                    return;
                }

                int timeDimension =
                    2;
                if (userInfo.containsKey("timeDimension") &&
                    Integer.parseInt(Objects.requireNonNull(userInfo.get("timeDimension"))) >= 0 &&
                        Integer.parseInt(Objects.requireNonNull(userInfo.get("timeDimension"))) <= 2) {
                    timeDimension = Integer
                        .parseInt(Objects.requireNonNull(userInfo.get("timeDimension")));
                }
                LogD("showLeaderBoard, getMoreRankingScores, timeDimension = " + timeDimension);


                // pageDirection defaults to 0 and accepts only 0 or 1. For example, "2" is
                // silently replaced by 0.
                int pageDirection = 0;
                if (userInfo.containsKey("pageDirection") &&
                    Integer.parseInt(Objects.requireNonNull(userInfo.get("pageDirection"))) >= 0 &&
                        Integer.parseInt(Objects.requireNonNull(userInfo.get("pageDirection"))) <= 1) {
                    pageDirection = Integer.parseInt(Objects.requireNonNull(userInfo.get("pageDirection")));
                }
                LogD("showLeaderBoard, getMoreRankingScores, pageDirection = " + pageDirection);

                // The argument order differs from the other ranking calls: rankingId, offset,
                // maxResults, pageDirection, then timeDimension. offset and maxResults are parsed
                // again from the map and yield the values already validated.
                Task<RankingsClient.RankingScores> task = rankingsClient
                    .getMoreRankingScores(userInfo.get("rankingId"),
                                          Long.parseLong(Objects.requireNonNull(userInfo.get("offsetPlayerRank"))),
                                          Integer.parseInt(Objects.requireNonNull(userInfo.get("maxResults"))),
                                          pageDirection,
                                          timeDimension);
                task.addOnSuccessListener(rankingScore -> {
                    LogD("rankingScore.getRanking = " + rankingScore.getRanking());
                    LogD("rankingScore.getRankingScores().size() = " + rankingScore.getRankingScores().size());

                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", userInfo.get("type"));
                        json.put("msg", "showLeaderBoard, getMoreRankingScores success");

                        if (rankingScore.getRanking() != null) {
                            json.put("rankingId", rankingScore.getRanking().getRankingId());
                            json.put("rankingDisplayName", rankingScore.getRanking().getRankingDisplayName());
                            json.put("rankingScoreOrder", rankingScore.getRanking().getRankingScoreOrder());
                            json.put("rankingImageUri", rankingScore.getRanking().getRankingImageUri() == null ? "" : rankingScore.getRanking().getRankingImageUri().toString());

                            JSONArray rankingVariantsArray = new JSONArray();
                            for (int i = 0; i < rankingScore.getRanking().getRankingVariants().size(); i++) {
                                JSONObject rankingVariantsItem = new JSONObject();
                                rankingVariantsItem.put("index", i);
                                rankingVariantsItem.put("playerRank", rankingScore.getRanking().getRankingVariants().get(i).getPlayerRank());
                                rankingVariantsItem.put("displayRanking", rankingScore.getRanking().getRankingVariants().get(i).getDisplayRanking());
                                rankingVariantsItem.put("playerDisplayScore", rankingScore.getRanking().getRankingVariants().get(i).getPlayerDisplayScore());
                                rankingVariantsItem.put("playerRawScore", rankingScore.getRanking().getRankingVariants().get(i).getPlayerRawScore());
                                rankingVariantsItem.put("playerScoreTips", rankingScore.getRanking().getRankingVariants().get(i).getPlayerScoreTips());
                                rankingVariantsItem.put("rankTotalScoreNum", rankingScore.getRanking().getRankingVariants().get(i).getRankTotalScoreNum());
                                rankingVariantsArray.put(rankingVariantsItem);
                            }
                            json.put("rankingVariants", rankingVariantsArray);
                        }

                        JSONArray rankingScoresArray = new JSONArray();
                        for (int i = 0; i < rankingScore.getRankingScores().size(); i++) {
                            JSONObject rankingScoresItem = new JSONObject();
                            rankingScoresItem.put("index", i);
                            rankingScoresItem.put("scoreOwnerDisplayName", rankingScore.getRankingScores().get(i).getScoreOwnerDisplayName());
                            rankingScoresItem.put("scoreOwnerHiIconUri", rankingScore.getRankingScores().get(i).getScoreOwnerHiIconUri() == null ? "" : rankingScore.getRankingScores().get(i).getScoreOwnerHiIconUri().toString());
                            rankingScoresItem.put("scoreOwnerIconUri", rankingScore.getRankingScores().get(i).getScoreOwnerIconUri() == null ? "" : rankingScore.getRankingScores().get(i).getScoreOwnerIconUri().toString());
                            rankingScoresItem.put("scoreTimestamp", rankingScore.getRankingScores().get(i).getScoreTimestamp());
                            rankingScoresItem.put("scoreTips", rankingScore.getRankingScores().get(i).getScoreTips());
                            rankingScoresItem.put("timeDimension", rankingScore.getRankingScores().get(i).getTimeDimension());
                            rankingScoresItem.put("displayRank", rankingScore.getRankingScores().get(i).getDisplayRank());
                            rankingScoresItem.put("playerRank", rankingScore.getRankingScores().get(i).getPlayerRank());
                            rankingScoresItem.put("playerRawScore", rankingScore.getRankingScores().get(i).getPlayerRawScore());
                            rankingScoresItem.put("rankingDisplayScore", rankingScore.getRankingScores().get(i).getRankingDisplayScore());
                            // Only this branch adds the owner's player id to each score entry.
                            rankingScoresItem.put("scoreOwnerPlayer.playerId", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getPlayerId());
                            rankingScoresItem.put("scoreOwnerPlayer.displayName", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getDisplayName());
                            rankingScoresItem.put("scoreOwnerPlayer.level", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getLevel());
                            rankingScoresItem.put("scoreOwnerPlayer.hiResImageUri", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getHiResImageUri() == null ? "" : rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getHiResImageUri().toString());
                            rankingScoresItem.put("scoreOwnerPlayer.iconImageUri", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getIconImageUri() == null ? "" : rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getIconImageUri().toString());

                            rankingScoresArray.put(rankingScoresItem);
                        }
                        json.put("rankingScores", rankingScoresArray);

                        actionResult(24, json.toString());
                        LogD("showLeaderBoard, getMoreRankingScores success");
                    } catch (JSONException e) {
                        actionResult(25, "showLeaderBoard, getRankingSummary failed");
                        LogE("showLeaderBoard, getMoreRankingScores failed" , e);
                    }

                });
                task.addOnFailureListener(e -> {
                    if (e instanceof ApiException) {
                        final int status = ((ApiException) e).getStatusCode();
                        String rtnCode = String.format("%d", status);

                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", userInfo.get("type"));
                            json.put("rtnCode", rtnCode);
                            json.put("msg", "showLeaderBoard, getMoreRankingScores failed");

                            actionResult(25, json.toString());
                            LogE("showLeaderBoard, getMoreRankingScores failed, rtnCode = " + rtnCode, e);
                        } catch (JSONException e2) {
                            actionResult(25, "showLeaderBoard, getPlayerCenteredRankingScores failed");
                            LogE("showLeaderBoard, getMoreRankingScores failed" , e2);
                        }
                    }
                });
            } else {
                JSONObject json = new JSONObject();
                try {
                    json.put("type", userInfo.get("type"));
                    json.put("msg", "showLeaderBoard, getMoreRankingScores failed, rankingId/maxResulst/offsetPlayerRank is null");
                    LogD("showLeaderBoard, getMoreRankingScores failed, rankingId/maxResults/offsetPlayerRank is null");

                    actionResult(25, json.toString());

                } catch (JSONException e) {
                    actionResult(25, "showLeaderBoard, getMoreRankingScores failed, rankingId/maxResults/offsetPlayerRank is null");
                    LogE("showLeaderBoard, getMoreRankingScores failed, rankingId/maxResults/offsetPlayerRank is null" , e);
                }
            }
        }
        else if("getRankingTopScores".equals(userInfo.get("type"))) {
            // rankingId and maxResults are required. offsetPlayerRank switches to the paged
            // overload.
            if(userInfo.containsKey("rankingId") && userInfo.containsKey("maxResults")) {
                int maxResults = Integer.parseInt(Objects.requireNonNull(userInfo.get("maxResults")));
                // maxResults here accepts 1 through 200 inclusive. For example, 200 passes and 201
                // returns 25.
                if (maxResults >= 1 && maxResults <= 200) {
                    LogD("showLeaderBoard, getRankingTopScores, maxResults = " + maxResults);
                } else {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", userInfo.get("type"));
                        json.put("msg", "showLeaderBoard, getRankingTopScores failed, maxResults must > 0 and < 200");
                        LogD("showLeaderBoard, getRankingTopScores failed, maxResults must > 0 and < 200");

                        actionResult(25, json.toString());

                    } catch (JSONException e) {
                        actionResult(25, "showLeaderBoard, getRankingTopScores failed, maxResults must > 0 and < 200");
                        LogE("showLeaderBoard, getRankingTopScores failed, maxResults must > 0 and < 200" , e);
                    }
                    return;
                }

                boolean isRealTime = true;
                int pageDirection = 0;
                // With an offset, the request is paged, offsets below 0 are rejected, and
                // pageDirection defaults to 0 unless it is 0 or 1. Without an offset, the
                // real-time flag applies instead.
                if (userInfo.containsKey("offsetPlayerRank")) {
                    long offsetPlayerRank = Long.parseLong(Objects.requireNonNull(userInfo.get("offsetPlayerRank")));
                    if (offsetPlayerRank < 0) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", userInfo.get("type"));
                            json.put("msg", "showLeaderBoard, getRankingTopScores failed, offsetPlayerRank must >= 0");
                            LogD("showLeaderBoard, getRankingTopScores failed, offsetPlayerRank must >= 0");

                            actionResult(25, json.toString());

                        } catch (JSONException e) {
                            actionResult(25, "showLeaderBoard, getRankingTopScores failed, offsetPlayerRank must >= 0");
                            LogE("showLeaderBoard, getRankingTopScores failed, offsetPlayerRank must >= 0" , e);
                        }
                        return;
                    }

                    if (userInfo.containsKey("pageDirection") &&
                        Integer.parseInt(Objects.requireNonNull(userInfo.get("pageDirection"))) >= 0 &&
                            Integer.parseInt(Objects.requireNonNull(userInfo.get("pageDirection"))) <= 1) {
                        pageDirection = Integer.parseInt(Objects.requireNonNull(userInfo.get("pageDirection")));
                    }
                    LogD("showLeaderBoard, getRankingTopScores, pageDirection = " + pageDirection);
                } else {
                    if (userInfo.containsKey("isRealTime")) {
                        isRealTime = !"0".equals(userInfo.get("isRealTime"));
                    }
                    LogD("showLeaderBoard, getRankingTopScores, isRealTime = " + isRealTime);
                }

                int timeDimension =
                    2;
                if (userInfo.containsKey("timeDimension") &&
                    Integer.parseInt(Objects.requireNonNull(userInfo.get("timeDimension"))) >= 0 &&
                        Integer.parseInt(Objects.requireNonNull(userInfo.get("timeDimension"))) <= 2) {
                    timeDimension = Integer
                        .parseInt(Objects.requireNonNull(userInfo.get("timeDimension")));
                }
                LogD("showLeaderBoard, getRankingTopScores, timeDimension = " + timeDimension);

                Task<RankingsClient.RankingScores> task;
                // The same presence test chooses the overload, so the pageDirection and isRealTime
                // computed above each reach only their matching call.
                if(userInfo.containsKey("offsetPlayerRank")) {
                    task = rankingsClient
                        .getRankingTopScores(userInfo.get("rankingId"), timeDimension,
                                             Integer.parseInt(Objects.requireNonNull(userInfo.get("maxResults"))),
                                             Long.parseLong(Objects.requireNonNull(userInfo.get("offsetPlayerRank"))), pageDirection);
                } else {
                    task = rankingsClient
                        .getRankingTopScores(userInfo.get("rankingId"), timeDimension,
                                             Integer.parseInt(Objects.requireNonNull(userInfo.get("maxResults"))),
                                             isRealTime);
                }
                task.addOnSuccessListener(rankingScore -> {
                    LogD("rankingScore.getRanking = " + rankingScore.getRanking());
                    LogD("rankingScore.getRankingScores().size() = " + rankingScore.getRankingScores().size());

                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", userInfo.get("type"));
                        json.put("msg", "showLeaderBoard, getRankingTopScores success");

                        if (rankingScore.getRanking() != null) {
                            json.put("rankingId", rankingScore.getRanking().getRankingId());
                            json.put("rankingDisplayName", rankingScore.getRanking().getRankingDisplayName());
                            json.put("rankingScoreOrder", rankingScore.getRanking().getRankingScoreOrder());
                            json.put("rankingImageUri", rankingScore.getRanking().getRankingImageUri() == null ? "" : rankingScore.getRanking().getRankingImageUri().toString());

                            JSONArray rankingVariantsArray = new JSONArray();
                            for (int i = 0; i < rankingScore.getRanking().getRankingVariants().size(); i++) {
                                JSONObject rankingVariantsItem = new JSONObject();
                                rankingVariantsItem.put("index", i);
                                rankingVariantsItem.put("playerRank", rankingScore.getRanking().getRankingVariants().get(i).getPlayerRank());
                                rankingVariantsItem.put("displayRanking", rankingScore.getRanking().getRankingVariants().get(i).getDisplayRanking());
                                rankingVariantsItem.put("playerDisplayScore", rankingScore.getRanking().getRankingVariants().get(i).getPlayerDisplayScore());
                                rankingVariantsItem.put("playerRawScore", rankingScore.getRanking().getRankingVariants().get(i).getPlayerRawScore());
                                rankingVariantsItem.put("playerScoreTips", rankingScore.getRanking().getRankingVariants().get(i).getPlayerScoreTips());
                                rankingVariantsItem.put("rankTotalScoreNum", rankingScore.getRanking().getRankingVariants().get(i).getRankTotalScoreNum());
                                rankingVariantsArray.put(rankingVariantsItem);
                            }
                            json.put("rankingVariants", rankingVariantsArray);
                        }

                        JSONArray rankingScoresArray = new JSONArray();
                        for (int i = 0; i < rankingScore.getRankingScores().size(); i++) {
                            JSONObject rankingScoresItem = new JSONObject();
                            rankingScoresItem.put("index", i);
                            rankingScoresItem.put("scoreOwnerDisplayName", rankingScore.getRankingScores().get(i).getScoreOwnerDisplayName());
                            rankingScoresItem.put("scoreOwnerHiIconUri", rankingScore.getRankingScores().get(i).getScoreOwnerHiIconUri() == null ? "" : rankingScore.getRankingScores().get(i).getScoreOwnerHiIconUri().toString());
                            rankingScoresItem.put("scoreOwnerIconUri", rankingScore.getRankingScores().get(i).getScoreOwnerIconUri() == null ? "" : rankingScore.getRankingScores().get(i).getScoreOwnerIconUri().toString());
                            rankingScoresItem.put("scoreTimestamp", rankingScore.getRankingScores().get(i).getScoreTimestamp());
                            rankingScoresItem.put("scoreTips", rankingScore.getRankingScores().get(i).getScoreTips());
                            rankingScoresItem.put("timeDimension", rankingScore.getRankingScores().get(i).getTimeDimension());
                            rankingScoresItem.put("displayRank", rankingScore.getRankingScores().get(i).getDisplayRank());
                            rankingScoresItem.put("playerRank", rankingScore.getRankingScores().get(i).getPlayerRank());
                            rankingScoresItem.put("playerRawScore", rankingScore.getRankingScores().get(i).getPlayerRawScore());
                            rankingScoresItem.put("rankingDisplayScore", rankingScore.getRankingScores().get(i).getRankingDisplayScore());
                            rankingScoresItem.put("scoreOwnerPlayer.displayName", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getDisplayName());
                            rankingScoresItem.put("scoreOwnerPlayer.level", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getLevel());
                            // Only this branch adds the owner's signature fields to each score
                            // entry.
                            rankingScoresItem.put("scoreOwnerPlayer.playerSign", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getPlayerSign());
                            rankingScoresItem.put("scoreOwnerPlayer.signTs", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getSignTs());
                            rankingScoresItem.put("scoreOwnerPlayer.hiResImageUri", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getHiResImageUri() == null ? "" : rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getHiResImageUri().toString());
                            rankingScoresItem.put("scoreOwnerPlayer.iconImageUri", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getIconImageUri() == null ? "" : rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getIconImageUri().toString());

                            rankingScoresArray.put(rankingScoresItem);
                        }
                        json.put("rankingScores", rankingScoresArray);

                        actionResult(24, json.toString());
                        LogD("showLeaderBoard, getRankingTopScores success");
                    } catch (JSONException e) {
                        actionResult(25, "showLeaderBoard, getRankingTopScores failed");
                        LogE("showLeaderBoard, getRankingTopScores failed" , e);
                    }

                });
                task.addOnFailureListener(e -> {
                    if (e instanceof ApiException) {
                        final int status = ((ApiException) e).getStatusCode();
                        String rtnCode = String.format("%d", status);

                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", userInfo.get("type"));
                            json.put("rtnCode", rtnCode);
                            json.put("msg", "showLeaderBoard, getRankingTopScores failed");

                            actionResult(25, json.toString());
                            LogE("showLeaderBoard, getRankingTopScores failed, rtnCode = " + rtnCode , e);
                        } catch (JSONException e2) {
                            actionResult(25, "showLeaderBoard, getRankingTopScores failed");
                            LogE("showLeaderBoard, getRankingTopScores failed" , e2);
                        }
                    }
                });
            } else {
                JSONObject json = new JSONObject();
                try {
                    json.put("type", userInfo.get("type"));
                    json.put("msg", "showLeaderBoard, getRankingTopScores failed, rankingId or maxResults is null");
                    LogD("showLeaderBoard, getRankingTopScores failed, rankingId or maxResults is null");

                    actionResult(25, json.toString());

                } catch (JSONException e) {
                    actionResult(25, "showLeaderBoard, getRankingTopScores failed, rankingId or maxResults is null");
                    LogE("showLeaderBoard, getRankingTopScores failed, rankingId or maxResults is null" , e);
                }
            }
        }
        else {
            // Unknown or missing types report 25 without calling the rankings client.
            JSONObject json = new JSONObject();
            try {
                json.put("type", userInfo.get("type"));
                json.put("msg", "showLeaderBoard, wrong type");
                LogD("showLeaderBoard, wrong type");

                actionResult(25, json.toString());

            } catch (JSONException e) {
                actionResult(25, "showLeaderBoard, wrong type");
                LogE("showLeaderBoard, wrong type" , e);
            }
        }
    }

    /**
     * "growAmount" must be a numeric string. Otherwise the parse throws to the caller. Success
     * 20112 is reported once the call is issued, without waiting for the event client.
     */
    public void submitEvent(Hashtable<String, String> params) {
        LogD("submitEvent(" + params.toString() + ")invoked!");
        // 累计上报事件
        final EventsClient eventsClient = Games.getEventsClient((Activity) mContext);
        String event = params.get("eventId");
        eventsClient.grow(event, Integer.parseInt(Objects.requireNonNull(params.get("growAmount"))));
        actionResult(20112,"submitEvent, growAmount called");
    }

    /**
     * Successes report 20114 and failures 20115. The two codes are local constants of this method.
     */
    public void getEvent(Hashtable<String, String> params) {
        LogD("getEvent(" + params.toString() + ")invoked!");
        final int GET_EVENT_SUCCESS = 20114;
        final int GET_EVENT_FAIL = 20115;

        // 获取事件列表
        final EventsClient eventsClient = Games.getEventsClient((Activity) mContext);
        boolean forceReload = true;
        // Reloading is the default. Only "0" turns it off.
        if (params.containsKey("forceReload")) {
            String forceReloadStr = params.get("forceReload");
            forceReload = !"0".equals(forceReloadStr);
        }
        LogD("forceReload = "+forceReload);
        Task<List<Event>> task;
        // When "eventIds" is present, its value is handed to getEventListByIds as a single string.
        // Otherwise all events are requested.
        if (params.containsKey("eventIds")) {
            task = eventsClient.getEventListByIds(forceReload, params.get("eventIds"));
        } else {
            task = eventsClient.getEventList(forceReload);
        }

        task.addOnSuccessListener(events -> {
            if (events == null) {
                LogD("getEvent, event is null");
                actionResult(GET_EVENT_FAIL, "getEvent, event is null");
                return;
            }
            JSONArray eventsJSon = new JSONArray();
            for (Event event : events) {
                JSONObject eventJSon = new JSONObject();
                try {
                    // Null strings become "", and the value is sent as a decimal string, e.g. 42
                    // becomes "42". A JSONException abandons the whole list with 20115.
                    eventJSon.put("eventId", event.getEventId() == null ? "" : event.getEventId());
                    eventJSon.put("name", event.getName() == null ? "" : event.getName());
                    eventJSon.put("value", String.format("%d", event.getValue()));
                    eventJSon.put("localeValue", event.getLocaleValue() == null ? "" : event.getLocaleValue());
                    eventJSon.put("description", event.getDescription() == null ? "" : event.getDescription());
                    eventJSon.put("thumbnailUri", event.getThumbnailUri() == null ? "" : event.getThumbnailUri().toString());
                    eventsJSon.put(eventJSon);
                } catch (JSONException e) {
                    actionResult(GET_EVENT_FAIL, "getEvent failed, parse jsonArray meet json exception");
                    LogE("getEvent failed, parse jsonArray meet json exception", e);
                    return;
                }
            }
            actionResult(GET_EVENT_SUCCESS, eventsJSon.toString());
        }).addOnFailureListener(e -> {
            // Failures that are not ApiException are reported without an rtnCode.
            if (e instanceof ApiException) {
                String rtnCode = String.format("%d", ((ApiException) e).getStatusCode());
                Map<String, String> result = new Hashtable<>();
                result.put("rtnCode", rtnCode);
                result.put("msg", "getEvent failed");
                actionResult(GET_EVENT_FAIL, new JSONObject(result).toString());
                LogD("getEvent failed, Huawei rtnCode = " + rtnCode);
            } else {
                actionResult(GET_EVENT_FAIL, "getEvent failed");
            }
        });
    }

    /**
     * Dispatches on "type". "setScopeList" only sets a flag that a later login reads, and the
     * other types use the archive client. A missing type falls through to type.equals(...) and
     * throws NullPointerException. An unrecognized type does nothing and reports nothing. A
     * FileNotFoundException for a named thumbnail file propagates to the caller.
     */
    public void archive(Hashtable<String, String> params) throws FileNotFoundException {
        LogD("archive(" + params.toString() + ")invoked!");
        String type = params.get("type");

        // This must be called before login, because login builds its sign-in parameters from
        // isArchiveFunction. Calling it later has no effect until the next login.
        if ("setScopeList".equals(type)) {
            LogD("archive, setScopeList, true. please call the method before login.");
            this.isArchiveFunction = true;

        } else {
            Activity activity = (Activity) mContext;
            ArchivesClient client = Games.getArchiveClient(activity);
            if ("addArchive".equals(type)) {
                Bitmap bitmap = null;
                // The three summary fields are required. A missing one only logs and returns, with
                // no result sent.
                if (!params.containsKey("activeTime") || !params.containsKey("currentProgress") || !params.containsKey("descInfo")) {
                    LogD("archive, add archive failed, missing required parameters");
                    return;
                }
                ArchiveSummaryUpdate.Builder summaryUpdateBuilder = new ArchiveSummaryUpdate.Builder()
                        .setActiveTime(Long.parseLong(Objects.requireNonNull(params.get("activeTime"))))
                        .setCurrentProgress(Long.parseLong(Objects.requireNonNull(params.get("currentProgress"))))
                        .setDescInfo(params.get("descInfo"));
                if (params.containsKey("thumbnail") && params.containsKey("thumbnailMimeType")) {
                    // Resolves against the app's files directory, which is where
                    // openFileOutput writes. A "thumbnail_<id>.png" saved by getArchiveSummaryList
                    // can therefore be passed back by name.
                    String path = mContext.getFilesDir() + "/";
                    String imageName = params.get("thumbnail");
                    imageName = path + imageName;
                    // A missing file is rethrown to the caller. An error while closing is only
                    // logged. A file that exists but does not decode leaves bitmap null, and the
                    // thumbnail is skipped.
                    try (FileInputStream thumbnailStream = new FileInputStream(imageName)) {
                        bitmap = BitmapFactory.decodeStream(thumbnailStream);
                    } catch (FileNotFoundException e) {
                        throw e;
                    } catch (IOException e) {
                        LogE("archive, add archive error, when close thumbnail", e);
                    }
                    if (bitmap == null) {
                        LogD("Bitmap is null!!");
                    } else {
                        LogD("Bitmap existed");
                        summaryUpdateBuilder.setThumbnail(bitmap).setThumbnailMimeType(params.get("thumbnailMimeType"));
                    }
                }
                ArchiveSummaryUpdate summaryUpdate = summaryUpdateBuilder.build();
                // Without "archiveDetails", the stored bytes are currentProgress, descInfo and
                // activeTime joined as text. For example, "30", "Level2" and "600" become
                // "30Level2600".
                String detailInfo = params.get("currentProgress") + params.get("descInfo") + params.get("activeTime");
                if (params.containsKey("archiveDetails")) {
                    detailInfo = params.get("archiveDetails");
                }
                ArchiveDetails archiveDetails = new ArchiveDetails.Builder().build();
                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                archiveDetails.set(detailInfo.getBytes());

                // Caching is on unless "isSupportCache" is exactly "0". An absent key means true.
                boolean isSupportCache = !("0".equals(params.get("isSupportCache")));

                Games.getArchiveClient(activity).addArchive(archiveDetails, summaryUpdate, isSupportCache)
                        .addOnSuccessListener(archiveSummary -> {
                            // A successful task with a null summary is still reported as failure
                            // 20121. The key "destInfo" carries the summary's description text.
                            if (archiveSummary != null) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("type", type);
                                    jsonObject.put("msg", "archive, addArchive succeed");
                                    jsonObject.put("fileName", archiveSummary.getFileName());
                                    jsonObject.put("activeTime", archiveSummary.getActiveTime());
                                    jsonObject.put("currentProgress", archiveSummary.getCurrentProgress());
                                    jsonObject.put("recentUpdateTime", archiveSummary.getRecentUpdateTime());
                                    jsonObject.put("thumbnailRatio", archiveSummary.getThumbnailRatio());
                                    jsonObject.put("hasThumbnail", archiveSummary.hasThumbnail());
                                    jsonObject.put("archiveId", archiveSummary.getId());
                                    jsonObject.put("destInfo", archiveSummary.getDescInfo());
                                    LogD("archive, addArchive succeed");
                                    actionResult(20120, jsonObject.toString());

                                } catch (JSONException e) {
                                    actionResult(20121, "archive, addArchive failed, parse jsonArray meet json exception");
                                    LogE("archive, addArchive failed, parse jsonArray meet json exception", e);
                                }
                            } else {
                                LogD("archive, addArchive failed, archiveSummary is null");
                                actionResult(20121, "archive, addArchive failed, archiveSummary is null");
                            }
                        })
                        .addOnFailureListener(e -> {
                            if (e instanceof ApiException) {
                                int errorCode = ((ApiException) e).getStatusCode();
                                String errorDesc = String.format("%d", errorCode);
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("rtnCode", errorDesc);
                                    jsonObject.put("type", type);
                                    jsonObject.put("msg", "archive, addArchive failed");
                                    actionResult(20121, jsonObject.toString());
                                    LogD("archive, addArchive failed, Huawei rtnCode = "+errorDesc);

                                } catch (JSONException e1) {
                                    actionResult(20121, "archive, addArchive failed");
                                    LogE("archive, addArchive failed", e1);
                                }
                            }
                        });
            } else if ("removeArchive".equals(type)) {
                // Either an archiveId or an index is needed. Both missing report 20121
                // immediately.
                if (!params.containsKey("archiveId") && !params.containsKey("index")) {
                    actionResult(20121, "archive, removeArchive failed, both archiveId and index are null.");
                    LogD("archive, removeArchive failed, both archiveId and index are null.");
                    return;
                }
                int archiveIndex = -1;
                if (params.containsKey("index")) {
                    // Only a non-negative index is kept. A negative one leaves -1, which matches
                    // no list position.
                    if (Integer.parseInt(Objects.requireNonNull(params.get("index"))) >= 0) {
                        archiveIndex = Integer.parseInt(Objects.requireNonNull(params.get("index")));
                    }
                }
                String archiveId = "";
                // A fresh summary list (true) is fetched so that the index refers to the current
                // server order.
                Task<List<ArchiveSummary>> getArchiveListTask = client.getArchiveSummaryList(true);

                int finalArchiveIndex = archiveIndex;
                // The archiveId is used only when no valid index was given. For example, index "1"
                // with archiveId "x" removes only the entry at position 1.
                if (params.containsKey("archiveId") && finalArchiveIndex==-1) {
                    archiveId = params.get("archiveId");
                }
                String finalArchiveId = archiveId;
                getArchiveListTask.addOnSuccessListener(archiveSummaries -> {
                    if (archiveSummaries == null){
                        LogD("archive, removeArchive failed, archiveSummaryList is null");
                        actionResult(20121, "archive, removeArchive failed, archiveSummaryList = 0");
                        return;
                    }
                    int index = 0;
                    boolean matched = false;
                    // Every matching entry is removed, and each removal reports its own 20120 or
                    // 20121. If nothing matches, a single 20121 is sent.
                    for (ArchiveSummary item : archiveSummaries) {
                        if (finalArchiveIndex == index || item.getId().equals(finalArchiveId)) {
                            matched = true;
                            Games.getArchiveClient(activity).removeArchive(item)
                                    .addOnSuccessListener(deletedArchiveId -> {
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("type", type);
                                            jsonObject.put("msg", "archive, removeArchive succeed, deletedArchiveId = " + deletedArchiveId);
                                            jsonObject.put("archiveId", deletedArchiveId);
                                            LogD("archive, removeArchive succeed, deletedArchiveId = " + deletedArchiveId);
                                            actionResult(20120, jsonObject.toString());
                                        } catch (JSONException e) {
                                            actionResult(20121, "archive, removeArchive failed, parse jsonArray meet json exception");
                                            LogE("archive, removeArchive failed, parse jsonArray meet json exception", e);
                                        }
                                    })
                                    .addOnFailureListener(e -> {
                                        if (e instanceof ApiException) {
                                            ApiException apiException = (ApiException) e;
                                            Log.e("archive", "statusCode:" + apiException.getStatusCode());
                                            int errorCode = apiException.getStatusCode();
                                            String errorDesc = String.format("%d", errorCode);
                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                jsonObject.put("rtnCode", errorDesc);
                                                jsonObject.put("type", type);
                                                jsonObject.put("msg", "archive, removeArchive failed");
                                                actionResult(20121, jsonObject.toString());
                                                LogD("archive, removeArchive failed, Huawei rtnCode = "+errorDesc);

                                            } catch (JSONException e1) {
                                                actionResult(20121, "archive, removeArchive failed");
                                                LogE("archive, removeArchive failed", e1);
                                            }
                                        }
                                    });
                        }
                        index = index + 1;
                    }
                    if (!matched) {
                        actionResult(20121, "archive, removeArchive failed, no archive matches");
                    }
                }).addOnFailureListener(e -> {
                    if (e instanceof ApiException) {
                        int errorCode = ((ApiException) e).getStatusCode();
                        String errorDesc = String.format("%d", errorCode);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("rtnCode", errorDesc);
                            jsonObject.put("type", type);
                            jsonObject.put("msg", "archive, removeArchive failed, when getArchiveSummaryList called");
                            actionResult(20121, jsonObject.toString());
                            LogD("archive, removeArchive failed, when getArchiveSummaryList called, Huawei rtnCode = "+errorDesc);

                        } catch (JSONException e1) {
                            actionResult(20121, "archive, removeArchive failed, when getArchiveSummaryList called");
                            LogE("archive, removeArchive failed, when getArchiveSummaryList called", e);
                        }
                    }
                });
            } else if ("getLimitThumbnailSize".equals(type)) {
                // The limit is sent as a decimal string under "size".
                client.getLimitThumbnailSize().addOnSuccessListener(maxThumbnailSize -> {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", type);
                        jsonObject.put("msg", "archive, getLimitThumbnailSize succeed");
                        jsonObject.put("size", String.format("%d", maxThumbnailSize));
                        actionResult(20120, jsonObject.toString());
                        LogD("archive, getLimitThumbnailSize succeed, maxThumbnailSize = " + maxThumbnailSize);

                    } catch (JSONException e) {
                        actionResult(20121, "archive, addArchive failed, parse jsonArray meet json exception");
                        LogE("archive, getLimitThumbnailSize failed, parse jsonArray meet json exception", e);
                    }
                }).addOnFailureListener(e -> {
                    if (e instanceof ApiException) {
                        int errorCode = ((ApiException) e).getStatusCode();
                        String errorDesc = String.format("%d", errorCode);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("rtnCode", errorDesc);
                            jsonObject.put("type", type);
                            jsonObject.put("msg", "archive, getLimitThumbnailSize failed");
                            actionResult(20121, jsonObject.toString());
                            LogD("archive, getLimitThumbnailSize failed, Huawei rtnCode = "+errorDesc);

                        } catch (JSONException e1) {
                            actionResult(20121, "archive, getLimitThumbnailSize failed");
                            LogE("archive, getLimitThumbnailSize failed", e);
                        }
                    }
                });
            } else if ("getLimitDetailsSize".equals(type)) {
                // The detail-size limit is reported in the same way, under "size" as a decimal
                // string.
                client.getLimitDetailsSize().addOnSuccessListener(maxDetailSize -> {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", type);
                        jsonObject.put("msg", "archive, getLimitDetailsSize succeed");
                        jsonObject.put("size", String.format("%d", maxDetailSize));
                        actionResult(20120, jsonObject.toString());
                        LogD("archive, getLimitDetailsSize succeed, detailSize = " + maxDetailSize);

                    } catch (JSONException e) {
                        actionResult(20121, "archive, getLimitDetailsSize failed, parse jsonArray meet json exception");
                        LogE("archive, getLimitDetailsSize failed, parse jsonArray meet json exception", e);
                    }

                }).addOnFailureListener(e -> {
                    if (e instanceof ApiException) {
                        int errorCode = ((ApiException) e).getStatusCode();
                        String errorDesc = String.format("%d", errorCode);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("rtnCode", errorDesc);
                            jsonObject.put("type", type);
                            jsonObject.put("msg", "archive, getLimitDetailsSize failed");
                            actionResult(20121, jsonObject.toString());
                            LogD("archive, getLimitDetailsSize failed, Huawei rtnCode = "+errorDesc);

                        } catch (JSONException e1) {
                            actionResult(20121, "archive, getLimitThumbnailSize failed");
                            LogE("archive, getLimitDetailsSize failed", e);
                        }
                    }
                });

            } else if ("getShowArchiveListIntent".equals(type)) {
                // The title defaults to "". maxArchive stays -1 unless a non-negative number is
                // given, and the two buttons are enabled only by the exact string "1".
                String title = "";
                int maxArchive = -1;
                if (params.containsKey("title")) {
                    title = params.get("title");
                }
                if (params.containsKey("maxArchive")) {
                    if (Integer.parseInt(Objects.requireNonNull(params.get("maxArchive"))) >= 0) {
                        maxArchive = Integer.parseInt(Objects.requireNonNull(params.get("maxArchive")));
                    }
                }

                client.getShowArchiveListIntent(title, "1".equals(params.get("allowAddBtn")),
                        "1".equals(params.get("allowDeleteBtn")), maxArchive).addOnSuccessListener(intent -> {
                            // A null intent is ignored without any result. The page's outcome
                            // arrives later in the SHOW_ARCHIVE_CODE branch of the activity
                            // callback.
                            if (intent != null) {
                                // SHOW_ARCHIVE_CODE is the request code under which the archive list page's
                                // result returns to the activity.
                                startActivityForResult(intent, SHOW_ARCHIVE_CODE);
                            }
                        })
                        .addOnFailureListener(e -> {
                            if (e instanceof ApiException) {
                                int errorCode = ((ApiException) e).getStatusCode();
                                String errorDesc = String.format("%d", errorCode);
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("rtnCode", errorDesc);
                                    jsonObject.put("type", type);
                                    jsonObject.put("msg", "archive, getShowArchiveListIntent failed");
                                    actionResult(20121, jsonObject.toString());
                                    LogD("archive, getShowArchiveListIntent failed, Huawei rtnCode = "+errorDesc);

                                } catch (JSONException e1) {
                                    actionResult(20121, "archive, getShowArchiveListIntent failed");
                                    LogE("archive, getShowArchiveListIntent failed", e);
                                }
                            }
                        });
            } else if ("getArchiveSummaryList".equals(type)) {
                // Fresh data is the default. Only "isRealTime" equal to "0" selects the cached
                // list.
                boolean isSync = true;
                if (params.containsKey("isRealTime")) {
                    isSync = !("0".equals(params.get("isRealTime")));
                }
                LogD("archive, getArchiveSummaryList, isRealTime = " + isSync);
                client.getArchiveSummaryList(isSync).addOnSuccessListener(archiveSummaries -> {
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    int index = 0;
                    try {
                        // A null list is still a success (20120), with count 0 and an empty data
                        // array.
                        if (archiveSummaries == null) {
                            jsonObject.put("type", type);
                            jsonObject.put("msg", "archive, getArchiveSummaryList succeed, list is null");
                            jsonObject.put("count", 0);
                            jsonObject.put("data", jsonArray);
                            actionResult(20120, jsonObject.toString());
                            LogD("archive, getArchiveSummaryList succeed, list is null");

                        } else {
                            for (ArchiveSummary item : archiveSummaries) {
                                JSONObject jsonObjectItem = new JSONObject();
                                jsonObjectItem.put("index", index);
                                jsonObjectItem.put("fileName", item.getFileName());
                                jsonObjectItem.put("activeTime", item.getActiveTime());
                                jsonObjectItem.put("currentProgress", item.getCurrentProgress());
                                jsonObjectItem.put("recentUpdateTime", item.getRecentUpdateTime());
                                jsonObjectItem.put("thumbnailRatio", item.getThumbnailRatio());
                                jsonObjectItem.put("hasThumbnail", item.hasThumbnail());
                                jsonObjectItem.put("archiveId", item.getId());
                                jsonObjectItem.put("destInfo", item.getDescInfo());

                                // Save archive thumbnail if it existed

                                if (item.hasThumbnail()) {
                                    // The thumbnail is fetched and written asynchronously to
                                    // "thumbnail_<id>.png" in the app's private files directory.
                                    // The reply names that file before the write finishes, so the
                                    // file may not exist yet when the caller reads the path.
                                    String archiveId = item.getId();
                                    String fileName = "thumbnail_" + archiveId + ".png";
                                    jsonObjectItem.put("thumbnailPath", fileName);
                                    client.getThumbnail(archiveId).addOnSuccessListener(thumbnailBitmap -> {
                                        // MODE_PRIVATE overwrites an existing file of the same
                                        // name, so a reload replaces the earlier thumbnail for
                                        // that archive.
                                        try (FileOutputStream fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE)) {
                                            if (thumbnailBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                                                fos.flush();
                                                LogD("Image " + fileName + " saved");
                                            }

                                        } catch (FileNotFoundException e) {
                                            LogE("archive, getArchiveSummaryList error, when get Thumbnail1", e);
                                        } catch (IOException e) {
                                            LogE("archive, getArchiveSummaryList error, when get Thumbnail2", e);
                                        }
                                    }).addOnFailureListener(e -> {
                                        if (e instanceof ApiException) {
                                            LogE("archive, getArchiveSummaryList error,, when get Thumbnail3", e);
                                        }
                                    });
                                }

                                jsonArray.put(jsonObjectItem);
                                index = index + 1;
                            }
                            jsonObject.put("type", type);
                            jsonObject.put("msg", "archive, getArchiveSummaryList succeed");
                            // The count is the size of the SDK list, which equals the number of
                            // entries in "data".
                            jsonObject.put("count", archiveSummaries.size());
                            jsonObject.put("data", jsonArray);
                            actionResult(20120, jsonObject.toString());
                            LogD("archive, getArchiveSummaryList succeed, list.size = " + archiveSummaries.size());
                        }

                    } catch (JSONException e) {
                        actionResult(20121, "archive, addArchive failed, parse jsonArray meet json exception");
                        LogE("archive, addArchive failed, parse jsonArray meet json exception", e);
                    }
                }).addOnFailureListener(e -> {
                    if (e instanceof ApiException) {
                        int errorCode = ((ApiException) e).getStatusCode();
                        String errorDesc = String.format("%d", errorCode);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("rtnCode", errorDesc);
                            jsonObject.put("type", type);
                            jsonObject.put("msg", "archive, getArchiveSummaryList failed");
                            actionResult(20121, jsonObject.toString());
                            LogD("archive, getArchiveSummaryList failed, Huawei rtnCode = "+errorDesc);

                        } catch (JSONException e1) {
                            actionResult(20121, "archive, getArchiveSummaryList failed");
                            LogE("archive,getArchiveSummaryList failed", e);
                        }
                    }
                });
            } else if (type.equals("loadArchiveDetails")) {
                // The stored conflict pair is cleared first, so an updateArchive with
                // "selectArchive" issued after this call cannot resolve with a pair left over from
                // an earlier conflict.
                this.recentArchive = null;
                this.serverArchive = null;
                String archiveId = params.get("archiveId");
                // -1 loads the archive without a conflict strategy
                int type_strategy = -1;

                // The strategy names map to 1, 2 and 3. A missing or unrecognized name keeps -1,
                // which selects the overload without a strategy.
                if (params.containsKey("diffStrategy")) {
                    if ("STRATEGY_TOTAL_PROGRESS".equals(params.get("diffStrategy"))) {
                        type_strategy = 1;
                        LogD("diffStrategy = STRATEGY_TOTAL_PROGRESS");

                    } else if ("STRATEGY_LAST_UPDATE".equals(params.get("diffStrategy"))) {
                        type_strategy = 2;
                        LogD("diffStrategy = STRATEGY_LAST_UPDATE");

                    } else if ("STRATEGY_ACTIVE_TIME".equals(params.get("diffStrategy"))) {
                        type_strategy = 3;
                        LogD("diffStrategy = STRATEGY_ACTIVE_TIME");

                    }
                }
                Task<OperationResult> operationTask = type_strategy == -1 ? Games.getArchiveClient((Activity) mContext).loadArchiveDetails(archiveId) :
                        Games.getArchiveClient((Activity) mContext).loadArchiveDetails(archiveId, type_strategy);
                operationTask.addOnSuccessListener(archiveDataOrConflict -> {
                    LogD("isDifference:" + (archiveDataOrConflict == null ? ""
                            : archiveDataOrConflict.isDifference()));
                    // A non-null result with a difference is a conflict. Both sides are stored for
                    // updateArchive and reported under type "archiveConflict", each summary
                    // serialized as a JSON string inside the outer object.
                    if (archiveDataOrConflict == null || archiveDataOrConflict.isDifference()) {
                        if (archiveDataOrConflict != null) {
                            OperationResult.Difference difference = archiveDataOrConflict.getDifference();
                            this.recentArchive = difference.getRecentArchive();
                            this.serverArchive = difference.getServerArchive();

                            // Both archives and both summaries must be present. Otherwise the
                            // conflict is reported as failure 20121, and the stored pair keeps
                            // whatever was assigned.
                            if (this.recentArchive == null || this.recentArchive.getSummary() == null ||
                                    this.serverArchive == null || this.serverArchive.getSummary() == null){
                                actionResult(20121, "archive, loadArchiveDetails failed, recentArchive or serverArichive is null");
                                LogD("archive, loadArchiveDetails failed, recentArchive or serverArichive is null");
                                return;
                            }
                            // An archive conflict occurs when the data on the local device is updated.
                            // The app needs to select one between the local and server conflict archives and call the method again to overwrite the old device.
                            JSONObject rArchiveJson = new JSONObject();
                            try {
                                rArchiveJson.put("fileName", this.recentArchive.getSummary().getFileName());
                                rArchiveJson.put("activeTime", this.recentArchive.getSummary().getActiveTime());
                                rArchiveJson.put("currentProgress", this.recentArchive.getSummary().getCurrentProgress());
                                rArchiveJson.put("recentUpdateTime", this.recentArchive.getSummary().getRecentUpdateTime());
                                rArchiveJson.put("thumbnailRatio", this.recentArchive.getSummary().getThumbnailRatio());
                                rArchiveJson.put("hasThumbnail", this.recentArchive.getSummary().hasThumbnail());
                                rArchiveJson.put("archiveId", this.recentArchive.getSummary().getId());
                                rArchiveJson.put("destInfo", this.recentArchive.getSummary().getDescInfo());

                                JSONObject sArchiveJson = new JSONObject();
                                sArchiveJson.put("fileName", this.serverArchive.getSummary().getFileName());
                                sArchiveJson.put("activeTime", this.serverArchive.getSummary().getActiveTime());
                                sArchiveJson.put("currentProgress", this.serverArchive.getSummary().getCurrentProgress());
                                sArchiveJson.put("recentUpdateTime", this.serverArchive.getSummary().getRecentUpdateTime());
                                sArchiveJson.put("thumbnailRatio", this.serverArchive.getSummary().getThumbnailRatio());
                                sArchiveJson.put("hasThumbnail", this.serverArchive.getSummary().hasThumbnail());
                                sArchiveJson.put("archiveId", this.serverArchive.getSummary().getId());
                                sArchiveJson.put("destInfo", this.serverArchive.getSummary().getDescInfo());

                                JSONObject resultJson = new JSONObject();
                                resultJson.put("recentArchive", rArchiveJson.toString());
                                resultJson.put("serverArchive", sArchiveJson.toString());
                                resultJson.put("type", "archiveConflict");
                                resultJson.put("msg", "archive, loadArchiveDetails succeed, please call updateArchive method to slove archiveConflict.");
                                actionResult(20120, resultJson.toString());
                                LogD("archive, loadArchiveDetails succeed, please call updateArchive method to slove archiveConflict");
                                return;

                            } catch (JSONException e) {
                                actionResult(20121, "archive, loadArchiveDetails failed, parse jsonArray meet json exception");
                                LogE("archive, loadArchiveDetails failed, parse jsonArray meet json exception", e);
                                return;
                            }
                        }
                    }
                    // Reached for null results and for non-conflict results. Only the latter carry
                    // an archive to report.
                    if (archiveDataOrConflict == null) {
                        actionResult(20121, "archive, loadArchiveDetails failed, archiveDataOrConflict is null");
                        LogD("archive, loadArchiveDetails failed, archiveDataOrConflict is null");
                        return;
                    }
                    Archive archive = archiveDataOrConflict.getArchive();
                    if (archive == null || archive.getSummary() == null) {
                        actionResult(20121, "archive, loadArchiveDetails failed, archive is null");
                        return;
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", type);
                        jsonObject.put("msg", "archive, loadArchiveDetails succeed");
                        jsonObject.put("fileName", archive.getSummary().getFileName());
                        jsonObject.put("activeTime", archive.getSummary().getActiveTime());
                        jsonObject.put("currentProgress", archive.getSummary().getCurrentProgress());
                        jsonObject.put("recentUpdateTime", archive.getSummary().getRecentUpdateTime());
                        jsonObject.put("thumbnailRatio", archive.getSummary().getThumbnailRatio());
                        jsonObject.put("hasThumbnail", archive.getSummary().hasThumbnail());
                        jsonObject.put("archiveId", archive.getSummary().getId());
                        jsonObject.put("destInfo", archive.getSummary().getDescInfo());

                        // Save archive thumbnail if it existed
                        if (archive.getSummary().hasThumbnail()) {

                            // As in getArchiveSummaryList, the file name is sent at once, and the
                            // PNG is written to the private files directory when the fetch
                            // completes.
                            String fileName = "thumbnail_" + archive.getSummary().getId() + ".png";
                            jsonObject.put("thumbnailPath", fileName);

                            Games.getArchiveClient((Activity) mContext).getThumbnail(archive.getSummary().getId()).addOnSuccessListener(thumbnailBitmap -> {
                                try (FileOutputStream fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE)) {
                                    if (thumbnailBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                                        fos.flush();
                                        LogD("Image " + fileName + " saved");
                                    }

                                } catch (IOException e) {
                                    LogE("archive, loadArchiveDetails error, when get Thumbnail", e);
                                }
                            }).addOnFailureListener(e -> {
                                if (e instanceof ApiException) {
                                    LogE("archive, loadArchiveDetails error, when get Thumbnail", e);
                                }
                            });
                        }
                        actionResult(20120, jsonObject.toString());
                        LogD("archive, loadArchiveDetails succeed.");

                    } catch (JSONException e) {
                        actionResult(20121, "archive, loadArchiveDetails failed, parse jsonArray meet json exception");
                        LogE("archive, loadArchiveDetails failed, parse jsonArray meet json exception", e);
                    }
                }).addOnFailureListener(exp -> {
                    int errorCode = ((ApiException) exp).getStatusCode();
                    String errorDesc = String.format("%d", errorCode);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("rtnCode", errorDesc);
                        jsonObject.put("type", type);
                        jsonObject.put("msg", "archive, loadArchiveDetails failed");
                        actionResult(20121, jsonObject.toString());
                        LogD("archive, loadArchiveDetails failed, Huawei rtnCode = "+errorDesc);

                    } catch (JSONException e) {
                        actionResult(20121, "archive, loadArchiveDetails failed");
                        LogE("archive, updateArchive failed", e);
                    }
                });
            } else if (type.equals("updateArchive")) {
                // Update an archive, or resolve a conflict with the selected archive
                ArchiveSummaryUpdate summaryUpdate = null;
                ArchiveDetails archiveDetails = null;
                Bitmap bitmap = null;
                String archiveId = "";
                Archive updateArchive = null;

                if (params.containsKey("selectArchive")) {
                    // The value must be exactly "recentArchive" or "serverArchive". Anything else
                    // reports 20121, as does selecting a side that no conflict has stored.
                    if (params.get("selectArchive").equals("recentArchive")) {
                        updateArchive = this.recentArchive;
                        if (updateArchive == null){
                            actionResult(20121, "archive, updateArchive failed, recentArchive is null");
                            LogD("archive, updateArchive failed, recentArchive is null");
                            return;
                        }
                    } else if (params.get("selectArchive").equals("serverArchive")) {
                        updateArchive = this.serverArchive;
                        if (updateArchive == null){
                            actionResult(20121, "archive, updateArchive failed, serverArchive is null");
                            LogD("archive, updateArchive failed, serverArchive is null");
                            return;
                        }
                    } else {
                        actionResult(20121, "archive, updateArchive failed, selectArchive must be updateArchive or serverArchive");
                        LogD("archive, updateArchive failed, selectArchive must be updateArchive or serverArchive");
                        return;
                    }
                } else {
                    // All four keys are required for a plain update. A missing one reports 20121
                    // before any file is read.
                    if (!params.containsKey("archiveId") || !params.containsKey("activeTime") || !params.containsKey("currentProgress") || !params.containsKey("descInfo")) {
                        actionResult(20121, "archive, updateArchive failed, missing required parameters");
                        LogD("archive, updateArchive failed, missing required parameters");
                        return;
                    }
                    archiveId = params.get("archiveId");
                    ArchiveSummaryUpdate.Builder summaryUpdateBuilder = new ArchiveSummaryUpdate.Builder()
                            .setActiveTime(Long.parseLong(Objects.requireNonNull(params.get("activeTime"))))
                            .setCurrentProgress(Long.parseLong(Objects.requireNonNull(params.get("currentProgress"))))
                            .setDescInfo(params.get("descInfo"));
                    if (params.containsKey("thumbnail") && params.containsKey("thumbnailMimeType")) {
                        String path = mContext.getFilesDir() + "/";
                        String imageName = params.get("thumbnail");
                        imageName = path + imageName;
                        try (FileInputStream thumbnailStream = new FileInputStream(imageName)) {
                            bitmap = BitmapFactory.decodeStream(thumbnailStream);
                        } catch (FileNotFoundException e) {
                            throw e;
                        } catch (IOException e) {
                            LogE("archive, updateArchive error, when close thumbnail", e);
                        }
                        if (bitmap == null) {
                            LogD("Bitmap is null!!");
                        } else {
                            LogD("Bitmap existed");
                            summaryUpdateBuilder.setThumbnail(bitmap).setThumbnailMimeType(params.get("thumbnailMimeType"));
                        }
                    }
                    summaryUpdate = summaryUpdateBuilder.build();
                    String detailInfo = params.get("currentProgress") + params.get("descInfo") + params.get("activeTime");
                    if (params.containsKey("archiveDetails")) {
                        detailInfo = params.get("archiveDetails");
                    }
                    archiveDetails = new ArchiveDetails.Builder().build();
                    archiveDetails.set(detailInfo.getBytes());
                }

                // A selected archive uses the one-argument update. Otherwise the id, summary and
                // details built above are sent.
                Task<OperationResult> updateTask = updateArchive != null ? Games.getArchiveClient((Activity) mContext).updateArchive(updateArchive) :
                        Games.getArchiveClient((Activity) mContext).updateArchive(archiveId, summaryUpdate, archiveDetails);

                updateTask.addOnSuccessListener(archiveDataOrConflict -> {
                    LogD("archive, updateArchive, isDifference:" + (archiveDataOrConflict == null ? ""
                            : archiveDataOrConflict.isDifference()));
                    if (archiveDataOrConflict == null || archiveDataOrConflict.isDifference()) {

                        if (archiveDataOrConflict != null) {
                            OperationResult.Difference difference = archiveDataOrConflict.getDifference();
                            // A new conflict replaces the stored pair, so the caller resolves it
                            // with another updateArchive that selects a side.
                            this.recentArchive = null;
                            this.serverArchive = null;
                            this.recentArchive = difference.getRecentArchive();
                            this.serverArchive = difference.getServerArchive();

                            if (this.recentArchive == null || this.recentArchive.getSummary() == null ||
                                    this.serverArchive == null || this.serverArchive.getSummary() == null){
                                actionResult(20121, "archive, updateArchive failed, recentArchive or serverArichive is null");
                                LogD("archive, updateArchive failed, recentArchive or serverArichive is null");
                                return;
                            }

                            JSONObject rArchiveJson = new JSONObject();
                            try {
                                rArchiveJson.put("fileName", this.recentArchive.getSummary().getFileName());
                                rArchiveJson.put("activeTime", this.recentArchive.getSummary().getActiveTime());
                                rArchiveJson.put("currentProgress", this.recentArchive.getSummary().getCurrentProgress());
                                rArchiveJson.put("recentUpdateTime", this.recentArchive.getSummary().getRecentUpdateTime());
                                rArchiveJson.put("thumbnailRatio", this.recentArchive.getSummary().getThumbnailRatio());
                                rArchiveJson.put("hasThumbnail", this.recentArchive.getSummary().hasThumbnail());
                                rArchiveJson.put("archiveId", this.recentArchive.getSummary().getId());
                                rArchiveJson.put("destInfo", this.recentArchive.getSummary().getDescInfo());

                                JSONObject sArchiveJson = new JSONObject();
                                sArchiveJson.put("fileName", this.serverArchive.getSummary().getFileName());
                                sArchiveJson.put("activeTime", this.serverArchive.getSummary().getActiveTime());
                                sArchiveJson.put("currentProgress", this.serverArchive.getSummary().getCurrentProgress());
                                sArchiveJson.put("recentUpdateTime", this.serverArchive.getSummary().getRecentUpdateTime());
                                sArchiveJson.put("thumbnailRatio", this.serverArchive.getSummary().getThumbnailRatio());
                                sArchiveJson.put("hasThumbnail", this.serverArchive.getSummary().hasThumbnail());
                                sArchiveJson.put("archiveId", this.serverArchive.getSummary().getId());
                                sArchiveJson.put("destInfo", this.serverArchive.getSummary().getDescInfo());

                                JSONObject resultJson = new JSONObject();
                                resultJson.put("recentArchive", rArchiveJson.toString());
                                resultJson.put("serverArchive", sArchiveJson.toString());
                                resultJson.put("type", "archiveConflict");
                                resultJson.put("msg", "archive, updateArchive succeed, please call updateArchive method again to slove archiveConflict.");
                                actionResult(20120, resultJson.toString());
                                LogD("archive, updateArchive succeed, please call updateArchive method again to slove archiveConflict");
                                return;

                            } catch (JSONException e) {
                                actionResult(20121, "archive, updateArchive failed, parse jsonArray meet json exception");
                                LogE("archive, updateArchive failed, parse jsonArray meet json exception", e);
                                return;
                            }
                        }
                    }
                    if (archiveDataOrConflict == null) {
                        actionResult(20121, "archive, updateArchive failed, archiveDataOrConflict is null");
                        LogD("archive, updateArchive failed, archiveDataOrConflict is null");
                        return;
                    }
                    // The updated archive's summary is reported under the same keys as
                    // loadArchiveDetails.
                    Archive archive = archiveDataOrConflict.getArchive();
                    if (archive == null || archive.getSummary() == null) {
                        actionResult(20121, "archive, updateArchive failed, return archive is null");
                        LogD("archive, updateArchive failed, return archive is null");
                        return;
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", type);
                        jsonObject.put("msg", "archive, updateArchive succeed");
                        jsonObject.put("fileName", archive.getSummary().getFileName());
                        jsonObject.put("activeTime", archive.getSummary().getActiveTime());
                        jsonObject.put("currentProgress", archive.getSummary().getCurrentProgress());
                        jsonObject.put("recentUpdateTime", archive.getSummary().getRecentUpdateTime());
                        jsonObject.put("thumbnailRatio", archive.getSummary().getThumbnailRatio());
                        jsonObject.put("hasThumbnail", archive.getSummary().hasThumbnail());
                        jsonObject.put("archiveId", archive.getSummary().getId());
                        jsonObject.put("destInfo", archive.getSummary().getDescInfo());

                        // The thumbnail path is only filled in once the thumbnail has been fetched
                        if (archive.getSummary().hasThumbnail()) {
                            Games.getArchiveClient((Activity) mContext).getThumbnail(archive.getSummary().getId()).addOnSuccessListener(thumbnailBitmap -> {
                                try {
                                    jsonObject.put("thumbnailPath", "PATH");

                                } catch (JSONException e) {
                                    LogE("archive, updateArchive error, when get Thumbnail", e);
                                }
                            }).addOnFailureListener(e -> {
                                if (e instanceof ApiException) {
                                    LogE("archive, updateArchive error, when get Thumbnail", e);
                                }
                            });
                        }
                        // This reply is sent right away, before the thumbnail fetch started above
                        // completes.
                        actionResult(20120, jsonObject.toString());
                        LogD("archive, updateArchive succeed.");

                    } catch (JSONException e) {
                        actionResult(20121, "archive, updateArchive failed, parse jsonArray meet json exception");
                        LogE("archive, updateArchive failed, parse jsonArray meet json exception", e);
                    }
                }).addOnFailureListener(exp -> {
                    int errorCode = ((ApiException) exp).getStatusCode();
                    String errorDesc = String.format("%d", errorCode);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("rtnCode", errorDesc);
                        jsonObject.put("type", type);
                        // Status 7219 gets a message naming the drive protocol. Every other status
                        // gets the generic failure text.
                        if (errorCode == 7219) {
                            jsonObject.put("msg", "archive, updateArchive failed, rtnCode = GAME_STATE_ARCHIVE_NO_DRIVE, please call the GUIDE TO AGREE DRIVE PROTOCOL");
                        } else {
                            jsonObject.put("msg", "archive, updateArchive failed");
                        }
                        actionResult(20121, jsonObject.toString());
                        LogD("archive, updateArchive failed, Huawei rtnCode = "+errorDesc);

                    } catch (JSONException e) {
                        actionResult(20121, "archive, updateArchive failed");
                        LogE("archive, updateArchive failed", e);
                    }
                });
            }
        }
    }

	// 开始时长统计
	public void submitPlayerEventStart() {
		LogD("submitPlayerEventStart invoked!");
		// A new random UUID string is passed as the second argument for every start call.
		String difficulty = UUID.randomUUID().toString();
		// mPlayersClient is only assigned by a login or getCurrentPlayer, so a null client means
		// there is no player yet.
		if (mPlayersClient == null) {
			actionResult(20107, "submitPlayerEventStart failed,login fail");
			return;
		}
		// Reports 20106 with the whole returned JSON and keeps its "transactionId" for
		// submitPlayerEventEnd and getPlayerExtraInfo. If parsing fails, 20107 is reported and the
		// previous transactionId stays.
		mPlayersClient.submitPlayerEvent(sUid, difficulty, "GAMEBEGIN").addOnSuccessListener(traceId -> {
			try {
				JSONObject jsonObject = new JSONObject(traceId);
				transactionId = jsonObject.getString("transactionId");
				actionResult(20106, jsonObject.toString());
				LogD("submitPlayerEventStart, traceId: " + traceId);
			} catch (JSONException e) {
				actionResult(20107, "submitPlayerEventStart failed, parse jsonArray meet json exception");
				LogD("submitPlayerEventStart failed, parse jsonArray meet json exception");
			}
		}).addOnFailureListener(e -> {
			if (e instanceof ApiException) {
				ApiException apiException = (ApiException) e;
				String rtnCode = String.format("%d", apiException.getStatusCode());
				LogE("submitPlayerEventStartFailed", e);
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("rtnCode", rtnCode);
					String msg = "submitPlayerEventStart failed";
					// Status 7022 appends its explanation to the message. Other statuses report
					// the base text.
					if (rtnCode.equals("7022")) {
						msg += "rtnCode = 7022, adult account not support the anti-addiction functions.";
						LogD("rtnCode = 7022, adult account not support the anti-addiction functions.");
					}
					jsonObject.put("msg", msg);
					actionResult(20107, jsonObject.toString());
					LogD("submitPlayerEventStart failed, Huawei rtnCode = " + rtnCode);
				} catch (JSONException exception) {
					actionResult(20107, "submitPlayerEventStart failed");
					LogE("submitPlayerEventStart failed", exception);
				}
			}
		});
	}

	// 结束时长统计
	public void submitPlayerEventEnd() {
		// Needs a prior successful start. The same transactionId is reused by every later end call
		// until another start replaces it.
		if (transactionId == null) {
			actionResult(20109, "submitPlayerEventEnd failed, transcationId is null");
			return;
		}
		// Successes report 20108, with the returned trace string under "traceId".
		mPlayersClient.submitPlayerEvent(sUid, transactionId, "GAMEEND").addOnSuccessListener(traceId -> {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("msg", "submitPlayerEventEnd success");
				jsonObject.put("traceId", traceId);
				actionResult(20108, jsonObject.toString());
			} catch (JSONException e) {
				actionResult(20109, "submitPlayerEventEnd failed, parse jsonArray meet json exception");
				LogE("submitPlayerEventEnd failed, parse jsonArray meet json exception", e);
			}
		}).addOnFailureListener(e -> {
			if (e instanceof ApiException) {
				ApiException apiException = (ApiException) e;
				String rtnCode = String.format("%d", apiException.getStatusCode());
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("rtnCode", rtnCode);
					jsonObject.put("msg", "submitPlayerEventEnd failed");
					actionResult(20109, jsonObject.toString());
					LogD("submitPlayerEventEnd failed, Huawei rtnCode = " + rtnCode);
				} catch (JSONException exception) {
					actionResult(20109, "submitPlayerEventEnd failed");
					LogE("submitPlayerEventEnd failed", exception);
				}
			}
		});
	}

	// 获取额外信息获取是否成人和防沉迷时长
	public void getPlayerExtraInfo() {
		// Needs a prior player fetch. The transactionId passed below is null unless
		// submitPlayerEventStart has succeeded.
		if (mPlayersClient == null) {
			actionResult(LOGIN_FAIL, "getPlayerExtraInfo failed,login fail");
			return;
		}
		mPlayersClient.getPlayerExtraInfo(transactionId).addOnSuccessListener(playerExtraInfo -> {
			// A null result is reported as failure 20111, distinct from a task failure, which adds
			// rtnCode.
			if (playerExtraInfo != null) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("msg", "getPlayerExtraInfo success");
					jsonObject.put("isRealName", playerExtraInfo.getIsRealName());
					jsonObject.put("isAdult", playerExtraInfo.getIsAdult());
					jsonObject.put("playerId", playerExtraInfo.getPlayerId() == null ? "" : playerExtraInfo.getPlayerId());
					jsonObject.put("playerDuration", playerExtraInfo.getPlayerDuration());
					actionResult(20110, jsonObject.toString());
				} catch (JSONException e) {
					actionResult(20111, "getPlayerExtraInfo failed, parse jsonArray meet json exception");
					LogE("getPlayerExtraInfo failed, parse jsonArray meet json exception", e);
				}
			} else {
				actionResult(20111, "getPlayerExtraInfo failed, Player extra info is empty.");
				LogD("getPlayerExtraInfo failed, Player extra info is empty.");
			}
		}).addOnFailureListener(e -> {
			if (e instanceof ApiException) {
				ApiException apiException = (ApiException) e;
				String rtnCode = String.format("%d", apiException.getStatusCode());
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("rtnCode", rtnCode);
					jsonObject.put("msg", "getPlayerExtraInfo failed");
					actionResult(20111, jsonObject.toString());
					LogD("getPlayerExtraInfo failed, Huawei rtnCode = " + rtnCode);
				} catch (JSONException exception) {
					actionResult(20111, "getPlayerExtraInfo failed");
					LogE("getPlayerExtraInfo failed", exception);
				}
			}
		});
	}

	@Override
	public void setUserInfo(Hashtable<String,String> userInfo){
		// The table is only logged; nothing is stored.
		LogD("setUserInfo(" + userInfo.toString() + ")" +"invoked, not supported!");
	}

	@Override
	public Hashtable<String,String> getUserInfo(){
		LogD("getUserInfo invoked!");
		// Returns the live field itself, not a copy. It is null before the first player fetch and
		// an empty table after logout.
		return userInfo;
	}

	@Override
	public Hashtable<String,String> getUserStateInfo(){
		// Returns null before any player fetch succeeds. logout does not reset it.
		return userStateInfo;
	}

	// 获取当前玩家信息
	public void getCurrentPlayer() {
		LogD("getCurrentPlayer invoked!");
		// Builds the same userInfo and userStateInfo as getGamePlayer, but reports success as code
		// 2 and failure as 20101, and does not retry init on any status.
		mPlayersClient = Games.getPlayersClient((Activity) mContext);
		mPlayersClient.getCurrentPlayer().addOnSuccessListener(player -> {
			userInfo = new Hashtable<>();
			mCurrentPlayer = player;
			sUid = mCurrentPlayer.getPlayerId();
			userInfo.put("msg", "login success");
			userInfo.put("type", "Game");
			userInfo.put("displayName", player.getDisplayName() == null ? "" : player.getDisplayName());
			userInfo.put("playerId", player.getPlayerId() == null ? "" :player.getPlayerId());
			userInfo.put("userID", player.getOpenId() == null ? "" : player.getOpenId());
			userInfo.put("openID", player.getOpenId() == null ? "" : player.getOpenId());
			userInfo.put("level", String.format("%d", mCurrentPlayer.getLevel()));
			userInfo.put("signTS", player.getSignTs() == null ? "" : player.getSignTs());
			userInfo.put("playerSign", player.getPlayerSign() == null ? "" : player.getPlayerSign());
			userInfo.put("hiResImageUri", player.getHiResImageUri() == null ? "" : player.getHiResImageUri().toString());
			userInfo.put("iconImageUri", player.getIconImageUri() == null ? "" : player.getIconImageUri().toString());
			userInfo.put("accessToken", player.getAccessToken() == null ? "" : player.getAccessToken());
			userInfo.put("unionId", player.getUnionId() == null ? "" : player.getUnionId());
			actionResult(2, new JSONObject(userInfo).toString());
			userStateInfo = new Hashtable<>();
			userStateInfo.put("userID", mCurrentPlayer.getPlayerId() == null ? "" : mCurrentPlayer.getPlayerId());
			userStateInfo.put("userName", mCurrentPlayer.getDisplayName() == null ? "" : mCurrentPlayer.getDisplayName());
			userStateInfo.put("userLevel", String.format("%d", mCurrentPlayer.getLevel()));
		}).addOnFailureListener(e -> {
			if (e instanceof ApiException) {
				ApiException apiException = (ApiException) e;
				String rtnCode = String.format("%d", apiException.getStatusCode());
				Map<String, String> map = new Hashtable<>();
				map.put("rtnCode", rtnCode);
				map.put("msg", "getPlayerInfo failed");
				actionResult(20101, new JSONObject(map).toString());
				LogD("getPlayerInfo failed, Huawei rtnCode = " + rtnCode);
			}
		});
	}

	// 获取游戏统计简单信息
	public void getGamePlayerStats(int realtime) {
		LogD("getGamePlayerStats, realtime = " + realtime + " invoked!");
		// Only 1 requests real-time statistics. For example, 0 or 2 both ask for cached data.
		boolean isRealTime = realtime == 1;
		Games.getGamePlayerStatsClient((Activity) mContext)
				.getGamePlayerStatistics(isRealTime).addOnSuccessListener(playerStatsAnnotatedData -> {
			// A null result is reported as failure 20117, in the same way as a failed task.
			if (playerStatsAnnotatedData == null) {
				String errorInfo = "getGamePlayerStat failed, playerStatsAnnotatedData is null, inner error";
				actionResult(20117, errorInfo);
				LogD(errorInfo);
				return;
			}
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("msg", "getGamePlayerStats success");
				jsonObject.put("averageOnLineMinutes", playerStatsAnnotatedData.getAverageOnLineMinutes());
				jsonObject.put("daysFromLastGame", playerStatsAnnotatedData.getDaysFromLastGame());
				// The statistics values are copied as the SDK returns them.
				// totalPurchasesAmountRange is passed through without interpretation.
				jsonObject.put("paymentTimes", playerStatsAnnotatedData.getPaymentTimes());
				jsonObject.put("onlineTimes", playerStatsAnnotatedData.getOnlineTimes());
				jsonObject.put("totalPurchasesAmountRange",playerStatsAnnotatedData.getTotalPurchasesAmountRange());
				actionResult(20116, jsonObject.toString());
			} catch (JSONException e) {
				actionResult(20117, "getGamePlayerStat failed, parse jsonArray meet json exception");
				LogE("getGamePlayerStat failed, parse jsonArray meet json exception", e);
			}
		}).addOnFailureListener(e -> {
			if (e instanceof ApiException) {
				ApiException apiException = (ApiException) e;
				String rtnCode = String.format("%d", apiException.getStatusCode());
				Map<String, String> map = new Hashtable<>();
				map.put("rtnCode", rtnCode);
				map.put("msg", "getGamePlayerStat failed");
				actionResult(20117, new JSONObject(map).toString());
				LogD("getGamePlayerStat failed, Huawei rtnCode = " + rtnCode);
			}
		});
	}

	// 获取游戏Summary信息
	public void getGameSummary(int local) {
		LogD("getGamePlayerStats, local = " + local + " invoked!");
		GameSummaryClient gameSummaryClient = Games.getGameSummaryClient((Activity) mContext);
		if (local == 1) { //  根据调用参数判断是否在线还是线下方法
			// Both branches build identical JSON and report 20118 or 20119; they differ only in
			// the client call.
			gameSummaryClient.getLocalGameSummary().addOnSuccessListener(gameSummary -> {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("msg", "getGameSummary success");
					jsonObject.put("achievementCount", gameSummary.getAchievementCount());
					jsonObject.put("appId", gameSummary.getAppId());
					jsonObject.put("descInfo", gameSummary.getDescInfo());
					jsonObject.put("gameName", gameSummary.getGameName());
					jsonObject.put("gameHdImgUri", gameSummary.getGameHdImgUri() == null ? "" : gameSummary.getGameHdImgUri().toString());
					jsonObject.put("gameIconUri", gameSummary.getGameIconUri() == null ? "" : gameSummary.getGameIconUri().toString());
					jsonObject.put("rankingCount", gameSummary.getRankingCount());
					jsonObject.put("firstKind", gameSummary.getFirstKind());
					jsonObject.put("secondKind", gameSummary.getSecondKind());

					actionResult(20118, jsonObject.toString());
				} catch (JSONException e) {
					actionResult(20119, "getGameSummary failed, parse jsonArray meet json exception");
					LogE("getGameSummary failed, parse jsonArray meet json exception", e);
				}
			}).addOnFailureListener(e -> {
				if (e instanceof ApiException) {
					ApiException apiException = (ApiException) e;
					String rtnCode = String.format("%d", apiException.getStatusCode());
					Map<String, String> map = new Hashtable<>();
					map.put("rtnCode", rtnCode);
					map.put("msg", "getGameSummary failed");
					actionResult(20119, new JSONObject(map).toString());
					LogD("getGameSummary failed, Huawei rtnCode = " + rtnCode);
				}
			});
		} else {
			gameSummaryClient.getGameSummary().addOnSuccessListener(gameSummary -> {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("msg", "getGameSummary success");
					jsonObject.put("achievementCount", gameSummary.getAchievementCount());
					jsonObject.put("appId", gameSummary.getAppId());
					jsonObject.put("descInfo", gameSummary.getDescInfo());
					jsonObject.put("gameName", gameSummary.getGameName());
					jsonObject.put("gameHdImgUri", gameSummary.getGameHdImgUri() == null ? "" : gameSummary.getGameHdImgUri().toString());
					jsonObject.put("gameIconUri", gameSummary.getGameIconUri() == null ? "" : gameSummary.getGameIconUri().toString());
					jsonObject.put("rankingCount", gameSummary.getRankingCount());
					jsonObject.put("firstKind", gameSummary.getFirstKind());
					jsonObject.put("secondKind", gameSummary.getSecondKind());

					actionResult(20118, jsonObject.toString());
				} catch (JSONException e) {
					actionResult(20119, "getGameSummary failed, parse jsonArray meet json exception");
					LogE("getGameSummary failed, parse jsonArray meet json exception", e);
				}
			}).addOnFailureListener(e -> {
				if (e instanceof ApiException) {
					ApiException apiException = (ApiException) e;
					String rtnCode = String.format("%d", apiException.getStatusCode());
					Map<String, String> map = new Hashtable<>();
					map.put("rtnCode", rtnCode);
					map.put("msg", "getGameSummary failed");
					actionResult(20119, new JSONObject(map).toString());
					LogD("getGameSummary failed, Huawei rtnCode = " + rtnCode);
				}
			});
		}
	}

	public void setPopupsPosition(int position) {
		LogD("setPopupsPosition, position = " + position + " invoked!");
		// The position is passed to the SDK unchecked. Success reports 20126, and failure 20127
		// with the status.
		Games.getGamesClient((Activity) mContext).setPopupsPosition(position).addOnSuccessListener(aVoid -> {
			actionResult(20126, "setPopupsPosition, success");
			LogD("setPopupsPosition success");
		}).addOnFailureListener(e -> {
			if (e instanceof ApiException) {
				ApiException apiException = (ApiException) e;
				LogD("setPopupsPosition failed");
				String rtnCode = String.format("%d", apiException.getStatusCode());
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("rtnCode", rtnCode);
					jsonObject.put("msg", "setPopupsPosition, failed");
					actionResult(20127, jsonObject.toString());
					LogD("setPopupsPosition failed, Huawei rtnCode = " + rtnCode);
				} catch (JSONException exception) {
					actionResult(20127, "setPopupsPosition failed");
					LogE("setPopupsPosition failed", exception);
				}
			}
		});
	}

	public void getAppId() {
		LogD("getAppId invoked!");
		Games.getGamesClient((Activity) mContext).getAppId().addOnSuccessListener(appId -> {
			// The message is the raw app id string, not JSON.
			actionResult(20128, appId);
			LogD("getAppId success, AppId = " + appId);
		}).addOnFailureListener(e -> {
			if (e instanceof ApiException) {
				ApiException apiException = (ApiException) e;
				LogD("getAppId failed");
				String rtnCode = String.format("%d", apiException.getStatusCode());
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("rtnCode", rtnCode);
					jsonObject.put("msg", "getAppId, failed");
					actionResult(20129, jsonObject.toString());
					LogD("getAppId failed, Huawei rtnCode = " + rtnCode);
				} catch (JSONException exception) {
					actionResult(20129, "getAppId failed");
					LogE("getAppId failed", exception);
				}
			}
		});
	}

	// 获取短信验证码权限
	public void smsStartConsent() {
		// A failed task reports 20103, the SMS reader's failure code.
		ReadSmsManager.start((Activity) mContext).addOnCompleteListener(task -> {
			// Uses 20102, the same success code as the SMS start in configDeveloperInfo, so a
			// caller cannot tell which start succeeded.
			if (task.isSuccessful()) {
				actionResult(20102, "smsStartConsent");
			} else {
				actionResult(20103, "smsStartConsent failed");
			}
		});
	}

	public void smsStartConsent(String appid) {
		// startConsent with the given app id. Success and failure use the same 20102 and 20103
		// codes as the no-argument overload.
		ReadSmsManager.startConsent((Activity) mContext, appid).addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				actionResult(20102, "smsStartConsent");
			} else {
				actionResult(20103, "smsStartConsent failed");
			}
		});
	}

    protected void setActivityCallback(){
        // Installs the single callback that receives every screen result launched through
        // startActivityForResult and ties the float window to onResume and onPause.
        PluginWrapper.setActivityCallback(new IActivityCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // 5015: game login, 5016: authorization code login, 5017: ID token login
                if (requestCode == GAME_LOGIN_REQUEST_CODE || requestCode == AUTHORIZATION_CODE_LOGIN_REQUEST_CODE ||
                        requestCode == ID_TOKEN_LOGIN_REQUEST_CODE) {
                    // A failure resultCode or a missing intent is reported as 5 without parsing.
                    if (resultCode == LOGIN_FAIL_CODE || data == null) {
                        actionResult(5, "login failed, signIn intent is null");
                        LogD("login, signIn intent is null");
                        return;
                    }
                    Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
                    authAccountTask.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                        @Override
                        public void onSuccess(AuthAccount authAccount) {
                            // A game sign-in result is only stored and reports nothing. The other
                            // two sign-in codes report code 2 with the account.
                            if (requestCode == GAME_LOGIN_REQUEST_CODE) {
                                mAuthAccount = authAccount;
                            } else if (requestCode == AUTHORIZATION_CODE_LOGIN_REQUEST_CODE) {
                                // This is the same account passed to onSuccess, since the task has
                                // already succeeded.
                                AuthAccount authAccountCode = authAccountTask.getResult();
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("msg", "accountLogin with Authorization Code success");
                                    jsonObject.put("type", "AuthorizationCode");
                                    jsonObject.put("code", authAccountCode.getAuthorizationCode());
                                    jsonObject.put("displayName", authAccount.getDisplayName() != null ? authAccount.getDisplayName(): "");
                                    jsonObject.put("givenName", authAccount.getGivenName());
                                    jsonObject.put("familyName",authAccount.getFamilyName());
                                    jsonObject.put("gender", authAccount.getGender());
                                    jsonObject.put("email", authAccount.getEmail());
                                    jsonObject.put("openId", authAccount.getOpenId());
                                    jsonObject.put("uId", authAccount.getUid());
                                    jsonObject.put("unionId", authAccount.getUnionId());
                                    // Only the authorization-code reply includes the access token.
                                    jsonObject.put("accessToken", authAccount.getAccessToken());

                                    actionResult(2, jsonObject.toString());
                                } catch (JSONException e) {
                                    actionResult(5, "accountLogin with Authorization Code failed, parse jsonArray meet json exception");
                                    LogE("accountLogin with Authorization Code failed, parse jsonArray meet json exception", e);
                                }
                            } else if (requestCode == ID_TOKEN_LOGIN_REQUEST_CODE) {
                                AuthAccount authAccountToken = authAccountTask.getResult();
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("msg", "accountLogin with ID Token success");
                                    jsonObject.put("type", "IDToken");
                                    // The ID token is sent under "code", the same key the
                                    // authorization-code reply uses for its code.
                                    jsonObject.put("code", authAccountToken.getIdToken());
                                    jsonObject.put("displayName", authAccount.getDisplayName() != null ? authAccount.getDisplayName(): "");
                                    jsonObject.put("givenName", authAccount.getGivenName());
                                    jsonObject.put("familyName",authAccount.getFamilyName());
                                    jsonObject.put("gender", authAccount.getGender());
                                    jsonObject.put("email", authAccount.getEmail());
                                    jsonObject.put("openId", authAccount.getOpenId());
                                    jsonObject.put("uId", authAccount.getUid());
                                    jsonObject.put("unionId", authAccount.getUnionId());

                                    actionResult(2, jsonObject.toString());
                                } catch (JSONException e) {
                                    actionResult(5, "accountLogin with ID Token failed, parse jsonArray meet json exception");
                                    LogE("accountLogin with ID Token failed, parse jsonArray meet json exception", e);
                                }
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // The status code is only logged. The failure JSON carries the sign-in
                            // type and message but no rtnCode.
                            ApiException apiException = (ApiException) e;
                            String rtnCode = String.format("%d", apiException.getStatusCode());
                            JSONObject jsonObject = new JSONObject();
                            try {
                                if (requestCode == GAME_LOGIN_REQUEST_CODE) {
                                    jsonObject.put("type", "Game");
                                } else if (requestCode == AUTHORIZATION_CODE_LOGIN_REQUEST_CODE) {
                                    jsonObject.put("type", "AuthorizationCode");
                                } else if (requestCode == ID_TOKEN_LOGIN_REQUEST_CODE) {
                                    jsonObject.put("type", "IDToken");
                                }
                                jsonObject.put("msg", "login failed, parseAuthResultFromIntent failed");

                                actionResult(5, jsonObject.toString());
                                LogD("login failed, parseAuthResultFromIntent failed, Huawei rtnCode = " + rtnCode);
                            } catch (JSONException jsonException) {
                                actionResult(5, "login failed, parseAuthResultFromIntent failed");
                                LogE("login failed, parseAuthResultFromIntent failed", jsonException);
                            }
                        }
                    });
                } else if (requestCode == SHOW_LEADERBOARD_CODE) {
                    // The leaderboard and achievement pages report 24 and 26 whatever resultCode
                    // they return, so these codes only mean "page closed".
                    LogD("showLeaderBoard callback");
                    actionResult(24, "showLeaderBoard callback");
                } else if (requestCode == SHOW_ACHIEVEMENT_CODE) {
                    LogD("showAchievements callback");
                    actionResult(26, "showAchievements callback");
                } else if (requestCode == SHOW_ARCHIVE_CODE) {
                    LogD("showArchive callback");

                    // A closed archive page without data is reported as 26, not with the archive
                    // codes 20120 or 20121.
                    if (null == data) {
                        actionResult(26, "showArchive callback");
                        return;
                    }

                    // A selected archive is parsed from its metadata bundle and reported as 20120.
                    // A request for a new archive reports 20120 with type "archiveAdd", so the
                    // game can call archive("addArchive"). Data with neither extra reports
                    // nothing.
                    if (data.hasExtra("com.huawei.hms.games.ARCHIVE_METADATA")) {
                        Bundle bundle = data.getParcelableExtra("com.huawei.hms.games.ARCHIVE_METADATA");
                        Games.getArchiveClient((Activity) mContext)
                                .parseSummary(bundle)
                                .addOnSuccessListener(
                                        archiveSummary -> {
                                            if (null != archiveSummary) {
                                                JSONObject jsonObject = new JSONObject();
                                                try {
                                                    jsonObject.put("type", "getShowArchiveListIntent");
                                                    jsonObject.put("msg", "archive, getShowArchiveListIntent, Archive Select succeed");
                                                    jsonObject.put("fileName", archiveSummary.getFileName());
                                                    jsonObject.put("activeTime", archiveSummary.getActiveTime());
                                                    jsonObject.put("currentProgress", archiveSummary.getCurrentProgress());
                                                    jsonObject.put("recentUpdateTime", archiveSummary.getRecentUpdateTime());
                                                    jsonObject.put("thumbnailRatio", archiveSummary.getThumbnailRatio());
                                                    jsonObject.put("hasThumbnail", archiveSummary.hasThumbnail());
                                                    jsonObject.put("archiveId", archiveSummary.getId());
                                                    jsonObject.put("destInfo", archiveSummary.getDescInfo());

                                                    LogD("archive, getShowArchiveListIntent, Archive Select succeed");
                                                    actionResult(20120, jsonObject.toString());
                                                } catch (JSONException e) {
                                                    actionResult(20121, "archive, getShowArchiveListIntent, Archive Select failed, parse jsonArray meet json exception");
                                                    LogE("archive, addArchive failed, parse jsonArray meet json exception", e);
                                                }
                                            } else {
                                                actionResult(20121, "archive, getShowArchiveListIntent, Archive Select failed, archiveSummary is null");
                                                LogD("archive, getShowArchiveListIntent, Archive Select failed, archiveSummary is null");
                                            }
                                        })
                                .addOnFailureListener(
                                        e -> {
                                            if (e instanceof ApiException) {
                                                ApiException apiException = (ApiException) e;
                                                Log.e("archive", "statusCode:" + apiException.getStatusCode());
                                                String rtnCode = String.format("%d", apiException.getStatusCode());
                                                JSONObject jsonObject = new JSONObject();
                                                try {
                                                    jsonObject.put("rtnCode", rtnCode);
                                                    jsonObject.put("type", "getShowArchiveListIntent");
                                                    jsonObject.put("msg", "archive, getShowArchiveListIntent, Archive Select failed");
                                                    actionResult(20121, jsonObject.toString());
                                                    LogD("archive, getShowArchiveListIntent, archiveSelect failed, Huawei rtnCode = " + rtnCode);
                                                } catch (JSONException jsonException) {
                                                    actionResult(20121, "archive, getShowArchiveListIntent, Archive Select failed");
                                                    LogE("archive, getShowArchiveListIntent, archiveSelect failed", jsonException);
                                                }
                                            }
                                        });
                    } else if (data.hasExtra("com.huawei.hms.games.ARCHIVE_NEW")) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("type", "archiveAdd");
                            jsonObject.put("msg", "archive, getShowArchiveListIntent, please call addArchive api");
                            actionResult(20120, jsonObject.toString());
                        } catch (JSONException jsonException) {
                            actionResult(20121, "archive, getShowArchiveListIntent callback failed");
                            LogE("archive, getShowArchiveListIntent callback failed", jsonException);
                        }
                    }
                }
            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onResume() {
                // Shows the float window each time the activity resumes, matching the hide in
                // onPause.
                UserHuawei.this.showToolBar(0);
            }

            @Override
            public void onPause() {
                UserHuawei.this.hideToolBar();
            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {

            }
        });
    }

    /**
     * Writes the string into the app's private files directory, replacing any file of that name.
     * Returns true only when the write completes; any exception is logged and gives false.
     */
    protected boolean writeFile(String fileName, String content){
        LogD("writeFile:"+fileName+","+content);
        // The stream is closed whether or not write throws; an error is logged.
        try (FileOutputStream fos = mContext.openFileOutput(fileName,Context.MODE_PRIVATE)) {
            fos.write(content.getBytes());
            return true;
        }catch (FileNotFoundException e) {
            LogE("writeFile error:FileNotFoundException",e);
        }catch (Exception e) {
            LogE("writeFile error:Exception",e);
        }
        return false;
    }

    /**
     * A null exception logs the message alone. Otherwise the stack trace is logged too.
     */
    protected void LogE(String msg, Exception e) {
        if(null == e)
            PluginHelper.logE(LOG_TAG, msg);
        else
            PluginHelper.logE(LOG_TAG, msg, e);
    }

    /**
     * Failures inside the framework logger are caught and routed to LogE, so logging never throws
     * into the callers.
     */
    protected void LogD(String msg) {
        try {
            PluginHelper.logD(LOG_TAG, msg);
        }catch (Exception e) {
            LogE("LogD error", e);
        }
    }

    public void actionResult(int ret, String msg) {
        // the message may carry tokens or SMS content, so it is not logged
        LogD("actionResult( "+ ret +") invoked!");
        // Every result in this class ends here and is forwarded with mAdapter, this instance, as
        // the source.
        UserWrapper.onUserResult(mAdapter, ret, msg);
    }

    /**
     * This is an inner (non-static) class, so it can call actionResult on the plugin that
     * registered it.
     */
    public class MySMSBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (null != extras) {
                // Obtain the SMS retriever status code.
                Status status = extras.getParcelable("com.huawei.hms.auth.api.phone.EXTRA_STATUS");
                // 15: timed out, 0: success with the SMS message, 2022: the user refused reading the SMS
                String smsMessage = "";
                // Status codes other than 15, 0 and 2022 are ignored without a result.
                switch (status.getStatusCode()) {
                    case 15:
                        actionResult(20103, "read SMS failed, time out.");
                        break;
                    case 0:
                        if (extras.containsKey("com.huawei.hms.auth.api.phone.EXTRA_SMS_MESSAGE")) {
                            smsMessage = extras.getString("com.huawei.hms.auth.api.phone.EXTRA_SMS_MESSAGE");
                            // On status 0, the full SMS text is the message of result 20104.
                            actionResult(20104, smsMessage);
                        } else {
                            actionResult(20103, "read SMS failed, bundle does not contain EXTRA_SMS_MESSAGE.");
                        }
                        break;
                    case 2022:
                        actionResult(20103, "read SMS failed, the user disagrees that the app reads the SMS.");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Receives the outcome of checkAppUpdate. onUpdateInfo reports 20132 or 20133, and every other
     * callback reports 20133 with its message.
     */
    private class updateCallBack implements CheckUpdateCallBack {

        @Override
        public void onUpdateInfo(Intent intent) {
            LogD("checkAppUpdate, onUpdateInfo callback");
            if (intent != null) {
                // Missing extras fall back to -1 or false, so a -1 status means the intent had no
                // status extra.
                int status = intent.getIntExtra("status", -1);
                int rtnCode = intent.getIntExtra("failcause", -1);
                String failReason = intent.getStringExtra("failreason");
                boolean mustUpdate = intent.getBooleanExtra("compulsoryUpdateCancel", false);
                int buttonStatus = intent.getIntExtra("buttonstatus", -1);

                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                // Only an ApkUpgradeInfo payload leads to a dialog or a result. Any other payload,
                // or none, reports nothing.
                if (info instanceof ApkUpgradeInfo) {
                    ApkUpgradeInfo updateInfo = (ApkUpgradeInfo) info;
                    // The dialog appears only while isShowUpdateDialog is still true, and
                    // isForceUpdate decides whether it can be dismissed.
                    if (isShowUpdateDialog) {
                        JosApps.getAppUpdateClient((Activity) mContext).showUpdateDialog(mContext, updateInfo, isForceUpdate);
                        LogD("call showUpdateDialog, forceUpdate = " + isForceUpdate);
                    }

                    LogD("checkAppUpdate, onUpdateInfo status: " + status + ",rtnCode: " + rtnCode + ",mustUpdate : " + mustUpdate +
                            ",updateInfo: " + info.toString());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("msg", "checkAppUpdate");
                        jsonObject.put("status", status);
                        // The fail cause and reason are included only when the cause exceeds 1000.
                        // For example, the -1 default leaves both keys out.
                        if (rtnCode > 1000) {
                            jsonObject.put("rtnCode", rtnCode);
                            jsonObject.put("failReason", failReason);
                        }
                        jsonObject.put("mustUpdate", mustUpdate);
                        jsonObject.put("buttonStatus", buttonStatus);
                        jsonObject.put("info", info.toString());

                        actionResult(20132, jsonObject.toString());
                    } catch (JSONException jsonException) {
                        actionResult(20133, "checkAppUpdate failed, parse jsonArray meet json exception");
                        LogE("checkAppUpdate failed, parse jsonArray meet json exception", jsonException);
                    }
                }
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            LogD("checkAppUpdate, onMarketInstallInfo, no processing required");
            // Market install information is not acted on. It is reported as 20133 so the caller
            // still receives a result.
            actionResult(20133, "checkAppUpdate, onMarketInstallInfo, no processing required.");
        }

        @Override
        public void onMarketStoreError(int responseCode) {
            LogD("checkAppUpdate, onMarketStoreError, responseCode = " + responseCode + ", no processing required");
            actionResult(20133, "checkAppUpdate, onMarketStoreError, responseCode = " + responseCode + ", no processing required");
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
            LogD("checkAppUpdate, onUpdateStoreError, responseCode = " + responseCode + ", no processing required");
            actionResult(20133, "checkAppUpdate, onUpdateStoreError responseCode = " + responseCode + ", no processing required");
        }
    }
}
