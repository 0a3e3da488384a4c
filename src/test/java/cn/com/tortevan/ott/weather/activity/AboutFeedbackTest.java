/*
 * Tests the About and feedback screens and how each one hands over to the other. Navigation is
 * checked through Robolectric's record of the next started activity plus isFinishing, so each
 * screen must start the other and finish itself. The feedback test counts the replies in the
 * default Umeng conversation before and after sending. It then runs a sync to show that nothing is
 * left unsent.
 */
package cn.com.tortevan.ott.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.tortevan.ott.weather.AppTestBase;
import cn.com.tortevan.ott.weather.R;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AboutFeedbackTest extends AppTestBase {

	/**
	 * Used after every way out of the feedback screen: each must start AboutActivity and finish
	 * the screen.
	 */
	private static void assertOpensAbout(android.app.Activity screen) {
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionAndOpensFeedback() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The version label must read exactly 1.0.0.
		assertEquals("1.0.0", ((TextView) about.findViewById(R.id.version_value)).getText().toString());
		about.findViewById(R.id.btnFeedBackAgent).performClick();
		Intent next = shadowOf(about).getNextStartedActivity();
		assertEquals(FeedBackAgentActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(about.isFinishing());
	}

	@Test
	public void feedbackSendsTheTextOnceAndAnEmptyOneNotAtAll() {
		// A separate FeedbackAgent on the same application. Taking the size before the screen
		// opens lets the test count the new reply even when older replies exist.
		Conversation conversation = new FeedbackAgent(app).getDefaultConversation();
		int before = conversation.getReplyList().size();
		FeedBackAgentActivity feedback = Robolectric.buildActivity(FeedBackAgentActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.etFBSendContent)).setText("天气很准");
		feedback.findViewById(R.id.btnFBSend).performClick();
		assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
		assertOpensAbout(feedback);
		List<Reply> replies = conversation.getReplyList();
		assertEquals(before + 1, replies.size());
		// Read at index before because the new reply is appended after the existing ones.
		assertEquals("天气很准", replies.get(before).content);
		// it was sent: a later sync has nothing left to send
		final List<Reply> unsent = new ArrayList<Reply>();
		// Any reply still pending would be passed to onSendUserReply, so an empty list shows the
		// send already went through.
		conversation.sync(new SyncListener() {
			@Override
			public void onSendUserReply(List<Reply> list) {
				unsent.addAll(list);
			}

			@Override
			public void onReceiveDevReply(List<Reply> list) {
			}
		});
		assertTrue(unsent.isEmpty());

		// Toasts are reset so the null check below proves the empty send showed no toast, rather
		// than finding the earlier success toast.
		ShadowToast.reset();
		FeedBackAgentActivity empty = Robolectric.buildActivity(FeedBackAgentActivity.class).setup().get();
		empty.findViewById(R.id.btnFBSend).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertOpensAbout(empty);
		// The count is unchanged because the empty text added no reply.
		assertEquals(before + 1, conversation.getReplyList().size());
	}

	@Test
	public void backFromFeedbackReopensAbout() {
		FeedBackAgentActivity feedback = Robolectric.buildActivity(FeedBackAgentActivity.class).setup().get();
		// Back is delivered straight to onKeyDown, not through the system back handling.
		feedback.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertOpensAbout(feedback);
	}
}
