/*
 * Keeps an in-memory, sorted contact list backed by one record in a persistent store, with a
 * lowercase-email index that drops duplicates. load must run first: it opens the store once and
 * replays the saved record through add. save writes the whole list back to that record. Text
 * helpers filter or match contacts by their toString form, and a parser builds contacts from
 * semicolon-separated text.
 */
package com.miravio.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.RecordStoreWrapper;
import unnamed.Storage;

public final class ContactStore
{
    private static Vector contacts;
	private static Hashtable contactsByEmail;
	private static RecordStoreWrapper store;
	public  static String[] friendAddresses = null;


	public static void load()
	{
	
		// Later calls return at once, so the store is opened and read only on the first call.
		if ( contacts != null )
		{
			return;
		}
		
		contactsByEmail = new Hashtable();
		contacts = new Vector();
                store = Storage.open("Contatcs", true);
		loadAll();
		VectorSorter.sort(contacts);
	}


	public static void add( Contact contact)
	{
		if (false == contactsByEmail.containsKey(contact.email.toLowerCase()))
		{
			
			contactsByEmail.put( contact.email.toLowerCase(), contact);			
			contacts.addElement( contact);
			VectorSorter.sort(contacts);
		}
	}
	

	public static void addAll( Contact[] newContacts, boolean sort )
	{
		
		for (int i=0; i < newContacts.length; i++)
		{
			 boolean valid = true;
			 if(!AppConfig.skipValidation){
				 if ( newContacts[i].email == null ||
							newContacts[i].email.indexOf( "@") < 0 ||				
							  newContacts[i].email.indexOf( ".") < 0 ||
							   !isValidDomain(newContacts[i].email) )
						{
								 valid = false;
						}
				 	
			 }
			if(valid){
			add( newContacts[i] );
			}
	    }
		
		VectorSorter.sort(contacts);
	}
	

	public static void save()
	{
		
			try
			{
			
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream( bos );		
				// Layout is an int count followed by each contact's toBytes output, which loadAll
				// reads back in the same order.
				dos.writeInt(contacts.size() );
					
				for (int i=0; i < contacts.size(); i++)
				{
					Contact curr = (Contact) contacts.elementAt(i);
					dos.write( curr.toBytes() );
				}
				
				byte[] dumped = bos.toByteArray();
				
				// Record 1 is created on the first save and overwritten afterward, and it is the
				// only record loadAll reads.
				if ( store.getRecordCount() == 0)
				{
					store.addRecord( dumped, dumped.length);
				}
				else
				{
					store.setRecord( 1, dumped, dumped.length);		
				}
				
				// Reopened right after closing so later saves still have an open handle.
				store.close();
                                store = Storage.open("Contatcs", true);
				
	    }
	    catch (Exception ex)
	    	{
	    		LoggerRegistry.getLogger().log("Exception -> "+ex);
	    	}
	}
	

	private static void loadAll()
	{
		
	  try
	  {
	  
		byte[] data = store.getRecord(1);
		ByteArrayInputStream bis = new ByteArrayInputStream( data);
		DataInputStream dis = new DataInputStream( bis);

		int contactCount = dis.readInt();
		for (int i=0; i < contactCount; i++ )
		{
			// Reading contacts from bis after taking the count from dis works because
			// DataInputStream adds no buffering, so both share one position; on an exception,
			// contacts read so far remain.
			Contact curr = Contact.fromStream( bis);
			if ( curr != null )
			{
				add( curr);
			}			
		}		
}
catch (Exception ex)
{
	
	LoggerRegistry.getLogger().log("Exception -> "+ex); 
}		
	}	



