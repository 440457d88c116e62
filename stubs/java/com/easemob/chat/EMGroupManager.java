// Stand-in for the Easemob chat SDK's EMGroupManager (chat groups); no server: groups are those in the user's device-side store (ChatStore).
package com.easemob.chat;

public class EMGroupManager {

	private static EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/**
	 * There is no server to fetch groups from; the device-side emgroup table already is the list,
	 * so nothing is loaded.
	 */
	public void getGroupsFromServer() {
	}
}
