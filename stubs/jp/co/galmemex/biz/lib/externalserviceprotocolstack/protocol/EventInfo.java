/*
 * Stand-in for the maker's external service protocol stack, which no registry serves: an event
 * that the service posts to its client.
 */
package jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol;

public class EventInfo {
	private final String mName;
	private final String mData;

	public EventInfo(String name, String data) {
		mName = name;
		mData = data;
	}

	public String getName() {
		return mName;
	}

	public String getData() {
		return mData;
	}
}
