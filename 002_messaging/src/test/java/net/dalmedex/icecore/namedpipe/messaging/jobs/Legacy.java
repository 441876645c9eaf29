/*
 * Echo puts its word under "word", sends it through its proxy and reads back "reply". Shout sends
 * the same data through the broadcast invoker and returns the collected MessageData. On the
 * receiving side, Factory makes a Note for type "Note" and an Echo invokeable for any other type.
 * That invokeable writes the reply as identity + ": " + word, or throws when the word is "boom".
 * Each Note is kept in the factory's list so a test can inspect what it received.
 */
package net.dalmedex.icecore.namedpipe.messaging.jobs;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.dalmedex.icecore.namedpipe.messaging.AbstractCommandInvokeable;
import net.dalmedex.icecore.namedpipe.messaging.AbstractCommandInvoker;
import net.dalmedex.icecore.namedpipe.messaging.AbstractDataMessageable;
import net.dalmedex.icecore.namedpipe.messaging.MessageCreatableFactory;
import net.dalmedex.icecore.namedpipe.messaging.MessageCreateable;
import net.dalmedex.icecore.namedpipe.messaging.Messageable;
import net.dalmedex.icecore.namedpipe.messaging.Proxy;
import net.dalmedex.icecore.namedpipe.messaging.command.broadcast.AbstractBroadcastCommandInvoker;
import net.dalmedex.icecore.namedpipe.messaging.exception.CommandInvokeException;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;
import net.dalmedex.icecore.namedpipe.messaging.message.Operation;

/**
 * The legacy API's pieces: an invoker and a broadcast invoker, and a factory that makes their
 * invokeables and data holders on the other side.
 */
public class Legacy {

	/** Sends a word; the other side answers it with its own identity. */
	public static class Echo extends AbstractCommandInvoker {
		@Override
		public String getType() {
			// This is the same type the Factory's invokeable reports.
			return "Echo";
		}

		public String echo(String word) throws CommandInvokeException {
			MessageData data = new MessageData();
			data.putString("word", word);
			// "reply" is the key the Factory's invokeable fills in. Sending "hi" to
			// Factory("server") returns "server: hi".
			return getProxy().invoke(data).getString("reply");
		}
	}

	public static class Shout extends AbstractBroadcastCommandInvoker {
		public Shout() {
			// Every shout is sent with responses required, so invoke gathers the replies that
			// shout returns.
			setResponseRequired(true);
		}

		@Override
		public String getType() {
			// Shout shares the type "Echo", so receivers answer a shout with the same invokeable
			// that answers Echo.
			return "Echo";
		}

		public Collection<MessageData> shout(String word) throws CommandInvokeException {
			MessageData data = new MessageData();
			data.putString("word", word);
			return invoke(data);
		}
	}

	/** A data holder that records every operation it receives. */
	public static class Note extends AbstractDataMessageable {
		public final List<String> received = new CopyOnWriteArrayList<>();

		@Override
		public String getType() {
			return "Note";
		}

		@Override
		public void receiveData(Operation operation, MessageData data) {
			// Records the operation's string form, followed by " " and the text when the data
			// holds a "text" string. With null data, or no text, only the operation is recorded.
			received.add(operation + (data != null && data.containsString("text") ? " " + data.getString("text") : ""));
		}

		@Override
		public void setProxy(Proxy<? extends Messageable> proxy) {
		}

		@Override
		public void proxyDestroyed() {
			// Added after the operation entries, so a destroyed Note's list ends with "destroyed".
			received.add("destroyed");
		}
	}

	public static class Factory implements MessageCreatableFactory {
		private final String identity;
		/**
		 * Every Note this factory has made, in creation order. A test can read the list while the
		 * service adds to it.
		 */
		public final List<Note> notes = new CopyOnWriteArrayList<>();

		public Factory(String identity) {
			this.identity = identity;
		}

		@Override
		public MessageCreateable create(net.dalmedex.icecore.namedpipe.messaging.MessageableCreationContext context) {
			// Only the type "Note" gets a data holder. Every other type falls through to the Echo
			// invokeable below.
			if ("Note".equals(context.getType())) {
				Note note = new Note();
				notes.add(note);
				return note;
			}
			return new AbstractCommandInvokeable() {
				@Override
				public String getType() {
					return "Echo";
				}

				@Override
				public void invoke(MessageData data, MessageData response) {
					// The word "boom" raises an IllegalStateException that names the answering
					// side, for example "boom from server". This lets tests trigger a failure on a
					// chosen side.
					if ("boom".equals(data.getString("word"))) {
						throw new IllegalStateException("boom from " + identity);
					}
					response.putString("reply", identity + ": " + data.getString("word"));
				}
			};
		}
	}
}
