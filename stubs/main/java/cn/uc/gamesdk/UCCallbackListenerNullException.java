/*
 * Part of the stand-in for the UC game SDK (UC's sign-in and billing service, not rebuilt here).
 */
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
	public UCCallbackListenerNullException() {
		super("callback listener is null");
	}
}
