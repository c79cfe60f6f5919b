package unnamed;

import com.miravio.utils.ByteCodec;

public final class MailItem extends SyncObject 
{
   public String name;

   public String superName;
   
   public String[] interfaces = new String[0];

   public PayloadRecord[] children;
   
   public String signature;
   
   public String sourceFile;
   
   public String[] tags;
   
   public int version;
   
   public String[] exceptions = new String[0];
   
   private byte flags;
   
   public long attributeMask;
   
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
      size += stringSize(name);
      size += stringSize(superName);
      size += stringSize(signature);
      size += stringSize(sourceFile);
      size += 4;   // version
      size += 1;   // flags
      size += 4;   // encoded count of interfaces
      
      for (int i=0; i<interfaces.length; i++) 
      {
         size += stringSize(interfaces[i]);
      }
      size += 4;
      for (int i=0; i<exceptions.length; i++) 
      {
         size += stringSize(exceptions[i]);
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
    * @param len the start offset to write.
    * @return the number of bytes written to the buffer.
    */
   public final int writeValue(final byte[] arr, final int len)
   {
      int pos = len;
      pos += super.writeValue(arr, pos);
      pos += header.writeTo(arr, pos);
      pos += metadata.writeTo(arr, pos);
      pos += payload.writeTo(arr, pos);
      pos += trailer.writeTo(arr, pos);
      pos += writeString(arr, name, pos);
      pos += writeString(arr, superName, pos);
      pos += writeString(arr, signature, pos);
      pos += writeString(arr, sourceFile, pos);
      pos += ByteCodec.writeInt(arr, this.version, pos);
      pos += ByteCodec.writeLong(arr, attributeMask, pos);
      int iCount = interfaces.length;
      pos += ByteCodec.writeInt(arr, iCount, pos);
      for(int i1 = 0; i1 < iCount; i1++) 
      {
         pos += writeString(arr, interfaces[i1], pos);
      }
      iCount = exceptions.length;
      pos += ByteCodec.writeInt(arr, iCount, pos);
      for (int i=0; i<iCount; i++) 
      {
         pos += writeString(arr, exceptions[i], pos);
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

      return pos - len;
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
      this.name = readString(arr, pos);
      pos += stringSize(name);
      this.superName = readString(arr, pos);
      pos += stringSize(superName);
      this.signature = readString(arr, pos);
      pos += stringSize(signature);
      this.sourceFile = readString(arr, pos);
      pos += stringSize(sourceFile);
      this.version = ByteCodec.readInt(arr, pos);
      pos += 4;
      this.attributeMask = ByteCodec.readLong(arr, pos);
      pos += 8;
      
      int icount = ByteCodec.readInt(arr, pos);
      pos += 4;
      interfaces = new String[icount];
      for (int i=0; i<icount; i++) 
      {
         interfaces[i] = readString(arr, pos);
         pos += stringSize(interfaces[i]);
      }
      icount = ByteCodec.readInt(arr, pos);
      pos += 4;
      exceptions = new String[icount];
      for (int i=0; i<icount; i++)
      {
         exceptions[i] = readString(arr, pos);
         pos += stringSize(exceptions[i]);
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
    * source file.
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
      this.name = readString(arr, pos);
      pos += stringSize(name);
      this.superName = readString(arr, pos);
      pos += stringSize(superName);
      this.signature = readString(arr, pos);
      pos += stringSize(signature);
      int icount = ByteCodec.readInt(arr, pos);
      pos += 4 + (icount << 1);
      this.sourceFile = null;
      this.version = ByteCodec.readInt(arr, pos);
      pos += 4;
      this.attributeMask = ByteCodec.readLong(arr, pos);
      pos += 8;
      icount = ByteCodec.readInt(arr, pos);
      pos += 4;
      interfaces = new String[icount];
      for (int i=0; i<icount; i++) 
      {
         interfaces[i] = readString(arr, pos);
         pos += stringSize(interfaces[i]);
      }
      icount = ByteCodec.readInt(arr, pos);
      pos += 4;
      exceptions = new String[icount];
      for (int i=0; i<icount; i++)
      {
         exceptions[i] = readString(arr, pos);
         pos += stringSize(exceptions[i]);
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
    * and empty lists of exception types, interfaces, and other
    * strings.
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
      attributeMask = 0xFFFFFFFFL;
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
