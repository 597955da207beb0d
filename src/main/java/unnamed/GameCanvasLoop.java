/*
 * Provides a full-screen canvas whose run loop calls the subclass's onUpdate and then
 * AutoController.update, repaints at most every 100 ms, and sleeps to pad each pass to
 * BossHunter.frameTime ms. Pointer coordinates and reported sizes are divided by
 * ScaledGraphics.scale, which the constructor sets to 1. The loop ends when running is cleared, or
 * when the client is not connected and no input has arrived for 5 seconds.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import main.GameApp;
import main.GameMidlet;

public abstract class GameCanvasLoop extends Canvas implements Runnable {

	public static boolean running;
	private static long lastRepaint;
	public static long lastInputTime;

	public static void show(GameMidlet midlet) {
		Display.getDisplay(midlet).setCurrent(GameApp.canvas);
	}

	public GameCanvasLoop() {
		setFullScreenMode(true);
		ScaledGraphics.scale = 1;
	}

	// --- Screen dimensions ---

	public int getHeight() {
		return getScaledHeight();
	}

	public int getWidth() {
		return getScaledWidth();
	}

	public final int getScaledWidth() {
		int width = super.getWidth();
		// Rounds up, so a width of 241 at scale 2 gives 120 + 1 = 121.
		return width / ScaledGraphics.scale + (width % ScaledGraphics.scale == 0 ? 0 : 1);
	}

	public final int getScaledHeight() {
		int height = super.getHeight();
		return height / ScaledGraphics.scale + (height % ScaledGraphics.scale == 0 ? 0 : 1);
	}

	// --- Touch / pointer callbacks ---

	protected final void pointerDragged(int x, int y) {
		// Pointer coordinates round down, unlike the sizes.
		onDragged(x / ScaledGraphics.scale, y / ScaledGraphics.scale);
	}

	protected final void pointerPressed(int x, int y) {
		onPressed(x / ScaledGraphics.scale, y / ScaledGraphics.scale);
	}

	protected final void pointerReleased(int x, int y) {
		onReleased(x / ScaledGraphics.scale, y / ScaledGraphics.scale);
	}

	// --- Abstract touch/update hooks (implemented by subclass) ---

	protected abstract void onDragged(int x, int y);

	protected abstract void onPressed(int x, int y);

	protected abstract void onReleased(int x, int y);

	protected abstract void onUpdate();

	// --- Game loop ---

	public void run() {
		try {
			Thread.sleep(100L);
		} catch (Exception e) {
		}

		running = true;

		while (running) {
			// Disconnect and stop the loop once the 5 s input timeout passes while not connected
			if (!SocketClient.connected && !GameState.exitRequested
					&& System.currentTimeMillis() - lastInputTime >= 5000L) {
				SocketClient.disconnect();
				return;
			}

			long frameStart = System.currentTimeMillis();

			onUpdate();

			AutoController.update();

			// A logged-in session is stopped once BossHunter.canSwitch is set.
			if (GameSession.loggedIn && BossHunter.canSwitch) {
				GameSession.stop();
			}

			// Request repaint every 100ms
			if (System.currentTimeMillis() - lastRepaint >= 100L) {
				lastRepaint = System.currentTimeMillis();
				repaint();
				serviceRepaints();
			}

			// Sleep to target frame rate
			long elapsed = System.currentTimeMillis() - frameStart;
			try {
				if (elapsed < BossHunter.frameTime) {
					long sleepStart;
					// Sleeps again if a sleep returns early. Example: 12 ms spent of 30 leads to
					// sleeps of 18 ms until one actually lasts 18 ms.
					do {
						sleepStart = System.currentTimeMillis();
						Thread.sleep(BossHunter.frameTime - elapsed);
					} while (System.currentTimeMillis() - sleepStart < BossHunter.frameTime
							- elapsed);
				} else {
					// A pass that overran still yields for 1 ms.
					Thread.sleep(1L);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
