// An entry of an EventQueue queue (circular, with a sentinel head).
public final class LinkedListNode
{
    public LinkedListNode next;
    LinkedListNode prev;
    public int type;
    public int time;
    public int duration;
    public float[] data = new float[4];
    /** The effect item this node carries, in the queues that hold them. */
    NodeItem owner;
}
