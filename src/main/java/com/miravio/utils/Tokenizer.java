/*
 * Splits text into tokens at any character of a delimiter set, skipping runs of delimiters;
 * through the public constructor delimiters are never returned. hasMoreTokens stores where the
 * next token starts in nextStart so that the following nextToken reuses it. countTokens counts
 * from the current position without moving it.
 */
package com.miravio.utils;

public final class Tokenizer {
  private int       position = 0;
  private int       nextStart = -1;
  private int       length;
  private String    text;
  private String    delimiters;
  private boolean   returnDelimiters;
  private char      maxDelimiter;
  
  
  /**
   * Characters above the highest delimiter skip the indexOf search; with "\" " every letter lies
   * above '"' and is known at once not to be a delimiter.
   */
  private void computeMaxDelimiter() {
    if (delimiters == null) {
      maxDelimiter = 0;
    } else { 
      char maxChar = 0;
      
      for (int i = 0; i < delimiters.length(); i++) {
        char ch = delimiters.charAt(i);
        if (maxChar < ch) {
          maxChar = ch;
        }
      }
      
      maxDelimiter = maxChar;
    }
  }
  
  private Tokenizer(String str, String delim, boolean returnDelims) {
    text = str;
    length = str.length();
    delimiters = delim;
    returnDelimiters = returnDelims;
    computeMaxDelimiter();
  }

  public Tokenizer(String str, String delim) {
    this(str, delim, false);
  }
  
  private int skipDelimiters(int startPos) {
    if (delimiters == null) {
      throw new NullPointerException();
    }
    
    int pos = startPos;
    
    while (!returnDelimiters && pos < length) {
      char c = text.charAt(pos);
      
      if (c > maxDelimiter || delimiters.indexOf(c) < 0) {
        break;
      }
      pos++;
    }
    return pos;
  }
  
  private int scanToken(int startPos) {
    int pos = startPos;

    while (pos < length) {
      char c = text.charAt(pos);
      
      if (c <= maxDelimiter && delimiters.indexOf(c) >= 0) {
        break;
      }
      pos++;
    }
    
    if (returnDelimiters && startPos == pos) {
      char c = text.charAt(pos);
      
      if (c <= maxDelimiter && delimiters.indexOf(c) >= 0) {
        pos++;
      }
    }
    return pos;
  }

  public final boolean hasMoreTokens() {
    nextStart = skipDelimiters(position);
    
    if (nextStart < length) {
      return true;
    }
    return false;
  }
  
  public final String nextToken() {
    // nextStart is cleared after use so it is never reused once the position moves. With "a  b"
    // and " ", the first call returns "a", the next skips both spaces and returns "b", and a
    // further call throws IllegalStateException.
    position = (nextStart >= 0) ? nextStart : skipDelimiters(position);    
    nextStart = -1;
    
    if (position >= length) {
      throw new IllegalStateException("No such element");
    }
    
    int start = position;
    position = scanToken(position);
    return text.substring(start, position);
  }
  
  public final int countTokens() {
    int count = 0;
    int currpos = position;
    int start;
    
    while (currpos < length) {
      start = skipDelimiters(currpos);
      if (start < length) {
        currpos = scanToken(start);
        count++;
      } 
      else {
        break;
      }
    }
    
    return count;
  }
}
