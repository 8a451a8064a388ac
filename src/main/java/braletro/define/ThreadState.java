/*
 * Status codes: 1 for success, 2 for response error, 3 for exception.
 */
package braletro.define;

public class ThreadState {

  /**
   * Exception
   */
  public static int Exception = 3;

  /**
   * ResponseError
   */
  public static int ResponseError = 2;

  /**
   * Success
   */
  public static int Success = 1;
}
