// Stand-in for the HMS saved-game operation answer: the saved game, or a conflict between two versions of it.
package com.huawei.hms.jos.games.archive;

public class OperationResult {
    /** Two versions of one saved game that disagree: the one written last here and the server's. */
    public static class Difference {
        private final Archive recentArchive;
        private final Archive serverArchive;

        public Difference(Archive recentArchive, Archive serverArchive) {
            this.recentArchive = recentArchive;
            this.serverArchive = serverArchive;
        }

        public Archive getRecentArchive() {
            return recentArchive;
        }

        public Archive getServerArchive() {
            return serverArchive;
        }
    }

    private final Archive archive;
    private final Difference difference;

    public OperationResult(Archive archive, Difference difference) {
        this.archive = archive;
        this.difference = difference;
    }

    public boolean isDifference() {
        return difference != null;
    }

    public Archive getArchive() {
        return archive;
    }

    public Difference getDifference() {
        return difference;
    }
}
