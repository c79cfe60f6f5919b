/*
 * Serializes a record as its base fields, then three ints (id, flags, timestamp), then two strings
 * (name, sender). It also restores one from that layout. size, writeValue and readValue must stay
 * in step, field for field.
 */
package unnamed;

public final class DataRecord extends SyncObject {

	public DataRecord() {
		super(5);
	}

	public int id;

	/**
	 * Internal storage for various flags describing the record.
	 */
	private int flags;
	
	public int timestamp;

	/**
	 * The name of a folder (INBOX, DRAFT, SENT).
	 */
	public String name;

	/**
	 * The path of a folder (Account\DRAFT), the address of a contact.
	 */
	public String sender;
	
	/**
	 * The 12 is the three four-byte ints. For example, with name "INBOX" and sender null, the
	 * total is the base size plus 12 plus stringSize of each string.
	 */
	public final int size() {
		return super.size() + 12 + stringSize(name) + stringSize(sender);
	}
	
	/**
	 * Each write starts at offset plus the bytes written so far. The return value is the exact
	 * byte count, which should equal size().
	 */
	public final int writeValue(byte[] buffer, int offset) {
		int bytesWritten = 0;
		bytesWritten += super.writeValue(buffer, offset);
		bytesWritten += com.miravio.utils.ByteCodec.writeInt(buffer, id, offset + bytesWritten);
		bytesWritten += com.miravio.utils.ByteCodec.writeInt(buffer, flags, offset + bytesWritten);
		bytesWritten += com.miravio.utils.ByteCodec.writeInt(buffer, timestamp, offset + bytesWritten);
		bytesWritten += writeString(buffer, name, offset + bytesWritten);
		bytesWritten += writeString(buffer, sender, offset + bytesWritten);
		return bytesWritten;
	}
	
	/**
	 * Fields are read in exactly the order writeValue writes them. Each string's advance comes
	 * from stringSize of the decoded value, which keeps the offset aligned. The version only
	 * reaches the base class.
	 */
	public final int readValue(byte[] buffer, int version, int offset) {
		int bytesRead = 0;
		bytesRead += super.readValue(buffer, version, offset + bytesRead);
		this.id = com.miravio.utils.ByteCodec.readInt(buffer, offset + bytesRead);
		bytesRead += 4;
		this.flags = com.miravio.utils.ByteCodec.readInt(buffer, offset + bytesRead);
		bytesRead += 4;
		this.timestamp = com.miravio.utils.ByteCodec.readInt(buffer, offset + bytesRead);
		bytesRead += 4;
		this.name = readString(buffer, offset + bytesRead);
		bytesRead += stringSize(name);
		this.sender = readString(buffer, offset + bytesRead);
		bytesRead += stringSize(sender);
		return bytesRead;
	}

	
}
