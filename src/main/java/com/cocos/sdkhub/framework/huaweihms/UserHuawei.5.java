package com.cocos.sdkhub.framework.huaweihms;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import com.cocos.sdkhub.framework.ifs.InterfaceUser;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.ArchivesClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.archive.Archive;
import com.huawei.hms.jos.games.archive.ArchiveDetails;
import com.huawei.hms.jos.games.archive.ArchiveSummary;
import com.huawei.hms.jos.games.archive.ArchiveSummaryUpdate;
import com.huawei.hms.jos.games.archive.OperationResult;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the HMS game archive (saved game) client to the SDK hub user interface. Results go back
 * through actionResult: 20120 on success and 20121 on failure, usually with a JSON string that
 * carries the request "type".
 */
public class UserHuawei implements InterfaceUser {
    private List<ArchiveSummary> archiveSummaryList = null;
    private boolean isArchiveFunction = false;
    /**
     * Set only when a load or update reports a conflict, and read by a later updateArchive call
     * with selectArchive = "recentArchive".
     */
    private Archive recentArchive = null;
    /**
     * The server-side half of the same conflict pair, read by updateArchive with selectArchive =
     * "serverArchive".
     */
    private Archive serverArchive = null;
    private final Context mContext;

    /**
     * Dispatches on params "type". Every branch except setScopeList starts an asynchronous Task,
     * so this method returns before any result is reported. The only exception it lets out is a
     * missing thumbnail file from addArchive or updateArchive.
     */
    public void archive(Hashtable<String, String> params) throws FileNotFoundException {
        LogD("archive(" + params.toString() + ")invoked!");
        String type = params.get("type");

        if ("setScopeList".equals(type)) {
            LogD("archive, setScopeList, true. please call the method before login.");
            // This only sets a flag. The log asks for it before login, because the flag has to be
            // in place when sign-in starts.
            this.isArchiveFunction = true;

        } else {
            // mContext must be an Activity here, or the cast throws ClassCastException.
            Activity activity = (Activity) mContext;
            ArchivesClient client = Games.getArchiveClient(activity);
            if ("addArchive".equals(type)) {
                Bitmap bitmap = null;
                // Only the presence of the keys is checked. A value that is not a number still
                // makes Long.parseLong throw NumberFormatException out of this method.
                if (!params.containsKey("activeTime") || !params.containsKey("currentProgress") || !params.containsKey("descInfo")) {
                    LogD("archive, add archive failed, missing required parameters");
                    return;
                }
                ArchiveSummaryUpdate.Builder summaryUpdateBuilder = new ArchiveSummaryUpdate.Builder()
                        .setActiveTime(Long.parseLong(Objects.requireNonNull(params.get("activeTime"))))
                        .setCurrentProgress(Long.parseLong(Objects.requireNonNull(params.get("currentProgress"))))
                        .setDescInfo(params.get("descInfo"));
                // A thumbnail is attached only when both the file name and its MIME type are
                // given. Either one alone is ignored.
                if (params.containsKey("thumbnail") && params.containsKey("thumbnailMimeType")) {
                    // Resolves against the app's files directory for user 0, which is where
                    // openFileOutput writes. A "thumbnail_<id>.png" saved by getArchiveSummaryList
                    // can therefore be passed back by name.
                    String path = "/data/user/0/" + mContext.getPackageName() + "/files/";
                    String imageName = params.get("thumbnail");
                    imageName = path + imageName;
                    // A missing file throws FileNotFoundException out of archive(). A file that
                    // exists but does not decode gives null, and the archive is then saved without
                    // a thumbnail.
                    bitmap = BitmapFactory.decodeStream(new FileInputStream(imageName));
                    if (bitmap == null) {
                        LogD("Bitmap is null!!");
                    } else {
                        LogD("Bitmap existed");
                        summaryUpdateBuilder.setThumbnail(bitmap).setThumbnailMimeType(params.get("thumbnailMimeType"));
                    }
                }
                ArchiveSummaryUpdate summaryUpdate = summaryUpdateBuilder.build();
                // The default details are the three raw strings joined with no separator. For
                // example, currentProgress "50", descInfo "lvl3" and activeTime "1200" give
                // "50lvl31200". An explicit "archiveDetails" replaces this.
                String detailInfo = params.get("currentProgress") + params.get("descInfo") + params.get("activeTime");
                if (params.containsKey("archiveDetails")) {
                    detailInfo = params.get("archiveDetails");
                }
                ArchiveDetails archiveDetails = new ArchiveDetails.Builder().build();
                // Stored as the platform-default encoding of the string.
                archiveDetails.set(detailInfo.getBytes());

                // Caching is on unless the value is exactly "0", so a missing key also means
                // cache.
                boolean isSupportCache = !("0".equals(params.get("isSupportCache")));

                Games.getArchiveClient(activity).addArchive(archiveDetails, summaryUpdate, isSupportCache)
                        .addOnSuccessListener(archiveSummary -> {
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
                                    // The success payload echoes the summary the server assigned,
                                    // including the new archiveId that later removeArchive,
                                    // loadArchiveDetails and updateArchive calls need.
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
                                // The HMS status code is sent as a decimal string under "rtnCode".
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
                // At least one of archiveId or index is required. When both are given, a
                // non-negative index wins.
                if (!params.containsKey("archiveId") && !params.containsKey("index")) {
                    actionResult(20121, "archive, removeArchive failed, both archiveId and index are null.");
                    LogD("archive, removeArchive failed, both archiveId and index are null.");
                    return;
                }
                // -1 means "no index". A negative "index" value is treated the same as no index.
                int archiveIndex = -1;
                if (params.containsKey("index")) {
                    // A value that is not a number throws NumberFormatException here, before any
                    // request is made.
                    if (Integer.parseInt(Objects.requireNonNull(params.get("index"))) >= 0) {
                        archiveIndex = Integer.parseInt(Objects.requireNonNull(params.get("index")));
                    }
                }
                String archiveId = "";
                // The list is fetched with the real-time flag set, so positions are matched
                // against the server's current order rather than a cached one.
                Task<List<ArchiveSummary>> getArchiveListTask = client.getArchiveSummaryList(true);

                // These are effectively-final copies so the lambdas below can capture them.
                int finalArchiveIndex = archiveIndex;
                // archiveId is taken only when no usable index was given. Otherwise it stays ""
                // and only the index can match.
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
                    for (ArchiveSummary item : archiveSummaries) {
                        // An item is removed when it sits at the requested position or carries the
                        // requested id. With index -1 no position matches, because counting starts
                        // at 0.
                        if (finalArchiveIndex == index || item.getId().equals(finalArchiveId)) {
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
                                            int errorCode = ((ApiException) e).getStatusCode();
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
                        // The counter advances for every item, so it mirrors the list position
                        // even for items that were not removed.
                        index = index + 1;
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
                client.getLimitThumbnailSize().addOnSuccessListener(maxThumbnailSize -> {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", type);
                        jsonObject.put("msg", "archive, getLimitThumbnailSize succeed");
                        // The limit is sent as a decimal string, not as a JSON number.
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
                client.getLimitDetailsSize().addOnSuccessListener(maxDetailSize -> {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", type);
                        jsonObject.put("msg", "archive, getLimitDetailsSize succeed");
                        // Sent as a decimal string, the same as the thumbnail size limit.
                        jsonObject.put("size", String.format("%d", maxDetailSize));
                        actionResult(20120, jsonObject.toString());
                        LogD("archive, getLimitDetailsSize succeed, detailSize = " + maxDetailSize);

                    } catch (JSONException e) {
                        actionResult(20121, "archive, getLimitDetailsSize failed, parse jsonArray meet json exception");
                        LogE("archive, getLimitDetailsSize failed, parse jsonArray meet json exception", e);
                    }

                }).addOnFailureListener(e -> {
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        String rtnCode = "rtnCode:" + apiException.getStatusCode();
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
                String title = "";
                // -1 is passed when maxArchive is absent or negative.
                int maxArchive = -1;
                if (params.containsKey("title")) {
                    title = params.get("title");
                }
                if (params.containsKey("maxArchive")) {
                    if (Integer.parseInt(Objects.requireNonNull(params.get("maxArchive"))) >= 0) {
                        maxArchive = Integer.parseInt(Objects.requireNonNull(params.get("maxArchive")));
                    }
                }

                // The add and delete buttons are enabled only by the exact value "1". Anything
                // else, including a missing key, disables them.
                client.getShowArchiveListIntent(title, "1".equals(params.get("allowAddBtn")),
                        "1".equals(params.get("allowDeleteBtn")), maxArchive).addOnSuccessListener(intent -> {
                            if (intent != null) {
                                // 1089 is the request code under which the archive list page's
                                // result returns to the activity.
                                startActivityForResult(intent, 1089);
                            }
                        })
                        .addOnFailureListener(e -> {
                            if (e instanceof ApiException) {
                                ApiException apiException = (ApiException) e;
                                String rtnCode = "rtnCode:" + apiException.getStatusCode();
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
                // Real-time is the default. Only the exact value "0" asks for the cached list.
                boolean isSync = true;
                if (params.containsKey("isRealTime")) {
                    isSync = !("0".equals(params.get("isRealTime")));
                }
                LogD("archive, getArchiveSummaryList, isRealTime = " + isSync);
                client.getArchiveSummaryList(isSync).addOnSuccessListener(archiveSummaries -> {
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    // Each entry's "index" is its position in this list, the same position
                    // removeArchive matches against its "index" parameter.
                    int index = 0;
                    try {
                        // A null list is reported as success with count 0 and an empty data array,
                        // not as a failure.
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
                                    String archiveId = item.getId();
                                    // One file per archive id. A later fetch for the same id
                                    // overwrites it.
                                    String fileName = "thumbnail_" + archiveId + ".png";
                                    // The path is put into the result right away. The file itself
                                    // is written asynchronously, so it may not exist yet when the
                                    // caller receives the result.
                                    jsonObjectItem.put("thumbnailPath", fileName);
                                    client.getThumbnail(archiveId).addOnSuccessListener(thumbnailBitmap -> {
                                        try {
                                            // MODE_PRIVATE keeps the file inside the app's files
                                            // directory. That is the same directory addArchive and
                                            // updateArchive read thumbnails from.
                                            FileOutputStream fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
                                            // PNG is lossless, so the quality argument of 100 has
                                            // no effect on the output.
                                            if (thumbnailBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                                                fos.flush();
                                                fos.close();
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
                            // The count always equals the length of "data" because every item is
                            // appended.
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
                // Clear any earlier conflict pair so that updateArchive cannot resolve against an
                // archive from an older load.
                this.recentArchive = null;
                this.serverArchive = null;
                String archiveId = params.get("archiveId");
                // -1 loads the archive without a conflict strategy
                int type_strategy = -1;

                if (params.containsKey("diffStrategy")) {
                    if ("STRATEGY_TOTAL_PROGRESS".equals(params.get("diffStrategy"))) {
                        // The strategy names map to 1, 2 and 3. An unrecognised name leaves -1,
                        // and the plain load without a strategy is used.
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
                    // A conflict is reported instead of the archive data. The pair is kept in the
                    // fields so that updateArchive with selectArchive can pick one of them.
                    if (archiveDataOrConflict == null || archiveDataOrConflict.isDifference()) {
                        if (archiveDataOrConflict != null) {
                            OperationResult.Difference difference = archiveDataOrConflict.getDifference();
                            this.recentArchive = difference.getRecentArchive();
                            this.serverArchive = difference.getServerArchive();

                            // Both halves and their summaries must be present, or the conflict
                            // cannot be described. The failure is then reported instead.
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
                                // Each archive goes in as a JSON string nested inside the outer
                                // object, so the caller has to parse it a second time.
                                resultJson.put("recentArchive", rArchiveJson.toString());
                                resultJson.put("serverArchive", sArchiveJson.toString());
                                // The type is "archiveConflict" rather than the request type, so
                                // the caller can tell a conflict apart from loaded data even
                                // though both use code 20120.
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
                    // This point is reached only when there was no conflict, so a null result here
                    // means the load returned nothing.
                    if (archiveDataOrConflict == null) {
                        actionResult(20121, "archive, loadArchiveDetails failed, archiveDataOrConflict is null");
                        LogD("archive, loadArchiveDetails failed, archiveDataOrConflict is null");
                        return;
                    }
                    Archive archive = archiveDataOrConflict.getArchive();
                    if (archive == null || archive.getSummary() == null) {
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

                            // The same naming as in getArchiveSummaryList, so both branches write
                            // to and overwrite the same file for an archive.
                            String fileName = "thumbnail_" + archive.getSummary().getId() + ".png";
                            jsonObject.put("thumbnailPath", fileName);

                            Games.getArchiveClient((Activity) mContext).getThumbnail(archive.getSummary().getId()).addOnSuccessListener(thumbnailBitmap -> {
                                try {
                                    FileOutputStream fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
                                    if (thumbnailBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                                        fos.flush();
                                        fos.close();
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
                        // The result is sent without waiting for the thumbnail download.
                        // thumbnailPath names a file that is written later.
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

                // With selectArchive, the stored conflict half is written back as the resolution.
                // In that case archiveId, summary and details are not read.
                if (params.containsKey("selectArchive")) {
                    // Only "recentArchive" and "serverArchive" are accepted. Each one needs a
                    // conflict to have been stored by an earlier load or update.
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
                        updateArchive = null;
                        actionResult(20121, "archive, updateArchive failed, selectArchive must be updateArchive or serverArchive");
                        LogD("archive, updateArchive failed, selectArchive must be updateArchive or serverArchive");
                        return;
                    }
                } else {
                    // Without selectArchive, this is an ordinary update, and all four keys are
                    // required.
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
                        String path = "/data/user/0/" + mContext.getPackageName() + "/files/";
                        String imageName = params.get("thumbnail");
                        imageName = path + imageName;
                        // A missing file throws FileNotFoundException out of archive(), the same
                        // as in addArchive.
                        bitmap = BitmapFactory.decodeStream(new FileInputStream(imageName));
                        if (bitmap == null) {
                            LogD("Bitmap is null!!");
                        } else {
                            LogD("Bitmap existed");
                            summaryUpdateBuilder.setThumbnail(bitmap).setThumbnailMimeType(params.get("thumbnailMimeType"));
                        }
                    }
                    summaryUpdate = summaryUpdateBuilder.build();
                    // Uses the same default details as addArchive, for example "50lvl31200",
                    // unless "archiveDetails" is given.
                    String detailInfo = params.get("currentProgress") + params.get("descInfo") + params.get("activeTime");
                    if (params.containsKey("archiveDetails")) {
                        detailInfo = params.get("archiveDetails");
                    }
                    archiveDetails = new ArchiveDetails.Builder().build();
                    archiveDetails.set(detailInfo.getBytes());
                    updateArchive = null;
                }

                // A non-null updateArchive means conflict resolution. Otherwise the archive given
                // by archiveId is overwritten with the new summary and details.
                Task<OperationResult> updateTask = updateArchive != null ? Games.getArchiveClient((Activity) mContext).updateArchive(updateArchive) :
                        Games.getArchiveClient((Activity) mContext).updateArchive(archiveId, summaryUpdate, archiveDetails);

                updateTask.addOnSuccessListener(archiveDataOrConflict -> {
                    LogD("archive, updateArchive, isDifference:" + (archiveDataOrConflict == null ? ""
                            : archiveDataOrConflict.isDifference()));
                    if (archiveDataOrConflict == null || archiveDataOrConflict.isDifference()) {

                        if (archiveDataOrConflict != null) {
                            OperationResult.Difference difference = archiveDataOrConflict.getDifference();
                            // The old pair is dropped first, so a partial Difference never leaves
                            // a half from an earlier conflict behind.
                            this.recentArchive = null;
                            this.serverArchive = null;
                            this.recentArchive = difference.getRecentArchive();
                            this.serverArchive = difference.getServerArchive();

                            // The same completeness rule as in loadArchiveDetails. Both halves
                            // must be present before the conflict is reported.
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
                                // Resolving one conflict can itself report a new conflict, and the
                                // caller then repeats the update with a fresh choice.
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
                    // This point is reached only without a conflict, so a null result is reported
                    // as a failure.
                    if (archiveDataOrConflict == null) {
                        actionResult(20121, "archive, updateArchive failed, archiveDataOrConflict is null");
                        LogD("archive, updateArchive failed, archiveDataOrConflict is null");
                        return;
                    }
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
                        int errorCode_check = ((ApiException) exp).getStatusCode();
                        // The code 7219 gets a dedicated message telling the caller to guide the
                        // user through the drive agreement. All other codes get the generic
                        // failure message.
                        if (errorCode_check == 7219) {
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
}
