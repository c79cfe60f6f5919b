package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.miravio.utils.Emu;

public class ListViewTest {
    static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5;

    @BeforeClass
    public static void boot() {
        Emu.start();
    }

    @Test
    public void arrowKeysMoveTheSelectionWithinTheModelAndNotify() {
        ListView list = new ListView(new Object[] {"a", "b", "c"});
        final int[] changes = {0};
        list.getModel().addModelListener(new SelectionListener() {
            public void selectionChanged() { changes[0]++; }
        });
        list.handleKey(DOWN);
        list.handleKey(DOWN);
        list.handleKey(DOWN);
        assertEquals(2, list.getSelectedIndex());
        assertEquals("c", list.getSelectedItem());
        assertEquals(2, changes[0]);
        list.handleKey(UP);
        assertEquals("b", list.getSelectedItem());
    }

    @Test
    public void sideBySideListMovesOnRightNotDown() {
        ListView list = new ListView(new Object[] {"a", "b"});
        list.setFontType(1);
        list.handleKey(DOWN);
        assertEquals(0, list.getSelectedIndex());
        list.handleKey(RIGHT);
        assertEquals(1, list.getSelectedIndex());
    }

    @Test
    public void fireReleaseFiresTheListenerWithTheList() {
        final ListView list = new ListView(new Object[] {"a", "b"});
        final Vector events = new Vector();
        list.setListener(new ActionListener() {
            public void actionPerformed(NotificationBase e) { events.addElement(e.getSource()); }
        });
        list.handleKey(FIRE);
        assertEquals(0, events.size());
        list.handleKeyRelease(FIRE);
        assertEquals(1, events.size());
        assertSame(list, events.elementAt(0));
    }

    @Test
    public void radioReleaseSelectsOnlyItAndFiresBothListenerKinds() {
        RadioButton a = new RadioButton("a"), b = new RadioButton("b");
        RadioGroup g = new RadioGroup();
        g.add(a);
        g.add(b);
        g.select(a);
        final int[] fired = {0, 0};
        b.addListener(new ItemListener() {
            public void onCommand(NotificationBase e) { fired[0]++; }
        });
        b.addListener(new ActionListener() {
            public void actionPerformed(NotificationBase e) { fired[1]++; }
        });
        b.release();
        assertEquals(false, a.isSelected());
        assertEquals(true, b.isSelected());
        assertEquals(1, fired[0]);
        assertEquals(1, fired[1]);
    }

    @Test
    public void nativeEditorTextReachesTheFieldAndItsListeners() {
        TextArea field = new TextInput("", 255);
        final Vector seen = new Vector();
        ActionListener l = new ActionListener() {
            public void actionPerformed(NotificationBase e) { seen.addElement(((TextArea) e.getSource()).getText()); }
        };
        field.addListener(l);
        field.addTextListener(l);
        field.updateText("me@example.com");
        assertEquals("me@example.com", field.getText());
        assertEquals(1, seen.size());
        assertEquals("me@example.com", seen.elementAt(0));
    }
}
