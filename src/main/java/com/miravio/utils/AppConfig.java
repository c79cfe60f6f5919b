/*
 * Fills static settings from the MIDlet's application properties and falls back to built-in
 * defaults when a property is absent. loadConfig writes the settings, and other code reads the
 * public fields. It must therefore run before any setting is used, or strings stay null and numbers
 * zero. All settings are set in one try block in a fixed order, so the first exception stops every
 * later assignment and is only logged.
 */
package com.miravio.utils;

import javax.microedition.midlet.MIDlet;

/**
* Setting that persist through the whole application 
* Sets according to the midlet deployment descriptor file (.jad)
*/
public final class AppConfig
{
	/**
	 * debugEnabled, currentMode, skipValidation, the flag fields and newMailCount are never set by
	 * loadConfig and keep these initial values until other code changes them.
	 */
	public static boolean debugEnabled = false;
	
	public static String mServer = null;	
	public static String strOWAServer = null; 
	public static String strGmailServer = null; 
	public static String strYahooServer = null;
	private static String strWallaServer = null;
	private static String strAOLServer = null;
	public static String strMSNServer = null;
	public static String strFaceBookServer = null;
        public static int currentMode=0;

        public static String strSyncServer = null;

        public static String regServerExchange = null;
        public static String regServerLotus = null;
        public static String regServerOWA = null;
        public static String regServerGmail = null;
        public static String regServerYahoo = null;
        public static String regServerMSN = null;
        private static String regServerWalla = null;
        private static String regServerAOL = null;
        public static String regServerIMAP = null;
        public static String regServerFacebook = null;
        public static String regServerPCC = null;

	public static String customMailServer = null; 
   public static String ispDbUrl = null; 
	
	public static String corpRegServer= null;
    public static String corpCustomMailServer= null; 
    public static String corpIspDbUrl= null;
    /**
     * When true, ContactStore.addAll stores contacts without checking their email format.
     */
    public static boolean skipValidation= false;;
    
	public static boolean optionFlag= false;

    public static String resUrl = null;
    public static String clientReleaseDate = null;
  
	public static String appVersion = null;
	public static String options = "0";
	
	public static boolean settingFlag = false;
	public static boolean modeFlag = false;
	public static boolean stateFlag = false;
	public static boolean statusFlag = false;
	/**
	 * These numeric and boolean settings are parsed late in loadConfig, so an earlier failure
	 * leaves them at zero or false.
	 */
	public static int maxMessages;
public static int pollingSleepInterval;

public static boolean enableDownloadLimit;
public static int maxAttachmentSizeInKB;
public static int maxPIMContactsPerPage;

	public static String logAppender = null;
	private static String logSize = null; 
	
	public static int newMailCount = 0;

	/** Runtime state, not read from the descriptor: the protocol version the client sends, and UI flags. */
	public static int clientVersion = 1;
	public static boolean promptActive, promptDone, pendingAccountRefresh;


