/*
 * Shows a time of day as two-digit hours and minutes separated by a colon, and lets the user
 * change it with keys. The value lives only in minutesOfDay: handleKey changes that number and
 * tells the listener, and paint rebuilds both label texts from it on each draw. Left and right
 * switch between hour and minute editing and set the other label's color to white. Editing starts
 * on minutes, and the constructor makes only the hour label white.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class TimePicker extends Container {
    /**
     * Package-visible, so other classes in the package can change it directly; paint picks up the
     * new value on the next draw.
     */
    int minutesOfDay;    // time, it's the minute of the day from 0 (00:00) to 1439 (23:59)
    
    private Widget hourLabel;
    private Widget minuteLabel;
    /**
     * False at start, so up and down first change minutes.
     */
    private boolean editingHours;
    /**
     * May stay null; both calls to it are guarded.
     */
    private TimeListener listener;
    
    public TimePicker(int minutesOfDay)
    {
        super(new GridLayout(2, 3));
        setWrapping(true);
        
        hourLabel = new TextItem(TimePicker.formatHours(minutesOfDay));
        minuteLabel = new TextItem(TimePicker.formatMinutes(minutesOfDay));
        Widget sep = new Widget(":");
        
        sep.getItemStyle().setColor(0xffffff);
        
        this.minutesOfDay = minutesOfDay;
        // Keeps the minute label's current color while the hour label is set to white.
        minuteLabel.getItemStyle().setColor(minuteLabel.getItemStyle().getColor());
        hourLabel.getItemStyle().setColor(0xffffff);
        
        minuteLabel.setWidth(10);
        hourLabel.setWidth(10);
        minuteLabel.setFont(defaultFont());
        hourLabel.setFont(defaultFont());
        
        hourLabel.setAlignment(4);
        sep.setAlignment(4);
        minuteLabel.setAlignment(4);
        
        minuteLabel.getItemStyle().setMargin(0, 0, 0, 0);
        hourLabel.getItemStyle().setMargin(0, 0, 0, 0);
        sep.getItemStyle().setMargin(0, 0, 0, 0);
        sep.getItemStyle().setPadding(0, 0);
        
        sep.setWidth(2);
        
        TextFont bigTextFont = TextFont.create(32, 1, 16);
        
        hourLabel.getItemStyle().setFont(bigTextFont, false);
 
        minuteLabel.getItemStyle().setFont(bigTextFont, false);
       
        // Holds five cells in this order: empty filler, hour, colon, minute, empty filler.
        Container timePnl = new Container(new GridLayout(1, 5));

        Widget leftFill = new Widget("");
        timePnl.add(leftFill);
        timePnl.add(hourLabel);
        
        timePnl.add(sep);
        timePnl.add(minuteLabel);  
        Widget rightFill = new Widget("");
        timePnl.add(rightFill);
        
        Widget spaceAbove = new Widget(" ");
        spaceAbove.setFont(defaultFont());
        
        Widget spaceBelow = new Widget(" ");
        spaceBelow.setFont(defaultFont());
        
        Container formatPnl = new Container(new GridLayout(1, 1));
        Widget formatLabel = new Widget("HH:mm");
        formatLabel.setAlignment(4);
        formatPnl.add(formatLabel);
       
        // Children are added in display order: blank, format hint, blank, space, time panel,
        // space.
        add(new Widget(" "));

        add(formatPnl);
        add(new Widget(" "));
        
        timePnl.getItemStyle().setColor(0xffffff);
        
        add(spaceAbove);
        add(timePnl);
        add(spaceBelow);
    }

    public static String formatHours(int minutesOfDay)
    {
        // The modulo keeps values above 1439 within one day, e.g. 605 / 60 = 10 gives "10", and
        // 1500 % 1440 = 60, then 60 / 60 = 1 gives "01".
        String v = (minutesOfDay % (24*60)) / 60 + "";
        if (v.length() == 1) {
            v = "0" + v;
        }
        return v;
    }

    public static String formatMinutes(int minutesOfDay)
    {
        // e.g. 605 % 60 = 5, which is padded to "05".
        String v = (minutesOfDay % 60) + "";
        if (v.length() == 1) {
            v = "0" + v;
        }
        return v;
    }

    public final void handleKey(final int key) {
        // Keys are first translated to game actions through the registry, so whichever key is
        // mapped to UP or DOWN drives the change.
        int action = MailboxRegistry.getInstance().getGameActionFor(key);
        switch (action) {
            case Canvas.UP: {
                    // step forward by an hour or a minute
                    if (editingHours) {
                        // Wraps at 1440, e.g. 1410 (23:30) + 60 = 1470 % 1440 = 30, i.e. 00:30; in
                        // minute mode 1439 + 1 wraps to 0.
                        minutesOfDay = (minutesOfDay + 60) % ((24 * 60));
                    }
                    else {
                        minutesOfDay = (minutesOfDay + 1) % ((24 * 60));
                    }
                    if (listener != null) listener.update(minutesOfDay);
                }
                break;

            case Canvas.DOWN: {
                    // step backward, never below 00:00
                    if (editingHours && (minutesOfDay >= 60)) {
                        minutesOfDay = (minutesOfDay - 60) % ((24 * 60));
                    }
                    else if(minutesOfDay > 0) {
                        // In hour mode below 60 the first test fails and this branch removes one
                        // minute instead, e.g. 30 becomes 29; at 0 the value stays unchanged.
                        minutesOfDay = (minutesOfDay - 1) % ((24 * 60));
                    }
                    
                    // The listener is called even when the value did not change, such as DOWN at
                    // 0.
                    if (listener != null) listener.update(minutesOfDay);
                }
                break;

            case Canvas.LEFT: {
                    // switch to editing the hours
                    hourLabel.getItemStyle().setColor(hourLabel.getItemStyle().getColor());
                    // The hour label keeps its own color and the minute label is set to white;
                    // RIGHT does the reverse.
                    minuteLabel.getItemStyle().setColor(0xffffff);
                    editingHours = true;
                }
                break;

            case Canvas.RIGHT: {
                    // switch to editing the minutes
                    hourLabel.getItemStyle().setColor(0xffffff);
                    minuteLabel.getItemStyle().setColor(minuteLabel.getItemStyle().getColor());
                    editingHours = false;
                }
                break;
        }

        // Every key, whether handled above or not, is also passed on to the container.
        super.handleKey(key);
    }

    
    
    public final void paint(final Painter parent) {
        // Label texts are refreshed here rather than in handleKey, so a change shows only after
        // the widget is repainted.
        hourLabel.setText(TimePicker.formatHours(minutesOfDay));
        minuteLabel.setText(TimePicker.formatMinutes(minutesOfDay));
        super.paint(parent);
    }

    public final void setListener(final TimeListener l) {
        this.listener = l;
    }
    
}
