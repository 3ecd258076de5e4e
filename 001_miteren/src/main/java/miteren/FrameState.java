/*
 * Holds a block, a visited-flag array of the given size, and a successor list that starts with one
 * FrameBlock; the no-argument constructor leaves all three null.
 */
package miteren;

import java.util.ArrayList;
import java.util.List;

final class FrameState
{
  public BlockState block;
  public boolean[] visited;
  public List successors;

  public FrameState()
  {
  }

  public FrameState(BlockState block, int size, FrameBlock first)
  {
    this.block = block;
    this.visited = new boolean[size];
    this.successors = new ArrayList();
    this.successors.add(first);
  }
}
