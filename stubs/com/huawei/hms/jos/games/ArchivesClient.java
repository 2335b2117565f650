// Stand-in for the HMS saved-game (archive) client: the signed-in player's saved games on the game
// server, in memory for the process. There is one store and no offline copy, so a load or update
// never meets a conflict. The saved-game list screen is an Intent; its answer carries, under
// ARCHIVE_METADATA, a Bundle with the picked saved game's id under ARCHIVE_ID, or the extra
// ARCHIVE_NEW when the user asks for a new one.
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.archive.Archive;
import com.huawei.hms.jos.games.archive.ArchiveDetails;
import com.huawei.hms.jos.games.archive.ArchiveSummary;
import com.huawei.hms.jos.games.archive.ArchiveSummaryUpdate;
import com.huawei.hms.jos.games.archive.OperationResult;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ArchivesClient {
    public static final String SHOW_ARCHIVES_ACTION = "com.huawei.hms.games.SHOW_ARCHIVES";
    public static final String ARCHIVE_METADATA = "com.huawei.hms.games.ARCHIVE_METADATA";
    public static final String ARCHIVE_NEW = "com.huawei.hms.games.ARCHIVE_NEW";
    public static final String ARCHIVE_ID = "archiveId";
    /** Largest thumbnail (bytes of the bitmap) and details (bytes) a saved game may hold. */
    public static final int LIMIT_THUMBNAIL_SIZE = 512 * 1024;
    public static final int LIMIT_DETAILS_SIZE = 3 * 1024 * 1024;
    public static final int ARCHIVE_ID_EMPTY = 7221;
    public static final int ARCHIVE_NOT_FOUND = 7222;
    public static final int THUMBNAIL_TOO_LARGE = 7223;
    public static final int DETAILS_TOO_LARGE = 7224;
    public static final int NO_THUMBNAIL = 7225;

    private static class Stored {
        ArchiveSummary summary;
        byte[] details;
        Bitmap thumbnail;
    }

    /** Player id → archive id → saved game, in the order added. */
    private static final Map<String, Map<String, Stored>> server = new HashMap<>();
    /** Saved games are numbered "1", "2", … in the order added in the process; a removed number is not given again. */
    private static int lastId;

    public ArchivesClient(Activity activity) {
    }

    private static Map<String, Stored> mine() throws ApiException {
        AuthAccount account = AccountAuthManager.signedInAccount();
        if (account == null) throw AccountAuthManager.signInRequired();
        return server.computeIfAbsent(new Player(account).getPlayerId(), k -> new LinkedHashMap<>());
    }

    private static Stored find(String archiveId) throws ApiException {
        Map<String, Stored> mine = mine();
        if (TextUtils.isEmpty(archiveId)) throw PlayersClient.failure(ARCHIVE_ID_EMPTY, "archiveId is empty");
        Stored s = mine.get(archiveId);
        if (s == null) throw PlayersClient.failure(ARCHIVE_NOT_FOUND, "no saved game " + archiveId);
        return s;
    }

    /** Writes the update and details over what is stored (a new saved game starts empty). */
    private static void write(Stored s, String id, ArchiveSummaryUpdate update, byte[] details) throws ApiException {
        if (details != null && details.length > LIMIT_DETAILS_SIZE) throw PlayersClient.failure(DETAILS_TOO_LARGE, "details over " + LIMIT_DETAILS_SIZE + " bytes");
        Bitmap thumb = update.getThumbnail();
        if (thumb != null && thumb.getByteCount() > LIMIT_THUMBNAIL_SIZE) throw PlayersClient.failure(THUMBNAIL_TOO_LARGE, "thumbnail over " + LIMIT_THUMBNAIL_SIZE + " bytes");
        ArchiveSummary old = s.summary;
        if (thumb != null) s.thumbnail = thumb;
        if (details != null) s.details = details;
        s.summary = new ArchiveSummary(id,
                update.getActiveTime() != null ? update.getActiveTime() : old == null ? 0 : old.getActiveTime(),
                update.getCurrentProgress() != null ? update.getCurrentProgress() : old == null ? 0 : old.getCurrentProgress(),
                update.getDescInfo() != null ? update.getDescInfo() : old == null ? "" : old.getDescInfo(),
                System.currentTimeMillis(),
                s.thumbnail == null ? 0f : s.thumbnail.getWidth() / (float) s.thumbnail.getHeight(),
                s.thumbnail != null);
    }

    private static OperationResult loaded(Stored s) {
        ArchiveDetails details = new ArchiveDetails.Builder().build();
        details.set(s.details);
        return new OperationResult(new Archive(s.summary, details), null);
    }

    public Task<ArchiveSummary> addArchive(ArchiveDetails details, ArchiveSummaryUpdate summary, boolean isSupportCache) {
        try {
            Map<String, Stored> mine = mine();
            String id = String.valueOf(lastId + 1);
            Stored s = new Stored();
            write(s, id, summary, details.get());
            lastId++;
            mine.put(id, s);
            return Task.done(s.summary);
        } catch (ApiException e) {
            return Task.failed(e);
        }
    }

    public Task<List<ArchiveSummary>> getArchiveSummaryList(boolean isRealTime) {
        try {
            List<ArchiveSummary> out = new ArrayList<>();
            for (Stored s : mine().values()) out.add(s.summary);
            return Task.done(out);
        } catch (ApiException e) {
            return Task.failed(e);
        }
    }

    public Task<String> removeArchive(ArchiveSummary summary) {
        try {
            find(summary.getId());
            mine().remove(summary.getId());
            return Task.done(summary.getId());
        } catch (ApiException e) {
            return Task.failed(e);
        }
    }

    public Task<Integer> getLimitThumbnailSize() {
        try {
            mine();
            return Task.done(LIMIT_THUMBNAIL_SIZE);
        } catch (ApiException e) {
            return Task.failed(e);
        }
    }

    public Task<Integer> getLimitDetailsSize() {
        try {
            mine();
            return Task.done(LIMIT_DETAILS_SIZE);
        } catch (ApiException e) {
            return Task.failed(e);
        }
    }

    public Task<Intent> getShowArchiveListIntent(String title, boolean allowAddBtn, boolean allowDeleteBtn, int maxArchive) {
        try {
            mine();
            return Task.done(new Intent(SHOW_ARCHIVES_ACTION).putExtra("title", title).putExtra("allowAddBtn", allowAddBtn)
                    .putExtra("allowDeleteBtn", allowDeleteBtn).putExtra("maxArchive", maxArchive));
        } catch (ApiException e) {
            return Task.failed(e);
        }
    }

    /** Reads the saved-game screen's answer: the saved game whose id the bundle names. */
    public Task<ArchiveSummary> parseSummary(Bundle bundle) {
        try {
            return Task.done(find(bundle == null ? null : bundle.getString(ARCHIVE_ID)).summary);
        } catch (ApiException e) {
            return Task.failed(e);
        }
    }

    public Task<OperationResult> loadArchiveDetails(String archiveId) {
        try {
            return Task.done(loaded(find(archiveId)));
        } catch (ApiException e) {
            return Task.failed(e);
        }
    }

    /** diffStrategy picks the winner of a conflict; with one store there is none to resolve. */
    public Task<OperationResult> loadArchiveDetails(String archiveId, int diffStrategy) {
        return loadArchiveDetails(archiveId);
    }

    public Task<OperationResult> updateArchive(String archiveId, ArchiveSummaryUpdate summary, ArchiveDetails details) {
        try {
            Stored s = find(archiveId);
            write(s, archiveId, summary, details == null ? null : details.get());
            return Task.done(loaded(s));
        } catch (ApiException e) {
            return Task.failed(e);
        }
    }

    /** Keeps the given version of a saved game, as the answer to a conflict. */
    public Task<OperationResult> updateArchive(Archive archive) {
        try {
            ArchiveSummary chosen = archive.getSummary();
            Stored s = find(chosen.getId());
            write(s, chosen.getId(), new ArchiveSummaryUpdate.Builder().setActiveTime(chosen.getActiveTime())
                    .setCurrentProgress(chosen.getCurrentProgress()).setDescInfo(chosen.getDescInfo()).build(),
                    archive.getDetails().get());
            return Task.done(loaded(s));
        } catch (ApiException e) {
            return Task.failed(e);
        }
    }

    public Task<Bitmap> getThumbnail(String archiveId) {
        try {
            Stored s = find(archiveId);
            if (s.thumbnail == null) throw PlayersClient.failure(NO_THUMBNAIL, "saved game " + archiveId + " has no thumbnail");
            return Task.done(s.thumbnail);
        } catch (ApiException e) {
            return Task.failed(e);
        }
    }
}
