package net.dalmedex.icecore.inventory;

import javax.swing.ProgressMonitor;

import net.dirtt.utilities.GuiUtilities;

/**
 * Cycles the progress bar 0, 10, …, 90, one step every 250 ms, until the monitor is cancelled or
 * the thread is interrupted.
 */
public class IndeterminateProgress implements Runnable
{
    private ProgressMonitor pbar;
    private int counter = 0;

    public IndeterminateProgress()
    {
        pbar = new ProgressMonitor(null, "Monitoring Progress", "Initializing . . .", 0, 100);

    }

    public void run()
    {
        pbar.setNote("Updating Stock");
        counter = 0;
        while (!pbar.isCanceled())
        {
            if (counter >= pbar.getMaximum())
            {
                counter = 0;
            }
            // The value is taken now: the event thread runs the update later, when counter may
            // already have reached the maximum, which would close the monitor.
            final int progress = counter;
            GuiUtilities.runInEventDispatchThread(new Runnable()
            {
                public void run()
                {
                    pbar.setProgress(progress);
                }
            });
            counter += 10;
            try
            {
                Thread.sleep(250);
            }
            catch (InterruptedException e)
            {
                pbar.close();
                // Restores the interrupt flag for the caller before leaving the loop.
                Thread.currentThread().interrupt();
                break;
            }
        }
    }
}
