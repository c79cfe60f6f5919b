package unnamed;

import com.miravio.utils.ByteCodec;

public final class MailItem extends SyncObject 
{
   public String from;

   public String messageId;
   
   public String[] to = new String[0];

   public PayloadRecord[] children;
   
   public String subject;
   
   public String body;
   
   public String[] tags;
   
   public int mailFlags;
   
   public String[] cc = new String[0];
   
   private byte flags;
   
   public long forwardedMailId;
   
   public MailDate header;
   
   private MailDate metadata;
   
   private MailDate payload;
   
   public MailDate trailer;
   
   
   /**
    * Convert a list of strings to a semicolon-delimited string,
    * skipping null entries after the first
    * @param arr
    * @return the string
    */
   public static String joinStrings(String[] arr) 
   {
      if (arr.length == 0) return "";
      String s = arr[0];
      for (int i=1; i<arr.length; i++) 
      {
         if ( null == arr[i] )
         {
            continue;
         }
         s = s + "; " + arr[i];
      }
      return s;
   }
   
   /**
    * calculate the size of this object in bytes
    * @return the total size in bytes
    */
   public final int size()
   {
      int size = super.size();
      size += 64;
      size += stringSize(from);
      size += stringSize(messageId);
      size += stringSize(subject);
      size += stringSize(body);
      size += 4;   // mailFlags
      size += 1;   // flags
      size += 4;   // count of the to addresses
      
      for (int i=0; i<to.length; i++) 
      {
         size += stringSize(to[i]);
      }
      size += 4;
      for (int i=0; i<cc.length; i++) 
      {
         size += stringSize(cc[i]);
      }
      size += 4;
      for (int i=0; i<tags.length; i++) 
      {
         size += stringSize(tags[i]);
      }
      size += 4;
      if (children != null) 
      {
         for (int i=0; i<children.length; i++) 
         {
            size += children[i].size();
         }
      }
      size += 8;
      return size;
   }
   
   /**
    * Write this item to the byte array.  
    * @param arr the buffer to write into.
    * @param offset the start offset to write.
    * @return the number of bytes written to the buffer.
    */
   public final int writeValue(final byte[] arr, final int offset)
   {
      int pos = offset;
      pos += super.writeValue(arr, pos);
      pos += header.writeTo(arr, pos);
      pos += metadata.writeTo(arr, pos);
      pos += payload.writeTo(arr, pos);
      pos += trailer.writeTo(arr, pos);
      pos += writeString(arr, from, pos);
      pos += writeString(arr, messageId, pos);
      pos += writeString(arr, subject, pos);
      pos += writeString(arr, body, pos);
      pos += ByteCodec.writeInt(arr, this.mailFlags, pos);
      pos += ByteCodec.writeLong(arr, forwardedMailId, pos);
      int iCount = to.length;
      pos += ByteCodec.writeInt(arr, iCount, pos);
      for(int i = 0; i < iCount; i++) 
      {
         pos += writeString(arr, to[i], pos);
      }
      iCount = cc.length;
      pos += ByteCodec.writeInt(arr, iCount, pos);
      for (int i=0; i<iCount; i++) 
      {
         pos += writeString(arr, cc[i], pos);
      }
      iCount = tags.length;
      pos += ByteCodec.writeInt(arr, iCount, pos);
      for (int i=0; i<iCount; i++) 
      {
         pos += writeString(arr, tags[i], pos);
      }
      iCount = children != null ? children.length : 0;
      pos += ByteCodec.writeInt(arr, iCount, pos);
      for (int i=0; i<iCount; i++) 
      {
         pos += children[i].writeValue(arr, pos);
      }
      arr[pos++] = flags;

      return pos - offset;
   }
   