        public static String serialize(){
          
            String strContacts = "";
            for(int i=0;i<contacts.size();i++)
            {
                String cur = contacts.elementAt(i).toString();
                strContacts += "\n"+cur;
            }
            return strContacts;
            
        }
        
        
        public static String[] getNonFacebookContacts(){
            int index = 0;
          
            int count = 0;
        
            // The first pass counts contacts whose text lacks lowercase "facebook" to size the
            // array, and the second fills it using the same test.
            for(int i=0;i<contacts.size();i++)
            {
                 String cur = contacts.elementAt(i).toString();
                 if(cur.indexOf("facebook")==-1){
                   count++;
                 }
            }
          
            String[] retVal = new String[count];
            
            for(int i=0;i<contacts.size();i++)
            {
                 String cur = contacts.elementAt(i).toString();
                 if(cur.indexOf("facebook")==-1){
                    retVal[index++] = contacts.elementAt(i).toString();
                 }
            }
            
            return retVal;
            
        }
	
public static String findContacts(String recipients){
	 try{	 
	  String rest = recipients;
	  int ind = rest.indexOf(';');
	  StringBuffer strBuf=new StringBuffer();
	 
	  // Only segments ending in ';' are handled, so text after the last ';' is ignored, and a ';'
	  // at index 0 or 1 ends the scan.
	  while(ind>1){
	  String sub = rest.substring(0,ind);
	   String name = sub.substring(2,sub.lastIndexOf('"'));
	   rest = rest.substring(ind+1,rest.length());
	   
	  for(int i=0;i<contacts.size();i++)
      {
		  String cur = contacts.elementAt(i).toString();
		  if (cur.lastIndexOf('"') < 1) continue; // saved with an email only: no quoted name to match
		  cur =cur.substring(1,cur.lastIndexOf('"'));
	      if(cur.equalsIgnoreCase(name)){
	          strBuf.append(contacts.elementAt(i).toString()+";");
	      }
	     
      }
	   ind = rest.indexOf(';');
	  }
	  
	  
	  return strBuf.toString();
	  
	 
	 }catch(Exception e){
		 LoggerRegistry.getLogger().log("Exception -> " + e);
	 }
	 return "";
}	


public static String findFriends(String recipients){
	 try{	 
	  String rest = recipients;
	  int ind = rest.indexOf(';');
	  StringBuffer strBuf=new StringBuffer();
	 
	  while(ind>1){
	  String sub = rest.substring(0,ind);
	   String name = sub.substring(2,sub.lastIndexOf('"'));
	   rest = rest.substring(ind+1,rest.length());
	   
	   // Matches as findContacts does, but against friendAddresses, which is skipped while null.
	   if(friendAddresses!=null){
	  for(int i=0;i<friendAddresses.length;i++)
      {
		  String cur = friendAddresses[i];
		  cur =cur.substring(1,cur.lastIndexOf('"'));
	      if(cur.equalsIgnoreCase(name)){
	          strBuf.append(friendAddresses[i]+";");
	      }
	     
      }
	   }
	   ind = rest.indexOf(';');
	  }
	  
	  
	  return strBuf.toString();
	  
	 
	 }catch(Exception e){
		 LoggerRegistry.getLogger().log("Exception -> " + e);
	 }
	 return "";
}	


public static Contact[] parseContacts( final String input)
{
	Vector parsed = new Vector();
	try
	{		
	  Tokenizer tokens = new Tokenizer( input, ";");
	  while ( tokens.hasMoreTokens() )
	  {
		String curToken = tokens.nextToken().trim();
		Contact contact = Contact.parse( curToken);
		// Tokens whose parsed email is null are dropped, and any Throwable discards every token
		// and yields an empty array.
		if ( null != contact.email )
		{
			parsed.addElement(contact);
		}
	  }
		
	  Contact[] result = new Contact[ parsed.size() ];
	  parsed.copyInto( result );
	  return result;
	}
	catch ( Throwable t)
	{
		LoggerRegistry.getLogger().log("Throwable -> "+t);
	
	}
	
	return new Contact[0];
}

// the last dot-separated part of the address must have at least two characters
private static boolean isValidDomain(String mail){
	boolean isValid = true;
	String lastPart = null;
	  Tokenizer tokens = new Tokenizer( mail, ".");
	    while ( tokens.hasMoreTokens() )
	   {
		  lastPart = tokens.nextToken();
		
	}
	    
	   if(lastPart.length()< 2 ){
		   isValid =false;
	   }
	   
	
	return isValid;
}
	
} // end of ContactStore class
