/*
 * Plain holder of a wall's type, URL and position, which default to 0, null and 0.
 */
package unnamed;

public class WallConfig {
	  public int wallType;
      public String wallUrl;
      public int wallPosition;
}
