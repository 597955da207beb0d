/*
 * Holds process-wide session state as static fields shared across threads: credentials and options
 * read from the accountData system property, plus the timers behind a login watchdog.
 * loadAccountData starts a TickLoop thread, which calls tickExitCountdown and tickIdleCounter
 * every 250 ms, and then copies parsed values into this class, BossHunter and GameState.
 * checkTimeout is polled from outside and walks a three-stage timer while the session is logged
 * out or paused. stop clears the login so that checkTimeout resumes.
 */
package unnamed;

import java.util.Vector;

public final class GameSession {

    public static String accountName;
    public static String password;
    public static String userId;
    public static String randomKey;
    public static String proxyAddress   = "home";
    public static int    spareCounter;

    /**
     * timerArmed, timerStartMillis and timeoutReached together form checkTimeout's stages: armed,
     * past the timeout once, then acting.
     */
    private static boolean timerArmed;
    private static long    timerStartMillis = 0L;
    private static boolean timeoutReached   = false;
    public static boolean loggedIn = false;
    public static boolean enabled  = true;

    public static boolean shouldExit = false;

    public static int timeoutMillis = 5000;

    private static long lastIdleTickMillis;
    /**
     * Whole seconds left while busy; it is reset to 30 whenever not busy and to 20 after it fires.
     */
    private static int  idleCountdown = 15;
    private static long lastExitTickMillis;
    private static long lastRestartMillis;
    private static int  exitCountdown = 60;

    public static void loadAccountData() {
        try {
            if (GameState.initialized) {
                return;
            }
            // The tick thread starts before parsing, and any parse exception below ends the
            // process in the catch.
            new Thread(new TickLoop()).start();
            String property = System.getProperty("accountData");
            if (property != null && property.length() > 0) {
                // For example "id=7;autoitem=1,x" sets userId to "7", lastTargetZone to 7 and
                // watchedIds to {1, -1}.
                String[] entries = split(property, ';');
                for (int i = 0; i < entries.length; i++) {
                    String[] pair = split(entries[i], '=');
                    // Entries without exactly one '=' are skipped, such as "k=a=b" or the empty
                    // entry after a trailing ';'.
                    if (pair.length != 2) continue;
                    String key = pair[0];
                    String value = pair[1];
                    if (key.equals("acc")) {
                        accountName = value;
                    } else if (key.equals("pass")) {
                        password = value;
                    } else if (key.equals("id")) {
                        userId = value;
                        BossHunter.lastTargetZone = Integer.parseInt(value);
                    } else if (key.equals("proxy")) {
                        proxyAddress = value;
                    } else if (key.equals("autoitem")) {
                        // The literal "null" leaves watchedIds as it was.
                        if (!value.equals("null")) {
                            BossHunter.watchedIds = parseIntArray(split(value, ','));
                        }
                    } else if (key.equals("buocnhay")) {
                        BossHunter.zoneOffset = Integer.parseInt(value);
                    } else if (key.equals("ipgame")) {
                        GameState.serverHost    = value;
                        GameState.serverAddress = value;
                    }
                }
            }
            // The stored acc and pass settings are replaced after parsing, whether or not the
            // property was present.
            Settings.put("acc", "vendor.example");
            Settings.put("pass", "vendor.example");
            BossHunter.canSwitch = true;
            loggedIn = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            System.exit(0);
        }
    }

    /**
     * Returns an array of the same length, with -1 for each part that is not a number, so "1,,2"
     * gives {1, -1, 2}.
     */
    private static int[] parseIntArray(String[] parts) {
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                result[i] = Integer.parseInt(parts[i]);
            } catch (NumberFormatException e) {
                result[i] = -1;
            }
        }
        return result;
    }

    /**
     * Keeps empty fields, so the result has one more element than there are separators: "a;;b;"
     * gives {"a", "", "b", ""} and "" gives {""}.
     */
    public static String[] split(String text, char sep) {
        Vector parts = new Vector();
        int start = 0;
        int idx;
        while ((idx = text.indexOf(sep, start)) >= 0) {
            parts.addElement(text.substring(start, idx));
            start = idx + 1;
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    public static void stop() {
        if (!GameState.active) {
            return;
        }
        if (shouldExit) {
            System.exit(0);
        }
        loggedIn = false;
        // timerArmed is left set, so an armed timer now measures from zero and checkTimeout
        // reaches its timeout stages on the next calls.
        timerStartMillis = 0L;
    }

    public static void checkTimeout() {
        // && binds tighter than ||, so the watchdog runs only when logged out or GameApp is
        // paused, the game is active, nothing is busy and no exit is pending.
        if (loggedIn && !main.GameApp.paused || !GameState.active || isBusy() || shouldExit) return;
        // Any other screen disarms the timer, and it is rearmed later from a fresh start.
        if (main.GameApp.screen != main.GameApp.gameScreen && main.GameApp.screen != main.GameApp.menuScreen) {
            if (timerArmed) {
                timerArmed = false;
                timeoutReached = false;
                timerStartMillis = System.currentTimeMillis();
            }
            return;
        }
        if (!BossHunter.needsInit) {
            BossHunter.needsInit = true;
        }
        if (!timerArmed) {
            timerArmed = true;
            timerStartMillis = System.currentTimeMillis();
        } else if (!timeoutReached && System.currentTimeMillis() - timerStartMillis >= timeoutMillis) {
            timeoutReached = true;
        } else if (System.currentTimeMillis() - timerStartMillis >= timeoutMillis) {
            // While actions are queued, the timer stays armed, so each later call retries the
            // restart, throttled to 500 ms.
            if (!ActionQueue.getInstance().isEmpty()) {
                if (System.currentTimeMillis() - lastRestartMillis > 500L) { // at most one restart every 500 ms
                    lastRestartMillis = System.currentTimeMillis();
                    main.GameApp.restartGame();
                }
            } else {
                // An empty queue disarms the timer and opens the menu with mode 3.
                timerArmed = false;
                timeoutReached = false;
                timerStartMillis = System.currentTimeMillis();
                BossHunter.lagSeconds = 30;
                main.GameApp.menuScreen.show(3, null);
                main.GameApp.retryCount = 0;
            }
        }
    }

    private static boolean isBusy() {
        return DeviceInfo.visible || GameState.paused;
    }

    static void tickExitCountdown(long currentTime) {
        if (main.GameApp.screen == main.GameApp.gameScreen) {
            exitCountdown = 60;
            return;
        }
        // lastExitTickMillis starts at zero, so the first tick off the game screen counts at once;
        // about 60 seconds off that screen ends the process.
        if (currentTime - lastExitTickMillis >= 1000L) {
            --exitCountdown;
            if (exitCountdown <= 0) {
                System.exit(0);
                exitCountdown = 60;
            }
            lastExitTickMillis = currentTime;
        }
    }

    static void tickIdleCounter(long currentTime) {
        if (!isBusy()) {
            idleCountdown = 30;
            return;
        }
        if (currentTime - lastIdleTickMillis >= 1000L) {
            --idleCountdown;
            // After the busy state lasts long enough, the world and both action queues are reset
            // and Notifier is activated.
            if (idleCountdown <= 0) {
                main.GameApp.getWorld().reset();
                ActionQueue.getInstance().clear();
                ActionQueue.getBackup().clear();
                Notifier.setActive(true);
                idleCountdown = 20;
            }
            lastIdleTickMillis = currentTime;
        }
    }
}