	public static void loadConfig( MIDlet midlet)
	{
		try
		{
			
			// getAppProperty returns null for a missing key, the only case that takes the default,
			// so a value that is present is kept exactly as given.
			if ((mServer = midlet.getAppProperty("MServer"))==null){
				mServer="http://203.0.113.1/cgi-bin/proxy.cgi";
			}
			
			
			if (( strOWAServer=midlet.getAppProperty("MStrOWAServer"))==null){
				strOWAServer="203.0.113.2";
			}
			if (( strGmailServer=midlet.getAppProperty("MStrGmailServer"))==null){
				strGmailServer="203.0.113.2";
			}
			if (( strYahooServer=midlet.getAppProperty("MStrYahooServer"))==null){
				strYahooServer="203.0.113.3";
			}
                        if (( strWallaServer=midlet.getAppProperty("MStrWallaServer"))==null){
				strWallaServer="203.0.113.3";
			}
                        if (( strAOLServer=midlet.getAppProperty("MStrAOLServer"))==null){
				strAOLServer="203.0.113.3";
			}
			if (( strMSNServer=midlet.getAppProperty("MStrMSNServer"))==null){
				strMSNServer="203.0.113.3";
			}
                        if (( strFaceBookServer=midlet.getAppProperty("MStrFaceBookServer"))==null){
				strFaceBookServer="203.0.113.4";
			}
                        if (( strSyncServer=midlet.getAppProperty("MStrSyncServer"))==null){
				strSyncServer="203.0.113.1";
			}

			
            // Each registration endpoint has its own key, and all but the PCC one share one
            // default, so a descriptor can override them one at a time.
            if (( regServerExchange=midlet.getAppProperty("MStrRegServerExchange"))==null){
                    regServerExchange ="http://reg.service.example/registerex.jsp";
            }
            if ((regServerLotus =midlet.getAppProperty("MStrRegServerLotus"))==null){
            		regServerLotus ="http://reg.service.example/registerex.jsp";
            }
            if (( regServerOWA=midlet.getAppProperty("MStrRegServerOWA"))==null){
            		regServerOWA ="http://reg.service.example/registerex.jsp"; 
            }
            if (( regServerGmail=midlet.getAppProperty("MStrRegServerGmail"))==null){
            		regServerGmail ="http://reg.service.example/registerex.jsp";
            }
            if (( regServerYahoo=midlet.getAppProperty("MStrRegServerYahoo"))==null){
            		regServerYahoo ="http://reg.service.example/registerex.jsp";
            } 
            if (( regServerWalla=midlet.getAppProperty("MStrRegServerWalla"))==null){
                    regServerWalla ="http://reg.service.example/registerex.jsp";
            }
                        
            if (( regServerMSN=midlet.getAppProperty("MStrRegServerMSN"))==null){
            		regServerMSN ="http://reg.service.example/registerex.jsp";
            }
                       
             if (( regServerAOL=midlet.getAppProperty("MStrRegServerAOL"))==null){
                    regServerAOL ="http://reg.service.example/registerex.jsp";
            }
                        
            if (( regServerIMAP=midlet.getAppProperty("MStrRegServerIMAP"))==null){
                    regServerIMAP ="http://reg.service.example/registerex.jsp";
            }
            
			if (( regServerFacebook=midlet.getAppProperty("MStrRegServerFacebook"))==null){
				regServerFacebook ="http://reg.service.example/registerex.jsp";
			}
                        
            if ((regServerPCC=midlet.getAppProperty("MStrRegServerPCC"))==null){
                    regServerPCC ="http://203.0.113.5/regServer/update_user.php";
            }
			
			// This key starts with lowercase "m", unlike the "MStr" keys, and property lookup
			// matches keys exactly.
			if (( customMailServer= midlet.getAppProperty("mStrCustomMailServer"))==null){
				customMailServer ="203.0.113.2";
			}

                        if (( resUrl= midlet.getAppProperty("resURL"))==null){
				resUrl = "http://reg.service.example/res_files/GetResources.jsp?version=";
			}


			if ((ispDbUrl = midlet.getAppProperty("ISPdbURL"))==null){
				ispDbUrl ="http://reg.service.example/ISPdb.jsp?domain";
			}
			// Falls back to the CONSOLE appender when none is named.
			if (( logAppender= midlet.getAppProperty("MStrLogAppender"))==null){
				logAppender ="CONSOLE";
			}
			if (( logSize= midlet.getAppProperty("MStrLogSize"))==null){
				logSize ="";
			}
			
			// Corporate domain properties
			
			if (( corpRegServer= midlet.getAppProperty("MStrCorpRegServer"))==null){
				corpRegServer ="http://reg.corp.example/registerex.jsp";
                        }
                                
                        if (( corpCustomMailServer= midlet.getAppProperty("mStrCorpCustomMailServer"))==null){
				corpCustomMailServer ="mail.corp.example";
			}
			
				
                        // Corporate settings follow the same absent-means-default rule and are
                        // independent of the public ones above.
                        if ((corpIspDbUrl = midlet.getAppProperty("CorpISPdb"))==null){
			corpIspDbUrl ="http://reg.corp.example/authCorp.jsp?user=";
			}

String enableDownloadLimitStr = midlet.getAppProperty("enableDownloadLimit");
// Absent gives false, and any value ending in "true" gives true; the test is case-sensitive, so
// "TRUE" gives false.
enableDownloadLimit = enableDownloadLimitStr != null && enableDownloadLimitStr.endsWith("true");

String maxAttachmentSizeStr = midlet.getAppProperty("maxAttachmentSizeInKB");
// A non-numeric value makes parseInt throw NumberFormatException, which jumps to the catch and
// leaves this and every later setting unassigned.
if ( maxAttachmentSizeStr != null)
       {
                   maxAttachmentSizeInKB = Integer.parseInt(maxAttachmentSizeStr);
       }
       else
       {
    	   maxAttachmentSizeInKB = 100;
       }

String maxMessagesStr = midlet.getAppProperty("m_nMaxMessages");
if ( maxMessagesStr != null)
{
       maxMessages = Integer.parseInt(maxMessagesStr);
}
else
{
	// Absent means 30, and the same parse rule applies as for the attachment size.
	maxMessages = 30;
}

String pollingSleepIntervalStr = midlet.getAppProperty("pollingSleepInterval");
if ( pollingSleepIntervalStr != null)
{
       pollingSleepInterval = Integer.parseInt(pollingSleepIntervalStr);
}
else
{
	pollingSleepInterval = 60000;
}

// The key is spelled "maxPIMContactsPerpage" with a lowercase "p"; a descriptor must use that
// spelling or the default of 10 applies.
String maxPIMContactsPerPageStr = midlet.getAppProperty("maxPIMContactsPerpage");
if ( maxPIMContactsPerPageStr != null)
{
       maxPIMContactsPerPage = Integer.parseInt(maxPIMContactsPerPageStr);
}
else
{
	maxPIMContactsPerPage = 10;
}

                        
                        if ((clientReleaseDate= midlet.getAppProperty("clientReleaseDate"))==null){
                            clientReleaseDate="March 2009";
                        }
	  		
	  		 // Has no default and stays null when the descriptor lacks MIDlet-Version.
	  		 appVersion = midlet.getAppProperty("MIDlet-Version");

	  		 // Keeps its default "0" when the descriptor has no options property.
	  		 if ((options = midlet.getAppProperty("options")) == null) {
	  		 	options = "0";
	  		 }
	  		 if (!options.equals("0"))
	  		 {
	  	  		int enableMultiOptPos = options.indexOf("ENABLE_MULTIPLE_");
	        	if (enableMultiOptPos != -1 )
	        	{
	        		// With the ENABLE_MULTIPLE_ marker only the text after the last underscore is
	        		// kept, so "ENABLE_MULTIPLE_5" becomes "5"; "0" is left unchanged.
	        		int nextPos  = options.lastIndexOf('_');
	        		if (nextPos != -1)
	        		{	
	        			options = options.substring(nextPos+1);
	        		}
	        	}
	  		 }
	 	}
	  	
		catch ( Exception ex)
		{
			// The failure is logged, not rethrown, so the MIDlet continues with whatever settings
			// were assigned before it.
			LoggerRegistry.getLogger().logWithThrowable("Exception -> "+ex, ex);
		}	
	}
}
