// Stand-in for the HMS saved-game details: the bytes of one saved game.
package com.huawei.hms.jos.games.archive;

public class ArchiveDetails {
    private byte[] content = new byte[0];

    public static class Builder {
        public ArchiveDetails build() {
            return new ArchiveDetails();
        }
    }

    public void set(byte[] content) {
        this.content = content.clone();
    }

    public byte[] get() {
        return content.clone();
    }
}
