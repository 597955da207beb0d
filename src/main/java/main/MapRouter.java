/*
 * Runs a breadth-first search over MapGraph's edges and returns the shortest chain of map ids
 * between two maps.
 */
package main;

import java.util.Hashtable;
import java.util.Vector;

import unnamed.MapGraph;
import unnamed.PathStep;

/**
 * Finds the maps to travel through over the edges of MapGraph.
 */
public final class MapRouter {

  /**
   * The map ids from from to to (both included) with the fewest steps, as Integers, or null when
   * to cannot be reached. Breadth first, so of two equally short paths the edge listed first wins.
   */
  public static Vector findPath(int from, int to) {
    MapGraph graph = MapGraph.getInstance();
    // Maps each reached map to the map it was first reached from. start maps to itself, so it is
    // never queued again.
    Hashtable previous = new Hashtable();
    Vector frontier = new Vector();
    Integer start = new Integer(from);
    previous.put(start, start);
    frontier.addElement(start);
    // frontier doubles as the queue with i as its head, so nothing is removed while searching.
    for (int i = 0; i < frontier.size(); i++) {
      Integer node = (Integer) frontier.elementAt(i);
      if (node.intValue() == to) {
        Vector path = new Vector();
        // Walks the predecessors back from to. When from equals to, this loop is skipped and the
        // path holds only the start.
        while (node.intValue() != from) {
          path.insertElementAt(node, 0);
          node = (Integer) previous.get(node);
        }
        path.insertElementAt(start, 0);
        return path;
      }
      Vector edges = graph.getEdges(node.intValue());
      // A map with no edge list counts as a dead end.
      for (int j = 0; edges != null && j < edges.size(); j++) {
        Integer next = new Integer(((PathStep) edges.elementAt(j)).target);
        if (!previous.containsKey(next)) {
          previous.put(next, node);
          frontier.addElement(next);
        }
      }
    }
    return null;
  }
}
