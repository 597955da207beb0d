/*
 * Walks the player along a route of map ids toward destinationMapId, one step per tick called from
 * AutoController.update. A tick first honours any running timed wait. After an action it waits 500
 * ms. It drops the route when the player lands on an unexpected map, asks MapGraph for a graph
 * when there is none, and gets the route from MapRouter.findPath. On the route's current map it
 * performs the edge toward the next id through runActions and waits 300 ms; reaching the next map
 * advances pathIndex. All state is static, and reset stops the walk and clears the route and the
 * graph.
 */
package unnamed;

import java.util.Vector;
import main.GameApp;
import main.MapRouter;

public final class PathWalker {
   private static int destinationMapId;
   /**
    * Vector of Integer map ids from findPath, indexed by pathIndex; null means the route is
    * recomputed on a later tick.
    */
   private static Vector path;
   private static int pathIndex;
   private static boolean needRepath;
   private static boolean waiting;
   private static long waitStart;
   private static long waitDuration;
   /**
    * Chooses the exit side on BossHunter special maps: 0 after leaving 123, 1 after passing 122.
    */
   private static int specialZoneStep;
   /**
    * Set after an action is sent, so the next tick only waits instead of acting again.
    */
   private static boolean justActed;

   public static void tick() {
      if(waiting && System.currentTimeMillis() - waitStart >= waitDuration) {
         waiting = false;
      }

      // Nothing runs while the graph is being rebuilt, so a route is never computed from a graph
      // that is still incomplete.
      if(waiting || MapGraph.getInstance().dirty) {
         return;
      }

      if(justActed) {
         // On map 21+homeId with drops present, a zone switch with -1 is sent before the wait.
         if(MapState.currentMapId == 21 + Character.getPlayer().homeId && GameWorld.drops.size() > 0) {
            PacketSender.getInstance().sendZoneSwitch(-1);
         }

         startWait(500);
         justActed = false;
         return;
      }

      // With the graph and route null, the next tick marks the graph dirty, and the route is then
      // recomputed from the current map.
      if(needRepath) {
         MapGraph.getInstance().graph = null;
         path = null;
         needRepath = false;
         return;
      }

      if(path == null) {
         if(MapGraph.getInstance().graph == null) {
            MapGraph.getInstance().markDirty();
            return;
         }

         path = MapRouter.findPath(MapState.currentMapId, destinationMapId);
         pathIndex = 0;
         if(path == null) {
            GameWorld.notifier.show("Không thể tìm thấy đường đi", 0);
            reset();
            return;
         }
      }

      // Arrival is either the route's last map or the destination. While the player is dead the
      // walk keeps going, so the dead handling below can run.
      if(MapState.currentMapId == ((Integer)path.elementAt(path.size() - 1)).intValue() || MapState.currentMapId == destinationMapId) {
         if(!MapGraph.isDead()) {
            reset();
            return;
         }
      }

      // When dead, a cancel is sent and the route is dropped. When canAct is false nothing is
      // sent, but the 300 ms wait still applies.
      if(MapState.currentMapId == ((Integer)path.elementAt(pathIndex)).intValue()) {
         if(MapGraph.isDead()) {
            PacketSender.getInstance().sendCancel();
            justActed = true;
            needRepath = true;
            path = null;
         } else if(MapGraph.canAct()) {
            runActions(((Integer)path.elementAt(pathIndex + 1)).intValue());
            justActed = true;
         }

         startWait(300);
         return;
      } else if(MapState.currentMapId == ((Integer)path.elementAt(pathIndex + 1)).intValue()) {
         ++pathIndex;
      } else {
         needRepath = true;
         path = null;
      }
   }

   private static void startWait(int duration) {
      waiting = true;
      waitStart = System.currentTimeMillis();
      waitDuration = duration;
   }

   /**
    * The game's own auto-move is turned off; tick computes the route later from the graph.
    */
   public static void setDestination(int destMapId) {
      Character.getPlayer().autoMoveOn = false;
      GameApp.screen.resetView();
      destinationMapId = destMapId;
      AutoController.botRunning = true;
   }

   public static void reset() {
      AutoController.botRunning = false;
      needRepath = false;
      MapGraph.getInstance().graph = null;
      path = null;
   }

