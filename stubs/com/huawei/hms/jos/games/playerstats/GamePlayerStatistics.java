// Stand-in for the HMS player statistics.
package com.huawei.hms.jos.games.playerstats;

public class GamePlayerStatistics {
    private final double averageOnLineMinutes;
    private final int daysFromLastGame;
    private final int paymentTimes;
    private final int onlineTimes;
    private final int totalPurchasesAmountRange;

    public GamePlayerStatistics(double averageOnLineMinutes, int daysFromLastGame, int paymentTimes,
            int onlineTimes, int totalPurchasesAmountRange) {
        this.averageOnLineMinutes = averageOnLineMinutes;
        this.daysFromLastGame = daysFromLastGame;
        this.paymentTimes = paymentTimes;
        this.onlineTimes = onlineTimes;
        this.totalPurchasesAmountRange = totalPurchasesAmountRange;
    }

    public double getAverageOnLineMinutes() {
        return averageOnLineMinutes;
    }

    public int getDaysFromLastGame() {
        return daysFromLastGame;
    }

    public int getPaymentTimes() {
        return paymentTimes;
    }

    public int getOnlineTimes() {
        return onlineTimes;
    }

    public int getTotalPurchasesAmountRange() {
        return totalPurchasesAmountRange;
    }
}
