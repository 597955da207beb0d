/*
 * Polls both GameSession countdowns with one shared timestamp every 250 ms and never returns; an
 * interrupt only prints a trace.
 */
package unnamed;

final class TickLoop implements Runnable {
    public final void run() {
        while (true) {
            long currentTime = System.currentTimeMillis();
            GameSession.tickExitCountdown(currentTime);
            GameSession.tickIdleCounter(currentTime);
            try {
                Thread.sleep(250L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