   /**
    * Performs the first edge from the current map whose target is targetMapId, according to its
    * type. Type 0 walks to the matching zone. Type 1 selects NPC args[0] and sends each later arg
    * as an action. Type 2 walks to a mob with template args[0], then selects it, sends action
    * args[1] and uses args[2]. Type 3 walks to (args[0], args[1]) and interacts. Type 4 uses menu
    * index args[0]. A missing edge list or edge shows an error, and an action-locked player skips
    * the step.
    */
   private static void runActions(int targetMapId) {
      Vector edges = MapGraph.getInstance().getEdges(MapState.currentMapId);
      if(edges != null) {
         int i = 0;

         search:
         while(true) {
            if(i >= edges.size()) {
               GameWorld.notifier.show("Lỗi tại dữ liệu", 0);
               return;
            }

            PathStep edge = (PathStep)edges.elementAt(i);
            if(edge.target == targetMapId) {
               if(Character.getPlayer().actionLocked) {
                  return;
               }

               int npcId;
               int j;
               int arg;
               switch(edge.type) {
               case 0:
                  Zone zone = MapGraph.findZoneByName(edge.target);
                  if(zone != null) {
                     byte yOffset = 10;
                     int y = zone.bottom + yOffset;
                     // Zones near the top are reached at x 15 and zones near the right edge at
                     // mapWidth-15; other zones at zone.x+30, 10 below their bottom. For example,
                     // mapWidth 500 with a zone at x 200, y 100 gives x 230.
                     int x = zone.y < 60?15:(zone.x <= MapState.mapWidth - 60?zone.x + 30:MapState.mapWidth - 15);
                     moveTo(x, y);
                     if(zone.inside) {
                        PacketSender.getInstance().sendInteract();
                     } else {
                        zone.popup.setDelay(1);
                     }
                  } else if(BossHunter.isSpecialMap()) {
                     if(MapState.currentMapId == 123) {
                        goToZone(2);
                        justActed = true;
                        specialZoneStep = 0;
                     } else if(MapState.currentMapId == 122) {
                        runActions(0);
                        specialZoneStep = 1;
                     } else if(specialZoneStep == 0) {
                        goToZone(2);
                        justActed = true;
                     } else if(specialZoneStep == 1) {
                        goToZone(0);
                        justActed = true;
                     }
                  }
                  break search;
               case 1:
                  npcId = edge.args[0];
                  PacketSender.getInstance().sendSelect(npcId);
                  j = 1;

                  while(true) {
                     if(j >= edge.args.length) {
                        break search;
                     }

                     arg = edge.args[j];
                     PacketSender.getInstance().sendAction((short)npcId, (byte)arg);
                     ++j;
                  }
               case 2:
                  npcId = edge.args[0];
                  j = edge.args[1];
                  arg = edge.args[2];

                  for(int k = 0; k < GameWorld.mobs.size(); ++k) {
                     Mob mob = (Mob)GameWorld.mobs.elementAt(k);
                     if(mob != null && mob.template.id == npcId) {
                        moveTo(mob.x, mob.y);
                        Character.getPlayer().interact(mob);
                        break;
                     }
                  }

                  PacketSender.getInstance().sendSelect(npcId);
                  PacketSender.getInstance().sendAction((short)npcId, (byte)j);
                  PacketSender.getInstance().sendUseItem(arg);
                  break search;
               case 3:
                  moveTo(edge.args[0], edge.args[1]);
                  PacketSender.getInstance().sendWait();
                  PacketSender.getInstance().sendInteract();
                  break search;
               case 4:
                  // Records the current map so that a later return entry in the menu can be
                  // resolved back to it in addEdgesFromMenu.
                  AutoController.lastTargetMap = MapState.currentMapId;
                  PacketSender.getInstance().sendUseItem(edge.args[0]);
                  break search;
               default:
                  break search;
               }
            }

            ++i;
         }

         return;
      }

      GameWorld.notifier.show("Lỗi tại dữ liệu", 0);
   }

   /**
    * Clearing ready makes MapGraph.rebuild wait for a refresh before it reads the menu.
    */
   public static void useCapsule() {
      AutoController.ready = false;
      PacketSender.getInstance().sendPacket((byte)0, (byte)1, (byte)-1, (short)194);
   }

   private static void moveTo(int x, int y) {
      Character.getPlayer().targetX = x;
      Character.getPlayer().targetY = y;
      PacketSender.getInstance().sendMoveRequest();
   }

   /**
    * Steps down from y 50 by tileSize, at most 30 times, and stops at the first blocked point,
    * snapped down to a tile boundary. For example, with tileSize 24 and the third step blocked, y
    * goes 74, 98, 122, and 122 % 24 = 2 gives 120. With nothing blocked the result is 50 +
    * 30*tileSize.
    */
   private static int findFreeY(int x) {
      int y = 50;

      for(int i = 0; i < 30; ++i) {
         y += MapState.tileSize;
         if(MapState.isBlocked(x, y, 2)) {
            if(y % MapState.tileSize != 0) {
               y -= y % MapState.tileSize;
            }
            break;
         }
      }

      return y;
   }

   /**
    * Side 0 takes the first zone near the top, 2 the first near the right edge, and 1 the first
    * other zone except on map 27. The target point follows the same rule as runActions type 0.
    * With no zone found, the player walks to x 60, to mid-width, or toward the right edge, at a y
    * from findFreeY.
    */
   private static void goToZone(int side) {
      Zone target;
      findZone:
      {
         int i = 0;

         while(true) {
            if(i >= MapState.zones.size()) {
               target = null;
               break findZone;
            }

            Zone zone = (Zone)MapState.zones.elementAt(i);
            if(side == 0 && zone.y < 60) {
               target = zone;
               break;
            }

            if(side == 2 && zone.x > MapState.mapWidth - 60) {
               target = zone;
               break;
            }

            if(side == 1 && zone.x < MapState.mapWidth - 60 && zone.y >= 60 && MapState.currentMapId != 27) {
               target = zone;
               break;
            }

            ++i;
         }
      }

      if(target != null) {
         byte yOffset = 10;
         int y = target.bottom + yOffset;
         int x = target.y < 60?15:(target.x <= MapState.mapWidth - 60?target.x + 30:MapState.mapWidth - 15);
         moveTo(x, y);
         target.popup.setDelay(1);
      } else {
         switch(side) {
         case 0:
            moveTo(60, findFreeY(60));
            break;
         case 1:
            moveTo(MapState.mapWidth / 2, findFreeY(MapState.mapWidth / 2));
            break;
         default:
            moveTo(MapState.mapWidth - 60, findFreeY(MapState.mapWidth - 70));
         }

      }
   }
}
