// Stand-in for the feedback service library (Reply): one user reply and whether sync sent it.
package com.umeng.fb.model;

public class Reply {
	public final String content;
	// set by Conversation.sync
	boolean sent = false;

	Reply(String content) {
		this.content = content;
	}
}
