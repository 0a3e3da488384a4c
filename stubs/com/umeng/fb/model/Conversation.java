// Stand-in for the feedback service library (Conversation): the user's replies, kept in memory.
// There is no developer side, so sync never receives a reply.
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
	private final List<Reply> mReplyList = new ArrayList<Reply>();

	public synchronized void addUserReply(String content) {
		mReplyList.add(new Reply(content));
	}

	/**
	 * Hands the not-yet-sent replies to onSendUserReply and marks them sent, then calls
	 * onReceiveDevReply with an empty list.
	 */
	public void sync(SyncListener listener) {
		List<Reply> toSend = new ArrayList<Reply>();
		synchronized (this) {
			for (Reply reply : mReplyList) {
				if (!reply.sent) {
					reply.sent = true;
					toSend.add(reply);
				}
			}
		}
		listener.onSendUserReply(toSend);
		listener.onReceiveDevReply(new ArrayList<Reply>());
	}

	public synchronized List<Reply> getReplyList() {
		return new ArrayList<Reply>(mReplyList);
	}
}
