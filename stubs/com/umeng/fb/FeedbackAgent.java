// Stand-in for the feedback service library (FeedbackAgent): keeps the conversation in memory and
// sends nothing anywhere.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
	// one default conversation per process
	private static Conversation sDefaultConversation = null;

	public FeedbackAgent(Context context) {
	}

	public Conversation getDefaultConversation() {
		synchronized (FeedbackAgent.class) {
			if (sDefaultConversation == null) {
				sDefaultConversation = new Conversation();
			}
			return sDefaultConversation;
		}
	}
}
