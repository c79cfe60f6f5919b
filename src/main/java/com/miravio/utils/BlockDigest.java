/*
 * Base for block digests. Input bytes are gathered into 4-byte blocks and each full block goes to
 * processBlock. finish pads with one 0x80 byte and zeros up to a block boundary, passes the bit
 * count taken before padding to processLength, then calls transform.
 */
package com.miravio.utils;

public abstract class BlockDigest {
  private byte[] buffer     = new byte[4];
  private int    bufferPos  = 0;
  private long   byteCount;

  protected BlockDigest() {
  }

  protected abstract void transform();

  protected abstract void processBlock(byte[] block,
                                       int    offset);

  protected abstract void processLength(long length);

  private void updateByte(byte b) {
    buffer[bufferPos++] = b;

    if (bufferPos == buffer.length) {
      processBlock(buffer, 0);
      bufferPos = 0;
    }

    byteCount++;
  }

  public final void update(byte[]   b,
                           int      offset,
                           int      len) {
    while ((bufferPos != 0) && (len > 0)) {
      updateByte(b[offset]);
      offset++;
      len--;
    }

    // Uses > so that a last exact block still goes through updateByte and the buffer; with an
    // empty buffer, 8 bytes give one direct block and one buffered block.
    while (len > buffer.length) {
      processBlock(b, offset);

      offset    += buffer.length;
      len       -= buffer.length;
      byteCount += buffer.length;
    }

    while (len > 0) {
      updateByte(b[offset]);
      offset++;
      len--;
    }
  }

  public final void finish() {
    long bitCount = byteCount * 8;

    updateByte((byte)-128);

    while (bufferPos != 0) {
      updateByte((byte)0);
    }

    processLength(bitCount);

    transform();
  }

  public void reset() {
    byteCount = 0;

    bufferPos = 0;

    for (int i = 0; i < buffer.length; i++) {
      buffer[i] = 0;
    }
  }
}
