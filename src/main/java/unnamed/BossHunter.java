/*
 * Runs a boss-hunting routine whose state lives entirely in static fields. tick does a small
 * amount of work on every call and the heavy work only when GameApp.tickCounter is a multiple of
 * 20: it picks the nearest boss character, advances the state machine in updateState, and counts
 * down per-second watchdogs. Sightings enter through parseBossAnnounce (a server announcement,
 * which sets targetMap and state 1) and handleIsbossMessage (chat from another client, which sets
 * bossLocation and state 3). In state 4 the client waits on the boss and relays its map and zone
 * to clientIds. drawDebugInfo renders the same fields.
 */
package unnamed;

import java.util.Vector;

import main.GameApp;

public final class BossHunter {

	// --- Singleton & state ---
	private static BossHunter instance;

	/**
	 * Lazily creates the instance, which carries no fields of its own because all state is static.
	 */
	public static BossHunter getInstance() {
		if (instance == null) {
			instance = new BossHunter();
		}
		return instance;
	}

	public static void resetLag() {
	}

	/**
	 * Map that states 1 and 2 travel to; it falls back to 42 when deCheckTimer runs out.
	 */
	private static int targetMap = 42;
	/**
	 * Seconds until the next UI and image reload, decremented once per second in tick.
	 */
	public static int lagSeconds = 30;
	/**
	 * Target length of one GameCanvasLoop pass, in milliseconds.
	 */
	public static long frameTime = 30L;
	/**
	 * Index into stateNames. updateState has no case 0, so state 0 stays idle until an
	 * announcement or isboss message sets another state.
	 */
	private static int state = 0;
	public static int lastTargetZone = -1;
	/**
	 * Counts 3-second checks in state 4 with no boss in sight; it is reset to 4 whenever a boss is
	 * seen.
	 */
	private static int retryCount = 4;
	/**
	 * Other clients that receive "isboss" chat; while null, state 4 keeps re-sending this
	 * character's id instead.
	 */
	public static int[] clientIds = null;
	/**
	 * posX holds a map id and posY a zone id.
	 */
	private static Point bossLocation = null;
	/**
	 * Together with bossStartTime and bossDelay, holds states 1 and 2 back for 3 seconds after an
	 * announcement.
	 */
	private static boolean bossPending;
	public static int zoneOffset = 3;

	/**
	 * Seconds allowed away from a known bossLocation before a reload is forced.
	 */
	private static int countdown = 30;
	public static boolean canSwitch;
	private static boolean timedOut = false;

	private static long bossStartTime;
	private static long lastChatTime;
	private static long bossDelay;
	private static long lastStateTime;

	private static long lastActionTime;

	private static long lastAutoTime;
	private static long lastRefreshTime;
	private static long lastTickTime = 0;
	private static long lastStatusTime;

	public static Character bossTarget = null;
	/**
	 * Seconds (600, or 10 minutes) before the search falls back to map 42; it is frozen while
	 * timedOut is set.
	 */
	public static long deCheckTimer = 600L;

	private static String[] stateNames = new String[]{"Wait Boss", "Về khu", "Dò khu", "Vào khu", "Send khu"};

	public static int[] watchedIds = new int[0];
	private static long lastWatchCheck;

	public static boolean needsInit = true;

	/**
	 * At most once per 3000 ms, finds the first slot matching each watched id and sends an action
	 * for its slotIndex when ZoneGuard.isSafe rejects its kind. An empty watchedIds array returns
	 * at once.
	 */
	private static void checkWatchedItems(long currentTime) {
		if (watchedIds.length <= 0 || currentTime - (lastWatchCheck) <= 3000L) {
			return;
		}

		lastWatchCheck = currentTime;

		for (int i = 0; i < watchedIds.length; i++) {
			int watchId = watchedIds[i];
			Skill2 foundItem = null;

			for (int j = 0; j < Character.getInstance().slots.length; j++) {
				Skill2 slot = Character.getInstance().slots[j];
				if (slot != null && slot.info.id == watchId) {
					foundItem = slot;
					break;
				}
			}

			if (foundItem != null && !ZoneGuard.isSafe(foundItem.info.kind)) {
				Logger.getInstance().sendAction((byte) 0, (byte) 1, (byte) foundItem.slotIndex, (short) -1);
			}
		}
	}

	/**
	 * Marks the current map and zone as the boss location. This keeps tick's countdown reset while
	 * the character stays here, and restarts the 600-second timer.
	 */
	private static void initBossSearch() {
		timedOut = false;
		deCheckTimer = 600L;
		bossLocation = new Point(MapState.currentMapId, MapState.zoneId);
	}

