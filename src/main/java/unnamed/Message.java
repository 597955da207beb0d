/*
 * Holds one socket message: a numeric type and an untyped body.
 */
package unnamed;

public final class Message
{
  public int type;
  public Object body;
}
