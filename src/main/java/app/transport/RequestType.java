/*
 * Request kinds that carry a numeric id; GETJOURNALS has id 1.
 */
package app.transport;

public enum RequestType {
  GETJOURNALS(1);

  public final int id;

  RequestType(int i) {
    id = i;
  }

}
