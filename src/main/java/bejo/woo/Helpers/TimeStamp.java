/*
 * The server's clock in epoch seconds: the time it gave, moved on by the seconds passed since.
 */
package bejo.woo.Helpers;

public class TimeStamp {
    private long serverTime;
    private long startMillis;

    public TimeStamp(long serverTime) {
        this.serverTime = serverTime;
        this.startMillis = System.currentTimeMillis();
    }

    public long getLifeTime() {
        return serverTime + (System.currentTimeMillis() - startMillis) / 1000;
    }

    /**
     * The current time floored to a multiple of step seconds, e.g. 3600 gives the hour.
     */
    public long getTimeStampFormat(long step) {
        long life = getLifeTime();
        return life - life % step;
    }
}
