import org.microemu.MIDletBridge;

/**
 * The start of the phone window: MicroEmulator's own start, org.microemu.app.Main, with the same
 * arguments, and then the pace of a handset's display.
 *
 * The game loop has no timer of its own: a handset's display set its pace. This start keeps that
 * pace by holding each paint of the road for a frame, about 60 ms on a handset, some 15 frames a
 * second. The tests run the same code with a shorter frame (Phone).
 */
public class Handset {
    public static final int FRAME = 60;

    public static void main(String[] args) {
        org.microemu.app.Main.main(args);
        keepPace(MIDletBridge.getCurrentMIDlet(), FRAME);
    }

    /**
     * Paints of the road wait on its TileMap: each is held for a frame, then let through alone. The
     * MIDlet's fields are read by name: in the window its classes come from MicroEmulator's loader.
     */
    public static void keepPace(Object midlet, int frame) {
        Thread painter = null;
        try {
            while (true) {
                Object game = midlet.getClass().getField("gameScreen").get(midlet);
                Object level = game == null ? null : game.getClass().getField("level").get(game);
                Object road = level == null ? null : level.getClass().getField("board").get(level);
                if (road == null) {
                    Thread.sleep(frame);
                    continue;
                }
                synchronized (road) {
                    Thread.sleep(frame);
                }
                painter = painter != null ? painter : thread("event-thread");
                long end = System.currentTimeMillis() + frame;
                while (painter.getState() == Thread.State.BLOCKED && System.currentTimeMillis() < end) {
                    Thread.yield();
                }
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Thread thread(String name) {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals(name)) {
                return t;
            }
        }
        throw new IllegalStateException("no thread " + name);
    }
}
