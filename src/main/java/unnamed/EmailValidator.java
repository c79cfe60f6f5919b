/*
 * Screens a string as an e-mail address using plain character tests rather than a full address
 * grammar. It needs an '@' and a '.', rejects any of ? ! & # %, and requires the text after the
 * last dot to be long enough.
 */
package unnamed;

import com.miravio.utils.Tokenizer;

public final class EmailValidator 
{
   public static boolean isValidEmail(final String email)
   {
      if (email == null) 
      {
         return false;
      }
      else 
      {
         // Only presence is tested, not position or count, so "@." passes these two checks.
         if (email.indexOf("@") < 0) 
         {
            return false;
         }
         if (email.indexOf(".") < 0) 
         {
            return false;
         }
         String candidate = email;
         int idx = email.indexOf('?');
         if (idx >= 0) 
         {
            return false;
         }
         idx = candidate.indexOf('!');
         if (idx >= 0) 
         {
            return false;
         }
         idx = candidate.indexOf('&');
         if (idx >= 0) 
         {
            return false;
         }
         idx = candidate.indexOf('#');
         if (idx >= 0) 
         {
            return false;
         }
         idx = candidate.indexOf('%');
         if (idx >= 0) 
         {
            return false;
         }
         idx = candidate.lastIndexOf('.');
         if (idx >= 0) 
         {
            String suffix = candidate.substring(idx);
            if (suffix.length() < 2) 
            {
               return false;
            }
         }
         if (candidate == null) 
         {
            return false;
         }
         Tokenizer tz = new Tokenizer(candidate, ".");
         String lastToken = null;
         while (tz.hasMoreTokens()) 
         {
            lastToken = tz.nextToken();
         }
         // The last token from splitting on "." must have two characters, which is stricter than
         // the suffix check because that length includes the dot.
         if (lastToken.length() < 2)
         {
            return false;
         }
      }
      return true;
   }
}
