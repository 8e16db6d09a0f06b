package app.transport;

import java.util.HashMap;

public final class LaneGuidance {

  public final int id;
  public final int offset;
  public final int count;

  /**
   * additonalLanes needs at least three rows with two entries each. Anything shorter throws
   * ArrayIndexOutOfBoundsException.
   */
  public LaneGuidance(int id, int ll, int rr, int instruction, int[][] additonalLanes, int offset, int count) {
    int[][] x = additonalLanes;
    this.id = id;
    this.offset = offset;
    this.count = count;
    lanes = new HashMap<>();
    lanes.put(0, new Integer[]{ll, x[0][0], x[0][1]});
    lanes.put(1, new Integer[]{rr, x[1][0], x[1][1]});
    lanes.put(2, new Integer[]{instruction, x[2][0], x[2][1]});
  }

  // key - 0, 1 or 2
  // value - the matching value followed by the two entries of the matching row of additional lanes
  public final HashMap<Integer, Integer[]> lanes;
}
