/*
 * Carries per-invocation details alongside a message: an invocation index, whether the call is
 * synchronous or still in progress, and an exception text. hasException treats that text as
 * present only when it is non-null and non-empty. equals and hashCode cover all four fields, and
 * getPropsAsString renders them as name=value pairs.
 */
package net.dalmedex.icecore.namedpipe.messaging.message;

import net.dalmedex.icecore.namedpipe.messaging.util.ValueObject;

public class Metadata extends ValueObject {
	
	private long invocationIndex;
	private boolean synchronous;
	private boolean inProgress;
	private String exception;
	
	private static final long serialVersionUID = 5550362678935644411L;

	public long getInvocationIndex() {
		return invocationIndex;
	}

	public void setInvocationIndex(long invocationIndex) {
		this.invocationIndex = invocationIndex;
	}

	public boolean isSynchronous() {
		return synchronous;
	}

	public void setSynchronous(boolean synchronous) {
		this.synchronous = synchronous;
	}

	public boolean isInProgress() {
		return inProgress;
	}

	public void setInProgress(boolean inProgress) {
		this.inProgress = inProgress;
	}
	
	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public boolean hasException() {
		return exception != null && exception.length() > 0;
	}
	
	public int size() {
		
		// Counts 8 bytes for the index plus the exception's length in the platform default
		// charset; an exception of "timeout" in a single-byte charset gives 15.
		int size = 8; // long
		
		if (exception != null) {
			size += exception.getBytes().length;
		}
		
		return size;		
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((exception == null) ? 0 : exception.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false, and the next line
		// folds the long index into an int the same way Long.hashCode does.
		result = prime * result + (inProgress ? 1231 : 1237);
		result = prime * result + (int) (invocationIndex ^ (invocationIndex >>> 32));
		result = prime * result + (synchronous ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Metadata other = (Metadata) obj;
		if (exception == null) {
			if (other.exception != null)
				return false;
		} else if (!exception.equals(other.exception))
			return false;
		if (inProgress != other.inProgress)
			return false;
		if (invocationIndex != other.invocationIndex)
			return false;
		if (synchronous != other.synchronous)
			return false;
		return true;
	}

	@Override
	protected String getPropsAsString() {
		StringBuilder sb = new StringBuilder();
		sb.append("invocationIndex=");
		sb.append(invocationIndex);
		sb.append(", synchronous=");
		sb.append(synchronous);
		sb.append(", inProgress=");
		sb.append(inProgress);
		sb.append(", exception=");
		sb.append(exception);
		return sb.toString();
	}
	
}
