package unnamed;

public class NamedCode implements ActionListener
{
  private String name;
  private int    code ;
  private boolean active = true;

  public NamedCode (final String name)
  { this.name = name; }

  public NamedCode (String name, int code, byte flag)
  {
    this.name = name;
    this.code = code;
  }

  // The given code is ignored; this constructor always uses code 27.
  public NamedCode (String name, int code)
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
    
    if ( (((NamedCode)arg).name == this.name) &&
         (((NamedCode)arg).code == this.code) )
        return true;
    return false;
  }
  
  public int hashCode ()
  {
    return code + this.getClass().hashCode();
  }

  public void handle (ObjectHolder data)
  {
  }

  final void deactivate(boolean force)
  {
    active = false;
  }

  final boolean isActive()
  {
    return active;
  }

}
