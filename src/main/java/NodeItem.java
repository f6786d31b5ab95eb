// An effect item of an EventQueue list: kind, state, position, velocity and its ints.
public final class NodeItem
{
    public NodeItem next;
    NodeItem prev;
    public int kind;
    public int state;
    public float[] pos = new float[2];
    public float[] vel = new float[2];
    public int[] ints = new int[8];
    /** The queue node that holds this item. */
    public LinkedListNode item;
}
