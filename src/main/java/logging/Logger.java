package logging;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public final class Logger {

	private static final LogTree[] EMPTY_TREES = new LogTree[0];
	private static final List<LogTree> trees = new ArrayList<>();
	/** Log destinations that the static methods forward to. */
	static volatile LogTree[] forest = EMPTY_TREES;


	/**
	 * Base class for a log destination. Subclasses implement {@link LogTree#log(int, String, String, Throwable)};
	 * filtering by priority and tag, formatting the message and appending the stack trace are done here.
	 */
	public abstract static class LogTree {
		/**
		 * Per-thread tag consumed by the next message on that thread, so one thread cannot take
		 * another's tag.
		 */
		final ThreadLocal<String> explicitTag = new ThreadLocal<>();


		private String stackTraceToString(Throwable t) {
			// 256 is only the starting capacity; the buffer grows for longer traces.
			StringWriter sw = new StringWriter( 256);
			PrintWriter pw = new PrintWriter( sw, false);
			t.printStackTrace( pw);
			// The writer has no autoflush, so flush before reading the buffer or the trace may be
			// cut short.
			pw.flush();
			return sw.toString();
		}

		/**
		 * Send a log message. If {@code t} is non-{@code null}, the stack trace will be appended to the {@code
		 * message}. If {@code message} is {@code null} or empty only the stacktrace will be shown.
		 */
		private void prepareLog(int priority, Throwable t, String message, Object... args) {
			// Consume tag even when message is not loggable so that next message is correctly tagged.
			String tag = popTag();

			// Filtered messages return here, so formatting and trace rendering cost nothing for
			// them.
			if (!isLoggable( tag, priority)) {
				return;
			}

			String finalMsg;

			if ((message == null || message.length() == 0)) {
				if (t == null) {
					// Both message and throwable are missing, nothing to log
					return;
				}
				// No message, the stack trace alone is logged
				finalMsg = stackTraceToString( t);
			} else {
				// Formatting only runs when args are given, so a message such as "100%" with no
				// args is logged as is instead of making String.format throw.
				if (args.length > 0) {
					message = formatMessage( message, args);
				}

				if (t != null) {
					// t is still passed to log() below, even though its trace is now part of the
					// message.
					message += "\n" + stackTraceToString( t);
				}

				finalMsg = message;
			}

			log( priority, tag, finalMsg, t);
		}

		/**
		 * Returns null when no tag was set; a set tag is cleared so it applies to one message
		 * only.
		 */
		String popTag() {
			String tag = explicitTag.get();
			if (tag != null) {
				explicitTag.remove();
			}

			return tag;
		}

		/**
		 * Write a log message to its destination. Called for all level-specific methods by default.
		 *
		 * @param priority Log level. See {@link Log} for constants.
		 * @param tag Explicit tag. May be {@code null}.
		 * @param message Formatted log message. May be {@code null}, but then {@code t} will not be.
		 * @param t Accompanying exceptions. May be {@code null}, but then {@code message} will not be.
		 */
		protected abstract void log(int priority, String tag, String message, Throwable t);



		// region Log
		/**
		 * Log a verbose message with optional format args.
		 */
		public void verbose( String message, Object... args) {
			prepareLog( Log.VERBOSE, null, message, args);
		}

		/**
		 * Log an exception and a message with optional format args at error priority.
		 */
		public void error(Throwable t, String message, Object... args) {
			prepareLog( Log.ERROR, t, message, args);
		}

		/**
		 * Is the given priority loggable?
		 * 
		 * @param priority Log level. See {@link Log} for constants.
		 * @return {@code true} by default
		 * @deprecated Use {@link #isLoggable(String, int)}.
		 */
		@Deprecated
		protected boolean isLoggable(int priority) {
			return true;
		}

		/**
		 * Is the given priority and tag loggable?
		 * 
		 * @param tag Explicit tag. May be {@code null}.
		 * @param priority Log level. See {@link Log} for constants.
		 */
		protected boolean isLoggable(String tag, int priority) {
			// Delegates to the deprecated overload, so overriding either one filters; with neither
			// overridden everything is logged.
			return isLoggable( priority);
		}

		/**
		 * Log a debug message with optional format args.
		 */
		public void debug( String message, Object... args) {
			prepareLog( Log.DEBUG, null, message, args);
		}

		/**
		 * Log an info message with optional format args.
		 */
		public void info( String message, Object... args) {
			prepareLog( Log.INFO, null, message, args);
		}

		/**
		 * Log a warning message with optional format args.
		 */
		public void warn( String message, Object... args) {
			prepareLog( Log.WARN, null, message, args);
		}

		/**
		 * Log an error message with optional format args.
		 */
		public void error( String message, Object... args) {
			prepareLog( Log.ERROR, null, message, args);
		}

		// endregion

		/**
		 * Formats a log message with optional arguments. Subclasses can override this method to transform the
		 * arguments or the format string.
		 */
		protected String formatMessage( String message, Object[] args) {
			// String.format throws IllegalFormatException on a bad pattern or mismatched args, and
			// nothing here catches it.
			return String.format( message, args);
		}
	}



	/**
	 * Only fans calls out to forest. Its log() is never reached, because every public method that
	 * leads to prepareLog is overridden here.
	 */
	private static final LogTree broadcast = new LogTree() {
		@Override
		protected void log(int priority, String tag, String message, Throwable t) {
			throw new AssertionError( "Missing override for log method.");
		}


		@Override
		public void verbose( String message, Object... args) {
			// The volatile array is read once per loop, so a forest swapped in mid-loop takes
			// effect on the next call.
			for (LogTree tree : forest) {
				tree.verbose( message, args);
			}
		}

		@Override
		public void error(Throwable t, String message, Object... args) {
			for (LogTree tree : forest) {
				tree.error( t, message, args);
			}
		}

		@Override
		public void debug(String message, Object... args) {
			for (LogTree tree : forest) {
				tree.debug( message, args);
			}
		}

		@Override
		public void info(String message, Object... args) {
			for (LogTree tree : forest) {
				tree.info( message, args);
			}
		}

		@Override
		public void warn(String message, Object... args) {
			for (LogTree tree : forest) {
				tree.warn( message, args);
			}
		}

		@Override
		public void error(String message, Object... args) {
			for (LogTree tree : forest) {
				tree.error( message, args);
			}
		}
	};


	// region Verbose

	public static void verbose(String message, Object... args) {
		// All static entry points go through broadcast; with an empty forest they do nothing.
		broadcast.verbose( message, args);
	}
	// endregion

	// region Debug
	/** Log a debug message with optional format args. */
	public static void debug(String message, Object... args) {
		broadcast.debug( message, args);
	}
	// endregion

	// region Info
	/** Log an info message with optional format args. */
	public static void info(String message, Object... args) {
		broadcast.info( message, args);
	}
	// endregion

	// region Warn
	/** Log a warning message with optional format args. */
	public static void warn(String message, Object... args) {
		broadcast.warn( message, args);
	}
	// endregion

	// region Error
	/** Log an error message with optional format args. */
	public static void error(String message, Object... args) {
		broadcast.error( message, args);
	}
	public static void error(Throwable t, String message, Object... args) {
		broadcast.error( t, message, args);
	}
	// endregion

	/** Adds a log destination; every static method above forwards to all planted trees. */
	public static void plant(LogTree tree) {
		synchronized (trees) {
			trees.add( tree);
			forest = trees.toArray( new LogTree[trees.size()]);
		}
	}

}
