/*
 * Shows a small, dark, borderless dialog with a white status message and, if asked for, a progress
 * bar beneath it. Callers create it, call startProgress to show it, update it with setText and
 * setProgress while work runs, and close it with cancel; Escape also closes it. Because the window
 * has no title bar, a mouse adapter lets the user drag it by its body.
 */
package k.util;

import com.teamcenter.rac.aif.AbstractAIFDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;

public class ProgressBar extends AbstractAIFDialog
{

    private JLabel messageLabel;

    private JProgressBar progressBar;

    /**
     * Set by the constructors before initUI reads it; the constructors without a showBar argument
     * leave it false, which gives a message-only dialog.
     */
    private boolean showBar = false;

    public ProgressBar(Dimension dim)
    {
        super(false);

        initUI(dim);

    }

    public ProgressBar(AbstractAIFDialog pd, Dimension dimension)
    {
        super(pd, false);
        initUI(dimension);

    }

    public ProgressBar(Dimension dim, boolean showBar)
    {
        super(false);
        this.showBar = showBar;
        initUI(dim);
    }

    public ProgressBar(AbstractAIFDialog pd, Dimension dimension, boolean showBar)
    {
        super(pd, false);
        this.showBar = showBar;
        initUI(dimension);

    }

    /**
     * Puts the message in grid row 0 and the optional bar in row 1, both stretched horizontally.
     * With no size given, the window defaults to 200 by 40 pixels.
     */
    private void initUI(Dimension dim)
    {
        setLayout(new BorderLayout(0, 0));
        setUndecorated(true);
        JPanel main = new JPanel(new GridBagLayout());
        GridBagConstraints s = new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0);
        main.setBackground(new Color(53, 53, 53));
        if (dim != null)
        {
            setPreferredSize(dim);
        }
        else
        {
            setPreferredSize(new Dimension(200, 40));
        }

        messageLabel = new JLabel(" ");
        messageLabel.setForeground(Color.white);
        // The bar is created even when showBar is false, so setProgress and setText(String, int)
        // never reach a null field; their updates simply aren't visible then.
        progressBar = new JProgressBar();
        progressBar.setForeground(Color.black);

        main.add(messageLabel, s);
        s.gridy++;
        s.insets = new Insets(0, 5, 2, 5);
        if (showBar)
            main.add(progressBar, s);
        add("Center", main);

        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        getRootPane().registerKeyboardAction(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent event)
            {

                disposeDialog();
            }
        }, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Undecorated window: allow dragging it with the mouse
        MouseAdapter ma = new MouseAdapter()
        {
            // Pointer position inside the window at the press. A drag moves the window by the
            // pointer's offset from it: a press at (10,5) and a drag event at (14,7) shift the
            // window by (4,2).
            private Point pressPoint = new Point();

            @Override
            public void mousePressed(MouseEvent e)
            {
                pressPoint = e.getPoint();
            }

            @Override
            public void mouseReleased(MouseEvent e)
            {
                pressPoint = new Point();
            }

            @Override
            public void mouseDragged(MouseEvent e)
            {
                Rectangle r = getBounds();
                setLocation((r.x + (e.getX() - pressPoint.x)), (r.y + (e.getY() - pressPoint.y)));
            }
        };
        addMouseListener(ma);
        addMouseMotionListener(ma);
    }

    public void setText(String message)
    {
        this.messageLabel.setText(message);
    }

    /**
     * Caps values above the bar's maximum, which is 100 for a default JProgressBar; values below
     * it are passed on unchanged.
     */
    public void setProgress(int percent)
    {
        if (percent > progressBar.getMaximum())
            percent = progressBar.getMaximum();
        progressBar.setValue(percent);

    }

    /**
     * Turns a zero-based item index into a percent: i 0 of cnt 4 gives 25, and i 3 gives 100.
     * Integer division truncates, and a cnt of 0 throws ArithmeticException.
     */
    public void setProgress(int i, int cnt)
    {
        setProgress((i + 1) * 100 / cnt);
    }

    /**
     * Updates the message and the bar together, capping the value the same way setProgress does.
     */
    public void setText(String txt, int percent)
    {
        setText(txt);
        if (percent > progressBar.getMaximum())
            percent = progressBar.getMaximum();
        progressBar.setValue(percent);
    }

    public void cancel()
    {
        disposeDialog();
    }

    public void startProgress()
    {
        showDialog();
    }

}