	/**
	 * Example: "BOSS Bojack vừa xuất hiện tại X" gives start 5 and end 11, so the boss name is
	 * "Bojack" and the map name is "X". Text lacking either marker makes substring throw, and the
	 * exception is printed.
	 */
	public static void parseBossAnnounce(String announce) {
		try {
			int start = announce.indexOf("BOSS ") + 5;
			int end = announce.indexOf(" vừa xuất hiện tại");
			String bossName = announce.substring(start, end);

			int mapStart = announce.indexOf("tại ") + 4;
			String mapName = announce.substring(mapStart).trim();

			boolean isTarget = bossName.equals("Bujin") || bossName.equals("Bojack")
					|| bossName.equals("Super Bojack");
			if (!isTarget) {
				return;
			}

			GameWorld.chatLog.addMessage("Boss " + bossName + " tại " + mapName, 0);

			int mapId = -1;

			// The map id is the index of the first name that matches case-insensitively. An
			// unknown name ends the method without changing any state.
			for (int i = 0; i < MapState.mapNames.length; i++) {
				if (MapState.mapNames[i].equalsIgnoreCase(mapName)) {
					mapId = i;
					break;
				}
			}

			if (mapId == -1) {
				return;
			}

			if (mapId == 39) {
				mapId = 42;
			}

			// Drops any older location and starts state 1 toward the new map after a 3-second
			// hold.
			bossPending = true;
			bossStartTime = System.currentTimeMillis();
			bossDelay = 3000L;

			bossLocation = null;
			timedOut = false;
			deCheckTimer = 600L;
			targetMap = mapId;
			state = 1;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isSpecialMap() {
		// Inclusive range: maps 122, 123 and 124.
		return MapState.currentMapId >= 122 && MapState.currentMapId <= 124;
	}

	/**
	 * Reports the level of the last slot holding each of the two ids, or 0 if none does. Levels 3
	 * and 0 would send "3_0" under code 2007.
	 */
	private static void sendBossStatus() {
		int bujinLevel = 0;
		int bojackLevel = 0;

		for (int i = 0; i < Character.getInstance().slots.length; i++) {
			Skill2 slot = Character.getInstance().slots[i];
			if (slot != null) {
				if (slot.info.id == 2781) {
					bujinLevel = slot.level;
				}
				if (slot.info.id == 2354) {
					bojackLevel = slot.level;
				}
			}
		}

		SocketClient.sendStatus(2007, bujinLevel + "_" + bojackLevel);
	}

	/**
	 * Returns true while the hold lasts. The first call at or after bossDelay clears the flag and
	 * returns false.
	 */
	private static boolean checkBossTimeout() {
		if (bossPending && System.currentTimeMillis() - bossStartTime >= bossDelay) {
			bossPending = false;
		}
		return bossPending;
	}

	/**
	 * Among type-5 characters with a positive remainingTime, keeps the one with the smallest
	 * value, skipping the excluded names. Strict < keeps the earlier entry on ties, and the result
	 * is null when none qualifies.
	 */
	private static void findNearestBoss() {
		Character nearest = null;
		long minTime = Long.MAX_VALUE;

		for (int j = 0; j < GameWorld.characters.size(); j++) {
			Character ch = (Character) GameWorld.characters.elementAt(j);
			if (ch != null) {
				boolean isIgnored = ch.name.equals("Bờ Lách") || ch.name.indexOf("Broly") != -1;
				if (!isIgnored && ch.type == 5 && ch.remainingTime > 0L && ch.remainingTime < minTime) {
					minTime = ch.remainingTime;
					nearest = ch;
				}
			}
		}
		bossTarget = nearest;
	}

	public static boolean isMapLocked() {
		if (bossTarget != null && state == 4) {
			return true;
		}
		return false;
	}

	/**
	 * Does nothing while AutoController.botRunning is set. States 1 to 3 act at most once per
	 * second and state 4 at most once per 3 seconds.
	 */
	private static void updateState(long currentTime) {
		if (AutoController.botRunning) {
			return;
		}

		switch (state) {
			case 1 : {
				if (currentTime - (lastActionTime) > 1000L && !checkBossTimeout()) {
					lastActionTime = currentTime;

					// Priority order: go to a reported location, claim a visible boss, walk to
					// targetMap, switch to lastTargetZone, then begin the zone scan.
					if (bossLocation != null && state != 3) {
						state = 3;
					} else if (bossTarget != null) {
						initBossSearch();
						state = 4;
					} else if (MapState.currentMapId != targetMap) {
						PathWalker.setDestination(targetMap);
					} else if (MapState.zoneId != lastTargetZone) {
						Logger.getInstance().sendZone(lastTargetZone);
					} else {
						state = 2;
					}
				}
				break;
			}
			case 2 : {
				if (currentTime - (lastActionTime) > 1000L && !checkBossTimeout()) {
					lastActionTime = currentTime;

					if (MapState.currentMapId != targetMap) {
						PathWalker.setDestination(targetMap);
					} else if (bossLocation != null && state != 3) {
						state = 3;
					} else if (bossTarget != null) {
						initBossSearch();
						timedOut = false;
						state = 4;
					} else {
						// Example: in zone 2 with zoneOffset 3 the next zone is 5. If the list
						// holds 5 zones, 5 >= 5 ends the scan on this map.
						int nextZone = MapState.zoneId + zoneOffset;

						// With no zone list yet, asks for a refresh and retries on the next pass.
						if (GameWorld.getZoneList().zones == null
								|| GameWorld.getZoneList().zones.length == 0) {
							Logger.getInstance().requestRefresh();
						} else if (nextZone >= GameWorld.getZoneList().zones.length) {
							// After a timeout, the search moves through the fixed cycle 0 to 6, 27
							// to 30, 42, then back to 0; any other map goes to 42. Without a
							// timeout it drops to idle.
							if (timedOut) {
								int nextMap = 42;

								switch (MapState.currentMapId) {
									case 0 : {
										nextMap = 1;
										break;
									}
									case 1 : {
										nextMap = 2;
										break;
									}
									case 2 : {
										nextMap = 3;
										break;
									}
									case 3 : {
										nextMap = 4;
										break;
									}
									case 4 : {
										nextMap = 5;
										break;
									}
									case 5 : {
										nextMap = 6;
										break;
									}
									case 6 : {
										nextMap = 27;
										break;
									}
									case 27 : {
										nextMap = 28;
										break;
									}
									case 28 : {
										nextMap = 29;
										break;
									}
									case 29 : {
										nextMap = 30;
										break;
									}
									case 30 : {
										nextMap = 42;
										break;
									}
									case 42 : {
										nextMap = 0;
										break;
									}
								}

								targetMap = nextMap;
								state = 1;
							} else {
								state = 0;
							}
							return;
						}

						if (MapState.zoneId != nextZone) {
							Logger.getInstance().sendZone(nextZone);
						}
					}
				}
				break;
			}
			case 3 : {
				if (currentTime - (lastActionTime) > 1000L) {
					lastActionTime = currentTime;

					// With no location left, goes idle and reports status.
					if (bossLocation == null) {
						if (state == 3) {
							state = 0;
						}
						sendBossStatus();
						return;
					}

					int targetMapId = bossLocation.posX;
					int targetZoneId = bossLocation.posY;

					if (MapState.currentMapId != targetMapId) {
						PathWalker.setDestination(targetMapId);
					} else if (MapState.zoneId != targetZoneId) {
						Logger.getInstance().sendZone(targetZoneId);
					} else {
						// Arrived on the reported map and zone, so the character stays and watches
						// here.
						state = 4;
						lastActionTime = currentTime;
					}
				}
				break;
			}
			case 4 : {
				if (currentTime - (lastStateTime) > 3000L) {
					lastStateTime = currentTime;

					if (bossTarget == null) {
						if (clientIds == null) {
							// With no client list, only re-sends the character's id every 3
							// seconds and skips the retry logic.
							if (!Character.getInstance().name.equals("") && currentTime - (lastChatTime) > 3000L) {
								lastChatTime = currentTime;
								SocketClient.sendText(1, Character.getInstance().id + "");
							}
							return;
						} else {
							if (bossLocation != null) {
								bossLocation = null;
							}

							// Starting from 4, the fourth empty check brings the count to 0, and
							// every later empty check hops to a zone from MathUtil.randomInt(0,
							// 10).
							retryCount--;
							if (retryCount <= 0) {
								int rndZone = MathUtil.randomInt(0, 10);
								Logger.getInstance().sendZone(rndZone);
							}

							sendBossStatus();
						}
					} else {
						// A boss is present, so every listed client is told "isboss <map> <zone>".
						retryCount = 4;
						for (int i = 0; clientIds != null && i < clientIds.length; i++) {
							Logger
								.getInstance()
								.sendChat(
									"isboss " + MapState.currentMapId + " " + MapState.zoneId,
									clientIds[i]);
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Always returns true. Messages from this character are ignored, and only the first isboss
	 * received while bossLocation is null takes effect.
	 */
	public static boolean handleIsbossMessage(String msg, int senderId) {
		if (senderId == Character.getInstance().id) {
			return true;
		}

		if (msg.startsWith("|5|isboss")) {
			if (bossLocation == null) {
				// Split the message on spaces
				String[] parts;
				if (msg != null && msg.length() != 0) {
					Vector tokens = new Vector();
					int start;
					int spaceIndex;
					// Splits on single spaces, so adjacent spaces give empty tokens. Example:
					// "|5|isboss 5 2" gives map 5 and zone 2. Non-numeric fields throw
					// NumberFormatException out of this method.
					for (start = 0; (spaceIndex = msg.indexOf(' ', start)) != -1; start = spaceIndex + 1) {
						tokens.addElement(msg.substring(start, spaceIndex));
					}
					tokens.addElement(msg.substring(start));
					parts = new String[tokens.size()];
					for (int i = 0; i < parts.length; i++) {
						parts[i] = (String) tokens.elementAt(i);
					}
				} else {
					parts = new String[0];
				}
				int bossMapId = Integer.parseInt(parts[1]);
				int bossZoneId = Integer.parseInt(parts[2]);

				bossLocation = new Point(bossMapId, bossZoneId);
				state = 3;
			}
		}

		return true;
	}

	public static void tick() {
		try {
			if (bossTarget != null) {
				AutoPlayer.getInstance().autoPlayTick();
			}

			// Runs once after the character has a name. It fills the shortcut slots from inventory
			// ids in a race-dependent order: five slots for race 1 and six for the others.
			if (needsInit && Character.getInstance().name != "") {
				needsInit = false;
				SocketClient.sendText(1, Character.getInstance().id + "");
				if (Character.getInstance().race == 1) {
					GameWorld.shortcuts[0] = Character
						.getInstance()
						.findItem(Character.getInstance().inventory.itemIds[5]);
					GameWorld.shortcuts[1] = Character
						.getInstance()
						.findItem(Character.getInstance().inventory.itemIds[1]);
					GameWorld.shortcuts[2] = Character
						.getInstance()
						.findItem(Character.getInstance().inventory.itemIds[0]);
					GameWorld.shortcuts[3] = Character
						.getInstance()
						.findItem(Character.getInstance().inventory.itemIds[4]);
					GameWorld.shortcuts[4] = Character
						.getInstance()
						.findItem(Character.getInstance().inventory.itemIds[7]);
				} else {
					GameWorld.shortcuts[0] = Character
						.getInstance()
						.findItem(Character.getInstance().inventory.itemIds[0]);
					GameWorld.shortcuts[1] = Character
						.getInstance()
						.findItem(Character.getInstance().inventory.itemIds[1]);
					GameWorld.shortcuts[2] = Character
						.getInstance()
						.findItem(Character.getInstance().inventory.itemIds[5]);
					GameWorld.shortcuts[3] = Character
						.getInstance()
						.findItem(Character.getInstance().inventory.itemIds[3]);
					GameWorld.shortcuts[4] = Character
						.getInstance()
						.findItem(Character.getInstance().inventory.itemIds[2]);
					GameWorld.shortcuts[5] = Character
						.getInstance()
						.findItem(Character.getInstance().inventory.itemIds[6]);
				}
			}

			// The heavy work runs only when tickCounter is a multiple of 20.
			if (GameApp.tickCounter % 20 == 0) {
				findNearestBoss();

				long currentTime = System.currentTimeMillis();
				AutoPlayer.attackTarget(currentTime);
				updateState(currentTime);

				// While bindTime is non-zero, re-sends the boss zone every 1.5 seconds.
				if (currentTime - (lastStatusTime) > 1500L && Character.getInstance().bindTime != 0) {
					lastStatusTime = currentTime;
					if (bossLocation != null) {
						Logger.getInstance().sendZone(bossLocation.posY);
					}
				}

				if (currentTime - (lastRefreshTime) > 3000L) {
					lastRefreshTime = currentTime;
					Logger.getInstance().requestRefresh();
				}

				checkWatchedItems(currentTime);

				// Runs every second, or at once when remainingTime reaches zero. Below 10,000,000
				// money it only requests status; otherwise it commits, leaves auto mode and resets
				// the character's timers.
				if (Character.getInstance().autoMode
						&& (Character.getInstance().remainingTime <= 0L || currentTime
								- (lastAutoTime) > 1000L)) {
					lastAutoTime = currentTime;
					if (Character.getInstance().money < 10000000L) {
						Logger.getInstance().requestStatus();
					} else {
						Logger.getInstance().sendCommit();
						Character.getInstance().autoMode = false;
						Character.getInstance().sessionState = 1;
						Character.getInstance().remainingTime = Character.getInstance().baseTime;
						Character.getInstance().lastTime = Character.getInstance().maxTime;
						Character.getInstance().chargeTime = 0;
						Character.getInstance().chargeCount = 0;
						Character.getInstance().chargeLevel = 0;
						Effects.play(109, Character.getInstance(), 2);
						GameWorld.getZoneList().selected = null;
						GameWorld.refreshFlag = true;
					}
				}

				// The countdown stays at 60 unless a location is known and the character is
				// elsewhere, so reaching 0 takes about 60 seconds away.
				if (bossLocation == null || bossLocation != null
						&& MapState.currentMapId == bossLocation.posX && MapState.zoneId == bossLocation.posY) {
					countdown = 60;
				}

				// Runs once per wall-clock second, and only on the game screen.
				if (currentTime - (lastTickTime) >= 1000L && GameApp.screen == GameApp.gameScreen) {
					if (!timedOut) {
						--deCheckTimer;
					}

					--countdown;
					--lagSeconds;

					// Falls back to map 42 with timedOut set, so state 2 walks the map cycle
					// instead of going idle. deCheckTimer then stays at 600 until timedOut is
					// cleared.
					if (deCheckTimer <= 0L) {
						targetMap = 42;
						timedOut = true;
						state = 1;
						deCheckTimer = 600L;
					}

					if (lagSeconds <= 0 || countdown <= 0) {
						Ui.getInstance().reset();
						Ui.getPanel().reset();
						ImageLoader.reload(true);
						// After the first reload, lagSeconds restarts from 15 instead of 30. A countdown
						// that ran out starts over from 60.
						lagSeconds = 15;
						if (countdown <= 0) {
							countdown = 60;
						}
					}

					lastTickTime = currentTime;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onLowKi(String message) {
		// Only messages with this prefix reach the zone list.
		if (message.startsWith("Không đủ KI")) {
			GameWorld.getZoneList().onNotEnoughKi();
		}
	}

	/**
	 * Draws centered rows every 10 pixels from y 10 to 90. Exceptions are printed, not thrown.
	 */
	public static void drawDebugInfo(ScaledGraphics ctx) {
		try {
			// --- Money & location ---
			UiDrawers.normalText.drawText(
				ctx,
				"Xu: " + ImageLoader.formatMoney(Character.getInstance().money),
				GameApp.screenWidth / 2,
				10,
				2);

			UiDrawers.normalText.drawText(
				ctx,
				"[" + MapState.currentMapId + "]" + MapState.mapNames[MapState.currentMapId] + " -  Khu: ["
						+ MapState.zoneId + "]",
				GameApp.screenWidth / 2,
				20,
				2);

			// --- Lag counter & client count ---
			UiDrawers.smallText.drawText(
				ctx,
				"Lag: " + lagSeconds + " client: " + (clientIds == null ? 0 : clientIds.length),
				GameApp.screenWidth / 2,
				30,
				2);

			// --- Boss location ---
			if (bossLocation != null) {
				UiDrawers.smallText.drawText(
					ctx,
					"map: " + bossLocation.posX + " zone:" + bossLocation.posY,
					GameApp.screenWidth / 2,
					40,
					2);
			}

			// --- Debug state ---
			UiDrawers.boldText.drawText(
				ctx,
				"State: " + stateNames[state] + " -- DeCheck: " + deCheckTimer,
				GameApp.screenWidth / 2,
				60,
				2);

			UiDrawers.boldText.drawText(
				ctx,
				bossTarget != null ? "Has Boss" : "",
				GameApp.screenWidth / 2,
				70,
				2);

			UiDrawers.boldText.drawText(
				ctx,
				isMapLocked() ? "Map Locking" : "Unlocking",
				GameApp.screenWidth / 2,
				80,
				2);

			if (Character.getInstance().bindTime != 0) {
				UiDrawers.boldText.drawText(
					ctx,
					"Đang bị trói",
					GameApp.screenWidth / 2,
					90,
					2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stamps the save time, sends charData in a "vChar" list, then saves. A failed send is
	 * ignored, so save still runs.
	 */
	public static void sendCharInfo() {
		try {
			Character.getInstance().session.lastSaveTime = System.currentTimeMillis();
			try {
				PopupList charInfo = new PopupList("vChar");
				charInfo.addElement(Character.getInstance().charData);
				Logger.getInstance().sendList(new PopupList(), charInfo, 2);
			} catch (Exception e) {
			}
			Character.getInstance().save();
		} catch (Exception e) {
		}
	}
}
