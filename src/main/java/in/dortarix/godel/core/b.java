/*
 * Groups three empty Serializable nested classes that carry no fields or behaviour.
 */
package in.dortarix.godel.core;

import java.io.Serializable;

public class b {


  public static class a implements Serializable {
  }

  public static class b_2 implements Serializable {
  }

  public static class c implements Serializable {
  }
}