   /**
    * populate this structure from bytes in the specified array starting
    * from the given offset.
    * @param arr the buffer to read from.
    * @param offset the start offset to read from the array.
    * @return the number of bytes read from the buffer (relative to the 
    * specified offset).
    */
   public final int readValue(final byte[] arr, final int len, final int offset)
   {
      int pos = offset;
      pos += super.readValue(arr, len, pos);
      pos += header.readFrom(arr, len, pos);
      pos += metadata.readFrom(arr, len, pos);
      pos += payload.readFrom(arr, len, pos);
      pos += trailer.readFrom(arr, len, pos);
      this.from = readString(arr, pos);
      pos += stringSize(from);
      this.messageId = readString(arr, pos);
      pos += stringSize(messageId);
      this.subject = readString(arr, pos);
      pos += stringSize(subject);
      this.body = readString(arr, pos);
      pos += stringSize(body);
      this.mailFlags = ByteCodec.readInt(arr, pos);
      pos += 4;
      this.forwardedMailId = ByteCodec.readLong(arr, pos);
      pos += 8;
      
      int icount = ByteCodec.readInt(arr, pos);
      pos += 4;
      to = new String[icount];
      for (int i=0; i<icount; i++) 
      {
         to[i] = readString(arr, pos);
         pos += stringSize(to[i]);
      }
      icount = ByteCodec.readInt(arr, pos);
      pos += 4;
      cc = new String[icount];
      for (int i=0; i<icount; i++)
      {
         cc[i] = readString(arr, pos);
         pos += stringSize(cc[i]);
      }
      icount = ByteCodec.readInt(arr, pos);
      pos += 4;
      tags = new String[icount];
      for (int i=0; i<icount; i++) 
      {
         tags[i] = readString(arr, pos);
         pos += stringSize(tags[i]);
      }
      icount = ByteCodec.readInt(arr, pos);
      pos += 4;
      children = new PayloadRecord[icount];
      for (int i=0; i<icount; i++) 
      {
         children[i] = new PayloadRecord();
         pos += children[i].readValue(arr, len, pos);
      }
      this.flags = arr[pos++];
      
      return pos - offset;
   }
   
   /**
    * read data from the start of the byte array, skipping the stored
    * body.
    * @param arr the byte array.
    * @return the position after the last byte read.
    */
   public final int readFromBuffer(final byte[] arr, final int len, final int offset)
   {
      int pos = super.readValue(arr, len, 0);
      pos += header.readFrom(arr, len, pos);
      pos += metadata.readFrom(arr, len, pos);
      pos += payload.readFrom(arr, len, pos);
      pos += trailer.readFrom(arr, len, pos);
      this.from = readString(arr, pos);
      pos += stringSize(from);
      this.messageId = readString(arr, pos);
      pos += stringSize(messageId);
      this.subject = readString(arr, pos);
      pos += stringSize(subject);
      int icount = ByteCodec.readInt(arr, pos);
      pos += 4 + (icount << 1);
      this.body = null;
      this.mailFlags = ByteCodec.readInt(arr, pos);
      pos += 4;
      this.forwardedMailId = ByteCodec.readLong(arr, pos);
      pos += 8;
      icount = ByteCodec.readInt(arr, pos);
      pos += 4;
      to = new String[icount];
      for (int i=0; i<icount; i++) 
      {
         to[i] = readString(arr, pos);
         pos += stringSize(to[i]);
      }
      icount = ByteCodec.readInt(arr, pos);
      pos += 4;
      cc = new String[icount];
      for (int i=0; i<icount; i++)
      {
         cc[i] = readString(arr, pos);
         pos += stringSize(cc[i]);
      }
      icount = ByteCodec.readInt(arr, pos);
      pos += 4;
      tags = new String[icount];
      for (int i=0; i<icount; i++) 
      {
         tags[i] = readString(arr, pos);
         pos += stringSize(tags[i]);
      }
      icount = ByteCodec.readInt(arr, pos);
      pos += 4;
      children = new PayloadRecord[icount];
      for (int i=0; i<icount; i++) 
      {
         children[i] = new PayloadRecord();
         pos += children[i].readValue(arr, len, pos);
      }
      this.flags = arr[pos++];
      
      return pos;
   }
   
   /**
    * Default constructor that creates an empty list of children
    * and empty lists of recipients and tags.
    */
   public MailItem()
   {
      super(0);
      children = new PayloadRecord[0];
      tags = new String[0];
      header = new MailDate();
      metadata = new MailDate();
      payload = new MailDate();
      trailer = new MailDate();
      forwardedMailId = 0xFFFFFFFFL;
   }
   
   /**
    * Determine if this item has children.
    * @return true if children are defined; false otherwise.
    */
   public final boolean hasChildren()
   {
      if (children != null && children.length > 0) 
      {
         return true;
      }
      return false;
   }
}
