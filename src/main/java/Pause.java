public class Pause
{
    public static void busyWait(final int n) {
        final long n2 = System.currentTimeMillis();
        while (System.currentTimeMillis() < n2 + n) {
        }
    }
}
