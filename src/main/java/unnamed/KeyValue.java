package unnamed;

/**
 * Utility class to hold a key and a generic value.
 */
class KeyValue
{
    /** Generic (can be null) value for the key */
    public Object value;
    
    /** Key */
    public String key;
}
