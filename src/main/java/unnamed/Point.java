/*
 * Holds a mutable integer coordinate pair in public fields.
 */
package unnamed;

public final class Point {

	public int posX,posY;
	
	public Point(int x,int y){
		this.posY = y;
		this.posX = x;
	}
}
