/**
 * Holds the calling thread busy, polling the clock, until the given milliseconds have passed.
 */
public class Pause
{
    public static void busyWait(final int millis) {
        final long start = System.currentTimeMillis();
        while (System.currentTimeMillis() < start + millis) {
        }
    }
}
