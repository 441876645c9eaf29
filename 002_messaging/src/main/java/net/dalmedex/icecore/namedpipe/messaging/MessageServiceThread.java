package net.dalmedex.icecore.namedpipe.messaging;

/*
 * Marker interface distinguishing message service Runnables from normal Runnables.
 */
interface MessageServiceThread extends Runnable
{

}
