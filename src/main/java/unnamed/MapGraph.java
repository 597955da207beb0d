/*
 * Builds and holds the directed travel graph that PathWalker routes over: keys are Integer map ids
 * and values are Vectors of PathStep edges. rebuild() works in two phases across calls. The first
 * fills the graph from edgeTable, mapChains and the player's home id, then, if the player is alive
 * and holds item 194, sends the capsule request and sets built. The second waits for
 * AutoController.ready, then adds the destinations offered by the menu as type 4 edges and clears
 * dirty. The single instance is shared through getInstance, and PathWalker sets graph to null to
 * force a rebuild.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;
import main.GameApp;

public final class MapGraph {
   /**
    * Null until rebuild fills it; reset and PathWalker null it again. hasNode and getEdges read it
    * directly, so they only make sense after a rebuild.
    */
   public Hashtable graph;
   /**
    * Set by markDirty so that AutoController.update calls rebuild. Cleared when the second phase
    * ends, or at once when no capsule request is sent.
    */
   public boolean dirty;
   /**
    * True only between the two rebuild phases, after the capsule request and before the menu is
    * read.
    */
   private boolean built;
   private static MapGraph instance;
   private static final int[][] edgeTable;
   private static final int[][] mapChains;

   private MapGraph() {
      this.reset();
   }

   public final void reset() {
      this.graph = null;
      this.dirty = false;
      this.built = false;
   }

   public static MapGraph getInstance() {
      if(instance == null) {
         instance = new MapGraph();
      }

      return instance;
   }

   public final void markDirty() {
      this.dirty = true;
   }

   public final void rebuild() {
      if(!this.built) {
         this.graph = new Hashtable();
         this.addEdgeTable();
         this.addExtraEdges();
         // Two-way zone edge between homeId*7 and homeId+21; for example, homeId 1 links maps 7
         // and 22.
         this.addEdge(Character.getPlayer().homeId * 7, Character.getPlayer().homeId + 21, 0, null);
         this.addEdge(Character.getPlayer().homeId + 21, Character.getPlayer().homeId * 7, 0, null);
         // Type 1 args hold the NPC id first and then the action bytes, so this edge selects NPC
         // 10 and sends action 0.
         this.addEdge(84, Character.getPlayer().homeId + 24, 1, new int[]{10, 0});
         // Matches addEdgeTable, which drops table edges into 109 below level 26.
         if(Character.getPlayer().charData.level > 25) {
            this.addEdge(19, 109, 1, new int[]{12, 3});
         }

         // When the player is dead or has no capsule, only the static edges remain and dirty is
         // cleared at once, so the walker routes with them and the second phase never runs.
         boolean shouldSend = !isDead() && hasCapsule();
         if(shouldSend) {
            PathWalker.useCapsule();
            this.built = true;
         } else {
            this.dirty = false;
         }

      } else {
         // While ready is false this branch changes nothing. Because dirty stays true, update
         // calls rebuild again each frame until refresh restores ready.
         if(AutoController.ready) {
            this.addEdgesFromMenu();
            this.built = false;
            this.dirty = false;
         }

      }
   }

   /**
    * Turns each entry of the current screen's menuItems into a type 4 edge from the current map,
    * with the menu index i as its argument. Four fixed labels map to fixed ids, two of them
    * relative to homeId. Entries with the return prefix resolve to lastTargetMap when its name
    * matches. Everything else is matched case-insensitively against MapState.mapNames, and the
    * first hit wins. Entries that match nothing add no edge.
    */
   private void addEdgesFromMenu() {
      String[] menuItems = GameApp.screen.menuItems;
      if(menuItems != null) {
         for(int i = 0; i < menuItems.length; ++i) {
            String item = menuItems[i];
            int target = -1;
            int homeId = Character.getPlayer().homeId;
            String name = item;
            boolean searchByName = true;
            if(item.equals("Về nhà")) {
               target = 21 + homeId;
            } else if(item.equals("Trạm tàu vũ trụ")) {
               target = 24 + homeId;
            } else if(item.equals("Rừng thần mộc")) {
               target = 156;
            } else if(item.equals("Cốc vong xuyên")) {
               target = 157;
            } else {
               if(item.startsWith("Về chỗ cũ: ")) {
                  // 11 is the length of the prefix tested just above, so only the map name is
                  // left.
                  name = name.substring(11);
                  if(AutoController.lastTargetMap >= 0 && MapState.mapNames[AutoController.lastTargetMap].equals(name)) {
                     target = AutoController.lastTargetMap;
                  } else if(name.equals("Rừng đá")) {
                     // For this name, when it is not the remembered map, the name search is
                     // skipped and no edge is added.
                     searchByName = false;
                  }
               }

               if(target == -1 && searchByName) {
                  for(int j = 0; j < MapState.mapNames.length; ++j) {
                     if(name.equalsIgnoreCase(MapState.mapNames[j])) {
                        target = j;
                        break;
                     }
                  }
               }
            }

            if(target != -1) {
               int[] args = new int[]{i};
               Vector edges;
               if((edges = (Vector)this.graph.get(new Integer(MapState.currentMapId))) == null) {
                  edges = new Vector();
                  this.graph.put(new Integer(MapState.currentMapId), edges);
               }

               edges.addElement(new PathStep(target, 4, args));
            }
         }

      }
   }

   /**
    * Each edgeTable row holds from, to and type, and the rest of the row becomes the edge args.
    * For example, row {48, 45, 1, 20, 3, 0} gives edge 48→45 of type 1 with args {20, 3, 0}.
    */
   private void addEdgeTable() {
      for(int i = 0; i < edgeTable.length; ++i) {
         int[] row = edgeTable[i];
         int[] args = new int[row.length - 3];
         System.arraycopy(row, 3, args, 0, args.length);
         // Below level 26, edges into 68 get 3 as their second arg, so row {19, 68, 1, 12, 4}
         // yields args {12, 3}. At those levels, rows into 109 are skipped.
         if(row[1] == 68 && Character.getPlayer().charData.level < 26) {
            args[1] = 3;
         }

         if(row[1] != 109 || Character.getPlayer().charData.level >= 26) {
            this.addEdge(row[0], row[1], row[2], args);
         }
      }

   }

   /**
    * Each mapChains row is a line of adjacent maps, and every neighbouring pair gets zone edges in
    * both directions; {2, 24} adds 2→24 and 24→2. Rows such as {84, 104} and {104, 84} therefore
    * add duplicate edges, and runActions uses the first one that matches.
    */
   private void addExtraEdges() {
      for(int i = 0; i < mapChains.length; ++i) {
         int[] chain = mapChains[i];

         for(int j = 0; j < chain.length; ++j) {
            if(j != 0) {
               this.addEdge(chain[j], chain[j - 1], 0, null);
            }

            if(j != chain.length - 1) {
               this.addEdge(chain[j], chain[j + 1], 0, null);
            }
         }
      }

   }

   public final Vector getEdges(int mapId) {
      return this.hasNode(mapId)?(Vector)this.graph.get(new Integer(mapId)):null;
   }

   public final boolean hasNode(int mapId) {
      return this.graph.containsKey(new Integer(mapId));
   }

   private void addEdge(int from, int to, int type, int[] args) {
      Vector edges;
      if((edges = (Vector)this.graph.get(new Integer(from))) == null) {
         edges = new Vector();
         this.graph.put(new Integer(from), edges);
      }

      edges.addElement(new PathStep(to, type, args));
   }

   /**
    * Joins each zone's popup lines with spaces, trims and lowercases the text, and compares it
    * with the lowercased name of mapId. One variant spelling is rewritten first so that it matches
    * the name list. Returns the first matching zone, or null.
    */
   public static Zone findZoneByName(int mapId) {
      for(int i = 0; i < MapState.zones.size(); ++i) {
         Zone zone = (Zone)MapState.zones.elementAt(i);
         Popup popup = zone.popup;
         StringBuffer sb = new StringBuffer();

         for(int j = 0; j < popup.lines.length; ++j) {
            sb.append(popup.lines[j]).append(" ");
         }

         String text = sb.toString().trim();
         if(text.equalsIgnoreCase("trái đất hủy diệt")) {
            text = "trái đất huỷ diệt";
         }

         String key = text.trim().toLowerCase();
         if(key.equals(MapState.mapNames[mapId].trim().toLowerCase())) {
            return zone;
         }
      }

      return null;
   }

   /**
    * True when hp is 0 or below, or when the dead flag is set.
    */
   public static boolean isDead() {
      return Character.getPlayer().hp > 0L && !Character.getPlayer().dead?false:true;
   }

   public static boolean canAct() {
      return !Character.loading && !Character.respawning && !Battle.inBattle;
   }

   /**
    * Scans the player's slots, skipping null ones, for an entry whose info id is 194.
    */
   private static boolean hasCapsule() {
      Skill2[] slots = Character.getPlayer().slots;

      for(int i = 0; i < slots.length; ++i) {
         if(slots[i] != null && slots[i].info.id == 194) {
            return true;
         }
      }

      return false;
   }

   static {
      edgeTable = new int[][]{{45, 46, 3, 107, 576}, {46, 47, 3, 107, 576}, {24, 25, 1, 10, 0}, {25, 24, 1, 11, 0}, {45, 48, 1, 19, 3}, {48, 45, 1, 20, 3, 0}, {48, 50, 1, 20, 3, 1}, {14, 154, 1, 44, 0}, {50, 48, 1, 44, 0}, {0, 165, 1, 67, 1}, {0, 181, 1, 44, 3}, {0, 182, 1, 44, 4}, {0, 183, 1, 44, 5}, {7, 181, 1, 44, 3}, {7, 182, 1, 44, 4}, {7, 183, 1, 44, 5}, {14, 181, 1, 44, 3}, {14, 182, 1, 44, 4}, {14, 183, 1, 44, 5}, {0, 123, 1, 49, 0}, {0, 184, 1, 44, 0}, {184, 0, 1, 75, 0}, {24, 26, 1, 10, 1}, {26, 24, 1, 12, 0}, {25, 26, 1, 11, 1}, {26, 25, 1, 12, 1}, {24, 84, 1, 10, 2}, {25, 84, 1, 11, 2}, {26, 84, 1, 12, 2}, {19, 68, 1, 12, 4}, {19, 109, 1, 12, 3}, {68, 19, 1, 12, 0}, {80, 131, 1, 60, 0}, {131, 80, 1, 60, 1}, {27, 102, 1, 38, 1}, {28, 102, 1, 38, 1}, {29, 102, 1, 38, 1}, {102, 24, 1, 38, 1}, {27, 53, 1, 25, 0}, {52, 129, 1, 23, 1}, {5, 157, 1, 13, 0}, {0, 149, 1, 67, 3, 0}, {5, 153, 1, 13, 0, 2}, {153, 156, 1, 47, 1}, {5, 135, 1, 13, 0, 5}, {26, 85, 1, 29, 0, 0}, {26, 86, 1, 29, 0, 1}, {26, 87, 1, 29, 0, 2}, {26, 88, 1, 29, 0, 3}, {26, 89, 1, 29, 0, 4}, {26, 90, 1, 29, 0, 5}, {26, 91, 1, 29, 0, 6}, {19, 212, 1, 53, 1}, {19, 213, 1, 53, 2}};
      mapChains = new int[][]{{42, 0, 1, 2, 3, 4, 5, 6}, {3, 27, 28, 29, 30}, {2, 24}, {5, 29}, {47, 111}, {53, 58, 59, 60, 61, 62, 55, 56, 54, 57}, {53, 27}, {163, 43, 7, 8, 9, 11, 12, 13, 10}, {11, 31, 32, 33, 34}, {9, 25}, {13, 33}, {52, 44, 14, 15, 16, 17, 18, 20, 19}, {17, 35, 36, 37, 38}, {16, 26}, {20, 37}, {84, 104}, {104, 84}, {44, 164}, {68, 69, 70, 71, 72, 64, 65, 63, 66, 67, 73, 74, 75, 76, 77, 81, 82, 83, 79, 80}, {102, 92, 93, 94, 96, 97, 98, 99, 100, 103}, {123, 124, 122}, {109, 108, 107, 110, 106}, {109, 105}, {109, 106}, {106, 107}, {108, 105}, {131, 132, 133}, {80, 105}, {149, 147, 152, 151, 148}, {135, 138, 136, 137}, {165, 166, 167}, {26, 85}, {26, 86}, {26, 87}, {26, 88}, {26, 89}, {26, 90}, {26, 91}};
   }
}
