// Numbered queues of timed nodes, and lists of effect items that ride on them.
public final class EventQueue
{
    private static LinkedListNode[] queues = new LinkedListNode[8];
    private static NodeItem[] lists = new NodeItem[8];

    public static LinkedListNode getQueue(int n)
    {
        if (queues[n] == null)
        {
            LinkedListNode head = new LinkedListNode();
            head.next = head.prev = head;
            queues[n] = head;
        }
        return queues[n];
    }

    public static NodeItem getList(int n)
    {
        if (lists[n] == null)
        {
            NodeItem head = new NodeItem();
            head.next = head.prev = head;
            lists[n] = head;
        }
        return lists[n];
    }

    /** A new node of the type at the end of queue n. */
    public static LinkedListNode obtain(int type, int n)
    {
        LinkedListNode head = getQueue(n);
        LinkedListNode node = new LinkedListNode();
        node.type = type;
        node.prev = head.prev;
        node.next = head;
        head.prev.next = node;
        head.prev = node;
        return node;
    }

    /** A new effect item of the kind at the end of list n, held by a node of queue n. */
    public static NodeItem obtainItem(int kind, int n)
    {
        NodeItem head = getList(n);
        NodeItem item = new NodeItem();
        item.kind = kind;
        item.item = obtain(kind, n);
        item.item.owner = item;
        item.prev = head.prev;
        item.next = head;
        head.prev.next = item;
        head.prev = item;
        return item;
    }

    public static void remove(LinkedListNode node)
    {
        node.prev.next = node.next;
        node.next.prev = node.prev;
        NodeItem item = node.owner;
        if (item != null)
        {
            item.prev.next = item.next;
            item.next.prev = item.prev;
        }
    }

    /** Drops the nodes of queue n whose duration has passed. */
    public static void process(int n)
    {
        LinkedListNode head = getQueue(n);
        for (LinkedListNode node = head.next, next; node != head; node = next)
        {
            next = node.next;
            if (GameMain.elapsedTicks - node.time >= node.duration)
                remove(node);
        }
    }

    public static void clear()
    {
        for (int i = 0; i < queues.length; i++)
            queues[i] = null;
        for (int i = 0; i < lists.length; i++)
            lists[i] = null;
    }
}
