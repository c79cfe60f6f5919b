/*
 * Shows one attachment of a mail entry. The constructor stores the entry and child index and
 * starts a ConnectThread with this viewer. showProgress adds or removes a download animation, and
 * displayAttachment picks a view from the MIME type prefix of attachment, which must be set before
 * it runs. The close command stops the loader and player and hands control back to MainController.
 * Static accessors give other classes in the package the entry and the stop flag.
 */
package unnamed;

import com.miravio.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class AttachmentViewer extends ListWidget implements ActionListener
{


    private Image2 image;
    /**
     * This field is never assigned in this class; displayAttachment reads its mimeType at once, so
     * it must be set first.
     */
    PayloadRecord attachment;
    private Container bottomPanel;
    private boolean stopped = false;
    private MailEntry entry;
    protected int index;
    Thread loaderThread;
    private LoadingScreen progressBar;
    private Player player;

    public AttachmentViewer(MailEntry email, int index)
    {
        super(new CommandItem[] {
            Constants.CLOSE
        });
        setLayout(new BorderLayout());
        try
        {
            this.index = index;
            entry = email;
            add("North", new SeparatorItem());
            // Loading runs on its own thread; a failure while setting it up is only logged, and
            // the viewer stays open.
            loaderThread = new ConnectThread(this);
            loaderThread.start();
            return;
        }
        catch(Throwable e)
        {
            Logger.getInstance().log((new StringBuffer("Throwable -> ")).append(e).toString());
        }
        return;
    }

    protected final void showProgress(boolean flag)
    {
        if(flag)
        {
            String fileName = entry.mail.children[index].title;
            // The title is cut to at most three characters after its first dot, e.g.
            // "report.pdf.bak" becomes "report.pdf".
            fileName = fileName.substring(0, Math.min(fileName.length(), fileName.indexOf(".") + 4));
            if(progressBar == null)
                progressBar = new LoadingScreen((new StringBuffer()).append("Downloading: ").append(fileName).toString(), null);
            progressBar.startAnimation();
            add("Center", progressBar);
            repaint();
            return;
        } else
        {
            // This branch needs an earlier showProgress(true), since progressBar is used without a
            // null check. Clearing loop ends the animation. Only this branch reaches the gc call,
            // because the show branch returns first.
            remove(progressBar);
            progressBar.loop = false;
            progressBar = null;
        }
        System.gc();
    }

    protected final void displayAttachment()
    {
        System.gc();
        try
        {
            if(attachment.mimeType.startsWith("text"))
            {
                String fileName = entry.mail.children[index].title;
                fileName = fileName.substring(0, Math.min(fileName.length(), fileName.indexOf(".") + 4));
                String s = null;
                // The bytes are decoded with the platform's default character encoding.
                String text = new String(attachment.data);
                AutoRefreshTextBox textView = new AutoRefreshTextBox(text, 5, 12);
                textView.setEditable(false);
                add("Center", textView);
                System.gc();
                bottomPanel = new Container(new ContainerLayout(2));
                bottomPanel.add(new SeparatorItem());
                add("South", bottomPanel);
                return;
            } else
            if(attachment.mimeType.startsWith("image"))
            {
                if(attachment != null && attachment.data != null)
                {
                    image = Image2.createImage(attachment.data, 0, attachment.data.length);
                    Widget label = new Widget(image);
                    label.setAlignment(4);
                    add("Center", label);
                    Logger.getInstance().log("Playing attachment");
                    System.gc();
                    bottomPanel = new Container(new ContainerLayout(2));
                    bottomPanel.add(new SeparatorItem());
                    add("South", bottomPanel);
                }
                return;
            } else
            if(attachment.mimeType.startsWith("audio"))
            {
                String s2 = null;
                try
                {
                    InputStream inputstream = null;
                    image = Image2.createImage("/com/miravio/resources/Tav.png");
                    bottomPanel = new Container(new ContainerLayout(2));
                    Widget label;
                    label = new Widget();
                    label.setIcon(image);
                    bottomPanel.add(new SeparatorItem());
                    bottomPanel.add(label);
                    add("South", bottomPanel);
                    player = null;
                    inputstream = new ByteArrayInputStream(attachment.data);
                    // The player reads from the in-memory bytes using the attachment's MIME type.
                    // Volume is set to 100 and playback starts only when realize leaves the player
                    // REALIZED or PREFETCHED. IOException and MediaException are logged, and the
                    // icon panel stays on screen.
                    player = Manager.createPlayer(inputstream, attachment.mimeType);
                    player.realize();
                    if(player.getState() == Player.PREFETCHED || player.getState() == Player.REALIZED)
                    {
                        VolumeControl volumecontrol = (VolumeControl)player.getControl("VolumeControl");
                        volumecontrol.setLevel(100);
                        player.addPlayerListener(new EndOfMediaListener(this));
                        player.start();
                    }
                }
                catch(IOException ex)
                {
                    Logger.getInstance().log((new StringBuffer()).append("IOException -> ").append(ex).toString());
                }
                catch(MediaException ex)
                {
                    Logger.getInstance().log((new StringBuffer()).append("MediaException -> ").append(ex).toString());
                }

                return;
            } else
            if(attachment.mimeType.startsWith("video"))
            {
                image = Image2.createImage("/com/miravio/resources/Tav.png");
                bottomPanel = new Container(new ContainerLayout(2));
                Widget label = new Widget((new StringBuffer()).append("MIME type ").append(attachment.mimeType).append(" is not supported for playing").toString());
                label.setIcon(image);
                // For video, the notice is added without a layout region, unlike the other views.
                add(new SeparatorItem());
                add(label);
            } else
            {
                // Any other MIME type gets an error dialog and no view.
                MainController.showDialog("Mime Type Error", (new StringBuffer()).append("the mime-type: ").append(attachment.mimeType).append(" is not supported yet").toString(), (byte)1, null);
            }
            return;
        }
        catch(Throwable ex)
        {
            // Any other failure is logged with the class name and otherwise ignored.
            Logger.getInstance().log((new StringBuffer()).append("Exception ").append(ex).append(" at ").append(this.getClass().toString()).toString());
            System.gc();
            return;
        }
    }

    public final void actionPerformed(NotificationBase event)
    {
        // Only command code 58 is handled; every other command is ignored.
        switch(event.getCommand().getCode())
        {
        case 58:
            // The flag is set before the loader is interrupted. The loader reference is then
            // dropped, the player closed and items and image released before the event is
            // forwarded to MainController.
            stopped = true;
            if(loaderThread != null)
                loaderThread.interrupt();
            if(loaderThread != null)
                loaderThread.interrupt();
            if(loaderThread != null)
                loaderThread.interrupt();
            loaderThread = null;
            if(player != null)
                player.close();
            clearItems();
            image = null;
            MainController.getInstance().onCommand(event);
            break;
        }
    }

    static MailEntry entryOf(AttachmentViewer viewer)
    {
        return viewer.entry;
    }

    // always clears the flag, whatever is passed
    static boolean resetStopped(AttachmentViewer viewer, boolean flag)
    {
        viewer.stopped = false;
        return false;
    }

    static boolean isStopped(AttachmentViewer viewer)
    {
        return viewer.stopped;
    }




}
