/*
 * A message-only Throwable that this SDK hands to DialogListener.onError instead of throwing.
 */
package com.dorrara.android;

public class DorraraError extends Throwable {
	private static final long serialVersionUID = 1L;

	public DorraraError(String message) {
		super(message);
	}
}
