// Stand-in for Mob's SMSSDK EventHandler (the real SDK is not served): gets each SMS event's result on the main thread.
package cn.smssdk;

public abstract class EventHandler {
    /** result is RESULT_COMPLETE or RESULT_ERROR; on error data is a Throwable whose message is JSON with "detail". */
    public abstract void afterEvent(int event, int result, Object data);
}
