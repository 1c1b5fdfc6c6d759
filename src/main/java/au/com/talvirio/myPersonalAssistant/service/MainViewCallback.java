/*
 * Declares one callback through which an implementer receives a string response.
 */
package au.com.talvirio.myPersonalAssistant.service;

public interface MainViewCallback {
	public void returnCallResponse(String pResponse);
}
