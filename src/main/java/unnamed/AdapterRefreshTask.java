package unnamed;

/**
 * This runnable task refreshes a DataAdapter's data.
 */
class AdapterRefreshTask implements Runnable
{
    final DataAdapter adapter;
    
    /**
     * Constructor.
     * @param dataAdapter the DataAdapter to refresh
     */
    AdapterRefreshTask(DataAdapter dataAdapter)
    {
        adapter = dataAdapter;
    }
    
    public void run()
    {
        // Data is reset before the invalidation notice, so views rebuilt afterwards see the new
        // state. The gc call is only a request.
        adapter.reset();
        System.gc();
        
        adapter.notifyDataSetInvalidated();
    }
}
