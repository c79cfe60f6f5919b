/*
 * A named command with an integer code. Two commands are equal only when their runtime classes
 * match, their names are equal (or both null) and their codes are equal.
 */
package unnamed;

public class CommandItem implements ActionListener
{
  private String name;
  private int    code ;
  private boolean active = true;

  public CommandItem (final String name)
  { this.name = name; }

  /**
   * The flag is accepted but not stored.
   */
  public CommandItem (String name, int code, byte flag)
  {
    this.name = name;
    this.code = code;
  }

  // The given code is ignored; this constructor always uses code 27.
  public CommandItem (String name, int code)
  {
    this.name = name;
    this.code = 27;
  }
  
  public final int getCode ()
  { return code; }

  public final String getName() { return name; }

  public String toString ()
  { return name; }
  
  public boolean equals (Object arg)
  {
    if (arg      == null)
        return false;
    if (arg.getClass() != this.getClass())
        return false;
    
    if ( (((CommandItem)arg).name == this.name || this.name != null && this.name.equals(((CommandItem)arg).name)) &&
         (((CommandItem)arg).code == this.code) )
        return true;
    return false;
  }
  
  public int hashCode ()
  {
    // The hash uses only the code and the class, so commands that differ only in name share a
    // hash; this stays consistent with equals.
    return code + this.getClass().hashCode();
  }

  public void actionPerformed (NotificationBase data)
  {
  }

  /**
   * force is ignored. Nothing in this class sets active back to true.
   */
  final void deactivate(boolean force)
  {
    active = false;
  }

  final boolean isActive()
  {
    return active;
  }

}
