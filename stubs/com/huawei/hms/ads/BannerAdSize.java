// Stand-in for the HMS Ads banner sizes, in dp (width -1 means the full width of the parent).
package com.huawei.hms.ads;

public class BannerAdSize {
    public static final BannerAdSize BANNER_SIZE_320_50 = new BannerAdSize("BANNER_SIZE_320_50", 320, 50);
    public static final BannerAdSize BANNER_SIZE_320_100 = new BannerAdSize("BANNER_SIZE_320_100", 320, 100);
    public static final BannerAdSize BANNER_SIZE_300_250 = new BannerAdSize("BANNER_SIZE_300_250", 300, 250);
    public static final BannerAdSize BANNER_SIZE_360_57 = new BannerAdSize("BANNER_SIZE_360_57", 360, 57);
    public static final BannerAdSize BANNER_SIZE_360_144 = new BannerAdSize("BANNER_SIZE_360_144", 360, 144);
    public static final BannerAdSize BANNER_SIZE_SMART = new BannerAdSize("BANNER_SIZE_SMART", -1, 50);

    private final String name;
    private final int width;
    private final int height;

    private BannerAdSize(String name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return name + "(" + width + "x" + height + "dp)";
    }
}
