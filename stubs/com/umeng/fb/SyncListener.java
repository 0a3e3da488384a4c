// Stand-in for the feedback service library (SyncListener): told the outcome of Conversation.sync.
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {
	void onSendUserReply(List<Reply> list);

	void onReceiveDevReply(List<Reply> list);
}
