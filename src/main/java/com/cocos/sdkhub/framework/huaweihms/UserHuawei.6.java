package com.cocos.sdkhub.framework.huaweihms;

import android.app.Activity;
import android.content.Context;
import com.cocos.sdkhub.framework.ifs.InterfaceUser;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.GameSummaryClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.sms.ReadSmsManager;
import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class UserHuawei implements InterfaceUser {

	private final Context mContext;
	private String sUid = "";
	private String transactionId = null;
	private PlayersClient mPlayersClient = null;
	private Player mCurrentPlayer = null;

	private Hashtable<String, String> userStateInfo = null;
	private Hashtable<String, String> userInfo = null;

	// 开始时长统计
	public void submitPlayerEventStart() {
		LogD("submitPlayerEventStart invoked!");
		// A new random UUID is sent in the slot that submitPlayerEventEnd fills with
		// transactionId, so each start call opens a distinct session.
		String difficulty = UUID.randomUUID().toString();
		// Dereferences mPlayersClient without a check, so getCurrentPlayer must have run first or
		// this throws a NullPointerException.
		mPlayersClient.submitPlayerEvent(sUid, difficulty, "GAMEBEGIN").addOnSuccessListener(traceId -> {
			try {
				JSONObject jsonObject = new JSONObject(traceId);
				// The success payload is a JSON string; only its transactionId field is kept, and
				// submitPlayerEventEnd and getPlayerExtraInfo both read it later.
				transactionId = jsonObject.getString("transactionId");
				actionResult(20106, jsonObject.toString());
				LogD("submitPlayerEventStart, traceId: " + traceId);
			} catch (JSONException e) {
				actionResult(20107, "submitPlayerEventStart failed, parse jsonArray meet json exception");
				LogD("submitPlayerEventStart failed, parse jsonArray meet json exception");
			}
		}).addOnFailureListener(e -> {
			// Only ApiException failures produce a callback; any other exception type is dropped
			// silently and the caller gets no result.
			if (e instanceof ApiException) {
				ApiException apiException = (ApiException) e;
				String rtnCode = String.format("%d", apiException.getStatusCode());
				LogE("submitPlayerEventStartFailed", e);
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("rtnCode", rtnCode);
					String msg = "submitPlayerEventStart failed";
					// The status code is compared as text because it was formatted with %d; 7022
					// gets an extra explanation appended to msg.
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
		// Guards against ending a session that never started; transactionId is only set by a
		// successful GAMEBEGIN whose response parsed.
		if (transactionId == null) {
			actionResult(20109, "submitPlayerEventEnd failed, transcationId is null");
			return;
		}
		// Reuses the transactionId captured by submitPlayerEventStart; a fresh UUID here would not
		// pair this GAMEEND with its GAMEBEGIN.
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
		// mPlayersClient is only assigned in getCurrentPlayer, so a null client means no login
		// attempt has been made yet.
		if (mPlayersClient == null) {
			actionResult(1101, "getPlayerExtraInfo failed,login fail");
			return;
		}
		// transactionId may still be null here if no session was started; it is passed through
		// unchanged.
		mPlayersClient.getPlayerExtraInfo(transactionId).addOnSuccessListener(playerExtraInfo -> {
			if (playerExtraInfo != null) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("msg", "getPlayerExtraInfo success");
					jsonObject.put("isRealName", playerExtraInfo.getIsRealName());
					jsonObject.put("isAdult", playerExtraInfo.getIsAdult());
					// Null strings are replaced with "" so the key is always present;
					// JSONObject.put with a null value would remove the key.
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
		// Prints the table and otherwise ignores it; a null argument throws here.
		LogD("setUserInfo(" + userInfo.toString() + ")" +"invoked, not supported!");
	}

	@Override
	public Hashtable<String,String> getUserInfo(){
		LogD("getUserInfo invoked!");
		// Returns null until the first successful getCurrentPlayer.
		return userInfo;
	}

	@Override
	public Hashtable<String,String> getUserStateInfo(){
		return userStateInfo;
	}

	// 获取当前玩家信息
	public void getCurrentPlayer() {
		LogD("getCurrentPlayer invoked!");
		// The client is created on every call and stored, replacing any earlier one; mContext must
		// be an Activity or the cast throws.
		mPlayersClient = Games.getPlayersClient((Activity) mContext);
		mPlayersClient.getCurrentPlayer().addOnSuccessListener(player -> {
			// userInfo is replaced rather than cleared, so a reader holding the old table keeps
			// the previous player's data.
			userInfo = new Hashtable<>();
			mCurrentPlayer = player;
			sUid = mCurrentPlayer.getPlayerId();
			userInfo.put("msg", "login success");
			userInfo.put("type", "Game");
			userInfo.put("displayName", player.getDisplayName() == null ? "" : player.getDisplayName());
			userInfo.put("playerId", player.getPlayerId() == null ? "" :player.getPlayerId());
			// userID and openID both carry the open ID, while the state table's userID below is
			// the player ID.
			userInfo.put("userID", player.getOpenId() == null ? "" : player.getOpenId());
			userInfo.put("openID", player.getOpenId() == null ? "" : player.getOpenId());
			// Level is an int, formatted with %d so it can be stored in a String-only Hashtable,
			// e.g. level 12 becomes "12".
			userInfo.put("level", String.format("%d", mCurrentPlayer.getLevel()));
			userInfo.put("signTS", player.getSignTs() == null ? "" : player.getSignTs());
			userInfo.put("playerSign", player.getPlayerSign() == null ? "" : player.getPlayerSign());
			userInfo.put("hiResImageUri", player.getHiResImageUri() == null ? "" : player.getHiResImageUri().toString());
			userInfo.put("iconImageUri", player.getIconImageUri() == null ? "" : player.getIconImageUri().toString());
			userInfo.put("accessToken", player.getAccessToken() == null ? "" : player.getAccessToken());
			userInfo.put("unionId", player.getUnionId() == null ? "" : player.getUnionId());
			// Callback code 2 reports login success to the caller before userStateInfo is built,
			// so getUserStateInfo can still return null or stale data inside that callback.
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
		// Only 1 selects real-time statistics; every other value, including 0 and negatives, means
		// non-real-time.
		boolean isRealTime = realtime == 1;
		Games.getGamePlayerStatsClient((Activity) mContext)
				.getGamePlayerStatistics(isRealTime).addOnSuccessListener(playerStatsAnnotatedData -> {
			// A null result is reported with the same failure code 20117 as an API error, but as
			// plain text instead of JSON.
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
		// Only 1 selects the local summary; any other value queries the online summary. Both
		// branches report the same codes 20118 and 20119.
		if (local == 1) { //  根据调用参数判断是否在线还是线下方法
			gameSummaryClient.getLocalGameSummary().addOnSuccessListener(gameSummary -> {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("msg", "getGameSummary success");
					jsonObject.put("achievementCount", gameSummary.getAchievementCount());
					jsonObject.put("appId", gameSummary.getAppId());
					jsonObject.put("descInfo", gameSummary.getDescInfo());
					jsonObject.put("gameName", gameSummary.getGameName());
					// The URI fields are checked for null before toString, while the other summary
					// fields are passed as returned.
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
		// position is forwarded to the SDK as given, with no range check.
		Games.getGamesClient((Activity) mContext).setPopupsPosition(position).addOnSuccessListener(aVoid -> {
			actionResult(20126, "setPopupsPosition, success");
			LogD("setPopupsPosition success");
		}).addOnFailureListener(e -> {
			if (e instanceof ApiException) {
				ApiException apiException = (ApiException) e;
				String errorInfo = "rtnCode:" + apiException.getStatusCode();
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
			// On success the raw app ID string is the payload, not a JSON object as with the other
			// calls.
			actionResult(20128, appId);
			LogD("getAppId success, AppId = " + appId);
		}).addOnFailureListener(e -> {
			if (e instanceof ApiException) {
				ApiException apiException = (ApiException) e;
				String errorInfo = "rtnCode:" + apiException.getStatusCode();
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
		// Only success calls back; a failed task reports nothing, so the caller cannot tell
		// failure from no reply.
		ReadSmsManager.start((Activity) mContext).addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				actionResult(20102, "smsStartConsent");
			}
		});
	}

	/**
	 * Same result code 20102 as the overload without arguments, so the caller cannot tell which
	 * variant completed.
	 */
	public void smsStartConsent(String appid) {
		ReadSmsManager.startConsent((Activity) mContext, appid).addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				actionResult(20102, "smsStartConsent");
			}
		});
	}
}
