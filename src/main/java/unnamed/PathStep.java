/*
 * Mutable holder pairing integer target and type codes with an int argument array.
 */
package unnamed;

public final class PathStep {
   public int target;
   public int type;
   public int[] args;

   public PathStep(int target, int type, int[] args) {
      this.target = target;
      this.type = type;
      this.args = args;
   }
}
