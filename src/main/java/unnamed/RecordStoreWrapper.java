package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class RecordStoreWrapper
{
	private RecordStore recordStore;
	
	private RecordEnumeration enumerator;
	
	/**
	 * Sets the default values   
	 *
	 */
	public RecordStoreWrapper()
	{
		recordStore = null;
		enumerator = null;
	}
	
	/**
	 * Opens a RecordStore with a specific name
	 * @param recordStoreName name of the RecordStore to open
	 * @param createIfNecessary true if the RecordStore should be created if it does not exist.
	 * @return a wrapper around the opened RecordStore.
	 */
	public static RecordStoreWrapper open(String recordStoreName, boolean createIfNecessary)
		throws StoreNotFoundException, StoreOpenException
	{
		RecordStoreWrapper storeWrapper = new RecordStoreWrapper();

		try
		{
			storeWrapper.recordStore = RecordStore.openRecordStore(recordStoreName, createIfNecessary);
		}
		catch (RecordStoreNotFoundException rsnfe)
		{
			throw new StoreNotFoundException();
		}
		catch (Exception e)
		{
			throw new StoreOpenException();
		}
		
		return storeWrapper;
	}
	
	/**
	 * Closes the record store referred to and performs the required housekeeping tasks.  
	 */
	public final void close()
	{
		try
		 {
				if (enumerator != null)
				{
					enumerator.destroy();
				}
			 	
			 	recordStore.closeRecordStore();
		 }
		 catch (Exception e)
		 {
	    		com.miravio.utils.Logger.getInstance().log("Exception -> "+e);
		 }
	}
	
	/**
	 * Returns the number of records currently in the RecordStore
	 * @return The number of records currently in the RecordStore
	 */
	public final int getRecordCount()
	{
		int count = 0;
		
		try
		 {
			 count = recordStore.getNumRecords();
		 }
		 catch (Exception e)
		 {
	    		com.miravio.utils.Logger.getInstance().log("Exception -> "+e);
		 }
		 
		 return count;
	}
	
	/**
	 * Adds a new record to the end of the RecordStore, where the data in the record will be copied from the data array passed in.
	 * @param data The array of bytes to copy data from when creating a new record.
	 * @param length The number of bytes to copy from the data array in order to form a record. 
	 * @return the record ID of the newly created record.
	 */
	public final int addRecord(byte[] data, int length)
	{
		int recordId = 0;
		
		try
		 {
			 recordId = recordStore.addRecord(data, 0, length);
		 }
		 catch (Exception e)
		 {
	    		com.miravio.utils.Logger.getInstance().log("Exception -> "+e);
		 }
		 
		 return recordId;
	}
	
	/**
	 * Deletes the record from the RecordStore 
	 * @param recId ID of the record to delete
	 */
	public final void deleteRecord(int recId)
	{
		try
		 {
			recordStore.deleteRecord(recId);
		 }
		 catch (Exception e)
		 {
	    		com.miravio.utils.Logger.getInstance().log("Exception -> "+e);
		 }
	}
	
	/**
	 * 
	 * @param recId ID of the record to return
	 * @return A copy of the data for the record requested.
	 */
	public final byte[] getRecord(int recId)
	{
		byte[] data = null;
		
		try
		 {
			 data = recordStore.getRecord(recId);
		 }
		 catch (Exception e)
		 {
	    		com.miravio.utils.Logger.getInstance().log("Exception -> "+e);
		 }
		 
		 return data;
	}

	/**
	 * Sets the data for a record on the RecordStore. The data is taken from the start of data,
	 * and the size field determines the number of bytes from the buffer to use.
	 * @param recId The id of the record to set.
	 * @param data The data to write to the record.
	 * @param size The number of bytes from data to write to the new record.
	 * @return false when the record could not be written (no such id, store full).
	 */
	public final boolean setRecord(int recId, byte[] data, int size)
	{
		try
		 {
			recordStore.setRecord(recId, data, 0, size);
			return true;
		 }
		 catch (Exception e)
		 {
	    		com.miravio.utils.Logger.getInstance().log("Exception -> "+e);
	    		return false;
		 }
	}
	
	/**
	 * Creates a new RecordEnumeration for this record store.
	 *
	 */
	public final void enumerateRecords()
	{
		try
		 {
			 if (enumerator != null)
			 {
			 	enumerator.destroy();
			 }
			 
			 enumerator = recordStore.enumerateRecords(null,
	                									   null,
	                									   false);
		 }
		 catch (Exception e)
		 {
	    		com.miravio.utils.Logger.getInstance().log("Exception -> "+e);
		 }
	}
	
	/**
	 * Checks if the enumerated set of records has a next
	 * @return true if the enumerated set of records has a next
	 */
	public final boolean hasNextRecord()
	{
		boolean hasNext = false;
		
		try
		{
			hasNext = enumerator.hasNextElement();
		}
		catch (Exception e)
		{
	    	com.miravio.utils.Logger.getInstance().log("Exception -> "+e);
		}
		
		return hasNext;
	}
	
	/**
	 * Returns the next data
	 * @return the next data
	 */
	public final byte[] nextRecord()
	{
		byte[] data = null;
		
		try
		{
			data = enumerator.nextRecord();
		}
		catch (Exception e)
		{
	    	com.miravio.utils.Logger.getInstance().log("Exception -> "+e);
		}
		
		return data;
	}
	
	/**
	 * Returns the next record ID
	 * @return the next record ID
	 */
	public final int nextRecordId()
	{
		int nextId = 0;
		
		try
		{
			nextId = enumerator.nextRecordId();
		}
		catch (Exception e)
		{
	    	com.miravio.utils.Logger.getInstance().log("Exception -> "+e);
		}
		
		return nextId;
	}
}
