package unnamed;

/**
 * Convenience class to hold an array of KeyValue instances.
 */
class KeyValueArray
{
    /** The KeyValue instances */
    KeyValue[] entries;
    
    /**
     * Constructor.
     * @param size the max size this array should hold
     */
    public KeyValueArray(int size)
    {
        // Every slot starts null; callers must fill it before reading.
        this.entries = new KeyValue[size];
    }
}
